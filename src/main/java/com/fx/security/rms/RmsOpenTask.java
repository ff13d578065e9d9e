/*
 * Opens one protected file on the UI thread and reports a reader/writer pair through the callback,
 * or false. A .ppdf path is decrypted asynchronously and finished by RmsOpenCallback. Any other
 * path is loaded as a PDF. A wrapper has its inner document extracted, its MIP protection checked
 * and its license loaded. A document whose load returns 11 has its license loaded directly.
 * Successful opens record the path in openedPaths and cachePaths and install a permission
 * provider.
 */
package com.fx.security.rms;

import app.document.FileUtils2;
import app.document.StoragePaths;
import app.util.AppCommonUtil;

import com.zaltero.sdk.pdf.PDFDoc;
import com.fx.data.FileDataSource;
import com.fx.data.FileDataWriter;
import com.fx.data.ResultCallback;

import java.io.File;

class RmsOpenTask implements Runnable {
    final RmsDocHandler handler;
    final String path;
    final ResultCallback callback;

    RmsOpenTask(RmsDocHandler handler, String path, ResultCallback callback) {
        this.handler = handler;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Clears rmsController.pending before any branch runs.
        this.handler.module.rmsController.pending = false;
        String cachePath;
        if (this.path.toLowerCase().endsWith(".ppdf")) {
            // The decrypted copy keeps the original file name inside the cache root, so two .ppdf
            // files with the same name share this path.
            cachePath = StoragePaths.getCachePath() + "/" + FileUtils2.getFileName(this.path);
            String outputPath = StoragePaths.newCacheFilePath();
            // Returns before decryption finishes; the reader/writer pair arrives later through
            // RmsOpenCallback.
            this.handler.module.rmsController.decryptFile(this.path, cachePath, "", new RmsOpenCallback(this, cachePath, outputPath));
        } else {
            cachePath = StoragePaths.getCachePath() + "/rms";
            File file = new File(cachePath);
            if (!file.exists()) {
                file.mkdirs();
            }

            // Extraction target for the wrapper's inner document; outputPath is a fresh cache file
            // the viewer will save into.
            final String wrapperPath = cachePath + "/" + FileUtils2.getFileName(this.path);
            final String outputPath = StoragePaths.newCacheFilePath();

            try {
                PDFDoc doc = new PDFDoc(this.path);
                int eError = doc.load(null);
                boolean isWrapper = doc.isWrapper();
                int type = -1;
                if (isWrapper) {
                    type = RmsHandler.detectRmsType(doc);
                    // A wrapper whose RMS type comes back as -1 is rejected before docHelper is
                    // touched.
                    if (type == -1) {
                        doc.delete();
                        this.callback.onResult(false, null, null, null);
                        return;
                    }

                    this.handler.module.docHelper.setRmsType(type);
                    if (isWrapper) {
                        PDFDoc rmsDoc = this.handler.module.docHelper.createRmsDocument(doc, this.path, wrapperPath);
                        // Null means the inner document could not be produced, which ends the open
                        // with false.
                        if (rmsDoc == null) {
                            doc.delete();
                            this.callback.onResult(false, null, null, null);
                            return;
                        }

                        // reset runs before the inner document is loaded and its license read, as
                        // in the load-error branch below.
                        this.handler.module.docHelper.reset();
                        rmsDoc.load(null);
                        // With a MIP module present, the inner document must pass its protection
                        // check; without one the check is skipped.
                        if (this.handler.module.getMipModule() != null && !this.handler.module.getMipModule().getMipController().checkProtection(doc, rmsDoc, null)) {
                            rmsDoc.delete();
                            this.callback.onResult(false, null, null, null);
                            return;
                        }

                        boolean loadLicense = this.handler.module.docHelper.loadLicense(rmsDoc);
                        // The inner document is needed only for the license and is released before
                        // the result is acted on.
                        rmsDoc.delete();
                        if (!loadLicense) {
                            this.handler.module.rmsController.showUnsupportedError();
                            this.callback.onResult(false, null, null, null);
                            return;
                        }
                    }

                    int offset = 0;
                    String cipherPath = wrapperPath;
                    // With no output path from docHelper, the viewer reads the ciphertext straight
                    // from the original file, starting at the wrapper offset; otherwise it reads
                    // the extracted wrapperPath from byte 0.
                    if (AppCommonUtil.isEmpty(this.handler.module.docHelper.getOutputPath())) {
                        cipherPath = this.path;
                        offset = doc.getWrapperOffset();
                    }

                    FileDataSource result = new FileDataSource(cipherPath, offset);
                    FileDataWriter writer = new FileDataWriter(outputPath);
                    this.handler.module.openedPaths.put(this.path, cipherPath);
                    this.handler.module.cachePaths.put(this.path, outputPath);
                    // From here on the viewer's permissions come from MIP while it is active, and
                    // from docHelper otherwise.
                    com.fx.app.AppManager.getInstance().getReadManager().getViewCtrl().setPermissionProvider(new RmsPermissionProvider(this));
                    this.callback.onResult(true, result, writer, null);
                } else if (eError == 11) {
                    String sec = this.path;
                    type = RmsHandler.detectRmsType(doc);
                    this.handler.module.docHelper.setRmsType(type);
                    this.handler.module.docHelper.reset();
                    boolean loadLicense = this.handler.module.docHelper.loadLicense(doc);
                    doc.delete();
                    if (!loadLicense) {
                        this.handler.module.rmsController.showUnsupportedError();
                        this.callback.onResult(false, null, null, null);
                        return;
                    }

                    FileDataSource result = new FileDataSource(sec, 0);
                    FileDataWriter writer = new FileDataWriter(outputPath);
                    this.handler.module.openedPaths.put(this.path, sec);
                    this.handler.module.cachePaths.put(this.path, outputPath);
                    com.fx.app.AppManager.getInstance().getReadManager().getViewCtrl().setPermissionProvider(new FallbackPermissionProvider(this));
                    this.callback.onResult(true, result, writer, null);
                } else {
                    // Any other load result is refused as not being a protected document.
                    doc.delete();
                    this.callback.onResult(false, null, null, null);
                }
            } catch (Exception e) {
                // Any exception, including one from loading the PDF, ends the open with false.
                e.printStackTrace();
                this.callback.onResult(false, null, null, null);
            }

        }
    }
}
