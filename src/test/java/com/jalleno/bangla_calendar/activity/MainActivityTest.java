package com.jalleno.bangla_calendar.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.bangaliapps.all_time_calendar.R;
import com.jalleno.bangla_calendar.date.ArabicDate;
import com.jalleno.bangla_calendar.date.BanglaDate;
import com.jalleno.bangla_calendar.utility.BanglaDateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTodaysDates() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Calendar today = Calendar.getInstance();
        assertEquals(activity.getEnglishDateLine(), text(activity, R.id.today_english));
        assertEquals(new BanglaDate(today).getFormattedDate(), text(activity, R.id.today_bengali));
        assertEquals(BanglaDateUtils.toBanglaDigits(new ArabicDate(today, activity).getHijriDate()),
                text(activity, R.id.today_arabic));
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), text(activity, R.id.calendar_date));
        System.out.println(text(activity, R.id.today_english) + " | " + text(activity, R.id.today_bengali)
                + " | " + text(activity, R.id.today_arabic));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
