/*
 * Runs the home screen of a calendar app. It shows today's date in Gregorian, Bengali and Hijri
 * forms, offers share buttons, and guides the user on first launch. onCreate loads fonts and opens
 * the HolidayStore held in hdb. It also seeds holiday rows from a raw JSON resource when the
 * current year has none, and starts a remote-config fetch whose success stores a Hijri correction
 * and redraws the dates. Each onResume rebuilds the buttons, redraws the date views and registers
 * alarms for upcoming holidays, all reading hdb, so hdb must stay open from onCreate until
 * onDestroy closes it.
 */
package com.jalleno.bangla_calendar.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalleno.bangla_calendar.Receiver.HolidayAlarmReciever;
import com.jalleno.bangla_calendar.database.HolidayStore;
import com.jalleno.bangla_calendar.date.ArabicDate;
import com.jalleno.bangla_calendar.date.BanglaDate;
import com.jalleno.bangla_calendar.date.CalendarMonth;
import com.jalleno.bangla_calendar.date.DayEvent;
import com.jalleno.bangla_calendar.promolab.PromoUtils;
import com.jalleno.bangla_calendar.utility.BanglaDateUtils;
import com.jalleno.bangla_calendar.utility.FontProvider;
import com.jalleno.bangla_calendar.utility.MyApplication;
import com.jalleno.bangla_calendar.viewpager.PagerActivity;
import com.bangaliapps.all_time_calendar.R;
import com.crashlytics.android.Crashlytics;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.FirebaseApp;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

public class MainActivity extends Activity {
    /**
     * Loaded from assets in each onCreate and stored statically, so other classes can read them
     * once this activity has been created; they are null before that.
     */
    public static Typeface hindSiliguriLight, lemonMilkBold, lemonMilkLight;
    /**
     * Public so other code can show it; onResume dismisses it if it is still showing.
     */
    public ProgressDialog progressDialog;
    public RelativeLayout mainLayout;
    /**
     * The "myprefs" file holds the first-run flag, the back-press counter, the Hijri correction
     * and the got_local_data flag.
     */
    SharedPreferences prefs;
    /**
     * Opened in onCreate and closed in onDestroy; setupButtons and scheduleHolidayAlarms query it
     * on every resume, so they rely on it being open.
     */
    HolidayStore hdb;
    private com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is set up before anything else, so failures in the rest of onCreate are
        // reported.
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.content_main);
        hindSiliguriLight = Typeface.createFromAsset(getAssets(), "Hind_Siliguri_Ligh.ttf");
        lemonMilkBold = Typeface.createFromAsset(getAssets(), "LemonMilkbold.otf");
        lemonMilkLight = Typeface.createFromAsset(getAssets(), "lemonmilk_light.otf");
        mainLayout = findViewById(R.id.main);
        prefs = getSharedPreferences(
                "myprefs", Context.MODE_PRIVATE);


        // The default Firebase app must exist before setupRemoteConfig asks for the remote-config
        // instance.
        FirebaseApp.initializeApp(this);

        // Open the store page of an app id passed in the launch extras
        this.handleNotificationLink();
        // Initialize Remote Config
        setupRemoteConfig();
        hdb = new HolidayStore();
        // Opened here, before onResume, which is the first place that queries it.
        hdb.open(this);




        LinearLayout buttonBackground = findViewById(R.id.button_container);
        LinearLayout calendarBackground = findViewById(R.id.calendar_background);
        // The preference defaults to true, so the guide shows on a fresh install; the flag is
        // written false right away, so the guide does not return even if the app is closed while
        // it is up.
        if (this.isFirstRun()) {
            this.showFirstGuide(calendarBackground, buttonBackground , "ক্যালেন্ডার", "মাসভিত্তিক সম্পূর্ণ ক্যালেন্ডার দেখতে এখানে চাপুন");
            prefs.edit().putBoolean("main_activity_first_run", false).apply();
        }
        // init runs before loadHolidays, which reads its JSON through
        // BanglaDateUtils.readRawResource.
        BanglaDateUtils.init(this);
        loadHolidays();


        // A sync failure is only logged, so it never stops the activity from starting.
        try {
            PromoUtils.startSync(this);
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Registers one exact wake-up alarm for each holiday of the current year whose 10:01 time is
     * still ahead, delivered to HolidayAlarmReciever with the holiday's title, date string and
     * month. Runs on every resume. The list position is the PendingIntent request code, which
     * keeps different holidays apart, and setting a matching PendingIntent again replaces the
     * earlier alarm. Example: at 09:00 on a holiday, that day's 10:01 alarm is still set, while an
     * earlier holiday this year is skipped.
     */
    private void  scheduleHolidayAlarms(){
        // One Intent is reused for every holiday; its extras are overwritten on each pass before
        // the PendingIntent is built.
        Intent in = new Intent(this, HolidayAlarmReciever.class);

        //calendar to get the current time in order to compare with alarm time
        Calendar current = Calendar.getInstance();
        // Captured before the loop because current itself is then moved to each holiday's date;
        // this keeps the real time for the comparison.
        long currentTime = current.getTimeInMillis();
        ArrayList<DayEvent> holidaysList = hdb.getHolidaysForYear(current.get(Calendar.YEAR));
        //traversing through the list to register an alarm for each date

        for(DayEvent d : holidaysList){

            in.putExtra("tag",  holidaysList.indexOf(d));
            in.putExtra("holidayname",d.getTitle());
            in.putExtra("holidaydate",d.getDateString());
            in.putExtra("holidaymonth", d.getMonth());

            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (am != null){
                //Setting 10:01 AM as alarm time
                current.set(Calendar.DAY_OF_MONTH, d.getDateNumber());
                current.set(Calendar.MONTH, d.getZeroBasedMonth());
                current.set(Calendar.HOUR_OF_DAY, 10);
                current.set(Calendar.MINUTE, 1);

                long selected = current.getTimeInMillis();
                int i = holidaysList.indexOf(d);
                //check if the alarm time has been passed, then don't set the alarm
                if(currentTime < selected){
                    // From API 23 the idle-aware call lets the alarm fire in Doze. From API 19,
                    // setExact keeps the exact time, since plain set may be batched there. Older
                    // releases use set, which is exact on them.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, selected, PendingIntent.getBroadcast(this, i, in, 0));
                    }
                    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        am.setExact(AlarmManager.RTC_WAKEUP, selected, PendingIntent.getBroadcast(this, i, in, 0));
                    }
                    else {
                        am.set(AlarmManager.RTC_WAKEUP, selected, PendingIntent.getBroadcast(this, i, in, 0));

                    }
                }


            }
        }
    }

    /**
     * Wires every button on the home screen and runs on each resume, so the listeners are replaced
     * each time and the share text is rebuilt from the date at that moment.
     */
    private void setupButtons() {
        Button fbButton = findViewById(R.id.share_fb);
        Button gplusButton = findViewById(R.id.share_gplus);
        Button instaButton = findViewById(R.id.insta);
        Button shareButton = findViewById(R.id.share);

        LinearLayout bg = findViewById(R.id.button_container);
        Button holidayList = findViewById(R.id.holiday_list_button);
        Button calendarButton = findViewById(R.id.calendar_button);
        Button calendarButtonInvisible = findViewById(R.id.calendar_button_invisible);


        // The calendar panel and both calendar buttons all open PagerActivity.
        LinearLayout calendarLayout = findViewById(R.id.calendar_background);
        calendarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, PagerActivity.class);
                startActivity(i);
            }
        });

        calendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, PagerActivity.class);
                startActivity(i);
            }
        });
        calendarButtonInvisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, PagerActivity.class);
                startActivity(i);
            }
        });

        Calendar c = Calendar.getInstance();
        ArrayList<DayEvent> list = hdb.getHolidaysForYear(c.get(Calendar.YEAR));
        // When this year has holidays, the holiday-list button and the regular calendar button
        // show; with none, both hide and the alternative calendar button takes their place, so
        // exactly one calendar button is visible.
        if(list.size() > 0){
            holidayList.setVisibility(View.VISIBLE);
            calendarButton.setVisibility(View.VISIBLE);
            calendarButtonInvisible.setVisibility(View.GONE);
        }
        else{
            holidayList.setVisibility(View.GONE);
            calendarButton.setVisibility(View.GONE);
            calendarButtonInvisible.setVisibility(View.VISIBLE);
        }
        holidayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, HolidayListActivity.class);
                startActivity(i);
            }
        });





        // Built once here and captured by all the share listeners, so a share made after midnight
        // without a resume still carries the earlier date.
        final String summary = buildShareText();
        fbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToFacebook(summary);
            }
        });
        gplusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new com.google.android.gms.a.a_2.a_3(MainActivity.this)
                        .a("text/plain")
                        .a((CharSequence) summary)
                        .a(Uri.parse("https://play.google.com/store/apps/details?id=com.bangaliapps.all_time_calendar"))
                        .a();
                // A failure to start the share intent is only logged.
                try {
                    startActivityForResult(intent, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToOthers(summary);
            }
        });

        instaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToInstagram(summary);

            }
        });
    }

    /**
     * Defaults to true until onCreate writes false after starting the first guide.
     */
    private boolean isFirstRun() {

        return prefs.getBoolean("main_activity_first_run", true);


    }

    /**
     * Shows a dismiss-anywhere guide on v1; its dismiss listener then opens a second guide on v2,
     * so the two appear one after the other.
     */
    private void showFirstGuide(View v1, final View v2, String title, String description) {
        FontProvider fp = new FontProvider(this);
        new GuideView.Builder(this)
                .a(title)
                .b(description)
                .setTargetView(v1)
                .a(fp.getTextTypeface())
                .b(fp.getTextTypeface())
                .setDismissType(GuideView.DismissType.anywhere)
                .setGuideListener(new GuideView.GuideListener() {
                    @Override
                    public void onDismiss(View view) {
                        showGuide(v2 , "শেয়ার করুন", "আজকের দিনটি সামাজিক যোগাযোগ মাধ্যমে শেয়ার করুন");
                    }
                })
                .build()
                .b();
    }

    /**
     * Same guide setup as showFirstGuide, but with an empty dismiss listener, which ends the
     * chain.
     */
    private void showGuide(View v1 , String title, String description) {
        FontProvider fp = new FontProvider(this);
        new GuideView.Builder(this)
                .a(title)
                .b(description)
                .setTargetView(v1)
                .a(fp.getTextTypeface())
                .b(fp.getTextTypeface())
                .setDismissType(GuideView.DismissType.anywhere)
                .setGuideListener(new GuideView.GuideListener() {
                    @Override
                    public void onDismiss(View view) {

                    }
                })
                .build()
                .b();
    }


    /**
     * Joins four labelled parts: getBengaliDateLine, the BanglaDate formatted date, the Hijri date
     * passed through toBanglaDigits, and the BanglaDate weekday name.
     */
    private String buildShareText() {
        Calendar c = Calendar.getInstance();
        BanglaDate bd = new BanglaDate(c);
        ArabicDate ad = new ArabicDate(c, this);
        String shareText = "আজ " + getBengaliDateLine() + ", " + bd.getFormattedDate() + " বঙ্গাব্দ, " +
                BanglaDateUtils.toBanglaDigits(ad.getHijriDate()) + " হিজরি ," +
                "রোজ " + bd.getWeekdayName() + " । " ;

        return shareText;
    }

    /**
     * Fills the five date views from a fresh Calendar on each call. It runs on resume and again
     * after a successful remote-config fetch, so the views are redrawn right after the correction
     * is saved.
     */
    private void refreshDateViews() {
        FontProvider fp = new FontProvider(this);
        Calendar c = Calendar.getInstance();
        // CalendarMonth receives the zero-based Calendar.MONTH value.
        CalendarMonth cm = new CalendarMonth(c.get(Calendar.MONTH), c.get(Calendar.YEAR), this);
        BanglaDate bd = new BanglaDate(c);
        ArabicDate ad = new ArabicDate(c, this);
        TextView englishDate = findViewById(R.id.today_english);
        TextView bengaliDate = findViewById(R.id.today_bengali);
        TextView arabicDate = findViewById(R.id.today_arabic);
        TextView todayCalendarDate = findViewById(R.id.calendar_date);
        TextView todayCalendarMonth = findViewById(R.id.calendar_month);
        todayCalendarDate.setText(cm.getTodayDate());
        todayCalendarMonth.setText(cm.getMonthName());
        englishDate.setText(getEnglishDateLine());
        bengaliDate.setText(bd.getFormattedDate());
        arabicDate.setText(BanglaDateUtils.toBanglaDigits(ad.getHijriDate()));
        englishDate.setTypeface(fp.getTextTypeface());
        bengaliDate.setTypeface(fp.getTextTypeface());
        arabicDate.setTypeface(fp.getTextTypeface());
        todayCalendarDate.setTypeface(fp.getCalendarTypeface());
        todayCalendarMonth.setTypeface(fp.getCalendarTypeface());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        // The settings item is consumed without doing anything; any other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);

    }


    /**
     * Despite the name, builds the weekday from getWeekdayName, the day number, CalendarMonth's
     * Bangla month name and the year, with the numbers run through toBanglaDigits and no space
     * after the comma.
     */
    public String getEnglishDateLine() {
        Calendar c = Calendar.getInstance();
        CalendarMonth cm = new CalendarMonth(c.get(Calendar.MONTH), c.get(Calendar.YEAR), this);
        String date = BanglaDateUtils.toBanglaDigits(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
        String month = cm.getBanglaMonthName();
        String year = BanglaDateUtils.toBanglaDigits( String.valueOf(c.get(Calendar.YEAR)));


        String shareText = getWeekdayName(c) + ", " + date + " " + month +"," + year;
        return shareText;
    }


    /**
     * Joins the day, the month label from getBengaliMonthName, a comma with no space, then the
     * year, with the numbers run through toBanglaDigits. Example: for 5 March 2024 the pieces are
     * 5, the March label and 2024, joined as "day month,year".
     */
    public String getBengaliDateLine() {
        Calendar c = Calendar.getInstance();
        CalendarMonth cm = new CalendarMonth(c.get(Calendar.MONTH), c.get(Calendar.YEAR), this);
        String date = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        String month = cm.getMonthName();
        String year = String.valueOf(c.get(Calendar.YEAR));


        String shareText = BanglaDateUtils.toBanglaDigits(date) + " " + getBengaliMonthName(c) +"," + BanglaDateUtils.toBanglaDigits(year);
        return shareText;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK (SUNDAY is 1, SATURDAY is 7) to a short Bengali weekday label; any
     * other value gives an empty string.
     */
    public String getWeekdayName(Calendar cal) {
        String weekDay;
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                weekDay = "রবি";
                break;
            case Calendar.MONDAY:
                weekDay = "সোম";
                break;
            case Calendar.TUESDAY:
                weekDay = "মঙ্গল";
                break;
            case Calendar.WEDNESDAY:
                weekDay = "বুধ";
                break;
            case Calendar.THURSDAY:
                weekDay = "বৃহ";
                break;
            case Calendar.FRIDAY:
                weekDay = "শুক্র";
                break;
            case Calendar.SATURDAY:
                weekDay = "শনি";
                break;
            default:
                weekDay = "";
        }

        return weekDay;
    }


    /**
     * Maps the zero-based Calendar.MONTH (JANUARY is 0) to the Gregorian month name in Bengali
     * script; a value outside 0 to 11 gives an empty string.
     */
    public String getBengaliMonthName(Calendar cal) {
        String monthName;
        switch (cal.get(Calendar.MONTH)) {
            case Calendar.JANUARY:
                monthName = "জানুয়ারি";
                break;
            case Calendar.FEBRUARY:
                monthName = "ফেব্রুয়ারি";
                break;
            case Calendar.MARCH:
                monthName =  "মার্চ";
                break;
            case Calendar.APRIL:
                monthName = "এপ্রিল";
                break;
            case Calendar.MAY:
                monthName = "মে";
                break;
            case Calendar.JUNE:
                monthName = "জুন";
                break;
            case Calendar.JULY:
                monthName = "জুলাই";
                break;
            case Calendar.AUGUST:
                monthName =  "আগস্ট";
                break;
            case Calendar.SEPTEMBER:
                monthName = "সেপ্টেম্বর";
                break;
            case Calendar.OCTOBER:
                monthName = "অক্টোবর";
                break;
            case Calendar.NOVEMBER:
                monthName = "নভেম্বর";
                break;
            case Calendar.DECEMBER:
                monthName = "ডিসেম্বর";
                break;
            default:
                monthName = "";
        }
        return monthName;
    }

    /**
     * Shows the share dialog with the store link as content and the summary plus link as the
     * quote. When the dialog cannot show link content, nothing happens, and any exception is only
     * logged.
     */
    private void shareToFacebook(String shareSummary) {
        ShareDialog shareDialog = new ShareDialog(this);
        try {
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()

                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.bangaliapps.all_time_calendar"))
                        .setQuote(shareSummary + "\nhttps://play.google.com/store/apps/details?id=com.bangaliapps.all_time_calendar" + "\n")
                        .build();

                shareDialog.show(shareLinkContent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the summary and store link to the one package set on the intent. When starting it
     * fails, for example because that app is not installed, the catch shows a dialog whose install
     * button opens that app's store page and whose cancel button closes it.
     */
    private void shareToInstagram(String shareSummary) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/*");
            share.putExtra(Intent.EXTRA_TEXT, shareSummary + "\nhttps://play.google.com/store/apps/details?id=com.bangaliapps.all_time_calendar" + "\n");
            share.putExtra(Intent.EXTRA_TITLE, "\nClick To Download App: https://play.google.com/store/apps/details?id=com.bangaliapps.all_time_calendar" + "\n");
            share.setPackage("com.instagram.android");
            startActivity(share);
        } catch (Exception e) {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_insta);
            Button cancel = dialog.findViewById(R.id.cancel);
            Button install = dialog.findViewById(R.id.install);
            install.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.instagram.android"));
                    startActivity(intent);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }


    }

    /**
     * Appends the store link and a newline to the summary, then lets the system chooser pick any
     * app that accepts plain text.
     */
    private void shareToOthers(String shareSummary) {
        String str="https://play.google.com/store/apps/details?id=com.bangaliapps.all_time_calendar"+ "\n";
        shareSummary+=str;
        Intent share=new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT,shareSummary);
        startActivity(Intent.createChooser(share,"Share App"));
    }

    /**
     * Replaces the default back behavior, so the activity closes only through the neutral button's
     * finish(). A counter in preferences rises on each press: presses 3, 6, 9 and so on show the
     * rating dialog, and all others show the store dialog. Example: a stored 5 becomes 6, and 6 %
     * 3 is 0, so the rating dialog appears.
     */
    public void onBackPressed() {
        SharedPreferences prefs = getSharedPreferences(
                "myprefs", Context.MODE_PRIVATE);
        int total = prefs.getInt("count_ads", 0);
        prefs.edit().putInt("count_ads", ++total).apply();

        AlertDialog exitDialog = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogCustom).create();
        if (total % 3 ==0) {
            exitDialog.setTitle("রেটিং দিন");
            exitDialog.setMessage("আমাদের অ্যাপ ব্যবহারের জন্যে আপনাকে ধন্যবাদ!\nপ্লিজ আমাদের ৫স্টার রেটিং দিয়ে হেল্প করবেন :)");
            // An empty handler still lets the button dismiss the dialog, which returns the user to
            // the screen.
            exitDialog.setButton(AlertDialog.BUTTON_POSITIVE, "ফিরে যান", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            exitDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "বন্ধ করুন", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    finish();
                }
            });
            exitDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "রেটিং দিন ",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                        // Tries the store app's market URI first and falls back to the web page
                        // when no app handles it.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.bangaliapps.all_time_calendar")));

                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=com.bangaliapps.all_time_calendar")));
                        }
                    }

            });
            // Guarded so the dialog is not shown on an activity that is already finishing.
            if (!(this.isFinishing())) {
                //show dialog
                exitDialog.show();
                // getButton returns the buttons only after show(), so the colors are applied
                // afterwards.
                exitDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.eng_date_holiday));
                exitDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.grey));

            }
        } else {
            exitDialog.setTitle("আমাদের অ্যাপ স্টোর");
            exitDialog.setMessage("আকর্ষণীয় ফ্রী অ্যাপস পেতে স্টোর ভিজিট করুন!");
            exitDialog.setButton(AlertDialog.BUTTON_POSITIVE, "ফিরে যান", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            exitDialog.setButton(AlertDialog.BUTTON_NEUTRAL, " বন্ধ করুন", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    finish();
                }
            });
            exitDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "আমাদের স্টোর",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {

                                // Opens a store search for the publisher in
                                // BanglaDateUtils.publisherName, and falls back to this app's web
                                // page when no app handles market links.
                                Uri uri = Uri.parse("market://search?q=pub:" + BanglaDateUtils.publisherName);
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                               startActivity(goToMarket);

                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.bangaliapps.all_time_calendar")));
                            }
                        }

                    });
            if (!(this.isFinishing())) {
                //show dialog
                exitDialog.show();
                exitDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.eng_date_holiday));
                exitDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.grey));

            }
        }


    }


    /**
     * When the launch intent carries an extra under key "1", treats it as an app id and opens its
     * store page, trying the market URI first and then the web URL. On API 21 and later, the flags
     * open it as a separate document task with no history entry. With no extras, or with that key
     * absent, nothing happens.
     */
    void handleNotificationLink(){
        if (getIntent().getExtras() != null) {
            String url = (String) getIntent().getExtras().get("1");
            if (url != null) {
                try {


                Uri uri = Uri.parse("market://details?id=" + url);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                startActivity(intent);
                    }catch(ActivityNotFoundException e){
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="+url)));}
            }
        }
    }
    /**
     * Defaults come from the XML resource before the fetch, so values can be read even if the
     * fetch fails. The fetch passes 12 seconds as the cache expiration. Only on success is the
     * correction saved and the date views redrawn, and the listener is bound to this activity, so
     * it is dropped when the activity stops.
     */
    private void setupRemoteConfig() {
        remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings configSettings = new com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false).build();

        remoteConfig.setConfigSettings(configSettings);

        remoteConfig.setDefaults(R.xml.remote_config_defaults);

        remoteConfig.fetch(12L)
                .addOnCompleteListener(MainActivity.this, new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                        if (task.isSuccessful()) {
                            remoteConfig.b();
                            saveHijriCorrection();
                            refreshDateViews();
                        }
                    }
                });
    }


    /**
     * Reads "correction_hijri" from remote config, narrows it to int and stores it under the same
     * key in "myprefs".
     */
    private void saveHijriCorrection() {
        final int h_correction = (int)remoteConfig.a("correction_hijri");
        prefs.edit().putInt("correction_hijri" , h_correction).apply();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Closes the progress dialog if it is still up when the screen returns.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }

        // Everything from here repeats on each return to the screen, after onCreate has opened hdb
        // and seeded holidays.
        mainLayout.setAlpha(1);
        setupButtons();
        refreshDateViews();
        scheduleHolidayAlarms();


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the store opened in onCreate; loadHolidays uses its own store and closes it
        // there.
        hdb.close();
    }

    /**
     * Seeds holidays only when the current year has none: it parses the raw JSON, clears any
     * existing Bangla holiday rows, inserts the parsed array and records got_local_data. The
     * JSONArray constructor runs before anything is cleared, so a parse failure leaves the store
     * as it was. Uses its own HolidayStore on the application context, separate from the field.
     */
    private void loadHolidays() {

        HolidayStore hdb = new HolidayStore();
        hdb.open(MyApplication.getContext());
        Calendar c = Calendar.getInstance();
        if (hdb.getHolidaysForYear(c.get(Calendar.YEAR)).size() <= 0) {
            try {
                JSONArray holidays = new JSONArray(BanglaDateUtils.readRawResource(R.raw.holidays));
                Cursor all = hdb.queryAllBanglaHolidays();
                // Rows can exist for other years while the current year has none; those are
                // cleared before the full set is inserted, and the cursor is closed first.
                if (all.getCount() > 0) {
                    hdb.clearHolidays();
                }
                all.close();
                hdb.insertHolidays(holidays);
                prefs.edit().putBoolean("got_local_data", true).apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        hdb.close();
    }
}
