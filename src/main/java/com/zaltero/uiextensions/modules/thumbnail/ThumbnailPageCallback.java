package com.zaltero.uiextensions.modules.thumbnail;

import android.graphics.Point;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.controls.dialog.FxProgressDialog;
import com.zaltero.uiextensions.controls.dialog.fileselect.UIFileSelectDialog;
import com.zaltero.uiextensions.controls.dialog.fileselect.UIFolderSelectDialog;

/** The screen that hosts a thumbnail list: its sizes, selection rules and dialogs. */
public interface ThumbnailPageCallback {
    Point getThumbnailSize();

    /** The view control of the document whose pages are shown. */
    PDFViewCtrl getViewCtrl();

    void onThumbnailsRefresh();

    boolean isPageSelectionEnabled();

    boolean canSelectPage(int index, ThumbnailPageItem thumbPage);

    void updateDoneState(boolean enabled);

    UIFolderSelectDialog getFolderSelectDialog();

    UIFileSelectDialog getFileSelectDialog();

    ThumbnailAdapter.ThumbViewHolder getThumbViewHolder(int index, ThumbnailPageItem thumbPage);

    FxProgressDialog getProgressDialog();

    void onSelectionModeChanged(boolean enabled);

    boolean isSelectable();

    /** Selection can not be changed while locked. */
    boolean isSelectionLocked();

    void onPageSelected();

    void onDismissed();
}
