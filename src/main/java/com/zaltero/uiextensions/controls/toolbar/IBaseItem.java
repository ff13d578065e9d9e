package com.zaltero.uiextensions.controls.toolbar;

public interface IBaseItem {
    public interface ItemType {
    

        Object Item_Text = null;
}

    public interface OnItemClickListener {
    

        void onItemClick(com.fx.uicontrol.toolbar.IUIBaseBarItem item, android.view.View view);

        void onClick(com.zaltero.uiextensions.controls.toolbar.IBaseItem item, android.view.View view);

        void onItemClick(android.view.View view, int position, RecyclerView.ViewHolder holder);

        void onItemLongClick(android.view.View view, int position, RecyclerView.ViewHolder holder);

}

    public interface OnItemLayoutListener {
    

        void onItemLayout(int left, int top, int right, int bottom);
}

    android.view.View getContentView();

    void setItemLayoutListener(Object object);

    void setContentView(android.view.View view);

    void setTag(int value);

    Object setOnClickListener(Object object);

    void setContentView(com.fx.uicontrol.button.UIBtnImageView uIBtnImageView);

    void setText(String text);

    void setTextColorResource(int value);

    void setTypeface(android.graphics.Typeface typeface);

    int getTag();

    Object getText();

    Object getHighlightImageResource();

    boolean isSelected();

    boolean isEnable();

    void setSelected(boolean flag);

    void performClick();

    Object getTextView();

    void setImageResource(int value);

    Object setOnItemClickListener(Object object);

    void setEnable(boolean flag);

    void setSelected(Boolean booleanValue);

    void setId(int value);

    void setDisplayStyle(Object object);

    void setImageTintList(android.content.res.ColorStateList colorStateList);

    void setTextColor(android.content.res.ColorStateList colorStateList);

    void setImageTintList(int value);

    void setTextBackground(Object object);
}
