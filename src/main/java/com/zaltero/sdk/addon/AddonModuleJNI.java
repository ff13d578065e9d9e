package com.zaltero.sdk.addon;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.fxcrt.RectFArray;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;

/**
 * Native entry points for Redaction. Each call takes the raw pointer along with its Java wrapper.
 * Returned longs are native addresses that the wrappers adopt as owned.
 */
public class AddonModuleJNI {
	public final static native long new_Redaction__SWIG_0(long jarg1, PDFDoc jarg1_) throws PDFException;
	public final static native long new_Redaction__SWIG_1(long jarg1, Redaction jarg1_);
	public final static native long Redaction_markRedactAnnot(long jarg1, Redaction jarg1_, long jarg2, PDFPage jarg2_, long jarg3, RectFArray jarg3_) throws PDFException;
	public final static native boolean Redaction_isEmpty(long jarg1, Redaction jarg1_);
	public final static native boolean Redaction_apply(long jarg1, Redaction jarg1_) throws PDFException;
	public final static native void delete_Redaction(long jarg1);
	public final static native long Redaction_SWIGUpcast(long jarg1);
}
