package com.jalleno.bangla_calendar.date;

import com.jalleno.bangla_calendar.utility.BanglaDateUtils;

import java.util.Comparator;

public class DayEvent {

    private int eventId;
    private String title;
    private String dateString;
    private int dayOfMonth;

    public DayEvent(int eventId, String title, String dateString, int dayOfMonth) {
        this.eventId = eventId;
        this.title = title;
        this.dateString = dateString;
        this.dayOfMonth = dayOfMonth;
    }

    public String getTitle() {
        return title;
    }

    public String getDateString() {
        return dateString;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public int getZeroBasedDay() {
        return dayOfMonth - 1;
    }

    public String getFormattedDate() {
        String banglaNumbers = BanglaDateUtils.toBanglaDigits(dateString);
        String banglaDay = BanglaDateUtils.toBanglaDigits(dayOfMonth);
        return banglaNumbers + ", " + banglaDay;
    }

    public int getDateNumber() {
        return Integer.parseInt(dateString);
    }

    public static Comparator<DayEvent> dateComparator = new Comparator<DayEvent>() {

        @Override
        public int compare(DayEvent d1, DayEvent d2) {
            // Order by day of month, then by the parsed date number
            if (d1.dayOfMonth != d2.dayOfMonth) {
                return d1.dayOfMonth - d2.dayOfMonth;
            }
            return d1.getDateNumber() - d2.getDateNumber();
        }
    };
}
