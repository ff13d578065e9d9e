/*
 * Wraps a native redaction object created for a PDFDoc or copied from another Redaction. Each
 * method passes its own pointer and itself through AddonModuleJNI. markRedactAnnot returns an
 * owned Redact for a page and a set of rectangles, and isEmpty and apply return the native
 * results. Redaction keeps its own pointer while Base keeps the upcast one, and delete, which
 * finalize also calls, releases both.
 */
package com.zaltero.sdk.addon;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.common.fxcrt.RectFArray;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Redact;

public class Redaction extends Base {
	private transient long swigCPtr;

	public Redaction(long cPtr, boolean cMemoryOwn) {
		super(AddonModuleJNI.Redaction_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(Redaction obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Frees the native object only when it is owned, clearing the flag first so that a second call
	 * (for example from finalize after an explicit delete) skips the free. Base is then asked to
	 * release its part.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				AddonModuleJNI.delete_Redaction(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	public Redaction(PDFDoc document) throws PDFException {
		this(AddonModuleJNI.new_Redaction__SWIG_0(PDFDoc.getCPtr(document), document), true);
	}

	public Redaction(Redaction other) {
		this(AddonModuleJNI.new_Redaction__SWIG_1(getCPtr(other), other), true);
	}

	public Redact markRedactAnnot(PDFPage page, RectFArray quads) throws PDFException {
		// The returned Redact is created with ownership true, so it is responsible for its own
		// native object.
		return new Redact(AddonModuleJNI.Redaction_markRedactAnnot(swigCPtr, this, PDFPage.getCPtr(page), page, RectFArray.getCPtr(quads), quads), true);
	}

	public boolean isEmpty() {
		return AddonModuleJNI.Redaction_isEmpty(swigCPtr, this);
	}

	public boolean apply() throws PDFException {
		return AddonModuleJNI.Redaction_apply(swigCPtr, this);
	}

	protected void finalize() {
		delete();
	}

}
