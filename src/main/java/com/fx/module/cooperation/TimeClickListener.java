/*
 * Opens a 12-hour time picker seeded with the module's deadline, stores it in timePicker and shows
 * it. TimeSetListener then replaces the deadline's hour and minute and updates the time text
 * passed in here.
 */
package com.fx.module.cooperation;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;

import com.fx.app.AppManager;

import java.util.Calendar;

class TimeClickListener implements View.OnClickListener
{
    final CooperationModule module;
    final TextView timeText;

    TimeClickListener(CooperationModule module, TextView timeText)
    {
        this.module = module;
        this.timeText = timeText;
    }

    public void onClick(View v)
    {
        Calendar calendar = Calendar.getInstance();
        // module.deadline must be set before a click, since its hour and minute seed the picker.
        calendar.setTime(module.deadline);
        module.timePicker = new TimePickerDialog(AppManager.getInstance().getActivity(), new TimeSetListener(this, calendar), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        module.timePicker.show();
    }
}
