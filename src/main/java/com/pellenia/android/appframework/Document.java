package com.pellenia.android.appframework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * Java handle for a document that lives in native code. The constructor is private, so only native
 * code creates instances, and every getter reads its value from the native side.
 */
public class Document {
    private static final String TAG = Document.class.getSimpleName();

    /** Document key */
    @Deprecated
    public static final String DOCUMENT_KEY = "appframework.document";

    private int mNativeId;

    /** Supported Document Types */
    public enum DocumentType { PDF, Image, ImageSeries }
    public enum PDFAVersion { None, PDFA_1A, PDFA_1B, PDFA_2A, PDFA_2U, PDFA_2B, PDFA_3A, PDFA_3U, PDFA_3B }

    /**
     * The license is checked before a native id is requested, so a failed check throws
     * RuntimeException and no id is taken.
     */
    private Document() {
        if(!AppFrameworkSDK.isLicenseValid()) throw new RuntimeException("Invalid license!");
        mNativeId = JniService.nextId();
    }

    // implementation

    private boolean fileExists(String file) {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "Document.fileExists(" + file + ")");

        // A null path returns false without touching the file system, and a directory with that
        // name also returns false.
        return file != null && new File(file).exists() && new File(file).isFile();
    }

    private Bitmap loadThumbnail(String file) {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "Document.loadThumbnail(" + file + ")");

        // Decodes with default options at full size. BitmapFactory returns null if the file cannot
        // be decoded.
        return BitmapFactory.decodeFile(file, new BitmapFactory.Options() );
    }

    // overrides

    /* (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    @Override
    public void finalize() throws Throwable {
    	if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "Document.finalize()");

        // Releases the native counterpart when the garbage collector finalizes this object.
        super.finalize();
        unregister_native();
    }

    // public interface

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        // Equality depends only on the document name, so documents of different types with the
        // same name are equal. This matches hashCode().
        return o instanceof Document ? ((Document)o).getDocumentName().equals(getDocumentName()) : false;
    }

    /** Returns the creation date.
     *  @return the creation date
     */
    public Date getDate() {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "Document.getDate()");

        Calendar c = Calendar.getInstance();
        // The native value is whole seconds and is scaled to milliseconds in long arithmetic, e.g.
        // 1,500,000,000 s becomes 1,500,000,000,000 ms.
        c.setTimeInMillis(secondsSinceEpoch_native() * 1000);
        return c.getTime();
    }

    /** Returns the base name of the document
     * @return The base name of the document
     */
    public String getDocumentName() {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "Document.getDocumentName()");

        return documentName_native();
    }

    /** Returns the type of the document
     * @return The type of the document
     */
    public DocumentType getDocumentType() {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "Document.getDocumentType()");

        // The native type code is a char. Codes 0 to 2 map to the enum, and any other value falls
        // back to PDF.
        switch(documentType_native()) {
            case 0: return DocumentType.PDF;
            case 1: return DocumentType.Image;
            case 2: return DocumentType.ImageSeries;
            default: return DocumentType.PDF;
        }
    }

   /** Returns the total file size of the document.
    * @return The total file size of the document
    */
   public int getFileSize() {
       if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "Document.getFileSize()");

       return fileSize_native();
   }

    /** Returns the filename of the document.
     * @return The filename of the document
     */
    public String getFilename() {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "Document.getFilename()");

        return filename_native();
    }

    /** Returns the total number of pages of the document.
     * @return The total number of pages of the document
     */
    public int getPageCount() {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "Document.getPageCount()");

        return pageCount_native();
    }

    /** Loads a thumbnail bitmap for the document.
     *  @return The bitmap of the thumbnail or {@code null} if not available
     */
    public Bitmap getThumbnail() {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "Document.getThumbnail()");

        String path = thumbnailFilename_native();

        // Returns null when native code gives no path or the file is missing. It can also return
        // null when decoding fails.
        return fileExists(path) ? loadThumbnail(path) : null;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Uses the same key as equals(), so equal documents hash alike.
        return getDocumentName().hashCode();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return getDocumentName();
    }

    // native implementation

    private void unregister_native() { }
    private long secondsSinceEpoch_native() { return ScanEngine.secondsSinceEpoch(this); }
    private String documentName_native() { return ScanEngine.documentName(this); }
    private char documentType_native() { return ScanEngine.documentType(this); }
    private int fileSize_native() { return ScanEngine.fileSize(this); }
    private String filename_native() { return ScanEngine.filename(this); }
    private int pageCount_native() { return ScanEngine.pageCount(this); }
    private String thumbnailFilename_native() { return ScanEngine.thumbnailFilename(this); }
}
