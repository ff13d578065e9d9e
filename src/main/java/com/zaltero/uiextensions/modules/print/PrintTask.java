/*
 * Holds the settings of one print job and submits it to the Android print service. A job's source
 * type picks where the document comes from: an adapter supplied by the caller, an input stream, or
 * a file path. PrintTaskBuilder copies only the values it has set onto a task, and setting a path
 * or a stream also sets the source type. print() checks the OS level, that the chosen source is
 * present and, for files, a .pdf or .cpdf extension. It then submits the job on US Letter paper,
 * falling back to PrintDocumentAdapterForView when no adapter was set.
 */
package com.zaltero.uiextensions.modules.print;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaltero.uiextensions.R;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;

/**
 * print() still checks the SDK level at runtime and shows a toast instead of calling PrintManager
 * on older systems.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
class PrintTask {
    private Context context;

    // 0: printed through an adapter, 2: from an input stream, 4: from a file
    private int sourceType = 0;
    /**
     * Stays -1 until setPageCount is called; within this class only its getter reads it.
     */
    private int pageCount = -1;
    private String title;
    private String filePath;
    private PrintDocumentAdapter adapter;

    private InputStream inputStream;
    private String jobName;

    public PrintTask(Context context) {
        this.context = context;
    }

    /**
     * Returns false when the chosen source is missing: type 0 with no adapter, type 4 with no file
     * at the path, or type 2 with no stream. Any other type value passes.
     */
    private boolean isPrintable() {
        if (sourceType == 0 && getAdapter() == null)
            return false;

        if (sourceType == 4) {
            File file = new File(getFilePath());
            if (!file.exists())
                return false;
        }

        if (sourceType == 2 && getInputStream() == null) {
            return false;
        }

        return true;
    }

    /**
     * @return The print job's name.
     */
    public String getJobName() {
        return jobName;
    }

    /***
     * @return the InputStream of the document to be printed.
     */
    public InputStream getInputStream() {
        return inputStream;
    }

    /***
     * @return the target file's path to be printed.
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * @return The PrintDocumentAdapter used by this print task.
     */
    public PrintDocumentAdapter getAdapter() {
        return adapter;
    }

    /**
     * @return The title of the document associated with this print task
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return The count of the pages in this document
     */
    public int getPageCount() {
        return pageCount;
    }

    /**
     * @return The type of the document source to be printed.
     */
    public int getSourceType() {
        return sourceType;
    }


    public void print() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Toast.makeText(context, context.getApplicationContext().getString(R.string.fx_os_version_too_low_toast), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!isPrintable()) {
            Toast.makeText(context, context.getApplicationContext().getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
            return;
        }

        // Lower-casing with Locale.ROOT makes the extension test case-insensitive and independent
        // of device locale, e.g. "Scan.PDF" becomes "scan.pdf" and passes. A null path becomes "",
        // which fails only when the source is a file.
        String path = getFilePath() == null ? "" : getFilePath().toLowerCase(Locale.ROOT);

        if (sourceType == 4 && (!path.endsWith(".pdf") && !path.endsWith(".cpdf"))) {
            Toast.makeText(context, context.getApplicationContext().getString(R.string.file_is_not_pdf), Toast.LENGTH_SHORT).show();
            return;
        }

        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

        // Get a print adapter instance
        PrintDocumentAdapter printAdapter = getAdapter();
        // With no adapter, as with stream or file sources, a PrintDocumentAdapterForView is built
        // and given this task.
        if (printAdapter == null) {
            printAdapter = new PrintDocumentAdapterForView(context, this);
        }

        // Only the media size is preset, to US Letter; no other attribute is set here.
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.NA_LETTER).build();

        // Create a print job with name and adapter instance
        String jobName = getJobName();

        // TextUtils.isEmpty covers both null and "", so every job submitted gets a non-empty name.
        if (TextUtils.isEmpty(jobName)) {
            jobName = "print_job";
        }

        printManager.print(jobName, printAdapter, attributes);
    }

    public void setAdapter(PrintDocumentAdapter adapter) {
        this.adapter = adapter;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPageCount(int pageOfDoc) {
        this.pageCount = pageOfDoc;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    /*
     * Printer setting attributes are not applied; this does nothing.
     * */
    public void applyAttributes(PrintAttributes attributes) {

    }

    /**
     * Fields are public and set directly. null, or -1 for sourceType, means not set, so applyTo
     * leaves the task's matching value untouched.
     */
    public static class PrintTaskBuilder {
        public final Context context;

        public String jobName;
        public String title;
        public PrintDocumentAdapter adapter;
        public PrintAttributes attributes;
        public int sourceType = -1;
        public String filePath;
        public InputStream inputStream;

        public PrintTaskBuilder(Context context) {
            this.context = context;
        }

        /**
         * Order matters: an explicit sourceType is applied first, then a file path forces type 4,
         * then an input stream forces type 2. A stream therefore wins when both are set, e.g.
         * sourceType 0 plus a path and a stream ends as type 2.
         */
        public void applyTo(PrintTask job) {
            if (null != jobName) {
                job.setJobName(jobName);
            }

            if (null != title) {
                job.setTitle(title);
            }

            if (null != adapter) {
                job.setAdapter(adapter);
            }

            // Attributes go to applyAttributes, whose body is empty, so they have no effect on the
            // job.
            if (null != attributes) {
                job.applyAttributes(attributes);
            }

            if (-1 != sourceType) {
                job.setSourceType(sourceType);
            }

            if (null != filePath) {
                job.setFilePath(filePath);
                job.setSourceType(4);
            }

            if (null != inputStream) {
                job.setInputStream(inputStream);
                job.setSourceType(2);
            }
        }
    }
}
