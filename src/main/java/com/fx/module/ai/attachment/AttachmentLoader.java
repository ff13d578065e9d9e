/*
 * Collects a document's file attachments into FileBean lists and extracts content from attached
 * PDFs. loadFiles clears the shared lists and queues a name-tree scan on the view control. It then
 * chains one annotation scan per page, each task scheduling the next from its result callback
 * until the last page reports the accumulated list. Name-tree entries are tagged with flag 0 and
 * annotation attachments with flag 2; exportEmbeddedJson and checkEmbeddedPdfText use that flag to
 * find the FileSpec again, save it into the cache directory and open the copy as a PDF.
 * refreshNameTree must have opened the name tree before name-tree entries can be listed or
 * resolved.
 */
package com.fx.module.ai.attachment;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.Task;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.pdf.FileSpec;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.FileAttachment;
import com.zaltero.sdk.pdf.objects.PDFNameTree;
import com.zaltero.sdk.pdf.objects.PDFObject;
import com.zaltero.uiextensions.DocumentManager;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.annots.fileattachment.FileAttachmentUtil;
import com.zaltero.uiextensions.annots.multiselect.AnnotGroupManager;
import com.zaltero.uiextensions.modules.panel.bean.FileBean;
import com.zaltero.uiextensions.utils.AnnotPermissionUtil;
import com.zaltero.uiextensions.utils.AppAnnotUtil;
import com.zaltero.uiextensions.utils.AppDmUtil;
import com.zaltero.uiextensions.utils.AppFileUtil;
import com.zaltero.uiextensions.utils.Event;
import com.zaltero.uiextensions.utils.IResult;
import com.fx.app.old.DM_Event;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.module.ai.AiModule;
import com.fx.util.nativ.FmNativeUtil;
import app.document.StoragePaths;
import app.util.AppCommonUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AttachmentLoader {
    private final UIExtensionsManager uiExtensionsManager;
    private final PDFViewCtrl pdfViewCtrl;
    /**
     * Accumulates name-tree beans first, then each page's annotation beans in page order.
     * loadFiles hands this very instance to its callback, so clearFiles empties the list the
     * caller received.
     */
    private final List<FileBean> allFiles;
    private final List<FileBean> nameTreeFiles;
    /**
     * Per-page annotation beans keyed by page index; keys arrive in increasing order from the
     * chained page tasks, which suits SparseArray.append.
     */
    private final SparseArray<List<FileBean>> fileCache;
    /**
     * Stays null when the catalog has no Names entry or opening fails; name-tree listing and flag
     * 0 lookups then report failure.
     */
    private PDFNameTree nameTree;
    private AnnotAttachmentTask annotTask;
    private NameTreeAttachmentTask nameTreeTask;
    /**
     * Read when results arrive, so results go to the callback stored by the most recent loadFiles
     * call.
     */
    private ResultCallback<List<FileBean>, Void, Void> callback;
    /**
     * Index of the page whose annotation task reported last, whether it succeeded or not.
     */
    private int currentPage;

    public AttachmentLoader(Context context, PDFViewCtrl pdfViewCtrl) {
        this.fileCache = new SparseArray<>();
        this.allFiles = new ArrayList();
        this.nameTreeFiles = new ArrayList();
        this.pdfViewCtrl = pdfViewCtrl;
        // The view's extensions manager must be a UIExtensionsManager, otherwise the cast throws.
        this.uiExtensionsManager = (UIExtensionsManager) pdfViewCtrl.getUIExtensionsManager();
    }

    private void cancelNameTreeTask() {
        // running is true only between the start of execute and the result callback, so a task
        // still queued or already finished is left alone and keeps its reference.
        if (nameTreeTask != null && nameTreeTask.isRunning()) {
            pdfViewCtrl.removeTask(nameTreeTask);
            nameTreeTask = null;
        }
    }

    private void cancelAnnotTask() {
        // Same rule as cancelNameTreeTask: only a task that has begun executing is removed.
        if (annotTask != null && annotTask.isRunning()) {
            pdfViewCtrl.removeTask(annotTask);
            annotTask = null;
        }
    }

    private void openNameTree() {
        try {
            // 3: embedded files name tree
            nameTree = new PDFNameTree(pdfViewCtrl.getDoc(), 3);
        } catch (PDFException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the name onto the cache directory and returns null when the canonical form falls
     * outside it. For example, a name of ../a.pdf resolves to the cache's parent, fails the prefix
     * test and yields null. The prefix gets a trailing separator so that a sibling directory whose
     * name merely starts with the cache's name does not pass.
     */
    private static String resolveCachePath(String name) throws IOException {
        String base = StoragePaths.getCachePath() + File.separator;
        String basePath = new File(base).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        String path = base + name;
        if (!new File(path).getCanonicalPath().startsWith(prefix)) {
            return null;
        }
        return path;
    }

    private String formatModifiedDate(FileSpec spec) {
        // Placeholder kept when the spec's modified date cannot be read.
        String date = "00 00, 0000";
        try {
            date = AppDmUtil.formatDocumentDate("MMM dd, yyyy", spec.getModifiedDateTime());
        } catch (PDFException e) {
        }
        return date;
    }

    private boolean hasNameTree() {
        // Any catalog with a Names key counts, whatever trees it holds; no document or a read
        // error gives false.
        if (pdfViewCtrl.getDoc() != null) {
            try {
                return pdfViewCtrl.getDoc().getCatalog().hasKey("Names");
            } catch (PDFException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Handles one page per task: each result appends that page's beans and queues the next page,
     * so pages are scanned strictly one after another. The last page (index totalPages - 1)
     * reports allFiles as success. A failed page stops the chain and reports failure with no list.
     */
    private void loadAnnotFiles(int pageIndex, final int totalPages) {
        annotTask = new AnnotAttachmentTask(pdfViewCtrl, pageIndex, new IResult<Void, Integer, List<FileBean>>() {
            @Override
            public void onResult(boolean success, Void value, Integer index, List<FileBean> files) {
                currentPage = index;
                if (success) {
                    allFiles.addAll(files);
                    fileCache.append(index, files);
                    if (index < totalPages - 1) {
                        loadAnnotFiles(index + 1, totalPages);
                    } else {
                        callback.onResult(true, allFiles, null, null);
                    }
                } else {
                    callback.onResult(false, null, null, null);
                }
            }
        });
        pdfViewCtrl.addTask(annotTask);
    }

    void clearFiles() {
        allFiles.clear();
        nameTreeFiles.clear();
        fileCache.clear();
    }

    /**
     * Saves the attachment to the cache and returns, through the callback with requestCode, a
     * JSONArray holding one parsed JSON array per page. Every failure path also passes the same
     * array, possibly partly filled, with success false.
     */
    public void exportEmbeddedJson(final int requestCode, FileBean bean, ResultCallback<JSONArray, Integer, Void> callback) {
        JSONArray text = new JSONArray();
        if (bean == null) {
            callback.onResult(false, text, requestCode, null);
            return;
        }
        try {
            // The cache file is named after the attachment's title, not its name-tree key.
            final String path = resolveCachePath(bean.getTitle());
            if (path == null) {
                callback.onResult(false, text, requestCode, null);
                return;
            }
            FileSpec fileSpec = null;
            // Flag 0 beans are found by their name-tree key and flag 2 beans by page index plus
            // annotation unique ID; any other flag leaves fileSpec null and fails below.
            if (bean.getFlag() == 0) {
                if (nameTree == null) {
                    callback.onResult(false, text, requestCode, null);
                    return;
                } else {
                    fileSpec = new FileSpec(pdfViewCtrl.getDoc(), nameTree.getObj(bean.getName()));
                }
            } else if (bean.getFlag() == 2) {
                int pageIndex = bean.getPageIndex();
                String uniqueID = bean.getUuid();
                Annot annot = uiExtensionsManager.getDocumentManager().getAnnot(pageIndex, uniqueID);
                if (annot == null || annot.isEmpty() || !(annot instanceof FileAttachment)) {
                    callback.onResult(false, text, requestCode, null);
                    return;
                }
                fileSpec = ((FileAttachment) annot).getFileSpec();
            }
            if (fileSpec == null) {
                callback.onResult(false, text, requestCode, null);
                return;
            }
            // Saving reports back through this callback; nothing after this call waits for it.
            FileAttachmentUtil.saveAttachment(pdfViewCtrl, path, fileSpec, new Event.Callback() {
                @Override
                public void result(Event event, boolean suc) {
                    if (suc) {
                        try {
                            PDFDoc doc = new PDFDoc(path);
                            Progressive startLoad = doc.startLoad(null, false, null);
                            int res = Progressive.e_ToBeContinued;
                            // Steps the progressive load until it stops reporting to-be-continued.
                            while (res == Progressive.e_ToBeContinued) {
                                res = startLoad.resume();
                            }
                            JSONArray textPages = text;
                            int pageCount = doc.getPageCount();
                            for (int i = 0; i < pageCount; i++) {
                                FmParams params = new FmParams();
                                int err = FmNativeUtil.getParsedPage(doc, i, params);
                                // Pages whose native parse returns non-zero are skipped, so
                                // positions in the outer array can differ from page indices. With
                                // three pages and page 1 failing, the result holds two entries,
                                // for pages 0 and 2.
                                if (err == 0) {
                                    JSONArray json = new JSONArray((String) params.getValue(1));
                                    textPages.put(json);
                                }
                            }
                            callback.onResult(true, text, requestCode, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onResult(false, text, requestCode, null);
                        }
                    } else {
                        callback.onResult(false, text, requestCode, null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, text, requestCode, null);
        }
    }

    /**
     * Reports through callback, with position as the event argument, whether an attached PDF has
     * any page with non-empty text. recentFile gets its title, position and bean before any check,
     * so it is updated even when the result is false. Its pageCount is set only once the copy
     * loads.
     */
    public void checkEmbeddedPdfText(final int position, FileBean bean, AiModule.RecentFile recentFile, @NonNull final DM_Event.Callback callback) {
        try {
            recentFile.fileName = bean.getTitle();
            recentFile.id = position + "";
            //附件data
            recentFile.fileBean = bean;
            final String path = resolveCachePath(bean.getTitle());
            if (path == null) {
                callback.onEvent(null, false, position);
                return;
            }
            // Takes everything after the last dot, case-insensitively: Report.PDF passes, while a
            // title with no dot yields the whole path and fails.
            String fileTypeName = path.substring(path.lastIndexOf('.') + 1);
            if (!fileTypeName.toLowerCase().equals("pdf")) {
                callback.onEvent(null, false, position);
                return;
            }
            FileSpec fileSpec = null;
            // Same lookup rules as exportEmbeddedJson: tree key for flag 0, page index and unique
            // ID for flag 2.
            if (bean.getFlag() == 0) {
                if (nameTree == null) {
                    callback.onEvent(null, false, position);
                    return;
                } else {
                    fileSpec = new FileSpec(pdfViewCtrl.getDoc(), nameTree.getObj(bean.getName()));
                }
            } else if (bean.getFlag() == 2) {
                int pageIndex = bean.getPageIndex();
                String uniqueID = bean.getUuid();
                Annot annot = uiExtensionsManager.getDocumentManager().getAnnot(pageIndex, uniqueID);
                if (annot == null || annot.isEmpty() || !(annot instanceof FileAttachment)) {
                    callback.onEvent(null, false, position);
                    return;
                }
                fileSpec = ((FileAttachment) annot).getFileSpec();
            }
            if (fileSpec == null) {
                callback.onEvent(null, false, position);
                return;
            }
            FileAttachmentUtil.saveAttachment(pdfViewCtrl, path, fileSpec, new Event.Callback() {
                @Override
                public void result(Event event, boolean suc) {
                    if (suc) {
                        try {
                            PDFDoc doc = new PDFDoc(path);
                            Progressive startLoad = doc.startLoad(null, false, null);
                            int res = Progressive.e_ToBeContinued;
                            while (res == Progressive.e_ToBeContinued) {
                                res = startLoad.resume();
                            }
                            recentFile.pageCount = doc.getPageCount();
                            // Stops at the first page with text and reports true; a PDF whose
                            // pages are all empty reports false.
                            for (int i = 0; i < recentFile.pageCount; ++i) {
                                String text = doc.getPageText(i);
                                if (!AppCommonUtil.isEmpty(text)) {
                                    callback.onEvent(null, true, position);
                                    return;
                                }
                            }
                            callback.onEvent(null, false, position);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onEvent(null, false, position);
                        }
                    } else {
                        callback.onEvent(null, false, position);
                    }
                }
            });
        } catch (Exception e) {
            callback.onEvent(null, false, position);
        }
    }

    /**
     * Clears the tree before reopening, so when the catalog lacks Names the field ends up null
     * rather than keeping an old tree. Without force, an already open tree is kept.
     */
    public void refreshNameTree(boolean force) {
        if (nameTree == null || force) {
            nameTree = null;
            if (hasNameTree()) {
                //打开这个文件的内部树目录
                openNameTree();
            }
        }
    }

    /**
     * The result list is shared state: it is cleared up front, refilled by the tasks, and the
     * callback gets allFiles itself. A missing document reports failure at once with the current
     * list.
     */
    public void loadFiles(ResultCallback<List<FileBean>, Void, Void> callback) {
        this.callback = callback;
        if (pdfViewCtrl.getDoc() == null) {
            callback.onResult(false, allFiles, null, null);
            return;
        }
        clearFiles();
        // 移除任务队列中的任务
        cancelNameTreeTask();
        loadNameTreeFiles(new DM_Event.Callback() {
            @Override
            public void onEvent(DM_Event task, boolean success, int arg) {
                // The name-tree result is ignored here, so the annotation pass runs even when the
                // tree is missing or its scan failed.
                int totalPages = 0;
                try {
                    totalPages = pdfViewCtrl.getPageCount();
                } catch (Exception e) {
                    AttachmentLoader.this.callback.onResult(false, allFiles, null, null);
                    return;
                }
                cancelAnnotTask();
                loadAnnotFiles(0, totalPages);
            }
        });
    }

    /**
     * Wraps the current nameTree in a task. When the task completes, a successful scan's beans go
     * to both nameTreeFiles and allFiles before callback fires with the success flag and argument
     * 0.
     */
    void loadNameTreeFiles(@NonNull final DM_Event.Callback callback) {
        nameTreeTask = new NameTreeAttachmentTask(pdfViewCtrl, nameTree, new IResult<Void, Void, List<FileBean>>() {
            @Override
            public void onResult(boolean success, Void l, Void r, List<FileBean> files) {
                if (success) {
                    nameTreeFiles.addAll(files);
                    allFiles.addAll(files);
                }
                callback.onEvent(null, success, 0);
            }
        });
        pdfViewCtrl.addTask(nameTreeTask);
    }

    /**
     * Scans one page's annotations on the view control's task queue and hands the page index and
     * its beans to the IResult given at construction. succeeded stays false unless the scan
     * reaches its end, so a missing document, an empty page, cancellation or an exception all
     * report failure.
     */
    private class AnnotAttachmentTask extends Task {
        private boolean succeeded;
        private final int pageIndex;
        private final List<FileBean> files;
        private final PDFViewCtrl viewCtrl;
        private boolean running;

        boolean isRunning() {
            return running;
        }

        private AnnotAttachmentTask(PDFViewCtrl viewCtrl, int pageIndex, IResult<Void, Integer, List<FileBean>> callback) {
            super(new CallBack() {
                @Override
                public void result(Task task) {
                    // The task queue passes the finished task back, so its fields are read from
                    // that instance.
                    AnnotAttachmentTask t = (AnnotAttachmentTask) task;
                    t.running = false;
                    callback.onResult(t.succeeded, null, t.pageIndex, t.files);
                }
            });
            this.succeeded = false;
            this.running = false;
            this.viewCtrl = viewCtrl;
            this.pageIndex = pageIndex;
            this.files = new ArrayList();
        }

        @Override
        protected void execute() {
            running = true;
            if (viewCtrl.getDoc() == null) {
                return;
            }
            try {
                PDFPage pdfPage = viewCtrl.getDoc().getPage(pageIndex);
                if (pdfPage.isEmpty()) {
                    succeeded = false;
                    return;
                }
                int annotCount = pdfPage.getAnnotCount();
                List<FileBean> list = new ArrayList();
                for (int i = 0; i < annotCount; i++) {
                    // A cancel check before each annotation ends the scan early with succeeded
                    // still false.
                    if (!isCanceled()) {
                        Annot annot = pdfPage.getAnnot(i);
                        if (annot != null && (annot.getType() == Annot.e_FileAttachment)) {
                            FileSpec fileSpec;
                            FileBean bean;
                            FileAttachment fileAttachment = new FileAttachment(annot);
                            fileSpec = fileAttachment.getFileSpec();
                            if (!fileSpec.isEmpty()) {
                                bean = new FileBean();
                                //文件名称
                                bean.setTitle(fileSpec.getFileName());
                                bean.setName(fileSpec.getFileName());
                                //获取日期并更正
                                bean.setDate(formatModifiedDate(fileSpec));
                                //获取文件的大小
                                bean.setSize(AppFileUtil.formatFileSize(fileSpec.getFileSize()));
                                //标志位
                                bean.setFlag(2);
                                bean.setDesc(fileAttachment.getContent());
                                bean.setUuid(AppAnnotUtil.getAnnotUniqueID(fileAttachment));
                                // The page index comes from the annotation's own page, which the
                                // flag 2 lookups later use.
                                bean.setPageIndex(fileAttachment.getPage().getIndex());

                                // Grouped annotations can be neither deleted nor flattened; others
                                // can be deleted only when neither locked nor read-only.
                                if (AnnotGroupManager.getInstance().isInGroup(pdfViewCtrl, fileAttachment)) {
                                    bean.setCanDelete(false);
                                    bean.setCanFlatten(false);
                                } else {
                                    bean.setCanDelete(!AppAnnotUtil.isLocked(fileAttachment) && !AppAnnotUtil.isReadOnly(fileAttachment));
                                    bean.setCanFlatten(true);
                                }
                                bean.setCanComment(!AppAnnotUtil.isLocked(fileAttachment) && !AppAnnotUtil.isReadOnly(fileAttachment));
                                DocumentManager documentManager = uiExtensionsManager.getDocumentManager();
                                bean.setWithModificationPermission(AnnotPermissionUtil.canModifyAnnot(documentManager, fileAttachment));
                                bean.setWithDeletePermission(AnnotPermissionUtil.canDeleteAnnot(documentManager, annot));
                                list.add(bean);
                            }
                        }
                    } else {
                        return;
                    }
                }
                // The first bean on a page carries the label flag and the page's attachment count:
                // a page with three attachments marks only its first bean, with count 3.
                if (list.size() > 0) {
                    list.get(0).setShowLable(true);
                    list.get(0).setCount(list.size());
                    files.addAll(list);
                }
                succeeded = true;
            } catch (Exception e) {
                succeeded = false;
            }
        }
    }

    /**
     * Lists the entries of the name tree captured at construction, so a later refreshNameTree does
     * not change a task already created. A null tree, cancellation or a PDF error reports failure.
     */
    private class NameTreeAttachmentTask extends Task {
        private boolean succeeded;
        private final List<FileBean> files;
        private final PDFViewCtrl viewCtrl;
        private final PDFNameTree nameTree;
        private boolean running;

        boolean isRunning() {
            return running;
        }

        private NameTreeAttachmentTask(PDFViewCtrl viewCtrl, PDFNameTree nameTree, IResult<Void, Void, List<FileBean>> callback) {
            super(new CallBack() {
                @Override
                public void result(Task task) {
                    NameTreeAttachmentTask t = (NameTreeAttachmentTask) task;
                    t.running = false;
                    callback.onResult(t.succeeded, null, null, t.files);
                }
            });
            this.succeeded = false;
            this.running = false;
            this.viewCtrl = viewCtrl;
            this.nameTree = nameTree;
            this.files = new ArrayList();
        }

        @Override
        protected void execute() {
            running = true;
            FileBean bean;
            if (nameTree == null) {
                succeeded = false;
                return;
            }
            try {
                //获取name tree文件夹中的文件数量
                int count = nameTree.getCount();
                FileSpec fileSpec;
                for (int i = 0; i < count; i++) {
                    if (!isCanceled()) {
                        String name = nameTree.getName(i);
                        PDFObject object = nameTree.getObj(name);
                        bean = new FileBean();
                        //创建一个新文件的结构
                        fileSpec = new FileSpec(viewCtrl.getDoc(), object);
                        if (!fileSpec.isEmpty()) {
                            // name keeps the tree key that flag 0 lookups pass to getObj, while
                            // title holds the file name used for the cache path.
                            bean.setName(name);
                            bean.setTitle(fileSpec.getFileName());
                            bean.setDate(formatModifiedDate(fileSpec));
                            bean.setSize(AppFileUtil.formatFileSize(fileSpec.getFileSize()));
                            bean.setFlag(0);
                            bean.setDesc(fileSpec.getDescription());
                            files.add(bean);
                        }
                    } else {
                        return;
                    }
                }
                // As with page scans, only the first bean carries the label flag and the total
                // count.
                if (files.size() > 0) {
                    files.get(0).setShowLable(true);
                    files.get(0).setCount(files.size());
                }
                succeeded = true;
            } catch (PDFException e) {
                succeeded = false;
            }
        }
    }
}
