/*
 * A folder-picking dialog built on FileListPanel in mode 2, with optional new-folder creation.
 * onPathChanged enables Done and the create button according to the location: the synced-folders
 * root, a sync folder in Done status, or other storage. The create button opens a ConfirmDialog
 * whose input is filtered as typed. Confirming either makes a directory on disk or, under the
 * synced-folders path, builds a SyncItem and queues it with the sync managers. show registers a
 * content listener that refreshes the list when a sync event is dismissed; dismiss removes it and
 * closes any open new-folder dialog.
 */
package com.fx.uicontrol.dialog.fileselect;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.utils.AppUtil;
import com.fx.app.AppManager;
import com.fx.app.event.TextEventListener;
import com.fx.module.syncfolder.SyncFolderConstants;
import com.fx.module.syncfolder.SyncFolderHelper;
import com.fx.module.syncfolder.SyncFolderManager;
import com.fx.module.syncfolder.SyncFolderManager2;
import com.fx.module.syncfolder.SyncItem;
import com.fx.uicontrol.button.UIBtnImageView;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.filelist.imp.FileListPanel;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.res.FmResource;
import app.display.ScreenUtils;
import app.document.StoragePaths;
import app.util.AppCommonUtil;
import com.fx.app.toast.ToastUtil;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FolderSelectDialog extends ButtonDialog {
    /**
     * Owner of the new-folder ConfirmDialog.
     */
    Activity activity;

    public interface FolderSelectListener {
        void onFolderSelected(String displayPath, String path);
    }

    private FolderSelectListener listener;
    View contentView, bottomBar;
    UIBtnImageView createFolderButton;
    FileListPanel fileList;
    BaseBar2 topBar5;
    ToolbarItem cancelButton6, doneButton3, titleView;
    /**
     * Registered in show and removed in dismiss. On onDismissed it refreshes the list on the UI
     * thread.
     */
    TextEventListener.TextEventAdapter syncListener;
    ConfirmDialog newFolderDialog;
    /**
     * Captured when the create button is pressed inside a sync folder, and read later by the
     * confirm handler.
     */
    private SyncItem currentFolder;
    private List<SyncItem> folderItems;

    public FolderSelectDialog(Activity activity, String title, boolean canCreateFolder, boolean hillSyncFolder,
            FolderSelectListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        // Only the adapter is built here; registration waits until show.
        syncListener = new TextEventListener.TextEventAdapter() {
            @Override
            public void onDismissed() {
                if (fileList != null) {
                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fileList.refresh(true);
                        }
                    });
                }
            }
        };
        setupViews(title, canCreateFolder);
    }

    private void setupViews(String title, boolean canCreateFolder) {
        topBar5 = new BaseBar2(getContext());
        cancelButton6 = new ToolbarItem(getContext());
        doneButton3 = new ToolbarItem(getContext());
        titleView = new ToolbarItem(getContext());

        cancelButton6.setText(FmResource.getString(com.zaltero.sdk.R.string.cancel));
        cancelButton6.setTextSize(ScreenUtils
                        .pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        cancelButton6.setItemStyle(R.attr.theme_color_primary);
        doneButton3.setText(FmResource.getString(R.string.fx_string_done));
        doneButton3.setTextSize(ScreenUtils
                        .pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        doneButton3.setItemStyle(R.attr.theme_color_primary);

        titleView.setItemStyle(R.attr.theme_color_text_t4_text);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextSize(ScreenUtils.pxToDp(FmResource.getDimensionByKey("",
                R.dimen.ui_text_size_middle1_16)));
        titleView.setText(title);

        topBar5.setStartMargin(FmResource
                .getDimensionPixelSize(R.dimen.ui_list_margin_16));
        topBar5.setEndMargin(FmResource
                .getDimensionPixelSize(R.dimen.ui_list_margin_16));
        topBar5.addItemAt(cancelButton6,
                IUIBaseBar.ItemPosition.Position_LT);
        topBar5.addItemAt(titleView,
                IUIBaseBar.ItemPosition.Position_CENTER);
        topBar5.addItemAt(doneButton3,
                IUIBaseBar.ItemPosition.Position_RB);

        contentView = View.inflate(getContext(), R.layout.nui_file_select, null);
        bottomBar = contentView
                .findViewById(R.id.nui_file_select_bottombar);
        createFolderButton = contentView
                .findViewById(R.id.nui_file_select_create_folder_btn);
        
        // The bottom bar holding the create button appears only when canCreateFolder is true.
        bottomBar.setVisibility(canCreateFolder ? View.VISIBLE : View.GONE);
        createFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured once per open of the new-folder dialog; the confirm handler uses this
                // value for both branches.
                final String currentDispPath = fileList.getDisplayPath();
                final boolean inSyncFolder = currentDispPath.startsWith(StoragePaths.getDownloadSyncedFoldersPath());
                if(inSyncFolder){
                    // Strips the sync root plus a separator to get a relative path split on "/".
                    // For example, root R and display path R/A/B give "A/B", so ["A","B"] is
                    // passed to getChildren and getItem.
                    String syncPath = currentDispPath
                            .replace(StoragePaths.getDownloadSyncedFoldersPath()+File.separator, "");
                    folderItems = SyncFolderManager.getInstance().getChildren(syncPath.split("/"));
                    currentFolder = SyncFolderManager.getInstance().getItem(syncPath.split("/"));
                }
                newFolderDialog = new ConfirmDialog(activity);
                newFolderDialog.setTitleRes(R.string.fm_new_folder);
                newFolderDialog.getInputEditText().setVisibility(View.VISIBLE);
                newFolderDialog.getPromptView().setVisibility(View.VISIBLE);
                newFolderDialog.getPromptView()
                        .setText(R.string.new_folder_prompt);
                final View confirmButton = newFolderDialog.getOkButton();
                final EditText nameInput = newFolderDialog.getInputEditText();
                nameInput.setOnKeyListener(new View.OnKeyListener() {
                    
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Enter hides the keyboard and is consumed, so it neither submits nor
                        // inserts a newline.
                        if (KeyEvent.KEYCODE_ENTER == keyCode
                                && event.getAction() == KeyEvent.ACTION_DOWN) {
                            // hide soft
                            AppUtil.dismissInputSoft(v);
                            return true;
                        }
                        return false;
                    }
                });
                nameInput.addTextChangedListener(new TextWatcher() {
                    // Removes the characters / : * ? < > | " plus newline and tab. For example,
                    // "a:b?c" becomes "abc".
                    private String filterName(CharSequence s) {
                        Pattern pattern = Pattern
                                .compile("[/\\:*?<>|\"\n\t]");
                        Matcher matcher = pattern.matcher(s);
                        return matcher.replaceAll("");
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                            int before, int count) {
                        String text = nameInput.getText().toString();
                        String filtText = filterName(text);
                        // setText fires this watcher again, but the second pass finds nothing to
                        // strip, so it doesn't loop. The cursor is moved to the end.
                        if (!text.equals(filtText)) {
                            nameInput.setText(filtText);
                            nameInput.setSelection(filtText.length());
                        }
                        // Confirm is enabled only for a name with a non-whitespace character; "
                        // " keeps it disabled.
                        if(filtText.trim().length()==0){
                            confirmButton.setEnabled(false);
                        }else{
                            confirmButton.setEnabled(true);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                            int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        
                    }
                });
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if(AppCommonUtil.isFastDoubleClick()){
                            return;
                        }
                        // The trimmed name is used for both the duplicate check and creation.
                        String folderName = nameInput.getText().toString().trim();
                        if(inSyncFolder){
                            boolean isFolderExist=false;
                            // Case-sensitive comparison against the display names of the children
                            // captured when the create button was pressed.
                            for (SyncItem item : folderItems) {
                                if(item.displayName.equals(folderName)){
                                    isFolderExist=true;
                                    break;
                                }
                            }
                            if(isFolderExist){
                                ToastUtil.show(FmResource.getString(R.string.fm_floder_exist));
                                return;
                            }
                            // The new item starts as a copy of the parent. syncId, displayName, both paths,
                            // action and status are then overwritten.
                            SyncItem item=new SyncItem(currentFolder);
                            String createFolderRule=currentFolder.path;
                            boolean isDropbox=createFolderRule.substring(0, createFolderRule.indexOf("/")+1).equals("Dropbox");
                            if(isDropbox){
                                item.syncId=folderName;
                            }else{
                                item.syncId = SyncFolderHelper.generateRandomId();
                            }
                            item.displayName=folderName;
                            // path and namePath are built in parallel, each extending the
                            // parent's path by one segment.
                            item.path = currentFolder.path
                                    + File.separator + item.syncId;
                            item.namePath = currentFolder.namePath + File.separator
                                    + item.displayName;
                            // Stored as ordinals and marked Create/StandBy so the item is queued
                            // for creation.
                            item.action = SyncFolderConstants.SyncAction.Create.ordinal();
                            item.status = SyncFolderConstants.SyncStatus.StandBy.ordinal();
                            // The item is added to the tree under the parent's stripped path
                            // before it is enqueued, then the queue is started if it is idle.
                            SyncFolderManager.getInstance().addItem(SyncFolderHelper.stripRootSegments(currentFolder.path).split("/"), item);
                            SyncFolderManager2.getInstance().enqueue(item);
                            SyncFolderManager2.getInstance().startNextIfIdle();
                        }else{
                            File folder = new File(
                                    currentDispPath + File.separator + folderName);
                            // exists() is true for a file or a folder of that name, and either
                            // blocks creation.
                            if (folder.exists()) {
                                ToastUtil.show(FmResource.getString(R.string.fm_floder_exist));
                                return;
                            }
                            folder.mkdirs();
                        }
                        // Both branches end here: the new-folder dialog closes and the list
                        // reloads.
                        newFolderDialog.dismissDialog();
                        fileList.refresh(true);
                    }
                });
                newFolderDialog.showDialog();
                // Disabled after showing because the input starts empty; the watcher enables it
                // once a non-blank name is typed.
                newFolderDialog.getOkButton().setEnabled(false);
                AppUtil.showSoftInput(nameInput);
            }
        });
        
        // filterItem returns false for every item and acceptFile accepts every path.
        fileList = new FileListPanel(canCreateFolder, true, 2,false, new FileListPanel.FileListCallback() {

            @Override
            public boolean filterItem(FileListItem item) {
                return false;
            }

            @Override
            public boolean acceptFile(String path) {
                return true;
            }

            @Override
            public void onPathChanged(String path, String fullPath, boolean isSyncFolder) {
                // The exact synced-folders root disables both buttons. Below the root, the item's
                // status decides: Done enables both buttons, any other status disables them, and
                // an unknown item leaves them as they were. Any other path enables both. The test
                // uses path, but the lookup uses fullPath.
                if(path.equals(StoragePaths.getDownloadSyncedFoldersPath())){
                    createFolderButton.setEnabled(false);
                    doneButton3.setEnabled(false);
                }else if(path.startsWith(StoragePaths.getDownloadSyncedFoldersPath())){
                    String syncPath = fullPath
                            .replace(StoragePaths.getDownloadSyncedFoldersPath()+File.separator, "");
                    SyncItem syncItem = SyncFolderManager.getInstance().getItem(syncPath.split("/"));
                    if(syncItem==null){
                        return;
                    }
                    if(syncItem.status != SyncFolderConstants.SyncStatus.Done.ordinal()){
                        doneButton3.setEnabled(false);
                        createFolderButton.setEnabled(false);
                    }else{
                        doneButton3.setEnabled(true);
                        createFolderButton.setEnabled(true);
                    }
                }else{
                    doneButton3.setEnabled(true);
                    createFolderButton.setEnabled(true);
                }
            }

            @Override
            public void onSelectionChanged(int fileCount, int syncFileCount, int syncFolderCount) {
            }
        });
        ((ViewGroup) contentView.findViewById(R.id.nui_file_select_browser)).addView(
                fileList.getRootView3());
        setTitleView(topBar5.getContentView());
        setButtonFlags(0L);
        setCanceledOnTouchOutside(false);
        setContentView(contentView);

        cancelButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // A null pair tells the listener the dialog was cancelled.
                    listener.onFolderSelected(null, null);
                }
                dismiss();
            }
        });

        doneButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the display path together with the panel's current path.
                    listener.onFolderSelected(fileList.getDisplayPath(), fileList.getCurrentPath());
                }
                dismiss();
            }
        });

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Same double-click guard as in the file dialog; otherwise the panel handles the
                // key.
                if (AppCommonUtil.isFastDoubleClick()) {
                    return false;
                }
                return fileList.handleBackKey(keyCode, event);
            }
        });
    }

    public void refresh() {
        fileList.updateEmptyIcon();
    }

    /**
     * Also closes an open new-folder dialog so it doesn't outlive this one, and stops sync
     * refreshes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (newFolderDialog != null && newFolderDialog.isDialogShowing()) {
            newFolderDialog.dismissDialog();
        }
        AppManager.getInstance().getEventManager()
                .removeContentListener(syncListener);
    }
    
    /**
     * The listener is registered before showing, and each show is paired with its removal in
     * dismiss.
     */
    @Override
    public void show() {
        AppManager.getInstance().getEventManager()
                .addContentListener(syncListener);
        fileList.updateEmptyIcon();
        super.show();
    }
}
