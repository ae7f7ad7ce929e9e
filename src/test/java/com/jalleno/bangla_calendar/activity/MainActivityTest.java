/*
 * Robolectric tests of the main screen: today's three dates, the first-run guide, seeding and
 * checking of the holiday store, holiday alarms, sharing, the back-button dialogs, the launch
 * extra, the Hijri correction from remote config and the options menu. Each test starts
 * MainActivity through start() or a controller. It then reads the result from views, shared
 * preferences, the holiday database, scheduled alarms or the intents Robolectric records. Holidays
 * are stored before the activity starts, because the activity reads the store while starting.
 */
package com.jalleno.bangla_calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bangaliapps.all_time_calendar.R;
import com.facebook.internal.FacebookInitProvider;
import com.jalleno.bangla_calendar.TestHolidays;
import com.jalleno.bangla_calendar.database.HolidayStore;
import com.jalleno.bangla_calendar.date.ArabicDate;
import com.jalleno.bangla_calendar.date.BanglaDate;
import com.jalleno.bangla_calendar.utility.BanglaDateUtils;
import com.jalleno.bangla_calendar.viewpager.PagerActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The Play Store page of the app itself, which shared texts and links end with.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.bangaliapps.all_time_calendar";
    private final int year = Calendar.getInstance().get(Calendar.YEAR);

    @Test
    public void showsTodaysDates() {
        MainActivity activity = start();
        Calendar today = Calendar.getInstance();
        assertEquals(activity.getEnglishDateLine(), text(activity, R.id.today_english));
        assertEquals(new BanglaDate(today).getFormattedDate(), text(activity, R.id.today_bengali));
        // The Hijri line is the date in Bengali digits, without the " হিজরি" suffix that
        // getFormattedDate would add.
        assertEquals(BanglaDateUtils.toBanglaDigits(new ArabicDate(today, activity).getHijriDate()),
                text(activity, R.id.today_arabic));
        // The large day number stays in Latin digits.
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), text(activity, R.id.calendar_date));
        assertNotNull(((TextView) activity.findViewById(R.id.today_bengali)).getTypeface());
    }

    @Test
    public void firstRunGuideLeadsFromTheCalendarToTheShareButtonsOnce() {
        MainActivity activity = start();
        GuideView first = guide(activity);
        // allText joins every TextView of the guide, so startsWith checks its first text.
        assertTrue(allText(first).startsWith("ক্যালেন্ডার"));
        first.performClick();
        GuideView second = guide(activity);
        assertTrue(allText(second).startsWith("শেয়ার করুন"));
        second.performClick();
        // After the second tap no guide remains. A fresh activity shows none either, so finishing
        // the guide is remembered beyond this instance.
        assertNull(guide(activity));
        assertNull(guide(start()));
    }

    @Test
    public void seedsTheBundledHolidaysWhenThisYearHasNone() throws Exception {
        MainActivity activity = start();
        // With an empty store the bundled res/raw/holidays array is loaded and the flag is set.
        // The row count must equal the array length, so nothing was skipped or doubled.
        assertTrue(prefs(activity).getBoolean("got_local_data", false));
        int bundled = new JSONArray(BanglaDateUtils.readRawResource(R.raw.holidays)).length();
        assertEquals(bundled, openStore().queryAllBanglaHolidays().getCount());
    }

    @Test
    public void keepsStoredHolidaysOfThisYear() throws Exception {
        TestHolidays.store(new Object[]{year, 1, 1, "নববর্ষ"});
        MainActivity activity = start();
        // A holiday of the current year already stored means no seeding: the flag stays unset and
        // the single row is all there is.
        assertFalse(prefs(activity).getBoolean("got_local_data", false));
        assertEquals(1, openStore().queryAllBanglaHolidays().getCount());
    }

    @Test
    public void buttonsFollowThisYearsHolidays() throws Exception {
        HolidayStore store = TestHolidays.store(new Object[]{year, 1, 1, "নববর্ষ"});
        // A controller is used here rather than start(), so that the same activity can be paused
        // and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.holiday_list_button).getVisibility());
        // With holidays stored, the calendar button and the list button show and the spare
        // calendar button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.calendar_button_invisible).getVisibility());
        assertOpens(activity, R.id.holiday_list_button, HolidayListActivity.class);
        assertOpens(activity, R.id.calendar_button, PagerActivity.class);
        assertOpens(activity, R.id.calendar_background, PagerActivity.class);

        store.clearHolidays();
        // Clearing the store and resuming shows that the check runs again on resume. Both buttons
        // hide, and the spare calendar button takes over opening the pager.
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.holiday_list_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.calendar_button).getVisibility());
        assertOpens(activity, R.id.calendar_button_invisible, PagerActivity.class);
    }

    @Test
    public void setsAnAlarmAtTenOneForEachHolidayStillAhead() throws Exception {
        TestHolidays.store(new Object[]{year, 1, 1, "নববর্ষ"}, new Object[]{year, 12, 31, "বছর শেষ"});
        MainActivity activity = start();
        Calendar first = Calendar.getInstance(), last = Calendar.getInstance();
        first.set(year, Calendar.JANUARY, 1, 10, 1);
        last.set(year, Calendar.DECEMBER, 31, 10, 1);
        long now = System.currentTimeMillis();
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Expects one alarm for each holiday whose 10:01 on its own day is still ahead. Run on 15
        // June, January 1 has passed, so only the December 31 alarm is expected.
        assertEquals((first.getTimeInMillis() > now ? 1 : 0) + (last.getTimeInMillis() > now ? 1 : 0), alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(1, at.get(Calendar.MINUTE));
            // Tag 0 belongs to January 1, the year's first holiday, and the other tag to December
            // 31. The day travels as text and the month as a 1-12 int.
            int tag = intent.getIntExtra("tag", -1);
            assertEquals(tag == 0 ? "নববর্ষ" : "বছর শেষ", intent.getStringExtra("holidayname"));
            assertEquals(tag == 0 ? "1" : "31", intent.getStringExtra("holidaydate"));
            assertEquals(tag == 0 ? 1 : 12, intent.getIntExtra("holidaymonth", 0));
            assertEquals(tag == 0 ? 1 : 31, at.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Test
    public void sharesTodayToGooglePlusAndOthers() {
        MainActivity activity = start();
        activity.findViewById(R.id.share_gplus).performClick();
        // The Google+ button starts its send intent for a result, so the intent is read from the
        // for-result queue.
        Intent gplus = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, gplus.getAction());
        assertTrue(gplus.getStringExtra(Intent.EXTRA_TEXT).startsWith("আজ "));

        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent, whose text starts with "আজ " and ends with the
        // store link and a newline.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("আজ ") && text.endsWith(STORE_LINK + "\n"));
    }

    @Test
    public void sharesTodayToFacebookAsAQuote() {
        // INTERNET and the init provider registered under the app's authority let the Facebook SDK
        // start inside Robolectric before the activity uses it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.bangaliapps.all_time_calendar.FacebookInitProvider");
        MainActivity activity = start();
        activity.findViewById(R.id.share_fb).performClick();
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        Bundle params = facebook.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
        assertTrue(params.getString("quote").startsWith("আজ "));
        assertEquals(STORE_LINK, params.getString("link"));
    }

    @Test
    public void sharesToInstagramOrOffersToInstallIt() throws Exception {
        MainActivity activity = start();
        // With checkActivities on, starting an intent that no activity resolves fails. Without
        // Instagram present, the click therefore falls back to the install dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.insta).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Turned off so the Play Store intent from the install button is recorded even though
        // nothing resolves it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        dialog.findViewById(R.id.install).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.instagram.android",
                shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());

        // Registering a send activity in the Instagram package makes the share resolve, and the
        // next click then targets that package directly.
        addActivity(new ComponentName("com.instagram.android", "Share"), Intent.ACTION_SEND, null);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.insta).performClick();
        assertEquals("com.instagram.android", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void backShowsTheStoreDialogAndEveryThirdTimeTheRatingDialog() throws Exception {
        MainActivity activity = start();
        activity.onBackPressed();
        AlertDialog store = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("আমাদের অ্যাপ স্টোর", shadowOf(store).getTitle().toString());
        store.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the work the click posts to the main looper before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button searches the market for the publisher name that BanglaDateUtils.init
        // loaded.
        assertEquals("market://search?q=pub:" + BanglaDateUtils.publisherName,
                shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onBackPressed();
        // The third back press shows the rating dialog instead of the store dialog.
        activity.onBackPressed();
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("রেটিং দিন", shadowOf(rating).getTitle().toString());
        // An http browser is registered so the rating link resolves while checkActivities is on.
        addActivity(new ComponentName("browser", "Browser"), Intent.ACTION_VIEW, "http");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rating.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://play.google.com/store/apps/details?id=com.bangaliapps.all_time_calendar",
                shadowOf(activity).getNextStartedActivity().getDataString());
        rating.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The neutral button closes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchExtraOpensThatAppsStorePage() {
        // Extra "1" holds a package name whose market page opens at launch. A plain launch,
        // checked below, opens nothing.
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("1", "com.example.app");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals("market://details?id=com.example.app", shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(shadowOf(start()).getNextStartedActivity());
    }

    @Test
    public void remoteConfigSavesTheHijriCorrectionAndRedraws() {
        SharedPreferences prefs = prefs(RuntimeEnvironment.getApplication());
        // A stale correction of 5 is stored before the start and reads 0 afterwards, so starting
        // replaced it. The Hijri line must match an ArabicDate built with the new value, not one
        // shifted by five days.
        prefs.edit().putInt("correction_hijri", 5).apply();
        MainActivity activity = start();
        assertEquals(0, prefs.getInt("correction_hijri", -1));
        assertEquals(BanglaDateUtils.toBanglaDigits(new ArabicDate(Calendar.getInstance(), activity).getHijriDate()),
                text(activity, R.id.today_arabic));
    }

    @Test
    public void menuInflatesAndConsumesSettings() {
        MainActivity activity = start();
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        // Selecting settings is reported as handled.
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static SharedPreferences prefs(Context context) {
        // The same preferences file that ArabicDate reads the Hijri correction from.
        return context.getSharedPreferences("myprefs", Context.MODE_PRIVATE);
    }

    private static HolidayStore openStore() {
        // A second handle on the database file the activity uses.
        HolidayStore store = new HolidayStore();
        store.open(RuntimeEnvironment.getApplication());
        return store;
    }

    private static void addActivity(ComponentName component, String action, String scheme) throws Exception {
        IntentFilter filter = new IntentFilter(action);
        // Implicit startActivity calls add CATEGORY_DEFAULT, so a filter without it would not
        // match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        } else {
            // Without a scheme the filter matches text sends by MIME type, as the Instagram share
            // needs.
            filter.addDataType("text/*");
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private static void assertOpens(MainActivity activity, int buttonId, Class<?> screen) {
        activity.findViewById(buttonId).performClick();
        // getNextStartedActivity removes the intent it returns, so consecutive calls check
        // consecutive clicks.
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static GuideView guide(MainActivity activity) {
        // Only the decor view's direct children are searched, which is where the guide is found.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof GuideView) {
                return (GuideView) decor.getChildAt(i);
            }
        }
        return null;
    }

    private static String allText(View view) {
        if (view instanceof TextView) {
            // Each text ends with a space, and a view that is neither a TextView nor a ViewGroup
            // adds nothing.
            return ((TextView) view).getText() + " ";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(allText(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
