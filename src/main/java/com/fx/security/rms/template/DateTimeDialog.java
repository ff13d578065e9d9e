/*
 * Builds a themed Android dialog with a date picker and a time picker, shows either or both, and
 * turns the picked values into text. A caller constructs it, calls initialize with visibility bits
 * and a starting Date, may call setTitle, and then calls applyTheme. applyTheme styles the views
 * and shows the dialog through the app data store. Here only the cancel button gets a click
 * listener; the OK button is handed to the caller through getOkButton. While the date picker is
 * visible, its change listener rewrites the title with the chosen date and weekday.
 */
package com.fx.security.rms.template;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.fx.app.AppManager;
import com.fx.app.theme.ThemeUtil2;
import com.fx.util.log.AndroidLogger;
import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.uicontrol.view.UIMarqueeTextView;
import com.fx.util.res.FmResource;
import app.display.ScreenUtils;
import app.util.AppCommonUtil;

import java.util.Calendar;
import java.util.Date;

public class DateTimeDialog {
    private DatePicker.OnDateChangedListener dateChangeListener;
    private TimePicker.OnTimeChangedListener timeChangeListener;
    protected Dialog dialog;
    protected View contentView;
    protected UIMarqueeTextView titleView;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private Button okButton;
    private View cuttingLine;
    private Button cancelButton;
    private long visibleFlags;

    public DateTimeDialog(Context context) {
        dialog = new Dialog(context, ThemeUtil2.getDialogTheme());
        FmResource.getId(FmResource.R2.layout, "_30700_rms_dialog_date",
                R.layout._30700_rms_dialog_date);
        contentView = View.inflate(context,
                R.layout._30700_rms_dialog_date, null);
        titleView = (UIMarqueeTextView) contentView
                .findViewById(R.id.rms_date_dialog_title);
        // The width is computed once here by getDialogWidth, and the height wraps the content.
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(
                getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        AppCommonUtil.fixBackgroundRepeat(contentView);

        // Large screens get extra side margins on the title.
        if (ScreenUtils.isLargeScreen()) {
            applyPadMargins();
        }

        okButton = (Button) contentView.findViewById(R.id.rms_date_dialog_ok);
        cuttingLine = contentView.findViewById(R.id.rms_date_dialog_button_cutting_line);
        cancelButton = (Button) contentView
                .findViewById(R.id.rms_date_dialog_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the Dialog directly rather than through the data store that
                // dismiss uses.
                dialog.dismiss();
            }
        });
        datePicker = (DatePicker) contentView.findViewById(R.id.rms_date_picker);
        timePicker = (TimePicker) contentView.findViewById(R.id.rms_time_picker);
        // The listeners are only created here and are attached in setDateTime, so picker changes
        // update the title only after initialize has run.
        initListeners();
        // The window itself is made transparent, so the content view's background, set in
        // applyTheme, is what shows.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initListeners() {
        dateChangeListener = new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // getInstance keeps the current time of day and replaces only year, zero-based
                // month and day, so formatDate computes the weekday of the picked day.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, monthOfYear, dayOfMonth);
                titleView.setText(formatDate(calendar));
            }
        };
        timeChangeListener = new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                //do nothing...
            }
        };
    }

    /**
     * Reads visibleFlags, so setVisibleFlags must run first, as initialize ensures. A picker whose
     * bit is clear is left untouched.
     */
    @TargetApi(14)
    private void setDateTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        if ((visibleFlags & DATE_TIME_DATE_FLAG) != 0) {

            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), dateChangeListener);
            try {
                // The earliest selectable moment is now. If setting it throws, the picker is reset
                // to the current day and the minimum is set again from that instant.
                datePicker.setMinDate(Calendar.getInstance().getTimeInMillis());
            } catch (Exception e) {
                Calendar validDate = Calendar.getInstance();
                validDate.setTimeInMillis(Calendar.getInstance().getTimeInMillis());
                datePicker.init(validDate.get(Calendar.YEAR), validDate.get(Calendar.MONTH), validDate.get(Calendar.DAY_OF_MONTH), dateChangeListener);
                datePicker.setMinDate(validDate.getTimeInMillis());
            }
            datePicker.setCalendarViewShown(false);
            // The title shows the passed-in date even when the catch branch has moved the picker
            // to today.
            titleView.setText(formatDate(calendar));
        }

        if ((visibleFlags & DATE_TIME_TIME_FLAG) != 0) {
            // The picker runs in 24-hour mode, so HOUR_OF_DAY (0 to 23) passes straight through.
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            timePicker.setOnTimeChangedListener(timeChangeListener);
        }

    }

    /**
     * Hides both pickers, then shows each picker whose bit is set: 1 shows the date picker, 2 the
     * time picker, 3 both and 0 neither. The flags are stored for setDateTime.
     */
    private void setVisibleFlags(long flags) {
        datePicker.setVisibility(View.GONE);
        timePicker.setVisibility(View.GONE);
        if ((flags & DATE_TIME_DATE_FLAG) != 0) {
            datePicker.setVisibility(View.VISIBLE);
        }
        if ((flags & DATE_TIME_TIME_FLAG) != 0) {
            timePicker.setVisibility(View.VISIBLE);
        }
        this.visibleFlags = flags;
    }

    /**
     * Sets 24 dp side margins on the title. The cast assumes the title's layout params are
     * LinearLayout.LayoutParams. Any exception is logged, with fixed text if it has no message,
     * and is not rethrown.
     */
    private void applyPadMargins() {
        try {
            ((LinearLayout.LayoutParams) titleView.getLayoutParams()).leftMargin = ScreenUtils.dpToPx(24.0F);
            ((LinearLayout.LayoutParams) titleView.getLayoutParams()).rightMargin = ScreenUtils.dpToPx(24.0F);

        } catch (Exception e) {
            if (e.getMessage() != null) {
                AndroidLogger.error("UITextEditDialog", e.getMessage());
            } else {
                AndroidLogger.error("UITextEditDialog", "usePadDimes_has_an_error");
            }
        }
    }

    /** Closes the dialog: its OK handlers call this once they have read the choice (applyTheme shows it). */
    public void dismiss() {
        AppManager.getInstance().getDataStore().dismissDialog(this.dialog);
    }

    /**
     * Round-trips the picker through text. The month gets +1 because DatePicker months start at 0,
     * and the unpadded "year/month/day" string is parsed by DateFormatter.parseDate. The result is
     * then rendered by the locale-dependent formatDateLong. For month index 2 and day 7, the
     * string ends in "/3/7".
     */
    public String getSelectedDate() {
        String dateStr = datePicker.getYear()
                + "/" + (datePicker.getMonth() + 1) + "/" + datePicker.getDayOfMonth();
        Date date = DateFormatter.parseDate(dateStr);
        return DateFormatter.formatDateLong(date);
    }

    /**
     * Bit values combined with bitwise OR into the flags passed to initialize; 3 shows both
     * pickers.
     */
    private static final long DATE_TIME_DATE_FLAG = 0x00000001;
    private static final long DATE_TIME_TIME_FLAG = 0x00000002;

    /**
     * Joins the app context's system short date format, a space and a localized weekday name. Each
     * of the seven Calendar weekday constants maps to its own string resource.
     */
    public String formatDate(Calendar calendar) {
        String weekDay = "";
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                weekDay = FmResource.getString("rms_week_sunday", R.string.rms_week_sunday);
                break;
            case Calendar.MONDAY:
                weekDay = FmResource.getString("rms_week_monday", R.string.rms_week_monday);
                break;
            case Calendar.TUESDAY:
                weekDay = FmResource.getString("rms_week_tuesday", R.string.rms_week_tuesday);
                break;
            case Calendar.WEDNESDAY:
                weekDay = FmResource.getString("rms_week_wednesday", R.string.rms_week_wednesday);
                break;
            case Calendar.THURSDAY:
                weekDay = FmResource.getString("rms_week_thursday", R.string.rms_week_thursday);
                break;
            case Calendar.FRIDAY:
                weekDay = FmResource.getString("rms_week_friday", R.string.rms_week_friday);
                break;
            case Calendar.SATURDAY:
                weekDay = FmResource.getString("rms_week_saturday", R.string.rms_week_saturday);
                break;
        }
        java.text.DateFormat dateFormat = DateFormat.getDateFormat(AppManager.getInstance().getContext());
        return dateFormat.format(calendar.getTime()) + " " + weekDay;
    }

    public Button getOkButton() {
        return okButton;
    }

    /**
     * On large screens the width is three fifths of the screen height in landscape, or of the
     * screen width otherwise; a 1200 px portrait width gives 720. Other screens use the full
     * height or width under the same orientation rule.
     */
    public int getDialogWidth() {
        if (ScreenUtils.isLargeScreen()) {
            return AppManager.getInstance().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ScreenUtils.getScreenHeight() * 3 / 5
                    : ScreenUtils.getScreenWidth() * 3 / 5;
        } else {
            return AppManager.getInstance().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ScreenUtils.getScreenHeight()
                    : ScreenUtils.getScreenWidth();
        }
    }

    /**
     * Hour and minute are joined without padding, so 9 and 5 give "9:5". The hour is in the range
     * 0 to 23.
     */
    public String getSelectedTime() {
        return timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute();
    }

    /**
     * The order matters: the flags must be stored before setDateTime reads them.
     */
    public void initialize(long flags, Date date) {
        setVisibleFlags(flags);
        setDateTime(date);
    }

    /**
     * A null title keeps the current text, and a later date change in the picker replaces any
     * title set here.
     */
    public void setTitle(String title) {
        if (title != null) {
            titleView.setText(title);
        }
    }

    /**
     * Large screens get a rounded background, with OK using the right-button selector and cancel
     * the left one; below Honeycomb the two selectors are swapped. Other screens get the theme
     * background colour, list-item selectors on both buttons and bottom gravity. The dialog is
     * shown last, through the data store, so all styling is in place before it appears.
     */
    public void applyTheme() {
        cuttingLine.setVisibility(View.VISIBLE);
        if (ScreenUtils.isLargeScreen()) {
            FmResource.getId(FmResource.R2.drawable, "_30500_dialog_radian", R.drawable._30500_dialog_radius);
            contentView.setBackgroundResource(R.drawable._30500_dialog_radius);
            FmResource.getId(FmResource.R2.drawable, "dialog_right_button_background_selector", R.drawable.fx_dlg_right_btn_bg_selector);
            okButton.setBackgroundResource(R.drawable.fx_dlg_right_btn_bg_selector);
            FmResource.getId(FmResource.R2.drawable, "dialog_left_button_background_selector", R.drawable.fx_dlg_left_btn_bg_selector);
            cancelButton.setBackgroundResource(R.drawable.fx_dlg_left_btn_bg_selector);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                FmResource.getId(FmResource.R2.drawable, "dialog_left_button_background_selector", R.drawable.fx_dlg_left_btn_bg_selector);
                okButton.setBackgroundResource(R.drawable.fx_dlg_left_btn_bg_selector);
                FmResource.getId(FmResource.R2.drawable, "dialog_right_button_background_selector", R.drawable.fx_dlg_right_btn_bg_selector);
                cancelButton.setBackgroundResource(R.drawable.fx_dlg_right_btn_bg_selector);

            }

        } else {
            /**
             * set background color;
             */
            contentView.setBackgroundColor(FmResource.getColor("", R.color.ui_color_theme_background));
            FmResource.getId(FmResource.R2.drawable, "_30500_rd_menu_item_selector", R.drawable._30500_list_item_selector);
            okButton.setBackgroundResource(R.drawable._30500_list_item_selector);
            FmResource.getId(FmResource.R2.drawable, "_30500_rd_menu_item_selector", R.drawable._30500_list_item_selector);
            cancelButton.setBackgroundResource(R.drawable._30500_list_item_selector);
            dialog.getWindow().setGravity(Gravity.BOTTOM);

        }

        AppManager.getInstance().getDataStore().showDialog(this.dialog, null);
    }
}
