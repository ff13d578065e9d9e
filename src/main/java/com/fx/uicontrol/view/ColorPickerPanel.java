/*
 * Builds a color selection panel with seven preset swatches, one custom swatch and an embedded
 * UIColorPicker. It keeps the chosen color in selectedColor and the picker's color in customColor.
 * The constructor must run initViews first, then initColorPicker, which looks up its container in
 * the inflated content view, then bindClickListeners, which needs both the swatches and the
 * picker. Swatch taps and picker changes update the two fields, move the highlight border and
 * report to OnColorSelectListener. setColor loads an outside state into the panel without calling
 * the listener.
 */
package com.fx.uicontrol.view;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.theme.ThemeUtil2;

import app.util.AppCommonUtil;

public class ColorPickerPanel {
    /**
     * May be null; every callback site checks it before calling.
     */
    OnColorSelectListener listener;
    /**
     * Both are 0 until setColor or a tap assigns them. Values the panel derives itself get a
     * forced 0xFF alpha byte, but setColor stores the given customColor unchanged.
     */
    private int selectedColor, customColor;
    private View contentView;
    // 自定义选择项
    private View customItem;
    /**
     * The preset swatches all come from the same item layout; showBorder addresses them by index 1
     * (whiteItem) through 7 (blackItem), with 0 for customItem.
     */
    private View whiteItem;
    private View yellowItem;
    private View grayItem;
    private View blueItem;
    private View lightGrayItem;
    private View darkGrayItem;
    private View blackItem;
    // 颜色选择板
    private RelativeLayout pickerLayout;
    private UIColorPicker colorPicker;

    public ColorPickerPanel(OnColorSelectListener listener) {
        this.listener = listener;
        initViews();
        initColorPicker();
        bindClickListeners();
    }

    private void bindClickListeners() {
        customItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that AppCommonUtil.isFastDoubleClick flags are dropped before any state
                // changes or callbacks.
                if (AppCommonUtil.isFastDoubleClick()) return;
                // Takes the picker's current color and forces it opaque, so 0x00336699 becomes
                // 0xFF336699, which is stored as both the selected and the custom color.
                selectedColor = 0xFF000000 | colorPicker.getColor();
                setCustomColor(selectedColor);
                showBorder(0);
                // Unlike the presets, this tap reports both callbacks and leaves the picker's
                // select point as it is.
                if (listener != null) {
                    listener.onPresetSelected();
                    listener.onColorChanged();
                }
            }
        });

        whiteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppCommonUtil.isFastDoubleClick()) return;
                selectedColor = Color.WHITE;
                showBorder(1);
                // Each preset tap hides the picker's select point and reports only
                // onPresetSelected, not onColorChanged.
                colorPicker.setSelectPointVisible(false);
                if (listener != null)
                    listener.onPresetSelected();
            }
        });

        yellowItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppCommonUtil.isFastDoubleClick()) return;
                // The value here must equal both the swatch fill set in initViews and the matching
                // branch in updateSelection, or the highlight will not follow the color.
                selectedColor = 0xFFFFFFBF;
                showBorder(2);
                colorPicker.setSelectPointVisible(false);
                if (listener != null)
                    listener.onPresetSelected();
            }
        });

        grayItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppCommonUtil.isFastDoubleClick()) return;
                selectedColor = 0xFFDDDDFF;
                showBorder(3);
                colorPicker.setSelectPointVisible(false);
                if (listener != null)
                    listener.onPresetSelected();
            }
        });

        blueItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppCommonUtil.isFastDoubleClick()) return;
                selectedColor = 0xFF669933;
                showBorder(4);
                colorPicker.setSelectPointVisible(false);
                if (listener != null)
                    listener.onPresetSelected();
            }
        });

        lightGrayItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppCommonUtil.isFastDoubleClick()) return;
                selectedColor = 0xFFD8D8D8;
                showBorder(5);
                colorPicker.setSelectPointVisible(false);
                if (listener != null)
                    listener.onPresetSelected();
            }
        });

        darkGrayItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppCommonUtil.isFastDoubleClick()) return;
                selectedColor = 0xFFB0B0B0;
                showBorder(6);
                colorPicker.setSelectPointVisible(false);
                if (listener != null)
                    listener.onPresetSelected();
            }
        });

        blackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppCommonUtil.isFastDoubleClick()) return;
                selectedColor = Color.BLACK;
                showBorder(7);
                colorPicker.setSelectPointVisible(false);
                if (listener != null) {
                    listener.onPresetSelected();
                }
            }
        });
    }

    private void initColorPicker() {
        // The picker is created in code and added to a container inside contentView, so initViews
        // must already have run.
        colorPicker = new UIColorPicker(AppManager.getInstance().getContext());
        pickerLayout = (RelativeLayout) contentView.findViewById(R.id.read_select_color_picker_layout);
        pickerLayout.addView(colorPicker);
        colorPicker.setOnColorChangedListener(new UIColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // Forces the color opaque, repaints the custom swatch, then highlights whichever
                // swatch matches. A picked color equal to a preset value highlights that preset
                // rather than the custom swatch. selectedColor is left unchanged here.
                setCustomColor(color | 0xFF000000);
                updateSelection(customColor);
                if (listener != null)
                    listener.onColorChanged();
            }
        });
    }

    private void initViews() {
        // Each view is inflated with no parent, so the root's layout attributes are not applied
        // and the addView calls below place each swatch with default parameters.
        contentView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_select_color_layout, null);
        customItem = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_color_select_item, null);
        // The custom swatch shows the ring image and hides the front circle that the presets keep;
        // updateIcons sets images on these views.
        customItem.findViewById(R.id.color_ring_ly).setVisibility(View.VISIBLE);
        customItem.findViewById(R.id.color_circle_front_ly).setVisibility(View.GONE);
        whiteItem = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_color_select_item, null);
        yellowItem = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_color_select_item, null);
        grayItem = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_color_select_item, null);
        blueItem = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_color_select_item, null);
        lightGrayItem = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_color_select_item, null);
        darkGrayItem = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_color_select_item, null);
        blackItem = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_color_select_item, null);
        whiteItem.findViewById(R.id.color_circle_bg_ly).setBackgroundColor(Color.WHITE);
        yellowItem.findViewById(R.id.color_circle_bg_ly).setBackgroundColor(0xFFFFFFBF);
        grayItem.findViewById(R.id.color_circle_bg_ly).setBackgroundColor(0xFFDDDDFF);
        blueItem.findViewById(R.id.color_circle_bg_ly).setBackgroundColor(0xFF669933);
        lightGrayItem.findViewById(R.id.color_circle_bg_ly).setBackgroundColor(0xFFD8D8D8);
        darkGrayItem.findViewById(R.id.color_circle_bg_ly).setBackgroundColor(0xFFB0B0B0);
        blackItem.findViewById(R.id.color_circle_bg_ly).setBackgroundColor(Color.BLACK);
        ((RelativeLayout) contentView.findViewById(R.id.select_color_1)).addView(whiteItem);
        ((RelativeLayout) contentView.findViewById(R.id.select_color_2)).addView(yellowItem);
        ((RelativeLayout) contentView.findViewById(R.id.select_color_3)).addView(grayItem);
        ((RelativeLayout) contentView.findViewById(R.id.select_color_4)).addView(blueItem);
        ((RelativeLayout) contentView.findViewById(R.id.select_color_5)).addView(lightGrayItem);
        ((RelativeLayout) contentView.findViewById(R.id.select_color_6)).addView(darkGrayItem);
        ((RelativeLayout) contentView.findViewById(R.id.select_color_7)).addView(blackItem);
        ((RelativeLayout) contentView.findViewById(R.id.select_color_8)).addView(customItem);
        // Runs after all swatches exist, so the null guard in updateIcons passes. By this point,
        // containers select_color_1 to 7 hold the presets in index order and select_color_8 holds
        // the custom swatch.
        updateIcons();
    }

    /**
     * Clears every border, so that showBorder leaves at most one visible.
     */
    private void hideAllBorders() {
        customItem.findViewById(R.id.color_border_ly).setVisibility(View.GONE);
        whiteItem.findViewById(R.id.color_border_ly).setVisibility(View.GONE);
        yellowItem.findViewById(R.id.color_border_ly).setVisibility(View.GONE);
        grayItem.findViewById(R.id.color_border_ly).setVisibility(View.GONE);
        blueItem.findViewById(R.id.color_border_ly).setVisibility(View.GONE);
        lightGrayItem.findViewById(R.id.color_border_ly).setVisibility(View.GONE);
        darkGrayItem.findViewById(R.id.color_border_ly).setVisibility(View.GONE);
        blackItem.findViewById(R.id.color_border_ly).setVisibility(View.GONE);
    }

    /**
     * Stores the value as given and paints the custom swatch with it; each caller decides whether
     * to force the alpha byte.
     */
    private void setCustomColor(int color) {
        customColor = color;
        customItem.findViewById(R.id.color_circle_bg_ly).setBackgroundColor(customColor);
    }

    /**
     * Presets are checked before customColor, so a custom color equal to a preset highlights the
     * preset, and a value matching nothing hides every border. For example, setColor(0x123456,
     * 0xFF123456) gives a selectedColor of 0xFF123456, which matches customColor, so border 0
     * shows. With a customColor of 0x123456, nothing matches.
     */
    private void updateSelection(int selectedColor) {
        if (selectedColor == Color.WHITE)
            showBorder(1);
        else if (selectedColor == 0xFFFFFFBF)
            showBorder(2);
        else if (selectedColor == 0xFFDDDDFF)
            showBorder(3);
        else if (selectedColor == 0xFF669933)
            showBorder(4);
        else if (selectedColor == 0xFFD8D8D8)
            showBorder(5);
        else if (selectedColor == 0xFFB0B0B0)
            showBorder(6);
        else if (selectedColor == Color.BLACK)
            showBorder(7);
        else if (selectedColor == customColor)
            showBorder(0);
        else
            hideAllBorders();
    }

    /**
     * Index 0 is the custom swatch and 1 to 7 are the presets in layout order; any other value
     * leaves all borders hidden.
     */
    private void showBorder(int value) {
        hideAllBorders();
        if (value == 0)
            customItem.findViewById(R.id.color_border_ly).setVisibility(View.VISIBLE);
        else if (value == 1)
            whiteItem.findViewById(R.id.color_border_ly).setVisibility(View.VISIBLE);
        else if (value == 2)
            yellowItem.findViewById(R.id.color_border_ly).setVisibility(View.VISIBLE);
        else if (value == 3)
            grayItem.findViewById(R.id.color_border_ly).setVisibility(View.VISIBLE);
        else if (value == 4)
            blueItem.findViewById(R.id.color_border_ly).setVisibility(View.VISIBLE);
        else if (value == 5)
            lightGrayItem.findViewById(R.id.color_border_ly).setVisibility(View.VISIBLE);
        else if (value == 6)
            darkGrayItem.findViewById(R.id.color_border_ly).setVisibility(View.VISIBLE);
        else if (value == 7)
            blackItem.findViewById(R.id.color_border_ly).setVisibility(View.VISIBLE);
    }

    public View getView() {
        return contentView;
    }

    /**
     * Stays 0 until setColor or a swatch tap sets it; picker changes alone do not touch it.
     */
    public int getSelectedColor() {
        return selectedColor;
    }

    public int getCustomColor() {
        return customColor;
    }

    /**
     * Does not invoke the listener. Only selectedColor is forced opaque, so setColor(0x000000, c)
     * stores 0xFF000000, which equals Color.BLACK and highlights index 7.
     */
    public void setColor(int selectedColor, int customColor) {
        this.selectedColor = 0xFF000000 | selectedColor;
        setCustomColor(customColor);
        colorPicker.setColor(customColor);
        updateSelection(this.selectedColor);
    }

    /**
     * Can be called again to switch between the dark image set, used when
     * ThemeUtil2.isWhiteBackground() is true, and the light set. It returns early only while
     * whiteItem is null, before initViews has inflated the swatches.
     */
    public void updateIcons() {
        if (whiteItem == null) return;
        if (ThemeUtil2.isWhiteBackground()) {
            ((ImageView) customItem.findViewById(R.id.color_ring_ly)).setImageResource(R.drawable.nui_color_ring_dark);
            ((ImageView) whiteItem.findViewById(R.id.color_circle_front_ly)).setImageResource(R.drawable.nui_color_white_dark);
            ((ImageView) yellowItem.findViewById(R.id.color_circle_front_ly)).setImageResource(R.drawable.nui_color_front_dark);
            ((ImageView) grayItem.findViewById(R.id.color_circle_front_ly)).setImageResource(R.drawable.nui_color_front_dark);
            ((ImageView) blueItem.findViewById(R.id.color_circle_front_ly)).setImageResource(R.drawable.nui_color_front_dark);
            ((ImageView) lightGrayItem.findViewById(R.id.color_circle_front_ly)).setImageResource(R.drawable.nui_color_front_dark);
            ((ImageView) darkGrayItem.findViewById(R.id.color_circle_front_ly)).setImageResource(R.drawable.nui_color_front_dark);
            ((ImageView) blackItem.findViewById(R.id.color_circle_front_ly)).setImageResource(R.drawable.nui_color_front_dark);
        } else {
            ((ImageView) customItem.findViewById(R.id.color_ring_ly)).setImageResource(R.drawable.nui_color_ring);
            ((ImageView) whiteItem.findViewById(R.id.color_circle_front_ly)).setImageResource(R.drawable.nui_color_white);
            ((ImageView) yellowItem.findViewById(R.id.color_circle_front_ly)).setImageResource(R.drawable.nui_color_front);
            ((ImageView) grayItem.findViewById(R.id.color_circle_front_ly)).setImageResource(R.drawable.nui_color_front);
            ((ImageView) blueItem.findViewById(R.id.color_circle_front_ly)).setImageResource(R.drawable.nui_color_front);
            ((ImageView) lightGrayItem.findViewById(R.id.color_circle_front_ly)).setImageResource(R.drawable.nui_color_front);
            ((ImageView) darkGrayItem.findViewById(R.id.color_circle_front_ly)).setImageResource(R.drawable.nui_color_front);
            ((ImageView) blackItem.findViewById(R.id.color_circle_front_ly)).setImageResource(R.drawable.nui_color_front);
        }
    }

    /**
     * onPresetSelected fires on every swatch tap, the custom one included; onColorChanged fires on
     * picker changes and on the custom swatch tap.
     */
    public interface OnColorSelectListener {
        void onPresetSelected();

        void onColorChanged();
    }
}
