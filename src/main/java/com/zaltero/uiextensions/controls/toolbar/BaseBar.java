package com.zaltero.uiextensions.controls.toolbar;

import android.view.View;

/** A toolbar with three groups of items: at the start (left/top), in the center, at the end. */
public interface BaseBar {
    enum TB_Position {
        Position_LT, Position_CENTER, Position_RB
    }

    View getContentView();

    boolean addView(IBaseItem item, TB_Position position);

    boolean addView(IBaseItem item, TB_Position position, int index);

    boolean removeItem(IBaseItem item);

    void removeItemByIndex(TB_Position position, int index);

    void removeAllItems();

    int getItemsCount(TB_Position position);

    IBaseItem getItemByIndex(TB_Position position, int index);

    IBaseItem getItem(TB_Position position, int tag);

    void setStartMargin(int margin);

    void setEndMargin(int margin);

    void setOrientation(int orientation);

    void setVisible(boolean visible);

    void setBackgroundColor(int color);
}
