/*
 * Runs a holiday sync on the IntentService worker thread, one intent at a time, and reports
 * progress through StatusBroadcaster. When online it tries install registration, where a failure
 * is only logged, and then the server fetch; when offline it loads the bundled data. It then sets
 * SYNC_DONE and broadcasts 4 for a foreground sync or 5 for a background one. Because
 * fetchFromServer only queues its request, that final status can be sent before the server data is
 * stored.
 */
package com.jalleno.bangla_calendar.promolab;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.jalleno.bangla_calendar.database.HolidayStore;
import com.jalleno.bangla_calendar.utility.BanglaDateUtils;
import com.jalleno.bangla_calendar.utility.MyApplication;
import com.bangaliapps.all_time_calendar.R;

import org.json.JSONArray;
import org.json.JSONException;

public final class KPSyncService extends IntentService {

    private StatusBroadcaster broadcaster;
    SharedPreferences prefs;

    public KPSyncService() {
        super("KPSyncService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcaster = new StatusBroadcaster(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Log.e("KPsync","work");

        boolean useBackgroundExtra = false;

        try {
            // A null intent, or an extra that cannot be read, counts as a foreground sync.
            useBackgroundExtra = intent != null && intent.getBooleanExtra("SYNC_BACKGROUND", false);
        } catch (Exception error) {
            useBackgroundExtra = false;
        }

        // Only use background mode if sync was already completed
        useBackgroundExtra = useBackgroundExtra && PrefsHelper.getInstance(this).getBoolean("SYNC_DONE");

        if (!useBackgroundExtra) {
            // Status 0 marks the start of a foreground sync only; a background sync sends nothing
            // until it ends.
            broadcaster.sendStatus(0);
        }

        if (PromoUtils.isNetworkAvailable(this)) {
            Log.e("KPsync","fetchfromnetwork");
            try {
                try {
                    HolidayFetcher.getInstance(this).registerInstall();
                } catch (Exception e) {
                    Log.e("KPsync","registerinstall_catch " + e.getMessage());
                }
                // getInstance can still throw here if the network drops after the check above,
                // which leads to the catch below.
                HolidayFetcher.getInstance(this).fetchFromServer();
            } catch (Exception e) {
                Log.e("KPsync","fetchfromserver_catch " + e.getMessage());
                // fetchFromLocalData writes through this field, so it must be assigned before that
                // call.
                prefs = MyApplication.getInstance().getSharedPreferences("myprefs", Context.MODE_PRIVATE);
                // The bundled data is reloaded only if an earlier local load had already
                // succeeded.
                if (prefs.getBoolean("got_local_data",false)) {
                    fetchFromLocalData();
                }
                e.printStackTrace();
            }
        } else {
            Log.e("KPsync","!fetchfromnetwork");
            try {
                // getInstance refuses to work without a network, so build the fetcher directly
                new HolidayFetcher(this).loadFromLocalData();
            } catch (Exception error) {
                error.printStackTrace();
            }
        }

        try {
            // SYNC_DONE is set only while it is still false and app_data_date_time is non-empty;
            // any exception here is ignored.
            if (!PrefsHelper.getInstance(this).getBoolean("SYNC_DONE") && PrefsHelper.getInstance(this).getString("app_data_date_time").length() > 0) {
                PrefsHelper.getInstance(this).putBoolean("SYNC_DONE", true);
            }
        } catch (Exception e) {
        }

        if (!useBackgroundExtra) {
            broadcaster.sendStatus(4);
        } else {
            broadcaster.sendStatus(5);
        }
    }

    private void fetchFromLocalData() {

        HolidayStore hs = new HolidayStore();
        hs.open(MyApplication.getInstance());

        try{
            JSONArray array = new JSONArray(BanglaDateUtils.readRawResource(R.raw.holidays));
            if(hs.queryAllBanglaHolidays().getCount() > 0) {
                hs.clearHolidays();
            }
            hs.insertHolidays(array);
            // The flag is written only after the insert, so a parse failure leaves it unset.
            prefs.edit().putBoolean("got_local_data",true).apply();
        }catch (JSONException e){
            Log.e("KPsync","fetchfromserver_catch " + e.getMessage());
            e.printStackTrace();
        }
    }
}
