package com.zaltero.uiextensions.controls.menu;

public interface IMenuItem {
    public interface OnMenuItemClickListener {
    

        void onClick(com.zaltero.uiextensions.controls.menu.IMenuItem item);
}

    Object setOnMenuItemClickListener(Object object);

    void setVisible(boolean flag);

    Object getMenuGroup();

    void setOnMenuItemClickListener(com.zaltero.uiextensions.controls.menu.IMenuItem.OnMenuItemClickListener onMenuItemClickListener);

    void setEnabled(boolean flag);

    Object getTitle();
}
