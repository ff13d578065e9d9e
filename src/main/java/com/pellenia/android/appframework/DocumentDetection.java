package com.pellenia.android.appframework;

import android.content.Context;
import android.util.Log;

/**
 * This class provides the means to detect documents in an image found by the
 * camera. This class uses native code.
 */
public class DocumentDetection {

    private static final String TAG = DocumentDetection.class.getSimpleName();

    /**
     * Assigned from JniService.nextId() at construction.
     */
    private int mNativeId;
    private Context context;

    /** Instantiates a new document detection instance.
     * @param context The context
     */
    public DocumentDetection(Context context) {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "DocumentDetection()");

        // The license is checked before any native id is requested. A failed check throws
        // RuntimeException.
        if(!AppFrameworkSDK.isLicenseValid()) throw new RuntimeException("Invalid license!");

        this.context = context;
        this.mNativeId = JniService.nextId();
    }

    // public interface

    /** Detects a document in the given bitmap.
     * @param bitmap The bitmap with meta-data
     * @return The {@link DetectionResult} of the detection
     */
    public DetectionResult detect(BitmapWithMetadata bitmap) {
        // Passes the bitmap straight to native code without checking it for null here.
        return detect_native(bitmap);
    }

    // overrides

    /* (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    @Override
    public void finalize() throws Throwable {
        if(Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "DocumentDetection.finalize()");

        super.finalize();

        // This class has no explicit close method. Native detection state is removed only when the
        // object is finalized.
        removeNativeDocumentDetection();
    }

    // native implementation

    private DetectionResult detect_native(BitmapWithMetadata bitmap) { return ScanEngine.detect(bitmap); }
    private void removeNativeDocumentDetection() { }

}
