/*
 * Shows months as pages of a ViewPager whose position maps to a month by arithmetic alone.
 * getMonthAt turns a position into a CalendarMonth for both the page fragments and the title. The
 * page-change listener keeps the title in step as the user swipes. A loading dialog opens before
 * the pager is set up and is handed out through getLoadingDialog.
 */
package com.jalleno.bangla_calendar.viewpager;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.jalleno.bangla_calendar.date.CalendarMonth;
import com.bangaliapps.all_time_calendar.R;

import java.util.Calendar;

/**
 * The month calendar: one MonthFragment page a month from January 1900 on, opening at the current
 * month, with the page's month, Bangla months and Hijri months shown above it.
 */
public class PagerActivity extends FragmentActivity {
    private static final int FIRST_YEAR = 1900;
    /**
     * 300 years of pages, January 1900 through December 2199.
     */
    private static final int MONTH_COUNT = 300 * 12;
    private ProgressDialog loadingDialog;
    private TextView monthTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);
        // Shown while the pages load; the shown MonthFragment dismisses it on resume.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("লোড হচ্ছে...");
        loadingDialog.show();

        monthTitle = findViewById(R.id.month_title);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return MonthFragment.newInstance(getMonthAt(position));
            }

            @Override
            public int getCount() {
                return MONTH_COUNT;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showMonth(getMonthAt(position));
            }
        });
        Calendar now = Calendar.getInstance();
        // Position of the current month: for August 2025 it is (2025 - 1900) * 12 + 7 = 1507.
        int current = (now.get(Calendar.YEAR) - FIRST_YEAR) * 12 + now.get(Calendar.MONTH);
        // false jumps straight to the page without scrolling through the pages in between.
        pager.setCurrentItem(current, false);
        // Sets the title for the first page directly instead of leaving it to the page-change
        // listener.
        showMonth(getMonthAt(current));
    }

    private CalendarMonth getMonthAt(int position) {
        // Reverses the position formula: 1507 gives month 1507 % 12 = 7 and year 1900 + 1507 / 12
        // = 2025.
        return new CalendarMonth(position % 12, FIRST_YEAR + position / 12, this);
    }

    private void showMonth(CalendarMonth month) {
        monthTitle.setText(month.getMonthName() + " " + month.getYear() + "\n"
                + month.getBanglaMonthRange() + " | " + month.getHijriMonthRange());
    }

    public ProgressDialog getLoadingDialog() {
        return loadingDialog;
    }
}
