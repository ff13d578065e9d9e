/*
 * Sets the deadline to 23:59 on the picked day, swaps the hint for the time row, and fills the
 * date and time texts from the new deadline.
 */
package com.fx.module.cooperation;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

class DeadlineDateSetListener implements DatePickerDialog.OnDateSetListener
{
    final DeadlineDateClickListener clickListener;
    final Calendar calendar;

    DeadlineDateSetListener(DeadlineDateClickListener clickListener, Calendar calendar)
    {
        this.clickListener = clickListener;
        this.calendar = calendar;
    }

    public void onDateSet(DatePicker datePicker, int y, int m, int d)
    {
        // Hour and minute are fixed rather than read from the calendar: picking day 5 of month
        // index 2 gives 23:59 that day whatever the current time. Seconds stay those of the moment
        // the picker opened.
        calendar.set(y, m, d, 23, 59);
        clickListener.module.deadline = new Date(calendar.getTime().getTime());
        // The hint is hidden before the row is shown, so only one of the two is visible once a
        // date is chosen.
        clickListener.hintView.setVisibility(View.GONE);
        clickListener.timeRow.setVisibility(View.VISIBLE);
        clickListener.dateText.setText(CooperationUtil.formatShortDate(clickListener.module.deadline));
        clickListener.timeText.setText(CooperationUtil.formatTime(clickListener.module.deadline));
    }
}
