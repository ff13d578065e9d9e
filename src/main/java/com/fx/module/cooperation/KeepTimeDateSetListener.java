/*
 * Moves the deadline to the picked day, keeping the hour and minute it already had, and shows the
 * new date in the date text.
 */
package com.fx.module.cooperation;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

class KeepTimeDateSetListener implements DatePickerDialog.OnDateSetListener
{
    final KeepTimeDateClickListener clickListener;
    final Calendar calendar;

    KeepTimeDateSetListener(KeepTimeDateClickListener clickListener, Calendar calendar)
    {
        this.clickListener = clickListener;
        this.calendar = calendar;
    }

    public void onDateSet(DatePicker datePicker, int y, int m, int d)
    {
        // calendar was set from the deadline when the picker opened, so a 09:15 deadline moved to
        // another day stays at 09:15.
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int M = calendar.get(Calendar.MINUTE);
        calendar.set(y, m, d, h, M);
        clickListener.module.deadline = new Date(calendar.getTime().getTime());
        clickListener.dateText.setText(CooperationUtil.formatShortDate(clickListener.module.deadline));
    }
}
