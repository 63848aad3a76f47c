/*
 * Shows a cancellable dialog holding a single-selection date picker opened at the current month.
 * Picking a day closes the dialog, passes the picked date through DateFormatUtils.formatDate and
 * hands the result to the caller's listener.
 */
package com.drarara.kit.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.belsatra.repository.util.DateFormatUtils;
import com.drarara.kit.R;

import java.util.Calendar;

public class DatePickDialog extends Dialog {

    DatePicker mDatePicker;

    public DatePickDialog(Context context, final DatePicker.OnDatePickedListener listener) {
        super(context, R.style.Theme_Dialog);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_date_pick_drarara, null);
        mDatePicker = view.findViewById(R.id.mDatePicker);

        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initUI(listener);
    }


    private void initUI(final DatePicker.OnDatePickedListener listener) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Calendar months count from zero, so one is added before handing the month to the picker:
        // in March MONTH is 2 and the picker gets 3.
        mDatePicker.setDate(year, month + 1);
        mDatePicker.setMode(DPMode.SINGLE);
        mDatePicker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                // Dismissing comes first, so the dialog closes even when no listener was given.
                // With a null listener the picked date is simply dropped.
                dismiss();
                if(listener!=null) {
                    date = DateFormatUtils.formatDate(date);
                    listener.onDatePicked(date);
                }
            }
        });
    }
}
