package com.jalleno.bangla_calendar.date;

import android.content.Context;

import com.jalleno.bangla_calendar.utility.BanglaDateUtils;

import java.util.Calendar;

/**
 * The Hijri date of a day, by the arithmetic (tabular) Islamic calendar, moved by the whole days
 * stored under "correction_hijri" in the "myprefs" preferences to follow the local moon sighting.
 */
public class ArabicDate {

    private String[] hijriMonthNames = {
            "মুহাররম", "সফর", "রবিউল আউয়াল", "রবিউস সানি", "জমাদিউল আউয়াল", "জমাদিউস সানি",
            "রজব", "শাবান", "রমজান", "শাওয়াল", "জিলকদ", "জিলহজ"
    };

    private int hijriDay;
    private int hijriMonth;
    private int hijriYear;

    public ArabicDate(Calendar calendar, Context context) {
        int correction = context.getSharedPreferences("myprefs", Context.MODE_PRIVATE)
                .getInt("correction_hijri", 0);
        Calendar day = (Calendar) calendar.clone();
        day.add(Calendar.DAY_OF_MONTH, correction);

        // Julian day number of the Gregorian date.
        int a = (14 - (day.get(Calendar.MONTH) + 1)) / 12;
        int y = day.get(Calendar.YEAR) + 4800 - a;
        int m = day.get(Calendar.MONTH) + 1 + 12 * a - 3;
        int julianDay = day.get(Calendar.DAY_OF_MONTH) + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;

        // Days since the Hijri epoch, counted in 30-year cycles of 10631 days.
        int l = julianDay - 1948440 + 10632;
        int n = (l - 1) / 10631;
        l = l - 10631 * n + 354;
        int j = ((10985 - l) / 5316) * ((50 * l) / 17719) + (l / 5670) * ((43 * l) / 15238);
        l = l - ((30 - j) / 15) * ((17719 * j) / 50) - (j / 16) * ((15238 * j) / 43) + 29;
        hijriMonth = (24 * l) / 709;
        hijriDay = l - (709 * hijriMonth) / 24;
        hijriYear = 30 * n + j - 30;
    }

    /** Day, month name and year, in Latin digits: "6 রজব, 1448". */
    public String getHijriDate() {
        return hijriDay + " " + getMonthName() + ", " + hijriYear;
    }

    public String getArabicDay() {
        return String.valueOf(hijriDay);
    }

    public String getArabicMonth() {
        return getMonthName();
    }

    public String getMonthName() {
        return hijriMonthNames[hijriMonth - 1];
    }

    /** The date in Bengali digits with the era: "৬ রজব, ১৪৪৮ হিজরি". */
    public String getFormattedDate() {
        return BanglaDateUtils.toBanglaDigits(getHijriDate()) + " হিজরি";
    }
}
