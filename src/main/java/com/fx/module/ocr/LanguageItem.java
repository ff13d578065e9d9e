/*
 * Holds one language entry: a key, the display value shown in the list, and a selected flag. After
 * construction only the selected flag can change, and the adapter's row taps toggle it.
 */
package com.fx.module.ocr;

import com.zaltero.uiextensions.modules.panel.bean.BaseBean;

public class LanguageItem extends BaseBean {
    private String key;
    private String value;
    private boolean selector;

    public LanguageItem(String key, String value, boolean selector) {
        this.key = key;
        this.value = value;
        this.selector = selector;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelector() {
        return selector;
    }

    public void setSelector(boolean selector) {
        this.selector = selector;
    }
}
