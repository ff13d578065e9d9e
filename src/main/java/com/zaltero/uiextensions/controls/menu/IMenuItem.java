package com.zaltero.uiextensions.controls.menu;

import android.graphics.drawable.Drawable;

/** An entry of the reader's menu: an id, an icon and a title, in a group. */
public interface IMenuItem {
    interface OnMenuItemClickListener {
        void onClick(IMenuItem item);
    }

    int getItemId();

    String getTitle();

    Drawable getIcon();

    IMenuGroup getMenuGroup();

    void setMenuGroup(IMenuGroup group);

    boolean isVisible();

    void setVisible(boolean visible);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    IMenuItem setOnMenuItemClickListener(OnMenuItemClickListener listener);

    /** Runs the click listener, when the entry is enabled. */
    void performClick();
}
