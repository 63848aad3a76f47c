// Stand-in for the AigeStudio DatePicker view (cn.aigestudio.datepicker, not served by any
// registry), built on the framework CalendarView: it opens on the given month, and a tap on a day
// hands the date to the listener as an unpadded "yyyy-M-d" string.
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;
import android.widget.LinearLayout;

import cn.aigestudio.datepicker.cons.DPMode;

import java.util.Calendar;

public class DatePicker extends LinearLayout {
    private final CalendarView mCalendarView;

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCalendarView = new CalendarView(context);
        addView(mCalendarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param month 1-based month
     */
    public void setDate(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        mCalendarView.setDate(calendar.getTimeInMillis(), false, true);
    }

    public void setMode(DPMode mode) {
        // Single pick is the only mode this stand-in offers.
    }

    public void setOnDatePickedListener(final OnDatePickedListener listener) {
        mCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                listener.onDatePicked(year + "-" + (month + 1) + "-" + dayOfMonth);
            }
        });
    }
}
