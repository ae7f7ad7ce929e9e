/*
 * Runs the promo sync service end to end under Robolectric against local HTTP servers, with the
 * JVM's http.proxyPort aimed at each one. It counts the status codes the service broadcasts
 * locally and then inspects the holiday store. Each test clears the singletons, registers the
 * receiver and seeds one 2099 holiday. sync() starts the service and waits for a given number of
 * statuses, and idle() drains the main looper under a shared 30-second deadline. The cases cover a
 * working server, a failing install tracker, a stopped server and no network, where the bundled
 * raw list is loaded.
 */
package com.jalleno.bangla_calendar.promolab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.bangaliapps.all_time_calendar.R;
import com.jalleno.bangla_calendar.TestHolidays;
import com.jalleno.bangla_calendar.database.HolidayStore;
import com.jalleno.bangla_calendar.utility.BanglaDateUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpServer;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class KPSyncServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("myprefs", Context.MODE_PRIVATE);
    /**
     * Status extras in arrival order across every sync in a test, with -1 for a broadcast that
     * carries none.
     */
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    /**
     * JUnit builds a new instance for each test, so the deadline in idle() counts from that test's
     * start.
     */
    private final long started = System.nanoTime();
    private HolidayStore store;

    @Before
    public void setUp() throws Exception {
        // Each test is a new app process: forget the singletons of earlier ones.
        for (Class<?> singleton : new Class<?>[]{HolidayFetcher.class, PrefsHelper.class}) {
            Field instance = singleton.getDeclaredField("instance");
            // setAccessible allows the private field to be written; set takes null as its target
            // because the field is static.
            instance.setAccessible(true);
            instance.set(null, null);
        }
        IntentFilter filter = new IntentFilter("com.kplibcross.promolab.BROADCAST");
        // Intents must have every category they carry listed in the filter, so adding DEFAULT lets
        // broadcasts that carry it still match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getIntExtra("com.kplibcross.promolab.STATUS", -1));
            }
        }, filter);
        // The seeded entry checks whether the server's list replaces the stored one or is merged
        // into it.
        store = TestHolidays.store(new Object[]{2099, 1, 1, "পুরনো"});
    }

    @Test
    public void registersOnceAndReplacesHolidaysWithTheServersList() throws Exception {
        File list = File.createTempFile("holidays", ".json");
        Files.write(list.toPath(), TestHolidays.json(new Object[]{2099, 5, 6, "সার্ভারের ছুটি"}, new Object[]{2099, 7, 8, "আরেক ছুটি"})
                .toString().getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port; getPort() reports the one it chose.
        ReplacementServer server = new ReplacementServer(0, list.getPath());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        try {
            sync(2);
            // The first two statuses can arrive before the holiday request finishes, so the test
            // also waits for got_data.
            while (!prefs.getBoolean("got_data", false)) {
                idle();
            }
            assertEquals("সার্ভারের ছুটি", store.getHolidaysForYear(2099).get(0).getTitle());
            // A count of 2 shows that the seeded 2099-1-1 entry was removed rather than kept
            // beside the server's two.
            assertEquals(2, store.queryAllBanglaHolidays().getCount());
            assertTrue(PrefsHelper.getInstance(app).getBoolean("FIRST_RUN"));
            // The statuses keep counting from the first run, so 4 means two more. The server still
            // lists the package once, so the second run does not register again.
            sync(4);
            assertEquals(Arrays.asList(app.getPackageName()), server.getInstalls());
            // Each run broadcasts 0 and then 4.
            assertEquals(Arrays.asList(0, 4, 0, 4), statuses);
        } finally {
            server.stop();
        }
    }

    @Test
    public void fetchesTheHolidaysWhenTheInstallTrackerFails() throws Exception {
        final byte[] list = TestHolidays.json(new Object[]{2099, 5, 6, "সার্ভারের ছুটি"}).toString().getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /calendar/api succeeds; every other path, including the install tracker, gets a 500
        // with no body, since a length of -1 means no body.
        server.createContext("/", exchange -> {
            boolean holidays = exchange.getRequestURI().getPath().equals("/calendar/api");
            exchange.sendResponseHeaders(holidays ? 200 : 500, holidays ? list.length : -1);
            exchange.getResponseBody().write(holidays ? list : new byte[0]);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            sync(2);
            while (!prefs.getBoolean("got_data", false)) {
                idle();
            }
            assertEquals("সার্ভারের ছুটি", store.getHolidaysForYear(2099).get(0).getTitle());
            // FIRST_RUN stays false when registration fails, even though the holidays were saved.
            assertFalse(PrefsHelper.getInstance(app).getBoolean("FIRST_RUN"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void loadsTheBundledListWhenTheServerIsDown() throws Exception {
        ReplacementServer stopped = new ReplacementServer(0, File.createTempFile("none", ".json").getPath());
        // Starting and stopping the server at once gives a port that nothing listens on, so every
        // request fails.
        stopped.stop();
        System.setProperty("http.proxyPort", String.valueOf(stopped.getPort()));
        sync(2);
        awaitBundledList();
        // got_data stays false because the list came from the bundled resource, not from the
        // server.
        assertFalse(prefs.getBoolean("got_data", false));
    }

    @Test
    public void loadsTheBundledListWithoutANetwork() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        sync(2);
        awaitBundledList();
        // Even without a network, the run still broadcasts 0 and then 4.
        assertEquals(Arrays.asList(0, 4), statuses);
    }

    /** Runs the service as startSync asks for it, until the statuses so far are broadcast. */
    private void sync(int statusCount) throws Exception {
        PromoUtils.startSync(app);
        // Robolectric only records the service start, so the test pops the recorded Intent and
        // drives create and startCommand itself.
        Robolectric.buildService(KPSyncService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        while (statuses.size() < statusCount) {
            idle();
        }
    }

    private void idle() throws InterruptedException {
        // The sleep gives background threads time to finish. Draining the main looper then runs
        // the queued broadcasts and responses.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        if (System.nanoTime() - started > 30_000_000_000L) {
            fail("the sync did not finish");
        }
    }

    /** Volley answers on the main looper after the service is done. */
    private void awaitBundledList() throws Exception {
        // The target count comes from parsing the same raw resource, so the loop ends only when
        // the store holds exactly the bundled entries.
        int bundled = new JSONArray(BanglaDateUtils.readRawResource(R.raw.holidays)).length();
        while (store.queryAllBanglaHolidays().getCount() != bundled) {
            idle();
        }
    }
}
