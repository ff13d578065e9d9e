/*
 * Runs a dialog in which the user gathers PDF files, reorders and prunes them, names the output,
 * and hands the list back for merging. Files arrive from the local picker (mode 0), the cloud
 * picker or importFiles, and they accumulate in fileList, which the adapter, the drag helper,
 * delete and select-all all edit in place. setMode rebuilds both toolbars for list mode (1) or
 * selection mode (2), and it can only run after initViews because it uses the bars. On merge, a
 * worker thread checks each file, shows a password prompt on the main thread for files whose load
 * check returns 3, and waits on a latch for each answer. The output path and the remaining sources
 * then go to the callback.
 */
package app.createpdf.blank;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.cloud.CloudSelectDialog;
import app.cloud.CloudTaskPanel;
import app.display.ScreenUtils;
import app.document.StoragePaths;
import app.document.FileUtils2;
import app.share2.KeyboardUtils;
import com.fx.app.toast.ToastUtil;
import app.util.AppCommonUtil;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.PDFDoc;
import com.fx.app.AppManager;
import com.fx.app.event.ActivityListener;
import com.fx.app.old.DM_Event;
import com.fx.app.theme.ThemeUtil2;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.uicontrol.dialog.fileselect.FileSelectDialog;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.filelist.FileListCallback;
import com.fx.uicontrol.filelist.FmLinearLayoutManager;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.filelist.imp.FmRecyclerFileListAdapter;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.BottomBar;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreatePdfMergePage {
    /**
     * Holds the sources in merge order. It is package-private because PasswordCheckCallback
     * removes entries from it, and fillResult copies it. The main dialog's dismiss listener
     * empties it.
     */
    ArrayList<FileListItem> fileList = new ArrayList<>();

    /**
     * Receives the final result. After a merge it gets an event whose slot 0 holds the output item
     * followed by the sources. When the user leaves an empty list it gets null with false. It may
     * be null, and every call site checks it.
     */
    private DM_Event.Callback resultCallback;
    private View contentView; 
    private RecyclerView recyclerView; 
    /**
     * Chooses what the add button opens. True calls pickFiles, the cloud picker; false switches to
     * mode 0, the local picker. Only the two-argument constructor sets it.
     */
    private boolean startsWithPicker;
    private TextView countText; 
    /**
     * The value 0 shows the local file picker, 1 shows the list with add and merge, and 2 shows
     * selection with select-all and delete. The drag helper and the adapter read it, so reordering
     * and checkboxes work only in 2.
     */
    private int mode; 
    /**
     * The spinner shown while files are added. Each showProgress call replaces it with a new
     * dialog, and dismissProgress closes it.
     */
    private ProgressDialog progressDialog; 

    // 顶部栏
    private BaseBar2 topBar; 
    private ToolbarItem backButton; 
    private ToolbarItem titleButton; 
    private ToolbarItem doneButton; 
    private ToolbarItem selectedCountButton; 
    private ToolbarItem selectAllButton; 
    private ToolbarItem editButton; 

    // 底部栏
    private BottomBar bottomBar; 
    private ToolbarItem mergeButton; 
    private ToolbarItem addButton; 
    private ToolbarItem deleteButton; 
    private LinearLayout listContainer; 
    private ViewGroup toolbarContainer;
    /**
     * A new picker is built each time mode 0 is entered, and refreshTheme refreshes whichever one
     * was built last.
     */
    private FileSelectDialog fileSelectDialog; 
    /**
     * Hosts the page's views. Its dismiss listener empties fileList and removes the theme
     * listener.
     */
    private ButtonDialog mainDialog; 
    /**
     * The output name, without extension. initDefaultName fills it when it is empty, and the
     * rename dialog replaces it. It survives dismissal of the main dialog.
     */
    private String fileName;
    /**
     * The last password typed in the prompt. It is reset to empty on cancel or on a failed check,
     * and PasswordCheckCallback reads it to decide whether to keep the file.
     */
    String password = "";
    private Context context = AppManager.getInstance().getContext();
    /**
     * Merged files go to the Create folder under the storage root. fillResult creates the folder
     * if it is missing.
     */
    private String outputDir = StoragePaths.getRootPath() + "/Create";


    private View emptyView; 
    /**
     * Kept in step with the items' selected flags by the checkbox callback, select-all and
     * setMode. It drives the select-all label and the delete button.
     */
    int selectedCount;

    // 列表的拖动
    ItemTouchHelper dragHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(
                @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Dragging works only in selection mode and only vertically. Swiping is disabled in
            // every mode, so onSwiped never has anything to do.
            if (mode == 2) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            } else {
                return makeMovementFlags(0, 0);
            }
        }

        @Override
        public boolean onMove(
                @NonNull RecyclerView recyclerView,
                @NonNull RecyclerView.ViewHolder source,
                @NonNull RecyclerView.ViewHolder target) {
            // The swap happens in fileList itself, so the data keeps the shown order. fillResult
            // passes that order on as the merge order.
            Collections.swap(fileList, source.getAdapterPosition(), target.getAdapterPosition());
            adapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {}
    });

    /**
     * The adapter reads fileList directly through getDataSource, so every change to the list needs
     * a notify call before it appears. Checkboxes appear through isSelectMode, which is true only
     * in mode 2.
     */
    private FmRecyclerFileListAdapter adapter =
            new FmRecyclerFileListAdapter(
                    new FileListCallback() {
                        @Override
                        public List<FileListItem> getDataSource() {
                            return fileList;
                        }

                        @Override
                        public View getItemView(int index) {
                            return null;
                        }

                        @Override
                        public boolean onItemCheckChanged(
                                boolean checked, int index, FileListItem item) {
                            // The flag is stored on the item and the count moves by one instead of
                            // being recounted. Example: with three files, checking two gives a
                            // count of 2 and the label stays select all. Checking the third makes
                            // the count equal the size, 3, and the label switches to deselect all.
                            fileList.get(index).selected = checked;
                            if (checked) {
                                selectedCount++;
                            } else {
                                selectedCount--;
                            }
                            // Locale.ROOT keeps the number formatted the same way in every locale.
                            selectedCountButton.setText(
                                    String.format(
                                            Locale.ROOT,
                                            FmResource.getString(R.string.fx_selected_count),
                                            selectedCount));
                            if (selectedCount == fileList.size()) {
                                selectAllButton.setText(FmResource.getString(R.string.nui_deselect_all));
                            } else {
                                selectAllButton.setText(FmResource.getString(R.string.fx_string_select_all));
                            }
                            // Delete is usable only while at least one item is checked.
                            deleteButton.setEnabled(selectedCount > 0);
                            return true;
                        }

                        @Override
                        public boolean isSelectMode() {
                            return mode == 2;
                        }

                        @Override
                        public void refreshItem(String filePath) {}

                        @Override
                        public int getIconResource(String ext) {
                            return 0;
                        }

                        @Override
                        public boolean isItemSelected(int index) {
                            return false;
                        }

                        @Override
                        public int getSelectedCount() {
                            return 1;
                        }

                        @Override
                        public boolean isListEmpty() {
                            return false;
                        }
                    });


    /**
     * The handler is bound to the looper of the thread that builds the page, so the constructor
     * belongs on the main thread. Every message first dismisses any spinner. Message 1 returns to
     * list mode, 3 opens the merge dialog, and 2 reports fileList to the callback when arg1 is 0,
     * or a failure otherwise.
     */
    private Handler handler =
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    dismissProgress();
                    if (msg.what == 1) {
                        setMode(1);
                    } else if (msg.what == 3){
                        showMergeDialog();
                    }
                    else if (msg.what == 2) {
                        if (msg.arg1 == 0) {
                            DM_Event event = new DM_Event();
                            event.mDatas.setValue(0, fileList);
                            if (resultCallback != null) {
                                resultCallback.onEvent(event, true, 0);
                            }
                        } else {
                            if (resultCallback != null) {
                                resultCallback.onEvent(null, false, 0);
                            }
                        }
                    }
                }
            };

    /**
     * 配置改变时刷新主题
     */
    ActivityListener lifecycleListener =
            new ActivityListener.ActivityAdapter() {
                @Override
                public void onConfigChanged(Activity activity, Configuration newConfig) {
                    refreshTheme();
                }
            };


    /**
     * Without the flag, the add button opens the local picker. The views must exist before setMode
     * runs, because setMode fills the bars.
     */
    public CreatePdfMergePage(DM_Event.Callback callback) {
        this.resultCallback = callback;

        initViews();
        setMode(1);
    }

    /**
     * Passing true makes the add button open the cloud picker instead of the local one.
     */
    public CreatePdfMergePage(DM_Event.Callback callback, boolean state) {
        this.resultCallback = callback;
        this.startsWithPicker = state;

        initViews();
        setMode(1);
    }


    /**
     * Adds only files whose path string is not yet listed. Duplicates inside the same batch are
     * dropped too, because each added item is seen by the next containsPath. Returns the new list
     * size. From the local picker this runs on the main thread, and the list view is refreshed
     * only afterwards by the what 1 message.
     */
    private int addNewFiles(List<FileListItem> files) {
        for (FileListItem li : files) {
            if (!containsPath(li.path)) {
                li.itemType = 16;
                fileList.add(li);
            }
        }
        return fileList.size();
    }

    /**
     * Uses the same path filter as addNewFiles. importFiles calls it before the merge dialog
     * exists, and the what 3 message then opens the dialog with the new items.
     */
    private int addUniqueFiles(List<FileListItem> files) {
        for (FileListItem li : files) {
            if (!containsPath(li.path)) {
                li.itemType = 16;
                fileList.add(li);
            }
        }
        return fileList.size();
    }

    /**
     * Each call clears both bars and the list container before adding the items for the new mode,
     * so no item from the previous mode remains. The adapter is refreshed in modes 1 and 2.
     */
    private void setMode(int newMode) {
        mode = newMode;
        topBar.removeAllItems();
        bottomBar.removeAllItems();
        listContainer.removeAllViews();

        if (mode == 0) {
            // The local picker accepts only paths with a pdf extension, in any letter case. For
            // example, A.PDF passes and a.docx does not.
            fileSelectDialog =
                    new FileSelectDialog(
                            AppManager.getInstance().getActivity(),
                            1,
                            false,
                            false, new FileSelectDialog.FileSelectListener() {
                        @Override
                        public boolean accept(FileListItem fileListItem) {
                            return true;
                        }

                        @Override
                        public boolean acceptPath(String s) {
                            if (FileUtils2.getExtension(s).equalsIgnoreCase("pdf")) {
                                return true;
                            }
                            return false;
                        }

                        @Override
                        public void onFilesSelected(final List<FileListItem> files) {
                            // An empty or null selection returns at once, without showing the
                            // spinner.
                            if (files == null || files.size() == 0) return;
                            showProgress();
                            // Files are added on the main thread. The what 1 message then
                            // dismisses the spinner and rebuilds list mode.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    addNewFiles(files);

                                    Message msg = new Message();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                }
                            });
                        }
                    });

            fileSelectDialog.show();
            // Closing the picker returns to list mode whether or not files were chosen.
            fileSelectDialog.setOnDismissListener(
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            setMode(1);
                        }
                    });
        } else if (mode == 1) {
            topBar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_icon_margin));
            // Entering list mode clears every checkbox and the count, so a selection never carries
            // over from mode 2.
            selectedCount = 0;
            deleteButton.setEnabled(false);
            for (FileListItem item : fileList) {
                item.selected = false;
            }
            // Gives the output a default name the first time, and shows the current name in the
            // title.
            initDefaultName();
            topBar.setTitle(null);
            topBar.addItemAt(backButton, IUIBaseBar.ItemPosition.Position_LT);
            topBar.addItemAt(titleButton, IUIBaseBar.ItemPosition.Position_CENTER);
            topBar.addItemAt(editButton, IUIBaseBar.ItemPosition.Position_RB);
            bottomBar.addItemAt(addButton, IUIBaseBar.ItemPosition.Position_CENTER);
            bottomBar.addItemAt(mergeButton, IUIBaseBar.ItemPosition.Position_CENTER);
            toolbarContainer.setVisibility(View.VISIBLE);
            // Merge needs at least two files, so with one or none the button is disabled.
            if (fileList.size() >= 2) {
                mergeButton.setEnabled(true);
            } else {
                mergeButton.setEnabled(false);
            }

            // With files present, the count line replaces the empty picture and edit becomes
            // usable. With none, edit is disabled and loses its primary style.
            if (fileList.size() > 0) {
                emptyView.setVisibility(View.GONE);
                countText.setText(
                        String.format(
                                FmResource.getString("", R.string.hm_createpdf_merge_count),
                                fileList.size() + ""));
                countText.setVisibility(View.VISIBLE);
                // 编辑文件
                editButton.setEnabled(true);
                editButton.setItemStyle(R.attr.theme_color_primary);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                countText.setVisibility(View.GONE);
                // 编辑文件
                editButton.setEnabled(false);
                editButton.setItemStyle(0);
            }
            adapter.notifyDataSetChanged();
        } else if (mode == 2) {
            // Selection mode starts with nothing checked. The items' flags are not cleared here.
            // Callers reach this point only from list mode, where the flags are already cleared,
            // or from deleteSelected, where only unselected items remain.
            selectedCount = 0;
            topBar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
            topBar.addItemAt(selectAllButton, IUIBaseBar.ItemPosition.Position_LT);
            topBar.addItemAt(selectedCountButton, IUIBaseBar.ItemPosition.Position_CENTER);
            topBar.addItemAt(doneButton, IUIBaseBar.ItemPosition.Position_RB);
            bottomBar.addItemAt(deleteButton, IUIBaseBar.ItemPosition.Position_CENTER);
            deleteButton.setEnabled(false);
            adapter.notifyDataSetChanged();
            selectedCountButton.setText(
                    String.format(Locale.ROOT, FmResource.getString(R.string.fx_selected_count), selectedCount));
            selectAllButton.setText(FmResource.getString(R.string.fx_string_select_all));
            // The empty picture and the count line are hidden while selecting.
            emptyView.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the result list: index 0 is a new item holding the output path, followed by every
     * source in on-screen order. Example: with outputDir <root>/Create, fileName Report and
     * sources A and B, the result is [<root>/Create/Report.pdf, A, B]. The output's parent folder
     * is created here if absent, but the output file is not.
     */
    private void fillResult(DM_Event event) {
        // Works on a copy, so inserting the output item at index 0 leaves fileList unchanged.
        ArrayList<FileListItem> ret = new ArrayList<>();
        ret.addAll(fileList);
        for (FileListItem f : ret) {
            AndroidLogger.debug("jdoe", String.format("copyFileList : %s", f.path));
        }

        FileListItem target = new FileListItem();
        target.path = outputDir + "/" + fileName + ".pdf";
        ret.add(0, target);
        File output = new File(target.path);
        File parent = new File(output.getParent());
        // mkdirs creates any missing parent folders, and its result is not checked.
        if (!parent.exists()) parent.mkdirs();

        event.mDatas.setValue(0, ret);
    }

    /**
     * Removes items from the end, so each removal leaves the lower, unvisited indexes in place.
     * Example: [A*, B, C*] removes C at index 2, keeps B, then removes A at index 0, leaving [B].
     * An emptied list goes back to list mode; otherwise selection mode restarts with a count of
     * zero.
     */
    private void deleteSelected() {
        for (int i = fileList.size() - 1; i >= 0; i--) {
            if (fileList.get(i).selected) fileList.remove(i);
        }
        if (fileList.size() == 0) {
            setMode(1);
        } else {
            setMode(2);
        }
    }

    /**
     * Called at the end of a cloud merge. It calls unregisterListener on the main dialog if that
     * dialog is showing, and closes the local picker if it is open.
     */
    public void dismissDialogs() {
        if (mainDialog != null && mainDialog.isShowing()) {
            mainDialog.unregisterListener();
        }
        if (fileSelectDialog != null && fileSelectDialog.isShowing()) {
            fileSelectDialog.dismiss();
        }
    }

    /**
     * Posts to the main thread, so it can be called from any thread. A spinner that is missing or
     * already closed is ignored.
     */
    private void dismissProgress() {
        AppManager.getInstance()
                .getMainHandler()
                .runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                            }
                        });
    }

    /**
     * Asks before leaving a non-empty list. OK closes the notice and the main dialog, whose
     * dismiss listener then empties fileList, and no result is reported on this path. Cancel keeps
     * everything.
     */
    private void showDiscardConfirm() {
        if (AppManager.getInstance().getActivity().isDestroyed()) {
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        dialog.setTitle(R.string.convert_merge_pdf_title_notice);
        dialog.getInputEditText().setVisibility(View.GONE);
        dialog.getMessageView().setVisibility(View.VISIBLE);
        dialog.getMessageView().setText(R.string.convert_merge_pdf_notice_content);
        dialog.setupButtons();

        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                mainDialog.dismiss();
            }
        });
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.getDialog().setCanceledOnTouchOutside(false);
        // The activity is checked again right before showing, because the dialog is built against
        // it.
        if (AppManager.getInstance().getActivity().isDestroyed()) {
            return;
        }
        dialog.show();
    }

    /**
     * PasswordCheckTask calls this on the main thread while verifyPasswords waits. The callback
     * parameter hides the page's resultCallback field, so results here go to the
     * PasswordCheckCallback and never to the page's caller. The message shows only the file name,
     * which is the text after the last slash.
     */
    final void showPasswordDialog(final String filePath, final DM_Event.Callback resultCallback) {
        String strFile = filePath.substring(filePath.lastIndexOf('/') + 1);
        if (AppManager.getInstance().getActivity().isDestroyed()) {
            return;
        }
        // Cleared first, so closing without a good password leaves it empty, and
        // PasswordCheckCallback then drops the file.
        password = "";
        final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        dialog.setTitle(FmResource.getString("rv_password_dialog_title", R.string.rv_password_dialog_title));
        dialog.getMessageView().setVisibility(View.VISIBLE);
        dialog.getMessageView().setText(strFile);

        final EditText text = dialog.getInputEditText();
        text.setOnKeyListener(
                new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Enter only hides the keyboard and is consumed, so it never submits the
                        // prompt.
                        if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                            KeyboardUtils.hideKeyboard(v);
                            return true;
                        }
                        return false;
                    }
                });
        final View confirmBtn = dialog.getOkButton();
        // OK stays disabled until the trimmed input is non-empty, so an entry of only spaces
        // cannot be submitted.
        confirmBtn.setEnabled(false);
        dialog.getCancelButton()
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Cancel empties password before dismissing. The dismiss listener
                                // then reports, and the callback removes the file from the list.
                                password = "";
                                dialog.dismiss();
                            }
                        });
        text.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String newStr = text.getText().toString().toString().trim();
                        if (newStr.length() == 0) {
                            confirmBtn.setEnabled(false);
                        } else {
                            confirmBtn.setEnabled(true);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {}
                });
        confirmBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A second tap in quick succession is ignored, so the check does not run
                        // twice.
                        if (AppCommonUtil.isFastDoubleClick()) {
                            return;
                        }
                        // The typed text is stored before the check; a failed attempt resets
                        // password to empty.
                        password = text.getText().toString().trim();
                        // A load result of 0 accepts the password, which stays in password for the
                        // callback to store. Any other result keeps the prompt open for another
                        // try.
                        if (checkPassword(filePath, password) == 0) {
                            dialog.dismiss();
                            resultCallback.onEvent(null, true, 0);
                        } else {
                            password = "";
                            AppManager.getInstance().getStatistics();
                            ToastUtil.show(
                                    R.string.rv_doc_encrpty_standard_ownerpassword_failed,
                                    0);
                        }
                    }
                });

        // Every way of closing the prompt reports through this listener, including cancel and
        // closing after a correct entry, so the waiting worker is always released. The callback
        // decides from password whether the file stays.
        dialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        resultCallback.onEvent(null, true, 0);
                    }
                });
        dialog.show();
        // The keyboard opens on the password field right after the dialog shows.
        KeyboardUtils.showKeyboard(text);
        AndroidLogger.debug("jdoe", "password Dialog show.");
    }

    /**
     * Inflates the list layout and builds every toolbar item once; setMode only moves these items
     * between the bars. The bottom bar sits inside toolbarContainer, which showMergeDialog gives
     * to the dialog as its button row.
     */
    private void initViews() {
        contentView =
                View.inflate(
                        context,
                        R.layout._60000_createpdf_merge,
                        null);
        // 列表
        recyclerView = contentView.findViewById(R.id.create_merge_listview);
        countText = contentView.findViewById(R.id.create_merge_count);
        emptyView = contentView.findViewById(R.id.create_merge_tips);

        topBar = new BaseBar2(context);
        topBar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_icon_margin));
        topBar.setEndMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));

        backButton = new ToolbarItem(context);
        backButton.setImageResource(R.drawable.nui_ic_title_back);
        backButton.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);

        titleButton = new ToolbarItem(context);
        // The title is a custom underlined text view. initDefaultName and the rename dialog write
        // the file name into its underline_text_name child.
        titleButton.setCustomView(
                View.inflate(
                        AppManager.getInstance().getSdkContext(),
                        R.layout.nui_underline_text,
                        null));

        editButton = new ToolbarItem(context);
        editButton.setText(com.zaltero.sdk.R.string.edit);
        editButton.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));

        doneButton = new ToolbarItem(context);
        doneButton.setText(FmResource.getString(context, "setting_tracker_done", R.string.setting_tracker_done));
        doneButton.setTextSize(
                ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        doneButton.setItemStyle(R.attr.theme_color_primary);

        selectedCountButton = new ToolbarItem(context);
        selectedCountButton.setItemStyle(R.attr.theme_color_text_t4_text);
        selectedCountButton.setTextSize(
                ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle1_16)));
        selectedCountButton.setTypeface(Typeface.DEFAULT_BOLD);

        selectAllButton = new ToolbarItem(context);
        selectAllButton.setTextSize(
                ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        selectAllButton.setItemStyle(R.attr.theme_color_primary);

        bottomBar = new BottomBar(context);
        deleteButton = new ToolbarItem(context);
        mergeButton = new ToolbarItem(context);
        addButton = new ToolbarItem(context);

        deleteButton.setImageResource(R.drawable.nui_ic_file_delete);
        deleteButton.setTextDescription(
                FmResource.getString("cloud_delete_tv", R.string.cloud_delete_tv)
                        + FmResource.getString("atb_hm_back_button", R.string.atb_hm_back_button));
        mergeButton.setImageResource(R.drawable.nui_merge_pdf);
        mergeButton.setTextDescription(
                FmResource.getString("createpdf_merge_extract", R.string.createpdf_merge_extract)
                        + FmResource.getString("atb_hm_back_button", R.string.atb_hm_back_button));
        addButton.setImageResource(R.drawable.nui_merge_add);
        addButton.setTextDescription(
                FmResource.getString("createpdf_merge_reelect", R.string.createpdf_merge_reelect)
                        + FmResource.getString("atb_hm_back_button", R.string.atb_hm_back_button));
        bottomBar.setItemInterval(
                FmResource.getDimensionPixelSize("", R.dimen.ui_title_bar_interval));
        bottomBar.setSolidLineVisible(true);


        toolbarContainer = new LinearLayout(AppManager.getInstance().getContext());

        toolbarContainer.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        toolbarContainer.addView(bottomBar.getContentView());


        addButton.setId(R.id.id_merge_add);
        mergeButton.setId(R.id.id_merge_merge);
        deleteButton.setId(R.id.id_merge_delete);


        listContainer = new LinearLayout(context);
        listContainer.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listContainer.setOrientation(LinearLayout.VERTICAL);

        FmLinearLayoutManager layoutManager =
                new FmLinearLayoutManager(AppManager.getInstance().getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The drag helper is attached once, and its movement flags still block dragging outside
        // mode 2.
        dragHelper.attachToRecyclerView(recyclerView);
        // Listeners are bound last, once every button they refer to exists.
        bindListeners();
    }

    // 处理各种事件
    private void bindListeners() {
        // 进入编辑状态
        editButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setMode(2);
                    }
                });
        // 全选按钮的事件响应
        selectAllButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the selection. If every item is checked, all are cleared;
                        // otherwise all are checked, even when only some were. Example: with 2 of
                        // 3 checked, a tap checks all 3, sets the count to 3 and changes the label
                        // to deselect all.
                        if (selectedCount == fileList.size()) {
                            for (FileListItem f : fileList) {
                                f.selected = false;
                            }
                            selectedCount = 0;
                            deleteButton.setEnabled(false);
                            selectAllButton.setText(FmResource.getString(R.string.fx_string_select_all));
                        } else {
                            for (FileListItem f : fileList) f.selected = true;
                            selectedCount = fileList.size();
                            deleteButton.setEnabled(true);
                            selectAllButton.setText(FmResource.getString(R.string.nui_deselect_all));
                        }
                        selectedCountButton.setText(
                                String.format(Locale.ROOT, FmResource.getString(R.string.fx_selected_count), selectedCount));
                        adapter.notifyDataSetChanged();
                    }
                });
        // 退出编辑状态
        doneButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setMode(1);
                    }
                });
        // 点击返回
        backButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A non-empty list asks before discarding. An empty one closes at once and
                        // reports failure to the caller.
                        if (fileList.size() > 0) {
                            showDiscardConfirm();
                        } else {
                            mainDialog.dismiss();
                            if (resultCallback != null) {
                                resultCallback.onEvent(null, false, 0);
                            }
                        }
                    }
                });

        // 点击标题弹出改名字
        titleButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showRenameDialog(false);
                    }
                });

        // 删除
        deleteButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteSelected();
                    }
                });

        // 增加文件
        addButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Which picker opens depends on startsWithPicker, set by the constructor.
                        if (startsWithPicker) pickFiles();
                        else setMode(0);
                    }
                });

        // 确认合并
        mergeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An existing output file blocks the merge. The rename dialog opens in
                        // finishing mode, so entering a free name completes the merge from there.
                        if (outputFileExists()) {
                            showRenameDialog(true);
                            AppManager.getInstance().getStatistics();
                            ToastUtil.show(R.string.fm_file_exist);
                            return;
                        }

                        // Looked up by module name and cast. It is used only when the first file
                        // has a source.
                        CloudTaskPanel cloudTaskPanel =
                                (CloudTaskPanel) AppManager.getInstance().findModule("cloud");

                        // The first file's source alone decides whether the whole list goes
                        // through the cloud copy. Merge is enabled only with two or more files, so
                        // index 0 exists.
                        String sourcename = fileList.get(0).source;
                        if (sourcename != null)
                        {
                            cloudTaskPanel.copyFiles(
                                    fileList,
                                    new CloudTaskPanel.CompletionCallback2() {
                                        @Override
                                        public void onComplete(final int result, List<FileListItem> copyFileList) {
                                            // Passwords are checked only after a successful copy,
                                            // on this callback's thread, which the latch then
                                            // blocks until each prompt is answered.
                                            if (result == 0){
                                                verifyPasswords();
                                            }

                                            // Results are handled on the main thread. Prompts may
                                            // have removed files, so if fewer than two remain the
                                            // page returns to list mode. A failed copy stops here
                                            // with the dialog still open. Otherwise the result
                                            // goes to the caller and the dialogs close.
                                            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // 处理结果
                                                    if (fileList.size() < 2) {
                                                        setMode(1);
                                                        return;
                                                    }
                                                    if (result != 0) return;
                                                    DM_Event event = new DM_Event();
                                                    fillResult(event);

                                                    mainDialog.dismiss();
                                                    if (resultCallback != null) {
                                                        resultCallback.onEvent(event, true, 0);
                                                    }
                                                    dismissDialogs();
                                                }
                                            });
                                        }
                                    });
                        }else {
                            // Local files skip the copy. The password pass runs on a background
                            // thread because it blocks on the latch for each prompt.
                            AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    verifyPasswords();

                                    // Handled the same way as the cloud path, but without the copy
                                    // result check or dismissDialogs.
                                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 处理结果
                                            if (fileList.size() < 2) {
                                                setMode(1);
                                                return;
                                            }
                                            DM_Event event = new DM_Event();
                                            fillResult(event);

                                            mainDialog.dismiss();
                                            if (resultCallback != null) {
                                                resultCallback.onEvent(event, true, 0);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
    }

    /**
     * With no directory or no name there is nothing to compare, so it reports no clash. Example:
     * fileName Report clashes only if <root>/Create/Report.pdf exists.
     */
    private boolean outputFileExists() {
        if (AppCommonUtil.isEmpty(outputDir) || AppCommonUtil.isEmpty(fileName)) return false;
        File file = new File(outputDir + "/" + fileName + ".pdf");
        return file.exists();
    }

    /**
     * A linear scan comparing path strings exactly, including letter case.
     */
    private boolean containsPath(String filePath) {
        for (FileListItem f : fileList) {
            if (f.path.equals(filePath)) return true;
        }
        return false;
    }

    /**
     * With canFinish false the dialog only renames and updates the title. With true, used after a
     * name clash on merge, it also builds and delivers the result once a free name is entered.
     */
    private void showRenameDialog(final boolean canFinish) {
        if (AppManager.getInstance().getActivity().isDestroyed()) {
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        dialog.getMessageView().setVisibility(View.GONE);
        dialog.getInputEditText().setVisibility(View.VISIBLE);

        final EditText text = dialog.getInputEditText();
        text.setOnKeyListener(
                new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                            KeyboardUtils.hideKeyboard(v);
                            return true;
                        }
                        return false;
                    }
                });
        // The name is set before the watcher is attached, so OK starts disabled until the user
        // edits the text.
        text.setText(fileName);
        text.setSelectAllOnFocus(true);
        dialog.setTitle(R.string.fx_string_rename);
        final View confirmBtn = dialog.getOkButton();
        confirmBtn.setEnabled(false);
        dialog.getCancelButton()
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
        text.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Disallowed characters are stripped and the result is written back. The
                        // write-back fires this method again, but the text then already matches,
                        // so it does not loop. Example: a/b:c becomes abc, with the cursor at the
                        // end.
                        String content = text.getText().toString();
                        String newStr = filterText(content);
                        if (!content.equals(newStr)) {
                            text.setText(newStr);
                            text.setSelection(newStr.length());
                        }

                        newStr = newStr.toString().trim();
                        if (newStr.length() == 0) {
                            confirmBtn.setEnabled(false);
                        } else {
                            confirmBtn.setEnabled(true);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {}

                    // 去掉文件名中不允许的字符
                    private String filterText(CharSequence source) {
                        // Removes slash, colon, asterisk, question mark, angle brackets, vertical
                        // bar, double quote, newline and tab.
                        Pattern p = Pattern.compile("[/\\:*?<>|\"\n\t]");
                        Matcher m = p.matcher(source);
                        return m.replaceAll("");
                    }
                });
        confirmBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AppCommonUtil.isFastDoubleClick()) {
                            return;
                        }
                        // fileName is replaced before the clash check, so a rejected name is
                        // already stored; the dialog stays open for another try.
                        fileName = text.getText().toString().trim();
                        if (outputFileExists()) {
                            AppManager.getInstance().getStatistics();
                            ToastUtil.show(R.string.fm_file_exist);
                            return;
                        }
                        // With canFinish, the result is built and sent from here. This route does
                        // not run the cloud copy or the password pass that the merge button runs.
                        if (canFinish) {
                            DM_Event event = new DM_Event();
                            fillResult(event);

                            mainDialog.dismiss();
                            if (resultCallback != null) {
                                resultCallback.onEvent(event, true, 0);
                            }
                            dialog.dismiss();
                        } else {
                            // Rename only: the title label now shows the new name.
                            TextView tv = titleButton.getContentView().findViewById(R.id.underline_text_name);
                            tv.setText(fileName);
                            dialog.dismiss();
                        }
                    }
                });

        if (AppManager.getInstance().getActivity().isDestroyed()) {
            return;
        }
        dialog.show();
        KeyboardUtils.showKeyboard(text);
    }

    /**
     * Opens the cloud picker. On result 0 the files are added and the what 1 message rebuilds list
     * mode; any other result adds nothing.
     */
    public void pickFiles() {
        CloudSelectDialog csDialog =
                new CloudSelectDialog(AppManager.getInstance().getActivity(), R.string.fx_select_file);
        csDialog.setSelectionCallback(
                new CloudSelectDialog.FileSelectionCallback() {
                    @Override
                    public void onFilesSelected(final int result, final List<FileListItem> files) {
                        if (result == 0) {
                            addNewFiles(files);
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    }
                });
        csDialog.showDialog();
    }

    
    /**
     * Entry point that opens the merge dialog, optionally with starting files. With files, a
     * spinner shows while they are added, and the what 3 message closes it and opens the dialog.
     * With null or no files, the dialog opens empty right away.
     */
    public void importFiles(List<FileListItem> files){
        if (AppManager.getInstance().getActivity().isDestroyed()) {
            return;
        }
        if( files != null && files.size() > 0){
            showProgress();
            addUniqueFiles(files);
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        }else{
            showMergeDialog();
        }

    }

    /**
     * Builds a new non-cancelable spinner on the main thread on each call and stores it in
     * progressDialog. Nothing is shown if the activity is gone.
     */
    private void showProgress() {
        AppManager.getInstance()
                .getMainHandler()
                .runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (AppManager.getInstance().getActivity().isDestroyed()) {
                                    return;
                                }
                                progressDialog = DialogFactory.createProgressDialog(AppManager.getInstance().getActivity());
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                progressDialog.setMessage(
                                        FmResource.getString("cloud_confirmauth", R.string.fm_processing));
                                progressDialog.setCancelable(false);
                                progressDialog.setIndeterminate(false);

                                progressDialog.show();
                                AndroidLogger.debug("jdoe", "progressDialog show");
                            }
                        });
    }

    /**
     * A name that is already set, whether the default or a rename, is kept. The default is the
     * localized merge word, a space and a file timestamp.
     */
    private void initDefaultName() {
        if (AppCommonUtil.isEmpty(fileName)) {
            fileName =
                    FmResource.getString(AppManager.getInstance().getContext(), "", R.string.fx_string_merge)
                            + " "
                            + AppCommonUtil.formatFileTimestamp();
        }
        TextView tv = titleButton.getContentView().findViewById(R.id.underline_text_name);
        tv.setText(fileName);
    }

    /**
     * Opens the file and tries to load it with the password's bytes in the platform default
     * charset, returning the load code. If the PDFDoc constructor or load throws, it returns 6. It
     * checks both stored and typed passwords.
     */
    private int checkPassword(String filePath, String passwd) {
        int errCode = 6;
        try {
            PDFDoc doc = new PDFDoc(filePath);
            errCode = doc.load(passwd.getBytes());
        } catch (PDFException e) {
            e.printStackTrace();
        }
        return errCode;
    }

    /**
     * Must run off the main thread, because it waits on a latch that only the main-thread prompt
     * releases. Each item's subtitle serves as its stored password. Code 0 moves on, code 3 shows
     * a prompt and waits, and any other code leaves the item unchanged.
     */
    private void verifyPasswords() {
        // Walks from the end, so a callback that removes the current item does not shift the items
        // still to visit. Example: in [A, B, C] with C cancelled, C is removed at index 2, then B
        // is checked at 1 and A at 0.
        for (int i = fileList.size() - 1; i >= 0; i--) {
            FileListItem fileItem = fileList.get(i);
            AndroidLogger.debug(
                    "jdoe", String.format(" %d == check %s passwd ", i, fileItem.path));
            int errCode = checkPassword(fileItem.path, fileItem.subtitle);
            if (errCode == 0) {
                continue;
            }
            if (errCode == 3) {
                final CountDownLatch latch = new CountDownLatch(1);
                // The task shows the prompt on the main thread, and its callback counts the latch
                // down once the prompt closes.
                AppManager.getInstance().getMainHandler().runOnUiThread(new PasswordCheckTask(this, fileItem, latch));
                try {
                    latch.await();  // 计数不为0 则一直阻塞
                } catch (InterruptedException e) {
                    // An interrupt ends the wait for this file, and the loop moves on.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The activity listener is registered here and removed on dismissal, so the theme follows
     * configuration changes only while the dialog is open.
     */
    private void showMergeDialog() {
        if (AppManager.getInstance().getActivity().isDestroyed()) {
            return;
        }
        // List mode is built first, so the bars are filled before they are placed in the dialog.
        setMode(1);
        refreshTheme();
        AppManager.getInstance().getEventManager().addActivityListener(lifecycleListener);

        mainDialog = new ButtonDialog(AppManager.getInstance().getActivity());
        mainDialog.setContentView(contentView);
        mainDialog.setTitleView(topBar.getContentView());
        mainDialog.setCustomButtons(toolbarContainer);
        mainDialog.setCanceledOnTouchOutside(false);
        mainDialog.show();
        mainDialog.setOnKeyListener(
                new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        // Back in selection mode returns to list mode. Back in list mode behaves
                        // like the top-left back button. Other keys and key-up events go to the
                        // dialog's default handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && keyEvent.getAction() == KeyEvent.ACTION_DOWN
                                && mode == 2) {
                            setMode(1);
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_BACK
                                && keyEvent.getAction() == KeyEvent.ACTION_DOWN
                                && mode == 1) {
                            if (fileList.size() > 0) {
                                showDiscardConfirm();
                            } else {
                                mainDialog.dismiss();
                                if (resultCallback != null) {
                                    resultCallback.onEvent(null, false, 0);
                                }
                            }
                            return true;
                        }
                        return false;
                    }
                });

        mainDialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Dismissal by any route empties the list, so a later showMergeDialog
                        // starts without the old files, though fileName is kept.
                        fileList.clear();
                        AppManager.getInstance().getEventManager().removeActivityListener(lifecycleListener);
                    }
                });
    }

    /**
     * 切换主题颜色
     */
    private void refreshTheme() {
        // Picks one of four empty-state pictures: dark variants on a white background and plain
        // ones otherwise. Each comes in orange when the primary theme color equals the orange
        // color, and in purple for any other color.
        if (emptyView != null) {
            if (ThemeUtil2.isWhiteBackground()) {
                if (ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary) == FmResource.getColor(R.color.ui_color_primary_orange)) {
                    ((ImageView) emptyView.findViewById(R.id.create_merge_empty_iv)).setImageResource(R.drawable.nui_merge_empty_orange_dark);
                } else {
                    ((ImageView) emptyView.findViewById(R.id.create_merge_empty_iv)).setImageResource(R.drawable.nui_merge_empty_purple_dark);
                }
            } else {
                if (ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary) == FmResource.getColor(R.color.ui_color_primary_orange)) {
                    ((ImageView) emptyView.findViewById(R.id.create_merge_empty_iv)).setImageResource(R.drawable.nui_merge_empty_orange);
                } else {
                    ((ImageView) emptyView.findViewById(R.id.create_merge_empty_iv)).setImageResource(R.drawable.nui_merge_empty_purple);
                }
            }
        }
        // The local picker, if one was ever built, is refreshed too.
        if (fileSelectDialog != null) {
            fileSelectDialog.refresh();
        }
    }
}
