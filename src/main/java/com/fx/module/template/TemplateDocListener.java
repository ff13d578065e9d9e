/*
 * Tracks reader events for a document opened from a template and, after it closes, offers to save
 * it elsewhere. onDocWillClose arms owner.pendingSave. onDocClosed consumes that flag, shows the
 * save prompt, clears the template state and restores the auto-save setting that
 * TemplateModule.openTemplateDoc captured. Opening any document also dismisses a showing template
 * picker.
 */
package com.fx.module.template;

import android.view.View;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.fx.app.AppManager;
import com.fx.app.event.DocEventListener2;
import com.fx.app.read.ReaderDocManager;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.util.res.FmResource;

import app.document.FileUtils2;
import app.util.AppCommonUtil;

import java.util.ArrayList;

class TemplateDocListener extends DocEventListener2.DocEventAdapter {

    final TemplateModule owner;

    TemplateDocListener(TemplateModule owner) {
        this.owner = owner;
    }

    @Override
    public void onDocOpened(PDFDoc doc, int errCode) {
        if (owner.dialog != null && owner.dialog.isShowing()) {
            owner.dialog.dismiss();
        }
    }

    @Override
    public void onDocWillClose(PDFDoc pdfDoc) {
        // Only the document shown in the view arms the prompt, and only when its file is the
        // template copy recorded in owner.tempPath.
        if (pdfDoc == AppManager.getInstance().getReadManager().getViewCtrl().getDoc() &&
                AppCommonUtil.isEqual(owner.tempPath, AppManager.getInstance().getReadManager().getViewCtrl().getFilePath())) {
            ArrayList<ReaderDocManager.DocRecord> records = AppManager.getInstance().getReadManager().getRecordsByPath(owner.tempPath);
            // When more than one record still references the same path, the copy stays in use, so
            // the flag is left unset.
            if (records != null && records.size() > 1) {
                return;
            }
            owner.pendingSave = true;
        }
    }

    @Override
    public void onDocClosed(PDFDoc pdfDoc, int errCode) {
        if (owner.pendingSave) {
            // No prompt appears when the copy and the template source are the same file. Otherwise
            // the Save button hands the copy's path to SaveClickListener.
            if (!FileUtils2.isSameFile(owner.tempPath, owner.openedPath)) {
                ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                dialog.getInputView().setVisibility(View.GONE);
                dialog.getPromptView().setVisibility(View.VISIBLE);
                dialog.getOkButton().setEnabled(true);
                dialog.setTitleText(FmResource.getString(R.string.nui_temp_save_title));
                dialog.getPromptView().setText(FmResource.getString(R.string.nui_temp_save_prompt));
                dialog.getOkButton().setText(FmResource.getString(R.string.fx_string_save));
                dialog.showDialog();
                final String srcPath = owner.tempPath;
                dialog.getOkButton().setOnClickListener(new SaveClickListener(this, dialog, srcPath));
            }
            // The state is cleared whether or not a prompt was shown, and auto-save returns to the
            // value captured before the template was opened.
            owner.tempPath = null;
            owner.pendingSave = false;
            AppManager.getInstance().getReadManager().getDocHandler().setAutoSaveDoc(owner.autoSaveWasOn);
        }
    }

    @Override
    public void onDocSaved(PDFDoc pdfDoc, int errCode) {
        if (pdfDoc == AppManager.getInstance().getReadManager().getViewCtrl().getDoc()) {
            AppCommonUtil.isEqual(owner.tempPath, AppManager.getInstance().getReadManager().getViewCtrl().getFilePath());
        }
    }
}
