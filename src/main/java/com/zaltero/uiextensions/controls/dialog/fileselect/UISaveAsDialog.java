/*
 * Builds a dialog with one editable path field and Cancel and OK buttons. The constructor prefills
 * the field from defaultPath, and showDialog with a name swaps the file name in that path while
 * keeping its folder and extension. Each button dismisses the dialog before reporting to the
 * callback, OK with the trimmed field text.
 */
package com.zaltero.uiextensions.controls.dialog.fileselect;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.utils.AppDisplay;

import java.io.File;

/**
 * Asks where to save a file: the full path, prefilled with the name and extension in the
 * Documents folder, can be edited; OK hands the path on.
 */
public class UISaveAsDialog {
    public interface ISaveAsOnOKClickCallBack {
        void onOkClick(String newFilePath);

        void onCancelClick();
    }

    private final Dialog mDialog;
    private final EditText mPath;
    private int mHeight;

    /**
     * callBack must not be null; both buttons call it.
     */
    public UISaveAsDialog(Context context, String fileName, String extension, final ISaveAsOnOKClickCallBack callBack) {
        mDialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = AppDisplay.dp2px(16);
        root.setPadding(padding, padding, padding, padding);
        mPath = new EditText(context);
        mPath.setText(defaultPath(fileName, extension));
        root.addView(mPath);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(R.string.fx_string_cancel);
        Button ok = new Button(context);
        ok.setText(R.string.fx_string_ok);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                callBack.onCancelClick();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                callBack.onOkClick(mPath.getText().toString().trim());
            }
        });
        mDialog.setContentView(root);
    }

    /**
     * The extension is given without a dot and is appended unless the name already ends with it,
     * ignoring case: report and pdf give Documents/report.pdf, while Report.PDF stays as is. A
     * null name counts as empty, and a null or empty extension adds nothing.
     */
    private static String defaultPath(String fileName, String extension) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        String name = fileName == null ? "" : fileName;
        if (extension != null && !extension.isEmpty() && !name.toLowerCase().endsWith("." + extension.toLowerCase())) {
            name = name + "." + extension;
        }
        return new File(folder, name).getPath();
    }

    public void showDialog() {
        mDialog.show();
    }

    /** Shows the dialog; the name, when given, replaces the file name of the path. */
    public void showDialog(boolean resize, String fileName) {
        if (fileName != null) {
            String path = mPath.getText().toString();
            File file = new File(path);
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            // The extension includes its dot and comes from the last dot, so for draft.tar.gz it
            // is .gz. Without a dot it is empty and the new name is used unchanged.
            String extension = dot < 0 ? "" : name.substring(dot);
            // From .../Documents/report.pdf, fileName draft gives .../Documents/draft.pdf. The
            // suffix check is case-sensitive, and a path with no folder has a null parent, giving
            // just the name.
            mPath.setText(new File(file.getParentFile(), fileName.endsWith(extension) ? fileName : fileName + extension).getPath());
        }
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * Returns what setHeight last stored, 0 before that.
     */
    public int getDialogHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void resetWH() {
    }
}
