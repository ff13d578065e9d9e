package com.zaltero.uiextensions.controls.propertybar;

/**
 * The view settings (page layout, color mode, binding...), each item under a type number; a
 * listener per type hears of the value the user picks.
 */
public interface IViewSettingsWindow {
    interface IValueChangeListener {
        void onValueChanged(int type, Object value);

        int getType();
    }

    interface OnDismissListener {
        void onDismiss();
    }

    void show();

    void dismiss();

    boolean isShowing();

    void setProperty(int item, Object value);

    void setVisible(int item, boolean visible);

    boolean getVisible(int item);

    boolean isSelected(int item);

    void enableBar(int item, boolean enable);

    int getColorMode();

    void registerListener(IValueChangeListener listener);

    void unRegisterListener(IValueChangeListener listener);

    IValueChangeListener getValueChangeListener(int item);

    void setOnDismissListener(OnDismissListener listener);

    IViewSettingsWindow updateTheme();
}
