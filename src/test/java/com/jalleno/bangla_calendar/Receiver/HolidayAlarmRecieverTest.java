/*
 * Robolectric tests of HolidayAlarmReciever. Each test stores holidays through TestHolidays, sends
 * the receiver a broadcast that carries a tag, runs the main looper and then inspects the
 * notifications that were posted.
 */
package com.jalleno.bangla_calendar.Receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalleno.bangla_calendar.TestHolidays;
import com.jalleno.bangla_calendar.activity.HolidayListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HolidayAlarmRecieverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void notifiesTodaysFirstHolidayWithItsDetails() throws Exception {
        Calendar today = Calendar.getInstance();
        // Rows are year, month 1-12, day, title, so Calendar's zero-based month needs + 1.
        TestHolidays.store(new Object[]{today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH), "বিজয় দিবস"});
        List<Notification> posted = fireAlarm(3);
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // The text is "আজ " followed by the title. The expanded text is the stored details, which
        // TestHolidays builds as "details of " + title.
        assertEquals("আজ বিজয় দিবস", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("details of বিজয় দিবস", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HolidayListActivity.class.getName(), opens.getComponent().getClassName());
        // Tapping the notification opens the holiday list and passes the alarm's tag through
        // unchanged.
        assertEquals(3, opens.getIntExtra("from_noti_tag", -1));
    }

    @Test
    public void postsNothingWithoutAHolidayToday() throws Exception {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // A holiday stored only for tomorrow must not count as today.
        TestHolidays.store(new Object[]{tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1,
                tomorrow.get(Calendar.DAY_OF_MONTH), "আগামীকাল"});
        assertTrue(fireAlarm(0).isEmpty());
    }

    private List<Notification> fireAlarm(int tag) {
        app.sendBroadcast(new Intent(app, HolidayAlarmReciever.class).putExtra("tag", tag));
        // Idling runs the queued broadcast delivery, so the receiver has finished before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver lets the screen and CPU sleep again once it is done.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
