/*
 * Loads holiday data into HolidayStore, either from a web API through Volley or from the bundled
 * R.raw.holidays JSON, and reports an install once through an OkHttp POST. getInstance hands out
 * one shared fetcher, but it throws whenever PromoUtils finds no network, even if the instance
 * already exists. Each load path replaces the stored holidays as a whole by clearing the existing
 * rows and then inserting the new JSON array.
 */
package com.jalleno.bangla_calendar.promolab;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.jalleno.bangla_calendar.database.HolidayStore;
import com.jalleno.bangla_calendar.utility.BanglaDateUtils;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.bangaliapps.all_time_calendar.R;

import java.io.IOException;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HolidayFetcher {

    /**
     * Created on the first successful getInstance call; it keeps the Context passed at that time.
     */
    private static HolidayFetcher instance;
    public Context context;
    public final OkHttpClient httpClient = new OkHttpClient();

    protected HolidayFetcher(Context c) {
        this.context = c;
    }

    public static HolidayFetcher getInstance(Context context) throws Exception {
        if (!PromoUtils.isNetworkAvailable(context)) {
            throw new Exception("No network");
        }
        if (instance == null) {
            instance = new HolidayFetcher(context);
        }
        return instance;
    }

    /**
     * FIRST_RUN starts as false and only a response with success true sets it, so any failed call
     * is repeated on a later call. execute blocks until the response arrives, so this must run off
     * the main thread, as it does in KPSyncService.
     */
    public void registerInstall() throws IOException, JSONException {
        if (!PrefsHelper.getInstance(context).getBoolean("FIRST_RUN")) {

            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("package_name", context.getApplicationContext().getPackageName())
                    .build();

            String url = "http://api.install-tracker.example/api/new_install?package_name=" + context.getApplicationContext().getPackageName();
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();

            okhttp3.Response response = httpClient.newBuilder().build().newCall(request).execute();
            if (response.isSuccessful()) {
                JSONObject jsonObject = new JSONObject(response.body().string());
                if (jsonObject != null) {
                    if (jsonObject.optBoolean("success")) {
                        // This branch runs only while FIRST_RUN is false, so the negation stores
                        // true.
                        PrefsHelper.getInstance(context).putBoolean("FIRST_RUN", !PrefsHelper.getInstance(context).getBoolean("FIRST_RUN"));
                    }
                }
            } else {
                // A non-2xx response is closed and reported as an IOException, and the preference
                // is left unchanged.
                response.close();
                throw new IOException("Unexpected code " + response);
            }
        }
    }

    /**
     * Only queues the request and returns; the store is updated later, inside the Volley
     * callbacks.
     */
    public void fetchFromServer() {
        Log.e("KPsync","fetchfromserver");
        HolidayStore hs = new HolidayStore();
        hs.open(context);

        final SharedPreferences prefs = context.getSharedPreferences("myprefs", Context.MODE_PRIVATE);

        try {
            final RequestQueue queue = Volley.newRequestQueue(context);
            JsonArrayRequest request = new JsonArrayRequest("http://calendarapi.example/calendar/api",
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // A new queue is made on every call, so it is stopped once its single
                            // request has finished, whether it succeeded or failed.
                            queue.stop();
                            // An empty array leaves the stored holidays and the got_data flag
                            // untouched.
                            if (response.length() > 0) {
                                hs.clearHolidays();
                                hs.insertHolidays(response);
                                prefs.edit().putBoolean("got_data", true).apply();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            queue.stop();
                            Log.e("Volley", error.toString());
                            // Any network or parse error falls back to the bundled data.
                            loadFromLocalData();
                        }
                    });

            queue.add(request);
        } catch (Exception e) {
            // If setting up the request throws, the bundled data is loaded here instead.
            try{
                JSONArray array = new JSONArray(BanglaDateUtils.readRawResource(R.raw.holidays));
                if(hs.queryAllBanglaHolidays().getCount() > 0)
                    hs.clearHolidays();
                hs.insertHolidays(array);
            }catch (JSONException ex){
                ex.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    public void loadFromLocalData() {
        Log.e("KPsync","fetchDataoffline");
        HolidayStore hs = new HolidayStore();
        hs.open(context);

        try{
            // The JSON is parsed before anything is cleared, so a malformed resource leaves the
            // existing rows in place.
            JSONArray array = new JSONArray(BanglaDateUtils.readRawResource(R.raw.holidays));
            if(hs.queryAllBanglaHolidays().getCount() > 0) {
                hs.clearHolidays();
            }
            hs.insertHolidays(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
