/*
 * Describes one Gregorian month (0-based month as in Calendar, plus a year) for display: its day
 * count, the weekday of its first day, its English and Bangla names, and labels for each day.
 * Bangla and Hijri labels come from building a Calendar for the day and passing it to BanglaDate
 * or ArabicDate; the Hijri path also passes the stored Context. It is Parcelable and writes two
 * slot ints, month and year; the Context is not written, so an instance rebuilt from a Parcel
 * holds none.
 */
package com.jalleno.bangla_calendar.date;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalleno.bangla_calendar.utility.BanglaDateUtils;

import java.util.Calendar;

public class CalendarMonth implements Parcelable {

    private int month;
    private int year;
    private Context context;

    private int slotA;
    private int slotB;

    /**
     * Reads in the same order that writeToParcel writes: slotA, slotB, month, year.
     */
    private CalendarMonth(Parcel parcel) {
        slotA = parcel.readInt();
        slotB = parcel.readInt();
        month = parcel.readInt();
        year = parcel.readInt();
    }

    public CalendarMonth(int month, int year, Context context) {
        this.month = month;
        this.year = year;
        this.context = context;
    }

    /**
     * A month outside 0..11 returns 0; February depends on isLeapYear.
     */
    public int getDaysInMonth() {
        switch (month) {
            case java.util.Calendar.FEBRUARY:
                return isLeapYear(year) ? 29 : 28;
            case java.util.Calendar.APRIL:
            case java.util.Calendar.JUNE:
            case java.util.Calendar.SEPTEMBER:
            case java.util.Calendar.NOVEMBER:
                return 30;
            case java.util.Calendar.JANUARY:
            case java.util.Calendar.MARCH:
            case java.util.Calendar.MAY:
            case java.util.Calendar.JULY:
            case java.util.Calendar.AUGUST:
            case java.util.Calendar.OCTOBER:
            case java.util.Calendar.DECEMBER:
                return 31;
            default:
                return 0;
        }
    }

    /**
     * Sets only the year on a Calendar for the current moment, then checks whether that year can
     * reach day 366.
     */
    private static boolean isLeapYear(int year) {
        Calendar leapCheck = Calendar.getInstance();
        leapCheck.set(Calendar.YEAR, year);
        return leapCheck.getActualMaximum(Calendar.DAY_OF_YEAR) > 365;
    }

    public int getFirstDayIndex() {
        return getWeekdayIndex(year, month, 1);
    }

    /**
     * The fields are set on a Calendar for the current moment; the time of day stays but does not
     * change the weekday. Example: a first day on a Wednesday gives 3 through toWeekdayIndex.
     */
    public int getWeekdayIndex(int yr, int mnt, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, mnt);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.YEAR, yr);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        return toWeekdayIndex(dayOfWeek);
    }

    public String getMonthName() {
        switch (month) {
            case 0: return "January";
            case 1: return "February";
            case 2: return "March";
            case 3: return "April";
            case 4: return "May";
            case 5: return "June";
            case 6: return "July";
            case 7: return "August";
            case 8: return "September";
            case 9: return "October";
            case 10: return "November";
            case 11: return "December";
            default: return "";
        }
    }

    public String getBanglaMonthName() {
        switch (month) {
            case 0: return "\u099c\u09be\u09a8\u09c1\u09df\u09be\u09b0\u09bf";
            case 1: return "\u09ab\u09c7\u09ac\u09cd\u09b0\u09c1\u09df\u09be\u09b0\u09bf";
            case 2: return "মার্চ";
            case 3: return "এপ্রিল";
            case 4: return "মে";
            case 5: return "জুন";
            case 6: return "জুলাই";
            case 7: return "আগস্ট";
            case 8: return "সেপ্টেম্বর";
            case 9: return "অক্টোবর";
            case 10: return "নভেম্বর";
            case 11: return "ডিসেম্বর";
            default: return "";
        }
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    /**
     * Gives the Bangla month names at the first and last day, joined by "-"; for April, April 1
     * falls on or before BanglaDate's start day 13, which gives index 3, and April 30 gives index
     * 4.
     */
    public String getBanglaMonthRange() {
        Calendar cal = Calendar.getInstance();
        cal.set(getYear(), getMonth(), 1);
        String start = new BanglaDate(cal).getBanglaMonthName();

        cal.set(getYear(), getMonth(), getDaysInMonth());
        String end = new BanglaDate(cal).getBanglaMonthName();

        return start + "-" + end;
    }

    /**
     * Same two-endpoint method, using ArabicDate month names and this object's Context.
     */
    public String getHijriMonthRange() {
        Calendar cal = Calendar.getInstance();
        cal.set(getYear(), getMonth(), 1);
        String start = new ArabicDate(cal, context).getMonthName();

        cal.set(getYear(), getMonth(), getDaysInMonth());
        String end = new ArabicDate(cal, context).getMonthName();

        return start + "-" + end;
    }

    /**
     * Today's day of month from the device clock, not linked to this object's month or year.
     */
    public String getTodayDate() {
        return String.valueOf(Calendar.getInstance().get(Calendar.DATE));
    }

    public String formatDate(int day) {
        // Example: day 5 of month 2 in 2024 gives "5 March,2024", with no space after the comma.
        return String.valueOf(day) + " " + getMonthName() + "," + String.valueOf(getYear());
    }

    public String formatBanglaDate(int day) {
        String dayStr = String.valueOf(day);
        String yearStr = String.valueOf(getYear());

        // Same layout as formatDate, with the digits of the day and year converted and the Bangla
        // name of the Gregorian month.
        return BanglaDateUtils.toBanglaDigits(dayStr) + " " +
                getBanglaMonthName() + ","
                + BanglaDateUtils.toBanglaDigits(yearStr);
    }

    public String getBanglaDateInfo(int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(getYear(), getMonth(), day);
        return new BanglaDate(cal).getFormattedDate();
    }

    public String getHijriDateInfo(int day, int monthLength) {
        Calendar cal = Calendar.getInstance();
        cal.set(getYear(), getMonth(), day);
        // The date is built from this month and year plus day, and ArabicDate formats it using the
        // stored Context.
        return new ArabicDate(cal, this.context).getFormattedDate();
    }

    /**
     * Gives the same strings as BanglaDate.getWeekdayName for this month, this year and the given
     * day.
     */
    public String getBanglaWeekdayName(int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

        switch (dayOfWeek) {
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor; changing one
        // without the other shifts every field.
        dest.writeInt(slotA);
        dest.writeInt(slotB);
        dest.writeInt(month);
        dest.writeInt(year);
    }

    private int toWeekdayIndex(int dayOfWeek) {
        switch (dayOfWeek) {
            case Calendar.SUNDAY: return 0;
            case Calendar.MONDAY: return 1;
            case Calendar.TUESDAY: return 2;
            case Calendar.WEDNESDAY: return 3;
            case Calendar.THURSDAY: return 4;
            case Calendar.FRIDAY: return 5;
            case Calendar.SATURDAY: return 6;
            // 100 marks a value that is not one of the seven Calendar weekday constants.
            default: return 100;
        }
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<CalendarMonth> CREATOR = new Creator<CalendarMonth>() {
        @Override
        public CalendarMonth createFromParcel(Parcel parcel) {
            return new CalendarMonth(parcel);
        }

        @Override
        public CalendarMonth[] newArray(int size) {
            return new CalendarMonth[size];
        }
    };
}
