/*
 * Base adapter for the file list. It stores the list callback for subclasses and offers static
 * lookups from a file extension or cloud service name to a drawable, plus a lookup from a sync
 * status ordinal to display text. The extension match ignores case, and unmatched extensions and
 * names fall back to generic icons. The nested ViewHolder only declares row views, and its
 * constructor assigns none of them.
 */
package com.fx.uicontrol.filelist.imp;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.module.syncfolder.SyncFolderConstants;
import com.fx.uicontrol.filelist.FileListCallback;
import com.fx.util.res.FmResource;
import app.cloud.CloudTaskPanel;
import app.document.FileUtils2;
import app.util.AppCommonUtil;

import java.util.Locale;

public abstract class FmRecyclerFileAdapter extends RecyclerView.Adapter {
    protected FileListCallback listHelper;

    public FmRecyclerFileAdapter(FileListCallback listHelper) {
        this.listHelper = listHelper;
    }

    /**
     * Lowercases with Locale.ROOT, so "Report.PDF" matches "pdf" on any device locale. png shares
     * the jpg icon, xml shares the html icon and rtf shares the txt icon.
     */
    public static int getFileIcon(boolean encrypted, String path) {
        String ext = FileUtils2.getExtension(path).toLowerCase(Locale.ROOT);
        int iconResId = R.drawable.nui_ic_file_other;

        // A path with no extension returns the generic icon before any comparison.
        if (AppCommonUtil.isEmpty(ext)) {
            return iconResId;
        }

        if (ext.equals("doc") || ext.equals("docx")) {
            iconResId = R.drawable.nui_ic_file_word;
        } else if (ext.equals("xls") || ext.equals("xlsx")) {
            iconResId = R.drawable.nui_ic_file_xls;
        } else if (ext.equals("ppt") || ext.equals("pptx")) {
            iconResId = R.drawable.nui_ic_file_ppt;
        } else if (ext.equals("jpg")) {
            iconResId = R.drawable.nui_ic_file_jpg;
        } else if (ext.equals("png")) {
            iconResId = R.drawable.nui_ic_file_jpg;
        } else if (ext.equals("txt")) {
            iconResId = R.drawable.nui_ic_file_txt;
        } else if (ext.equals("xml")) {
            iconResId = R.drawable.nui_ic_file_html;
        } else if (ext.equals("pdf")) {
            // The lock variant is used only when the caller marks the file encrypted and the path
            // is not a cloud subfolder. Otherwise the plain pdf icon is used.
            if (encrypted && !CloudTaskPanel.isCloudSubFolder(path)) {
                iconResId = R.drawable._trademark_file_pdf_lock;
            } else {
                iconResId = R.drawable._trademark_file_pdf;
            }
        } else if (ext.equals("ppdf")) {
            iconResId = R.drawable._trademark_file_ppdf;
        } else if (ext.equals("html")) {
            iconResId = R.drawable.nui_ic_file_html;
        } else if (ext.equals("rtf")) {
            iconResId = R.drawable.nui_ic_file_txt;
        } else if (ext.equals("cpdf")) {
            iconResId = R.drawable._70300_fb_file_cpdf;
        } else if (ext.equals("zip")) {
            iconResId = R.drawable.nui_ic_file_zip_large;
        } else {
            iconResId = R.drawable.nui_ic_file_other;
        }
        return iconResId;
    }

    /**
     * Uses an exact, case-sensitive match on the service name. The two variants of one service
     * share an icon, and any other name gets the plain folder icon.
     */
    public static int getCloudIcon(@NonNull String server) {
        int iconResId = R.drawable.nui_ic_file_folder;

        if (server.equals("Box")) {
            iconResId = R.drawable.sync_box;
        } else if (server.equals("Dropbox")) {
            iconResId = R.drawable.sync_dropbox;
        } else if (server.equals("Google Drive")) {
            iconResId = R.drawable.sync_googledrive;
        } else if (server.equals("OneDrive") || server.equals("OneDrive Business")) {
            iconResId = R.drawable.sync_onedrive;
        } else if (server.equals("Zaltero Cloud Documents")) {
            iconResId = R.drawable.sync_foxitcd;
        } else {
            iconResId = R.drawable.nui_ic_file_folder;
        }
        return iconResId;
    }

    /**
     * Compares the argument with enum ordinals, so reordering the enum changes which text a given
     * int maps to. Statuses other than Done, Failed and StandBy give an empty string.
     */
    public String getSyncStatusText(int SyncStatus) {
        String statusText = "";

        if (SyncStatus == SyncFolderConstants.SyncStatus.Done.ordinal()) {
            statusText = FmResource.getString(R.string.sync_status_synced);
        } else if (SyncStatus == SyncFolderConstants.SyncStatus.Failed.ordinal()) {
            statusText = FmResource.getString(R.string.sync_status_failed);
        } else if (SyncStatus == SyncFolderConstants.SyncStatus.StandBy.ordinal()) {
            statusText = FmResource.getString(R.string.sync_status_pending);
        }
        return statusText;
    }

    /**
     * Plain holder of row view references for subclasses to fill and read when binding. Nothing
     * here looks any of them up.
     */
    protected static final class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout contentLayout;
        public RelativeLayout actionLayout;
        public ImageView iconView;
        public ImageView rightIcon;
        public ImageView leftIcon;
        public ImageView statusIcon;
        public TextView nameText;
        public TextView dateText;
        public TextView sizeText;
        public TextView actionText;
        public TextView statusText;
        public TextView countText;
        public TextView pathText;
        public CheckBox checkBox;
        public View topDivider;
        public View bottomDivider;
        public View emptyDivider;
        public View rowDivider;
        public View menuDivider;
        public View menuView;
        public View sideDivider;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
