/*
 * Opens a date picker seeded with the module's current deadline and stores it in the module's
 * datePicker field, replacing any earlier one. DateSetListener receives the chosen date and keeps
 * the deadline's hour and minute.
 */
package com.fx.module.cooperation;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;

import com.fx.app.AppManager;

import java.util.Calendar;

class DateClickListener implements View.OnClickListener
{
    final CooperationModule module;
    final TextView dateText;

    DateClickListener(CooperationModule module, TextView dateText)
    {
        this.module = module;
        this.dateText = dateText;
    }

    public void onClick(View v)
    {
        Calendar calendar = Calendar.getInstance();
        // module.deadline must be non-null when clicked, because setTime reads it.
        calendar.setTime(module.deadline);
        module.datePicker = new DatePickerDialog(AppManager.getInstance().getActivity(), new DateSetListener(this, calendar), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        module.datePicker.show();
    }
}
