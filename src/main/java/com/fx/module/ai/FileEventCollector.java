/*
 * Per-file callback for FileListCallback: each file that checks successfully is added to the
 * module's recent-file list and its JSON appended to the shared result array. The event for the
 * last index writes ret and data and releases the waiting latch.
 */
package com.fx.module.ai;

import com.fx.app.old.DM_Event;

import java.util.List;

class FileEventCollector implements DM_Event.Callback {
    final FileListCallback callback;
    final AiModule.RecentFile recentFile;
    final List fileList;

    FileEventCollector(FileListCallback fileListCallback, AiModule.RecentFile recentFile, List list) {
        this.callback = fileListCallback;
        this.recentFile = recentFile;
        this.fileList = list;
    }

    @Override // com.fx.app.old.DM_Event.Callback
    public void onEvent(DM_Event event, boolean success, int i) {
        // A failed file is skipped but still counts toward completion, since completion keys on
        // the index.
        if (success) {
            callback.owner.aiModule.recentFiles.add(recentFile);
            callback.resultArray.put(recentFile.toJson());
        }
        // The event for the last file completes the result.
        if (i == fileList.size() - 1) {
            // With three files, the event with i == 2 triggers completion whether or not files 0
            // and 1 succeeded.
            try {
                callback.result.put("ret", 0);
                callback.result.put("data", callback.resultArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.latch.countDown();
        }
    }
}
