/*
 * Hosts a bar of image editing controls inflated from a layout: brightness and contrast toggle
 * buttons that share one slider, a colour-space spinner, and rotate and crop buttons. Each user
 * action is reported to an EditImageListener. Activating brightness or contrast turns editing mode
 * on, shows the slider at that setting's last saved value, and disables the other controls until
 * the same button is pressed again. The slider's tag records which button owns it, so the value is
 * saved back to the right setting when a drag ends. The listener must be set before any control is
 * used, because every handler calls it directly.
 */
package com.zaltero.pdfscan.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaltero.pdfscan.R;
import com.zaltero.pdfscan.editimage.ColorspaceAdapter;
import com.zaltero.pdfscan.editimage.ColorspaceOption;
import com.zaltero.pdfscan.editimage.EditImageListener;
import com.pellenia.android.appframework.ImageProcessor;

import java.util.ArrayList;

public class EditImageActionsView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener {
    private EditImageListener editImageListener;
    /**
     * Tracks the brightness or contrast toggle state, and is passed to the listener on each
     * change.
     */
    private boolean editingMode;
    private LinearLayout sliderLayout;

    private SeekBar slider;
    private TextView sliderText;
    private Button brightnessButton;
    private Button contrastButton;
    private Spinner colorSpinner;
    private Button rotateButton;
    private Button cropButton;
    /**
     * Slider progress stored separately for each setting and restored when its button is pressed;
     * both start from the slider's progress as inflated.
     */
    private int savedBrightness;
    private int savedContrast;

    public EditImageActionsView(Context context) {
        super(context);

        initViews(context);
    }

    public EditImageActionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated without a parent and attached with addView at the end of this method.
        View v = mInflater.inflate(R.layout.fx_photo2pdf_fragment_editimage_actions, null, false);
        slider = v.findViewById(R.id.slider);
        sliderLayout = v.findViewById(R.id.sliderWithText);
        savedBrightness = slider.getProgress();
        savedContrast = slider.getProgress();
        slider.setOnSeekBarChangeListener(this);
        sliderText = v.findViewById(R.id.sliderText);

        brightnessButton = v.findViewById(R.id.brightnessButton);
        contrastButton = v.findViewById(R.id.contrastButton);
        colorSpinner = v.findViewById(R.id.colorSpinner);
        ColorspaceAdapter colorspaceAdapter = new ColorspaceAdapter((Activity) getContext(), android.R.layout.simple_spinner_item, createColorspaceList());
        colorSpinner.setAdapter(colorspaceAdapter);
        colorSpinner.setOnItemSelectedListener(this);
        rotateButton = v.findViewById(R.id.rotateButton);
        cropButton = v.findViewById(R.id.cropButton);

        brightnessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press flips the activated state; turning it off re-enables the other
                // controls, and updateSliderState hides the slider and its label.
                boolean isActivated = !brightnessButton.isActivated();
                brightnessButton.setActivated(isActivated);
                setEditingMode(isActivated);
                updateSliderState(sliderText, brightnessButton);
                setButtonsEnabled(contrastButton, colorSpinner, rotateButton, cropButton, !isActivated);
            }
        });

        contrastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isActivated = !contrastButton.isActivated();
                contrastButton.setActivated(isActivated);
                setEditingMode(isActivated);
                updateSliderState(sliderText, contrastButton);
                setButtonsEnabled(brightnessButton, colorSpinner, rotateButton, cropButton, !isActivated);
            }
        });

        rotateButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                // Rotate is never activated, so updateSliderState hides the label. The slider is
                // also hidden, the grey background cleared, and the other four controls enabled
                // before the listener is told.
                updateSliderState(sliderText, rotateButton);
                slider.setVisibility(INVISIBLE);
                sliderLayout.setBackground(null);
                setButtonsEnabled(brightnessButton, contrastButton, colorSpinner, cropButton, true);
                editImageListener.onActionSelected(rotateButton);
            }
        });

        cropButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                updateSliderState(sliderText, cropButton);
                slider.setVisibility(INVISIBLE);
                sliderLayout.setBackground(null);
                setButtonsEnabled(brightnessButton, contrastButton, colorSpinner, rotateButton, true);
                editImageListener.onActionSelected(cropButton);
            }
        });

        addView(v);
    }

    /**
     * Tags the slider with the pressed view so onStopTrackingTouch knows which setting to save
     * into. For brightness or contrast, setProgress restores the saved value; when that changes
     * the progress, it also fires onProgressChanged with fromUser false, which reaches the
     * listener.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateSliderState(TextView _text, View view) {
        slider.setTag(view);
        int visibility = (view.isActivated()) ? View.VISIBLE : View.INVISIBLE;
        if (view == brightnessButton) {
            slider.setProgress(savedBrightness);
        } else if (view == contrastButton) {
            slider.setProgress(savedContrast);
        }
        slider.setVisibility(visibility);
        sliderLayout.setBackground(view.isActivated() ? getResources().getDrawable(R.drawable.fx_photo2pdf_general_shape_grey_bg) : null);
        // The label shows progress minus 10, so progress 10 reads 0 and progress 0 reads -10.
        _text.setText(String.valueOf(slider.getProgress() - 10));
        _text.setVisibility(visibility);
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        sliderText.setText(String.valueOf(progress - 10));

        // Reports every change, including ones made from code, and passes an empty string as the
        // label.
        editImageListener.onSliderChanged(seekbar, progress, fromUser, "");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        // The tag is the view last passed to updateSliderState; for rotate or crop neither branch
        // matches and nothing is saved.
        Button button = (Button) seekbar.getTag();
        if (button == brightnessButton) {
            savedBrightness = seekbar.getProgress();
        } else if (button == contrastButton) {
            savedContrast = seekbar.getProgress();
        }
    }

    /**
     * The list order sets the spinner positions. Index 0 is UNDEFINED, which onItemSelected
     * ignores.
     */
    private ArrayList<ColorspaceOption> createColorspaceList() {
        ArrayList<ColorspaceOption> colorspaces = new ArrayList<>();
        colorspaces.add(new ColorspaceOption(ImageProcessor.Colorspace.UNDEFINED, "undefined"));
        colorspaces.add(new ColorspaceOption(ImageProcessor.Colorspace.RGBA_WB, "white_balance"));
        colorspaces.add(new ColorspaceOption(ImageProcessor.Colorspace.RGBA, "rgba"));
        colorspaces.add(new ColorspaceOption(ImageProcessor.Colorspace.GRAYSCALE, "grayscale"));
        colorspaces.add(new ColorspaceOption(ImageProcessor.Colorspace.BITONAL, "black_white"));
        return colorspaces;
    }

    public void setEditImageListener(EditImageListener editImageListener) {
        this.editImageListener = editImageListener;
    }

    private void setButtonsEnabled(View view0, View view1, View view2, View view3, boolean enabled) {
        view0.setEnabled(enabled);
        view1.setEnabled(enabled);
        view2.setEnabled(enabled);
        view3.setEnabled(enabled);
    }

    /**
     * Stores the flag and notifies the listener at once.
     */
    private void setEditingMode(boolean editingMode) {
        this.editingMode = editingMode;
        editImageListener.onEditingModeChanged(editingMode);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the UNDEFINED entry, including the spinner's initial selection, so it
        // never reaches the listener; other positions pass their ColorspaceOption object.
        if (position != 0) {
            Object colorspaceOption = parent.getItemAtPosition(position);
            editImageListener.onColorspaceSelected(colorSpinner, colorspaceOption);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
