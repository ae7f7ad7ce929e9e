/*
 * Binds a list of DayEvent holidays to rows that show the title and formatted date, with odd rows
 * shaded grey. Tapping a row passes the holiday's day number and a CalendarMonth built from its
 * month to DateHelper.showDayDetails. The list passed to the constructor is the one read on every
 * call to getItemCount and onBindViewHolder.
 */
package com.jalleno.bangla_calendar.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalleno.bangla_calendar.date.CalendarMonth;
import com.jalleno.bangla_calendar.date.DayEvent;
import com.jalleno.bangla_calendar.utility.DateHelper;
import com.bangaliapps.all_time_calendar.R;

import java.util.Calendar;
import java.util.List;

public class HolidayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private Activity activity;
    private List<DayEvent> holidays;

    /**
     * The activity and context are kept separately because both go to DateHelper, while the
     * context alone inflates rows and reads colours.
     */
    public HolidayAdapter( Activity activity, Context context, List<DayEvent> holidays){
        this.context = context;
        this.activity = activity;
        this.holidays = holidays;
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it identifies a slot in the list and not a particular
        // holiday.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder built for one position is never
        // rebound at another. Because of that, the grey set on odd rows is never carried over to
        // an even row, even though it is never reset.
        return position;
    }

    @Override
    public int getItemCount() {
        return holidays.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(R.layout.single_holiday_item, parent, false);
        HolidayViewHolder viewHolder = new HolidayViewHolder(row);
        Log.e("onCreate", "in");
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        // Declared final so the click listener below can capture the holiday for this row.
        final DayEvent holiday = holidays.get(position);

        HolidayViewHolder viewHolder = (HolidayViewHolder) holder;
        viewHolder.holidayName.setText(holiday.getTitle());
        viewHolder.holidayDate.setText(holiday.getFormattedDate());

        // Positions 1, 3, 5 and so on are shaded, so the first row keeps the layout's own
        // background.
        if (position%2!=0) {
            viewHolder.itemBackground.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
        }

        viewHolder.itemBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateHelper help = new DateHelper(activity, context);
                // The month (1-12) becomes CalendarMonth's 0-based month. The year is always the
                // current one, whatever year the holiday list holds.
                CalendarMonth holidayMonth = new CalendarMonth(holiday.getMonth()-1,
                        Calendar.getInstance().get(Calendar.YEAR), context);
                help.showDayDetails(holiday.getDateNumber(), holidayMonth);
            }
        });
        Log.e("onBind", "in");
    }

    /**
     * Looks up the two text views and the clickable background once per inflated row.
     */
    public class HolidayViewHolder extends RecyclerView.ViewHolder{
        TextView holidayName, holidayDate;
        RelativeLayout itemBackground;

        HolidayViewHolder(View itemView) {
            super(itemView);
            holidayName = itemView.findViewById(R.id.holidayName);
            holidayDate = itemView.findViewById(R.id.holidayDate);
            itemBackground = itemView.findViewById(R.id.holiday_item_background);
            Log.e("viewholder", "in");
        }
    }
}
