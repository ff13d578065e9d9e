package com.pellenia.android.appframework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Provides access to image processing functions such as rotation, colorspace conversion, brightness and contrast.
 */
public class ImageProcessor {
	
    private static final String TAG = ImageProcessor.class.getSimpleName();
    
    private int mNativeId;
    private ImageProcessorListener listener;
	
	// public API
    public enum Colorspace {
    	/**
    	 * This code and flag are what setColorspace() passes to native code. RGBA and RGBA_WB
    	 * share code 4 and differ only in the white-balance flag.
    	 */
    	UNDEFINED(0, false),
    	BITONAL(1, false),
    	GRAYSCALE(2, false),
    	RGB(3, false),
    	RGBA(4, false),
    	RGBA_WB(4, true);
    	
    	private int colorspace;
    	private boolean applyWhiteBalance;
    	
    	private Colorspace(int colorspace, boolean applyWhiteBalance) {
			this.colorspace = colorspace;
			this.applyWhiteBalance = applyWhiteBalance;
		}
    	
    	public int getColorspace() {
			return colorspace;
		}
    	
    	public boolean isApplyWhiteBalance() {
			return applyWhiteBalance;
		}
    	
    }
    
	/** The direction of rotation */
    public enum RotationDirection {
    	/** Clockwise */
		CW,
		/** Counter-clockwise */
		CCW
	}
    
    /**
     * Constructor of ImageProcessor.
     */
    public ImageProcessor() {
    	if (Log.isLoggable(TAG, Log.DEBUG))
    		Log.d(TAG, "ImageProcessor()");
    	
    	// The id is assigned before register_native(), so registration happens with this
    	// instance's id in place.
    	mNativeId = JniService.nextId();
    	
    	register_native();
    }
    
    @Override
    public void finalize() throws Throwable {
    	super.finalize();
    	// Releases the native registration the same way as close(), once the object is finalized.
    	close();
    }
    
    // public interface

    public void close() {
    	// Only unregisters the native side. The listener and mNativeId stay as they are.
    	unregister_native();
	}
    
	/** Compute preview.
	 * The result is provided via the associated {@link ImageProcessorListener}.*/
	public void computePreview() {
		if (Log.isLoggable(TAG, Log.DEBUG))
			Log.d(TAG, "ImageProcessor.computePreview()");
		
		computePreview_native();
	}
	
	/** Compute result.
	 * The result is provided via the associated {@link ImageProcessorListener}.*/
	public void computeResult() {
		if (Log.isLoggable(TAG, Log.DEBUG))
			Log.d(TAG, "ImageProcessor.computeResult()");
			
		computeResult_native();
	}
	
	/** Rotates the image.
     *
     * @param direction
     * 				The direction of rotation
     */
	public void rotate(RotationDirection direction) {
		if (Log.isLoggable(TAG, Log.DEBUG))
			Log.d(TAG, "ImageProcessor.rotate(" + direction + ")");
		
		// CW maps to 0. Any other value, including null, maps to 1 (counter-clockwise).
		rotate_native(direction == RotationDirection.CW ? 0 : 1);
	}
	
	/** Sets the brightness level for the computed result.
	 * @param level Value to set*/
	public void setBrightnessLevel(int level) {
		if (Log.isLoggable(TAG, Log.DEBUG))
			Log.d(TAG, "ImageProcessor.setBrightnessLevel(" + level + ")");

		setBrightnessLevel_native(level);
	}
	
	/** Sets the target colorspace for the computed result.
	 * @param colorspace The target colorspace */
	public void setColorspace(Colorspace colorspace) {
		if (Log.isLoggable(TAG, Log.DEBUG))
			Log.d(TAG, "ImageProcessor.setColorspace(" + colorspace + ")");
			
		// A null colorspace throws NullPointerException here, before native code is reached.
		setColorspace_native(colorspace.getColorspace(), colorspace.isApplyWhiteBalance());
	}
	
	/** Set whether a low resolution preview image should be computed along the full result.
	 * @param computeLowResPreview true to additionally compute low resolution preview image*/
	public void setComputeLowResPreview(boolean computeLowResPreview) {
		if (Log.isLoggable(TAG, Log.DEBUG))
			Log.d(TAG, "ImageProcessor.setComputeLowResPreview(" + computeLowResPreview + ")");
		
		setComputeLowResPreview_native(computeLowResPreview);
	}

	/** Sets the contrast level for the computed result.
	 * @param level Value to set*/
	public void setContrastLevel(int level) {
		if (Log.isLoggable(TAG, Log.DEBUG))
			Log.d(TAG, "ImageProcessor.setContrastLevel(" + level + ")");
			
		setContrastLevel_native(level);
	}
	
	public void setDetectionResult(DetectionResult detectionResult) {
		if (Log.isLoggable(TAG, Log.DEBUG))
			Log.d(TAG, "ImageProcessor.setDetectionResult(" + detectionResult + ")");
			
		setDetectionResult_native(detectionResult);
	}
	
	/**
	 * Sets implementation of the {@link ImageProcessorListener}.
	 * 
	 * Provides access to ImageProcessor's callback methods. Setting to null removes any associated listener.
	 * @param listener The listener to set
	 */
	public void setImageProcessorListener(ImageProcessorListener listener) {
		if (Log.isLoggable(TAG, Log.DEBUG))
			Log.d(TAG, "ImageProcessor.setImageProcessorListener(" + listener + ")");
			
		this.listener = listener;
	}
	
	/** Sets the input image from which different results can be computed.
	 * @param inputImage Input image*/
	public void setInputImage(BitmapWithMetadata inputImage) {
		if (Log.isLoggable(TAG, Log.DEBUG))
			Log.d(TAG, "ImageProcessor.setInputImage(" + inputImage + ")");

		// Null input is rejected here so native code never receives a missing bitmap.
		if (inputImage == null || inputImage.getBitmap() == null)
			throw new IllegalArgumentException("Bitmap must not be null!");
		setInputImage_native(inputImage);
	}

	/** Sets the page format. */
	public void setPageFormat(int width, int height) {
		if (Log.isLoggable(TAG, Log.DEBUG))
			Log.d(TAG, "ImageProcessor.setPageFormat(" + width + ", " + height + ")");
	
		setPageFormat_native(width, height);
	}
	
	/** Configures the matching threshold for the page format.
	 * @param threshold The matching threshold*/
	public void setPageFormatMachtingThreshold(float threshold) {
		if (Log.isLoggable(TAG, Log.DEBUG))
			Log.d(TAG, "ImageProcessor.setPageFormatMachtingThreshold(" + threshold + ")");
	
		setPageFormatMachtingThreshold_native(threshold);
	}

	// native functions

	private void rotate_native(int direction) { ScanEngine.rotate(this, direction); }
	private void setInputImage_native(BitmapWithMetadata inputImage) { ScanEngine.setInputImage(this, inputImage); }
	private void setComputeLowResPreview_native(boolean computeLowResPreview) { ScanEngine.setComputeLowResPreview(this, computeLowResPreview); }
	private void setDetectionResult_native(DetectionResult inDetectionResult) { ScanEngine.setDetectionResult(this, inDetectionResult); }
	private void setBrightnessLevel_native(int level) { ScanEngine.setBrightness(this, level); }
    private void setContrastLevel_native(int level) { ScanEngine.setContrast(this, level); }
	private void setColorspace_native(int colorspace, boolean applyWhiteBalance) { ScanEngine.setColorspace(this, colorspace, applyWhiteBalance); }
	private void computePreview_native() { ScanEngine.compute(this, true); }
    private void computeResult_native() { ScanEngine.compute(this, false); }
    private void register_native() { ScanEngine.register(this); }
    private void unregister_native() { ScanEngine.unregister(this); }
	private void setPageFormat_native(int width, int height) { ScanEngine.setPageFormat(this, width, height); }
	private void setPageFormatMachtingThreshold_native(float threshold) { ScanEngine.setPageFormatThreshold(this, threshold); }
	
	// callbacks
	
	private void jni_StartedComputing() {
		// Called from native code. The listener is checked on the calling thread, and the callback
		// is posted to run on the main thread.
		if (Log.isLoggable(TAG, Log.DEBUG))
			Log.d(TAG, "jni_StartedComputing");
		final ImageProcessorListener currentListener = listener;
		if (currentListener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					currentListener.onStartedProcessingImage(ImageProcessor.this);
				}
			});
		}
	}
	
	private void jni_ResultReady(final BitmapWithMetadata outputImage) {
		final ImageProcessorListener currentListener = listener;
		if (currentListener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// Logging happens inside the posted runnable, on the main thread. The
					// resolution is a pair read through first and second.
					if (Log.isLoggable(TAG, Log.DEBUG))
						Log.d(TAG, String.format("jni_ResultReady: resolution=%d, %d", outputImage.getResolution().first, outputImage.getResolution().second));
					currentListener.onDoneComputingImage(ImageProcessor.this, outputImage);
				}
			});
		}
	}
	
}
