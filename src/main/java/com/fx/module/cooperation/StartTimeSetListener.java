/*
 * Applies a time chosen in the picker that KeepTimeTimeClickListener opened. The deadline keeps
 * its date and takes the picked hour and minute, and the time text shows the result.
 */
package com.fx.module.cooperation;

import android.app.TimePickerDialog;
import android.os.Build;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener
{

    final KeepTimeTimeClickListener clickListener;
    final Calendar calendar;

    StartTimeSetListener(KeepTimeTimeClickListener clickListener,
                         Calendar calendar)
    {
        this.clickListener = clickListener;
        this.calendar = calendar;
    }

    public void onTimeSet(TimePicker timePicker, int h, int m)
    {
        // calendar was set from the deadline when the picker opened, so these are the deadline's
        // date parts: a deadline on day 10 set to 18:05 stays on day 10 at 18:05.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // h arrives as 0 to 23 and set stores it as HOUR_OF_DAY, so 7 PM is stored as 19.
            calendar.set(year, month, day, h, m);
        } else {
            calendar.set(year, month, day, h, m);
        }
        // Seconds and milliseconds carry over from the old deadline, because set changes only the
        // fields it is given.
        clickListener.module.deadline = new Date(calendar.getTime().getTime());
        clickListener.timeText.setText(CooperationUtil.formatTime(clickListener.module.deadline));
    }
}
