/*
 * Wraps one native PDF page so Java code can edit, query and parse it through JNI. Each method
 * passes the stored native address swigCPtr (with this) to a PDFModuleJNI function and wraps
 * whatever comes back. Results built with an ownership flag of true own their native object, while
 * getters built with false are borrowed views that yield null when the native side returns 0.
 * delete releases the page's own handle before deferring to the superclass, and finalize routes to
 * delete. After delete, swigCPtr is 0, so every later call hands 0 to native code.
 */
package com.zaltero.sdk.pdf;

import android.graphics.Bitmap;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Image;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.common.fxcrt.PauseCallback;
import com.zaltero.sdk.common.fxcrt.PointF;
import com.zaltero.sdk.common.fxcrt.RectF;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.AnnotArray;
import com.zaltero.sdk.pdf.annots.MarkupArray;
import com.zaltero.sdk.pdf.annots.RichTextStyle;
import com.zaltero.sdk.pdf.graphics.GraphicsObject;
import com.zaltero.sdk.pdf.graphics.GraphicsObjectArray;
import com.zaltero.sdk.pdf.objects.PDFArray;
import com.zaltero.sdk.pdf.objects.PDFDictionary;
import com.zaltero.sdk.pdf.objects.PDFObject;
import com.zaltero.sdk.pdf.objects.PDFStream;

public class PDFPage extends GraphicsObjects {
	/**
	 * Native address of the page as its own type; 0 means none or already released. It is kept
	 * apart from the converted pointer given to the superclass.
	 */
	private transient long swigCPtr;

	@SuppressWarnings("deprecation")
	public PDFPage(long cPtr, boolean cMemoryOwn) {
		// The superclass gets the address converted by PDFPage_SWIGUpcast to its base-type view,
		// while the unconverted cPtr is kept here for page-specific calls.
		super(PDFModuleJNI.PDFPage_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	/**
	 * Mapping null to 0 lets callers pass a null page straight into native calls without a
	 * separate check.
	 */
	public static long getCPtr(PDFPage obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Synchronized so an explicit call and the finalizer cannot free the same native page twice.
	 */
	@Override
	public synchronized void delete() {
		if (swigCPtr != 0) {
			// Ownership is cleared before the native delete, so a repeated call skips freeing.
			if (swigCMemOwn) {
				swigCMemOwn = false;
				PDFModuleJNI.delete_PDFPage(swigCPtr);
			}
			// Zeroed even when not owned, so this wrapper stops pointing at memory it borrowed.
			swigCPtr = 0;
		}
		super.delete();
	}

	@Override
	protected void finalize() {
		// Only delegates, so a page already deleted by hand is not freed again here.
		delete();
	}

	/**
	 * Parse flags passed to startParse as parseFlags.
	 */
	public static final int e_ParsePageNormal = 0; 

	public static final int e_ParsePageTextOnly = 0x0001; 

	/**
	 * Flatten flags passed to flatten. 0 means everything, and the bits combine: e_FlattenNoAnnot
	 * | e_FlattenNoFormControl gives 3.
	 */
	public static final int e_FlattenAll = 0; 

	public static final int e_FlattenNoAnnot = 0x0001; 

	public static final int e_FlattenNoFormControl = 0x0002; 

	/**
	 * Box types for getBox and setBox. Their values do not follow name order (TrimBox 0x02, ArtBox
	 * 0x03, BleedBox 0x04), so no loop over a range should assume a sequence.
	 */
	public static final int e_MediaBox = 0; 

	public static final int e_CropBox = 0x01; 

	public static final int e_BleedBox = 0x04; 

	public static final int e_TrimBox = 0x02; 

	public static final int e_ArtBox = 0x03; 

	/**
	 * Page size modes accepted by setSize(int).
	 */
	public static final int e_SizeLetter = 0x01; 

	public static final int e_SizeLegal = 0x02; 

	public static final int e_SizeA2 = 0x03; 

	public static final int e_SizeA3 = 0x04; 

	public static final int e_SizeA4 = 0x05; 

	public static final int e_SizeA5 = 0x06; 

	public static final int e_SizeA6 = 0x07; 

	public static final int e_SizeB2 = 0x08; 

	public static final int e_SizeB3 = 0x09; 

	public static final int e_SizeB4 = 0x0a; 

	public static final int e_SizeB5 = 0x0b; 

	public static final int e_SizeB6 = 0x0c; 

	/**
	 * Modes passed to calcContentBBox as calcDetection.
	 */
	public static final int e_CalcContentsBox = 0x00;		 


	public static final int e_CalcDetection = 0x01;		 

	/**
	 * Creates a new native page from the document and its page dictionary; the wrapper owns the
	 * result. The Java objects travel with their pointers so the native side receives both.
	 */
	public PDFPage(PDFDoc document, PDFDictionary dict) {
		this(PDFModuleJNI.new_PDFPage__SWIG_0(PDFDoc.getCPtr(document), document, PDFDictionary.getCPtr(dict),
				dict), true);
	}

	/**
	 * Builds an owned page wrapper from an existing GraphicsObjects instance.
	 */
	public PDFPage(GraphicsObjects graphicsObject) {
		this(PDFModuleJNI.new_PDFPage__SWIG_1(GraphicsObjects.getCPtr(graphicsObject), graphicsObject), true);
	}

	
	/**
	 * Each call returns a fresh owned Annot wrapper, so deleting it does not touch the page.
	 */
	public Annot addAnnot(PDFDictionary annot) throws PDFException {
		return new Annot(PDFModuleJNI.PDFPage_addAnnot__SWIG_1(swigCPtr, this, PDFDictionary.getCPtr(annot), annot), true);
	}
	
	public Annot addAnnot(int type, RectF rect) throws PDFException {
		return new Annot(PDFModuleJNI.PDFPage_addAnnot__SWIG_0(swigCPtr, this, type, RectF.getCPtr(rect), rect), true);
	}
		
	/**
	 * Returns the native success flag; pos, the scale factors and keepRatio are forwarded
	 * unchanged.
	 */
	public boolean	addImage(Image image, int pos, PointF startPoint, float hScalar, float vScalar, boolean keepRatio) throws PDFException{
		return PDFModuleJNI.PDFPage_addImage(swigCPtr, this, Image.getCPtr(image), image, pos, 
						 PointF.getCPtr(startPoint), startPoint, hScalar, vScalar, keepRatio);		
	}
	
	public boolean	addImageFromFilePath(String path, PointF startPoint, float hScalar, float vScalar, boolean keepRatio) throws PDFException{
		return PDFModuleJNI.PDFPage_addImageFromFilePath(swigCPtr, this, path, 
						 PointF.getCPtr(startPoint), startPoint, hScalar, vScalar, keepRatio);		
	}

	
	/**
	 * Unlike addSignature, this passes an existing Signature sig along with the text and image
	 * settings, and returns a new owned wrapper.
	 */
	public Signature addSignatureWithExistedVDict(RectF pos, String text, int imageType, boolean keepRatio, Signature sig) throws PDFException
	{
		return new Signature(PDFModuleJNI.PDFPage_addSignatureWithExistedVDict(swigCPtr, this, RectF.getCPtr(pos), pos, text,
				imageType, keepRatio, Signature.getCPtr(sig), sig), true);
	}
		
	public Signature addSignature(RectF pos, String imagePath) throws PDFException	 {
		return new Signature(PDFModuleJNI.PDFPage_addSignature__SWIG_1(swigCPtr, this, RectF.getCPtr(pos), pos, imagePath), true);
	}
	
	public Signature addSignature(RectF pos, String text, int imageType, boolean keepRatio) throws PDFException	 {
		return new Signature(PDFModuleJNI.PDFPage_addSignature__SWIG_2(swigCPtr, this, RectF.getCPtr(pos), pos, text, imageType, keepRatio), true);
	}
	

	

	
	public Signature addSignature(RectF pos) throws PDFException	 {
		return new Signature(PDFModuleJNI.PDFPage_addSignature__SWIG_0(swigCPtr, this, RectF.getCPtr(pos), pos), true);
	}
	

	
	/**
	 * The three addText overloads differ in their result: a success flag, a rectangle when offset
	 * is given, or TextDataByLR when keepRatio is also given.
	 */
	public boolean addText(String text, RectF pos, RichTextStyle richTextStyle) throws PDFException {
		return PDFModuleJNI.PDFPage_addText__SWIG_1(swigCPtr, this, text, RectF.getCPtr(pos), pos, RichTextStyle.getCPtr(richTextStyle), richTextStyle);
	}
	
	public RectF addText(String text, RectF pos, RichTextStyle richTextStyle, int offset) throws PDFException {
		return new RectF(PDFModuleJNI.PDFPage_addText__SWIG_2(swigCPtr, this, text, RectF.getCPtr(pos), pos,
				RichTextStyle.getCPtr(richTextStyle), richTextStyle, offset), true);
	}
	
	public TextDataByLR addText(String text, RectF pos, RichTextStyle richTextStyle, int offset, boolean keepRatio) throws PDFException {
		return new TextDataByLR(PDFModuleJNI.PDFPage_addText__SWIG_0(swigCPtr, this, text, RectF.getCPtr(pos), pos,
				RichTextStyle.getCPtr(richTextStyle), richTextStyle, offset, keepRatio), true);
	}

	
	/**
	 * calcDetection takes e_CalcContentsBox or e_CalcDetection; the returned RectF is owned by the
	 * caller.
	 */
	public RectF calcContentBBox(int calcDetection) throws PDFException {
		return new RectF(PDFModuleJNI.PDFPage_calcContentBBox(swigCPtr, this, calcDetection), true);
	}
	
	
	/**
	 * Declares no PDFException, unlike most methods here.
	 */
	public void clearRenderCache() {
		PDFModuleJNI.PDFPage_clearRenderCache(swigCPtr, this);
	}

	/**
	 * Each export or fetch method returns a new owned array wrapper built from the native result.
	 */
	public PageDataByLRArray exportDataForChatGPT( ) throws PDFException {
		return new PageDataByLRArray(PDFModuleJNI.PDFPage_exportDataForChatGPT(swigCPtr, this), true);
	}

	public TextDataByLRArray fetchCaptionForChatGPT( ) throws PDFException {
		return new TextDataByLRArray(PDFModuleJNI.PDFPage_fetchCaptionForChatGPT(swigCPtr, this), true);
	}

	public TextDataByLRArray fetchPageForChatGPT( ) throws PDFException {
		return new TextDataByLRArray(PDFModuleJNI.PDFPage_fetchPageForChatGPT(swigCPtr, this), true);
	}

	public TextDataByLRArray fetchParagraphForChatGPT( ) throws PDFException {
		return new TextDataByLRArray(PDFModuleJNI.PDFPage_fetchParagraphForChatGPT(swigCPtr, this), true);
	}
	
	public TableDataByLRArray fetchTableForChatGPT( ) throws PDFException {
		return new TableDataByLRArray(PDFModuleJNI.PDFPage_fetchTableForChatGPT(swigCPtr, this), true);
	}
	
	/**
	 * flags takes the e_Flatten constants; the boolean result comes straight from native code.
	 */
	public boolean flatten(boolean needRenderPage, int flags) throws PDFException {
		return PDFModuleJNI.PDFPage_flatten(swigCPtr, this, needRenderPage, flags);
	}
	
	public boolean flattenAnnot(Annot annot) throws PDFException {
		return PDFModuleJNI.PDFPage_flattenAnnot(swigCPtr, this, Annot.getCPtr(annot), annot);
	}

	
	/**
	 * Returns an owned wrapper for the annotation at index, whereas getAnnots returns a borrowed
	 * array.
	 */
	public Annot getAnnot(int index) throws PDFException {
		return new Annot(PDFModuleJNI.PDFPage_getAnnot(swigCPtr, this, index), true);
	}

	
	/**
	 * Takes a device-space point plus the matrix used to reach it, while getAnnotAtPoint takes
	 * page-view coordinates and no matrix.
	 */
	public Annot getAnnotAtDevicePoint(PointF devicePoint, float tolerance, Matrix2D matrix) throws PDFException {
		return new Annot(PDFModuleJNI.PDFPage_getAnnotAtDevicePoint(swigCPtr, this, PointF.getCPtr(devicePoint), devicePoint, tolerance, Matrix2D.getCPtr(matrix), matrix), true);
	}

	
	public Annot getAnnotAtPoint(PointF pageViewPoint, float tolerance) throws PDFException {
		return new Annot(PDFModuleJNI.PDFPage_getAnnotAtPoint(swigCPtr, this, PointF.getCPtr(pageViewPoint), pageViewPoint, tolerance), true);
	}

	
	public int getAnnotCount() throws PDFException {
		return PDFModuleJNI.PDFPage_getAnnotCount(swigCPtr, this);
	}

	
	/**
	 * Borrowed view (ownership false): the wrapper never frees the array, and a 0 from native
	 * becomes null. getContents, getDict, getInheritedAttribute, getResources, getThumb and the
	 * single graphics-object lookups follow the same pattern.
	 */
	public PDFArray getAnnots() throws PDFException {
		long cPtr = PDFModuleJNI.PDFPage_getAnnots(swigCPtr, this);
		return (cPtr == 0) ? null : new PDFArray(cPtr, false);
	}

	
	public AnnotArray getAnnotsAtDevicePoint(PointF devicePoint, float tolerance, Matrix2D matrix) throws PDFException {
		return new AnnotArray(PDFModuleJNI.PDFPage_getAnnotsAtDevicePoint(swigCPtr, this, PointF.getCPtr(devicePoint), devicePoint, tolerance, Matrix2D.getCPtr(matrix), matrix), true);
	}

	
	public AnnotArray getAnnotsAtPoint(PointF pageViewPoint, float tolerance) throws PDFException {
		return new AnnotArray(PDFModuleJNI.PDFPage_getAnnotsAtPoint(swigCPtr, this, PointF.getCPtr(pageViewPoint), pageViewPoint, tolerance), true);
	}


	/**
	 * boxType takes an e_MediaBox through e_BleedBox constant.
	 */
	public RectF getBox(int boxType) throws PDFException {
		return new RectF(PDFModuleJNI.PDFPage_getBox(swigCPtr, this, boxType), true);
	}

	
	public PDFObject getContents() throws PDFException {
		long cPtr = PDFModuleJNI.PDFPage_getContents(swigCPtr, this);
		return (cPtr == 0) ? null : new PDFObject(cPtr, false);
	}

	
	public PDFDictionary getDict() throws PDFException {
		long cPtr = PDFModuleJNI.PDFPage_getDict(swigCPtr, this);
		return (cPtr == 0) ? null : new PDFDictionary(cPtr, false);
	}

	
	/**
	 * The clip rectangle and rotation are forwarded as integers; the returned matrix is owned by
	 * the caller.
	 */
	public Matrix2D getDisplayMatrix(int clipLeft, int clipTop, int clipWidth, int clipHeight, int rotation) throws PDFException {
		return new Matrix2D(PDFModuleJNI.PDFPage_getDisplayMatrix(swigCPtr, this, clipLeft, clipTop, clipWidth, clipHeight, rotation), true);
	}

	
	/**
	 * Returns a new owned PDFDoc wrapper on every call rather than a cached one.
	 */
	public PDFDoc getDocument() throws PDFException {
		return new PDFDoc(PDFModuleJNI.PDFPage_getDocument(swigCPtr, this), true);
	}
	
	/**
	 * filterMask is forwarded unchanged; when no object matches, the native side's 0 becomes null.
	 */
	public GraphicsObject getGraphicsObjectAtDevicePoint(PointF devicePoint, float tolerance, Matrix2D matrix, int filterMask) throws PDFException {
		long cPtr = PDFModuleJNI.PDFPage_getGraphicsObjectAtDevicePoint(swigCPtr, this, PointF.getCPtr(devicePoint), devicePoint, tolerance, Matrix2D.getCPtr(matrix), matrix, filterMask);
		return (cPtr == 0) ? null : new GraphicsObject(cPtr, false);
	}
	
	public GraphicsObject getGraphicsObjectAtPoint(PointF pageViewPoint, float tolerance, int filterMask) throws PDFException {
		long cPtr = PDFModuleJNI.PDFPage_getGraphicsObjectAtPoint(swigCPtr, this, PointF.getCPtr(pageViewPoint), pageViewPoint, tolerance, filterMask);
		return (cPtr == 0) ? null : new GraphicsObject(cPtr, false);
	}
	
	public GraphicsObject getGraphicsObjectAtRectangle(RectF rect, int filterMask) throws PDFException {
		long cPtr = PDFModuleJNI.PDFPage_getGraphicsObjectAtRectangle(swigCPtr, this, RectF.getCPtr(rect), rect, filterMask);
		return (cPtr == 0) ? null : new GraphicsObject(cPtr, false);
	}
	
	/**
	 * The plural lookups always return an owned array wrapper rather than null.
	 */
	public GraphicsObjectArray getGraphicsObjectsAtDevicePoint(PointF devicePoint, float tolerance, Matrix2D matrix, int filterMask) throws PDFException {
		return new GraphicsObjectArray(PDFModuleJNI.PDFPage_getGraphicsObjectsAtDevicePoint(swigCPtr, this, PointF.getCPtr(devicePoint), devicePoint, tolerance, Matrix2D.getCPtr(matrix), matrix, filterMask), true);
	}
	
	public GraphicsObjectArray getGraphicsObjectsAtPoint(PointF pageViewPoint, float tolerance, int filterMask) throws PDFException {
		return new GraphicsObjectArray(PDFModuleJNI.PDFPage_getGraphicsObjectsAtPoint(swigCPtr, this, PointF.getCPtr(pageViewPoint), pageViewPoint, tolerance, filterMask), true);
	}
	
	public GraphicsObjectArray getGraphicsObjectsAtRectangle(RectF rect, int filterMask) throws PDFException {
		return new GraphicsObjectArray(PDFModuleJNI.PDFPage_getGraphicsObjectsAtRectangle(swigCPtr, this, RectF.getCPtr(rect), rect, filterMask), true);
	}
	
	
	public float getHeight() throws PDFException {
		return PDFModuleJNI.PDFPage_getHeight(swigCPtr, this);
	}

	
	public int getIndex() throws PDFException {
		return PDFModuleJNI.PDFPage_getIndex(swigCPtr, this);
	}

	public PDFObject getInheritedAttribute(String bstrKey) throws PDFException {
		long cPtr = PDFModuleJNI.PDFPage_getInheritedAttribute(swigCPtr, this, bstrKey);
		return (cPtr == 0) ? null : new PDFObject(cPtr, false);
	}
	
	public PDFDictionary getResources() throws PDFException {
		long cPtr = PDFModuleJNI.PDFPage_getResources(swigCPtr, this);
		return (cPtr == 0) ? null : new PDFDictionary(cPtr, false);
	}

	
	public int getRotation() throws PDFException {
		return PDFModuleJNI.PDFPage_getRotation(swigCPtr, this);
	}

	
	/**
	 * The Bitmap itself is passed to native code, not a native pointer.
	 */
	public RectF getSuggestedRect(Bitmap bitmap, Matrix2D matrix, PointF pageViewPoint) throws PDFException {
		return new RectF(PDFModuleJNI.PDFPage_getSuggestedRect(swigCPtr, this, bitmap, Matrix2D.getCPtr(matrix), matrix, PointF.getCPtr(pageViewPoint), pageViewPoint), true);
	}
	
	public PDFStream getThumb() throws PDFException {
		long cPtr = PDFModuleJNI.PDFPage_getThumb(swigCPtr, this);
		return (cPtr == 0) ? null : new PDFStream(cPtr, false);
	}

	public float getUserUnitSize() throws PDFException {
		return PDFModuleJNI.PDFPage_getUserUnitSize(swigCPtr, this);
	}
	
	public float getWidth() throws PDFException {
		return PDFModuleJNI.PDFPage_getWidth(swigCPtr, this);
	}
	
	public boolean hasTransparency() throws PDFException {
		return PDFModuleJNI.PDFPage_hasTransparency(swigCPtr, this);
	}
	
	public boolean hasWatermark() throws PDFException {
		return PDFModuleJNI.PDFPage_hasWatermark(swigCPtr, this);
	}

	
	public boolean isParsed() throws PDFException {
		return PDFModuleJNI.PDFPage_isParsed(swigCPtr, this);
	}
		
	/**
	 * The Bitmap comes back directly from the native call, with no wrapper.
	 */
	public Bitmap loadThumbnail() throws PDFException {
		return PDFModuleJNI.PDFPage_loadThumbnail(swigCPtr, this);
	}

	
	/**
	 * Each of the four move methods passes only the annotation's native pointer and reports no
	 * result.
	 */
	public void moveAnnotToFirst(Annot annot) throws PDFException {
		PDFModuleJNI.PDFPage_moveAnnotToFirst(swigCPtr, this, Annot.getCPtr(annot), annot);
	}

	
	public void moveAnnotToLast(Annot annot) throws PDFException {
		PDFModuleJNI.PDFPage_moveAnnotToLast(swigCPtr, this, Annot.getCPtr(annot), annot);
	}

	
	public void moveAnnotToNext(Annot annot) throws PDFException {
		PDFModuleJNI.PDFPage_moveAnnotToNext(swigCPtr, this, Annot.getCPtr(annot), annot);
	}

	
	public void moveAnnotToPrev(Annot annot) throws PDFException {
		PDFModuleJNI.PDFPage_moveAnnotToPrev(swigCPtr, this, Annot.getCPtr(annot), annot);
	}
	
	public boolean normalize() throws PDFException {
		return PDFModuleJNI.PDFPage_normalize(swigCPtr, this);
	}

	public boolean removeAllWatermarks() throws PDFException {
		return PDFModuleJNI.PDFPage_removeAllWatermarks(swigCPtr, this);
	}
	
	
	/**
	 * Returns the native success flag; a null annot is passed as pointer 0.
	 */
	public boolean removeAnnot(Annot annot) throws PDFException {
		return PDFModuleJNI.PDFPage_removeAnnot(swigCPtr, this, Annot.getCPtr(annot), annot);
	}

	
	public boolean setAnnotGroup(MarkupArray elements, int annotGroupType) throws PDFException {
		return PDFModuleJNI.PDFPage_setAnnotGroup(swigCPtr, this, MarkupArray.getCPtr(elements), elements, annotGroupType);
	}
	

	
	/**
	 * boxType takes the same constants as getBox.
	 */
	public void setBox(int boxType, RectF rect) throws PDFException {
		PDFModuleJNI.PDFPage_setBox(swigCPtr, this, boxType, RectF.getCPtr(rect), rect);
	}

	public void setClipRect(RectF clipRect) throws PDFException {
		PDFModuleJNI.PDFPage_setClipRect(swigCPtr, this, RectF.getCPtr(clipRect), clipRect);
	}

	
	public void setRotation(int rotation) throws PDFException {
		PDFModuleJNI.PDFPage_setRotation(swigCPtr, this, rotation);
	}

	
	public void setSize(float width, float height) throws PDFException {
		PDFModuleJNI.PDFPage_setSize__SWIG_0(swigCPtr, this, width, height);
	}
	
	/**
	 * pageSizeMode takes an e_Size constant, while the float overload sets explicit dimensions.
	 */
	public void setSize(int pageSizeMode) throws PDFException {
		PDFModuleJNI.PDFPage_setSize__SWIG_1(swigCPtr, this, pageSizeMode);
	}

	
	public void setThumbnail(Bitmap dib) throws PDFException {
		PDFModuleJNI.PDFPage_setThumbnail(swigCPtr, this, dib);
	}
	
	public void setUserUnitSize(float value) throws PDFException {
		PDFModuleJNI.PDFPage_setUserUnitSize(swigCPtr, this, value);
	}
	
	/**
	 * pause may be null, since getCPtr maps it to 0. The returned Progressive is owned by the
	 * caller, and releaseOnFinished is forwarded unchanged.
	 */
	public Progressive startParse(int parseFlags, PauseCallback pause, boolean releaseOnFinished) throws PDFException {
		return new Progressive(PDFModuleJNI.PDFPage_startParse(swigCPtr, this, parseFlags, PauseCallback.getCPtr(pause), pause, releaseOnFinished), true);
	}

	
	public boolean transform(Matrix2D matrix, boolean transGenerateContent, boolean transTextObj) throws PDFException {
		return PDFModuleJNI.PDFPage_transform(swigCPtr, this, Matrix2D.getCPtr(matrix), matrix, transGenerateContent, transTextObj);
	}

	
	/**
	 * Like clearRenderCache, declares no PDFException.
	 */
	public void updateAnnotList() {
		PDFModuleJNI.PDFPage_updateAnnotList(swigCPtr, this);
	}

}
