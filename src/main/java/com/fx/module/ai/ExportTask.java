/*
 * Saves the open document to the cache folder and checks it with the module. It then starts the
 * online conversion, asks for a password first, or reports a code to the module's command
 * callback.
 */
package com.fx.module.ai;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.old.DM_Event;

import app.convert.OnlineConverter;
import app.document.FileUtils2;
import app.document.StoragePaths;

import java.io.File;

class ExportTask implements Runnable {
    final ExportPermissionCallback permissionCallback;

    ExportTask(ExportPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void run() {
        try {
            // The input is the cache folder plus the open document's file name, and saveAs below
            // writes the copy there.
            String inputPath = StoragePaths.getCachePath() + "/" + FileUtils2.getFileName(AppManager.getInstance().getReadManager().getDocView().getFilePath());
            // A jpeg target gets a zip name. For example, baseName "scan" with "jpeg" gives
            // cache/scan.zip, while "docx" gives cache/scan.docx.
            String outputPath = StoragePaths.getCachePath() + "/" + permissionCallback.baseName + "." + (permissionCallback.fileType.equalsIgnoreCase("jpeg") ? "zip" : permissionCallback.fileType);
            File outputFile = new File(outputPath);
            if (outputFile.exists()) {
                outputFile.delete();
            }
            outputPath = FileUtils2.getUniquePath(outputPath);
            // saveAs receives flag 1 when the document has any signature and 0 otherwise.
            int saveFlags = AppManager.getInstance().getReadManager().getDocView().getDoc().getSignatureCount() > 0 ? 1 : 0;
            boolean result = AppManager.getInstance().getReadManager().getDocView().getDoc().saveAs(inputPath, saveFlags);
            if (result) {
                File fileTmp = new File(inputPath);
                long fileSize = fileTmp.length();
                int convertResult = permissionCallback.module.checkConvertFile(inputPath, fileSize);
                // Codes 0 and 6 lead to conversion. Code 6 first opens the password dialog on the
                // UI thread, and ConvertRetryTask starts the conversion later.
                if (convertResult == 0 || convertResult == 6) {
                    if (convertResult == 6) {
                        AppManager.getInstance().getMainHandler().runOnUiThread(new PasswordDialogTask(this, inputPath, outputPath));
                        return;
                    }
                    OnlineConverter online = new OnlineConverter(permissionCallback.module.convertHandler);
                    online.exportPdfToNoCheck(inputPath, outputPath, permissionCallback.module.convertResult);
                    return;
                }
                // Any other code is passed on as errCode. Only code 4 also carries a message, in
                // the event's mNM field.
                String errorMessage = null;
                if (convertResult == 4) {
                    errorMessage = AppManager.getInstance().getContext().getString(R.string.convert_msg_export_error_security);
                }
                DM_Event event = new DM_Event();
                event.mNM = errorMessage;
                permissionCallback.module.commandResultCallback.onEvent(event, false, convertResult);
            } else {
                // A failed save, or any exception below, reports code 88 with a null event.
                permissionCallback.module.commandResultCallback.onEvent(null, false, 88);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            permissionCallback.module.commandResultCallback.onEvent(null, false, 88);
        }
    }
}
