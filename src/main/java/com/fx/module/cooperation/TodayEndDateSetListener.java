/*
 * Turns a picked day into a deadline at 23:59 on that day, swaps the hint for the time row, and
 * writes the date and time into their texts.
 */
package com.fx.module.cooperation;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

class TodayEndDateSetListener implements DatePickerDialog.OnDateSetListener
{
    final TodayEndDateClickListener clickListener;
    final Calendar calendar;

    TodayEndDateSetListener(TodayEndDateClickListener clickListener, Calendar calendar)
    {
        this.clickListener = clickListener;
        this.calendar = calendar;
    }

    public void onDateSet(DatePicker datePicker, int y, int m, int d)
    {
        // Picking the 20th gives 23:59 on the 20th; seconds stay those of the moment the picker
        // opened, since set leaves them alone.
        calendar.set(y, m, d, 23, 59);
        clickListener.module.deadline = new Date(calendar.getTime().getTime());
        clickListener.hintView.setVisibility(View.GONE);
        // Because the hint is hidden first, only the row stays visible once a date is picked.
        clickListener.timeRow.setVisibility(View.VISIBLE);
        clickListener.dateText.setText(CooperationUtil.formatShortDate(clickListener.module.deadline));
        clickListener.timeText.setText(CooperationUtil.formatTime(clickListener.module.deadline));
    }
}
