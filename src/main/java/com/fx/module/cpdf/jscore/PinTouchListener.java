/*
 * Handles touches on the pins of one PinLayer. A tap or long press hit-tests the pins of the
 * touched page in PDF coordinates, selects the pin that is hit and notifies the tool manager; a
 * tap on a free spot clears this layer's selection. A drag starts on ACTION_DOWN only over the
 * already selected pin whose accountId matches the current user; each MOVE updates dragOffset in
 * page-view pixels and refreshes the old and new regions, and UP or CANCEL commit the offset
 * through movePin. The pin field is shared with PinLayer.drawPins, which reads it to choose the
 * icon and apply the offset.
 */
package com.fx.module.cpdf.jscore;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.fx.app.AppManager;
import com.fx.app.old.DM_RectF;
import com.fx.module.account.AppZalteroAccount;

import app.annot.shape.BBoxUtil;
import app.util.AppCommonUtil;
import app.display.ScreenUtils;

import java.util.ArrayList;

/**
 * Touch listener that lets the user tap and drag the pins of one PinLayer.
 *
 */
class PinTouchListener implements UIExtensionsManager.ITouchEventListener {
    JSC_PinToolMgr toolMgr;
    PinLayer layer;

    int dragState;  // non-zero while a pin drag is in progress
    /**
     * Touch points in view pixels: downPoint is where the drag began, lastPoint the latest finger
     * point plus any boundary adjustment.
     */
    PointF lastPoint = new PointF();
    PointF downPoint = new PointF();
    /**
     * Passed to BBoxUtil with each drag step; set to 0 when a drag starts and to -1 when it ends.
     */
    int dragRotation;
    int dragFlags;
    PinData pin;
    /**
     * Position and time of ACTION_DOWN, used at ACTION_UP to tell a short tap from a drag.
     */
    float downX = 0, downY = 0;
    long downTime = 0L;
    
    PinTouchListener(JSC_PinToolMgr toolMgr, PinLayer layer) {
        this.toolMgr = toolMgr;
        this.layer = layer;
        // Registering in the constructor means the listener receives touch events as soon as its
        // layer exists.
        AppManager.getInstance().getReadManager().getUIExtensionsManager().registerTouchEventListener(this);
    }
    
    /**
     * Returns the first pin in list order on this page whose bounds contain the PDF point, or
     * null.
     */
    PinData hitPin(PDFViewCtrl pdfViewCtrl, int pageIndex, PointF pdfPoint) {
        ArrayList<PinData> pins = this.layer.pins;
        for (int i = 0; i < pins.size(); i++) {
            PinData pin = pins.get(i);
            if (pin.pageIndex != pageIndex) continue;
            if (isHit(pin, pdfPoint)) {
                return pin;
            }
        }
        
        return null;
    }

    /**
     * Same box as PinData.getBounds, but when the page lookup throws, the box keeps the icon's raw
     * pixel size instead of being converted to PDF units.
     */
    public DM_RectF getPinBounds(PinData pin) {
        PinLayer layer = this.layer;
        BitmapDrawable icon = layer.getIcon();
        if (icon == null || icon.getBitmap() == null)
            return new DM_RectF();
        
        int w = icon.getBitmap().getWidth();
        int h = icon.getBitmap().getHeight();
        RectF pdfBox = new RectF(0, 0, w, h);
        try {
	    	int pageIndex = pin.getPage2().getIndex();
	        AppManager.getInstance().getReadManager().getPdfViewCtrl().convertPageViewRectToPdfRect(pdfBox, pdfBox, pageIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}	
        DM_RectF box = new DM_RectF(pdfBox);
        
        // move a pin to where it is at pageX and pageY
        box.offsetTo(pin.pageX, pin.pageY);
        // move the center of the icon to pageX, pageY
        box.offset(-box.width()/2, -box.height()/2);

        return box;
    }

    public String getOwnerName() { return layer.pluginName; }
    
    /**
     * The hit area is the icon-sized box, so a pin can only be hit once the layer's icon has
     * loaded.
     */
    public boolean isHit(PinData pin, PointF pdfPoint) {
        DM_RectF box = getPinBounds(pin);
        return box.contains(pdfPoint.x, pdfPoint.y);
    }

    // applies the pin's drag offset to its position and notifies the tool manager
    protected void movePin(PDFViewCtrl viewCtrl, int pageIndex, PinData pin,
                           Matrix transformMatrix) {
        // Worked example: a pin at view point (300, 400) with offset (25, -10) moves to (325,
        // 390), which is converted back to PDF coordinates and stored; clearing the offset
        // afterwards keeps drawPins from applying it twice.
        PinData rStart = pin;
        
        PointF newPoint = new PointF(rStart.pageX, rStart.pageY);
        viewCtrl.convertPdfPtToPageViewPt(newPoint, newPoint, pageIndex);

        PointF dragOffset = pin.dragOffset;
        newPoint.offset(dragOffset.x, dragOffset.y);
        
        viewCtrl.convertPageViewPtToPdfPt(newPoint, newPoint, pageIndex);

        rStart.pageX = newPoint.x;
        rStart.pageY = newPoint.y;
        dragOffset.set(0, 0);
        
        // Note: the new pin position may be off the page.
        toolMgr.notifyMovedPin(layer.pluginName, pageIndex, newPoint, rStart.pinName);
    }
    
    /**
     * A long press is handled exactly like a single tap.
     */
    public boolean onLongPress(int pageIndex, MotionEvent motionEvent) {
        return this.onSingleTapConfirmed(pageIndex, motionEvent);
    }

    /**
     * The tap point goes from display view to page view to PDF coordinates, matching the space the
     * pin bounds use.
     */
    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent) {
        PointF viewPt = new PointF(motionEvent.getX(), motionEvent.getY());
        PointF pdfPt = new PointF(viewPt.x, viewPt.y);
        AppManager.getInstance().getReadManager().getPdfViewCtrl().convertDisplayViewPtToPageViewPt(pdfPt, pdfPt, pageIndex);
        AppManager.getInstance().getReadManager().getPdfViewCtrl().convertPageViewPtToPdfPt(pdfPt, pdfPt, pageIndex);
        PinData pin = hitPin(AppManager.getInstance().getReadManager().getPdfViewCtrl(), pageIndex, pdfPt);

        if (pin != null) {
            // The first tap on a pin selects it and reports the tap point; tapping the already
            // selected pin reports the pin's stored position instead.
            if (pin != this.pin) {
                this.pin = pin;
                toolMgr.notifyActivePin(layer.pluginName, pin.pageIndex, pdfPt);
                AppManager.getInstance().getReadManager().getPdfViewCtrl().invalidate();
            } else {
                PointF pdfDownPoint = new PointF(pin.pageX, pin.pageY);
                toolMgr.notifyActivePin(layer.pluginName, pin.pageIndex, pdfDownPoint);
            }
            return true;
        } else if (this.pin != null && this.pin.getOwnerName() == this.getOwnerName()) {
            this.pin = null;
        }
        
        return false;
    }

    /**
     * viewPt stays in view pixels for drag offsets; pdfPt is converted only for ACTION_DOWN
     * hit-testing.
     */
    public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
        PointF viewPt = new PointF(motionEvent.getX(), motionEvent.getY());
        PointF pdfPt = new PointF(viewPt.x, viewPt.y);
        PDFViewCtrl pdfViewCtrl = AppManager.getInstance().getReadManager().getPdfViewCtrl();
        
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pdfViewCtrl.convertDisplayViewPtToPageViewPt(pdfPt, pdfPt, pageIndex);
                pdfViewCtrl.convertPageViewPtToPdfPt(pdfPt, pdfPt, pageIndex);

                PinData pin = hitPin(AppManager.getInstance().getReadManager().getPdfViewCtrl(), pageIndex, pdfPt);

                // A drag needs the pin to be selected already, so the first tap selects a pin and
                // a later press drags it, and only the account that placed the pin may move it.
                if (pin != null && pageIndex == pin.getPageIndex() && pin == this.pin
                        && AppCommonUtil.isEqual(AppZalteroAccount.fromModuleManager().getUserId(), pin.accountId)
                        && isHit(pin, pdfPt)) {
                    dragState = 1;
                    dragRotation = 0;
                    downPoint.set(viewPt);
                    lastPoint.set(viewPt);
                    pin.dragOffset.set(0, 0);
                    downX = viewPt.x;
                    downY = viewPt.y;
                    downTime = System.currentTimeMillis();
                    this.pin = pin;
                    return true;
                }
                // Any other press returns false, leaving the event to other handlers.
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL: {
                if (this.pin != null && dragState > 0 && pageIndex == this.pin.getPageIndex() && this.pin == this.pin) {
                    // Redraw work is skipped when the finger has not moved since the last event.
                    if (viewPt.x != lastPoint.x || viewPt.y != lastPoint.y) {
                        // invalidate the old rect
                        RectF bs = this.pin.getBounds().toRectF();
                        int rotation = this.dragRotation;
                        int flags = this.dragFlags;
                        // oldBox covers the pin at the previous offset and sBox at the new one, so
                        // their union below refreshes both where the pin was and where it now is.
                        RectF oldBox = BBoxUtil.getBoundingRect(pdfViewCtrl, pageIndex, bs, 0, rotation, flags,
                                                   lastPoint.x - downPoint.x, lastPoint.y - downPoint.y);
                        
                        // invalidate the current rect
                        RectF fs = this.pin.getBounds().toRectF();
                        int a = this.dragRotation;
                        int b = this.dragFlags;
                        RectF sBox = BBoxUtil.getBoundingRect(pdfViewCtrl, pageIndex, fs, 0, a, b,
                                                   viewPt.x - downPoint.x, viewPt.y - downPoint.y);
                        
                        // adjustment needed for the moved box against the page view rect
                        PointF adjustment = BBoxUtil.getAdjustment(pdfViewCtrl.getPageViewRect(pageIndex),
                                                      sBox, this.dragRotation, this.dragFlags);

                        // follow the finger, compensated by the adjustment
                        BBoxUtil.moveRect(sBox, this.dragRotation, this.dragFlags, adjustment);
                        // Worked example: a drag from (100, 100) to (160, 130) with zero
                        // adjustment stores a drag offset of (60, 30).
                        lastPoint.set(viewPt.x + adjustment.x, viewPt.y + adjustment.y);
                        
                        // store the drag offset
                        PointF dragOffset = this.pin.dragOffset;
                        dragOffset.set(lastPoint.x - downPoint.x, lastPoint.y - downPoint.y);
                        
                        // union with the old box
                        sBox.union(oldBox);
                        BBoxUtil.inflateBox(sBox);
                        // The refresh rect is truncated to whole pixels.
                        pdfViewCtrl.refresh(pageIndex, new Rect((int) sBox.left, (int) sBox.top, (int) sBox.right, (int) sBox.bottom));
                    }
                    
                    // CANCEL commits the move just like UP.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP
                            || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        // movePin is skipped when there was no net movement, leaving the stored
                        // position unchanged.
                        if (!lastPoint.equals(downPoint)) {
                            Matrix matrix;
                            PinData pData = this.pin;
                            // The page view rect
                            RectF pageRect = pData.getBounds().toRectF();
                            pdfViewCtrl.convertPdfRectToPageViewRect(pageRect, pageRect, pageIndex);
                            int a = this.dragRotation;
                            int b = this.dragFlags;
                            matrix = BBoxUtil.getTransformMatrix(pageRect, a, b, lastPoint.x - downPoint.x, lastPoint.y - downPoint.y);
                            movePin(pdfViewCtrl, pageIndex, pData, matrix);
                        }
                        this.dragState = 0;
                        downPoint.set(0, 0);
                        lastPoint.set(0, 0);
                        dragRotation = -1;
                        dragFlags = -1;
                        // Cleared again here because movePin, which also clears it, is not called
                        // when the pin did not move.
                        this.pin.dragOffset.set(0, 0);
                        // a short tap without movement activates the pin
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP
                                && System.currentTimeMillis() - downTime < 250) {
                            float densityDpi = ScreenUtils.getDensityDpi();
                            if ((Math.abs(viewPt.x - downX) < densityDpi * 0.25F
                                    && Math.abs(viewPt.y - downY) < densityDpi * 0.25F)) {
                                PointF pdfDownPoint = new PointF(this.pin.pageX, this.pin.pageY);
                                toolMgr.notifyActivePin(layer.pluginName, this.pin.pageIndex, pdfDownPoint);
                            }
                        }
                    }
                    // Consumes every event of an active drag so the view does not also scroll.
                    return true;
                }
                break;
            }
        }

        return false;
    }
}
