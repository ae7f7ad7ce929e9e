package com.jalleno.bangla_calendar;

import com.jalleno.bangla_calendar.database.HolidayStore;
import com.jalleno.bangla_calendar.utility.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Test data: holidays in the shape of res/raw/holidays. */
public class TestHolidays {

    /** Each row: year, month (1-12), day, title; the details are "details of " + title. */
    public static JSONArray json(Object[]... rows) throws JSONException {
        JSONArray array = new JSONArray();
        for (Object[] row : rows) {
            array.put(new JSONObject().put("year", row[0]).put("month", row[1]).put("day", row[2])
                    .put("title", row[3]).put("details", "details of " + row[3]));
        }
        return array;
    }

    public static HolidayStore store(Object[]... rows) throws JSONException {
        HolidayStore store = new HolidayStore();
        store.open(MyApplication.getContext());
        store.insertHolidays(json(rows));
        return store;
    }
}
