package com.jalleno.bangla_calendar.database;

/**
 * Column names of the holiday store that other classes read from its cursors.
 */
public class ColumnNames {

    public static String holidayDetailsBnKey() {
        return HolidayStore.COLUMN_DETAILS;
    }
}
