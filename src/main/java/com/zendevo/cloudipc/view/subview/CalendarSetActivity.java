/*
 * Shows one month at a time in a GridView whose DayAdapter reads the month Calendar directly, so a
 * page turn only changes month and calls notifyDataSetChanged. Each day cell checks
 * AppContext.currentCamera's record dates and marks a match with setActivated. A tap on a real day
 * closes the screen with that day's time in ms.
 */
package com.zendevo.cloudipc.view.subview;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

// Picks a date for the cloud playback: a month of days, those the current camera has records of
// marked; a tap returns the day (result code 1, Constants.EXTRA_SELECTED_DATE in ms).
public class CalendarSetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sunday first, matching the offset counted from Calendar.SUNDAY in DayAdapter.
     */
    private static final String[] WEEK = { "S", "M", "T", "W", "T", "F", "S" };

    /**
     * Always the 1st of the shown month, keeping the time of day at which the screen opened, so
     * the returned date carries that time too; adding months from the 1st never clamps the day.
     */
    private final Calendar month = Calendar.getInstance();
    private TextView monthText;
    private DayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_set);
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.cloud_choose_date);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        findViewById(R.id.btn_prev_month).setOnClickListener(this);
        findViewById(R.id.btn_next_month).setOnClickListener(this);
        monthText = (TextView) findViewById(R.id.tv_calendar_month);
        // Day 1 makes DAY_OF_WEEK the month's first weekday, which the adapter's offset depends
        // on.
        month.set(Calendar.DAY_OF_MONTH, 1);
        adapter = new DayAdapter();
        GridView days = (GridView) findViewById(R.id.gv_calendar);
        days.setAdapter(adapter);
        days.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int day = adapter.dayAt(position);
                // Header and blank cells give 0 and are skipped; isEnabled already keeps them from
                // being tapped.
                if (day > 0) {
                    Calendar date = (Calendar) month.clone();
                    date.set(Calendar.DAY_OF_MONTH, day);
                    setResult(1, new Intent().putExtra(Constants.EXTRA_SELECTED_DATE, date.getTimeInMillis()));
                    finish();
                }
            }
        });
        showMonth();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_navigate_left:
                finish();
                break;
            case R.id.btn_prev_month:
                month.add(Calendar.MONTH, -1);
                showMonth();
                break;
            case R.id.btn_next_month:
                month.add(Calendar.MONTH, 1);
                showMonth();
                break;
        }
    }

    private void showMonth() {
        // Year and month as digits; Locale.US keeps the digits ASCII.
        monthText.setText(new SimpleDateFormat("yyyy-MM", Locale.US).format(month.getTime()));
        adapter.notifyDataSetChanged();
    }

    // the week's initials, blanks up to the month's first weekday, then the days
    private class DayAdapter extends BaseAdapter {

        int dayAt(int position) {
            // Position minus the 7 header cells minus the blanks before day 1, plus 1: for a month
            // starting on Wednesday (DAY_OF_WEEK 4, 3 blanks), position 10 gives 1 and position 8
            // gives -1, so 0.
            int day = position - WEEK.length - (month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY) + 1;
            return day >= 1 && day <= month.getActualMaximum(Calendar.DAY_OF_MONTH) ? day : 0;
        }

        @Override
        public int getCount() {
            // Headers plus blanks plus days: 7 + 3 + 31 = 41 for a 31-day month starting on
            // Wednesday, so the grid ends on the month's last day.
            return WEEK.length + month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY
                    + month.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        @Override
        public Object getItem(int position) {
            return dayAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return dayAt(position) > 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A reused cell may have been a header, a blank or a day, so every property is set
            // again below.
            TextView cell = convertView != null ? (TextView) convertView : new TextView(CalendarSetActivity.this);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 12, 0, 12);
            cell.setBackgroundResource(R.drawable.calendar_day);
            int day = dayAt(position);
            if (position < WEEK.length) {
                cell.setText(WEEK[position]);
                cell.setActivated(false);
            } else if (day == 0) {
                cell.setText("");
                cell.setActivated(false);
            } else {
                Calendar date = (Calendar) month.clone();
                date.set(Calendar.DAY_OF_MONTH, day);
                List<String> recorded = AppContext.currentCamera == null ? null
                        : AppContext.currentCamera.getRecordTimePoints();
                cell.setText(String.valueOf(day));
                // A day is marked when its "yyyy-MM-dd" text is in getRecordTimePoints; without a
                // current camera no day is marked. The list is fetched again for every cell drawn.
                cell.setActivated(recorded != null && recorded.contains(TimeUtils.formatDate(date.getTimeInMillis())));
            }
            return cell;
        }
    }
}
