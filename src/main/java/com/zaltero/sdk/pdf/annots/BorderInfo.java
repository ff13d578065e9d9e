package com.zaltero.sdk.pdf.annots;

/**
 * Border info object
 */
public class BorderInfo {
	protected transient boolean swigCMemOwn;
	private transient long swigCPtr;

	public BorderInfo(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(BorderInfo obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				// Ownership is cleared first, so later calls, including finalize, never free
				// again.
				AnnotsModuleJNI.delete_BorderInfo(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	protected void finalize() {
		delete();
	}
	/**
	 * Constant, border type : solid.
	 */
	public final static int e_Solid = 0;
	/**
	 * Constant, border type : dashed.
	 */
	public final static int e_Dashed = 1;
	/**
	 * Constant, border type : only bottom part.
	 */
	public final static int e_UnderLine = 2;
	/**
	 * Constant, border type : bevelled border
	 */
	public final static int e_Beveled = 3;
	/**
	 * Constant, border type : inset border
	 */
	public final static int e_Inset = 4;
	/**
	 * Constant, border type : cloud border
	 */
	public final static int e_Cloudy = 5;

	/**
	 * style takes one of the constants below (0 to 5). boder_width is the border width. dashes is
	 * passed as pointer 0 when null.
	 */
	public BorderInfo(float boder_width, int style, float dash_phase, float cloud_intensity, com.zaltero.sdk.common.fxcrt.FloatArray dashes) {
		this(AnnotsModuleJNI.new_BorderInfo__SWIG_0(boder_width, style, dash_phase, cloud_intensity, com.zaltero.sdk.common.fxcrt.FloatArray.getCPtr(dashes), dashes), true);
	}

	/**
	 * border width
	 */
	public void setWidth(float value) {
		AnnotsModuleJNI.BorderInfo_width_set(swigCPtr, this, value);
	}

	/**
	 * border width
	 */
	public float getWidth() {
		return AnnotsModuleJNI.BorderInfo_width_get(swigCPtr, this);
	}
	/**
	 * border style.This value may be one of Constants like {@link #e_Solid}and so on.
	 */
	public void setStyle(int value) {
		AnnotsModuleJNI.BorderInfo_style_set(swigCPtr, this, value);
	}

	/**
	 * border style. The return value may be one of Constants like {@link #e_Solid}
	 */
	public int getStyle() {
		return AnnotsModuleJNI.BorderInfo_style_get(swigCPtr, this);
	}

	public void setDash_phase(float value) {
		AnnotsModuleJNI.BorderInfo_dash_phase_set(swigCPtr, this, value);
	}

	public float getDash_phase() {
		return AnnotsModuleJNI.BorderInfo_dash_phase_get(swigCPtr, this);
	}
	/**
	 * The cloud border intensity
	 */
	public void setCloud_intensity(float value) {
		AnnotsModuleJNI.BorderInfo_cloud_intensity_set(swigCPtr, this, value);
	}

	/**
	 * The cloud border intensity
	 */
	public float getCloud_intensity() {
		return AnnotsModuleJNI.BorderInfo_cloud_intensity_get(swigCPtr, this);
	}
	/**
	 * The dash pattern
	 */
	public void setDashes(com.zaltero.sdk.common.fxcrt.FloatArray value) {
		AnnotsModuleJNI.BorderInfo_dashes_set(swigCPtr, this, com.zaltero.sdk.common.fxcrt.FloatArray.getCPtr(value), value);
	}

	/**
	 * The dash pattern
	 */
	public com.zaltero.sdk.common.fxcrt.FloatArray getDashes() {
		// Null when the native pointer is 0. The returned FloatArray does not own its memory, so
		// deleting it frees nothing.
		long cPtr = AnnotsModuleJNI.BorderInfo_dashes_get(swigCPtr, this);
		return (cPtr == 0) ? null : new com.zaltero.sdk.common.fxcrt.FloatArray(cPtr, false);
	}

	/**
	 * Sets all five fields in one native call instead of five separate setters.
	 */
	public void set(float boder_width, int style, float dash_phase, float cloud_intensity, com.zaltero.sdk.common.fxcrt.FloatArray dashes) {
		AnnotsModuleJNI.BorderInfo_set(swigCPtr, this, boder_width, style, dash_phase, cloud_intensity, com.zaltero.sdk.common.fxcrt.FloatArray.getCPtr(dashes), dashes);
	}

	public BorderInfo() {
		this(AnnotsModuleJNI.new_BorderInfo__SWIG_1(), true);
	}

	/**
	 * Copy constructor. A null source is passed as pointer 0.
	 */
	public BorderInfo(BorderInfo info) {
		this(AnnotsModuleJNI.new_BorderInfo__SWIG_2(BorderInfo.getCPtr(info), info), true);
	}

}
