/*
 * Adds file operations to the file list: rename, delete, show info, zip and copy, plus a static
 * new-folder dialog. loadModule builds one tab item for each operation and registers them with the
 * UI layout. Each item's onTabClick does the work, and onTabLongClick answers true or false from
 * the current tab, sub-tab, item type or path. Paths under the synced folders root are sent to the
 * resource manager as named requests; other paths are changed locally through FileUtils2. The copy
 * picker and progress spinner live in fields, so listeners, the background copy and theme updates
 * can all reach them.
 */
package app.fileoption;

import android.app.ProgressDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.utils.AppUtil;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.event.DocEventListener2;
import com.fx.app.statistic.StatisticFacade;
import com.fx.app.ui.TabItem;
import com.fx.app.ui.TabView;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.uicontrol.dialog.fileselect.FolderSelectDialog;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.filelist.imp.FileRenameUtil;
import com.fx.util.res.FmResource;

import app.cloud.CloudTaskPanel;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.menu.MenuItem2;
import app.share2.KeyboardUtils;
import com.fx.app.toast.ToastUtil;
import app.util.AppCommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FileOptionModule extends AppModule.ModuleAdapter {


    /**
     * Created in loadModule and handed to the UI layout; each stays null until loadModule runs.
     */
    private TabItem renameAction, deleteAction, showInfoAction, zipAction, copyAction;

    /**
     * Registered in initialize. On every document-opened event it refreshes the copy picker if one
     * was ever built. Shown code never clears copyDialog, so this can also refresh a picker that
     * is already closed.
     */
    private DocEventListener2 docOpenedListener = new DocEventListener2.DocEventAdapter() {

        @Override
        public void onDocOpened(PDFDoc pdfDoc, int i) {
            if (copyDialog != null) {
                copyDialog.refresh();
            }
        }
    };

    /**
     * Builds a new picker on every call and replaces copyDialog with it. The copy runs on a
     * background runner, and the branch is chosen from the destination folder the user picks.
     */
    private void showCopyDialog(final TabItem.TabInfo info) {
        copyDialog = new FolderSelectDialog(AppManager.getInstance().getActivity(),
                FmResource.getString(R.string.hm_copy_to), true, false, new FolderSelectDialog.FolderSelectListener() {
            @Override
            public void onFolderSelected(final String folder, String name) {
                // Returns before showProgress, so an empty selection never leaves a spinner open.
                if (AppCommonUtil.isEmpty(folder)) {
                    return;
                }

                // Every branch below ends in dismissProgress, whether the copy works or fails. In
                // the dispatch branch that happens only when the handler calls back.
                showProgress();

                AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // The destination is tested by prefix. Any folder at or below the
                        // downloaded synced folders path goes to the "localCopyToSyncFolder"
                        // handler. Any other folder gets a plain local duplicate.
                        if (folder.startsWith(StoragePaths.getDownloadSyncedFoldersPath())) {
                            // The handler gets a one-element list holding the item's list holder
                            // under key 1, and the destination folder under key 2.
                            List<Object> list = new ArrayList<Object>();
                            list.add(info.listHolder);
                            FmParams params = new FmParams();
                            params.setValue(1, list);
                            params.setValue(2, folder);
                            AppManager.getInstance().getResourceManager().dispatch("localCopyToSyncFolder", params,
                                    new ResultCallback<FmParams, Void, Void>() {
                                        @Override
                                        public void onResult(boolean b, FmParams fmParams, Void aVoid, Void aVoid2) {
                                            // The failure toast appears only when the callback's
                                            // boolean is false. The spinner is closed in both
                                            // cases.
                                            if (!b) {
                                                AppManager.getInstance().getStatistics();
                                                ToastUtil.showResToast(R.string.nui_failed_copy);
                                            }

                                            dismissProgress();
                                        }
                                    });
                        } else {
                            // Copies the file at info.text into the chosen folder on the
                            // background thread. A false result shows the failure toast before the
                            // spinner closes.
                            if (!FileUtils2.duplicateFile(info.text, folder)) {
                                AppManager.getInstance().getStatistics();
                                ToastUtil.showResToast(R.string.nui_failed_copy);
                            }

                            dismissProgress();
                        }
                    }
                });

            }
        });

        // Window flags and the no-cancel-on-outside rule are set before showDialog.
        copyDialog.applyWindowFlags();
        copyDialog.setCanceledOnTouchOutside(false);
        copyDialog.showDialog();
    }

    /**
     * Static, so it can be called without a module instance. If the parent path does not exist, it
     * returns without a dialog or a toast.
     */
    public static void showCreateFolderDialog(final String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            return;
        }

        final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        dialog.getPromptView().setVisibility(View.GONE);
        final EditText editText = dialog.getEditText();
        // Enter only hides the keyboard and consumes the key, so it never submits. The name filter
        // also strips any newline that gets in.
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    KeyboardUtils.hideKeyboard(v);
                    return true;
                }
                return false;
            }
        });
        final View positiveButton = dialog.getOkButton();
        // OK stays disabled until the watcher sees a name that is not blank.
        positiveButton.setEnabled(false);
        View cancelButton = dialog.getCancelButton();
        editText.setHint(R.string.fm_folder_name);
        dialog.setTitleResource(R.string.fm_new_folder);

        editText.addTextChangedListener(new TextWatcher() {
            private String filterName(CharSequence s) {
                // Removes slash, colon, asterisk, question mark, angle brackets, pipe, double
                // quote, newline and tab. In the Java string, "\\:" becomes an escaped colon in
                // the regex, so backslash is kept. Example: "a:b?c" becomes "abc".
                return Pattern.compile("[/\\:*?<>|\"\n\t]").matcher(s).replaceAll("");
            }

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field, not s. setText fires this watcher again, but the second pass
                // finds nothing to strip, so it stops after one round. The cursor is then moved to
                // the end.
                String name = editText.getText().toString();
                String newName = filterName(name);
                if (!name.equals(newName)) {
                    editText.setText(newName);
                    editText.setSelection(editText.length());
                }
                // Whitespace-only input such as "   " trims to length 0 and keeps OK disabled.
                if (newName.trim().length() == 0) {
                    positiveButton.setEnabled(false);
                } else {
                    positiveButton.setEnabled(true);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat taps within isFastDoubleClick's window are ignored, so one folder
                // creation runs per tap burst.
                if (AppCommonUtil.isFastDoubleClick()) {
                    return;
                }
                // The name is trimmed before it is joined to path with the platform separator. For
                // example, "  Notes " creates path + "/Notes".
                String name = editText.getText().toString().trim();
                File dir = new File(path + File.separator + name);

                // If the name is taken or creation fails, a toast is shown. The dialog is still
                // dismissed in every case past the double-click check, so the user must reopen it
                // to try again.
                if (dir.exists()) {
                    AppManager.getInstance().getStatistics();
                    ToastUtil.showResToast(R.string.fm_floder_exist);
                } else if (!FileUtils2.createDirectory(dir)) {
                    AppManager.getInstance().getStatistics();
                    ToastUtil.showResToast(R.string.cloud_createfailed);
                }

                dialog.dismissDialog();
            }
        });

        dialog.showDialog();
        // Called after showDialog so the keyboard opens over a visible dialog.
        KeyboardUtils.showKeyboard(editText);
    }

    @Override
    public String getName() {
        return "FileOption";
    }

    /**
     * copyDialog is read by the document listener and updateTheme. progressDialog is shared by
     * showProgress and dismissProgress, which both touch it only on the UI thread.
     */
    FolderSelectDialog copyDialog;
    ProgressDialog progressDialog;

    /**
     * The name field is filled with the current name without its extension. OK is enabled only
     * while the text is not blank and differs from that name.
     */
    private void showRenameDialog(final TabItem.TabInfo info) {
        final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        dialog.getPromptView().setVisibility(View.GONE);
        final EditText editText = dialog.getEditText();
        editText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AppUtil.dismissInputSoft(v);
                    return true;
                }
                return false;
            }
        });

        // Captured before the watcher is attached, because the watcher compares each edit against
        // it.
        final String originalName = FileUtils2.getFileNameWithoutExtension(info.text);

        // setText runs before addTextChangedListener, so filling the field does not trigger the
        // watcher or enable OK.
        editText.setText(originalName);
        editText.setSelectAllOnFocus(true);

        dialog.setTitleResource(R.string.fx_string_rename);
        final View positiveButton = dialog.getOkButton();
        positiveButton.setEnabled(false);
        View cancelButton = dialog.getCancelButton();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            private String filterName(CharSequence s) {
                return Pattern.compile("[/\\:*?<>|\"\n\t]").matcher(s).replaceAll("");
            }

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = editText.getText().toString();
                String newName = filterName(name);
                if (!name.equals(newName)) {
                    editText.setText(newName);
                    editText.setSelection(newName.length());
                }
                // This compares the untrimmed text, while the click handler trims. So "report "
                // enables OK, but it then resolves to the existing path, and the exists toast is
                // shown.
                if (newName.trim().length() == 0 || newName.equals(originalName)) {
                    positiveButton.setEnabled(false);
                } else {
                    positiveButton.setEnabled(true);
                }
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppCommonUtil.isFastDoubleClick()) {
                    return;
                }

                String destination;
                // type 1 is a folder, which keeps no extension
                if (info.tabId == 1) {
                    // The folder destination is the parent path plus the trimmed name, with
                    // nothing added after it.
                    destination = FileUtils2.getParentPathWithSlash(info.text) + editText.getText().toString().trim();
                    // An existing target returns early and leaves the dialog open so the name can
                    // be edited. The create-folder dialog, by contrast, closes.
                    if (new File(destination).exists()) {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.showTextToast(FmResource.getString(R.string.fm_floder_exist));
                        return;
                    }
                } else {
                    // For files, the extension is appended again after a dot, so the user edits
                    // only the base name. Example: "summary" typed for a file with extension "pdf"
                    // gives parent + "summary.pdf".
                    destination = FileUtils2.getParentPathWithSlash(info.text) + editText.getText().toString().trim() + "."
                            + FileUtils2.getExtension(info.text);
                    if (new File(destination).exists()) {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.showTextToast(FmResource.getString(R.string.fm_file_exist));
                        return;
                    }
                }

                // On failure a toast is shown. The dialog closes after any rename attempt that
                // reaches this point.
                if (!FileRenameUtil.renameFile(info.text, destination)) {
                    AppManager.getInstance().getStatistics();
                    ToastUtil.showResToast(R.string.nui_failed_rename);
                }
                dialog.dismissDialog();
            }
        });
        dialog.showDialog();
        // Disabled again after showDialog, so OK is off when the dialog first appears with the
        // unchanged name.
        dialog.getOkButton().setEnabled(false);
        AppUtil.showSoftInput(editText);
    }

    /**
     * Posted to the UI thread because it is called from the background runner and from the
     * dispatch callback. The null check covers a dismiss that comes before any spinner was
     * created.
     */
    void dismissProgress() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) progressDialog.dismiss();
            }
        });
    }

    void showProgress() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new spinner is made only when none is showing, so repeated calls do not stack
                // dialogs. It cannot be cancelled, so it stays until dismissProgress runs.
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = DialogFactory.createProgressDialog(AppManager.getInstance().getActivity());
                    progressDialog.setCancelable(false);
                    progressDialog.setIndeterminate(false);
                    progressDialog.setMessage(AppManager.getInstance().getContext().getString(R.string.fm_processing));
                    progressDialog.show();
                }
            }
        });
    }

    @Override
    public void initialize() {
        // Only the document listener is set up here. The tab items are created separately in
        // loadModule.
        AppManager.getInstance().getEventManager().addDocListener(docOpenedListener);
    }

    WebView webView;

    @Override
    public boolean loadModule() {

        // Rename action. Synced-folder items go to a named request, and all other items open the
        // local rename dialog.
        renameAction = new TabItem.DefaultTabItem() {
            @Override
            public int getTag() {
                return 4;
            }

            @Override
            public String getText() {
                return FmResource.getString(R.string.fx_string_rename);
            }

            @Override
            public int getIcon() {
                return R.drawable.nui_ic_file_rename;
            }

            @Override
            public boolean onTabClick(TabItem.TabInfo info) {
                // For a synced item, syncPath is the path with the synced root and one separator
                // removed. For example, root + "/Team/a.pdf" becomes "Team/a.pdf".
                if (info.text.startsWith(StoragePaths.getSyncedFoldersPath())) {
                    FileListItem item = new FileListItem(info.listHolder);
                    item.syncPath = info.listHolder.path.replace(StoragePaths.getSyncedFoldersPath() + File.separator, "");
                    FmParams params = new FmParams();
                    params.setValue(1, item);
                    AppManager.getInstance().getResourceManager().dispatch("SyncFolderRename", params, null);
                } else {
                    showRenameDialog(info);
                }

                // Logged after either branch, so the count covers synced and local renames alike.
                StatisticFacade.logButtonClick("DocMgr_DocOp_Rename");
                return true;
            }

            @Override
            public MenuItem2 getContentItem() {
                return null;
            }

            @Override
            public boolean onTabLongClick(TabItem.TabInfo info) {
                TabView selectedRecentTabView = AppManager.getInstance().getUiLayout()
                        .getTabView(1);
                // True when the current tab is 1 and its sub-tab is 1. It is also true when the
                // sub-tab is 0 and the path is not a cloud subfolder. On tab 2, only item types 1
                // and 2 return true. Every other case falls through to false.
                if (AppManager.getInstance().getUiLayout().getCurrentTab() == 1 &&
                        (selectedRecentTabView.getCurrentTabId() == 1 || (selectedRecentTabView.getCurrentTabId() == 0 && !CloudTaskPanel.isCloudSubFolder(info.text)))) {
                    return true;
                } else if (AppManager.getInstance().getUiLayout().getCurrentTab() == 2) {
                    if (info.listHolder.itemType == 1
                            || info.listHolder.itemType == 2) {
                        return true;
                    }
                }

                return false;
            }
        };
        deleteAction = new TabItem.DefaultTabItem() {
            @Override
            public int getTag() {
                return 12;
            }

            @Override
            public String getText() {
                return FmResource.getString(R.string.fx_string_delete);
            }

            @Override
            public int getIcon() {
                return R.drawable.nui_ic_file_delete;
            }

            @Override
            public boolean onTabClick(final TabItem.TabInfo info) {
                // Delete action. It asks for confirmation first, reusing ConfirmDialog with the
                // edit field hidden and the prompt text shown.
                final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                dialog.setTitleResource(R.string.menu_more_confirm);
                dialog.setupButtons();

                dialog.getEditText().setVisibility(View.GONE);
                dialog.getPromptView().setVisibility(View.VISIBLE);
                dialog.getPromptView().setText(FmResource.getString(R.string.cloud_delete_tips));

                dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the delete starts, so it is gone even if the
                        // delete fails.
                        dialog.dismissDialog();

                        if (info.text.startsWith(StoragePaths.getSyncedFoldersPath())) {
                            FileListItem item = new FileListItem(info.listHolder);
                            // The relative sync path is built the same way as in rename.
                            item.syncPath = info.listHolder.path.replace(StoragePaths.getSyncedFoldersPath()
                                    + File.separator, "");
                            FmParams params = new FmParams();
                            params.setValue(1, item);
                            AppManager.getInstance().getResourceManager().dispatch("SyncFolderDelete", params, null);
                            // For synced items, a content-deleted event is sent with the full path
                            // right after the request, without waiting for any result. The local
                            // branch sends no such event here.
                            AppManager.getInstance().getEventManager().dispatchContentDeleted(info.text);
                        } else {
                            if (!FileUtils2.deletePath(info.text)) {
                                AppManager.getInstance().getStatistics();
                                ToastUtil.showResToast(R.string.nui_failed_delete);
                            }
                        }
                    }
                });
                dialog.showDialog();

                StatisticFacade.logButtonClick("DocMgr_DocOp_DeleteFile");
                return true;
            }

            @Override
            public MenuItem2 getContentItem() {
                return null;
            }

            @Override
            public boolean onTabLongClick(TabItem.TabInfo info) {
                // Item type 15 returns false before any tab check. Otherwise the rules match the
                // rename action.
                if (info.listHolder.itemType == 15) {
                    return false;
                }


                TabView selectedRecentTabView = AppManager.getInstance().getUiLayout()
                        .getTabView(1);
                if (AppManager.getInstance().getUiLayout().getCurrentTab() == 1 &&
                        (selectedRecentTabView.getCurrentTabId() == 1 || (selectedRecentTabView.getCurrentTabId() == 0 && !CloudTaskPanel.isCloudSubFolder(info.text)))) {
                    return true;
                } else if (AppManager.getInstance().getUiLayout().getCurrentTab() == 2) {
                    if (info.listHolder.itemType == 1
                            || info.listHolder.itemType == 2) {
                        return true;
                    }
                }

                return false;
            }

        };
        showInfoAction = new TabItem.DefaultTabItem() {

            @Override
            public int getTag() {
                return 15;
            }

            @Override
            public String getText() {
                return FmResource.getString(R.string.fx_string_show_info);
            }

            @Override
            public int getIcon() {
                return R.drawable.nui_ic_file_info;
            }

            @Override
            public boolean onTabClick(TabItem.TabInfo info) {
                // The info argument is not used. The tab menu's showDocInfo decides what document
                // is shown.
                AppManager.getInstance().getUiLayout().getTabMenu().showDocInfo();
                return true;
            }

            @Override
            public MenuItem2 getContentItem() {
                return null;
            }

            @Override
            public boolean onTabLongClick(TabItem.TabInfo info) {
                // Same rules as the delete action, including the early false for item type 15.
                if (info.listHolder.itemType == 15) {
                    return false;
                }

                TabView selectedRecentTabView = AppManager.getInstance().getUiLayout()
                        .getTabView(1);
                if (AppManager.getInstance().getUiLayout().getCurrentTab() == 1 &&
                        (selectedRecentTabView.getCurrentTabId() == 1 || (selectedRecentTabView.getCurrentTabId() == 0 && !CloudTaskPanel.isCloudSubFolder(info.text)))) {
                    return true;
                } else if (AppManager.getInstance().getUiLayout().getCurrentTab() == 2) {
                    if (info.listHolder.itemType == 1
                            || info.listHolder.itemType == 2) {
                        return true;
                    }
                }

                return false;
            }
        };

        zipAction = new TabItem.DefaultTabItem() {

            @Override
            public int getTag() {
                return 10;
            }

            @Override
            public String getText() {
                return FmResource.getString(R.string.nui_string_zip);
            }

            @Override
            public int getIcon() {
                return R.drawable.nui_ic_file_zip;
            }

            @Override
            public boolean onTabClick(TabItem.TabInfo info) {
                // The archive goes next to the source and is named after its base name plus
                // ".zip". getUniquePath runs on that path before zipping. All of this runs inside
                // the click handler, not on the background runner used by copy.
                File src = new File(info.text);
                String dstPath = FileUtils2.getParentPathWithSlash(info.text)
                        + FileUtils2.getFileNameWithoutExtension(info.text) + ".zip";
                dstPath = FileUtils2.getUniquePath(dstPath);
                if (FileUtils2.zipFiles(new File[]{src}, dstPath)) {
                    AppManager.getInstance().getStatistics();
                    // The success message is formatted with the parent folder path so the user
                    // knows where the archive went.
                    ToastUtil.showTextToast(String.format(FmResource.getString(R.string.nui_zip_result_toast),
                            FileUtils2.getParentPathWithSlash(info.text)));
                } else {
                    AppManager.getInstance().getStatistics();
                    ToastUtil.showResToast(R.string.nui_failed_zip);
                }
                return true;
            }

            @Override
            public MenuItem2 getContentItem() {
                return null;
            }

            @Override
            public boolean onTabLongClick(TabItem.TabInfo info) {
                if (!FileUtils2.getExtension(info.text).equalsIgnoreCase("zip")) {
                    if (AppManager.getInstance().getUiLayout().getCurrentTab() == 1 &&
                            AppManager.getInstance().getUiLayout().getTabView(1).getCurrentTabId() == 1) {
                    }
                }
                return false;
            }
        };

        copyAction = new TabItem.DefaultTabItem() {

            @Override
            public int getTag() {
                return 2;
            }

            @Override
            public String getText() {
                return FmResource.getString(R.string.fx_string_copy);
            }

            @Override
            public int getIcon() {
                return R.drawable.nui_ic_file_copy;
            }

            @Override
            public boolean onTabClick(TabItem.TabInfo info) {
                showCopyDialog(info);
                StatisticFacade.logButtonClick("DocMgr_DocOp_Copy");
                return true;
            }

            @Override
            public MenuItem2 getContentItem() {
                return null;
            }

            @Override
            public boolean onTabLongClick(TabItem.TabInfo info) {
                // Cloud subfolder paths return false before any tab check.
                if (CloudTaskPanel.isCloudSubFolder(info.text)) {
                    return false;
                }

                TabView selectedRecentTabView = AppManager.getInstance().getUiLayout()
                        .getTabView(1);
                // On tab 1, copy accepts sub-tab 0 or 1 with no further path test. On tab 2, it
                // accepts only item type 1, which is narrower than rename and delete.
                if (AppManager.getInstance().getUiLayout().getCurrentTab() == 1 &&
                        (selectedRecentTabView.getCurrentTabId() == 0 || selectedRecentTabView.getCurrentTabId() == 1)) {
                    return true;
                } else if (AppManager.getInstance().getUiLayout().getCurrentTab() == 2) {
                    if (info.listHolder.itemType == 1) {
                        return true;
                    }
                }

                return false;
            }
        };

        // Items are added in this order: rename, delete, show info, zip, copy.
        AppManager.getInstance().getUiLayout().addTabItem(renameAction);
        AppManager.getInstance().getUiLayout().addTabItem(deleteAction);
        AppManager.getInstance().getUiLayout().addTabItem(showInfoAction);
        AppManager.getInstance().getUiLayout().addTabItem(zipAction);
        AppManager.getInstance().getUiLayout().addTabItem(copyAction);

        webView = AppZalteroAccount.createBasicWebView();
        webView.setWebChromeClient(new WebChromeClient());
        return true;
    }

    @Override
    public void updateTheme() {
        // Refreshes the last-built copy picker, if any, when the theme changes. It relies on the
        // same copyDialog field as the document listener.
        if (copyDialog != null) copyDialog.refresh();
    }
}
