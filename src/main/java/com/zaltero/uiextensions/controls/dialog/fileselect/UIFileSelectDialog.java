/*
 * Shows a scrollable list of one folder's entries inside a UIMatchDialog and collects tapped
 * files. init stores the filter and selection mode and opens a starting folder. showFolder
 * rebuilds the rows: folder rows call showFolder again, and file rows call toggle, which edits
 * mSelected and enables the right button while anything is picked.
 */
package com.zaltero.uiextensions.controls.dialog.fileselect;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltero.uiextensions.controls.dialog.UIMatchDialog;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Picks files: the folders and accepted files of a folder, opened by tapping, picked by tapping. */
public class UIFileSelectDialog extends UIMatchDialog {
    private final LinearLayout mList;
    /**
     * Selections persist while moving between folders; only notifyDataSetChanged clears them.
     * getSelectedFiles hands out this list itself.
     */
    private final List<FileItem> mSelected = new ArrayList<>();
    private FileFilter mFilter;
    private boolean mSingleSelect;
    private File mFolder;

    public UIFileSelectDialog(Context context) {
        super(context);
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(mList);
        setContentView(scroll);
        setRightButtonVisible(View.VISIBLE);
    }

    /** Lists the files the filter accepts; one file at a time when {@code singleSelect}. */
    public void init(FileFilter filter, boolean singleSelect) {
        mFilter = filter;
        mSingleSelect = singleSelect;
        File root = Environment.getExternalStorageDirectory();
        // Falls back to the app's files folder when external storage is missing.
        showFolder(root != null && root.exists() ? root : getContext().getFilesDir());
    }

    private void showFolder(File folder) {
        mFolder = folder;
        mList.removeAllViews();
        File parent = folder.getParentFile();
        // The .. row appears only for a readable parent.
        if (parent != null && parent.canRead()) addRow("..", v -> showFolder(parent));
        // The filter also sees folders, so it must accept them for those to be listed and reached.
        File[] files = mFilter == null ? folder.listFiles() : folder.listFiles(mFilter);
        // listFiles gives null when the folder cannot be read, leaving only the .. row.
        if (files == null) return;
        // Folders come before files, then names are compared case-insensitively, giving e.g. B/,
        // a.txt, C.txt.
        Arrays.sort(files, (f1, f2) -> f1.isDirectory() != f2.isDirectory() ? (f1.isDirectory() ? -1 : 1)
                : f1.getName().compareToIgnoreCase(f2.getName()));
        for (File file : files) {
            if (file.isDirectory()) {
                addRow(file.getName() + "/", v -> showFolder(file));
            } else {
                addRow(file.getName(), v -> toggle(file, v));
            }
        }
    }

    private void addRow(String text, View.OnClickListener listener) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setPadding(32, 24, 32, 24);
        row.setOnClickListener(listener);
        mList.addView(row);
    }

    private void toggle(File file, View row) {
        // Removal inside the loop is followed at once by return, so iteration never continues over
        // the modified list. Rows built after navigation start unselected, even for files still in
        // mSelected.
        for (FileItem item : mSelected) {
            if (item.path.equals(file.getPath())) {
                mSelected.remove(item);
                row.setSelected(false);
                setRightButtonEnable(!mSelected.isEmpty());
                return;
            }
        }
        // In single-select mode the previous pick is dropped and every row is unhighlighted before
        // the new one is added.
        if (mSingleSelect) {
            mSelected.clear();
            for (int i = 0; i < mList.getChildCount(); i++) mList.getChildAt(i).setSelected(false);
        }
        mSelected.add(new FileItem(file.getName(), file.getPath(), false));
        row.setSelected(true);
        setRightButtonEnable(true);
    }

    public List<FileItem> getSelectedFiles() {
        return mSelected;
    }

    /** Lists the current folder again. */
    public void notifyDataSetChanged() {
        mSelected.clear();
        if (mFolder != null) showFolder(mFolder);
    }
}
