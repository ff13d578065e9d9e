/*
 * Applies a date picked in the dialog opened by DateClickListener. The day changes, the hour and
 * minute already in the deadline stay, and the new deadline is shown in the row's date text.
 */
package com.fx.module.cooperation;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

class DateSetListener implements DatePickerDialog.OnDateSetListener
{
    final DateClickListener clickListener;
    final Calendar calendar;

    DateSetListener(DateClickListener clickListener, Calendar calendar)
    {
        this.clickListener = clickListener;
        this.calendar = calendar;
    }

    public void onDateSet(DatePicker datePicker, int y, int m, int d)
    {
        // calendar still holds the deadline set when the picker opened, so these are its hour and
        // minute; a 14:30 deadline moved to a new day stays at 14:30.
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int M = calendar.get(Calendar.MINUTE);
        // The picker's month is zero-based like Calendar's, so m passes through unchanged; seconds
        // and milliseconds keep their old values.
        calendar.set(y, m, d, h, M);
        clickListener.module.deadline = new Date(calendar.getTime().getTime());
        clickListener.dateText.setText(CooperationUtil.formatShortDate(clickListener.module.deadline));
    }
}
