/*
 * Opens a date picker starting at today's date, whatever deadline is stored, and records it in the
 * module's datePicker. TodayEndDateSetListener updates the views this listener carries. It moves
 * the deadline to the last minute of the picked day, hides the hint, and shows the time row with
 * the date and time.
 */
package com.fx.module.cooperation;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;

import com.fx.app.AppManager;

import java.util.Calendar;
import java.util.Date;

class TodayEndDateClickListener implements View.OnClickListener
{
    final CooperationModule module;
    final TextView hintView;
    final View timeRow;
    final TextView dateText;
    final TextView timeText;

    TodayEndDateClickListener(CooperationModule module, TextView hintView, View timeRow, TextView dateText, TextView timeText)
    {
        this.module = module;
        this.hintView = hintView;
        this.timeRow = timeRow;
        this.dateText = dateText;
        this.timeText = timeText;
    }

    public void onClick(View v)
    {
        Calendar calendar = Calendar.getInstance();
        // Seeds from the current moment, so a click needs no deadline to have been set.
        calendar.setTime(new Date());
        module.datePicker = new DatePickerDialog(AppManager.getInstance().getActivity(), new TodayEndDateSetListener(this, calendar), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        module.datePicker.show();
    }
}
