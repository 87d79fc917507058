/*
 * Keeps one clamped second-of-day value that dragging, the playback and callers all change through
 * setValue. setCloudVideoMap turns CloudRecord start and end epoch seconds into sorted {start,
 * end} pairs in the phone's time zone, which onDraw places relative to the value at the centre.
 * Touch moves the value by the drag distance scaled to one hour per width and tells the listener
 * when the drag starts, ends or is cancelled.
 */
package com.zendevo.cloudipc.view.selfdefineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.model.CloudRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

// A day's time line: its value is the second of the day under the cursor in the middle, one hour
// spans the width, the day's records are drawn as bars, and dragging it moves the value and tells the
// listener where the drag started and ended. Its content description names the records drawn.
public class TimeLineView extends View {

    public interface TimeLineListener {
        void onSeekStart(long timeValue);

        void onTimelineStopped();

        void onSeekFinished(long timeValue);
    }

    /**
     * DAY is the seconds in a day; SPAN is the seconds across the view's width.
     */
    private static final int DAY = 24 * 3600;
    private static final int SPAN = 3600;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint recordPaint = new Paint();
    private final Paint cursorPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TimeLineListener listener;
    // the records as {start, end} in seconds of the day
    private final List<int[]> records = new ArrayList<int[]>();
    /**
     * Always within 0..DAY-1, since setValue clamps every change.
     */
    private int value;
    private float lastX;
    private boolean dragging;

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.DKGRAY);
        recordPaint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
        cursorPaint.setColor(Color.RED);
        cursorPaint.setStrokeWidth(2);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
        // Calling it with null here sets the no-records content description before any map
        // arrives.
        setCloudVideoMap(null);
    }

    public void setListener(TimeLineListener listener) {
        this.listener = listener;
    }

    public long getValue() {
        return value;
    }

    public void setValue(int value) {
        // -30 becomes 0 and 90000 becomes 86399.
        this.value = Math.max(0, Math.min(DAY - 1, value));
        invalidate();
    }

    // follows the playback, unless the user is dragging
    public void scrollToTime(int secondOfDay) {
        if (!dragging) {
            setValue(secondOfDay);
        }
    }

    // puts the cursor at the time of day it is now
    public void setCurrentTime(int secondOfDay) {
        // Unlike scrollToTime, this moves the cursor even during a drag.
        setValue(secondOfDay);
    }

    // the records by "HH:mm" of their start; null or empty: no records
    public void setCloudVideoMap(HashMap<String, List<CloudRecord>> map) {
        records.clear();
        if (map != null) {
            // The map's keys are not used; only the records in its lists count.
            for (List<CloudRecord> list : map.values()) {
                for (CloudRecord record : list) {
                    int start = secondOfDay(record.getStartTime());
                    int end = secondOfDay(record.getEndTime());
                    // A record ending past midnight, say 23:50 to 00:10, gives end 600 below start
                    // 85800 and is cut at 86399.
                    records.add(new int[] { start, end < start ? DAY - 1 : end });
                }
            }
        }
        Collections.sort(records, new Comparator<int[]>() {
            @Override
            public int compare(int[] a, int[] b) {
                // Starts lie in 0..86399, so the subtraction cannot overflow.
                return a[0] - b[0];
            }
        });
        StringBuilder text = new StringBuilder();
        for (int[] record : records) {
            // clock drops the seconds, so 85800-86399 reads "23:50-23:59".
            text.append(text.length() > 0 ? ", " : "").append(clock(record[0])).append('-').append(clock(record[1]));
        }
        setContentDescription(records.isEmpty() ? getContext().getString(R.string.cloud_no_records) : text.toString());
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // dragging keeps scrollToTime from moving the value against the finger until up or
                // cancel.
                dragging = true;
                lastX = event.getX();
                if (listener != null) {
                    listener.onSeekStart(value);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging right lowers the value, as the bars move with the finger: on a 720 px
                // view a 72 px move is 72*3600/720 = 360 s, six minutes earlier. Math.max(1,
                // width) keeps the divisor above zero before layout.
                setValue(value - Math.round((event.getX() - lastX) * SPAN / Math.max(1, getWidth())));
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (listener != null) {
                    listener.onSeekFinished(value);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (listener != null) {
                    // A cancelled drag reports no final value, so the listener gets no seek.
                    listener.onTimelineStopped();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float perSecond = width / (float) SPAN;
        // left is the second at the view's left edge, and a second t sits at x = (t - left) *
        // perSecond: width 720 and value 36000 give left 34200 and 0.2 px per second, so a record
        // 35000-36500 spans x 160 to 460.
        float left = value - SPAN / 2f;
        for (int[] record : records) {
            // Bars partly or wholly outside the visible hour are drawn off the canvas and clipped.
            canvas.drawRect((record[0] - left) * perSecond, height / 3f, (record[1] - left) * perSecond, height * 2 / 3f,
                    recordPaint);
        }
        canvas.drawLine(0, height * 2 / 3f, width, height * 2 / 3f, linePaint);
        // Ticks every 10 minutes, from left truncated to a multiple of 600: left 34200 gives
        // 34200, 34800 ... 37800; hour ticks reach 0.9 of the height, the others 0.8, and every
        // half hour gets a label.
        for (int mark = ((int) left / 600) * 600; mark <= left + SPAN; mark += 600) {
            // Marks before midnight or after the day's end are skipped; the one at DAY is drawn
            // and labelled "24:00".
            if (mark >= 0 && mark <= DAY) {
                float x = (mark - left) * perSecond;
                canvas.drawLine(x, height * 2 / 3f, x, height * (mark % 3600 == 0 ? 0.9f : 0.8f), linePaint);
                if (mark % 1800 == 0) {
                    canvas.drawText(clock(mark), x + 2, height - 2, textPaint);
                }
            }
        }
        if (records.isEmpty()) {
            // With no records, the cloud_no_records text set as the content description is drawn
            // in the top-left corner.
            canvas.drawText(getContentDescription().toString(), 4, textPaint.getTextSize() + 2, textPaint);
        }
        canvas.drawLine(width / 2f, 0, width / 2f, height, cursorPaint);
        canvas.drawText(clock(value), width / 2f + 4, textPaint.getTextSize() + 2, textPaint);
    }

    private static int secondOfDay(long epochSeconds) {
        // The Calendar uses the default time zone, so a record's second of day follows the phone's
        // zone and its daylight-saving rules.
        Calendar time = Calendar.getInstance();
        // Epoch seconds become milliseconds for Date.
        time.setTime(new Date(epochSeconds * 1000));
        return time.get(Calendar.HOUR_OF_DAY) * 3600 + time.get(Calendar.MINUTE) * 60 + time.get(Calendar.SECOND);
    }

    private static String clock(int secondOfDay) {
        // 3725 s gives "01:02"; the seconds are dropped.
        return String.format(Locale.US, "%02d:%02d", secondOfDay / 3600, secondOfDay / 60 % 60);
    }
}
