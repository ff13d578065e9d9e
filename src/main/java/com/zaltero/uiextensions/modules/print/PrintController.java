package com.zaltero.uiextensions.modules.print;

import android.content.Context;
import android.print.PrintDocumentAdapter;

/** Starts print jobs through the system's print manager. */
public class PrintController {
    /** Gathers the file, adapter and page count of a job, then hands it to a {@link PrintTask}. */
    public static class PrintJobBuilder {
        private final PrintTask.PrintTaskBuilder mBuilder;
        private int mPageCount = -1;

        public PrintJobBuilder(Context context, String filePath) {
            mBuilder = new PrintTask.PrintTaskBuilder(context);
            mBuilder.filePath = filePath;
        }

        public PrintJobBuilder setAdapter(PrintDocumentAdapter adapter) {
            mBuilder.adapter = adapter;
            return this;
        }

        public PrintJobBuilder setPageCount(int pageCount) {
            mPageCount = pageCount;
            return this;
        }

        public PrintJobBuilder setJobName(String jobName) {
            mBuilder.jobName = jobName;
            return this;
        }

        /** A job with an adapter prints through it; one without prints the file. */
        public void print() {
            PrintTask task = new PrintTask(mBuilder.context);
            mBuilder.applyTo(task);
            if (mBuilder.adapter != null) task.setSourceType(0);
            task.setPageCount(mPageCount);
            task.print();
        }
    }
}
