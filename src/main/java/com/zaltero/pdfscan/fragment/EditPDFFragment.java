/*
 * Shows the pages of a scanned document's editing session, taken from the hosting activity's
 * intent, as a grid of thumbnails; the user can select, reorder, delete or retake pages, rename
 * the document and save it. operMode records which interaction is active and is stored across
 * recreation, so selection mode or the rename dialog can reopen once the thumbnails reload. Saving
 * is a string-keyed state machine in saveState: saveRunnable picks the first state, and callbacks
 * from the session manager (onFinishedAction) and from DocumentManager (onDocumentAdded,
 * onDocumentRemoved, onDocumentUpdated) advance it. Its steps store the pages as an image series,
 * remove or rename the previous document, export a PDF and copy it to the chosen path. Leaving the
 * screen hands the session id, document name and a modified flag back through the activity result.
 */
package com.zaltero.pdfscan.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.pdfscan.IPDFScanManagerListener;
import com.zaltero.pdfscan.ObtainDocumentNameCallback;
import com.zaltero.pdfscan.PDFScanManager;
import com.zaltero.pdfscan.R;
import com.zaltero.pdfscan.ScanListenerRegistry;
import com.zaltero.pdfscan.UIActionViewBuilder;
import com.zaltero.pdfscan.UIContentViewBuilder;
import com.zaltero.pdfscan.activity.EditImageActivity;
import com.zaltero.pdfscan.activity.EditPDFActivity;
import com.zaltero.pdfscan.activity.ScannerCameraActivity;
import com.zaltero.pdfscan.editpdf.EditThumbAdapter;
import com.zaltero.pdfscan.editpdf.ThumbItem;
import com.zaltero.pdfscan.editpdf.ThumbItemTouchHelper;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.pdfscan.utils.FileUtils;
import com.zaltero.pdfscan.utils.IResultCallback;
import com.zaltero.pdfscan.utils.ResourceUtils;
import com.zaltero.pdfscan.utils.SessionIntentUtils;
import com.zaltero.uiextensions.utils.thread.AppThreadManager;
import com.zaltero.pdfscan.views.ProgressBarView;
import com.zaltero.uiextensions.controls.dialog.MatchDialog;
import com.zaltero.uiextensions.controls.dialog.UITextEditDialog;
import com.zaltero.uiextensions.controls.dialog.fileselect.UISaveAsDialog;
import com.zaltero.uiextensions.controls.dialog.saveas.UIDocSaveAsDialog;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.controls.toolbar.IBaseItem;
import com.zaltero.uiextensions.controls.toolbar.impl.BaseItemImpl;
import com.zaltero.uiextensions.theme.BaseThemeAdapter;
import com.zaltero.uiextensions.theme.ThemeConfig;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppStorageManager;
import com.zaltero.uiextensions.utils.AppUtil;
import com.zaltero.uiextensions.utils.UIToast;
import com.lorronor.mobile.scanning.DocumentEditingSession;
import com.lorronor.mobile.scanning.DocumentSession;
import com.lorronor.mobile.scanning.DocumentSessionManager;
import com.lorronor.mobile.scanning.DocumentSessionManagerFactory;
import com.pellenia.android.appframework.BitmapWithMetadata;
import com.pellenia.android.appframework.Document;
import com.pellenia.android.appframework.DocumentManager;
import com.pellenia.android.appframework.DocumentManagerListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EditPDFFragment extends Fragment implements DocumentManagerListener,
        DocumentSessionManager.ProgressListener, DocumentEditingSession.EditListener, View.OnClickListener {

    private static final String TAG = EditPDFFragment.class.getSimpleName();

    /**
     * The activity's launching intent. It brings the session id and the FILENAME extra in, and is
     * reused with extras added as the result intent in returnWithResult and finishEditing.
     */
    private Intent sessionIntent;
    /**
     * Session whose pages the grid shows. onFinishedAction replaces it with the editing session of
     * the reopened document partway through a save.
     */
    private DocumentEditingSession editingSession;

    private RecyclerView recyclerView;
    private ImageView remakeButton;
    private ImageView deleteButton;
    private TextView editButton;
    private TextView selectCountView;
    private TextView promptAddDocument;
    private TextView selectAllButton;
    private RelativeLayout progressBackground;
    private LinearLayout bottomBarEdit;
    private LinearLayout normalBottomBar;

    private TextView editDoneButton;
    /**
     * Thumbnails picked in selection mode. The same list instance is handed to EditThumbAdapter,
     * and the delete and remake buttons are enabled from its size: delete needs at least one item,
     * remake exactly one.
     */
    private List<ThumbItem> selectedItems = new ArrayList<>();
    /**
     * Backing list handed to the adapter; ThumbLoadTask appends to it and onResume clears it
     * before each reload.
     */
    private List<ThumbItem> thumbItems = new ArrayList<>();

    /**
     * Set to 1 once a save-to-file is requested; onUpdateProgress then picks its message from
     * operMode.
     */
    private int pendingAction = 0;
    /**
     * Current interaction: 0 normal grid, 1 selection mode, 2 rename dialog open, 3 waiting for a
     * viewing session, 4 saving the image series, 5 exporting the PDF. onSaveInstanceState stores
     * it, and modes 1 and 2 are replayed after the thumbnails reload.
     */
    private int operMode = 0;
    private ProgressBarView progressBarView;
    /**
     * Checked by onFinishedAction and handleDocumentChange; when true, save steps go to
     * handlePhotoSaveStep instead of handleDocumentSaveStep.
     */
    private boolean isSavingPhotos = false;
    /**
     * Grid position of the page sent to the camera for retaking, or -1 as set in onCreateView. A
     * non-negative value makes finishEditing report the document as updated.
     */
    private int remakeIndex;

    private EditThumbAdapter thumbAdapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Position in the save state machine, written as group and step. The starting value "0"
     * matches no case in either switch, so callbacks that arrive before a save starts fall to
     * default and do nothing.
     */
    private String saveState = "0";
    /**
     * Name the document had when the screen opened, from the FILENAME extra. Save steps use it to
     * find, delete or rename the stored copy; saveRunnable clears it when the old document must be
     * kept beside a renamed copy.
     */
    private String originalName;
    /**
     * Fallback title used when no FILENAME was passed but the session already has pages.
     */
    private String photoFileName;
    /**
     * Name shown in the title and used for the saved document. It stays null or empty while the
     * session has no pages and no FILENAME was given.
     */
    private String documentName;
    /**
     * Existing document found under originalName by saveRunnable; step "3.0" renames it.
     */
    private Document document;
    /**
     * Destination path chosen in the save-as flow or passed to saveAs; step "a.1" copies the
     * exported PDF there.
     */
    private String saveLocalFileName;

    private UITextEditDialog textEditDialog;
    private UISaveAsDialog saveAsDialog;
    private PDFScanManager pdfScanManager;

    /**
     * Column count and horizontal gap in pixels from computeGridLayout. GridSpacingDecoration
     * reads them on every layout pass, so a recompute takes effect at the next layout.
     */
    private int spanCount;
    private int gridSpacing;
    /**
     * True when PDFScanManager supplies toolbar 1; that toolbar's view then replaces the built-in
     * bottom bar.
     */
    private boolean hasToolBar = false;
    private UIDocSaveAsDialog docSaveAsDialog;
    private Context appContext;
    /**
     * Night-mode bits of the configuration last seen; a change in them triggers re-theming in
     * onConfigurationChanged.
     */
    private int uiMode = -1;
    private View rootView;
    /**
     * Set when pages are deleted or dragged, or when result 1010 carries isUpdate; sent back as
     * the isUpdate extra.
     */
    private boolean isModified = false;
    /**
     * Bundle passed to onCreateView, read after the thumbnails load to restore operMode.
     */
    private Bundle savedState;
    private RelativeLayout toolBarNormal;
    private LinearLayout customBottomBar;
    private ImageView addPageButton;
    private ImageView saveButton;
    private ImageView backButton;
    private TextView titleView;
    private RelativeLayout contentLayout;
    private View titleDivider;
    private RelativeLayout topBarEdit;
    private RelativeLayout bottomBarNormal;
    private View topBarDivider;
    private View bottomBarDivider;

    /**
     * Re-reads theme colours after a night-mode change and repaints the bars, texts and icons. It
     * also empties the selection and resets the counter to zero, which leaves delete and remake
     * disabled. A colour filter is set only on an enabled button, as everywhere else in the class.
     * When the manager's toolbar is in use, its background and its center items 1 and 2 are
     * re-tinted if those items exist.
     */
    private void applyTheme() {
        rootView.setBackgroundColor(getResources().getColor(R.color.b1));
        contentLayout.setBackgroundColor(getResources().getColor(R.color.b1));
        toolBarNormal.setBackgroundColor(getResources().getColor(R.color.b2));
        titleView.setTextColor(getResources().getColor(R.color.t4));
        ThemeUtil.setTintList(editButton, ThemeUtil.getPrimaryTextColor(appContext));
        titleDivider.setBackgroundColor(getResources().getColor(R.color.p1));
        topBarEdit.setBackgroundColor(getResources().getColor(R.color.b2));
        selectCountView.setTextColor(getResources().getColor(R.color.t4));
        promptAddDocument.setTextColor(getResources().getColor(R.color.t2));
        bottomBarNormal.setBackgroundColor(getResources().getColor(R.color.b2));
        topBarDivider.setBackgroundColor(getResources().getColor(R.color.p1));
        thumbAdapter.notifyDataSetChanged();
        selectedItems.clear();
        selectCountView.setText(AppResource.getString(this.appContext, R.string.fx_selected_count, 0));
        deleteButton.setEnabled(selectedItems.size() > 0);
        if (deleteButton.isEnabled()) {
            deleteButton.setColorFilter(appContext.getResources().getColor(R.color.i3));
        }
        remakeButton.setEnabled(selectedItems.size() == 1);
        if (remakeButton.isEnabled()) {
            remakeButton.setColorFilter(appContext.getResources().getColor(R.color.i3));
        }
        if (hasToolBar) {
            BaseBar toolBar = pdfScanManager.getToolBarManager(getContext()).getToolBar(1);
            toolBar.getContentView().setBackgroundColor(getActivity().getResources().getColor(R.color.b2));
            IBaseItem item = toolBar.getItem(BaseBar.TB_Position.Position_CENTER, 1);
            if (item != null) {
                item.setImageTintList(ThemeUtil.getPrimaryIconColor(this.appContext));
            }

            BaseItemImpl saveItem = (BaseItemImpl)toolBar.getItem(BaseBar.TB_Position.Position_CENTER, 2);
            if (saveItem != null) {
                saveItem.setImageTintList(ThemeUtil.getPrimaryIconColor(this.appContext));
            }

        }

        addPageButton.setColorFilter(appContext.getResources().getColor(R.color.i3));
        saveButton.setColorFilter(appContext.getResources().getColor(R.color.i3));
        bottomBarDivider.setBackgroundColor(appContext.getResources().getColor(R.color.p1));

        ThemeUtil.setTintList(editDoneButton, ThemeUtil.getPrimaryTextColor(this.appContext));
        ThemeUtil.setTintList(selectAllButton, ThemeUtil.getPrimaryTextColor(this.appContext));
        ThemeUtil.setTintList(backButton, ThemeUtil.getItemIconColor(this.appContext));
        ThemeUtil.setTintList(deleteButton, ThemeUtil.getPrimaryIconColor(this.appContext));
        ThemeUtil.setTintList(remakeButton, ThemeUtil.getPrimaryIconColor(this.appContext));
    }

    /**
     * Fills the freshly built docSaveAsDialog from PDFScanManager. A custom content view 2
     * replaces the whole body, and its close callback dismisses the dialog. Otherwise the standard
     * title, cancel and save buttons are set, and an action view 1 is embedded if the manager has
     * one. Must run after docSaveAsDialog is assigned, as showSaveAsDialog does.
     */
    private void setupSaveAsDialog() {
        if (this.pdfScanManager != null) {
            if (this.pdfScanManager.getContentView(2) != null) {
                docSaveAsDialog.setView(this.pdfScanManager.getContentView(2).getViewBuilder().getContentView(), 2);
                this.pdfScanManager.getContentView(2).getViewBuilder().addCloseViewCallback(new UIContentViewBuilder.CloseViewCallback() {
                    @Override
                    public void onClosed() {
                        EditPDFFragment.this.docSaveAsDialog.dismiss();
                    }
                });
            } else {
                docSaveAsDialog.setTitle(this.appContext.getApplicationContext().getString(R.string.fx_string_saveas));
                docSaveAsDialog.setTitlePosition(BaseBar.TB_Position.Position_CENTER);
                docSaveAsDialog.setTitleTextSize(TypedValue.COMPLEX_UNIT_PX, AppResource.getDimensionPixelSize(this.appContext,
                        com.zaltero.uiextensions.R.dimen.ux_text_size_16sp));
                docSaveAsDialog.setBackButtonText(this.appContext.getApplicationContext()
                        .getString(com.zaltero.uiextensions.R.string.fx_string_cancel));
                docSaveAsDialog.setBackButtonStyle(0);
                docSaveAsDialog.setRightButtonText(this.appContext.getApplicationContext()
                        .getString(com.zaltero.uiextensions.R.string.fx_string_save));
                docSaveAsDialog.setRightButtonVisible(0);
                docSaveAsDialog.setBackgroundColor(AppResource.getColor(this.appContext, com.zaltero.uiextensions.R.color.b2));
                if (this.pdfScanManager.getActionView(1) != null) {
                    docSaveAsDialog.setView(this.pdfScanManager.getActionView(1).getViewBuilder().getActionView(), 1);
                    this.pdfScanManager.getActionView(1).getViewBuilder().addCloseViewCallback(new UIActionViewBuilder.CloseViewCallback() {
                        @Override
                        public void onClosed() {
                            EditPDFFragment.this.docSaveAsDialog.dismiss();
                        }
                    });
                }
            }
        }
    }

    /**
     * Decides which bottom bar is used. When toolbar 1 exists, its center item 1 leaves with the
     * result and item 2 opens the save dialog. Its content view is added into customBottomBar. An
     * Android view can have only one parent, so onDestroy detaches that view again and a later
     * instance can add it.
     */
    private void setupToolBar() {
        hasToolBar = this.pdfScanManager != null && this.pdfScanManager.getToolBarManager(getContext()).getToolBar(1) != null;
        if (hasToolBar) {
            BaseBar toolBar = this.pdfScanManager.getToolBarManager(getContext()).getToolBar(1);
            IBaseItem cancelItem = toolBar.getItem(BaseBar.TB_Position.Position_CENTER, 1);
            if (cancelItem != null) {
                cancelItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        returnWithResult();
                    }
                });
            }

            BaseItemImpl saveItem = (BaseItemImpl)toolBar.getItem(BaseBar.TB_Position.Position_CENTER, 2);
            if (saveItem != null) {
                saveItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saving is offered only while the session has at least one page.
                        if (editingSession.getPageCount() != 0) {
                            showSaveAsDialog();
                        }
                    }
                });
            }

            toolBar.getContentView().setBackgroundColor(getActivity().getResources().getColor(R.color.b2));
            customBottomBar.setVisibility(View.VISIBLE);
            normalBottomBar.setVisibility(View.INVISIBLE);
            customBottomBar.addView(toolBar.getContentView());
        } else {
            normalBottomBar.setVisibility(View.VISIBLE);
            customBottomBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Switches to selection mode: the adapter enters edit mode, the normal bars are hidden and the
     * edit bars shown. A selection that still covers every page is shown as select-all with the
     * page count. Otherwise the counter reads 0 and the adapter's all-selected flag is cleared.
     */
    private void enterEditMode() {
        operMode = 1;
        thumbAdapter.setEditMode(true);
        if (selectedItems.size() > 0 && selectedItems.size() == editingSession.getPageCount()) {
            selectCountView
                    .setText(AppResource.getString(appContext, R.string.fx_selected_count, editingSession.getPageCount()));
            thumbAdapter.setAllSelected(true);
        } else {
            selectCountView.setText(AppResource.getString(appContext, R.string.fx_selected_count, 0));
            thumbAdapter.setAllSelected(false);
        }
        thumbAdapter.notifyDataSetChanged();
        toolBarNormal.setVisibility(View.INVISIBLE);
        normalBottomBar.setVisibility(View.INVISIBLE);
        customBottomBar.setVisibility(View.INVISIBLE);
        topBarEdit.setVisibility(View.VISIBLE);
        bottomBarEdit.setVisibility(View.VISIBLE);

        deleteButton.setEnabled(selectedItems.size() > 0);
        if (deleteButton.isEnabled()) {
            deleteButton.setColorFilter(appContext.getResources().getColor(R.color.i3));
        }
        remakeButton.setEnabled(selectedItems.size() == 1);
        if (remakeButton.isEnabled()) {
            remakeButton.setColorFilter(appContext.getResources().getColor(R.color.i3));
        }
    }

    /**
     * Ends the screen with result code 1011, writing the session id, document name and modified
     * flag into the launching intent. photoFileName is updated first, even when the fragment is
     * already detached and nothing else happens.
     */
    private void returnWithResult() {
        photoFileName = documentName;
        if (getActivity() == null) {
            return;
        }
        SessionIntentUtils.saveSessionId(sessionIntent, editingSession);
        sessionIntent.putExtra("EXTRA_FILE_NAME", documentName);
        sessionIntent.putExtra("isUpdate", isModified);
        sessionIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getActivity().setResult(1011, sessionIntent);
        getActivity().finish();
    }

    /**
     * Acts only in normal mode (operMode 0), so selection and save modes keep their bars. With
     * pages the grid is shown. With none, the grid is hidden, the add-document prompt shown, and
     * edit, save and rename are disabled.
     */
    private void refreshEmptyState() {
        if (operMode == 0) {
            thumbAdapter.notifyDataSetChanged();
            if (editingSession.getPageCount() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                promptAddDocument.setVisibility(View.GONE);
            } else {
                editButton.setEnabled(false);
                saveButton.setEnabled(false);
                titleView.setEnabled(false);
                recyclerView.setVisibility(View.GONE);
                promptAddDocument.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Finishes the activity half a second later on the main thread, skipping it if the fragment
     * has been detached by then.
     */
    private void finishDelayed() {
        AppThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }, 500);
    }

    /**
     * Builds one ThumbItem per session page on a background thread and hands each to the adapter
     * through publishProgress, so addItem runs on the main thread in page order. Any exception
     * stops the loop and returns false, and the pages loaded so far stay in the grid.
     */
    private class ThumbLoadTask extends AsyncTask<Document, ThumbItem, Boolean> {
        @Override
        protected void onPreExecute() {}

        @Override
        protected Boolean doInBackground(Document... params) {
            try {
                for (int i = 0; i < editingSession.getPageCount(); i++) {
                    Bitmap thumb = editingSession.getThumbnailForPage(i);
                    ThumbItem item = new ThumbItem();
                    item.setSession(editingSession);
                    item.setThumbnail(thumb);
                    // Titles are 1-based: page index 0 is formatted with 1.
                    item.setTitle(getActivity().getString(R.string.editpdf_onclick_text, (i + 1)));
                    publishProgress(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return Boolean.FALSE;
            }

            return Boolean.TRUE;
        }

        @Override
        protected void onProgressUpdate(ThumbItem... values) {
            // Runs on the main thread, once for each published page.
            thumbAdapter.addItem(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result != null && result.booleanValue()) {
                // A stored mode is replayed only after a successful load: 1 reopens selection mode
                // and 2 reopens the rename dialog. A failed load skips it.
                if (savedState != null) {
                    int operMode = savedState.getInt("OPER_MODE", 0);
                    if (operMode == 1) {
                        enterEditMode();
                    } else if (operMode == 2) {
                        showRenameDialog();
                    }

                }
            }
            // Runs after success and failure alike, so the empty prompt matches the session's page
            // count.
            thumbAdapter.notifyDataSetChanged();
            refreshEmptyState();
        }
    }

    /**
     * Fits as many 100dp cells as the activity width allows, each counted with 4dp padding plus
     * 2px, then spreads the leftover width over the spanCount+1 gaps. Example at 1080px width and
     * 3x density (4dp = 12px, 100dp = 300px): spanCount = (1080-12)/(12+300+2) = 3, and
     * gridSpacing = (1080-900)/4 = 45. Math.max keeps at least one column on narrow screens.
     */
    private void computeGridLayout() {
        int activityWidth = AppDisplay.getActivityWidth();
        int itemPadding = AppDisplay.dp2px(4.0f);
        int itemWidth = AppDisplay.dp2px(100.0f);
        spanCount = Math.max(1, (activityWidth - itemPadding) / (itemPadding + itemWidth + 2));
        gridSpacing = (activityWidth - spanCount * itemWidth) / (spanCount + 1);
    }

    /**
     * Restores whichever bottom bar setupToolBar chose, after selection mode has hidden both.
     */
    private void updateBottomBarVisibility() {
        if (hasToolBar) {
            customBottomBar.setVisibility(View.VISIBLE);
            normalBottomBar.setVisibility(View.INVISIBLE);
        } else {
            normalBottomBar.setVisibility(View.VISIBLE);
            customBottomBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Splits gridSpacing between neighbouring cells so that every gap, including both outer edges,
     * has the same width. With spanCount 3 and spacing 45: column 0 gets left 45 and right 15,
     * column 1 gets 30 and 30, column 2 gets 15 and 45. Each inner gap is then 15+30 = 45.
     * Vertical padding is a fixed 4dp above and below.
     */
    private class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Guards the modulo and divisions below against a zero column count.
            if (spanCount <= 0) {
                outRect.setEmpty();
                return;
            }

            int position = parent.getChildAdapterPosition(view);
            // Column from the adapter position: position 7 with 3 columns is column 1.
            int column = position % spanCount;

            outRect.left = gridSpacing - column * gridSpacing / spanCount;
            outRect.right = (column + 1) * gridSpacing / spanCount;
            outRect.top = outRect.bottom = AppDisplay.dp2px(4.0f);
        }
    }

    /**
     * Builds a new name dialog on each call, prefilled with documentName and given format item 1.
     * Its right button opens UISaveAsDialog with the typed name and the pdf extension. Confirming
     * there starts saveRunnable in save-to-file mode with the chosen path, the same path saveAs
     * takes. The name dialog is dismissed 300ms after the second dialog opens.
     */
    private void showSaveAsDialog() {
        docSaveAsDialog = new UIDocSaveAsDialog(this.getActivity());
        setupSaveAsDialog();
        docSaveAsDialog.setFileName(documentName);
        docSaveAsDialog.setFormatItems(1);
        docSaveAsDialog.showDialog();

        docSaveAsDialog.setListener(new MatchDialog.DialogListener() {
            @Override
            public void onTitleRightButtonClick() {
                final String fileName = docSaveAsDialog.getFileName();
                saveAsDialog = new UISaveAsDialog(getActivity(), fileName, "pdf",
                        new UISaveAsDialog.ISaveAsOnOKClickCallBack() {
                            @Override
                            public void onOkClick(String newFilePath) {
                                // pendingAction 1 and SAVE_TO_LOCAL make the save callbacks and
                                // the progress messages follow the save-to-file path.
                                pendingAction = 1;
                                saveMode = SaveMode.SAVE_TO_LOCAL;
                                saveLocalFileName = newFilePath;
                                saveRunnable.run();
                            }

                            @Override
                            public void onCancelClick() {}
                        });
                saveAsDialog.setHeight(saveAsDialog.getDialogHeight());
                saveAsDialog.showDialog(true, fileName);
                AppThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        docSaveAsDialog.dismiss();
                    }
                }, 300);
            }

            @Override
            public void onResult(long l) {}

            @Override
            public void onBackClick() {}
        });
    }

    /**
     * Maps the EXIF orientation tag of the local copy to degrees: ROTATE_90, ROTATE_180 and
     * ROTATE_270 give 90, 180 and 270. Any other value, a missing tag or a read error gives 0, and
     * the image is then used as stored.
     */
    private int readExifRotation(ContentResolver resolver, Uri imageUri, String localPath) {
        int rotation = 0;
        try {
            resolver.notifyChange(imageUri, null);
            File imageFile = new File(localPath);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation =
                    exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * ExifInterface is built from a file path here, so the content stream is first stored in
     * internal storage as a temp file with the MIME-derived suffix, and the orientation is read
     * from that copy.
     */
    private int readRotationFromUri(Uri imageUri, ContentResolver resolver, String extension)
            throws IOException {
        InputStream inputStream = resolver.openInputStream(imageUri);
        File localFile = FileUtils.storeFileToInternalStorage(getActivity(), inputStream, "tempfile." + extension);
        return readExifRotation(resolver, imageUri, localFile.getAbsolutePath());
    }

    /**
     * Returns the grid position of the first selected item, compared by reference, or -1 if it is
     * no longer in the adapter. The selection must not be empty; the remake button that calls this
     * is enabled only when exactly one item is selected.
     */
    private int findCurrentIndex() {
        List<ThumbItem> currentItems = thumbAdapter.getItems();
        for (int i = 0, count = currentItems.size(); i < count; i++) {
            if (selectedItems.get(0) == currentItems.get(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Appends or bumps a trailing "(n)" until DocumentManager has no document with that name.
     * Example: if "Scan" and "Scan(1)" both exist, the first pass gives "Scan(1)", and the second
     * parses the 1 and gives "Scan(2)". A suffix with non-digits, or one that starts the name, is
     * not treated as a counter: "Doc(ab)" becomes "Doc(ab)(1)".
     */
    private String makeUniqueName(String baseName) {
        String enumeratedName = baseName;
        while (DocumentManager.get().findDocument(enumeratedName) != null) {
            int start, end = enumeratedName.length() - 1;
            // start stays 0 whenever the name has no usable counter, and 0 sends it to the append
            // branch.
            if (enumeratedName.charAt(end) != ')') {
                start = 0;
            } else {
                start = end-1;
                // Walks left over digits to the opening parenthesis; any non-digit on the way
                // resets start to 0.
                while (start>=0) {
                    char c = enumeratedName.charAt(start);
                    if (c == '(')
                        break;
                    if (c < '0' || c > '9') {
                        start = 0;
                        break;
                    }
                    start--;
                }
            }
            // "(" and ")" must enclose at least one digit
            if (start > 0 && end - start > 1 && end - start < 32) {
                // The digits between the parentheses are replaced by their value plus one:
                // "Scan(9)" becomes "Scan(10)".
                int i = Integer.parseInt(enumeratedName.substring(start+1, end), 10);
                enumeratedName = enumeratedName.substring(0, start) + "(" + (i+1) + ")";
            } else {
                enumeratedName = enumeratedName + "(1)";
            }
        }
        return enumeratedName;
    }

    /**
     * Turns a MIME type into a suffix by keeping the text after the last slash, with a leading
     * dot: "image/jpeg" becomes ".jpeg". A null type gives an empty string, and a value without a
     * slash is returned unchanged.
     */
    private String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        int index = path.lastIndexOf("/");
        if (index != -1) {
            path = "." + path.substring(index + 1);
        }
        return path;
    }

    /**
     * Opens a dialog to rename the document, with operMode 2 recorded so the dialog can reopen
     * after recreation. The field is prefilled and selected, and OK stays disabled until the
     * trimmed text is non-empty and differs from the current name. A completed OK, cancel and back
     * each return operMode to 0 and hide the keyboard.
     */
    private void showRenameDialog() {
        operMode = 2;
        textEditDialog = new UITextEditDialog(getActivity());
        textEditDialog.getPromptTextView().setVisibility(View.GONE);
        textEditDialog.setTitle(ResourceUtils.getString(appContext, R.string.hm_photo2pdf_rename));

        final EditText inputEditText = textEditDialog.getInputEditText();

        textEditDialog.setPattern("[/\\:*?<>|\"\n\t]");
        inputEditText.setText(documentName);
        inputEditText.selectAll();
        // Disabled until the text is edited, so confirming the unchanged name is never offered.
        textEditDialog.getOKButton().setEnabled(false);
        AppUtil.showSoftInput(inputEditText);

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Emptiness is checked after trimming, but equality on the untrimmed text. "Doc "
                // typed over "Doc" therefore enables OK; the click handler trims it back to "Doc",
                // treats it as unchanged and just closes.
                boolean enable = !TextUtils.isEmpty(s.toString().trim()) && !s.toString().equals(documentName);
                textEditDialog.getOKButton().setEnabled(enable);
            }
        });

        textEditDialog.getOKButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = inputEditText.getText().toString().trim();
                if (!AppUtil.isEmpty(title) && !AppUtil.isEqual(title, documentName)) {
                    Document doc = DocumentManager.get().findDocument(title);
                    // A clash with another stored document shows a warning and keeps the rename
                    // dialog open with operMode still 2. Going back to originalName is allowed
                    // even though a document has that name, since it is the name this document
                    // opened with.
                    if (!AppUtil.isEqual(title, originalName) && doc != null) {
                        final UITextEditDialog dialog = new UITextEditDialog(getActivity(), 0);
                        dialog.setTitle(ResourceUtils.getString(appContext, R.string.scan_string_warning));
                        dialog.getPromptTextView().setText(
                                ResourceUtils.getString(appContext, R.string.scaner_prompt_file_exist));
                        dialog.getCancelButton().setVisibility(View.GONE);
                        dialog.show();
                        dialog.getOKButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        return;
                    }
                    // Only the shown name changes here; the stored document is renamed or replaced
                    // when saveRunnable saves. The manager's name callback, if set, is told the
                    // new name.
                    titleView.setText(title);
                    documentName = title;
                    if (pdfScanManager.mObtainDocumentNameCallBackListener != null) {
                        pdfScanManager.mObtainDocumentNameCallBackListener.onDocumentName(documentName);
                    }
                }

                operMode = 0;
                AppUtil.dismissInputSoft(inputEditText);
                textEditDialog.dismiss();
            }
        });

        textEditDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operMode = 0;
                AppUtil.dismissInputSoft(inputEditText);
                textEditDialog.dismiss();
            }
        });

        textEditDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                operMode = 0;
                AppUtil.dismissInputSoft(inputEditText);
                dialog.dismiss();
            }
        });

        textEditDialog.show();
    }

    /**
     * Decodes the full image and returns a copy rotated by the given degrees, with filtering. With
     * 0 the matrix stays the identity, so the copy keeps the stored orientation. It opens its own
     * stream because readRotationFromUri has already consumed the one it opened.
     */
    private Bitmap loadRotatedBitmap(Uri imageUri, ContentResolver resolver, int rotation)
            throws IOException {
        Matrix matrix = new Matrix();
        if (rotation != 0) {
            matrix.preRotate(rotation);
        }
        InputStream inputStream = resolver.openInputStream(imageUri);
        Bitmap original = BitmapFactory.decodeStream(inputStream);
        inputStream.close();
        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
    }

    /**
     * Chooses where the save state machine starts and takes its first step. With no pages or no
     * unsaved changes, an existing document under originalName whose name differs from
     * documentName is renamed first ("3.0"); otherwise the PDF export starts at once ("a.0"). With
     * changes, the pages are stored as an image series ("1.0") under documentName, or under a
     * numbered name when that one is taken.
     */
    Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            if (editingSession.getPageCount() == 0 || !editingSession.hasChanges()) {
                // With an empty originalName no lookup or rename happens and the export starts at
                // "a.0".
                document = AppUtil.isEmpty(originalName) ? null : DocumentManager.get().findDocument(originalName);
                if (document != null && !AppUtil.isEqual(document.getDocumentName(), documentName)) {
                    String originalName = document.getDocumentName();
                    saveState = "3.0";
                    handleDocumentSaveStep(null, null);
                } else {
                    saveState = "a.0";
                    handleDocumentSaveStep(null, null);
                }
            } else {
                // "1.0" saves under documentName unchanged when no document has that name yet.
                if (DocumentManager.get().findDocument(documentName) == null) {
                    saveState = "1.0";
                    handleDocumentSaveStep(null, null);
                } else {
                    // When the taken name is this document's own, originalName is cleared so that
                    // step "1.2" does not delete the old document once the numbered copy is
                    // stored. For example, editing "Scan" saves "Scan(1)" and keeps "Scan".
                    if (AppUtil.isEqual(documentName, originalName)) {
                        originalName = "";
                    }
                    documentName = makeUniqueName(documentName);
                    saveState = "1.0";
                    handleDocumentSaveStep(null, null);
                }
            }
        }
    };

    // Each call advances the image-series save state machine by one step.
    void handlePhotoSaveStep(DocumentSession session, Document doc) {
        Document funDoc;
        String lastName;
        // The group 1 steps store the session as an image series under documentName and add it to
        // DocumentManager. Next they delete the document under originalName if it exists and has
        // another name. Cases without break fall through, so when there is nothing to delete "1.2"
        // runs straight into the finishing step. Group 3 only renames the existing document. The
        // finishing steps close the progress dialog and finish the activity after a delay.
        switch (saveState) {
            case "1.0":
                saveState = "1.1";
                operMode = 4;
                DocumentSessionManagerFactory.getInstance().saveSessionAsDocument(editingSession, documentName,
                        Document.DocumentType.ImageSeries, EditPDFFragment.this);
                break;
            case "1.1":
                saveState = "1.2";
                // doc is the document that onFinishedAction passed along for the save started in
                // "1.0".
                DocumentManager.get().addDocument(doc);
                break;
            case "1.2":
                // An empty originalName marks a new document or one kept beside a numbered copy,
                // so nothing is deleted.
                if (!AppUtil.isEmpty(originalName) && !AppUtil.isEqual(originalName, documentName)) {
                    Document originDoc = DocumentManager.get().findDocument(originalName);
                    if (originDoc != null) {
                        saveState = "1.3";
                        DocumentManager.get().deleteDocument(originDoc);
                        break;
                    }
                }
            case "1.3":
                progressBarView.dismissDialogs();
                finishDelayed();
                break;
            case "2.0":
                saveState = "2.1";
                operMode = 4;
                DocumentSessionManagerFactory.getInstance().saveSessionAsDocument(editingSession,
                        "21A58E89_B44D_4A94_5441_B3E1269A5021", Document.DocumentType.ImageSeries, EditPDFFragment.this);
                break;
            case "2.1":
                saveState = "2.2";
                DocumentManager.get().addDocument(doc);
                break;
            case "2.2":
                funDoc = DocumentManager.get().findDocument(originalName);
                if (funDoc != null) {
                    saveState = "2.3";
                    DocumentManager.get().deleteDocument(funDoc);
                    break;
                }
            case "2.3":
                // try to rename saved document
                funDoc = DocumentManager.get().findDocument("21A58E89_B44D_4A94_5441_B3E1269A5021");
                if (funDoc != null) {
                    saveState = "2.4";
                    DocumentManager.get().renameDocument(funDoc, originalName);
                    break;
                }
            case "2.4":
                progressBarView.dismissDialogs();
                finishDelayed();
                break;
            case "3.0":
                // The rename target is the current title; document was looked up by originalName
                // in saveRunnable.
                lastName = documentName;
                saveState = "3.1";
                DocumentManager.get().renameDocument(document, lastName);
                break;
            case "3.1":
                progressBarView.dismissDialogs();
                finishDelayed();
                break;
            default:
                break;
        }
    }

    // Each call advances the PDF save state machine by one step.
    void handleDocumentSaveStep(DocumentSession session, final Document doc) {
        // Drives a save to a file. The early states go to handlePhotoSaveStep, but "1.2" is
        // repeated here, and the finishing states "1.3", "2.4" and "3.1" are handled here as well.
        // Instead of closing the screen, they reopen the stored document as a viewing session
        // (operMode 3), and onFinishedAction brings control back here at "a.0". From there the
        // session is exported as a PDF, copied to saveLocalFileName, and the exported file is
        // deleted. The screen then finishes with result 1001.
        switch (saveState) {
            case "1.0":
            case "1.1":
            case "2.0":
            case "2.1":
            case "2.2":
            case "2.3":
            case "3.0":
                handlePhotoSaveStep(session, doc);
                break;
            case "1.2":
                if (!AppUtil.isEmpty(originalName) && !AppUtil.isEqual(originalName, documentName)) {
                    Document originDoc = DocumentManager.get().findDocument(originalName);
                    if (originDoc != null) {
                        saveState = "1.3";
                        DocumentManager.get().deleteDocument(originDoc);
                        break;
                    }
                }
            case "1.3":
            case "2.4":
            case "3.1":
                // Worked path for a changed document "Scan", opened as "Scan" and saved to a file:
                // "1.0" stores "Scan(1)", "1.1" adds it, and "1.2" finds nothing to delete and
                // falls through here. After the viewing session opens, "a.0" exports, "a.1"
                // copies, and "a.4" finishes.
                saveState = "a.0";
                // If no document is found under documentName, nothing new is started, and the
                // machine waits in "a.0" for the next callback.
                final Document doc1 = DocumentManager.get().findDocument(documentName);
                if (doc1 != null) {
                    try {
                        operMode = 3;
                        // operMode 3 tells onFinishedAction to swap in the reopened document's
                        // editing session before continuing.
                        DocumentSessionManagerFactory.getInstance().getViewingSessionForDocument(doc1,
                                EditPDFFragment.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "a.0": {
                // save as pdf
                saveState = "a.1";
                // operMode 5 makes onUpdateProgress show page counts while the PDF export runs
                // under the fixed name passed here.
                operMode = 5;
                DocumentSessionManagerFactory.getInstance().saveSessionAsDocument(editingSession,
                        "C8E9AF0A_2056_0076_3F2A_E54D05334DAC", Document.DocumentType.PDF, EditPDFFragment.this);
                UIToast.getInstance(appContext).show(getString(R.string.scan_save_successfully));
                break;
            }
            case "a.1":

                // The copy callback does not look at success: it closes the progress dialog,
                // deletes the exported file, sets "a.4" and re-enters through
                // handleDocumentChange. Outside save-to-file mode the machine stops here after
                // closing the progress dialog.
                if (saveMode == SaveMode.SAVE_TO_LOCAL) {
                    saveState = "a.2"; // next step
                    FileUtils.copyFile(doc.getFilename(), saveLocalFileName, true, new IResultCallback() {
                        @Override
                        public void onResult(boolean success) {
                            progressBarView.dismissDialogs();
                            saveState = "a.4";
                            FileUtils.deleteFile(doc.getFilename());
                            handleDocumentChange(doc);
                        }
                    });
                } else {
                    progressBarView.dismissDialogs();
                }
                break;
            case "a.3":
                saveState = "a.4";
                DocumentManager.get().deleteDocument(doc);
                break;
            // Makes the main buttons unclickable while the activity finishes with result 1001.
            // Each registered scan listener then hears of the file with state 0 when it exists at
            // saveLocalFileName and 1 when it does not.
            case "a.4":
                // finish the session.
                addPageButton.setClickable(false);
                saveButton.setClickable(false);
                backButton.setClickable(false);
                titleView.setClickable(false);
                editButton.setClickable(false);
                if (getActivity() != null) {
                    getActivity().setResult(1001);
                    getActivity().finish();
                }

                if (saveMode == SaveMode.SAVE_TO_LOCAL) {
                    int state = 0;
                    if (!FileUtils.isFileExist(saveLocalFileName)) {
                        state = 1;
                    }

                    for (IPDFScanManagerListener listener : ScanListenerRegistry.getInstance().getListeners()) {
                        listener.onDocumentAdded(state, saveLocalFileName);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Saves the pages as a PDF at path, as the save-as dialog does; the scan listeners hear of it.
     */
    public void saveAs(String path) {
        pendingAction = 1;
        saveMode = SaveMode.SAVE_TO_LOCAL;
        saveLocalFileName = path;
        saveRunnable.run();
    }

    /**
     * Leaves selection mode and restores the normal bars. When the edit top bar is already hidden,
     * that is, not in selection mode, it ends the screen through finishEditing instead. The
     * selection is cleared, which disables delete and remake, and the empty-session state is
     * applied again.
     */
    public void exitSelectionMode() {
        operMode = 0;
        thumbAdapter.setEditMode(false);
        if (topBarEdit.getVisibility() == View.INVISIBLE) {
            finishEditing();
        } else {
            if (editingSession != null) {
                if (editingSession.getPageCount() == 0) {
                    editButton.setEnabled(false);
                    saveButton.setEnabled(false);
                    titleView.setEnabled(false);
                }
            }
            topBarEdit.setVisibility(View.INVISIBLE);
            bottomBarEdit.setVisibility(View.INVISIBLE);
            toolBarNormal.setVisibility(View.VISIBLE);
            updateBottomBarVisibility();
            selectedItems.clear();
            selectCountView.setText(AppResource.getString(appContext, R.string.fx_selected_count, 0));
            selectCountView
                    .setContentDescription(String.format(ResourceUtils.getString(appContext, R.string.atb_filecount_tips), 0));
            deleteButton.setEnabled(selectedItems.size() > 0);
            if (deleteButton.isEnabled()) {
                deleteButton.setColorFilter(appContext.getResources().getColor(R.color.i3));
            }
            remakeButton.setEnabled(selectedItems.size() == 1);
            if (remakeButton.isEnabled()) {
                remakeButton.setColorFilter(appContext.getResources().getColor(R.color.i3));
            }
            refreshEmptyState();
        }
    }

    /**
     * Gives the same result as returnWithResult, except that isUpdate is forced to true once a
     * page has been sent for retaking. It calls getActivity() without the null check
     * returnWithResult has, so the fragment must be attached.
     */
    public void finishEditing() {
        SessionIntentUtils.saveSessionId(sessionIntent, editingSession);
        sessionIntent.putExtra("EXTRA_FILE_NAME", documentName);
        sessionIntent.putExtra("isUpdate", isModified);
        sessionIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (remakeIndex >= 0) {
            sessionIntent.putExtra("isUpdate", true);
        }

        getActivity().setResult(1011, sessionIntent);
        getActivity().finish();
    }

    /**
     * Request 101 delivers a picked image: its EXIF rotation is read from a local copy, the image
     * is decoded upright, appended to the session as a new page, and the bitmap is recycled once
     * addPage returns. Failures are only logged. The open-tree request takes lasting access to the
     * picked folder. Result 1010 carries the isUpdate flag from a returning activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                try {
                    if (getActivity() != null && data != null && data.getData() != null) {
                        Uri imageUri = data.getData();
                        ContentResolver resolver = getActivity().getContentResolver();
                        // The MIME type of the picked content supplies the temp file's suffix.
                        int rotation = readRotationFromUri(imageUri, resolver, getFileExtension(resolver.getType(imageUri)));
                        Bitmap bitmap = loadRotatedBitmap(imageUri, resolver, rotation);
                        BitmapWithMetadata b = new BitmapWithMetadata();
                        b.setBitmap(bitmap);
                        editingSession.addPage(b);
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                }
            } else if (requestCode == AppStorageManager.getOpenTreeRequestCode()) {
                if (getActivity() != null) {
                    if (data != null && data.getData() != null) {
                        Uri treeUri = data.getData();
                        int takeFlags = data.getFlags();
                        // Only the read and write grant bits are kept, as
                        // takePersistableUriPermission accepts just those.
                        takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        getActivity().getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                    }
                }
            }
        }
        if (resultCode == 1010) {
            isModified = data.getBooleanExtra("isUpdate", false);
        }
    }

    /**
     * A cancelled session operation closes the progress dialog and finishes the activity without
     * setting a result here.
     */
    @Override
    public void onCanceledAction(DocumentSession arg0) {
        if (getActivity() != null) {
            progressBarView.dismissDialogs();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Dispatches bar buttons by view id. The back button leaves through finishEditing and the
     * add-page button through returnWithResult. Select-all toggles between all and none, and
     * rebuilds selectedItems from the adapter's items.
     */
    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        if (viewId == R.id.scan_edit_back_button_normal) {
            finishEditing();
        } else if (viewId == R.id.scanner_edit_save_button) {
            // Show the save dialog
            showSaveAsDialog();
        } else if (viewId == R.id.scanner_edit_top_bar_title_normal) {
            showRenameDialog();
        } else if (viewId == R.id.scanner_edit_edit_button_normal) {
            enterEditMode();
        } else if (viewId == R.id.scan_edit_add_page_button) {
            returnWithResult();
        } else if (viewId == R.id.scanner_edit_select_all_button) {
            if (thumbAdapter.isAllSelected()) {
                thumbAdapter.setAllSelected(false);
                selectAllButton.setText(R.string.scan_string_select_all);
                selectCountView.setText(AppResource.getString(appContext, R.string.fx_selected_count, 0));
                selectCountView.setContentDescription(
                        String.format(ResourceUtils.getString(appContext, R.string.atb_filecount_tips), 0));
                selectedItems.clear();
            } else {
                thumbAdapter.setAllSelected(true);
                selectAllButton.setText(R.string.scan_string_deselect_all);
                selectCountView.setText(
                        AppResource.getString(appContext, R.string.fx_selected_count, editingSession.getPageCount()));
                selectCountView.setContentDescription(
                        String.format(ResourceUtils.getString(appContext, R.string.atb_filecount_tips), editingSession.getPageCount()));
                selectedItems.clear();
                List<ThumbItem> thumbItems = thumbAdapter.getItems();
                for (int i = 0, thumbCount = thumbItems.size(); i < thumbCount; i++) {
                    ThumbItem item = thumbItems.get(i);
                    selectedItems.add(item);
                }
            }
            // Delete needs at least one selected page and remake exactly one; the icon colour
            // filter is applied only while a button is enabled.
            deleteButton.setEnabled(selectedItems.size() > 0);
            if (deleteButton.isEnabled()) {
                deleteButton.setColorFilter(appContext.getResources().getColor(R.color.i3));
            }
            remakeButton.setEnabled(selectedItems.size() == 1);
            if (remakeButton.isEnabled()) {
                remakeButton.setColorFilter(appContext.getResources().getColor(R.color.i3));
            }
            thumbAdapter.notifyDataSetChanged();
        } else if (viewId == R.id.scanner_edit_delete_button) {
            final UITextEditDialog deleteDialog = new UITextEditDialog(getActivity());
            deleteDialog.setTitle(R.string.menu_more_confirm);
            final EditText inputEditText = deleteDialog.getInputEditText();
            inputEditText.setVisibility(View.GONE);
            deleteDialog.getPromptTextView().setText(R.string.scan_delete_file_prompt);
            deleteDialog.getOKButton().setEnabled(true);
            deleteDialog.getOKButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                    int count = selectedItems.size();

                    // Removes pages from the end of the selection backwards. Each item is looked
                    // up at its current position, and that same index is removed from both the
                    // session and the adapter, so the two stay aligned. Example: with pages A B C
                    // D and selection [B, D], D goes at index 3, then B at index 1, leaving A C.
                    for (int i = count - 1; i >= 0; i--) {
                        int index = thumbAdapter.getItems().indexOf(selectedItems.get(i));
                        editingSession.removePage(index);
                        thumbAdapter.removeItem(index);
                    }
                    selectCountView.setText(AppResource.getString(appContext, R.string.fx_selected_count, 0));
                    selectCountView.setContentDescription(
                            String.format(ResourceUtils.getString(appContext, R.string.atb_filecount_tips), 0));
                    thumbAdapter.setAllSelected(false);
                    thumbAdapter.notifyDataSetChanged();
                    isModified = true;
                    selectedItems.clear();
                    // An emptied document leaves selection mode at once and shows the empty
                    // prompt; otherwise selection mode stays on with nothing selected.
                    if (thumbAdapter.getItemCount() <= 0) {
                        operMode = 0;
                        topBarEdit.setVisibility(View.INVISIBLE);
                        bottomBarEdit.setVisibility(View.INVISIBLE);
                        toolBarNormal.setVisibility(View.VISIBLE);
                        updateBottomBarVisibility();
                        editButton.setEnabled(false);
                        saveButton.setEnabled(false);
                        titleView.setEnabled(false);
                        refreshEmptyState();
                    } else {
                        operMode = 1;
                    }

                    deleteButton.setEnabled(selectedItems.size() > 0);
                    if (deleteButton.isEnabled()) {
                        deleteButton.setColorFilter(appContext.getResources().getColor(R.color.i3));
                    }
                    remakeButton.setEnabled(selectedItems.size() == 1);
                    if (remakeButton.isEnabled()) {
                        remakeButton.setColorFilter(appContext.getResources().getColor(R.color.i3));
                    }
                }
            });

            deleteDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });

            deleteDialog.show();

        } else if (viewId == R.id.scanner_edit_remake_button) {
            // Sends the single selected page's position to the camera screen with request 107,
            // then leaves selection mode. remakeIndex stays set, so finishEditing reports the
            // document as updated. Nothing happens if the item is no longer in the grid.
            remakeIndex = findCurrentIndex();
            if (remakeIndex < 0) {
                return;
            }
            Intent intent = new Intent(appContext, ScannerCameraActivity.class);
            SessionIntentUtils.saveSessionId(intent, editingSession);
            intent.putExtra("EXTRA_REMAKE_INDEX", remakeIndex);
            startActivityForResult(intent, 107);
            exitSelectionMode();
        } else if (viewId == R.id.scanner_edit_edit_done_button) {
            // Leaves selection mode like exitSelectionMode, without its finish-the-screen branch,
            // and also resets the select-all label.
            thumbAdapter.setEditMode(false);
            thumbAdapter.notifyDataSetChanged();
            operMode = 0;
            topBarEdit.setVisibility(View.INVISIBLE);
            bottomBarEdit.setVisibility(View.INVISIBLE);
            toolBarNormal.setVisibility(View.VISIBLE);
            updateBottomBarVisibility();
            if (editingSession.getPageCount() == 0) {
                editButton.setEnabled(false);
                saveButton.setEnabled(false);
                titleView.setEnabled(false);
            }
            selectedItems.clear();
            selectCountView.setText(AppResource.getString(appContext, R.string.fx_selected_count, 0));
            deleteButton.setEnabled(selectedItems.size() > 0);
            if (deleteButton.isEnabled()) {
                deleteButton.setColorFilter(appContext.getResources().getColor(R.color.i3));
            }
            remakeButton.setEnabled(selectedItems.size() == 1);
            if (remakeButton.isEnabled()) {
                remakeButton.setColorFilter(appContext.getResources().getColor(R.color.i3));
            }
            selectCountView
                    .setContentDescription(String.format(ResourceUtils.getString(appContext, R.string.atb_filecount_tips), 0));
            selectAllButton.setText(R.string.scan_string_select_all);
        }

    }

    /**
     * A night-mode change closes every open dialog, re-themes, and returns without recomputing the
     * grid. Any other change, such as rotation, recomputes the columns and re-shows open dialogs
     * at the new size.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the night-mode bits are compared, so rotation and size changes take the second
        // path.
        if (uiMode != (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK)) {
            uiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (saveAsDialog != null) {
                saveAsDialog.dismiss();
                saveAsDialog = null;
            }
            if (docSaveAsDialog != null) {
                docSaveAsDialog.dismiss();
                docSaveAsDialog = null;
            }
            if (textEditDialog != null) {
                textEditDialog.dismiss();
                textEditDialog = null;
            }
            applyTheme();
            return;
        }
        computeGridLayout();
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(spanCount);
            gridLayoutManager.requestLayout();
        }
        // An open UISaveAsDialog is resized and shown again with the name currently typed in the
        // name dialog.
        if (saveAsDialog != null) {
            if (saveAsDialog.isShowing()) {
                saveAsDialog.resetWH();
                saveAsDialog.showDialog(true, docSaveAsDialog.getFileName());
            }
        }

        // An open name dialog is resized and shown again; its own file name is set back on it
        // 200ms later on the main thread.
        if (docSaveAsDialog != null) {
            if (docSaveAsDialog.isShowing()) {
                docSaveAsDialog.resetWH();
                docSaveAsDialog.showDialog();
                AppThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        docSaveAsDialog.setFileName(docSaveAsDialog.getFileName());
                    }
                }, 200);
            }
        }

    }

    /**
     * Gets the PDFScanManager singleton and installs a default theme adapter if none is set. It
     * also registers a callback through which the manager can close this screen with result 1001
     * or get the hosting activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        pdfScanManager = PDFScanManager.instance();

        if (ThemeConfig.getInstance(getContext()).getAdapter() == null) {
            ThemeConfig.getInstance(getContext()).setAdapter(new BaseThemeAdapter());
        }

        pdfScanManager.setOnCloseEditPDFCallBack(new PDFScanManager.CloseEditPDFCallBack() {
            @Override
            public void closeEditPDFActivity() {
                if (getActivity() != null) {
                    getActivity().setResult(1001);
                    getActivity().finish();
                }
            }

            @Override
            public Activity getEditPDFActivity() {
                return getActivity();
            }
        });
    }

    /**
     * Connects the screen to the session named in the activity's intent and to DocumentManager
     * events, and registers with the host, which must be an EditPDFActivity. It then builds the
     * thumbnail grid with drag-to-reorder and looks up every bar and button. Thumbnails are not
     * loaded here; onResume starts ThumbLoadTask.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle args) {

        appContext = getActivity().getApplicationContext();
        uiMode = appContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        savedState = args;
        // The session is looked up from the id stored in the intent; the code below uses it right
        // away and needs one to be found.
        editingSession = (DocumentEditingSession)SessionIntentUtils.tryGetSession(getActivity().getIntent());
        editingSession.setEditListener(this);
        // This fragment becomes DocumentManager's listener; onDestroy removes it.
        DocumentManager.get().setDocumentManagerListener(this);
        sessionIntent = getActivity().getIntent();
        // originalName and documentName both start from the FILENAME extra; they diverge after a
        // rename or when a save picks a numbered name.
        originalName = sessionIntent.getStringExtra("FILENAME");
        documentName = originalName;
        photoFileName = sessionIntent.getStringExtra("mFileNameForEditPhoto");
        ((EditPDFActivity)getActivity()).setFragment(this);

        rootView = inflater.inflate(R.layout.fx_photo2pdf_fragment_editpdf, container, false);

        computeGridLayout();

        // The adapter receives both lists. onItemClick reads selectedItems after a tap but does
        // not change it itself.
        thumbAdapter = new EditThumbAdapter(appContext, thumbItems, selectedItems);


        recyclerView = (RecyclerView)rootView.findViewById(R.id.scanner_edit_grid_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(thumbAdapter);
        // Column count from computeGridLayout; onConfigurationChanged updates it after rotation.
        gridLayoutManager = new GridLayoutManager(appContext, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);

        ThumbItemTouchHelper.OnItemMoveListener touchHelperCallback = new ThumbItemTouchHelper.OnItemMoveListener() {
            @Override
            public void onItemMoved() {
                // Posted to the main thread so the adapter refreshes after the drag callback
                // returns; each move also marks the document as modified.
                AppThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        isModified = true;
                        thumbAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        // ThumbItemTouchHelper is built on the adapter and reports moves to the listener above.
        ItemTouchHelper.Callback callback = new ThumbItemTouchHelper(thumbAdapter);
        ((ThumbItemTouchHelper)callback).setOnItemMoveListener(touchHelperCallback);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new GridSpacingDecoration());
        thumbAdapter.setOnItemClickListener(new EditThumbAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.ViewHolder holder) {
                // In normal mode a tap opens the page full screen in EditImageActivity with
                // request 0, and fast double taps are ignored. In selection mode it refreshes the
                // buttons and the counter from the selection.
                if (operMode == 0) {
                    if (AppUtil.isFastDoubleClick()) {
                        return;
                    }

                    // fullscreen mode
                    Intent fullScreenIntent = new Intent(getActivity(), EditImageActivity.class);
                    SessionIntentUtils.saveSessionId(fullScreenIntent, editingSession);
                    fullScreenIntent.putExtra("page", position);
                    // The page index passed on is the tapped thumbnail's adapter position.
                    startActivityForResult(fullScreenIntent, 0);

                } else {
                    deleteButton.setEnabled(selectedItems.size() > 0);
                    if (deleteButton.isEnabled()) {
                        deleteButton.setColorFilter(appContext.getResources().getColor(R.color.i3));
                    }
                    remakeButton.setEnabled(selectedItems.size() == 1);
                    if (remakeButton.isEnabled()) {
                        remakeButton.setColorFilter(appContext.getResources().getColor(R.color.i3));
                    }
                    // Three cases: every page selected shows deselect-all and the full count, none
                    // selected shows 0, and anything in between shows the selected count.
                    if (selectedItems.size() > 0 && selectedItems.size() == editingSession.getPageCount()) {
                        thumbAdapter.setAllSelected(true);
                        selectAllButton.setText(R.string.scan_string_deselect_all);
                        selectCountView.setText(AppResource.getString(appContext, R.string.fx_selected_count,
                                editingSession.getPageCount()));
                        selectCountView.setContentDescription(
                                String.format(ResourceUtils.getString(appContext, R.string.atb_filecount_tips), selectedItems.size()));
                    } else if (selectedItems.size() == 0) {
                        thumbAdapter.setAllSelected(false);
                        selectAllButton.setText(R.string.scan_string_select_all);
                        selectCountView.setText(AppResource.getString(appContext, R.string.fx_selected_count, 0));
                        selectCountView.setContentDescription(
                                String.format(ResourceUtils.getString(appContext, R.string.atb_filecount_tips), selectedItems.size()));
                    } else {
                        thumbAdapter.setAllSelected(false);
                        selectAllButton.setText(R.string.scan_string_select_all);
                        selectCountView.setText(AppResource.getString(appContext, R.string.fx_selected_count,
                                selectedItems.size()));
                        selectCountView.setContentDescription(
                                String.format(ResourceUtils.getString(appContext, R.string.atb_filecount_tips), selectedItems.size()));
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position, RecyclerView.ViewHolder holder) {
                // A long press in normal mode enters selection mode; the 70ms vibration happens in
                // either mode.
                if (operMode == 0) {
                    enterEditMode();
                    thumbAdapter.setEditMode(true);
                }
                Vibrator vibrator = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(70L);
            }
        });

        toolBarNormal = (RelativeLayout)rootView.findViewById(R.id.scanner_edit_tool_bar_normal);
        toolBarNormal.setVisibility(View.VISIBLE);
        normalBottomBar = (LinearLayout)rootView.findViewById(R.id.scanner_normal_bottom_bar);
        customBottomBar = (LinearLayout)rootView.findViewById(R.id.scanner_custom_bottom_bar);

        addPageButton = (ImageView)rootView.findViewById(R.id.scan_edit_add_page_button);
        addPageButton.setOnClickListener(this);
        addPageButton.setColorFilter(appContext.getResources().getColor(R.color.i3));

        saveButton = (ImageView)rootView.findViewById(R.id.scanner_edit_save_button);
        saveButton.setColorFilter(appContext.getResources().getColor(R.color.i3));
        saveButton.setOnClickListener(this);

        // Must come after the lookups of both bottom bars, which it shows or hides.
        setupToolBar();

        backButton = (ImageView)rootView.findViewById(R.id.scan_edit_back_button_normal);
        backButton.setOnClickListener(this);
        ThemeUtil.setTintList(backButton, ThemeUtil.getItemIconColor(getContext()));

        titleView = (TextView)rootView.findViewById(R.id.scanner_edit_top_bar_title_normal);
        titleView.setOnClickListener(this);
        // Title fallback, repeated in onResume: FILENAME if given; otherwise photoFileName when
        // the session has pages; otherwise a generated name when it has pages. With no pages,
        // documentName stays null or empty and the title keeps its layout text.
        if (documentName == null || documentName.equals("")) {
            if (editingSession.getPageCount() != 0 && photoFileName != null
                    && !photoFileName.equals("")) {
                titleView.setText(photoFileName);
                documentName = photoFileName;
            } else {
                if (editingSession.getPageCount() != 0) {
                    documentName = FileUtils.generateNewDocName();
                    titleView.setText(documentName);
                }
            }
        } else {
            titleView.setText(documentName);
        }
        // The manager's name callback, if any, is told the resulting name, which may be null.
        ObtainDocumentNameCallback obtainDocumentNameCallBack = pdfScanManager.mObtainDocumentNameCallBackListener;
        if (obtainDocumentNameCallBack != null) {
            obtainDocumentNameCallBack.onDocumentName(documentName);
        }

        editButton = (TextView)rootView.findViewById(R.id.scanner_edit_edit_button_normal);
        editButton.setOnClickListener(this);
        ThemeUtil.setTintList(editButton, ThemeUtil.getPrimaryTextColor(appContext));

        if (AppDisplay.isPad()) {// show different position in pad mode
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)addPageButton.getLayoutParams();
            layoutParams.rightMargin = ResourceUtils.getDimensionPixelSize(appContext,
                    R.dimen.scan_bottombar_button_space_pad);
        }

        // An empty session disables edit, save and rename from the start.
        if (editingSession.getPageCount() == 0) {
            titleView.setEnabled(false);
            editButton.setEnabled(false);
            saveButton.setEnabled(false);
        }

        topBarEdit = (RelativeLayout)rootView.findViewById(R.id.scanner_edit_top_bar_edit);
        topBarEdit.setVisibility(View.INVISIBLE);
        bottomBarEdit = (LinearLayout)rootView.findViewById(R.id.scanner_edit_bottom_bar);
        bottomBarEdit.setVisibility(View.INVISIBLE);

        selectCountView = (TextView)rootView.findViewById(R.id.scanner_edit_select_photo_count);
        selectCountView.setContentDescription(
                String.format(ResourceUtils.getString(appContext, R.string.atb_filecount_tips), 0));
        selectCountView.setText(AppResource.getString(appContext, R.string.fx_selected_count, 0));

        editDoneButton = (TextView)rootView.findViewById(R.id.scanner_edit_edit_done_button);
        editDoneButton.setContentDescription(ResourceUtils.getString(appContext, R.string.scan_string_done));
        editDoneButton.setOnClickListener(this);
        ThemeUtil.setTintList(editDoneButton, ThemeUtil.getPrimaryTextColor(appContext));

        selectAllButton = (TextView)rootView.findViewById(R.id.scanner_edit_select_all_button);
        selectAllButton.setMaxWidth((AppDisplay.getActivityWidth() / 3 - AppDisplay.dp2px(16.0f)));
        selectAllButton.setOnClickListener(this);
        ThemeUtil.setTintList(selectAllButton, ThemeUtil.getPrimaryTextColor(appContext));

        deleteButton = (ImageView)rootView.findViewById(R.id.scanner_edit_delete_button);
        deleteButton.setOnClickListener(this);
        deleteButton.setEnabled(selectedItems.size() > 0);
        if (deleteButton.isEnabled()) {
            deleteButton.setColorFilter(appContext.getResources().getColor(R.color.i3));
        }
        ThemeUtil.setTintList(deleteButton, ThemeUtil.getPrimaryIconColor(this.getContext()));

        remakeButton = (ImageView)rootView.findViewById(R.id.scanner_edit_remake_button);
        remakeButton.setOnClickListener(this);
        remakeButton.setEnabled(selectedItems.size() == 1);
        if (remakeButton.isEnabled()) {
            remakeButton.setColorFilter(appContext.getResources().getColor(R.color.i3));
        }
        ThemeUtil.setTintList(remakeButton, ThemeUtil.getPrimaryIconColor(this.getContext()));

        // -1 means no page has been sent for retaking.
        remakeIndex = -1;
        // init progress bar
        progressBarView = (ProgressBarView)rootView.findViewById(R.id.scanner_edit_progress_bar_view);
        progressBackground = (RelativeLayout)rootView.findViewById(R.id.photo2pdf_edit_progress_background);
        progressBackground.setVisibility(View.INVISIBLE);

        promptAddDocument = (TextView)rootView.findViewById(R.id.scanner_edit_prompt_add_document);
        contentLayout = (RelativeLayout)rootView.findViewById(R.id.scanner_edit_content_normal);
        titleDivider = rootView.findViewById(R.id.scanner_view_title_divider);
        bottomBarNormal = (RelativeLayout)rootView.findViewById(R.id.scanner_edit_bottom_bar_normal);
        topBarDivider = rootView.findViewById(R.id.scanner_view_edit_top_bar_divider);
        bottomBarDivider = rootView.findViewById(R.id.scanner_view_edit_bottom_bar);

        return rootView;
    }

    /**
     * Detaches the manager's toolbar view from customBottomBar so that a later instance can add it
     * to its own layout; the catch absorbs a missing manager or toolbar. Then stops listening to
     * DocumentManager.
     */
    @Override
    public void onDestroy() {
        try {
            AppUtil.removeViewFromParent(pdfScanManager.getToolBarManager(getContext()).getToolBar(1).getContentView());
        } catch (Exception e) {
            e.printStackTrace();
        }
        DocumentManager.get().removeDocumentManagerListener(this);
        super.onDestroy();
    }

    /**
     * Session page edits refresh the empty-state views; a replaced page needs no change here.
     */
    @Override
    public void onDidMovePage(DocumentEditingSession session, int page1, int page2) {
        refreshEmptyState();
    }

    @Override
    public void onDidRemovePage(DocumentEditingSession session, int page) {
        refreshEmptyState();
    }

    @Override
    public void onDidReplacePage(DocumentEditingSession session, int page) {}

    /**
     * All three DocumentManager events feed the save state machine through handleDocumentChange,
     * passing the document the event concerns.
     */
    @Override
    public void onDocumentAdded(final Document doc) {
        handleDocumentChange(doc);
    }

    @Override
    public void onDocumentRemoved(final Document doc) {
        handleDocumentChange(doc);
    }

    @Override
    public void onDocumentUpdated(final Document doc) {
        handleDocumentChange(doc);
    }

    /**
     * Called by the session manager when an operation completes. In operMode 3 the loaded viewing
     * session is cancelled and replaced by its editing session, so the export in "a.0" uses the
     * reopened document. The save machine then advances, but only while saving photos or in
     * save-to-file mode.
     */
    @Override
    public void onFinishedAction(DocumentSession session, Document doc) {
        if (getActivity() == null) {
            return;
        }
        if (operMode == 3) {
            DocumentSessionManagerFactory.getInstance().cancelLoading(doc);
            editingSession = DocumentSessionManagerFactory.getInstance().getEditingSession(session);
            operMode = 0;
        }
        if (isSavingPhotos) {
            handlePhotoSaveStep(session, doc);
        } else {
            if (saveMode == SaveMode.SAVE_TO_LOCAL) {
                handleDocumentSaveStep(session, doc);
            }
        }
    }

    @Override
    public void onPageAdded(DocumentEditingSession session, int page) {
        refreshEmptyState();
    }

    /**
     * Each time the screen returns, reloads every thumbnail from the session unless a selection is
     * in progress, so pages added or changed by other screens appear. Then re-applies the title
     * fallback from onCreateView and reports the name again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (editingSession.getPageCount() == 0) {
            editButton.setEnabled(false);
            saveButton.setEnabled(false);
            titleView.setEnabled(false);
        }

        // clearItems runs before execute so the reload does not append a second set of thumbnails.
        if (selectedItems.size() == 0) {
            thumbAdapter.clearItems();
            new ThumbLoadTask().execute();
        }

        if (documentName == null || documentName.equals("")) {
            if (editingSession.getPageCount() != 0 && photoFileName != null
                    && !photoFileName.equals("")) {
                titleView.setText(photoFileName);
                documentName = photoFileName;
            } else if (editingSession.getPageCount() != 0) {
                documentName = FileUtils.generateNewDocName();
                titleView.setText(documentName);
            }

        } else {
            titleView.setText(documentName);
        }

        ObtainDocumentNameCallback obtainDocumentNameCallBack = pdfScanManager.mObtainDocumentNameCallBackListener;
        if (obtainDocumentNameCallBack != null) {
            obtainDocumentNameCallBack.onDocumentName(documentName);
        }
    }

    /**
     * Only operMode is kept, not the selection, so a restored selection mode starts with nothing
     * selected.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("OPER_MODE", operMode);
    }

    /**
     * Shows the blocking progress dialog at the start of an operation; if it is already up, it is
     * left as is.
     */
    @Override
    public void onStartedAction(DocumentSession arg0, String arg1) {
        if (!progressBarView.isDialogShowing()) {
            progressBarView.show(getActivity(), true);
        }
    }

    @Override
    public void onThumbnailGenerated(Document doc) {}

    /**
     * During a save to a file, only the PDF export (operMode 5) shows x of total, and other steps
     * show a plain saving message. Outside a save to a file, the counts are always shown.
     */
    @Override
    public void onUpdateProgress(DocumentSession arg0, int x, int total) {
        if (getActivity() == null) {
            return;
        }
        if (pendingAction == 1) {
            if (operMode == 5) {
                progressBarView.setMessage(appContext.getApplicationContext().getString(R.string.editpdf_saving, x, total));
            } else {
                progressBarView.setMessage(ResourceUtils.getString(appContext,R.string.scan_string_saving));
            }

        } else {
            progressBarView.setMessage(appContext.getApplicationContext().getString(R.string.editpdf_saving, x, total));
        }
    }

    /**
     * Forwards a DocumentManager event or the copy callback to the matching save step. While
     * saveMode is NONE and isSavingPhotos is false nothing happens, and nothing runs once the
     * fragment is detached.
     */
    void handleDocumentChange(final Document doc) {
        if (getActivity() == null) {
            return;
        }
        if (isSavingPhotos) {
            handlePhotoSaveStep(null, doc);
        } else {
            if (saveMode == SaveMode.SAVE_TO_LOCAL) {
                handleDocumentSaveStep(null, doc);
            }
        }
    }

    /**
     * NONE until a save to a file is requested through the save-as flow or saveAs; this class
     * never sets it back.
     */
    enum SaveMode {
        NONE, SAVE_TO_LOCAL;
    }

    SaveMode saveMode = SaveMode.NONE;

}
