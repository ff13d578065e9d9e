/*
 * Lets the user pick a page format for a PDF scan from three sources: an original entry, the list
 * supplied by PageFormats, or a custom width and height typed into two fields. The chosen format
 * is stored as PageFormats' current format and written back to the host activity as a RESULT_OK
 * Intent under "EXTRA_FORMAT". This happens on each selection and again when Done passes
 * validation. One shared checkedBox field tracks which checkbox shows the mark, and the selection
 * paths clear it, repoint it and redraw it in that order. A shared valid flag links the
 * custom-field checks to the Done button, and the screen recolours itself on theme and night-mode
 * changes.
 */
package com.zaltero.pdfscan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zaltero.pdfscan.R;
import com.zaltero.pdfscan.format.PageFormat;
import com.zaltero.pdfscan.format.PageFormats;
import com.zaltero.uiextensions.utils.AppUtil;
import com.zaltero.pdfscan.utils.ResourceUtils;
import com.zaltero.pdfscan.views.LastInputEditText;
import com.zaltero.uiextensions.theme.BaseThemeAdapter;
import com.zaltero.uiextensions.theme.IThemeChangeObserver;
import com.zaltero.uiextensions.theme.ThemeConfig;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppDisplay;

/**
 * Registers itself as a theme observer in onCreate and unregisters in onDestroy, so those two
 * callbacks must stay paired.
 */
public class FormatFragment extends Fragment implements IThemeChangeObserver {

    private PageFormats pageFormats;
    private FormatAdapter adapter;
    private ListView listView;
    private CheckBox originalCheckBox;
    private LastInputEditText customWidthInput, customHeightInput;
    /**
     * checkedBox is the one checkbox currently showing the selection mark. It may be the original,
     * the custom or a list row's checkbox, and it stays null until something selects or binds the
     * current format.
     */
    private CheckBox customCheckBox, checkedBox;
    private TextView widthUnitLabel, heightUnitLabel;
    /**
     * Unit suffix read from resources in onCreateView; bindView appends it to list values and
     * parseDimension strips it again.
     */
    private String unit;
    /**
     * Largest allowed ratio of long side to short side for a custom format, read from an integer
     * resource.
     */
    private int maxAspectRatio;
    /**
     * Upper bound for a custom dimension. It has four digits, so any input longer than four
     * characters counts as too large before it is parsed.
     */
    private int maxValue = 5587;
    /**
     * Outcome of the latest custom-size check; Done returns a result only while it is true.
     */
    private boolean valid = true;
    /**
     * Night-mode bits of the last seen configuration; it holds -1 until onCreate records the real
     * value.
     */
    private int uiMode = -1;

    private TextView backButton;
    private TextView doneButton;

    private TextView titleText;
    private RelativeLayout titleBar;
    private View rootView;              //fx_photo2pdf_fragment_format
    private Resources res;
    private TextView originalText;      //tv_label_original
    private TextView customText;        //custom
    private TextView widthText;         //tv_header_label_width
    private TextView heightText;        //tv_header_label_height

    /**
     * Exposes the PageFormats list to the ListView. Each apply method stores its format as current
     * and publishes it at once as the activity result.
     */
    private final class FormatAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pageFormats.getPageFormats().size();
        }

        @Override
        public Object getItem(int position) {
            return pageFormats.getPageFormats().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final PageFormat pageFormat = (PageFormat) getItem(position);

            // New rows get a fresh ViewHolder; recycled rows reuse the one stored in their tag,
            // which is refreshed below with the new position.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.fx_photo2pdf_fragment_format_item, null);
                holder = new ViewHolder();
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Binding runs for every row shown, recycled ones included, so the checkbox state and
            // the checkedBox pointer follow the data rather than the view.
            bindView(convertView, pageFormat);
            holder.position = position;
            holder.itemView = convertView;
            convertView.setTag(holder);

            return convertView;
        }

        /**
         * Used by applyCustomFormat. Because returnResult sends the format right away, the
         * activity already holds this result even if the user leaves without pressing Done.
         */
        public void applyFormat(PageFormat format) {
            pageFormats.setCurrentPageFormat(format);
            returnResult();
        }

        public void applyOriginalFormat() {
            PageFormat format = PageFormats.ORIGINAL_PAGE_FORMAT;
            pageFormats.setCurrentPageFormat(format);
            returnResult();
        }

        public void applyCheckedFormat(PageFormat format) {
            pageFormats.setCurrentPageFormat(format);
            returnResult();
        }

        private void bindView(View convertView, final PageFormat pageFormat) {
            TextView formatName = convertView.findViewById(R.id.formatName);
            formatName.setText(pageFormat.getName());
            formatName.setTextColor(getActivity().getResources().getColor(R.color.t4));

            TextView widthText = convertView.findViewById(R.id.tv_label_width);
            widthText.setTextColor(getActivity().getResources().getColor(R.color.t3));
            TextView heightText = convertView.findViewById(R.id.tv_label_height);
            heightText.setTextColor(getActivity().getResources().getColor(R.color.t3));

            TextView widthValue = convertView.findViewById(R.id.widthValue);
            widthValue.setText(pageFormat.getWidth() + " " + unit);
            widthValue.setTextColor(getActivity().getResources().getColor(R.color.t3));
            TextView heightValue = convertView.findViewById(R.id.heightValue);
            heightValue.setText(pageFormat.getHeight() + " " + unit);
            heightValue.setTextColor(getActivity().getResources().getColor(R.color.t3));

            CheckBox checkBox = convertView.findViewById(R.id.checkedFormat);
            // Identity comparison: a row is checked only when the current format is this exact
            // list instance. That holds because row selections pass the adapter's own objects and
            // onCreateView uses pageFormats.get(index).
            boolean checked = pageFormats.getCurrentPageFormat() == pageFormat;

            // Binding the current row repoints checkedBox to this checkbox, so after scrolling the
            // mark follows whichever view now shows that format.
            if (checked) {
                checkedBox = checkBox;
                updateCheckedState();
            }
            checkBox.setSelected(checked);
            checkBox.setChecked(checked);
            // The listener is replaced on every bind so that a recycled checkbox selects the
            // format of the row it now shows.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectFormat(v, pageFormat);
                }
            });
        }
    }

    /**
     * Leaves valid unchanged when either field is empty. Otherwise it sets valid from the
     * aspect-ratio rule and, on failure, shows the error on the width field and unchecks the
     * custom checkbox.
     */
    private void validateAspectRatio() {
        if (TextUtils.isEmpty(customWidthInput.getText().toString()))
            return;
        if (TextUtils.isEmpty(customHeightInput.getText().toString()))
            return;
        int w = Integer.parseInt(customWidthInput.getText().toString());
        int h = Integer.parseInt(customHeightInput.getText().toString());
        float aspectRatio = 0;
        // Dividing the short side by the long side keeps the ratio in 0..1 whichever side is
        // larger.
        if (w > h) {
            aspectRatio = (float) h / w;
        } else {
            aspectRatio = (float) w / h;
        }
        // With maxAspectRatio 4, 100 by 500 gives 0.2, and 0.2 times 4 is 0.8, below 1, so it
        // fails. 100 by 400 gives 0.25, exactly 1, so it passes.
        if (aspectRatio * maxAspectRatio < 1) {
            customWidthInput.setError(res.getString(R.string.format_custom_aspect_ratio, maxAspectRatio));
            customCheckBox.setChecked(false);
            valid = false;
        } else {
            valid = true;
        }
    }

    /**
     * changedEditText names the field being edited: 1 is width, 2 is height, and 0, passed by the
     * custom click, is neither. An empty or out-of-range value in the edited field gets an error
     * and clears valid. The same value in the other field is silently replaced, by maxValue when
     * too large and by "1" otherwise. Returns true only when both fields already held values in
     * 1..maxValue; the custom format is then applied unless normalInputOnly is set.
     */
    private boolean validateInput(int changedEditText, boolean normalInputOnly) {
        boolean flag = false;
        String input = customWidthInput.getText().toString();
        if (input.equals("")) {
            if (changedEditText == 1) {
                valid = false;
                customWidthInput.setError(res.getString(R.string.format_custom_width_error));
            } else {
                valid = true;
                // setText on this field fires its own TextWatcher, which runs validateInput(1,
                // false) on the corrected text before this call continues.
                customWidthInput.setText("1");
                customWidthInput.setError(null);
            }
        } else {
            // The length test comes first: "12345" has five characters, so it counts as too large
            // without reaching parseInt, and it becomes 5587 when this is not the edited field.
            if (input.length() > 4 || Integer.parseInt(input) < 1 || Integer.parseInt(input) > maxValue) {
                if (changedEditText == 1) {
                    valid = false;
                    customWidthInput.setError(res.getString(R.string.format_custom_width_error));
                } else {
                    valid = true;
                    if (input.length() > 4 || Integer.parseInt(input) > maxValue) {
                        customWidthInput.setText(maxValue + "");
                    } else {
                        customWidthInput.setText("1");
                    }
                    customWidthInput.setError(null);
                }
            } else {
                flag = true;
                valid = true;
            }
        }

        // Height follows width's rules, but any outcome other than an untouched in-range value
        // also clears flag. The custom format is therefore applied only when neither field needed
        // correction.
        input = customHeightInput.getText().toString();
        if (input.equals("")) {
            if (changedEditText == 2) {
                valid = false;
                customHeightInput.setError(res.getString(R.string.format_custom_height_error));
                flag = false;
            } else {
                valid = true;
                customHeightInput.setText("1");
                customHeightInput.setError(null);
                flag = false;
            }
        } else {
            if (input.length() > 4 || Integer.parseInt(input) < 1 || Integer.parseInt(input) > maxValue) {
                if (changedEditText == 2) {
                    valid = false;
                    customHeightInput.setError(res.getString(R.string.format_custom_height_error));
                    flag = false;
                } else {
                    valid = true;
                    if (input.length() > 4 || Integer.parseInt(input) > maxValue) {
                        customHeightInput.setText(maxValue + "");
                    } else {
                        customHeightInput.setText("1");
                    }
                    customHeightInput.setError(null);
                    flag = false;
                }
            }
        }
        if(flag && !normalInputOnly){
            applyCustomFormat();
        }
        return flag;
    }

    /**
     * The custom name comes from scan_string_custom, the same string onCreateView compares against
     * when it restores custom values.
     */
    private PageFormat buildCustomFormat() {
        int width = parseDimension(customWidthInput);
        int height = parseDimension(customHeightInput);
        return new PageFormat(getResources().getString(R.string.scan_string_custom), width, height);
    }

    /**
     * Accepts text with or without the trailing unit. For example, "210" followed by a space and
     * the unit gives 210, and text that is empty after stripping gives 1.
     */
    private int parseDimension(TextView textView) {
        String dimension = textView.getText().toString();

        if (dimension.endsWith(unit)) {
            dimension = dimension.substring(0,
                    dimension.length() - unit.length()).trim();
        }
        if (dimension.length() > 0) {
            return Integer.parseInt(dimension);
        }
        return 1;
    }

    /**
     * Hides as well as unchecks the previous mark, because updateCheckedState makes the new one
     * visible.
     */
    private void clearChecked() {
        if (checkedBox != null) {
            checkedBox.setChecked(false);
            checkedBox.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Applies nothing when the aspect ratio check fails. The previous mark is cleared before
     * checkedBox is repointed. Otherwise the old checkbox would stay checked alongside the custom
     * one.
     */
    private void applyCustomFormat() {
        // validateAspectRatio skips the check when a field is blank, so valid then keeps whatever
        // value it had before.
        validateAspectRatio();
        if (!valid) {
            return;
        }
        PageFormat format = buildCustomFormat();
        clearChecked();
        checkedBox = customCheckBox;
        updateCheckedState();
        adapter.applyFormat(format);
    }

    /**
     * Stored in each list row's tag to carry the row's position and view across recycling.
     */
    public static class ViewHolder {
        int position;
        View itemView;
    }

    /**
     * Reapplies the colour resources to the header, labels and custom fields. It then notifies the
     * adapter so that bindView recolours every visible row.
     */
    private void updateThemeColors() {

        rootView.setBackgroundResource(R.color.b1);
        titleBar.setBackgroundResource(R.color.b2);
        titleText.setTextColor(res.getColor(R.color.t4));
        originalText.setTextColor(res.getColor(R.color.t4));
        customText.setTextColor(res.getColor(R.color.t4));
        widthText.setTextColor(res.getColor(R.color.t3));
        heightText.setTextColor(res.getColor(R.color.t3));

        customWidthInput.setTextColor(res.getColor(R.color.t4));
        customWidthInput.setHintTextColor(res.getColor(R.color.t2));
        widthUnitLabel.setTextColor(res.getColor(R.color.t3));
        customWidthInput.setBackgroundResource(R.drawable.fx_photo2pdf_format_grey_edit_border);

        customHeightInput.setTextColor(res.getColor(R.color.t4));
        customHeightInput.setHintTextColor(res.getColor(R.color.t2));
        heightUnitLabel.setTextColor(res.getColor(R.color.t3));
        customHeightInput.setBackgroundResource(R.drawable.fx_photo2pdf_format_grey_edit_border);

        adapter.notifyDataSetChanged();
    }

    /**
     * Runs the same clear, repoint and mark sequence as the other paths, then stores
     * ORIGINAL_PAGE_FORMAT and publishes it.
     */
    private void selectOriginalFormat(View v) {
        clearChecked();
        checkedBox = originalCheckBox;
        updateCheckedState();
        adapter.applyOriginalFormat();
    }

    /**
     * Needs checkedBox to be non-null; each caller assigns it first. The shared check drawable and
     * the theme's checkbox tint make all three kinds of checkbox look alike.
     */
    private void updateCheckedState(){
        checkedBox.setChecked(true);
        checkedBox.setVisibility(View.VISIBLE);
        checkedBox.setButtonDrawable(R.drawable.fx_photo2pdf_format_check);
        ThemeUtil.setTintList(checkedBox, ThemeUtil.getCheckboxColor(getActivity()));
    }

    /**
     * Sets the result but does not finish. The activity keeps the last Intent set here, so Back
     * after a selection still reports it.
     */
    protected void returnResult() {
        Intent data = new Intent();
        data.putExtra("EXTRA_FORMAT", pageFormats.getCurrentPageFormat());
        getActivity().setResult(Activity.RESULT_OK, data);
    }

    /**
     * view is either a list row or the row's checkbox itself. findViewById also matches the view
     * it is called on, so both cases find the row's checkbox.
     */
    protected void selectFormat(View view, PageFormat format) {
        clearChecked();
        checkedBox = (CheckBox) view.findViewById(R.id.checkedFormat);
        updateCheckedState();
        adapter.applyCheckedFormat(format);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Masks out all but the night-mode bits, so only a switch between light and dark triggers
        // recolouring.
        if (uiMode != (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK)) {
            uiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            updateThemeColors();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup all supported page formats
        pageFormats = new PageFormats(getResources());
        // Installs a BaseThemeAdapter when none is set, so the observer registration below has an
        // adapter to register with.
        if (ThemeConfig.getInstance(getContext()).getAdapter() == null) {
            ThemeConfig.getInstance(getContext()).setAdapter(new BaseThemeAdapter());
        }
        ThemeConfig.getInstance(getContext()).getAdapter().registerThemeChangeObserver(this);

        // Records the starting night mode so that a configuration change which keeps the same mode
        // does not recolour.
        uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        res = getResources();
        rootView = inflater.inflate(R.layout.fx_photo2pdf_fragment_format, container, false);
        titleBar = rootView.findViewById(R.id.photo2pdf_fragment_rl_title_bar);
        titleText = rootView.findViewById(R.id.photo2pdf_fragment_format_title);
        originalText = rootView.findViewById(R.id.tv_label_original);
        customText = rootView.findViewById(R.id.custom);
        widthText = rootView.findViewById(R.id.tv_header_label_width);
        heightText = rootView.findViewById(R.id.tv_header_label_height);
        widthUnitLabel = rootView.findViewById(R.id.tv_header_label_width_unit);
        heightUnitLabel = rootView.findViewById(R.id.tv_header_label_height_unit);
        View originalItem = rootView.findViewById(R.id.originalView);
        View customItem = rootView.findViewById(R.id.customView);
        listView = rootView.findViewById(R.id.mainListView);
        originalCheckBox = rootView.findViewById(R.id.originalFormat);
        customWidthInput = rootView.findViewById(R.id.customWidth);
        customHeightInput = rootView.findViewById(R.id.customHeight);
        // On tablets both fields ask the keyboard not to switch to its full-screen extract mode.
        if (AppDisplay.isPad()) {
            customWidthInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            customHeightInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
        customCheckBox = rootView.findViewById(R.id.customFormat);
        unit = res.getString(R.string.scan_string_mm);
        maxAspectRatio = res.getInteger(R.integer.format_custom_max_aspect_ratio);

        // These defaults apply when the incoming intent carries no format. A missing or empty name
        // falls back to the original format's label.
        int selectedFormatWidth = 1;
        int selectedFormatHeight = 1;
        String selectedFormatName = null;
        PageFormat selectedFormat = (PageFormat) getActivity().getIntent().getSerializableExtra(
                "EXTRA_FORMAT");
        if (selectedFormat != null) {
            selectedFormatName = selectedFormat.getName();
            selectedFormatWidth = selectedFormat.getWidth();
            selectedFormatHeight = selectedFormat.getHeight();
        }
        if (AppUtil.isEmpty(selectedFormatName)) {
            selectedFormatName = ResourceUtils.getString(getContext(), R.string.scan_string_original);
        }
        // Only a format named with the custom string pre-fills its size. Every other format starts
        // both fields at "1" so that later parsing always finds digits.
        if (selectedFormatName.equals(ResourceUtils.getString(getContext(), R.string.scan_string_custom))) {
            customWidthInput.setText(String.valueOf(selectedFormatWidth));
            customHeightInput.setText(String.valueOf(selectedFormatHeight));
        } else {
            customWidthInput.setText("1");
            customHeightInput.setText("1");
        }
        customWidthInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each text change is validated with width as the edited field, and the custom
                // format is applied when both values are in range.
                validateInput(1, false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        customWidthInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    // A touch validates the field before it gains focus. Returning false lets the
                    // EditText still handle the touch as usual.
                    case MotionEvent.ACTION_DOWN:
                        validateInput(1, false);
                        break;
                }
                return false;
            }
        });
        // On losing focus, the field is clamped to 1..maxValue the same way validateInput does it.
        // Then the custom format is applied if its aspect ratio passes, so leaving either field
        // selects custom.
        customWidthInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String input = customWidthInput.getText().toString();
                    if (input.equals("")) {
                        customWidthInput.setText("1");
                    } else {
                        if (input.length() > 4 || Integer.parseInt(input) < 1 || Integer.parseInt(input) > maxValue) {
                            if (input.length() > 4 || Integer.parseInt(input) > maxValue) {
                                customWidthInput.setText(maxValue + "");
                            } else {
                                customWidthInput.setText("1");
                            }
                        }
                    }
                    applyCustomFormat();
                }
            }
        });
        customHeightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Same as the width watcher, with height as the edited field.
                validateInput(2, false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        customHeightInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        validateInput(2, false);
                        break;
                }
                return false;
            }
        });
        customHeightInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String input = customHeightInput.getText().toString();
                    if (input.equals("")) {
                        customHeightInput.setText("1");
                    } else {
                        if (input.length() > 4 || Integer.parseInt(input) < 1 || Integer.parseInt(input) > maxValue) {
                            if (input.length() > 4 || Integer.parseInt(input) > maxValue) {
                                customHeightInput.setText(maxValue + "");
                            } else {
                                customHeightInput.setText("1");
                            }
                        }
                    }
                    applyCustomFormat();
                }
            }
        });

        // Restores the incoming selection. A name found in the list selects that list instance,
        // and its checkbox is marked later when the adapter binds the row. Otherwise the original
        // or custom checkbox is marked here.
        int index = pageFormats.indexOf(selectedFormatName);
        if (index != -1) {
            PageFormat format = pageFormats.get(index);
            pageFormats.setCurrentPageFormat(format);
        } else {
            if (selectedFormatName.equals(
                    PageFormats.ORIGINAL_PAGE_FORMAT.getName())) {
                pageFormats.setCurrentPageFormat(PageFormats.ORIGINAL_PAGE_FORMAT);
                checkedBox = originalCheckBox;
                updateCheckedState();
            } else {
                // Both fields were filled above, with "1" or with the incoming values, so there is
                // text to parse here.
                int w = Integer.parseInt(customWidthInput.getText().toString());
                int h = Integer.parseInt(customHeightInput.getText().toString());
                pageFormats.setCurrentPageFormat(new PageFormat(
                        selectedFormatName, w, h));
                checkedBox = customCheckBox;
                updateCheckedState();
            }
        }
        // One listener serves both the checkbox and its row. If requestFocus takes focus from a
        // custom field, that field's focus listener runs first, and the original format selected
        // afterwards replaces whatever it applied.
        View.OnClickListener originalClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.requestFocus();
                selectOriginalFormat(v);
            }
        };
        this.originalCheckBox.setOnClickListener(originalClickListener);
        originalItem.setOnClickListener(originalClickListener);
        adapter = new FormatAdapter();
        listView.setAdapter(adapter);

        View.OnClickListener customClickListener = new View.OnClickListener() {
            // Rejects empty text and exactly "0", then anything parseInt cannot read. Each failure
            // shows the given error string and unchecks customCheckBox.
            private boolean isValidDimension(EditText input, int id) {
                if (input.length() == 0 || input.getText().toString().equals("0")) {
                    input.setError(res
                            .getString(id));
                    customCheckBox.setChecked(false);
                    return false;
                }

                try {
                    Integer.parseInt(input.getText().toString());
                } catch (NumberFormatException ex) {
                    input.setError(res
                            .getString(id));
                    customCheckBox.setChecked(false);
                    return false;
                }

                return true;
            }

            // Checks width before height, then repeats validateAspectRatio's rule. Here empty
            // fields count as failures instead of being skipped.
            private boolean validateCustom() {
                if (!isValidDimension(customWidthInput, R.string.format_custom_width_error)
                        || !isValidDimension(customHeightInput,
                        R.string.format_custom_height_error)) {
                    valid = false;
                    return false;
                } else {
                    valid = true;
                }

                int w = Integer.parseInt(customWidthInput.getText().toString());
                int h = Integer.parseInt(customHeightInput.getText().toString());
                float aspectRatio = 0;
                if (w > h) {
                    aspectRatio = (float) h / w;
                } else {
                    aspectRatio = (float) w / h;
                }
                if (aspectRatio * maxAspectRatio < 1) {
                    customWidthInput.setError(res.getString(
                            R.string.format_custom_aspect_ratio, maxAspectRatio));
                    customCheckBox.setChecked(false);
                    valid = false;
                    return false;
                }
                valid = true;
                return true;
            }

            @Override
            public void onClick(View v) {
                // Works in three steps: correct both fields without applying, confirm them and the
                // aspect ratio, then call validateInput again with applying on, which reaches
                // applyCustomFormat.
                if (validateInput(0, true)) {
                    if (validateCustom()) {
                        validateInput(0, false);
                    }
                }
            }
        };
        this.customCheckBox.setOnClickListener(customClickListener);
        customItem.setOnClickListener(customClickListener);


        // Row taps reuse selectFormat; the row view contains the checkbox that findViewById
        // locates.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.requestFocus();
                selectFormat(view, (PageFormat) adapter.getItem(position));
            }
        });
        backButton = rootView.findViewById(R.id.photo2pdf_fragment_format_back);
        doneButton = rootView.findViewById(R.id.photo2pdf_fragment_format_done);
        backButton.setTextColor(ThemeUtil.getPrimaryTextColor(getContext()));
        doneButton.setTextColor(ThemeUtil.getPrimaryTextColor(getContext()));
        // Back finishes without setting a new result, which leaves in place whatever the last
        // selection published.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The aspect ratio is checked again only while valid is true. A failed field check
                // therefore keeps Done from closing.
                if (valid) {
                    validateAspectRatio();
                }
                if (valid) {
                    returnResult();
                    getActivity().finish();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so this fragment no longer receives theme
        // callbacks once it is destroyed.
        ThemeConfig.getInstance(getContext()).getAdapter().unregisterThemeChangeObserver(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onThemeChanged(String theme, int oldThemeMode) {
        // Only the back and done buttons take the theme's primary text colour here; the rest of
        // the screen is recoloured through onConfigurationChanged.
        backButton.setTextColor(ThemeUtil.getPrimaryTextColor(getContext()));
        doneButton.setTextColor(ThemeUtil.getPrimaryTextColor(getContext()));
    }
}
