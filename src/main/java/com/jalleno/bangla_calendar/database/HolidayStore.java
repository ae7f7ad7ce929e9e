/*
 * Keeps holidays in a single SQLite table and answers the calendar's queries on it. open must run
 * first, since every other method uses the database it sets, and close ends it. insertHolidays
 * loads a JSON array, such as the bundled file or a server reply, in one transaction. The query
 * methods give rows back in one of two forms: DayEvent lists built by readEvents, which closes its
 * cursor, or raw cursors that the caller must close.
 */
package com.jalleno.bangla_calendar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalleno.bangla_calendar.date.DayEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The holidays, stored in SQLite. A row holds the Bengali title, day, month (1-12), year and
 * Bengali details; the bundled res/raw/holidays file and the holiday server give the same fields
 * as a JSON array of objects.
 */
public class HolidayStore {
    /**
     * Shared with ColumnNames, so readers of raw cursors find the details column under the same
     * name that was used when inserting.
     */
    static final String COLUMN_DETAILS = "details";
    private static final String TABLE = "holidays";
    /**
     * Each key is read from a JSON entry and stored in the column of the same name, so these keys
     * and the table's columns must stay in step.
     */
    private static final String[] JSON_FIELDS = {"title", "day", "month", "year", COLUMN_DETAILS};

    private SQLiteDatabase db;

    public void open(Context context) {
        // Version 1 with an empty onUpgrade: raising the version would leave the existing table as
        // it is.
        db = new SQLiteOpenHelper(context, "holidays.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " title TEXT, day INTEGER, month INTEGER, year INTEGER, " + COLUMN_DETAILS + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public void close() {
        db.close();
    }

    /** This year's holidays by month, then day. */
    public ArrayList<DayEvent> getHolidaysForYear(int year) {
        return readEvents(db.query(TABLE, null, "year = ?", new String[]{String.valueOf(year)},
                null, null, "month, day, id"));
    }

    public List<DayEvent> getHolidaysOn(Calendar day) {
        // Calendar months run 0-11 but rows store 1-12, hence the + 1: 26 March gives day "26" and
        // month "3". Several holidays on one day come back in insertion order through id.
        return readEvents(db.query(TABLE, null, "day = ? AND month = ? AND year = ?",
                new String[]{String.valueOf(day.get(Calendar.DAY_OF_MONTH)),
                        String.valueOf(day.get(Calendar.MONTH) + 1), String.valueOf(day.get(Calendar.YEAR))},
                null, null, "id"));
    }

    public Cursor queryAllBanglaHolidays() {
        return db.query(TABLE, null, null, null, null, null, "year, month, day, id");
    }

    /** The holidays on a day of a month (1-12), in any year. */
    public Cursor queryBanglaHolidays(int day, int month) {
        return db.query(TABLE, null, "day = ? AND month = ?",
                new String[]{String.valueOf(day), String.valueOf(month)}, null, null, "year, id");
    }

    public void clearHolidays() {
        // Removes every row. With AUTOINCREMENT the ids of new rows keep growing rather than
        // starting again.
        db.delete(TABLE, null, null);
    }

    /** Adds every holiday of the array; an entry that lacks a field is skipped. */
    public void insertHolidays(JSONArray holidays) {
        db.beginTransaction();
        try {
            // A JSON error is caught for each entry on its own, so one bad entry does not end the
            // transaction and the rest are still committed.
            for (int i = 0; i < holidays.length(); i++) {
                try {
                    JSONObject holiday = holidays.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    for (String field : JSON_FIELDS) {
                        // getString also turns numeric JSON values into text, so day, month and
                        // year may arrive as numbers or strings. The INTEGER columns store numeric
                        // text as integers.
                        values.put(field, holiday.getString(field));
                    }
                    // The table has no unique constraint, so loading the same array twice stores
                    // every holiday twice.
                    db.insert(TABLE, null, values);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful, as when an insert throws, endTransaction rolls
            // back every insert of this call.
            db.endTransaction();
        }
    }

    private ArrayList<DayEvent> readEvents(Cursor cursor) {
        ArrayList<DayEvent> events = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Columns are found by name, so the query's column order does not matter. The day is
            // read as a String and the month as an int.
            events.add(new DayEvent(cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("title")),
                    cursor.getString(cursor.getColumnIndexOrThrow("day")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("month"))));
        }
        cursor.close();
        return events;
    }
}
