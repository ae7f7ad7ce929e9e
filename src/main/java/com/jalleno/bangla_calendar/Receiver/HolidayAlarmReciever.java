/*
 * Posts a notification for today's holiday when the alarm broadcast arrives. It acquires a wake
 * lock from WakeLockHelper, reads the first holiday for the current date from HolidayStore, and
 * builds the expanded text with buildMessage. Tapping the notification opens HolidayListActivity
 * with "from_noti" and "from_noti_tag" extras, and the list uses the tag to scroll. The wake lock
 * is released on both exits: after a failed lookup and after posting.
 */
package com.jalleno.bangla_calendar.Receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.jalleno.bangla_calendar.activity.HolidayListActivity;
import com.jalleno.bangla_calendar.database.ColumnNames;
import com.jalleno.bangla_calendar.database.HolidayStore;
import com.jalleno.bangla_calendar.date.DayEvent;
import com.bangaliapps.all_time_calendar.R;

import java.util.ArrayList;
import java.util.Calendar;

public class HolidayAlarmReciever extends BroadcastReceiver {
    /**
     * Both fields are filled anew on each broadcast before the notification is built.
     */
    String message, title;
    NotificationManager notificationManager;
    Notification notification;
    /**
     * Opened on each receive under the "salat" file, and only used here to store the notification
     * id.
     */
    public SharedPreferences prefs;
    int pendingCount = 0;
    int tag;
    Calendar calendar;

    @Override
    public IBinder peekService(Context myContext, Intent service) {
        return super.peekService(myContext, service);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The calendar is taken once here, so the holiday lookup uses the moment the broadcast
        // arrived.
        prefs = context.getSharedPreferences("salat", Context.MODE_PRIVATE);
        calendar = Calendar.getInstance();
        // Acquired before the database work so the device stays awake until the notification is
        // posted.
        WakeLockHelper.acquireWakeLock(context);
        Intent listIntent = new Intent(context, HolidayListActivity.class);
        listIntent.putExtra("from_noti", true);
        listIntent.setAction(Intent.ACTION_MAIN);
        listIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // This is -1 when the alarm intent carries no "tag" extra, and it is forwarded to the list
        // unchanged as the scroll position.
        tag = intent.getIntExtra("tag", -1);
        listIntent.putExtra("from_noti_tag", tag);
        Log.e("Alarm Reciever", "name=" + tag);
        HolidayStore db = new HolidayStore();
        DayEvent holiday;
        // Any exception while opening the store or taking the first holiday for today drops the
        // broadcast without a notification. The wake lock must still be released on that path,
        // which the catch does.
        try{
            db.open(context);
            holiday = db.getHolidaysOn(calendar).get(0);
        }catch (Exception e){
            WakeLockHelper.releaseWakeLock();
            return;
        }

        message = buildMessage(holiday, db);
        title = "আজ "+ holiday.getTitle();
        // FLAG_UPDATE_CURRENT makes a later broadcast replace the extras, including the tag, in
        // the pending intent with request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, listIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        // Each holiday uses the fixed id 1, so a new notification replaces the one already
        // showing.
        int notificationId = 1;
        prefs.edit().putInt("notificationId", notificationId).apply();

        String channelId = context.getString(R.string.default_notification_channel_id);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setContentTitle("ছুটির দিন!!")
                        .setContentText(title)
                        .setSubText("")
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setAutoCancel(false)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message)
                                .setBigContentTitle(title)
                                .setSummaryText("আমার ক্যালেন্ডার"));
                notification = notificationBuilder.build();

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android 8.0 every notification needs a registered channel. The channel is created
        // with the same id the builder used before notify is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, "Channel", importance);
            notificationManager.createNotificationChannel(channel);
        }

        if(notificationManager!=null){
            notificationManager.notify(notificationId, notification);
        }
        WakeLockHelper.releaseWakeLock();
     }

    /**
     * Returns the Bengali details text of the first row matching the holiday's day and month. An
     * empty result makes get(0) throw.
     */
    private String buildMessage(DayEvent holiday, HolidayStore db) {
        Cursor cursor = null;
        String temp;
        try{
            cursor = db.queryBanglaHolidays(holiday.getDateNumber(), holiday.getMonth());
        }catch (Exception e){
           e.printStackTrace();
        }
        cursor.moveToFirst();
        ArrayList<String> arrayList = new ArrayList<>();

        // Every matching row's Bengali details are collected, but only the first is returned.
        while(!cursor.isAfterLast()){
            temp = cursor.getString(cursor.getColumnIndex(ColumnNames.holidayDetailsBnKey()));
            arrayList.add(temp);
            cursor.moveToNext();
        }

        cursor.close();
        temp = arrayList.get(0);
        return temp;
    }
}
