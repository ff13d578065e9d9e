package com.zaltero.uiextensions.controls.menu;

public class MenuViewManager {
    public interface OnItemClickListener {
    

        boolean onClick(android.view.View view);

        void onItemClick(com.fx.uicontrol.toolbar.IUIBaseBarItem item, android.view.View view);

        void onClick(com.zaltero.uiextensions.controls.toolbar.IBaseItem item, android.view.View view);

        void onItemClick(android.view.View view, int position, RecyclerView.ViewHolder holder);

        void onItemLongClick(android.view.View view, int position, RecyclerView.ViewHolder holder);

}
}
