/*
 * Opens and saves RMS-protected PDFs for the reader. detectRmsType sorts a path into 0 (not
 * handled), 1 (.ppdf name), 2 (wrapper) or 3 (other protected PDF). canHandle claims types 1 to 3,
 * and handle runs an RmsOpenTask on the UI thread. After a save, applyRange re-protects the plain
 * file at the cached output path through docHelper or rmsController, hands it to the entry's
 * writer or path, and reports through the callback.
 */
package com.fx.security.rms;

import app.document.FileUtils2;
import app.document.StoragePaths;
import app.annot.util.PdfDocUtil;
import app.util.AppCommonUtil;

import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.rms.RMSManager;
import com.fx.app.AppManager;
import com.fx.app.handlers.DocLoader;
import com.fx.app.read.ReaderDocManager.DocHistoryEntry;
import com.fx.data.AbstractResultCallback;
import com.fx.data.BaseFileReader;
import com.fx.data.BaseFileWriter;
import com.fx.data.FileDataSource;
import com.fx.data.FileDataWriter;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.util.nativ.FmNativeUtil;

import java.io.File;

class RmsDocHandler implements DocLoader {
    final RmsModule module;

    RmsDocHandler(RmsModule module) {
        this.module = module;
    }

    @Override
    public void applyRange(final DocHistoryEntry entry, final DocHistoryEntry ref, final ResultCallback<Void, Void, Void> callback) {
        // Both casts assume ref was built by RmsOpenTask or RmsOpenCallback, which pair a
        // FileDataSource with a FileDataWriter; the writer's path is the cache file the viewer
        // saved into.
        String docPath = ((FileDataSource) ref.doc).getPath();
        String outputPath = ((FileDataWriter) ref.saveWriter).getPath();
        boolean written = true;
        if (!AppCommonUtil.isEmpty(docPath) && !AppCommonUtil.isEmpty(outputPath)) {
            File outFile = new File(outputPath);
            // A missing or zero-length output file means nothing was saved, so the rewrite is
            // skipped and the shared tail still reports success.
            if (outFile.exists() && outFile.length() > 0L) {
                BaseFileWriter writer;
                if (this.module.docHelper.getWrapperDoc() != null) {
                    // bSave=true also accepts a load result of 0, so a freshly saved file can
                    // still be typed. Types 1 and 3 go through saveAndClose; types 0 and 2 fall
                    // straight to the plain delivery below.
                    int rmsType = this.detectRmsType(outputPath, null, true);
                    if (rmsType > 0 && rmsType != 2) {
                        String wm = entry.path;
                        if (entry.doc != null) {
                            // When the entry carries a data source instead of only a path, its
                            // content is first dumped to a temporary cache file so saveAndClose
                            // gets a file path; that file is deleted right after.
                            wm = StoragePaths.newCacheFilePath();
                            PdfDocUtil.readFileFromCallback(wm, entry.doc);
                        }

                        this.module.docHelper.saveAndClose(wm, outputPath);
                        if (entry.doc != null) {
                            FileUtils2.deleteFileOnly(wm);
                        }
                    }
                } else if (AppCommonUtil.isEqualIgnoreCase(FileUtils2.getExtension(AppManager.getInstance().getReadManager().findPathForDocument(ref.doc)), "ppdf")) {
                    // A .ppdf document is re-encrypted as a whole file into a scratch path; the
                    // callback below finishes the save, so this branch returns without reaching
                    // the shared tail.
                    final String cachePath = StoragePaths.newCacheFilePath();
                    this.module.rmsController.encryptFile(outputPath, cachePath, new AbstractResultCallback<Void, Void, Void>() {
                        @Override
                        public void onResult(boolean success, Void aVoid, Void aVoid2, Void aVoid3) {
                            if (success) {
                                // The encrypted copy overwrites the plain output, which is then
                                // delivered as in the synchronous path: streamed to the entry's
                                // writer, or copied to entry.path when there is none.
                                FileUtils2.copyFile(new File(cachePath), new File(outputPath));
                                BaseFileWriter writer = entry.saveWriter;
                                if (writer != null) {
                                    try {
                                        PdfDocUtil.writeFileToCallback(outputPath, writer);
                                    } catch (RuntimeException e) {
                                        // A writer failure reports false even though encryption
                                        // succeeded.
                                        success = false;
                                    }
                                } else {
                                    FileUtils2.copyFilePath(outputPath, entry.path);
                                }

                                FmParams p = new FmParams();
                                FmParams r = new FmParams();
                                p.setValue(0, 3);
                                FmNativeUtil.invokeRdkExt("RMS", p, r, null);
                                callback.onResult(success, null, null, null);
                            } else {
                                FmParams p = new FmParams();
                                FmParams r = new FmParams();
                                p.setValue(0, 3);
                                FmNativeUtil.invokeRdkExt("RMS", p, r, null);
                                callback.onResult(false, null, null, null);
                            }

                            FileUtils2.deleteFileOnly(cachePath);
                        }
                    });
                    return;
                }

                // Reached after the wrapper branch and for documents that are neither wrappers nor
                // .ppdf files; outputPath is delivered as it now stands on disk.
                writer = entry.saveWriter;
                if (writer != null) {
                    try {
                        PdfDocUtil.writeFileToCallback(outputPath, writer);
                    } catch (RuntimeException e) {
                        written = false;
                    }
                } else {
                    FileUtils2.copyFilePath(outputPath, entry.path);
                }
            }
        }

        // Every synchronous path ends with the same native "RMS" notification and reports success,
        // even when nothing was rewritten, unless the writer failed.
        FmParams p = new FmParams();
        FmParams r = new FmParams();
        p.setValue(0, 3);
        FmNativeUtil.invokeRdkExt("RMS", p, r, null);
        callback.onResult(written, null, null, null);
    }

    @Override
    public boolean canHandle(String path, BaseFileReader reader) {
        int rmsType = this.detectRmsType(path, reader, false);
        return rmsType > 0;
    }

    @Override
    public void handle(String path, BaseFileReader reader, ResultCallback<BaseFileReader, BaseFileWriter, String> callback) {
        // Opening is posted to the main handler's UI thread, so this returns before the callback
        // fires; the reader argument is not used.
        AppManager.getInstance().getMainHandler().runOnUiThread(new RmsOpenTask(this, path, callback));
    }

    /**
     * Returns 0 for a missing file and 1 on the extension alone, without opening the file.
     * Otherwise it loads the PDF and checks RMSManager: 2 for a wrapper, 3 for a non-wrapper whose
     * load gave 11 (or 0 when bSave is true). Example: a plain PDF that loads with 0 gives 0 when
     * opening, but reaches the RMSManager check when saving. Other load codes and any exception
     * give 0.
     */
    public int detectRmsType(String path, BaseFileReader reader, boolean bSave) {
        File file = new File(path);
        if (!file.exists()) {
            return 0;
        } else if (path.toLowerCase().endsWith(".ppdf")) {
            return 1;
        } else {
            try {
                PDFDoc doc = new PDFDoc(path);

                int eError = doc.load(null);
                boolean isWrapper = doc.isWrapper();

                if (bSave) {
                    if (isWrapper || eError == 11 || eError == 0) {
                        if (RMSManager.getRMSType(doc) != -1) {
                            doc.delete();
                            if (isWrapper) {
                                return 2;
                            }

                            return 3;
                        }
                    }
                } else if (isWrapper || eError == 11) {
                    if (RMSManager.getRMSType(doc) != -1) {
                        doc.delete();
                        if (isWrapper) {
                            return 2;
                        } else {
                            return 3;
                        }
                    }
                }

                doc.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return 0;
        }
    }
}
