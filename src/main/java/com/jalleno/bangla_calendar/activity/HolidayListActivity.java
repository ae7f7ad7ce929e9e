/*
 * Lists every holiday of the current calendar year from HolidayStore in a vertical RecyclerView
 * through HolidayAdapter. When the holiday notification opens the screen, the "from_noti_tag"
 * extra is used as a list position to scroll to.
 */
package com.jalleno.bangla_calendar.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jalleno.bangla_calendar.adapter.HolidayAdapter;
import com.jalleno.bangla_calendar.database.HolidayStore;
import com.bangaliapps.all_time_calendar.R;

import java.util.Calendar;

public class HolidayListActivity extends AppCompatActivity {
    private HolidayStore database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holiday_list);
        database = new HolidayStore();
        database.open(this);

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        RecyclerView rv = findViewById(R.id.holidaylistView);
        HolidayAdapter adapter = new HolidayAdapter(this, this,
                database.getHolidaysForYear(Calendar.getInstance().get(Calendar.YEAR)));
        adapter.notifyDataSetChanged();
        adapter.setHasStableIds(true);

        rv.setLayoutManager(manager);
        rv.setAdapter(adapter);

        boolean fromNoti = getIntent().getBooleanExtra("from_noti", false);

        if(fromNoti){
            try{
                // Defaults to 0, the top of the list, when the extra is absent. The receiver sends
                // -1 if its own alarm carried no tag.
                int notiPosition = getIntent().getIntExtra("from_noti_tag", 0);
                // Puts the target row 20 pixels below the top edge of the list instead of flush
                // against it.
                manager.scrollToPositionWithOffset(notiPosition, 20);
            }catch (Exception e){

            }
        }
    }
}
