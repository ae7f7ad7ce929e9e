/*
 * One wrapper per process around a SecurePreferences file that holds the sync and install flags;
 * it keeps the first Context passed to getInstance. Keys that are missing read as "" or false.
 */
package com.jalleno.bangla_calendar.promolab;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHelper {

    private static PrefsHelper instance;
    private Context context;
    private com.securepreferences.SecurePreferences prefs;
    private boolean isLoaded = false;

    private PrefsHelper(Context context) {
        this.context = context;
        prefs = new com.securepreferences.SecurePreferences(context, "YOUR_PREFS_PASSWORD", "my_user_prefs.xml");
    }

    public static PrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsHelper(context);
        }
        return instance;
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, so the value is saved before this method returns.
        editor.commit();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }
}
