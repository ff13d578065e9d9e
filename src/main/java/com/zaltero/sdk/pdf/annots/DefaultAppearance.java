/*
 * Holds a native record of flags, font, text size and text color. Each field has its own getter
 * and setter, and set assigns all four at once. Like AnnotArray, it tracks ownership itself and
 * frees owned memory through delete or finalize.
 */
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.common.Font;

public class DefaultAppearance {
	protected transient boolean swigCMemOwn;
	private transient long swigCPtr;

	public DefaultAppearance(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(DefaultAppearance obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				AnnotsModuleJNI.delete_DefaultAppearance(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	protected void finalize() {
		delete();
	}

	/**
	 * Flag bits combine with OR. For example, e_FlagFont | e_FlagFontSize is 0x05, which leaves
	 * e_FlagTextColor (0x02) unset.
	 */
	public final static int e_FlagFont = 0x01;

	public final static int e_FlagTextColor = 0x02;

	public final static int e_FlagFontSize = 0x04;

	/**
	 * Owns the new native record; myFont is passed by pointer, with null becoming 0.
	 */
	public DefaultAppearance(int flag, Font myFont, float size, int color) {
		this(AnnotsModuleJNI.new_DefaultAppearance__SWIG_0(flag, Font.getCPtr(myFont), myFont, size, color), true);
	}

	public void setFlags(int value) {
		AnnotsModuleJNI.DefaultAppearance_flags_set(swigCPtr, this, value);
	}

	public int getFlags() {
		return AnnotsModuleJNI.DefaultAppearance_flags_get(swigCPtr, this);
	}

	public void setFont(Font value) {
		AnnotsModuleJNI.DefaultAppearance_font_set(swigCPtr, this, Font.getCPtr(value), value);
	}

	/**
	 * Returns null when native code gives 0. Otherwise it returns a non-owning Font, so deleting
	 * that wrapper does not free the font held here.
	 */
	public Font getFont() {
		long cPtr = AnnotsModuleJNI.DefaultAppearance_font_get(swigCPtr, this);
		return (cPtr == 0) ? null : new Font(cPtr, false);
	}

	public void setText_size(float value) {
		AnnotsModuleJNI.DefaultAppearance_text_size_set(swigCPtr, this, value);
	}

	public float getText_size() {
		return AnnotsModuleJNI.DefaultAppearance_text_size_get(swigCPtr, this);
	}

	public void setText_color(int value) {
		AnnotsModuleJNI.DefaultAppearance_text_color_set(swigCPtr, this, value);
	}

	public int getText_color() {
		return AnnotsModuleJNI.DefaultAppearance_text_color_get(swigCPtr, this);
	}

	/**
	 * Assigns flags, font, size and color in one native call; a null myFont is passed as 0.
	 */
	public void set(int flag, Font myFont, float size, int color) {
		AnnotsModuleJNI.DefaultAppearance_set(swigCPtr, this, flag, Font.getCPtr(myFont), myFont, size, color);
	}

	public DefaultAppearance() {
		this(AnnotsModuleJNI.new_DefaultAppearance__SWIG_1(), true);
	}

	/**
	 * Native code builds a new record from appearance, and this wrapper owns it.
	 */
	public DefaultAppearance(DefaultAppearance appearance) {
		this(AnnotsModuleJNI.new_DefaultAppearance__SWIG_2(DefaultAppearance.getCPtr(appearance), appearance), true);
	}

}
