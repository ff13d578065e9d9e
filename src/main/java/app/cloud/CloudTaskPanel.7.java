package app.cloud;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.event.IUISaveasEventListener;
import com.zaltero.uiextensions.utils.AppUtil;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.old.DM_Event;
import com.fx.app.ui.TabItem;
import com.fx.data.AbstractResultCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.fileselect.FileSelectDialog;
import com.fx.uicontrol.dialog.fileselect.FolderSelectDialog;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.filelist.imp.FileBrowserView;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.theme.UIThemeImageView;
import com.fx.uicontrol.theme.UIThemeRelativeLayout;
import com.fx.uicontrol.theme.UIThemeTextView;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.ToolBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.res.FmResource;
import app.convert.create.ConvertCreateController;
import app.display.ScreenUtils;
import app.document.FileUtils2;
import app.filebrowser.sort.SortMenu;
import app.menu.MenuItem2;
import app.menu.MenuItemListener;
import app.menu.MenuItemWithHeight;
import app.share2.KeyboardUtils;
import app.util.AppCommonUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudTaskPanel extends AppModule.ModuleAdapter implements IAppModuleEvent {
    private static long lastClickTime;
    private ToolBar bottomBar3;
    private View dialogView;
    private ViewGroup contentLayout;
    private ViewGroup bottomLayout;
    private FolderSelectDialog folderPickerDialog;
    BaseBar2 toolbar;
    Activity activity;
    RelativeLayout bottomBar2;
    MenuItemWithHeight shareItem, activeClient, copyButton, addPlaceItem;
    protected MenuItemWithHeight currentItem;
    String initialPath, downloadPath;
    ToolbarItem actionButton, createFolderButton, moreButton, doneButton;
    ConvertCreateController cloudAccount;
    FileBrowserView fileListView;
    ViewGroup contentLayout2;
    FileSelectDialog fileSelectDialog;
    ConfirmDialog actionDialog, confirmDialog2;
    boolean isLoading2;
    protected CloudParams cloudDocsSource, currentAccount;
    private UploadAdapter listAdapter;
    private AccountAdapter accountAdapter;
    SortMenu sortMenu;
    private ImageView backImage;
    private String accountToken, currentTitle;
    private boolean isLoading, hasUploadItems;
    private ItemCallback folderCallback;
    private BaseBar2 popupWindow;
    private ImageView accountIcon;
    private ToolbarItem confirmButton, cancelButton2, backupItem;
    private UIThemeImageView accountSubMenuIcon;
    private RecyclerView uploadRecycler;
    private MenuItemWithHeight accountHeaderItem;
    List<CloudProvider> fileItems = new ArrayList<>();
    List<CloudProvider> selectedItems = new ArrayList<>();
    List<CloudParams> accountList = new ArrayList<>();
    List<MenuItemWithHeight> uploadItems = new ArrayList<>();

    /**
     * 账户类型列表item
     */
    class AccountViewHolder extends RecyclerView.ViewHolder {
        UIThemeTextView nameView;
        ImageView iconView;
        UIThemeImageView nextView;
        UIThemeRelativeLayout backgroundView;

        public AccountViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.nui_cloud_list_name);
            iconView = itemView.findViewById(R.id.nui_cloud_list_icon);
            nextView = itemView.findViewById(R.id.nui_cloud_list_next);
            backgroundView = itemView.findViewById(R.id.nui_cloud_list_backgroud);
        }
    }
    //上传界面的适配器
    class UploadAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return uploadItems.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            UploadViewHolder uploadViewHolder = (UploadViewHolder) holder;
            // Holders are recycled, so the previous row's view is removed before this position's
            // container is added.
            uploadViewHolder.container.removeAllViews();
            uploadViewHolder.container.addView(uploadItems.get(position).getContainer());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_cloud_upload_items, null);
            UploadViewHolder vh = new UploadViewHolder(view);
            vh.container = view.findViewById(R.id.nui_cloud_upload_item_content);
            return vh;
        }

    }
    /**
     * 创建上传到云文档面板
     */
    private void buildItems(){
        uploadRecycler.setAdapter(listAdapter = new UploadAdapter());
        uploadItems.clear();
        for (CloudParams param:accountList){
            ImageView imageView = new ImageView(AppManager.getInstance().getContext());
            int resId = getAccountIconRes(param.account.getName());
            if (resId > 0) {
                imageView.setImageResource(resId);
            }
            MenuItem2 menuItem2 = new MenuItemWithHeight(AppManager.getInstance().getContext(), 0, param.ownerId, imageView.getDrawable(), new CloudAccountSwitcher(this, param));
            menuItem2.getIconView().setThemeIconColorAttr(R.attr.theme_color_primary);
            menuItem2.setSubtitle(param.account.getName());
            ImageView thirdView = new ImageView(AppManager.getInstance().getContext());
            thirdView.setImageResource(R.drawable.nui_ic_nextlevel);
            menuItem2.setThirdView(thirdView);
            ((List) uploadItems).add(menuItem2);
        }
        if (isLoading){
            String string = FmResource.getString(R.string.nui_on_phone);
            if (ScreenUtils.isLargeScreen()){
                string = FmResource.getString(R.string.nui_on_pad);
            }
            ImageView imageView = new ImageView(AppManager.getInstance().getContext());
            imageView.setImageResource(R.drawable.nui_ic_phone);
            MenuItemWithHeight menuItem2 = new MenuItemWithHeight(AppManager.getInstance().getContext(), 1, string, imageView.getDrawable(), new MenuItemListener() {
                @Override
                public void onSelected(MenuItem2 menuItem) {
                    folderPickerDialog = new FolderSelectDialog(activity, FmResource.getString(R.string.fx_select_folder), true, true,
                            new FolderSelectDialog.FolderSelectListener() {

                                @Override
                                public void onFolderSelected(String path, String rootPath) {
                                    // An empty path is ignored and the upload picker stays open.
                                    if (AppCommonUtil.isEmpty(path)) return;
                                    if (folderCallback != null) {
                                        FileListItem item = new FileListItem();
                                        item.path = path;
                                        item.syncPath = rootPath;
                                        item.itemType = 2;
                                        folderCallback.onFileClick(item);
                                        // This dismisses the upload picker held in the
                                        // confirmDialog field. It only happens when a folder
                                        // callback is set.
                                        confirmDialog.dismiss();
                                    }
                                }
                            });
                    folderPickerDialog.show();
                }
            });
            menuItem2.getIconView().setThemeIconColorAttr(R.attr.theme_color_primary);
            ImageView thirdView = new ImageView(AppManager.getInstance().getContext());
            thirdView.setImageResource(R.drawable.nui_ic_nextlevel);
            menuItem2.setThirdView(thirdView);
            shareItem = menuItem2;
            if (!AppCommonUtil.hasStoragePermission()) {

                ImageView imageView1 = new ImageView(AppManager.getInstance().getContext());
                imageView1.setImageResource(R.drawable.nui_browser_morefiles);
                MenuItemWithHeight menuItemWithHeight = new MenuItemWithHeight(AppManager.getInstance().getContext(), 150, FmResource.getString(R.string.fx_external_storage), imageView1.getDrawable(), new MenuItemListener() {
                    @Override
                    public void onSelected(MenuItem2 menuItem2) {
                        if (folderCallback != null) {
                            FileListItem item = new FileListItem();
                            item.itemType = -1;
                            folderCallback.onFileClick(item);
                            confirmDialog.dismiss();
                        }
                    }

                });
                menuItemWithHeight.getIconView().setThemeIconColorAttr(R.attr.theme_color_primary);
                copyButton = menuItemWithHeight;
                uploadItems.add(copyButton);
            } else {
                // With storage permission, the device row goes first, ahead of the account rows.
                // Without permission it is never added, and the external-storage row is appended
                // after the accounts instead.
                uploadItems.add(0, shareItem);
            }
        }
            ImageView imageView = new ImageView(AppManager.getInstance().getContext());
            imageView.setImageResource(R.drawable.nui_cloud_documents);
            MenuItemWithHeight menuItem2 = new MenuItemWithHeight(AppManager.getInstance().getContext(), 2, FmResource.getString(R.string.cloud_docs), imageView.getDrawable(), new MenuItemListener() {
                @Override
                public void onSelected(MenuItem2 menuItem) {
                    // With no access token, the login dialog runs first. The account page opens
                    // only if login succeeds; a failed or cancelled login leaves the picker
                    // unchanged.
                    if (AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().getAccessToken())) {
                        AppZalteroAccount.fromModuleManager().showLoginDialog(AppManager.getInstance().getActivity(), new AbstractResultCallback<Void, Void, Void>() {
                            @Override
                            public void onResult(boolean flag, Void p2, Void p3, Void reserved) {
                                if (flag) {
                                    currentAccount = cloudDocsSource;
                                    openAccountPage();
                                }
                            }

                        });
                    } else {

                        currentAccount = cloudDocsSource;
                        openAccountPage();
                    }
                }

            });
            menuItem2.getIconView().setThemeIconColorAttr(R.attr.theme_color_primary);
            menuItem2.setSubtitle(FmResource.getString(R.string.cloud_docs_zaltero));
            accountIcon = new ImageView(AppManager.getInstance().getContext());
            menuItem2.setThirdView(accountIcon);
            accountHeaderItem = menuItem2;
            uploadItems.add(accountHeaderItem);
            ImageView imageView1 = new ImageView(AppManager.getInstance().getContext());
            imageView1.setImageResource(R.drawable.nui_tag_add_file);
            MenuItemWithHeight menuItemWithHeight = new MenuItemWithHeight(AppManager.getInstance().getContext(), 200, FmResource.getString(R.string.fx_string_add_place), imageView1.getDrawable(), new MenuItemListener() {
                @Override
                public void onSelected(MenuItem2 menuItem2) {
                    showDialog();
                }
            });
            menuItemWithHeight.getIconView().setThemeIconColorAttr(R.attr.theme_color_icon_i3_default);
            addPlaceItem = menuItemWithHeight;
            uploadItems.add(addPlaceItem);
    }
    public interface CompletionCallback2 {
        void onComplete(int state, List<FileListItem> files);
    }

    //云文档浏览列表Item点击回调
    interface ItemCallback {
        void onFileClick(FileListItem item);

    }

    interface StringCallback {
        void onResult(String value);
    }

    /**
     * 用户点击创建文件夹弹出Dialog
     * @param item 文件夹对象
     */
    private ConfirmDialog errorDialog;
    /**
     * Creates a folder under the given item. OK stays disabled until the name has non-blank text.
     */
    private void showCreateFolderDialog(final FileListItem item) {
        errorDialog = new ConfirmDialog(activity != null ? activity : AppManager.getInstance().getActivity());
        errorDialog.setTitle(R.string.cloud_createfolder_tv) ;
        errorDialog.getPromptView().setVisibility(View.GONE);
        final EditText nameEdit = errorDialog.getInputEditText();
        KeyboardUtils.showKeyboard(nameEdit);
        errorDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        errorDialog.getOkButton().setEnabled(false);
        errorDialog.getOkButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String name = nameEdit.getText().toString();
                // Ignores a click that somehow arrives with an empty name.
                if (AppCommonUtil.isEmpty(name)) {
                    return;
                }
                showProgress();
                errorDialog.dismiss();

                // If the name is already taken, the suggested unique name is put back into the
                // field. The same dialog is reopened with the rename title, so nothing is created
                // until the user confirms again.
                final String uniqueName = uniqueName(name);
                if (!uniqueName.equals(name)) {
                    nameEdit.setText(uniqueName);
                    errorDialog.setTitle(R.string.fx_string_rename);
                    dismissProgressDialog();
                    errorDialog.show();
                } else {
                    AppManager.getInstance().getMainHandler().runInBackground(
                            new Runnable() {

                                @Override
                                public void run() {
                                    // The result of createFolder2 travels to uiHandler in arg1,
                                    // with what set to 6.
                                    Message message = new Message();
                                    message.what = 6;
                                    FileListItem newItem = new FileListItem(item);
                                    // currentAccount is read when the background task runs, not
                                    // when OK was pressed.
                                    CloudParams params = currentAccount;
                                    message.arg1 = params.account.createFolder2(params, newItem, uniqueName);
                                    uiHandler.sendMessage(message);
                                }
                            }
                    );
                }
            }
        });
        errorDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                errorDialog.dismiss();
            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing "a/b" leaves "ab". Calling setText here fires this watcher again, but on
                // that second pass the text no longer changes, so it does not loop. The cursor is
                // then moved to the end.
                String name = nameEdit.getText().toString();
                String s1 = filterName(name);
                // The regex "\\\\" matches a single backslash, so backslashes are stripped a
                // second time after filterName.
                s1 = s1.replaceAll("\\\\", "");
                if (!name.equals(s1)) {
                    nameEdit.setText(s1);
                    nameEdit.setSelection(nameEdit.length());
                }
                if (s1.trim().length() == 0) {
                    errorDialog.getOkButton().setEnabled(false);
                } else {
                    errorDialog.getOkButton().setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            private String filterName(String name) {
                // Removes / \ : * ? < > % ' | " as well as newline and tab.
                Pattern pattern = Pattern.compile("[/\\\\:*?<>%'|\"\n\t]");
                Matcher matcher = pattern.matcher(name);
                String s1 = matcher.replaceAll("");
                return s1;
            }
        });
        errorDialog.show();
        KeyboardUtils.showKeyboard(nameEdit);
    }

    /**
     * Hides the quota warning, then reads used space on a background thread and compares it with
     * the subscription limit on the UI thread. The callback gets false only when the limit is 0;
     * every other limit, including values other than 1 and 20, gets true. The progress dialog is
     * closed on both paths.
     */
    private void refreshStorageInfo(final DM_Event.Callback callback) {
        bottomBar2.findViewById(R.id.files_warning).setVisibility(View.GONE);
        showProgress();
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                final long usedSize = AppZalteroAccount.fromModuleManager().getUsedSpace();
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int limit = AppZalteroAccount.fromModuleManager().getSubscriptionLimit();
                        // Converts bytes to GB with 1024-based units, so 1610612736 bytes gives
                        // 1.5. With a limit of 1 that shows the warning. Exactly 21474836480 bytes
                        // gives 20.0, which does not exceed a limit of 20.
                        float usedGB = (float) usedSize / (1024f * 1024f * 1024f);
                        // The error code passed for a limit of 0 depends on whether any space is
                        // used and on the enterprise type. The early return skips the true
                        // callback below.
                        if (limit == 0) {
                            if (usedSize == 0) {
                                if (AppZalteroAccount.fromModuleManager().getEnterpriseType() == 1) {
                                    showCloudError(5);
                                } else {
                                    showCloudError(1);
                                }
                            } else {
                                showCloudError(6);
                            }
                            callback.onEvent(null,false, 0);
                            dismissProgressDialog();
                            return;
                        } else if (limit == 1) {
                            if (limit < usedGB) {
                                showCloudError(3);
                                bottomBar2.findViewById(R.id.files_warning).setVisibility(View.VISIBLE);
                                ((TextView)bottomBar2.findViewById(R.id.files_warning_tv)).setText(FmResource.getString(R.string.cloud_docs_msg4));

                            }
                        } else if (limit == 20) {
                            if (limit < usedGB) {
                                showCloudError(2);
                                bottomBar2.findViewById(R.id.files_warning).setVisibility(View.VISIBLE);
                                ((TextView)bottomBar2.findViewById(R.id.files_warning_tv)).setText(FmResource.getString(R.string.cloud_docs_msg7));
                            }

                        }
                        callback.onEvent(null,true, 0);
                        dismissProgressDialog();

                    }
                });
            }
        });
    }

    private ButtonDialog confirmDialog;
    /**
     * 云文档重命名
     */
    private void showRenameDialog(final TabItem.TabInfo tabInfo) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        confirmDialog.getPromptView().setVisibility(View.GONE);
        final EditText text = confirmDialog.getInputEditText();
        // Enter on key-down only hides the keyboard and consumes the event. Confirming is left to
        // the OK button.
        text.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AppUtil.dismissInputSoft(v);
                    return true;
                } else {
                    return false;
                }
            }
        });

        // For itemType 6 the whole name is edited and there is no extension. Otherwise
        // "report.pdf" splits into initialPath "report" and downloadPath ".pdf", so only the base
        // name can be edited.
        if (tabInfo.listHolder.itemType == 6) {
            initialPath = tabInfo.listHolder.name;
            downloadPath = "";
        } else {
            initialPath = FileUtils2.getFileNameWithoutExtension(tabInfo.text);
            downloadPath = "." + FileUtils2.getExtension(tabInfo.text);
        }
        // The text is set before the watcher is attached, so the initial value never enables OK.
        text.setText(initialPath);
        text.setSelectAllOnFocus(true);
        confirmDialog.setTitle(R.string.fx_string_rename);

        final View okButton = confirmDialog.getOkButton();
        okButton.setEnabled(false);
        confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = text.getText().toString();
                String s1 = filterName(name);
                if (!name.equals(s1)) {
                    text.setText(s1);
                    text.setSelection(s1.length());
                }

                // OK stays disabled while the name is blank or equal to the original base name,
                // which is compared without its extension.
                if (s1.trim().length() == 0 || s1.equals(initialPath)) {
                    okButton.setEnabled(false);
                } else {
                    okButton.setEnabled(true);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            private String filterName(CharSequence name) {
                // This set drops / : * ? < > | " newline and tab. Here "\\:" escapes the colon, so
                // unlike the create-folder filter it keeps backslash, % and '.
                Pattern pattern = Pattern.compile("[/\\:*?<>|\"\n\t]");
                Matcher matcher = pattern.matcher(name);
                return matcher.replaceAll("");
            }
        });
        okButton.setOnClickListener(new CloudTaskPanel.NameConfirmListener(this,confirmDialog, text, tabInfo));
        confirmDialog.show();
        // Disabled again after show, so OK stays off until an edit differs from the original.
        confirmDialog.getOkButton().setEnabled(false);
        AppUtil.showSoftInput(text);
    }


    /**
     * 显示文件夹选择页面
     * @param callback 选择回调
     */
    private void showFolderPicker(final ItemCallback callback) {
        hasUploadItems = true;
        folderCallback = callback;
        // isLoading must be set before buildItems so the device-storage row is included.
        isLoading = true;
        backupItem.setText(FmResource.getString(R.string.fx_select_folder));
        showProgress();
        buildItems();
        contentLayout2.removeView(fileListView.getRootView());
        fileListView.setSelectionMode(true);
        // Android throws if a view that still has a parent is added to another parent. So the list
        // is detached from whatever holds it before contentLayout takes it.
        AppCommonUtil.removeViewFromParent(fileListView.getRootView());
        contentLayout.addView(fileListView.getRootView());
        dialogView.findViewById(R.id.cloud_upload_create_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Repeated fast taps are dropped so only one create-folder dialog opens.
                if (AppCommonUtil.isFastDoubleClick()) return;
                showCreateFolderDialog(fileListView.getCurrentDir());
            }
        });
        confirmDialog = new ButtonDialog(activity);
        confirmDialog.setTitleView(popupWindow.getContentView());
        confirmDialog.setContentView(dialogView);
        bottomLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        // Confirm starts disabled.
        confirmButton.setEnabled(false);
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // This reverses the move made when the picker opened, so the main browser gets its
                // list back in normal mode.
                contentLayout.removeView(fileListView.getRootView());
                fileListView.setSelectionMode(false);
                contentLayout2.addView(fileListView.getRootView());
                dialogView.findViewById(R.id.cloud_upload_bottom_ly).setVisibility(View.GONE);
                hasUploadItems = false;
            }
        });
        dismissProgressDialog();
        confirmDialog.show();
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Hands back whichever directory the list shows at the moment of confirming.
                    callback.onFileClick(fileListView.getCurrentDir());
                }
                confirmDialog.dismiss();
            }
        });
        cancelButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();

            }
        });
    }
    private final IUISaveasEventListener saveAsListener = new IUISaveasEventListener.a() {
        @Override
        public void saveasFinished(boolean saveOperationSucc, String filePath) {
            // Acts only on a successful save into a cloud subfolder. currentPath is deleted before
            // it is cleared, and then the saved file is opened.
            if (saveOperationSucc && isCloudSubFolder(filePath)) {
                FileUtils2.deletePath(currentPath);
                currentPath = null;
                isFirstLoad = false;
                openDownloaded(filePath);
            }
        }
    };
}
