/*
 * Lets a double-tap in the normal reading state zoom to the content under the finger. The
 * constructor registers a listener with the view control, which routes each double-tap to
 * handleDoubleTap. That method converts the tap to PDF coordinates and first looks for a filled
 * graphics object at that point. If none qualifies, it asks the native helper for the text
 * paragraph at that point through the edit module's editor. A target is used only when it is at
 * least a tenth of the page width narrower than the page. Its view rectangle, grown by 10 dp on
 * each side, is then passed to zoomToRect.
 */
package com.fx.module.editor;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.Editor;
import com.zaltero.sdk.pdf.EditorPage;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.graphics.GraphicsObject;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.utils.AppUtil;
import com.fx.app.old.DM_RectF;
import com.fx.util.nativ.FmNativeUtil;

import app.display.ScreenUtils;

public class DoubleTapZoomHandler {
    UIExtensionsManager uiExtensionsManager;
    PDFViewCtrl pdfViewCtrl;
    EditModule editModule;

    DoubleTapZoomHandler(UIExtensionsManager uiExtensionsManager, PDFViewCtrl pdfViewCtrl, EditModule editModule) {
        this.uiExtensionsManager = uiExtensionsManager;
        this.pdfViewCtrl = pdfViewCtrl;
        this.editModule = editModule;
        registerListener();
    }

    PDFViewCtrl.IDoubleTapEventListener listener = new PDFViewCtrl.IDoubleTapEventListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return handleDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }
    };

    /**
     * Returns the zoom that fits rect into the view. fitType 0 uses the smaller of the two scales
     * so the whole rect shows, 1 fits the width, and any other value fits the height. Example: a
     * 1000x2000 view and a 500x500 rect give scaleX 2 and scaleY 4, so type 0 returns 2. A
     * zero-sized rect yields Infinity from the float division rather than an exception.
     */
    float computeFitZoom(RectF rect, int fitType) {
        float viewWidth = pdfViewCtrl.getWidth();
        float viewHeight = pdfViewCtrl.getHeight();
        float rectWidth = rect.width();
        float rectHeight = rect.height();
        float scaleX = viewWidth / rectWidth;
        float scaleY = viewHeight / rectHeight;
        float scale = scaleY;
        switch (fitType) {
            case 0:
                scale = Math.min(scaleX, scaleY);
                break;
            case 1:
                scale = scaleX;
                break;
        }
        return scale;
    }

    boolean handleDoubleTap(MotionEvent e) {
        int state = uiExtensionsManager.getState();
        // Only in the normal reading state (1).
        if (state != 1) {
            return false;
        }
        PointF point = new PointF(e.getX(), e.getY());
        int pageIndex = pdfViewCtrl.getPageIndex(point);
        // A negative index means the tap is not on any page.
        if (pageIndex < 0) return false;
        PointF viewPt = new PointF();
        // Display coordinates are first turned into page-view coordinates, then into PDF
        // coordinates, because PDF hit testing needs PDF units.
        pdfViewCtrl.convertDisplayViewPtToPageViewPt(point, viewPt, pageIndex);
        PointF pdfPt = new PointF();
        pdfViewCtrl.convertPageViewPtToPdfPt(viewPt, pdfPt, pageIndex);
        try {
            PDFPage page = uiExtensionsManager.getDocumentManager().getPage(pageIndex, false);
            float pdfPageWidth = page.getWidth();
            GraphicsObject go = page.getGraphicsObjectAtPoint(AppUtil.toFxPointF(pdfPt), 1, 3);
            // Objects with zero fill opacity are skipped, so invisible shapes do not capture the
            // zoom.
            if (go != null && go.getFillOpacity() > 0) {
                com.zaltero.sdk.common.fxcrt.RectF goRect = go.getRect();
                // The rectangle is read before delete, and go is not used afterwards.
                go.delete();
                // Rejects objects nearly as wide as the page and taps outside the object's bounds.
                // Example on a 612-wide page: a 560-wide object leaves 52, which is below 61.2, so
                // it falls through to the text check; a 500-wide object leaves 112 and is
                // accepted.
                if ((pdfPageWidth - goRect.width() > 1) && (pdfPageWidth - goRect.width() > (pdfPageWidth / 10)) && goRect.contains(pdfPt.x, pdfPt.y)) {
                    RectF dm = new RectF(goRect.getLeft(), goRect.getTop(), goRect.getRight(), goRect.getBottom());
                    pdfViewCtrl.convertPdfRectToPageViewRect(dm, dm, pageIndex);
                    // A negative inset enlarges the rectangle, adding a 10 dp margin on every side
                    // in view pixels.
                    float offest = -(float) ScreenUtils.dpToPx(10f);
                    dm.inset(offest, offest);
                    float fit = computeFitZoom(dm, 0);//fit whole page
                    // When the padded rect already fits at about 1x, zooming to it would change
                    // almost nothing. Instead it is widened to the full page-view width and zoomed
                    // to fit that width.
                    if (Math.abs(fit - 1) < 0.1f) {
                        // Only the horizontal extent is replaced; the vertical extent of the
                        // target is kept.
                        dm.left = 0;
                        dm.right = pdfViewCtrl.getPageViewWidth(pageIndex);
                        pdfViewCtrl.zoomToRect(pageIndex, dm, 1);//zoom fit width
                    } else {
                        // If the view is already zoomed away from 1x, a second double-tap goes to
                        // fit-width of the full page. Only at about 1x does the tap zoom into the
                        // object itself.
                        if (Math.abs(pdfViewCtrl.getZoom() - 1) > 0.1f) {
                            dm.left = 0;
                            dm.right = pdfViewCtrl.getPageViewWidth(pageIndex);
                            pdfViewCtrl.zoomToRect(pageIndex, dm, 1);//zoom fit width
                        } else {
                            pdfViewCtrl.zoomToRect(pageIndex, dm, 0);//zoom fit whole page
                        }
                    }
                    return true;
                }
            }

            // text
            if (editModule.editManager == null) return false;
            Editor editor = editModule.editManager.getEditor();
            if (editor == null || editor.isEmpty()) return false;
            EditorPage editorPage = editor.loadEditorPage(page);
            if (editorPage != null && !editorPage.isEmpty()) {
                DM_RectF targetRect = FmNativeUtil.getTextParagraphRectAtPoint(pdfViewCtrl.getDoc(), editorPage, pdfPt.x, pdfPt.y);
                // The same width filter as for graphics objects, applied to the paragraph bounds
                // in PDF units.
                if ((targetRect != null) && (pdfPageWidth - targetRect.width() > 1) && (pdfPageWidth - targetRect.width() > (pdfPageWidth / 10))) {
                    RectF dm = targetRect.toRectF();
                    pdfViewCtrl.convertPdfRectToPageViewRect(dm, dm, pageIndex);
                    float offest = -(float) ScreenUtils.dpToPx(10f);
                    dm.inset(offest, offest);
                    // Every branch of the text path zooms in fit-width mode. Only the last one
                    // keeps the paragraph's own left and right edges.
                    float fit = computeFitZoom(dm, 1);//fit width
                    if (Math.abs(fit - 1) < 0.1f) {
                        dm.left = 0;
                        dm.right = pdfViewCtrl.getPageViewWidth(pageIndex);
                        pdfViewCtrl.zoomToRect(pageIndex, dm, 1);//zoom fit width
                    } else {
                        if (Math.abs(pdfViewCtrl.getZoom() - 1) > 0.1f) {
                            dm.left = 0;
                            dm.right = pdfViewCtrl.getPageViewWidth(pageIndex);
                            pdfViewCtrl.zoomToRect(pageIndex, dm, 1);//zoom fit width
                        } else {
                            pdfViewCtrl.zoomToRect(pageIndex, dm, 1);//zoom fit width
                        }
                    }
                    return true;
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return false;
    }

    void registerListener() {
        pdfViewCtrl.registerDoubleTapEventListener(listener);
    }
}
