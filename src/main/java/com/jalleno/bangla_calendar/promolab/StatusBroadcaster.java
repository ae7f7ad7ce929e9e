/*
 * Sends sync status codes as local broadcasts within the app; KPSyncService sends 0 at the start
 * of a foreground sync and 4 or 5 when the sync ends.
 */
package com.jalleno.bangla_calendar.promolab;

import android.content.Context;
import android.content.Intent;

class StatusBroadcaster {

    private android.support.v4.content.LocalBroadcastManager localBroadcastManager;

    public StatusBroadcaster(Context context) {
        localBroadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(context);
    }

    public void sendStatus(int status) {
        Intent intent = new Intent();
        // A receiver must match this action and the default category, then read the int status
        // from the STATUS extra.
        intent.setAction("com.kplibcross.promolab.BROADCAST");
        intent.putExtra("com.kplibcross.promolab.STATUS", status);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        localBroadcastManager.sendBroadcast(intent);
    }
}
