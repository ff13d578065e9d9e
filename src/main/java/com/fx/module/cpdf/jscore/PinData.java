/*
 * Runtime record of one pin: the layer that owns it, its name, the page index, a position in PDF
 * page coordinates, the account that placed it and a drag offset in page-view pixels. getPage2
 * fetches the page from the current document on every call, and getBounds turns the owner layer's
 * icon pixel size into a PDF-space box centred on the pin, which PinTouchListener uses to compute
 * the regions to refresh during a drag.
 */
package com.fx.module.cpdf.jscore;

import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.zaltero.sdk.pdf.PDFPage;
import com.fx.app.AppManager;
import com.fx.app.old.DM_RectF;

/**
 * A runtime representation of a pin.
 *
 */
class PinData {
    PinLayer owner;
    String pinName;
    int pageIndex;
    float pageX;
    float pageY;
    String accountId = new String();
    /**
     * Page-view pixel offset applied while the pin is dragged; it is reset to zero when a drag
     * starts and when it ends.
     */
    PointF dragOffset = new PointF();
    
    PinData(PinLayer layer, PDFPage page) {}

    void setTouchListener(PinTouchListener l) {}
    
    /**
     * Returns null when the document lookup throws, so callers must check the result.
     */
    PDFPage getPage2() {
        try {
            return AppManager.getInstance().getReadManager().getPdfViewCtrl().getDoc().getPage(pageIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * Falls back to page 0 when the page cannot be found, since the exception from the null page
     * is caught here.
     */
    int getPageIndex(){
    	try {
			return getPage2().getIndex();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return 0;
    }
    
    public DM_RectF getBounds() {
        PinLayer layer = owner;
        BitmapDrawable icon = layer.getIcon();
        PDFPage page = getPage2();
        // An empty box is returned until the owner layer's icon has loaded; getIcon starts that
        // load as a side effect.
        if (icon == null || icon.getBitmap() == null || page == null
                || AppManager.getInstance().getReadManager().getPdfViewCtrl().getDoc() == null)
            return new DM_RectF();

        int w = icon.getBitmap().getWidth();
        int h = icon.getBitmap().getHeight();
        // get the bound of the icon when no rotation/flip is in effect
        RectF pdfBox = new RectF(0, 0, w, h);
        int pageIndex = 0;
        try {
        	pageIndex = getPage2().getIndex();
        	
		} catch (Exception e) {
			e.printStackTrace();
		}
        // The icon's pixel width and height are converted from page-view units to PDF units, so
        // the box size follows the current zoom.
        AppManager.getInstance().getReadManager().getPdfViewCtrl().convertPageViewRectToPdfRect(pdfBox, pdfBox, pageIndex);
        // Worked example: a 20 by 20 box for a pin at (100, 200) gets its corner moved to (100,
        // 200) and then to (90, 190).
        DM_RectF box = new DM_RectF(pdfBox);
        
        // move a pin to where it is at page coordinates
        box.offsetTo(pageX, pageY);
        // move the center of the icon to pageX, pageY
        box.offset(-box.width()/2, -box.height()/2);
        return box;
    }
    
    public String getOwnerName() { return owner.pluginName; }
}
