/*
 * Stand-in for the Google+ share builder (a_2.a_3), which no registry serves: it builds the share
 * Intent for the Google+ app from the type, text and link it is given; a() returns it.
 */
package com.google.android.gms.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class a_2 {
    public static class a_3 {
        private final Intent intent = new Intent(Intent.ACTION_SEND);

        public a_3(Activity activity) {
            intent.setPackage("com.google.android.apps.plus");
        }

        public a_3 a(String type) {
            intent.setType(type);
            return this;
        }

        public a_3 a(CharSequence text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public a_3 a(Uri link) {
            intent.putExtra("com.google.android.apps.plus.CONTENT_URL", link.toString());
            return this;
        }

        public Intent a() {
            return intent;
        }
    }
}
