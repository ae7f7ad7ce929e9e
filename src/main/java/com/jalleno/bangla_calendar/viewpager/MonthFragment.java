package com.jalleno.bangla_calendar.viewpager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalleno.bangla_calendar.CalenderView;
import com.jalleno.bangla_calendar.activity.MainActivity;
import com.jalleno.bangla_calendar.date.ArabicDate;
import com.jalleno.bangla_calendar.date.BanglaDate;
import com.jalleno.bangla_calendar.date.CalendarMonth;
import com.jalleno.bangla_calendar.utility.DateHelper;
import com.bangaliapps.all_time_calendar.R;

import java.util.ArrayList;
import java.util.Calendar;

public class MonthFragment extends Fragment {

    private DateHelper calendarUtils;
    private FragmentActivity activity;
    View rootView;
    private CalendarMonth monthInfo;
    private Context context;
    SharedPreferences prefs;
    private ArrayList<CalenderView> dateCells;
    private int dateStyle = 0;
    //reused to convert the date of each cell
    private Calendar calendar = Calendar.getInstance();

    //Creates the fragment for the given month.
    public static MonthFragment newInstance(CalendarMonth currentMonth) {
        //start a fragment
        MonthFragment monthFragment = new MonthFragment();
        //pass the month to the fragment using a bundle
        Bundle args = new Bundle();
        // putParcelable() allows you to shove pretty much any class in there, as long as it implements Parcelable
        args.putParcelable("key", currentMonth);
        monthFragment.setArguments(args);
        Log.e("MonthFrag", "newInst" + currentMonth.getMonthName()) ;
        return monthFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuilt each time the view is created, so indices 0-34 always point at the cells of the
        // current view and not at ones from an earlier view.
        dateCells = new ArrayList<>();
        rootView = inflater.inflate(R.layout.monthview_frag, container, false);
        Log.e("MonthFrag", "onCreateView rootview inflate");
        activity = getActivity();
        context = rootView.getContext();
        calendarUtils = new DateHelper(activity, context);
        prefs = context.getSharedPreferences("myprefs", Context.MODE_PRIVATE);
        // Defaults to 3, which shows both the Bangla and the Arabic date.
        dateStyle = prefs.getInt("date_style", 3);
        //initialize the date cells
        collectDateCells(rootView);

        //Sets up the day names shown on top
        setupDayHeaders(rootView);

        //Fill in this dates in the grid
        fillCalendar();

        return rootView;

    }

    //is called after the onCreateView method has returned
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);


    }

    private int getDayHeaderId(int dayOfWeek) {
        Log.e("day_id", String.valueOf(dayOfWeek));
        switch (dayOfWeek) {
            case 1: // Sunday

                return R.id.day1;
            case 2: //Monday

                return R.id.day2;
            case 3: //Tuesday

                return R.id.day3;
            case 4: //Wednesday

                return R.id.day4;
            case 5: //Thursday

                return R.id.day5;
            case 6: //Friday

                return R.id.day6;
            case 7: //Saturday

                return R.id.day7;
            default:
                return 0;
        }
    }

    private String getBanglaDayName(int dayOfWeek) {
        Log.e("day_info", String.valueOf(dayOfWeek));
        switch (dayOfWeek) {
            case 1: // Sunday
                return "রবি";
            case 2: //Monday
                return "সোম";
            case 3: //Tuesday
                return "মঙ্গল";
            case 4: //Wednesday
                return "বুধ";
            case 5: //Thursday
                return "বৃহ";
            case 6: //Friday
                return "শুক্র";
            case 7: //Saturday
                return "শনি";
            default:
                return "";
        }
    }


    //Get reference to all 35 cells
    private void collectDateCells(View rootView) {
        // getCellId is 1-based, so cell_1 ends up at list index 0 and cell_35 at index 34. That
        // makes 5 rows of 7.
        for (int i = 1; i <= 35; i++) {
            LinearLayout cell = rootView.findViewById(getCellId(i));
            CalenderView cal = cell.findViewById(R.id.cal);
            //add that to the dateCells array
            dateCells.add(cal);
            Log.e("MonthFrag", "onCreateView Datecell List");


        }
    }

    /* Sets up the day names shown on top
     * Sets up the day header
     */
    private void setupDayHeaders(View rootView) {
        for (int i = 0; i < 7; i++) {  //for each day, set up a TextView the holds the Day of the week name.
            Log.e("day_loop", String.valueOf(i));
            //day starts with day1 (sunday) to day7 (saturday)
            TextView dayOfWeek = rootView.findViewById(getDayHeaderId(i+1));
            dayOfWeek.setText(getBanglaDayName((i + 1)));
            dayOfWeek.setTypeface(MainActivity.hindSiliguriLight);
            dayOfWeek.setTextColor(getResources().getColor(R.color.eng_date));  // set day name text color
            dayOfWeek.setBackgroundColor(getResources().getColor(R.color.colorWhite));  // set day name text background

            // i 5 and 6 are the Friday and Saturday headers, which get the holiday color.
            if (i == 6 || i == 5) {
                //apply holiday text color
                dayOfWeek.setTextColor(getResources().getColor(R.color.eng_date_holiday));

            }


        }

    }

    /**
     * Lays out the month in the 35-cell grid, indexed 0 to 34. For example, with first day index 3
     * and 30 days, neededCells is 33. Days 1-30 go to cells 3-32, next month's 1 and 2 fill cells
     * 33-34, and the previous month's last three days fill cells 2 down to 0.
     */
    private void fillCalendar() {
        int neededCells, startCell = 0;
        try {
            monthInfo = getArguments().getParcelable("key");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (monthInfo != null) {
            //index of the cell where the first day of the month goes
            neededCells = monthInfo.getFirstDayIndex();
            //the value of startCell is also the number of empty days this month will need
            startCell = neededCells;
            //number of days in the month
            neededCells = monthInfo.getDaysInMonth();
            //cells needed up to the last day of the month
            neededCells += startCell;
        } else {
            neededCells = 0;
        }
        //the month fits into the 35 cells
        if (neededCells <= 35) {
            //cellIndex is the cell of each day of the month
            int cellIndex, day = 0, lastCell = 0;
            for (cellIndex = startCell; cellIndex <= neededCells - 1; cellIndex++) {
                day++;  //increases the value of day
                bindCell(cellIndex, day, monthInfo);
                lastCell = cellIndex;
            }
            //Fill in the spaces before this month starts with the days of the previous month
            fillPreviousMonth(0, startCell);
            //Fill in the spaces after the current month ends with the days of next month
            fillNextMonth(lastCell);
        } else if (neededCells > 35) {
            //cellIndex is the cell of each day of the month
            int day = 0, cellIndex;
            for (cellIndex = startCell; cellIndex < 35; cellIndex++) {
                //increases the value of day
                day++;
                bindCell(cellIndex, day, monthInfo);
            }

            //the remaining days wrap around to the first cells
            int wrappedCell;
            // neededCells - 35 days are left after cell 34; they take cells 0 upward. wrappedCell
            // ends one past the last wrapped cell, which is where the previous-month fill must
            // stop.
            for (wrappedCell = 0; wrappedCell < neededCells - 35; wrappedCell++) {
                day++;
                bindCell(wrappedCell, day, monthInfo);
            }
            //Fill in the spaces before this month starts with the days of the previous month
            fillPreviousMonth(wrappedCell, startCell);
            Log.e("MonthFrag", "onViewCreatedafterinflate");
        }
    }

    private void fillNextMonth(int lastCellIndex) {
        CalendarMonth nextMonth;

        // Months are 0-based here, as in Calendar. After 11 comes month 0 of the next year.
        if (monthInfo.getMonth() < 11) {
            nextMonth = new CalendarMonth(monthInfo.getMonth() + 1, monthInfo.getYear(), context);
        } else {
            nextMonth = new CalendarMonth(0, monthInfo.getYear() + 1, context);
        }
        int day = 1;
        // Runs from the cell after the month's last day through cell 34. If the month ends in cell
        // 34, nothing is added.
        for (int cellIndex = lastCellIndex + 1; cellIndex <= 34; cellIndex++) {
            bindCell(cellIndex, day, nextMonth);
            day++;
        }
    }

    /**
     * Fills cells from previousMonthLastCellOffset - 1 down to firstCellIndex with the previous
     * month's days, counting backwards from its last day. For example, offset 3 with a 31-day
     * previous month puts 31, 30, 29 into cells 2, 1, 0.
     */
    private void fillPreviousMonth(int firstCellIndex, int previousMonthLastCellOffset) {
        CalendarMonth previousMonth;
        //before January (0) comes December (11) of the previous year
        if (monthInfo.getMonth() > 0) {
            previousMonth = new CalendarMonth(monthInfo.getMonth() - 1, monthInfo.getYear(), context);
        } else {
            previousMonth = new CalendarMonth(11, monthInfo.getYear() - 1, context);
        }

        int previousMonthDay = previousMonth.getDaysInMonth();
        for (int index = previousMonthLastCellOffset - 1; index >= firstCellIndex; index--) {

            bindCell(index, previousMonthDay, previousMonth);
            previousMonthDay--;
        }
    }

    /**
     * The monthInfo parameter shadows the field. The parameter is the month this cell belongs to,
     * which may be the neighbouring month. this.monthInfo is the month the page shows, and
     * comparing the two decides between event styling and other-month styling.
     */
    private void bindCell(final int cellIndex, final int day, final CalendarMonth monthInfo) {

        final CalenderView cell = dateCells.get(cellIndex);

        // Calendar months are 0-based, matching CalendarMonth.getMonth(). Only year, month and day
        // are set; the time fields keep their earlier values.
        calendar.set(monthInfo.getYear(), monthInfo.getMonth(), day);

        cell.setPadding(0, 0, 0, 0);

        cell.setEnglishDateText(String.valueOf(day));


        String bn_day;
        String bn_month;
        String ar_day;
        String ar_month;

        BanglaDate banglaDate = new BanglaDate(calendar);
        ArabicDate arabicDate = new ArabicDate(calendar, context);

        // dateStyle 0 shows neither extra date, 1 shows only Bangla, 2 shows only Arabic, and 3
        // (the default) shows both.
        if (dateStyle == 0 || dateStyle == 2) {
            cell.setBanglaDateVisibility(false);
        } else {
            bn_day = banglaDate.getBanglaDay();
            cell.setBanglaDateText(bn_day);
            cell.setBanglaDateVisibility(true);
            // get month name to show it on top
            if (bn_day.equals("১")) { //set the month name on top of the month first day of month
                bn_month = banglaDate.getBanglaMonthName();
                cell.setBengaliMonthName(bn_month);
            }
        }

        if (dateStyle == 0 || dateStyle == 1) {
            cell.setArabicDateVisibility(false);
        } else {

            ar_day = arabicDate.getArabicDay();

            cell.setArabicDateText(ar_day);
            cell.setArabicDateVisibility(true);
            if (ar_day.equals("1")) { //set the month name on top of the month first day of month

                ar_month = String.valueOf(arabicDate.getArabicMonth());
                // Splits at the first space. The text before it goes in as the first argument, and
                // everything after it goes in as the second.
                if (ar_month.contains(" ")) {
                    int index = ar_month.indexOf(' ');
                    String year_after_space = ar_month.substring(0, index);
                    ar_month = ar_month.substring(index + 1, (ar_month.length()));
                    cell.setSplitArabicMonthName(year_after_space, ar_month);
                } else {
                    ar_month = String.valueOf(arabicDate.getArabicMonth());
                    cell.setArabicMonthName(ar_month);
                }
            }
        }

        // Resets the shared Calendar to the current moment after the cell's dates are built. The
        // today check below reads it as "now", so this reset must stay between the date
        // conversions and that check. It also gives the next bindCell call a fresh instance to
        // set.
        calendar = Calendar.getInstance();

        //Days of the previous or next month are styled differently
        if (monthInfo.getMonth() == this.monthInfo.getMonth()) {

            //event day check
            if (calendarUtils.isEventDay(day, monthInfo)) {
                cell.setEventDay(true);

                // A first event takes precedence. The second event's date is shown only when there
                // is no first event.
                if (calendarUtils.hasFirstEvent(day, monthInfo)) {
                    // Turns the Arabic line on even when dateStyle hides it, because the event
                    // date is shown in that slot.
                    cell.setArabicDateVisibility(true);


                    String dateString = calendarUtils.formatEventDate(calendarUtils.getFirstEventDate(day, monthInfo));


                    // Only the text before the first space and the next word are shown. Anything
                    // after a second space is dropped. A date string with no space sets no name.
                    if (dateString.contains(" ")) {
                        int spaceBreak = dateString.indexOf(" ");
                        String year_after_space = dateString.substring(0, spaceBreak);
                        String month_day = dateString.substring(spaceBreak + 1, dateString.length());
                        if (!month_day.contains(" ")) {
                            cell.setSplitArabicMonthName(year_after_space, month_day);
                        } else {
                            int spaceBreak2 = month_day.indexOf(" ");
                            String month_after_space = month_day.substring(0, spaceBreak2);
                            cell.setSplitArabicMonthName(year_after_space, month_after_space);
                        }
                    }

                } else if (calendarUtils.hasSecondEvent(day, monthInfo)) {
                    cell.setArabicDateVisibility(true);
                    String dateString = calendarUtils.formatEventDate(calendarUtils.getSecondEventDate(day, monthInfo));


                    if (dateString.contains(" ")) {
                        int spaceBreak = dateString.indexOf(" ");
                        String year_after_space = dateString.substring(0, spaceBreak);
                        String month_day = dateString.substring(spaceBreak + 1, dateString.length());
                        if (!month_day.contains(" ")) {

                            cell.setSplitArabicMonthName(year_after_space, month_day);
                        } else {
                            int spaceBreak2 = month_day.indexOf(" ");

                            String month_after_space = month_day.substring(0, spaceBreak2);
                            cell.setSplitArabicMonthName(year_after_space, month_after_space);
                        }

                    }


                }
            }

        } else cell.setOtherMonthDay(true);

        //Mark if today's date
        if (calendar.get(Calendar.DAY_OF_MONTH) == (day)
                && calendar.get(Calendar.MONTH) == monthInfo.getMonth()
                && calendar.get(Calendar.YEAR) == monthInfo.getYear()

        ) {
            // Today's cell gets a larger English date.
            cell.setEnglishTextSize(26);
            cell.setToday(true);
        }

        // The listener captures this cell's own day and month, so tapping a neighbouring-month
        // cell reports that month.
        cell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                calendarUtils.onDateSelected(day, monthInfo);
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onResume() {
        super.onResume();

        final PagerActivity pagerActivity = (PagerActivity) getActivity();

            // If the activity's loading dialog is still showing, it is dismissed one second later.
            // Any exception from that dismiss is caught and printed.
            if (pagerActivity != null) {
                if (pagerActivity.getLoadingDialog().isShowing()) {

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                pagerActivity.getLoadingDialog().dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    };
                    Handler handler = new Handler();
                    handler.postDelayed(runnable, 1000);


                }
            }

    }



    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }


    /**
     * Maps cell number 1-35 to its view id. Any other number gives 0.
     */
    private int getCellId(int cellIndex) {

        switch (cellIndex) {

            case 1: //row 1

                return R.id.cell_1;

            case 2:

                return R.id.cell_2;

            case 3:

                return R.id.cell_3;

            case 4:

                return R.id.cell_4;

            case 5:

                return R.id.cell_5;

            case 6:

                return R.id.cell_6;

            case 7:

                return R.id.cell_7;

            case 8: //row2

                return R.id.cell_8;

            case 9:

                return R.id.cell_9;

            case 10:

                return R.id.cell_10;

            case 11:

                return R.id.cell_11;

            case 12:

                return R.id.cell_12;

            case 13:

                return R.id.cell_13;

            case 14:

                return R.id.cell_14;

            case 15: //row3

                return R.id.cell_15;

            case 16:

                return R.id.cell_16;

            case 17:

                return R.id.cell_17;

            case 18:

                return R.id.cell_18;

            case 19:

                return R.id.cell_19;

            case 20:

                return R.id.cell_20;

            case 21:

                return R.id.cell_21;

            case 22:

                return R.id.cell_22;

            case 23:

                return R.id.cell_23;

            case 24:

                return R.id.cell_24;

            case 25:

                return R.id.cell_25;

            case 26:

                return R.id.cell_26;
            case 27:

                return R.id.cell_27;
            case 28:

                return R.id.cell_28;
            case 29:

                return R.id.cell_29;
            case 30:

                return R.id.cell_30;
            case 31:

                return R.id.cell_31;
            case 32:

                return R.id.cell_32;
            case 33:

                return R.id.cell_33;
            case 34:

                return R.id.cell_34;
            case 35:

                return R.id.cell_35;

            default:
                return 0;

        }


    }
}
