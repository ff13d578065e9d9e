/*
 * Writes a picked time into the deadline while keeping its date, then shows the new time in the
 * text view that TimeClickListener holds.
 */
package com.fx.module.cooperation;

import android.app.TimePickerDialog;
import android.os.Build;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener
{
    final TimeClickListener clickListener;
    final Calendar calendar;

    TimeSetListener(TimeClickListener clickListener, Calendar calendar)
    {
        this.clickListener = clickListener;
        this.calendar = calendar;
    }

    public void onTimeSet(TimePicker timePicker, int h, int m)
    {
        // These date parts come from the deadline the picker opened with, so only the time
        // changes: a deadline on the 3rd at 09:00 set to 21:30 becomes the 3rd at 21:30.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            calendar.set(year, month, day, h, m);
        else
            calendar.set(year, month, day, h, m);
        // Seconds and milliseconds carry over from the old deadline, because set changes only the
        // fields it is given.
        clickListener.module.deadline = new Date(calendar.getTime().getTime());
        clickListener.timeText.setText(CooperationUtil.formatTime(clickListener.module.deadline));
    }
}
