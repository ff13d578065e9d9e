package com.zaltero.uiextensions.browser.adapter.viewholder;

public class SuperViewHolder {

    public void bind(com.zaltero.uiextensions.modules.panel.bean.BaseBean item, int position) {
        // nothing to do
    }

    public void onClick(android.view.View v) {
        // nothing to do
    }
}
