/*
 * Holds one calendar event: an id, a title, the day of month as text and a month number that
 * getZeroBasedMonth treats as 1-based. dateComparator sorts events by month and then by day.
 */
package com.jalleno.bangla_calendar.date;

import com.jalleno.bangla_calendar.utility.BanglaDateUtils;

import java.util.Comparator;

public class DayEvent {

    private int eventId;
    private String title;
    private String dateString;
    private int month;

    public DayEvent(int eventId, String title, String dateString, int month) {
        this.eventId = eventId;
        this.title = title;
        this.dateString = dateString;
        this.month = month;
    }

    public String getTitle() {
        return title;
    }

    public String getDateString() {
        return dateString;
    }

    public int getMonth() {
        return month;
    }

    public int getZeroBasedMonth() {
        return month - 1;
    }

    public String getFormattedDate() {
        String banglaDay = BanglaDateUtils.toBanglaDigits(dateString);
        // The month goes through the int overload of toBanglaDigits, giving the form "day, month".
        String banglaMonth = BanglaDateUtils.toBanglaDigits(month);
        return banglaDay + ", " + banglaMonth;
    }

    public int getDateNumber() {
        // Throws NumberFormatException when dateString is not a plain integer, and the comparator
        // passes that exception on.
        return Integer.parseInt(dateString);
    }

    public static Comparator<DayEvent> dateComparator = new Comparator<DayEvent>() {

        @Override
        public int compare(DayEvent d1, DayEvent d2) {
            // Order by month, then by the parsed date number
            if (d1.month != d2.month) {
                // Plain subtraction is enough because month and day values are small.
                return d1.month - d2.month;
            }
            return d1.getDateNumber() - d2.getDateNumber();
        }
    };
}
