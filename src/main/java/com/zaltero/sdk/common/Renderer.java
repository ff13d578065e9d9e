/*
 * Drives a native renderer object that is bound at construction to an Android Bitmap; setters
 * configure it, and render or draw calls produce output. Page, reflow-page, XFA-page, quick and
 * bitmap rendering start through methods that return an owned Progressive, which the caller
 * advances with resume. Annotations, form controls, graphics objects, paths, rectangles and text
 * are each drawn in a single call. Every method passes this object's swigCPtr, plus each
 * argument's native pointer and Java object, to CommonModuleJNI.
 */
package com.zaltero.sdk.common;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.addon.xfa.XFAPage;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.common.fxcrt.PauseCallback;
import com.zaltero.sdk.common.fxcrt.RectF;
import com.zaltero.sdk.common.fxcrt.RectI;
import com.zaltero.sdk.pdf.LayerContext;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.ReflowPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.graphics.GraphicsObject;

public class Renderer extends Base {
    /**
     * Native pointer typed as Renderer; Base is given the upcast pointer to the same object.
     */
    private transient long swigCPtr;

    public Renderer(long cPtr, boolean cMemoryOwn) {
        super(CommonModuleJNI.Renderer_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(Renderer obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    protected void finalize() {
        delete();
    }

    /**
     * Frees the native renderer once when owned and zeroes the pointer so later calls see 0, then
     * hands over to Base.delete.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                CommonModuleJNI.delete_Renderer(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    public boolean isEmpty() {
        // Reports whether the native renderer is empty; unlike most methods here, it declares no
        // PDFException.
        return CommonModuleJNI.Renderer_isEmpty(swigCPtr, this);
    }

    public void enableForPrint(boolean enable) throws PDFException {
        CommonModuleJNI.Renderer_enableForPrint(swigCPtr, this, enable);
    }

    final static public int e_RenderPage = 1;

    final static public int e_RenderAnnot = 2;

    public Progressive startRender(PDFPage pdfPage, Matrix2D matrix, PauseCallback pauseCallback) throws PDFException {
        // The native task is wrapped with ownership true, so deleting or finalizing the
        // Progressive frees it; a null pauseCallback is sent as pointer 0.
        return new Progressive(CommonModuleJNI.Renderer_startRender(swigCPtr, this, PDFPage.getCPtr(pdfPage), pdfPage, Matrix2D.getCPtr(matrix), matrix, PauseCallback.getCPtr(pauseCallback), pauseCallback), true);
    }

    public Progressive startRenderReflowPage(ReflowPage reflowPage, Matrix2D matrix, PauseCallback pauseCallback) throws PDFException {
        return new Progressive(CommonModuleJNI.Renderer_startRenderReflowPage(swigCPtr, this, ReflowPage.getCPtr(reflowPage), reflowPage, Matrix2D.getCPtr(matrix), matrix, PauseCallback.getCPtr(pauseCallback), pauseCallback), true);
    }

    public Progressive startRenderXFAPage(XFAPage xfaPage, Matrix2D matrix, boolean isImg, PauseCallback pauseCallback) throws PDFException {
        // Unlike the other start methods, this one also forwards isImg, unchanged, before the
        // pause callback.
        return new Progressive(CommonModuleJNI.Renderer_startRenderXFAPage(swigCPtr, this, XFAPage.getCPtr(xfaPage), xfaPage, Matrix2D.getCPtr(matrix), matrix, isImg, PauseCallback.getCPtr(pauseCallback), pauseCallback), true);
    }

    public boolean renderAnnot(Annot annot, Matrix2D matrix) throws PDFException {
        // Returns the native boolean result directly; no Progressive is involved.
        return CommonModuleJNI.Renderer_renderAnnot(swigCPtr, this, Annot.getCPtr(annot), annot, Matrix2D.getCPtr(matrix), matrix);
    }

    public void setMappingModeColors(int fore_color, int back_color) throws PDFException {
        CommonModuleJNI.Renderer_setMappingModeColors(swigCPtr, this, fore_color, back_color);
    }

    /**
     * Values for setColorMode, the only method here that takes a color mode.
     */
    final static public int e_ColorModeNormal = 0;

    final static public int e_ColorModeMappingGray = 1;

    final static public int e_ColorModeMapping = 2;

    public void setColorMode(int colorMode) throws PDFException {
        CommonModuleJNI.Renderer_setColorMode(swigCPtr, this, colorMode);
    }

    public void setRenderSignature(boolean isRenderSignature) throws PDFException {
        CommonModuleJNI.Renderer_setRenderSignature(swigCPtr, this, isRenderSignature);
    }

    public void setRenderFormField(boolean isRenderFormField) throws PDFException {
        CommonModuleJNI.Renderer_setRenderFormField(swigCPtr, this, isRenderFormField);
    }

    public void setRenderAnnotsForThumbnail(boolean bRenderAnnotsForThumbnail) throws PDFException {
        CommonModuleJNI.Renderer_setRenderAnnotsForThumbnail(swigCPtr, this, bRenderAnnotsForThumbnail);
    }

    public void setRenderSignatureState(boolean renderSignatureState) throws PDFException {
        CommonModuleJNI.Renderer_setRenderSignatureState(swigCPtr, this, renderSignatureState);
    }

    public void setRenderAnnotAppearanceType(int type) throws PDFException {
        CommonModuleJNI.Renderer_setRenderAnnotAppearanceType(swigCPtr, this, type);
    }

    public Renderer(android.graphics.Bitmap bitmap, boolean blend) throws PDFException {
        // Binds a new owned native renderer to the given Android Bitmap; blend is passed through
        // as given.
        this(CommonModuleJNI.new_Renderer__SWIG_0(bitmap, blend), true);
    }

    public Renderer(Renderer source) {
        // Copy constructor; the result owns the native object created from source.
        this(CommonModuleJNI.new_Renderer__SWIG_1(Renderer.getCPtr(source), source), true);
    }

    public boolean renderFormControls(PDFPage pdfPage, Matrix2D matrix) throws PDFException {
        return CommonModuleJNI.Renderer_renderFormControls(swigCPtr, this, PDFPage.getCPtr(pdfPage), pdfPage, Matrix2D.getCPtr(matrix), matrix);
    }

    public void setLayerContext(LayerContext layerContext) throws PDFException {
        CommonModuleJNI.Renderer_setLayerContext(swigCPtr, this, LayerContext.getCPtr(layerContext), layerContext);
    }

    public void setRenderContentFlags(int contentFlags) throws PDFException {
        CommonModuleJNI.Renderer_setRenderContentFlags(swigCPtr, this, contentFlags);
    }

    public boolean renderGraphicsObject(GraphicsObject graphicsObject, PDFPage pdfPage, Matrix2D matrix) throws PDFException {
        // The page is passed along with the graphics object, both by native pointer, so a null
        // page becomes 0.
        return CommonModuleJNI.Renderer_renderGraphicsObject(swigCPtr, this, GraphicsObject.getCPtr(graphicsObject), graphicsObject, PDFPage.getCPtr(pdfPage), pdfPage, Matrix2D.getCPtr(matrix), matrix);
    }

    public void setForceHalftone(boolean forceHalftone) throws PDFException {
        CommonModuleJNI.Renderer_setForceHalftone(swigCPtr, this, forceHalftone);
    }

    public Progressive startRenderBitmap(android.graphics.Bitmap bitmap, Matrix2D matrix, RectI rect, int contentFlags, PauseCallback pauseCallback) throws PDFException {
        // Takes its own bitmap, rect and contentFlags in addition to the matrix and, like the
        // other start methods, returns a Progressive that owns the native task.
        return new Progressive(CommonModuleJNI.Renderer_startRenderBitmap(swigCPtr, this, bitmap, Matrix2D.getCPtr(matrix), matrix, RectI.getCPtr(rect), rect, contentFlags, PauseCallback.getCPtr(pauseCallback), pauseCallback), true);
    }

    public void setRenderTextAntiAliasing(boolean aa) throws PDFException {
        // Anti-aliasing is toggled separately for text, images and paths by these three setters.
        CommonModuleJNI.Renderer_setRenderTextAntiAliasing(swigCPtr, this, aa);
    }

    public void setRenderImageAntiAliasing(boolean aa) throws PDFException {
        CommonModuleJNI.Renderer_setRenderImageAntiAliasing(swigCPtr, this, aa);
    }

    public void setRenderPathAntiAliasing(boolean aa) throws PDFException {
        CommonModuleJNI.Renderer_setRenderPathAntiAliasing(swigCPtr, this, aa);
    }

    public void setJPEGDownSample(boolean down_sample) throws PDFException {
        // Down-sampling for JPEG and JPX images is controlled by two separate flags.
        CommonModuleJNI.Renderer_setJPEGDownSample(swigCPtr, this, down_sample);
    }

    public void setJPXDownSample(boolean down_sample) throws PDFException {
        CommonModuleJNI.Renderer_setJPXDownSample(swigCPtr, this, down_sample);
    }

    public void setRenderPathFullCovered(boolean full_covered) throws PDFException {
        CommonModuleJNI.Renderer_setRenderPathFullCovered(swigCPtr, this, full_covered);
    }

    public void setRenderPathThinLine(boolean thin_line) throws PDFException {
        CommonModuleJNI.Renderer_setRenderPathThinLine(swigCPtr, this, thin_line);
    }

    public void setRenderEnhanceThinLines(boolean b) throws PDFException {
        CommonModuleJNI.Renderer_setRenderEnhanceThinLines(swigCPtr, this, b);
    }

    public Progressive startQuickRender(PDFPage pdfPage, Matrix2D matrix, PauseCallback pauseCallback) throws PDFException {
        // Same arguments and owned Progressive result as startRender, but through the native
        // quick-render entry point.
        return new Progressive(CommonModuleJNI.Renderer_startQuickRender(swigCPtr, this, PDFPage.getCPtr(pdfPage), pdfPage, Matrix2D.getCPtr(matrix), matrix, PauseCallback.getCPtr(pauseCallback), pauseCallback), true);
    }

    public void setClipRect(RectI clipRect) throws PDFException {
        // Unlike the path-based clip setters below, which take a Path and a Matrix2D, this one
        // takes an integer RectI.
        CommonModuleJNI.Renderer_setClipRect(swigCPtr, this, RectI.getCPtr(clipRect), clipRect);
    }

    public void setClipPathFill(Path path, Matrix2D matrix, int fillMode) throws PDFException {
        CommonModuleJNI.Renderer_setClipPathFill(swigCPtr, this, Path.getCPtr(path), path, Matrix2D.getCPtr(matrix), matrix, fillMode);
    }

    public void setClipPathStroke(Path path, Matrix2D matrix, GraphState graphState) throws PDFException {
        // Besides the path and matrix, the stroke variant passes a GraphState, where the fill
        // variant passes an int fillMode.
        CommonModuleJNI.Renderer_setClipPathStroke(swigCPtr, this, Path.getCPtr(path), path, Matrix2D.getCPtr(matrix), matrix, GraphState.getCPtr(graphState), graphState);
    }

    public void drawPath(Path path, GraphState graphState, Matrix2D matrix, int fillColor, int strokeColor, int blendMode, int fillMode) throws PDFException {
        // The fill and stroke colors and the blend and fill modes are raw ints forwarded
        // unchanged; the path is drawn in one native call.
        CommonModuleJNI.Renderer_drawPath(swigCPtr, this, Path.getCPtr(path), path, GraphState.getCPtr(graphState), graphState, Matrix2D.getCPtr(matrix), matrix, fillColor, strokeColor, blendMode, fillMode);
    }

    public void drawStrokeRect(Matrix2D matrix2D, RectF rectF, long colorRGB, float lineWidth) throws PDFException {
        // Unlike drawPath, the color here is a long, and lineWidth is passed instead of a
        // GraphState.
        CommonModuleJNI.Renderer_drawStrokeRect(swigCPtr, this, Matrix2D.getCPtr(matrix2D), matrix2D, RectF.getCPtr(rectF), rectF, colorRGB, lineWidth);
    }

    public void drawTextString(PDFDoc doc, String str, GraphState graphState, float x, float y, Font font, float fontSize, Matrix2D matrix2D, int colorRGB, int color) throws PDFException {
        // The document, font and graph state go by native pointer, so a null for any of them is
        // sent as 0; x, y, the font size and both color ints pass through unchanged.
        CommonModuleJNI.Renderer_drawTextString(swigCPtr, this, PDFDoc.getCPtr(doc), doc, str, GraphState.getCPtr(graphState), graphState, x, y, Font.getCPtr(font), font, fontSize, Matrix2D.getCPtr(matrix2D), matrix2D, colorRGB, color);
    }

}
