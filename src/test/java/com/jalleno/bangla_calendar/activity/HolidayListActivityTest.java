/*
 * Robolectric tests of HolidayListActivity. The list must show only the current year's holidays in
 * date order with alternating row backgrounds, and a tapped row must open a details dialog. An
 * intent from a holiday notification must scroll the list to the tagged row.
 */
package com.jalleno.bangla_calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bangaliapps.all_time_calendar.R;
import com.jalleno.bangla_calendar.TestHolidays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HolidayListActivityTest {
    private final int year = Calendar.getInstance().get(Calendar.YEAR);

    @Test
    public void listsThisYearsHolidaysStripedAndOpensADaysDetails() throws Exception {
        // Rows are stored out of order and include one from last year, which checks both the year
        // filter and the sort by month, then day.
        TestHolidays.store(new Object[]{year, 3, 26, "স্বাধীনতা দিবস"}, new Object[]{year, 2, 21, "শহীদ দিবস"},
                new Object[]{year - 1, 1, 1, "গত বছর"});
        HolidayListActivity activity = Robolectric.buildActivity(HolidayListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.holidaylistView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("শহীদ দিবস", ((TextView) list.getChildAt(0).findViewById(R.id.holidayName)).getText());
        // The date shows as day, comma, month in Bengali digits: 21 February gives "২১, ২".
        assertEquals("২১, ২", ((TextView) list.getChildAt(0).findViewById(R.id.holidayDate)).getText().toString());
        int lightGrey = activity.getResources().getColor(R.color.light_grey);
        // Even rows keep their default background, while odd rows get light grey.
        assertTrue(!(list.getChildAt(0).getBackground() instanceof ColorDrawable));
        assertEquals(lightGrey, ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());

        list.getChildAt(1).performClick();
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog title uses the English month name, with no space before the year.
        assertEquals("26 March," + year, shadowOf(details).getTitle().toString());
        assertTrue(shadowOf(details).getMessage().toString().endsWith("স্বাধীনতা দিবস"));
    }

    @Test
    public void fromTheNotificationScrollsToItsHoliday() throws Exception {
        Object[][] rows = new Object[40][];
        for (int i = 0; i < rows.length; i++) {
            // These are days 1-28 of January, then of February: i = 30 gives month 2, day 3.
            // Because the list is sorted by month then day, row i sits at list position i.
            rows[i] = new Object[]{year, 1 + i / 28, 1 + i % 28, "ছুটি " + i};
        }
        TestHolidays.store(rows);
        Intent fromNotification = new Intent(RuntimeEnvironment.getApplication(), HolidayListActivity.class)
                .putExtra("from_noti", true).putExtra("from_noti_tag", 30);
        HolidayListActivity activity = Robolectric.buildActivity(HolidayListActivity.class, fromNotification).setup().get();
        RecyclerView list = activity.findViewById(R.id.holidaylistView);
        assertEquals(30, ((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
    }
}
