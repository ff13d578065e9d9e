package com.zaltero.uiextensions.browser.adapter;

public class SuperAdapter {

    public int getItemCount() {
        return 0;
    }

    public com.fx.module.esign.model.SignatureData getDataItem(int position) {
        return null;
    }

    public void notifyUpdateData() {
        // nothing to do
    }

    public com.zaltero.uiextensions.browser.adapter.viewholder.SuperViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        return null;
    }

}
