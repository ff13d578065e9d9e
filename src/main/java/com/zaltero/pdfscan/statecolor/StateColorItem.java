/*
 * Holds one color-mode choice: the drawable resource shown as its icon, and a mutable selection
 * flag that starts false and is set by the adapter.
 */
package com.zaltero.pdfscan.statecolor;

import com.zaltero.uiextensions.modules.panel.bean.BaseBean;

public class StateColorItem extends BaseBean {
    private int imageRes;

    private boolean selected = false;

    public StateColorItem(int imageRes){
        this.imageRes = imageRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
