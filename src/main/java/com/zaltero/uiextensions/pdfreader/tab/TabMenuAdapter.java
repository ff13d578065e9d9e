package com.zaltero.uiextensions.pdfreader.tab;

public class TabMenuAdapter {
    public interface TabMenuActionListener {
    

        void onAddAndSelect(int position, TabMenuAdapter.TabMenuItem item);

        void onCheckPermission(int itemTag, Event.Callback callback);

        void onSelect(int position, TabMenuAdapter.TabMenuItem item);
}

    public static class TabMenuItem {
    

        public Object item;

        public Object kind;
}

    public void setCenterCount(int value) {
        // nothing to do
    }

    public Object setDragListener(Object object) {
        return null;
    }

    public Object setActionListener(Object object) {
        return null;
    }

    public void notifyUpdateData() {
        // nothing to do
    }

    public java.util.List<TabMenuItem> getCenterItems() {
        return null;
    }

    public void setItems(java.util.List<TabMenuItem> list, java.util.List<TabMenuItem> list2) {
        // nothing to do
    }

    public Object getVisibleItems() {
        return null;
    }

    public Object getOverflowItems() {
        return null;
    }

    public void removeItemByTag(int value) {
        // nothing to do
    }

    public void notifyItemChanged(int value) {
        // nothing to do
    }
}
