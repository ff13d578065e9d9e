/*
 * Runs one command named by val$funName, with JSON text in val$params, and replies through
 * val$callback with a JSON string in the event's mNM. A switch picks the work: reading document
 * info, page text and the stored selection, adding a note, loading attachments, showing dialogs,
 * opening files, or driving the translation state kept on aiModule. When the answer comes from
 * another callback (annotation add, dialog, login, attachment loading or a UI-thread runnable),
 * that callback fills the reply and releases a one-count latch while run waits on it. After the
 * switch the callback is called once with the reply; unknown names and thrown exceptions give ret
 * 999.
 */
package com.fx.module.ai;

import android.graphics.RectF;
import android.view.View;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.DateTime;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.uiextensions.DocumentManager;
import com.zaltero.uiextensions.annots.note.NoteAnnotContent;
import com.zaltero.uiextensions.modules.panel.bean.FileBean;
import com.zaltero.uiextensions.utils.Event;
import com.fx.app.AppManager;
import com.fx.app.old.DM_Event;
import com.fx.app.statistic.StatisticFacade;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.iab.PurchaseCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.ai.attachment.AttachmentLoader;
import com.fx.module.ocr.OcrModule;
import com.fx.util.log.AndroidLogger;
import com.fx.util.nativ.FmNativeUtil;
import com.fx.util.res.FmResource;
import com.google.gson.JsonParser;
import app.startup.ModuleRegistry;
import com.fx.app.toast.ToastUtil;
import app.display.DeviceUtil;
import app.document.FileUtils2;
import app.share2.ContentTypes;
import app.util.AppCommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

    /**
     * Captures one command and its reply callback at construction; nested runnables and listeners
     * receive this task to reach aiModule.
     */
    class DispatchTask implements Runnable {
        /**
         * Shared state that cases read and write across separate commands, for example
         * maxContentLength set by getDocInfo and quoted by onPasteExceedLimitConfirm, or
         * translateState created by translateDoc and advanced by the later translation commands.
         */
        final AiModule aiModule;
        /**
         * Gets the single reply at the end of run; success is always passed as true, and the real
         * outcome is in the JSON's ret.
         */
        final DM_Event.Callback val$callback;
        final String val$funName;
        /**
         * Only logged; the dispatch goes by val$funName alone.
         */
        final String val$moduleName;
        /**
         * Its shape depends on the function: most cases parse it as a JSON object,
         * getAttachmentsDocInfoFromChatWithDoc as an array of paths, and usageUsedUpMessage as a
         * bare JSON string.
         */
        final String val$params;

        DispatchTask(final AiModule aiModule, final String val$moduleName, final String val$funName, final String val$params, final DM_Event.Callback val$callback) {
            this.aiModule = aiModule;
            this.val$moduleName = val$moduleName;
            this.val$funName = val$funName;
            this.val$params = val$params;
            this.val$callback = val$callback;
        }

        @Override
        public void run() {
            // jsonObject is the reply body with ret and data; jsonData is the data object that
            // most cases fill before attaching it.
            final DM_Event dmEvent = new DM_Event();
            final JSONObject jsonObject = new JSONObject();
            final JSONObject jsonData = new JSONObject();
            // Released by the asynchronous callbacks once they have filled in the response
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            final OcrModule ocrModule = (OcrModule) AppManager.getInstance().findModule("ocr");

            AndroidLogger.debug("jdoe", String.format("*** module : %s, fun : %s", val$moduleName, val$funName));
            try {
                // Cases that put nothing leave the reply as "{}" with no ret. These are
                // usageUsedUpMessage, copyText, clickDocumentQAReference, openFilePath,
                // viewTranslation and the translation control cases.
                switch (val$funName) {
                    case "usageUsedUpMessage": {
                        // The parameter is a JSON string literal; getAsString unwraps it before it
                        // is shown as a toast.
                        ToastUtil.showToast(JsonParser.parseString(val$params).getAsString());
                        break;
                    }
                    case "getUser": {
                        // The reply carries the account's access token, taken from
                        // waitForAccessToken, together with the device uuid.
                        jsonData.put("token", AppZalteroAccount.fromModuleManager().waitForAccessToken());
                        jsonData.put("uuid", DeviceUtil.getUuid());

                        jsonObject.put("data", jsonData);
                        jsonObject.put("ret", 0);
                        break;
                    }
                    case "getDocInfo": {
                        JSONObject reqJson = new JSONObject(val$params);
                        // The limit is stored for the later paste warning; a missing textLimit
                        // makes getInt throw, and the reply becomes ret 999.
                        aiModule.maxContentLength = reqJson.getInt("textLimit");

                        jsonData.put("fileName", FileUtils2.getFileName(AppManager.getInstance().getReadManager().getDocumentHolder().getFilePath()));
                        jsonData.put("id", aiModule.docId);
                        jsonData.put("pageCount", AppManager.getInstance().getReadManager().getDocumentHolder().getDoc().getPageCount());
                        DocumentManager documentManager = AppManager.getInstance().getReadManager().getUiExtensionsManager().getDocumentManager();
                        final JSONObject jsonPermission = new JSONObject();
                        // The permission block combines the holder's raw permission status with
                        // the document manager's copy and annotate checks.
                        jsonPermission.put("permissionStatus", AppManager.getInstance().getReadManager().getDocumentHolder().getUserPermission());
                        jsonPermission.put("copy", documentManager.canCopy());
                        jsonPermission.put("modify", documentManager.canAddAnnot());

                        jsonData.put("permission", jsonPermission);
                        jsonObject.put("data", jsonData);
                        jsonObject.put("ret", 0);
                        break;
                    }
                    case "getDocText": {
                        JSONObject reqText = new JSONObject(val$params);
                        int startPage = reqText.getInt("startPage");
                        int endPage = reqText.getInt("endPage");

                        StringBuilder sbContent = new StringBuilder();
                        JSONArray jsonRanges = new JSONArray();
                        // The range from startPage to endPage is inclusive, and the loop stops on
                        // reaching the page count, so an endPage past the last page is cut short.
                        for (int i = startPage; i <= endPage; i++) {
                            if (i == AppManager.getInstance().getReadManager().getDocumentHolder().getDoc().getPageCount()) {
                                break;
                            }
                            int startIndex = sbContent.length();
                            String str = AppManager.getInstance().getReadManager().getDocumentHolder().getDoc().getPageText(i);
                            // Pages with empty text add no range, so offsets can have fewer
                            // entries than the pages asked for.
                            if (!AppCommonUtil.isEmpty(str)) {
                                sbContent.append(str);
                                JSONArray jsonRange = new JSONArray();
                                jsonRange.put(startIndex);
                                // Each range holds the inclusive first and last character index in
                                // content; for example, page texts "abc" then "de" give content
                                // "abcde" and offsets [[0,2],[3,4]].
                                jsonRange.put(sbContent.length() - 1);
                                jsonRanges.put(jsonRange);
                            }
                        }
                        jsonData.put("content", sbContent.toString());
                        jsonData.put("offsets", jsonRanges);
                        jsonObject.put("data", jsonData);
                        jsonObject.put("ret", 0);
                        break;
                    }
                    case "getSelectText": {
                        // With no stored selection, the reply is ret 0 with no data at all.
                        if (aiModule.callAiContents == null) {
                            jsonObject.put("ret", 0);
                            break;
                        }
                        jsonData.put("contents", aiModule.callAiContents.getString("contents"));
                        jsonData.put("originData", aiModule.callAiOriginData);
                        jsonObject.put("ret", 0);
                        jsonObject.put("data", jsonData);

                        break;
                    }
                    case "addToNote": {
                        JSONObject reqNote = new JSONObject(val$params);
                        final String noteContent = reqNote.getString("contents");
                        String textId = "";
                        // Without originData, textId stays empty and the lookup below decides the
                        // page on its own.
                        if (reqNote.has("originData")) {
                            JSONObject originData = reqNote.getJSONObject("originData");
                            textId = originData.getString("textId");
                        }
                        final AiModule.SelectionInfo textInfo = aiModule.selections.get(textId);
                        final PDFPage page;
                        // If no stored selection matches textId, the note goes on the page
                        // currently shown; otherwise it goes on the page found by the selection's
                        // object number.
                        if (textInfo == null) {
                            page = AppManager.getInstance().getReadManager().getDocumentHolder().getDoc().getPage(AppManager.getInstance().getReadManager().getDocumentHolder().getCurrentPage());
                        } else {
                            page = AiModule.findPageByObjNum(textInfo.objNum);
                        }
                        if (page != null) {
                            NoteAnnotContent noteContent2 = new NoteAnnotContent() {
                                @Override
                                public int getType() {
                                    return 1;
                                }

                                @Override
                                public String getNM() {
                                    return UUID.randomUUID().toString();
                                }

                                @Override
                                public String getIcon() {
                                    return "Comment";
                                }

                                @Override
                                public String getParentNM() {
                                    return null;
                                }

                                @Override
                                public String getAuthor() {
                                    return AppManager.getInstance().getReadManager().getUiExtensionsManager().getAnnotAuthor();
                                }

                                @Override
                                public DateTime getModifiedDate() {
                                    return new DateTime();
                                }

                                @Override
                                public String getFromType() {
                                    return "";
                                }

                                @Override
                                public int getPageIndex() {
                                    // If the index cannot be read, the error is logged and page 0
                                    // is reported.
                                    try {
                                        return page.getIndex();
                                    } catch (PDFException e) {
                                        e.printStackTrace();
                                    }
                                    return 0;
                                }

                                @Override
                                public RectF getBBox() {
                                    // The note box is 20 units square, with y growing upward as in
                                    // PDF page space. With a selection at left 100, top 500, the
                                    // box is (100, 520, 120, 500), sitting just above the
                                    // selection. Without a selection it sits in the page's
                                    // top-left corner.
                                    final RectF rectF = new RectF();
                                    if (textInfo != null) {
                                        rectF.set(textInfo.rect.left, textInfo.rect.top + 20, textInfo.rect.left + 20, textInfo.rect.top);
                                    } else {
                                        try {
                                            rectF.set(0, page.getHeight(), 20, page.getHeight() - 20);
                                        } catch (PDFException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    return rectF;
                                }

                                @Override
                                public String getContents() {
                                    return noteContent;
                                }

                                @Override
                                public String getSubject() {
                                    return "Note";
                                }

                                @Override
                                public int getColor() {
                                    return 0xfe0000;
                                }

                                @Override
                                public String getIntent() {
                                    return null;
                                }

                                @Override
                                public int getFillColor() {
                                    return 0;
                                }

                                @Override
                                public int getOpacity() {
                                    return 255;
                                }

                                @Override
                                public float getLineWidth() {
                                    return 0;
                                }
                            };
                            // The annotation callback fills these and then releases the latch; run
                            // blocks further down until that happens.
                            final JSONObject finalJsonData = jsonData;
                            final JSONObject finalJsonObject = jsonObject;
                            final CountDownLatch finalCountDownLatch = countDownLatch;
                            AppManager.getInstance().getReadManager().getUiExtensionsManager().getDocumentManager().addAnnot(page, noteContent2, true, new Event.Callback() {
                                @Override
                                public void result(final Event event, final boolean success) {
                                    try {
                                        if (success) {
                                            // The reply gives the zero-based page index, while the
                                            // toast shows it one-based, so page index 2 shows as
                                            // 3.
                                            finalJsonData.put("pageIndex", page.getIndex());
                                            finalJsonObject.put("data", finalJsonData);
                                            finalJsonObject.put("ret", 0);
                                            ToastUtil.showToast(String.format(Locale.ROOT, FmResource.getString(R.string.ai_add_note_success), page.getIndex() + 1));
                                        } else {
                                            ToastUtil.showToast(R.string.ai_add_note_failed);
                                            // On failure the reply is ret 999 with no data; the
                                            // latch is still released below, even if a put throws.
                                            finalJsonObject.put("ret", 999);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    finalCountDownLatch.countDown();
                                }
                            });
                            // The wait happens only when a page was found; a null page breaks at
                            // once, and the reply is "{}".
                            countDownLatch.await();
                        }
                        break;
                    }
                    case "getDocInfoFromChatWithDoc": {
                        PDFDoc doc = AppManager.getInstance().getReadManager().getDocumentHolder().getDoc();
                        int pageCount = AppManager.getInstance().getReadManager().getDocumentHolder().getPageCount();
                        JSONArray jsonArray = new JSONArray();
                        // Pages that the native parse rejects are skipped, so an array position
                        // need not equal the page index.
                        for (int i = 0; i < pageCount; i++) {
                            FmParams fmParams = new FmParams();
                            // A return value of 0 means fmParams value 1 holds that page's parsed
                            // result as JSON array text.
                            if (0 == FmNativeUtil.getParsedPage(doc, i, fmParams)) {
                                JSONArray childArray = new JSONArray((String) fmParams.getValue(1));
                                jsonArray.put(childArray);
                            }
                        }
                        jsonObject.put("ret", 0);
                        jsonObject.put("data", jsonArray);
                        break;
                    }
                    case "clickDocumentQAReference": {
                        JSONObject jsonDocQAReference = new JSONObject(val$params);
                        String docId = jsonDocQAReference.getJSONObject("docInfo").getString("id");
                        // A reference to the open document keeps its source rects for
                        // highlighting, jumps to the page and adds the cancel toolbar on the UI
                        // thread. A reference to another document opens that file instead.
                        if (docId.equals(aiModule.docId)) {
                            aiModule.highlightRects = jsonDocQAReference.getJSONArray("source");
                            AppManager.getInstance().getMainHandler().runOnUiThread(new GotoPageRunnable(this));
                            // The overlay is inflated once and reused by later references.
                            if (aiModule.overlayView == null) {
                                aiModule.overlayView = View.inflate(AppManager.getInstance().getContext(), R.layout.ai_cancel_selected_btn, null);
                                aiModule.overlayView.setOnClickListener(new ClickRefreshListener(this));
                            }
                            AppManager.getInstance().getMainHandler().runOnUiThread(new AddToolbarRunnable(this));
                        } else {
                            AppManager.getInstance().getMainHandler().runOnUiThread(new ShowFileRunnable(this, docId));
                        }
                        break;
                    }
                    case "copyText": {
                        ToastUtil.showToast(R.string.nui_share_copy_link_successful);
                        break;
                    }
                    case "onPasteExceedLimitConfirm": {
                        // The limit stored by getDocInfo is turned into a string and quoted in the
                        // warning; before any getDocInfo, the field's initial value is quoted.
                        String content = String.format(Locale.ROOT, FmResource.getString(R.string.ai_excess_chars), aiModule.maxContentLength + "");
                        aiModule.showErrorDialog(FmResource.getString(R.string.nui_warning), content, new DM_Event.Callback() {
                            @Override
                            public void onEvent(DM_Event event, boolean result, int nModuleValue) {
                                try {
                                    jsonObject.put("ret", 0);
                                    // The data is the dialog's boolean answer; the latch is
                                    // released even if these puts throw, so run never stays
                                    // blocked here.
                                    jsonObject.put("data", result);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                countDownLatch.countDown();
                            }
                        });
                        countDownLatch.await();
                        break;
                    }
                    case "isDocNeedOcr": {
                        jsonObject.put("ret", 0);
                        // The data is a boolean taken from the ocr module's isDocUnrecognized.
                        jsonObject.put("data", ocrModule.isDocUnrecognized());
                        break;
                    }
                    case "triggerOcr": {
                        // The listener holds the reply objects and the latch; run waits until the
                        // listener releases the latch.
                        AppZalteroAccount.fromModuleManager().requireLoginForSubscribe(new OcrPermissionListener(this, jsonObject, jsonData, countDownLatch));
                        countDownLatch.await();
                        break;
                    }
                    case "userPlanUpgrade": {
                        // The reply's data is the purchase outcome passed to onPurchased.
                        AppZalteroAccount.fromModuleManager().requireLogin(new PurchaseCallback() {
                            @Override
                            public void onPurchased(boolean result) {
                                try {
                                    jsonObject.put("ret", 0);
                                    jsonObject.put("data", result);
                                    // The latch is released only after both puts succeed.
                                    countDownLatch.countDown();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        countDownLatch.await();
                        break;
                    }
                    case "getAttachmentsInfo": {
                        // recentFiles is emptied first, so the list is rebuilt only from this
                        // load.
                        aiModule.recentFiles.clear();
                        final JSONArray jsonArray = new JSONArray();
                        final AttachmentLoader attachmentLoader = new AttachmentLoader(AppManager.getInstance().getContext(), AppManager.getInstance().getReadManager().getDocumentHolder());
                        attachmentLoader.refreshNameTree(true);
                        // FileListCallback fills jsonArray and the reply, then releases the latch
                        // that run waits on below.
                        attachmentLoader.loadFiles(new FileListCallback(this, countDownLatch, attachmentLoader, jsonArray, jsonObject));
                        countDownLatch.await();
                        break;
                    }
                    case "getAttachmentsDocInfoFromChatWithDoc": {
                        JSONArray recentFileList = new JSONArray(val$params);
                        final JSONArray resultJson = new JSONArray();
                        final AttachmentLoader loader = new AttachmentLoader(AppManager.getInstance().getContext(), AppManager.getInstance().getReadManager().getDocumentHolder());
                        loader.refreshNameTree(true);
                        // If the list is empty, the reply is completed and the latch released
                        // before the loop, so the await further down returns at once.
                        int size = recentFileList.length();
                        if (size == 0) {
                            // No callback will arrive, so answer right away
                            jsonObject.put("ret", 0);
                            jsonObject.put("data", resultJson);
                            countDownLatch.countDown();
                        }
                        for (int i = 0; i < size; i++) {
                            String path = recentFileList.getString(i);
                            final FileBean fileBean = aiModule.findFileBean(path);
                            // Each export reports its loop index as id. The reply is completed
                            // when the callback for the last index arrives, and results are
                            // appended in the order the callbacks arrive.
                            ResultCallback<JSONArray, Integer, Void> callback = new ResultCallback<JSONArray, Integer, Void>() {
                                @Override
                                public void onResult(boolean success, JSONArray data, Integer id, Void nameTree) {
                                    try {
                                        resultJson.put(data);
                                        if (id == recentFileList.length() - 1) {
                                            jsonObject.put("ret", 0);
                                            jsonObject.put("data", resultJson);
                                            countDownLatch.countDown();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            // The index i is passed so that the callback can tell which path it
                            // answers.
                            loader.exportEmbeddedJson(i, fileBean, callback);
                        }
                        countDownLatch.await();
                        break;
                    }
                    case "getCmdConfig": {
                        // The config reply is fixed: version "v3" and an application name string.
                        jsonData.put("version", "v3");
                        jsonData.put("application", "Example PDF Editor for Mobile");
                        jsonObject.put("ret", 0);
                        jsonObject.put("data", jsonData);
                        break;
                    }
                    case "getCmdCheckTip": {
                        JSONObject reqCheckTip = new JSONObject(val$params);
                        // The tip text comes from buildConfirmMessage applied to the whole request
                        // object.
                        jsonData.put("tip", aiModule.buildConfirmMessage(reqCheckTip));
                        jsonObject.put("ret", 0);
                        jsonObject.put("data", jsonData);
                        break;
                    }
                    case "executeCmd": {
                        StatisticFacade.logButtonClick("Ai_text2cmd");
                        JSONObject reqCommands = new JSONObject(val$params);
                        // The command list is stored on aiModule for ResultRunnable, which runs on
                        // the UI thread, fills the reply and releases the latch.
                        aiModule.commands = reqCommands.getJSONArray("list");
                        AppManager.getInstance().getMainHandler().runOnUiThread(new ResultRunnable(this, jsonData, jsonObject, countDownLatch));
                        countDownLatch.await();
                        break;
                    }
                    case "openFilePath": {
                        JSONObject reqFile = new JSONObject(val$params);
                        final String filePath = reqFile.getString("filepath");
                        // The local class captures filePath. Names that ModuleRegistry counts as
                        // convertible open in the reader; any other file is handed to
                        // ContentTypes.openFile.
                        class OpenFileRunnable implements Runnable {
                            @Override
                            public void run() {
                                String name = FileUtils2.getFileName(filePath);
                                if (ModuleRegistry.isConvertibleFile(name)) {
                                    AppManager.getInstance().getReadManager().openDocument(filePath);
                                } else {
                                    ContentTypes.openFile(AppManager.getInstance().getActivity(), filePath);
                                }
                            }
                        }
                        AppManager.getInstance().getMainHandler().runOnUiThread(new OpenFileRunnable());
                        break;
                    }
                    case "translateDoc": {
                        JSONObject reqTranslate = new JSONObject(val$params);
                        int retCode = 0;
                        // When the document has no text, code 1001 is reported and no translation
                        // setup happens.
                        if (AiModule.isDocTextEmpty()) {
                            retCode = 1001;
                        }
                        // The cancel state is reset before a new run, so a pause or stop from an
                        // earlier run does not carry over.
                        aiModule.translateCancelState = 0;
                        if (retCode == 0) {
                            aiModule.textExtractor.reset();
                            try {
                                // Each run gets a new TranslateState, and the extractor works on a
                                // translation copy of the document rather than the open one.
                                aiModule.translateState = aiModule.new TranslateState();
                                aiModule.textExtractor.setDoc(aiModule.createTranslateCopy());
                                aiModule.translateState.lang = reqTranslate.getString("lang");
                                int[] pageIndexes = aiModule.parsePageIndexes(reqTranslate.getString("pageRange"));
                                aiModule.translateState.pageIndexes = new int[pageIndexes.length];
                                for (int i = 0; i < pageIndexes.length; i++) {
                                    // pageIndexes holds the object numbers of the chosen pages in
                                    // the copy, not their indexes; parsePageIndexes turns the
                                    // pageRange text into page indexes first.
                                    aiModule.translateState.pageIndexes[i] = aiModule.textExtractor.getDoc().getPage(pageIndexes[i]).getDict().getObjNum();
                                }
                                // The translation itself proceeds later in TranslateTask on the UI
                                // thread; this reply returns now with only the start code.
                                AppManager.getInstance().getMainHandler().runOnUiThread(aiModule.new TranslateTask());
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any setup failure reports code 1100; in every case ret stays 0
                                // and the outcome is in data.code.
                                retCode = 1100;
                            }
                        }
                        jsonData.put("code", retCode);
                        jsonObject.put("ret", 0);
                        jsonObject.put("data", jsonData);
                        break;
                    }
                    case "translateBatchCallback": {
                        JSONObject reqBatch = new JSONObject(val$params);
                        // Every batch report counts toward doneCount, whether it succeeded or
                        // failed.
                        ++aiModule.translateState.doneCount;
                        // extra names the text unit this batch belongs to. On code 0 its strings
                        // replace that unit's text in order and the document is marked modified;
                        // on any other code extra is recorded in errorPages. Both paths then move
                        // on with finishTranslatePage.
                        int extra = reqBatch.getInt("extra");
                        int code = reqBatch.getInt("code");
                        if (code == 0) {
                            JSONArray textArray = reqBatch.getJSONArray("response");
                            AndroidLogger.debug("jdoe", "@ " + reqBatch.getInt("extra") + ", translate return: " + textArray.toString());
                            List<String> textList = new ArrayList<>();
                            for (int i = 0; i < textArray.length(); ++i) {
                                String str = textArray.getString(i);
                                textList.add(str);
                            }
                            aiModule.textExtractor.replaceText(extra, textList);
                            AppManager.getInstance().getReadManager().getUiExtensionsManager().getDocumentManager().setDocModified(true);
                            aiModule.finishTranslatePage();
                        } else {
                            aiModule.translateState.errorPages.add(extra);
                            aiModule.finishTranslatePage();
                        }
                        break;
                    }
                    case "cancelTranslate": {
                        JSONObject reqCancelTranslate = new JSONObject(val$params);
                        boolean isContinue = reqCancelTranslate.getBoolean("isPause");
                        // isPause true gives state 1 and false gives 2; continueTranslate sets it
                        // back to 0 and resumes.
                        aiModule.translateCancelState = isContinue ? 1 : 2;
                        break;
                    }
                    case "viewTranslation": {
                        AppManager.getInstance().getMainHandler().runOnUiThread(new ViewTranslationRunnable(this));
                        break;
                    }
                    case "continueTranslate": {
                        aiModule.translateCancelState = 0;
                        aiModule.finishTranslatePage();
                        break;
                    }
                    case "retryErrorPage": {
                        // Counts the batches that already succeeded: with doneCount 10 and 3 error
                        // pages, skippedCount becomes 7, and only those 3 entries are retried,
                        // starting again from index 0.
                        aiModule.translateState.skippedCount = aiModule.translateState.doneCount - aiModule.translateState.errorPages.size();
                        aiModule.translateState.doneCount = 0;

                        aiModule.translateState.status = 1;
                        aiModule.translateState.currentIndex = 0;

                        aiModule.textExtractor.reset();
                        // pageIndexes is rebuilt from the extra values of the failed batches,
                        // because translateBatchCallback records those values in errorPages.
                        aiModule.translateState.pageIndexes = new int[aiModule.translateState.errorPages.size()];

                        for (int i = 0; i < aiModule.translateState.errorPages.size(); ++i) {
                            aiModule.translateState.pageIndexes[i] = aiModule.translateState.errorPages.get(i);
                        }

                        // errorPages is cleared before the retry starts, so it collects only the
                        // failures of the retry.
                        aiModule.translateState.errorPages.clear();
                        aiModule.finishTranslatePage();
                        break;
                    }
                    default:
                        // An unknown function name gets ret 999 with no data.
                        jsonObject.put("ret", 999);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // Any exception, including a JSON error in val$params, sets ret 999; data put
                    // before the failure stays in the reply.
                    jsonObject.put("ret", 999);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            // The reply travels as JSON text in mNM; callers read ret from it, because the success
            // flag is always true.
            dmEvent.mNM = jsonObject.toString();
            val$callback.onEvent(dmEvent, true, 0);

        }
    }
