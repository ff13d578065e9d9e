/*
 * Drives a save-as flow. A folder chooser opens as soon as the controller is built, and picking a
 * folder leads to a name prompt whose result becomes a full path. Paths are built as folder,
 * slash, name, dot, extension, so folder "/sdcard/Docs", name "report" and extension "pdf" give
 * "/sdcard/Docs/report.pdf". When that file already exists, a yes/no dialog asks whether to
 * replace it. Declining returns to the name prompt, so the user loops until an unused name is
 * given, replacement is accepted or the prompt is cancelled.
 */
package com.fx.uicontrol.dialog.fileselect;

import android.app.Activity;
import android.view.View;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.util.res.FmResource;
import app.cloud.CloudTaskPanel;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.share2.KeyboardUtils;
import app.util.AppCommonUtil;

import java.io.File;

public class SaveAsController {
    /**
     * Receives the final full path on confirmation, or a cancel signal when the chooser returns no
     * folder or the name prompt is cancelled.
     */
    public interface Callback {
        void onOkClick(String file);
        void onCancelClick();
    }


    private Activity activity;
    private FolderSelectDialog chooser;
    /**
     * Base folder from the constructor, possibly redirected; the name prompt derives its suggested
     * name from this value, not from the folder picked in the chooser.
     */
    private String folder;
    private String extension;
    private Callback callback;
    private boolean overwriteMode = false;
    private String fileName = "";

    /**
     * @param folder must not be null
     */
    public SaveAsController(Activity activity, String folder, String extension, Callback callback) {
        this.activity = activity;
        // A folder under the cloud cache directory is replaced by the download path with a
        // trailing slash; any other folder is kept as given, and a null folder throws here.
        if(folder.startsWith(CloudTaskPanel.cacheDir)){
            this.folder = StoragePaths.getDownloadZalteroPath() + "/";
        }else{
            this.folder = folder;
        }

        this.extension = extension;
        this.callback = callback;

        // The chooser is created and shown right away, so constructing the controller already
        // opens the dialog; show() only reopens it.
        chooser = new FolderSelectDialog(AppManager.getInstance().getActivity(), FmResource.getString("fx_string_saveas", R.string.fx_string_saveas), false, true, new FolderSelectDialog.FolderSelectListener() {
            @Override
            public void onFolderSelected(String folder, String name) {
                // An empty folder result is treated as cancellation and ends the flow.
                if(AppCommonUtil.isEmpty(folder)) {
                    callback.onCancelClick();
                    return;
                }

                if(overwriteMode) {
                    final String filePath = folder + "/" + fileName + "." + SaveAsController.this.extension;
                    if(new File(filePath).exists()) {
                        confirmOverwrite(filePath, folder);
                    } else {
                        callback.onOkClick(filePath);
                    }
                    return;
                } else {
                    showRenameDialog(folder);
                }
            }
        });
        chooser.applyWindowFlags();
        chooser.setCanceledOnTouchOutside(false);
        chooser.showDialog();
    }

    private void confirmOverwrite(final String filePath, final String folder) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitleId(R.string.fx_string_saveas);
        dialog.getOkButton().setText(R.string.fx_string_yes);
        dialog.getCancelButton().setText(R.string.fx_string_no);
        dialog.getMessageView().setText(R.string.fx_string_filereplace_warning);
        dialog.getMessageView().setVisibility(View.VISIBLE);
        dialog.getInputEdit().setVisibility(View.GONE);
        dialog.refreshLayout();
        dialog.showDialog();

        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting replacement hands over the existing path unchanged; the caller writes
                // over that file.
                dialog.dismissDialog();
                callback.onOkClick(filePath);
            }
        });

        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                // Declining replacement returns to the name prompt for the same folder rather than
                // cancelling.
                showRenameDialog(folder);
            }
        });
    }


    private void showRenameDialog(final String folder) {
        // Suggests a name by asking for a unique path within the stored folder and stripping its
        // extension; the text is then selected so typing replaces it.
        String newFileName = FileUtils2.getFileNameWithoutExtension(FileUtils2.getUniquePath(SaveAsController.this.folder));
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        // Blocks slashes, backslashes, colons, wildcards, angle brackets, pipes, quotes, newlines
        // and tabs in the typed name.
        dialog.setForbiddenChars("[/\\:*?<>|\"\n\t]");
        dialog.setTitleText(FmResource.getString("fx_string_rename", R.string.fx_string_rename));
        dialog.getMessageView().setVisibility(View.GONE);
        dialog.getInputEdit().setText(newFileName);
        dialog.getInputEdit().selectAll();
        dialog.showDialog();

        // The keyboard is requested once the dialog is showing, targeting its input field.
        KeyboardUtils.showKeyboard(dialog.getInputEdit());

        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt closes before the existence check, so a clash opens the replace
                // dialog on its own.
                dialog.dismissDialog();

                String newName = dialog.getInputEdit().getText().toString();
                final String filePath = folder + "/" + newName + "." + SaveAsController.this.extension;
                if(new File(filePath).exists()) {
                    confirmOverwrite(filePath, folder);
                } else {
                    callback.onOkClick(filePath);
                }
            }
        });

        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                callback.onCancelClick();
            }
        });
    }

    /**
     * Resets the overwrite flag and reopens the same chooser, keeping the stored folder, extension
     * and callback.
     */
    public void show() {
        // Open folderDialog
        overwriteMode = false;
        chooser.showDialog();
    }
}
