/*
 * Maps a file path's extension to a list icon resource and tests whether a path names a PDF-type
 * file, for the file-list adapters that extend this base. PositionClickHolder ties a row view's
 * clicks to the position it was built for.
 */
package com.fx.uicontrol.filelist.imp;

import android.view.View;
import android.widget.BaseAdapter;

import com.zaltero.mobile.pdf.cnedu.R;

import app.document.FileUtils2;
import app.util.AppCommonUtil;

import java.util.Locale;

public abstract class FileListAdapterBase extends BaseAdapter {
    /**
     * Matches the lowercased extension case-insensitively, so "Report.DOCX" and "report.docx" both
     * get the Word icon. An empty extension, or one not listed below, falls back to the generic
     * "other" icon.
     */
    public static int getFileIcon(String path) {
        int iconId = R.drawable.nui_ic_file_other;
        String suffix = FileUtils2.getExtension(path).toLowerCase(Locale.ROOT);
        if (AppCommonUtil.isEmpty(suffix)) {
            return iconId;
        }
        if (suffix.equals("doc") || suffix.equals("docx")) {
            iconId = R.drawable.nui_ic_file_word;
        } else if (suffix.equals("xls") || suffix.equals("xlsx")) {
            iconId = R.drawable.nui_ic_file_xls;
        } else if (suffix.equals("ppt") || suffix.equals("pptx")) {
            iconId = R.drawable.nui_ic_file_ppt;
        } else if (suffix.equals("jpg")) {
            iconId = R.drawable.nui_ic_file_jpg;
        } else if (suffix.equals("png")) {
            iconId = R.drawable.nui_ic_file_jpg;
        } else if (suffix.equals("txt")) {
            iconId = R.drawable.nui_ic_file_txt;
        } else if (suffix.equals("xml")) {
            iconId = R.drawable.nui_ic_file_html;
        } else if (suffix.equals("pdf")) {
            iconId = R.drawable._trademark_file_pdf;
        } else if (suffix.equals("ppdf")) {
            iconId = R.drawable._trademark_file_ppdf;
        } else if (suffix.equals("html")) {
            iconId = R.drawable.nui_ic_file_html;
        } else if (suffix.equals("rtf")) {
            iconId = R.drawable.nui_ic_file_txt;
        } else if (suffix.equals("cpdf")) {
            iconId = R.drawable._70300_fb_file_cpdf;
        } else if (suffix.equals("zip")) {
            iconId = R.drawable.nui_ic_file_zip_large;
        }
        return iconId;
    }

    public static boolean isPdfFile(String filePath) {
        if (AppCommonUtil.isEmpty(filePath)) {
            return false;
        }
        // With no dot, lastIndexOf gives -1, so the substring starts at 0 and the whole path is
        // tested: "pdf" with no dot counts as a PDF, while "notes.PDF" becomes "pdf" and "a.cpdf"
        // becomes "cpdf".
        String suffix = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length()).toLowerCase(Locale.ROOT);
        if (AppCommonUtil.isEmpty(suffix))
            return false;

        return suffix.equals("pdf") || suffix.equals("cpdf");
    }

    /**
     * Subclasses supply onClick and read the fixed position through getPosition. The position is
     * set once in the constructor, so a holder whose row moves must be rebuilt to report the new
     * index.
     */
    protected static abstract class PositionClickHolder implements View.OnClickListener {
        private int position;

        /**
         * Registers this holder as the click listener of the row's root view, replacing any
         * listener already set there.
         */
        PositionClickHolder(View rootView, int pos) {
            rootView.setOnClickListener(this);
            position = pos;
        }

        int getPosition() {
            return position;
        }
    }
}
