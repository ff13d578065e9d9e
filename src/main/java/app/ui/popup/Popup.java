package app.ui.popup;

import android.graphics.RectF;

import java.util.ArrayList;

/**
 * A popup list backed by a list of indexes. A user's choice is reported back as an index through
 * OnIndexSelectedListener.
 */
public interface Popup {
    /**
     * Set data source of the list.
     *
     * @param indexList the list of indexes.
     */
    void setIndexList(ArrayList<Integer> indexList);

    /**
     * Set the listener to do when an item get selected.
     *
     * @param onSelectListener when an item been selected by user, do something
     */
    void setOnSelectListener(OnIndexSelectedListener onSelectListener);

    /**
     * Show the list below the given rect.
     *
     * @param isNeedOffset whether need to offset the window
     */
    void showBelow(RectF theRect, int width, int height, boolean isNeedOffset);

    /**
     * Show the list at the given rect.
     *
     * @param isNeedOffset whether need to offset the window
     */
    void showAt(RectF theRect, int displayPageIndex, int anchorRectScreenPaddingLeft, boolean isNeedOffset);

    /**
     * dismiss the popup window.
     */
    void dismiss();

    /**
     * check the popup is showing
     */
    boolean isShowing();

    /**
     * Called once per user selection with the chosen item's index.
     */
    interface OnIndexSelectedListener {
        /**
         * Callback to do when an item get selected.
         *
         * @param index the index of selected item.
         */
        void onIndexSelected(int index);
    }
}
