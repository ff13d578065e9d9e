/*
 * Static wrappers that pass each Redaction call unchanged to the matching NativeAddon method and
 * return its result. Each object argument travels as a pair: its raw native pointer as a long,
 * plus the Java object itself.
 */
package com.zaltero.sdk.addon;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.fxcrt.RectFArray;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;

public class AddonModuleJNI {
	/**
	 * Returns the address of a new native object for the document. Redaction's constructor wraps
	 * it with ownership set to true.
	 */
	public final static long new_Redaction__SWIG_0(long jarg1, PDFDoc jarg1_) throws PDFException { return NativeAddon.new_Redaction__SWIG_0(jarg1, jarg1_); }
	public final static long new_Redaction__SWIG_1(long jarg1, Redaction jarg1_) { return NativeAddon.new_Redaction__SWIG_1(jarg1, jarg1_); }
	public final static long Redaction_markRedactAnnot(long jarg1, Redaction jarg1_, long jarg2, PDFPage jarg2_, long jarg3, RectFArray jarg3_) throws PDFException { return NativeAddon.Redaction_markRedactAnnot(jarg1, jarg1_, jarg2, jarg2_, jarg3, jarg3_); }
	public final static boolean Redaction_isEmpty(long jarg1, Redaction jarg1_) { return NativeAddon.Redaction_isEmpty(jarg1, jarg1_); }
	public final static boolean Redaction_apply(long jarg1, Redaction jarg1_) throws PDFException { return NativeAddon.Redaction_apply(jarg1, jarg1_); }
	public final static void delete_Redaction(long jarg1) { NativeAddon.delete_Redaction(jarg1); }
	/**
	 * Turns a Redaction pointer into the pointer that the Base superclass stores.
	 */
	public final static long Redaction_SWIGUpcast(long jarg1) { return NativeAddon.Redaction_SWIGUpcast(jarg1); }
}
