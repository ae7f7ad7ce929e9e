/*
 * Drives PagerActivity under Robolectric. The first test checks that the title shows the current
 * month, that the loading dialog is gone after a second, that exactly one cell is marked as today,
 * and that paging on updates the title. The second test seeds a holiday, adds a March 2024 month
 * fragment, and checks the wrapped 35-cell grid, greyed days from the neighbouring month, Bangla
 * and Hijri day texts, holiday colours and the details dialog. The helpers find cells by their
 * cell_N resource names.
 */
package com.jalleno.bangla_calendar.viewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bangaliapps.all_time_calendar.R;
import com.jalleno.bangla_calendar.CalenderView;
import com.jalleno.bangla_calendar.TestHolidays;
import com.jalleno.bangla_calendar.date.ArabicDate;
import com.jalleno.bangla_calendar.date.BanglaDate;
import com.jalleno.bangla_calendar.date.CalendarMonth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PagerActivityTest {

    @Test
    public void opensAtThisMonthMarksTodayAndSwipesAMonth() {
        PagerActivity activity = Robolectric.buildActivity(PagerActivity.class).setup().get();
        Calendar now = Calendar.getInstance();
        CalendarMonth month = new CalendarMonth(now.get(Calendar.MONTH), now.get(Calendar.YEAR), activity);
        assertTrue(title(activity).startsWith(month.getMonthName() + " " + month.getYear() + "\n"));
        assertTrue(activity.getLoadingDialog().isShowing());
        // Advancing the main looper's clock by one second runs delayed tasks due within that time;
        // the dialog must be hidden after them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.getLoadingDialog().isShowing());

        int todayCells = 0;
        // The fragment manager can hold neighbouring pages too. The month check in the loop
        // condition skips every page except the current month's.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            CalendarMonth shown = page.getArguments().getParcelable("key");
            for (int i = 0; shown.getMonth() == month.getMonth() && i < 35; i++) {
                CalenderView cell = cell(page.getView(), i);
                // Today is the cell whose background is a ColorDrawable in light_grey; cells with
                // other backgrounds fail the instanceof check.
                if (cell.getBackground() instanceof ColorDrawable
                        && ((ColorDrawable) cell.getBackground()).getColor() == color(cell, R.color.light_grey)) {
                    assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), text(cell, R.id.english_date));
                    todayCells++;
                }
            }
        }
        // A count other than 1 would mean no cell was marked, several were, or the month's page
        // was held twice.
        assertEquals(1, todayCells);

        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        // For December (11), (11 + 1) % 12 gives 0, January, and 12 / 12 adds one to the year; for
        // other months the division adds 0.
        CalendarMonth next = new CalendarMonth((month.getMonth() + 1) % 12, month.getYear() + (month.getMonth() + 1) / 12, activity);
        assertTrue(title(activity).startsWith(next.getMonthName() + " " + next.getYear() + "\n"));
    }

    @Test
    public void gridWrapsALongMonthAndMarksItsHolidays() throws Exception {
        // Months here are 1-based: 3 is March, which the dialog title "26 March,2024" below
        // confirms.
        TestHolidays.store(new Object[]{2024, 3, 26, "স্বাধীনতা ও জাতীয় দিবস"});
        PagerActivity activity = Robolectric.buildActivity(PagerActivity.class).setup().get();
        // March 2024 starts on a Friday and needs 36 cells: its 31st wraps to the first cell.
        MonthFragment march = MonthFragment.newInstance(new CalendarMonth(Calendar.MARCH, 2024, activity));
        // commitNow attaches the fragment synchronously, so getView() is already non-null on the
        // next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, march).commitNow();
        View grid = march.getView();
        // March starts at index 5 and has 31 days, so it needs 36 cells. Day 31 wraps to index 0,
        // indices 1 to 4 hold 26 to 29 February, and index 5 + k holds day k + 1, so index 34 is
        // day 30.
        assertEquals("31", text(cell(grid, 0), R.id.english_date));
        assertEquals("26", text(cell(grid, 1), R.id.english_date));
        assertEquals("29", text(cell(grid, 4), R.id.english_date));
        assertEquals(color(grid, R.color.grey), ((TextView) cell(grid, 4).findViewById(R.id.english_date)).getCurrentTextColor());
        assertEquals("1", text(cell(grid, 5), R.id.english_date));
        assertEquals("30", text(cell(grid, 34), R.id.english_date));
        Calendar first = Calendar.getInstance();
        first.set(2024, Calendar.MARCH, 1);
        assertEquals(new BanglaDate(first).getBanglaDay(), text(cell(grid, 5), R.id.bangla_date));
        assertEquals(new ArabicDate(first, activity).getArabicDay(), text(cell(grid, 5), R.id.arabic_date));
        // The sixth header is Friday when columns start on Sunday, matching index 5 for 1 March;
        // it alone takes the holiday colour here.
        assertEquals(color(grid, R.color.eng_date_holiday), ((TextView) grid.findViewById(R.id.day6)).getCurrentTextColor());
        assertEquals(color(grid, R.color.eng_date), ((TextView) grid.findViewById(R.id.day1)).getCurrentTextColor());

        // 26 March sits at index 5 + 25 = 30.
        CalenderView holiday = cell(grid, 30);
        assertEquals(color(grid, R.color.eng_date_holiday), ((TextView) holiday.findViewById(R.id.english_date)).getCurrentTextColor());
        // On a holiday cell, this field shows the title's first two words on two lines.
        assertEquals("স্বাধীনতা\nও", text(holiday, R.id.arabic_month));
        holiday.performClick();
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("26 March,2024", shadowOf(details).getTitle().toString());
        // 26 March 2024 was a Tuesday. The message ends with the weekday and the full holiday
        // title.
        assertTrue(shadowOf(details).getMessage().toString().endsWith("মঙ্গলবার\nস্বাধীনতা ও জাতীয় দিবস"));
    }

    private static CalenderView cell(View grid, int index) {
        // Cells are looked up by name at runtime. The resource names are 1-based (cell_1 to
        // cell_35), so the 0-based index is shifted by one.
        int id = grid.getResources().getIdentifier("cell_" + (index + 1), "id", "com.bangaliapps.all_time_calendar");
        return grid.findViewById(id).findViewById(R.id.cal);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int color(View view, int id) {
        return view.getResources().getColor(id);
    }

    private static String title(PagerActivity activity) {
        return ((TextView) activity.findViewById(R.id.month_title)).getText().toString();
    }
}
