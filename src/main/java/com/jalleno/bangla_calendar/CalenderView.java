package com.jalleno.bangla_calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bangaliapps.all_time_calendar.R;

/**
 * One cell of the month grid: the English day, the Bangla and Hijri days under it, and the Bangla
 * and Hijri month names on a month's first day (or the day's event text in the Hijri slot).
 */
public class CalenderView extends LinearLayout {
    private TextView englishDate, banglaDate, arabicDate, banglaMonth, arabicMonth;

    public CalenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.calender_view, this, true);
        englishDate = findViewById(R.id.english_date);
        banglaDate = findViewById(R.id.bangla_date);
        arabicDate = findViewById(R.id.arabic_date);
        banglaMonth = findViewById(R.id.bangla_month);
        arabicMonth = findViewById(R.id.arabic_month);
        setTextColor(R.color.eng_date);
    }

    public void setEnglishDateText(String text) {
        englishDate.setText(text);
    }

    public void setBanglaDateText(String text) {
        banglaDate.setText(text);
    }

    public void setArabicDateText(String text) {
        arabicDate.setText(text);
    }

    public void setBengaliMonthName(String name) {
        banglaMonth.setText(name);
        banglaMonth.setVisibility(VISIBLE);
    }

    public void setArabicMonthName(String name) {
        arabicMonth.setText(name);
        arabicMonth.setVisibility(VISIBLE);
    }

    /** Shows a name in two lines, first over second. */
    public void setSplitArabicMonthName(String first, String second) {
        setArabicMonthName(first + "\n" + second);
    }

    public void setBanglaDateVisibility(boolean visible) {
        banglaDate.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setArabicDateVisibility(boolean visible) {
        arabicDate.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setEnglishTextSize(int size) {
        englishDate.setTextSize(size);
    }

    /** A holiday: its texts in the holiday colour. */
    public void setEventDay(boolean eventDay) {
        setTextColor(eventDay ? R.color.eng_date_holiday : R.color.eng_date);
    }

    /** A day of the previous or next month: its texts in grey. */
    public void setOtherMonthDay(boolean otherMonth) {
        setTextColor(otherMonth ? R.color.grey : R.color.eng_date);
    }

    /** Today: the cell gets the light grey background. */
    public void setToday(boolean today) {
        setBackgroundColor(getResources().getColor(today ? R.color.light_grey : R.color.colorWhite));
    }

    private void setTextColor(int colorId) {
        int color = getResources().getColor(colorId);
        for (TextView text : new TextView[]{englishDate, banglaDate, arabicDate, banglaMonth, arabicMonth}) {
            text.setTextColor(color);
        }
    }
}
