/*
 * Static helpers for the sync code: startSync starts KPSyncService in background mode, and
 * isNetworkAvailable decides whether HolidayFetcher may go online.
 */
package com.jalleno.bangla_calendar.promolab;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PromoUtils {

    private static String tag = "d";

    static Pattern htmlTagPattern = Pattern.compile("<[a-z][\\s\\S]*>");

    private static SecureRandom random = new SecureRandom();
    private static List<String> recentIds = new ArrayList<String>();

    /**
     * In each pattern, group 1 captures an id from one of four forms: a v or vi query parameter, a
     * watch link, an embed, v or vi path segment, or a whole string of letters, digits and
     * hyphens.
     */
    static final String[] videoIdPatterns = {
            "\\?vi?=([^&]*)",
            "watch\\?.*v=([^&]*)",
            "(?:embed|vi?)/([^/?]*)",
            "^([A-Za-z0-9\\-]*)"};

    static final String[] playlistIdPatterns = {
            "playlist\\?.*list=([^&]*)"};

    public static void startSync(Context context) {
        Log.e("kputils","startsync");
        Intent i = new Intent(context, KPSyncService.class);
        i.putExtra("SYNC_BACKGROUND", true);
        context.startService(i);
    }

    /**
     * Returns true when the active network is connected or connecting. Otherwise it returns true
     * only if Wi-Fi is enabled and the Wi-Fi network state reads CONNECTED. Any exception, such as
     * missing Wi-Fi network info, is logged and returns false, because isAvail is still false
     * wherever an exception can be thrown.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isAvail = false;
        ConnectivityManager connMgr = null;
        try {
            connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = null;
            if (connMgr != null && (networkInfo = connMgr.getActiveNetworkInfo()) != null) {
                isAvail = networkInfo.isConnectedOrConnecting();
            }
            if (isAvail) {
                return isAvail;
            }
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            NetworkInfo.State state = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            return wifiManager.isWifiEnabled() && state.toString().equalsIgnoreCase("CONNECTED");
        } catch (Exception error) {
            Log.e("Network Avail Error", error.getMessage());
            return isAvail;
        }
    }
}
