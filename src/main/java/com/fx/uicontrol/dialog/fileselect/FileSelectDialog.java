/*
 * A file-picking dialog that reports its result to a FileSelectListener. Files can come from the
 * in-app FileListPanel or from the system document picker. The constructor builds the views and
 * registers an activity listener, and dismiss removes it. Panel selection changes switch the Done
 * button and the title count. Done hands the panel's selection to the listener and Cancel hands it
 * null. When the picker returns with request code 502, the dialog closes and shows a progress
 * dialog. Each returned URI is then imported in the background, and pendingCount counts finished
 * imports until every URI has reported, at which point the collected items go to the listener.
 */
package com.fx.uicontrol.dialog.fileselect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.event.ActivityListener;
import com.fx.data.ResultCallback;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.filelist.imp.FileListPanel;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.res.FmResource;
import app.display.ScreenUtils;
import app.document.FileUtils2;
import app.share2.ContentTypes;
import app.util.AppCommonUtil;
import app.startup.ModuleRegistry;
import com.fx.app.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FileSelectDialog extends ButtonDialog {
    /**
     * onFilesSelected receives null on cancel, the panel selection on Done, or the imported items
     * after the picker. accept and acceptPath answer the panel's filterItem and acceptFile
     * callbacks.
     */
    public interface FileSelectListener {
        void onFilesSelected(List<FileListItem> files);

        boolean accept(FileListItem item);

        boolean acceptPath(String path);
    }

    private FileSelectListener listener;
    View contentView, moreFilesLayout;
    FileListPanel filePanel;
    BaseBar2 topBar4;
    ToolbarItem cancelButton5, doneButton2, titleView;
    private int mode;
    /**
     * Entries are converted by ContentTypes.getMimeType when the picker is launched. An empty list
     * limits the picker to PDF and makes importUriFile receive true as its second argument.
     */
    private List<String> mimeTypes = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * Filled by the import callbacks and cleared before each picker batch. This same list instance
     * is handed to onFilesSelected.
     */
    private List<FileListItem> selectedFiles = new ArrayList<>();

    public FileSelectDialog(Context context, int mode, boolean canCreateFolder, boolean hillSyncFolder,
            FileSelectListener listener) {
        super(context);
        this.listener = listener;
        this.mode = mode;
        setupViews(mode, canCreateFolder, hillSyncFolder);
        AppManager.getInstance().getEventManager().addActivityListener(activityResultListener);
    }

    /**
     * Builds the picker's EXTRA_MIME_TYPES value. An empty mimeTypes gives {"application/pdf"};
     * two entries give their two converted MIME strings in the same order.
     */
    private String[] buildMimeTypes() {
        List<String> types = new ArrayList<>();
        if (mimeTypes.size() == 0) {
            types.add("application/pdf");
        }else{
            for (String m : mimeTypes) {
                types.add(ContentTypes.getMimeType(m));
            }
        }
        String[] _types = new String[types.size()];
        _types = types.toArray(_types);
        return _types;
    }

    /**
     * Posted to the UI thread because it is called from the import callback, which is set up
     * inside the background runnable.
     */
    void hideProgress() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds the top bar (cancel, title, done) and the file panel, then wires the listeners. The
     * panel must exist before setContentView because its root view is added into the inflated
     * layout.
     */
    void setupViews(int mode, boolean canCreateFolder, boolean hillSyncFolder) {

        topBar4 = new BaseBar2(getContext());
        cancelButton5 = new ToolbarItem(getContext());
        doneButton2 = new ToolbarItem(getContext());
        titleView = new ToolbarItem(getContext());

        cancelButton5.setText(FmResource.getString(com.zaltero.sdk.R.string.cancel));
        cancelButton5.setTextSize(ScreenUtils
                        .pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        cancelButton5.setItemStyle(R.attr.theme_color_primary);
        doneButton2.setText(FmResource.getString(R.string.fx_string_done));
        doneButton2.setTextSize(ScreenUtils
                        .pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        // Done stays disabled, with style 0, until onSelectionChanged reports at least one item.
        doneButton2.setEnabled(false);
        doneButton2.setItemStyle(0);
        
        titleView.setItemStyle(R.attr.theme_color_text_t4_text);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextSize(ScreenUtils.pxToDp(FmResource.getDimensionByKey("",
                R.dimen.ui_text_size_middle1_16)));
        titleView.setText(FmResource.getString(R.string.fx_select_file));

        topBar4.setStartMargin(FmResource
                .getDimensionPixelSize(R.dimen.ui_list_margin_16));
        topBar4.setEndMargin(FmResource
                .getDimensionPixelSize(R.dimen.ui_list_margin_16));
        topBar4.addItemAt(cancelButton5,
                IUIBaseBar.ItemPosition.Position_LT);
        topBar4.addItemAt(titleView,
                IUIBaseBar.ItemPosition.Position_CENTER);
        topBar4.addItemAt(doneButton2,
                IUIBaseBar.ItemPosition.Position_RB);

        // Without a listener, filterItem accepts every item and acceptFile falls back to
        // ModuleRegistry.isSupportedFile.
        filePanel = new FileListPanel(hillSyncFolder, true,mode, canCreateFolder, new FileListPanel.FileListCallback() {
            @Override
            public boolean filterItem(FileListItem item) {
                return listener != null ? listener.accept(item) : true;
            }

            @Override
            public boolean acceptFile(String path) {
                return listener!=null?listener.acceptPath(path):ModuleRegistry.isSupportedFile(path);
            }

            @Override
            public void onPathChanged(String path, String fullPath, boolean isFolder) {
                // Moving to another path clears any leftover selection, so Done never reports
                // items from a folder that is no longer shown.
                if (filePanel != null && filePanel.getSelectedItems().size() > 0) {
                    filePanel.resetSelection();
                }
            }

            @Override
            public void onSelectionChanged(int fileCount, int syncFileCount, int syncFolderCount) {
                // In modes 3 and 4, sync files and folders also count. For example, 1 file, 2 sync
                // files and 1 sync folder gives 4, so Done is enabled and the title shows 4. In
                // other modes, 0 files plus 2 sync files leaves Done disabled.
                if (mode == 3 || mode == 4) {
                    fileCount += syncFileCount + syncFolderCount;
                }
                if (fileCount > 0) {
                    doneButton2.setEnabled(true);
                    doneButton2.setItemStyle(R.attr.theme_color_primary);
                } else {
                    doneButton2.setEnabled(false);
                    doneButton2.setItemStyle(0);
                }
                if (fileCount > 0) {
                    titleView.setText(
                            String.format(Locale.ROOT, FmResource.getString(R.string.fx_selected_count), fileCount));
                } else {
                    titleView.setText(FmResource.getString(R.string.fx_select_file));
                }
            }
        });
        setTitleView(topBar4.getContentView());
        setButtonFlags(0L);
        setCanceledOnTouchOutside(false);
        contentView = View.inflate(getContext(), R.layout.nui_file_select, null);
        ((ViewGroup) contentView.findViewById(R.id.nui_file_select_browser)).addView(filePanel.getRootView3());
        setContentView(contentView);
        moreFilesLayout = contentView.findViewById(R.id.nui_file_select_morefiles_ly);
        // The "more files" row, which opens the system picker, is shown only in mode 1 when
        // storage permission is missing.
        if (!AppCommonUtil.hasStoragePermission() && mode == 1) {
            moreFilesLayout.setVisibility(View.VISIBLE);
        }
        moreFilesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, buildMimeTypes());
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                // Started on AppManager's current activity, so the result comes back through
                // activityResultListener, which matches the same code 502.
                AppManager.getInstance().getActivity().startActivityForResult(intent,
                        502);
            }
        });

        cancelButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // null tells the listener the dialog was cancelled.
                    listener.onFilesSelected(null);
                }
                dismiss();
            }
        });

        doneButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFilesSelected(filePanel.getSelectedItems());
                }
                dismiss();
            }
        });

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Key events during a fast double click are not consumed; otherwise the panel
                // decides, for example to navigate back.
                if (AppCommonUtil.isFastDoubleClick()) {
                    return false;
                }
                return filePanel.handleBackKey(keyCode, event);
            }
        });
    }

    /**
     * After this, picker results are no longer delivered to this dialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        AppManager.getInstance().getEventManager().removeActivityListener(activityResultListener);
    }

    /**
     * Copies the entries into the dialog's own list. They are read when the picker row is clicked
     * and again when imports start.
     */
    public void setMimeTypes(List<String> list) {
        mimeTypes.clear();
        mimeTypes.addAll(list);
    }

    void showProgress() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new progress dialog is created only when none is showing, so repeated calls
                // don't stack dialogs.
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = DialogFactory.createProgressDialog(AppManager.getInstance().getActivity());
                    progressDialog.setCancelable(false);
                    progressDialog.setIndeterminate(false);
                    progressDialog.setMessage(AppManager.getInstance().getContext().getString(R.string.fx_string_copying));
                    progressDialog.show();
                }
            }
        });
    }

    private ActivityListener activityResultListener = new ActivityListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // Only successful results for request 502 are handled; a cancelled picker leaves this
            // dialog state unchanged.
            if (requestCode == 502 && resultCode == Activity.RESULT_OK) {
                // Closing first also removes this listener; the rest of the method still runs with
                // the captured data.
                dismiss();
                List<Uri> uris = new ArrayList<>();
                // A single pick arrives in getData and a multiple pick in ClipData; getData is
                // checked first.
                if (null != data.getData()) {
                    uris.add(data.getData());
                } else {
                    ClipData clipData = data.getClipData();
                    if (null != clipData) {
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            uris.add(clipData.getItemAt(i).getUri());
                        }
                    }
                }

                showProgress();
                // Clearing here, before the background work starts, keeps items from an earlier
                // batch out of this one.
                selectedFiles.clear();

                AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        ResultCallback resultCallback = new ResultCallback() {
                            @Override
                            public void onResult(boolean success, Object msg, Object path, Object fileSize) {
                                if (!success) {
                                    ToastUtil.show((String) msg);
                                } else {
                                    FileListItem item = new FileListItem();
                                    item.path = (String) path;
                                    item.name = FileUtils2.getFileName(item.path);
                                    item.fileSize = (Long) fileSize;
                                    selectedFiles.add(item);
                                }
                                // Failures count too, so the listener fires once after every URI
                                // has reported. For example, with 3 URIs and one failure, one
                                // toast is shown and the listener receives 2 items after the third
                                // callback.
                                pendingCount++;
                                if (pendingCount == uris.size()) {
                                    hideProgress();
                                    if (listener != null) {
                                        listener.onFilesSelected(selectedFiles);
                                    }
                                }
                            }
                        };
                        // Reset before the loop so counting starts from zero for this batch.
                        pendingCount = 0;
                        for (Uri uri : uris) {
                            // The second argument is true only when no MIME types were set.
                            FileUtils2.importUriFile(uri, mimeTypes.size() > 0 ? false : true, resultCallback);
                        }
                    }
                });
            }
        }

        @Override
        public void onConfigChanged(Activity activity, Configuration newConfig) {

        }

        @Override
        public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }
    };
    /**
     * Shared between the import callback and the background runnable that resets it.
     */
    private int pendingCount = 0;

    /**
     * Only refreshes the panel's empty-state icon.
     */
    public void refresh() {
        filePanel.updateEmptyIcon();
    }
    
    @Override
    public void show() {
        // The empty icon is updated before the dialog becomes visible.
        filePanel.updateEmptyIcon();
        super.show();
    }
}
