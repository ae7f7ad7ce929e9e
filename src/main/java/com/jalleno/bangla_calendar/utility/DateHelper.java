/*
 * Answers the month grid's questions about one day from the holiday store and shows a dialog for a
 * tapped day. The constructor opens the store, which then serves every later call. Each query
 * method goes through getEvents, which runs a fresh database query on every call.
 */
package com.jalleno.bangla_calendar.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.jalleno.bangla_calendar.database.HolidayStore;
import com.jalleno.bangla_calendar.date.CalendarMonth;
import com.jalleno.bangla_calendar.date.DayEvent;

import java.util.Calendar;
import java.util.List;

/**
 * The stored holidays of a day of the month grid, and the dialog with that day's details.
 */
public class DateHelper {
    private Activity activity;
    private HolidayStore store;

    public DateHelper(Activity activity, Context context) {
        this.activity = activity;
        store = new HolidayStore();
        store.open(context);
    }

    private List<DayEvent> getEvents(int day, CalendarMonth month) {
        Calendar calendar = Calendar.getInstance();
        // The month from CalendarMonth is passed as Calendar's zero-based month, and getHolidaysOn
        // adds one to match the stored 1-12 month. The time fields keep the current time, which
        // the query ignores.
        calendar.set(month.getYear(), month.getMonth(), day);
        return store.getHolidaysOn(calendar);
    }

    public boolean isEventDay(int day, CalendarMonth month) {
        return !getEvents(day, month).isEmpty();
    }

    /**
     * Gives the same answer as isEventDay.
     */
    public boolean hasFirstEvent(int day, CalendarMonth month) {
        return getEvents(day, month).size() > 0;
    }

    /**
     * Throws when the day has no holiday, so check hasFirstEvent first. Events are ordered by row
     * id, so the first one is the one stored first.
     */
    public DayEvent getFirstEventDate(int day, CalendarMonth month) {
        return getEvents(day, month).get(0);
    }

    public boolean hasSecondEvent(int day, CalendarMonth month) {
        return getEvents(day, month).size() > 1;
    }

    /**
     * Index 1 exists only when hasSecondEvent is true.
     */
    public DayEvent getSecondEventDate(int day, CalendarMonth month) {
        return getEvents(day, month).get(1);
    }

    /** The text a grid cell shows for the event: its title. */
    public String formatEventDate(DayEvent event) {
        return event.getTitle();
    }

    public void onDateSelected(int day, CalendarMonth month) {
        showDayDetails(day, month);
    }

    /** A dialog with the day's Gregorian, Bangla and Hijri dates, its weekday and its holidays. */
    public void showDayDetails(int day, CalendarMonth month) {
        StringBuilder details = new StringBuilder()
                .append(month.formatBanglaDate(day)).append("\n")
                .append(month.getBanglaDateInfo(day)).append(" বঙ্গাব্দ\n")
                .append(month.getHijriDateInfo(day, month.getDaysInMonth())).append("\n")
                .append(month.getBanglaWeekdayName(day));
        // Holidays follow the weekday line, one per line, in stored order.
        for (DayEvent event : getEvents(day, month)) {
            details.append("\n").append(event.getTitle());
        }
        new AlertDialog.Builder(activity)
                .setTitle(month.formatDate(day))
                .setMessage(details.toString())
                .setPositiveButton("ঠিক আছে", null)
                .show();
    }
}
