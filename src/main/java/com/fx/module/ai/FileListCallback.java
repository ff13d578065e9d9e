/*
 * Takes a file list and creates a RecentFile for each entry. Each entry goes to
 * AttachmentLoader.checkEmbeddedPdfText with a FileEventCollector, which fills the shared result
 * JSON. The latch is counted down here on failure or an empty list, and otherwise by the collector
 * when the last index reports.
 */
package com.fx.module.ai;

import com.zaltero.uiextensions.modules.panel.bean.FileBean;
import com.fx.data.ResultCallback;
import com.fx.module.ai.attachment.AttachmentLoader;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

class FileListCallback implements ResultCallback<List<FileBean>, Void, Void> {
    final DispatchTask owner;
    final CountDownLatch latch;
    final AttachmentLoader attachmentLoader;
    final JSONArray resultArray;
    final JSONObject result;

    FileListCallback(DispatchTask owner, CountDownLatch countDownLatch, AttachmentLoader attachmentLoader, JSONArray resultArray, JSONObject result) {
        this.owner = owner;
        this.latch = countDownLatch;
        this.attachmentLoader = attachmentLoader;
        this.resultArray = resultArray;
        this.result = result;
    }

    @Override // com.fx.data.ResultCallback
    public void onResult(boolean success, List<FileBean> list, Void unusedFirst, Void unusedSecond) {
        // On failure or an empty list, result gets no ret or data; the latch is still released so
        // the waiter does not block.
        if (!success) {
            latch.countDown();
            return;
        }
        if (list.size() == 0) {
            latch.countDown();
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // RecentFile is an inner class of AiModule, so it is created through the owner's
            // module instance; i is passed along so the collector can spot the last file.
            AiModule.RecentFile recentFile = owner.aiModule.new RecentFile();
            attachmentLoader.checkEmbeddedPdfText(i, list.get(i), recentFile, new FileEventCollector(this, recentFile, list));
        }
    }
}
