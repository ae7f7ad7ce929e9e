/*
 * Turns one Gregorian date, read from a Calendar at construction, into a Bangla day, month name
 * and year, and gives its weekday name in Bangla. Each getter works it out again from the four
 * stored Gregorian fields and overwrites its own result field, so the getters can be called in any
 * order.
 */
package com.jalleno.bangla_calendar.date;

import com.jalleno.bangla_calendar.utility.BanglaDateUtils;

import java.util.Calendar;

public class BanglaDate {

    private int gregorianDay;
    private int gregorianMonth;
    private int gregorianYear;
    private int weekday;

    /**
     * Index i is the Bangla month already running when Gregorian month i (0-based, as
     * Calendar.MONTH) begins; index (i + 1) % 12 is the one that starts later in that Gregorian
     * month.
     */
    private String[] banglaMonthNames = {
            "পৌষ", "মাঘ", "ফাল্গুন", "চৈত্র", "বৈশাখ", "জ্যৈষ্ঠ", "\u0986\u09b7\u09be\u09a2\u09bc",
            "শ্রাবণ", "ভাদ্র", "আশ্বিন", "কার্তিক", "\u0985\u0997\u09cd\u09b0\u09b9\u09be\u09af\u09bc\u09a3"
    };

    private int[] monthDayCounts = {30, 30, 30, 30, 31, 31, 31, 31, 31, 30, 30, 30};
    /**
     * For Gregorian month i, the last day that still belongs to the earlier Bangla month; the next
     * Bangla month's day 1 is the day after.
     */
    private int[] monthStartDays = {13, 12, 14, 13, 14, 14, 15, 15, 15, 15, 14, 14};

    private int leapMonthIndex = 3;
    private int banglaYear;
    private int banglaDay;
    private String banglaMonthName;

    public BanglaDate(Calendar calendar) {
        this.gregorianDay = calendar.get(Calendar.DAY_OF_MONTH);
        this.gregorianMonth = calendar.get(Calendar.MONTH);
        this.gregorianYear = calendar.get(Calendar.YEAR);
        this.weekday = calendar.get(Calendar.DAY_OF_WEEK);
    }

    public String getBanglaDay() {
        // Example: April 10 gives 10 - 13 = -3, and the branch adds 30 for 27; April 14 gives 14 -
        // 13 = 1 and skips the branch.
        banglaDay = gregorianDay - monthStartDays[gregorianMonth];

        if (gregorianDay <= monthStartDays[gregorianMonth]) {
            banglaDay += monthDayCounts[gregorianMonth];

            // The test compares against gregorianMonth + 1, so the extra day applies only to March
            // dates up to its start day in Gregorian leap years, e.g. March 10, 2024 gives 10 - 14
            // + 30 + 1 = 27.
            if (isLeapYear() && leapMonthIndex == (gregorianMonth + 1)) {
                banglaDay += 1;
            }
        }

        return BanglaDateUtils.toBanglaDigits(String.valueOf(banglaDay));
    }

    public String getBanglaMonthName() {
        if (gregorianDay <= monthStartDays[gregorianMonth]) {
            banglaMonthName = banglaMonthNames[gregorianMonth];
        } else {
            banglaMonthName = banglaMonthNames[(gregorianMonth + 1) % 12];
        }

        return banglaMonthName;
    }

    public String getBanglaYear() {
        banglaYear = gregorianYear - 593;

        // The previous Bangla year runs until April 14, e.g. April 13, 2024 gives 2024 - 593 - 1 =
        // 1430 and April 14 gives 1431.
        if (gregorianMonth < 3 ||
                (gregorianMonth == 3 && gregorianDay < 14)) {
            banglaYear -= 1;
        }

        return BanglaDateUtils.toBanglaDigits(String.valueOf(banglaYear));
    }

    public String getFormattedDate() {
        return getBanglaDay() + " " + getBanglaMonthName() + ", " + getBanglaYear();
    }

    private boolean isLeapYear() {
        return (gregorianYear % 400 == 0) || ((gregorianYear % 100 != 0) && (gregorianYear % 4 == 0));
    }

    public String getWeekdayName() {
        switch (weekday) {
            case Calendar.SUNDAY: return "রবিবার";
            case Calendar.MONDAY: return "সোমবার";
            case Calendar.TUESDAY: return "মঙ্গলবার";
            case Calendar.WEDNESDAY: return "বুধবার";
            case Calendar.THURSDAY: return "বৃহস্পতিবার";
            case Calendar.FRIDAY: return "শুক্রবার";
            case Calendar.SATURDAY: return "শনিবার";
            default: return "";
        }
    }
}
