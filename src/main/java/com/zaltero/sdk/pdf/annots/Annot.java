/*
 * Wraps one native annotation so Java code can read and change it: each method forwards the stored
 * native pointer, together with this object, to a matching AnnotsModuleJNI function and wraps the
 * result in a Java type. The class keeps two pointers. It uses the raw one for its own calls and
 * hands Base the one converted by Annot_SWIGUpcast. Returned wrappers come in two kinds. Owning
 * ones, such as border info, rectangles, matrices, dates and the page, free their native object
 * when deleted. Non-owning ones, such as the appearance stream and the dictionaries, only view
 * data held elsewhere.
 */
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.common.DateTime;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.objects.PDFDictionary;
import com.zaltero.sdk.pdf.objects.PDFStream;

public class Annot extends Base {
	/**
	 * Native address used for this class's own calls; it is 0 after delete. Being transient, it is
	 * not written out if the object is serialized.
	 */
	private transient long swigCPtr;

	/**
	 * cMemoryOwn decides whether delete frees the native object. Base gets the converted pointer,
	 * while the raw cPtr stays here for Annot-level calls.
	 */
	public Annot(long cPtr, boolean cMemoryOwn) {
		super(AnnotsModuleJNI.Annot_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	/**
	 * Returns 0 for null, so a null argument reaches native code as a zero pointer rather than
	 * failing here.
	 */
	public static long getCPtr(Annot obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Synchronized and safe to repeat. The ownership flag is cleared before the native free and
	 * the pointer zeroed after it, so a second call, or the finalizer after an explicit call,
	 * frees nothing twice. A non-owning wrapper only forgets its pointer. Base is released last.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				AnnotsModuleJNI.delete_Annot(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	/**
	 * Releases an owned native annotation that was never deleted explicitly; when this runs is up
	 * to the garbage collector.
	 */
	protected void finalize() {
		delete();
	}

	/**
	 * The constant groups below share values: e_UnknownType and e_AppearanceTypeNormal are both 0,
	 * and e_Link equals e_AppearanceTypeDown at 2. A number only has meaning alongside the method
	 * it is passed to, and nothing checks that it comes from the right group.
	 */
	public final static int e_AppearanceTypeNormal = 0;

	public final static int e_AppearanceTypeRollover = 1;

	public final static int e_AppearanceTypeDown = 2;

	/**
	 * Annotation type codes, listed out of numeric order, run from e_Note at 1 to e_PagingSeal at
	 * 29, with 0 taken by e_UnknownType.
	 */
	public final static int e_Line = 4;

	public final static int e_Square = 5;

	public final static int e_Circle = 6;

	public final static int e_Caret = 14;

	public final static int e_Stamp = 13;

	public final static int e_Widget = 20;

	public final static int e_Redact = 27;

	public final static int e_Popup = 26;

	public final static int e_Polygon = 7;

	public final static int e_3D = 25;

	public final static int e_RichMedia = 28;

	public final static int e_PagingSeal = 29;

	public final static int e_Link = 2;

	public final static int e_Sound = 18;

	public final static int e_PolyLine = 8;

	public final static int e_Screen = 21;

	public final static int e_Underline = 10;

	public final static int e_Squiggly = 11;

	public final static int e_Highlight = 9;

	public final static int e_Watermark = 24;

	public final static int e_Note = 1;

	public final static int e_Movie = 19;

	public final static int e_Ink = 15;

	public final static int e_FileAttachment = 17;

	public final static int e_StrikeOut = 12;

	public final static int e_TrapNet = 23;

	public final static int e_FreeText = 3;

	public final static int e_PrinterMark = 22;

	public final static int e_PSInk = 16;

	public final static int e_UnknownType = 0;

	public final static int e_HighlightingNone = 0;

	public final static int e_HighlightingInvert = 1;

	public final static int e_HighlightingOutline = 2;

	public final static int e_HighlightingPush = 3;

	public final static int e_HighlightingToggle = 4;

	public final static int e_MKEntryRotation = 0;

	public final static int e_MKEntryBorderColor = 1;

	public final static int e_MKEntryBackgroundColor = 2;

	public final static int e_MKEntryNormalCaption = 3;

	public final static int e_MKEntryRolloverCaption = 4;

	public final static int e_MKEntryDownCaption = 5;

	public final static int e_MKEntryNormalIcon = 6;

	public final static int e_MKEntryRolloverIcon = 7;

	public final static int e_MKEntryDownIcon = 8;

	public final static int e_MKEntryIconFit = 9;

	public final static int e_MKEntryIconCaptionRelation = 10;

	public final static int e_MKRelationNoIcon = 0;

	public final static int e_MKRelationNoCaption = 1;

	public final static int e_MKRelationCaptionBelowIcon = 2;

	public final static int e_MKRelationCaptionAboveIcon = 3;

	public final static int e_MKRelationCaptionRight = 4;

	public final static int e_MKRelationCaptionLeft = 5;

	public final static int e_MKRelationCaptionOvrlayOnIcon = 6;

	public final static int e_PropertyModifiedDate = 0;

	public final static int e_PropertyCreationDate = 1;

	public final static int e_PropertyBorderColor = 2;

	public final static int e_PropertyFillColor = 3;

	/**
	 * Flag bits are distinct powers of two, so they combine with bitwise OR and are tested with
	 * AND. For example, e_FlagPrint | e_FlagReadOnly is 4 + 64 = 68, and 68 & e_FlagHidden is 0.
	 */
	public final static int e_FlagInvisible = 1;

	public final static int e_FlagHidden = 2;

	public final static int e_FlagPrint = 4;

	public final static int e_FlagNoZoom = 8;

	public final static int e_FlagNoRotate = 16;

	public final static int e_FlagNoView = 32;

	public final static int e_FlagReadOnly = 64;

	public final static int e_FlagLocked = 128;

	public final static int e_FlagToggleNoView = 256;

	public final static int e_FlagLockedContents = 512;

	/**
	 * Returns null when native code yields no stream. Otherwise it returns a non-owning wrapper,
	 * so deleting it leaves the stream itself in place.
	 */
	public PDFStream getAppearanceStream(int i, String yState) throws PDFException {
		long cPtr = AnnotsModuleJNI.Annot_getAppearanceStream(swigCPtr, this, i, yState);
		return (cPtr == 0) ? null : new PDFStream(cPtr, false);
	}

	public int getBorderColor() throws PDFException {
		return AnnotsModuleJNI.Annot_getBorderColor(swigCPtr, this);
	}

	/**
	 * Each call returns a new owning BorderInfo wrapper, released by its own delete or finalizer.
	 */
	public BorderInfo getBorderInfo() throws PDFException {
		return new BorderInfo(AnnotsModuleJNI.Annot_getBorderInfo(swigCPtr, this), true);
	}

	public String getContent() throws PDFException {
		return AnnotsModuleJNI.Annot_getContent(swigCPtr, this);
	}

	/**
	 * The matrix is passed by native pointer, with null becoming 0; the result is a new owning
	 * RectI.
	 */
	public com.zaltero.sdk.common.fxcrt.RectI getDeviceRect(com.zaltero.sdk.common.fxcrt.Matrix2D displayMatrix) throws PDFException {
		return new com.zaltero.sdk.common.fxcrt.RectI(AnnotsModuleJNI.Annot_getDeviceRect(swigCPtr, this, com.zaltero.sdk.common.fxcrt.Matrix2D.getCPtr(displayMatrix), displayMatrix), true);
	}

	/**
	 * Null when native code returns 0. The dictionary wrapper is non-owning, as in
	 * getOptionalContent.
	 */
	public PDFDictionary getDict() throws PDFException {
		long cPtr = AnnotsModuleJNI.Annot_getDict(swigCPtr, this);
		return (cPtr == 0) ? null : new PDFDictionary(cPtr, false);
	}

	public com.zaltero.sdk.common.fxcrt.Matrix2D getDisplayMatrix(com.zaltero.sdk.common.fxcrt.Matrix2D xMatrix) throws PDFException {
		return new com.zaltero.sdk.common.fxcrt.Matrix2D(AnnotsModuleJNI.Annot_getDisplayMatrix(swigCPtr, this, com.zaltero.sdk.common.fxcrt.Matrix2D.getCPtr(xMatrix), xMatrix), true);
	}

	public int getFlags() throws PDFException {
		return AnnotsModuleJNI.Annot_getFlags(swigCPtr, this);
	}

	public int getIndex() throws PDFException {
		return AnnotsModuleJNI.Annot_getIndex(swigCPtr, this);
	}

	/**
	 * Returns a new owning DateTime on every call.
	 */
	public DateTime getModifiedDateTime() throws PDFException {
		return new DateTime(AnnotsModuleJNI.Annot_getModifiedDateTime(swigCPtr, this), true);
	}

	public PDFDictionary getOptionalContent() throws PDFException {
		long cPtr = AnnotsModuleJNI.Annot_getOptionalContent(swigCPtr, this);
		return (cPtr == 0) ? null : new PDFDictionary(cPtr, false);
	}

	/**
	 * There is no zero check here, unlike getDict: a PDFPage wrapper is built from whatever
	 * pointer comes back, and it owns that pointer.
	 */
	public PDFPage getPage() throws PDFException {
		return new PDFPage(AnnotsModuleJNI.Annot_getPage(swigCPtr, this), true);
	}

	public com.zaltero.sdk.common.fxcrt.RectF getRect() throws PDFException {
		return new com.zaltero.sdk.common.fxcrt.RectF(AnnotsModuleJNI.Annot_getRect(swigCPtr, this), true);
	}

	public int getType() throws PDFException {
		return AnnotsModuleJNI.Annot_getType(swigCPtr, this);
	}

	public String getUniqueID() throws PDFException {
		return AnnotsModuleJNI.Annot_getUniqueID(swigCPtr, this);
	}

	public boolean hasProperty(int flag) throws PDFException {
		return AnnotsModuleJNI.Annot_hasProperty(swigCPtr, this, flag);
	}

	/**
	 * Unlike the other queries, this declares no PDFException.
	 */
	public boolean isEmpty() {
		return AnnotsModuleJNI.Annot_isEmpty(swigCPtr, this);
	}

	public boolean isMarkup() throws PDFException {
		return AnnotsModuleJNI.Annot_isMarkup(swigCPtr, this);
	}

	/**
	 * The two overloads call separate native entries; the one-argument form leaves forceChange to
	 * native code.
	 */
	public boolean move(com.zaltero.sdk.common.fxcrt.RectF rect, boolean forceChange) throws PDFException {
		return AnnotsModuleJNI.Annot_move__SWIG_1(swigCPtr, this, com.zaltero.sdk.common.fxcrt.RectF.getCPtr(rect), rect, forceChange);
	}

	public boolean move(com.zaltero.sdk.common.fxcrt.RectF rect) throws PDFException {
		return AnnotsModuleJNI.Annot_move__SWIG_0(swigCPtr, this, com.zaltero.sdk.common.fxcrt.RectF.getCPtr(rect), rect);
	}

	public boolean removeProperty(int flag) throws PDFException {
		return AnnotsModuleJNI.Annot_removeProperty(swigCPtr, this, flag);
	}

	/**
	 * Like move, the overloads use separate native entries, and the no-argument form does not pass
	 * agreed.
	 */
	public boolean resetAppearanceStream(boolean agreed) throws PDFException {
		return AnnotsModuleJNI.Annot_resetAppearanceStream__SWIG_1(swigCPtr, this, agreed);
	}

	public boolean resetAppearanceStream() throws PDFException {
		return AnnotsModuleJNI.Annot_resetAppearanceStream__SWIG_0(swigCPtr, this);
	}

	public void setBorderColor(int clr) throws PDFException {
		AnnotsModuleJNI.Annot_setBorderColor(swigCPtr, this, clr);
	}

	public void setBorderInfo(BorderInfo xInfo) throws PDFException {
		AnnotsModuleJNI.Annot_setBorderInfo(swigCPtr, this, BorderInfo.getCPtr(xInfo), xInfo);
	}

	public void setContent(String content) throws PDFException {
		AnnotsModuleJNI.Annot_setContent(swigCPtr, this, content);
	}

	public void setFlags(int flags) throws PDFException {
		AnnotsModuleJNI.Annot_setFlags(swigCPtr, this, flags);
	}

	public void setModifiedDateTime(DateTime datetime) throws PDFException {
		AnnotsModuleJNI.Annot_setModifiedDateTime(swigCPtr, this, DateTime.getCPtr(datetime), datetime);
	}

	public void setUniqueID(String nm) throws PDFException {
		AnnotsModuleJNI.Annot_setUniqueID(swigCPtr, this, nm);
	}

	/**
	 * Creates a new native annotation from page and dict and owns it; a null page or dict is
	 * passed as pointer 0.
	 */
	public Annot(PDFPage page, PDFDictionary dict) throws PDFException {
		this(AnnotsModuleJNI.new_Annot__SWIG_0(PDFPage.getCPtr(page), page, PDFDictionary.getCPtr(dict), dict), true);
	}

	/**
	 * Native code builds a new object from annot, and this wrapper owns it; a null annot is passed
	 * as 0.
	 */
	public Annot(Annot annot) {
		this(AnnotsModuleJNI.new_Annot__SWIG_1(Annot.getCPtr(annot), annot), true);
	}

	public Annot() {
		this(AnnotsModuleJNI.new_Annot__SWIG_2(), true);
	}

}
