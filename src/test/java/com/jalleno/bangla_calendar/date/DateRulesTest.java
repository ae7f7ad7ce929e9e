/*
 * Checks the calendar conversions under Robolectric, whose application Context ArabicDate and
 * CalendarMonth need: the Bangla year turns over on 14 April, the Hijri date moves with a stored
 * day correction, and a month's first-day index follows its first weekday.
 */
package com.jalleno.bangla_calendar.date;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void banglaYearTurnsOnTheFourteenthOfApril() {
        assertEquals("৩০ চৈত্র, ১৪৩২", new BanglaDate(day(2026, Calendar.APRIL, 13)).getFormattedDate());
        assertEquals("১ বৈশাখ, ১৪৩৩", new BanglaDate(day(2026, Calendar.APRIL, 14)).getFormattedDate());
    }

    @Test
    public void hijriDateFollowsTheStoredCorrection() {
        assertEquals("19 জমাদিউস সানি, 1445", new ArabicDate(day(2024, Calendar.JANUARY, 1), context).getHijriDate());
        ArabicDate shawwal = new ArabicDate(day(2026, Calendar.MARCH, 20), context);
        assertEquals("1", shawwal.getArabicDay());
        assertEquals("শাওয়াল", shawwal.getArabicMonth());
        // apply() updates the in-memory preferences at once, so the next ArabicDate already sees
        // the -1 shift: the 19th becomes the 18th, and 20 March 2026 moves back from 1 Shawwal to
        // 30 Ramadan.
        context.getSharedPreferences("myprefs", Context.MODE_PRIVATE).edit().putInt("correction_hijri", -1).apply();
        assertEquals("18 জমাদিউস সানি, 1445", new ArabicDate(day(2024, Calendar.JANUARY, 1), context).getHijriDate());
        assertEquals("৩০ রমজান, ১৪৪৭ হিজরি", new ArabicDate(day(2026, Calendar.MARCH, 20), context).getFormattedDate());
    }

    @Test
    public void monthStartsOnItsFirstWeekday() {
        // Indices count from Sunday as 0: 1 March 2024 is a Friday, giving 5, and 1 September 2024
        // is a Sunday, giving 0.
        assertEquals(5, new CalendarMonth(Calendar.MARCH, 2024, context).getFirstDayIndex());
        assertEquals(0, new CalendarMonth(Calendar.SEPTEMBER, 2024, context).getFirstDayIndex());
    }

    private static Calendar day(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        return calendar;
    }
}
