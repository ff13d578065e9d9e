/*
 * Keeps the pins of one plugin and draws them onto the PDF view. Pins live in a list and are
 * matched by name: addPin creates or updates, findPin and removePin look up the first match, and
 * onDocClosed clears them all. The normal and selected icons load lazily on a background thread,
 * which invalidates the view when done, so early draws may skip pins. The layer shares its
 * touchListener with PinTouchListener, whose pin field marks the selected pin that drawPins paints
 * with the selected icon and the live drag offset.
 */
package com.fx.module.cpdf.jscore;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.fx.app.AppManager;
import com.fx.data.AbstractResultCallback;

import app.util.AppCommonUtil;

import java.util.ArrayList;

class PinLayer {
    /**
     * Static, so the base size is the same for every layer; getIconSize adds this layer's
     * sizeOffset.
     */
    static int iconBaseSize = 200;   // base size of pin icon
    int sizeOffset;   // added to the base icon size
    
    JSC_ToolHandler toolHandler;
    JSC_PinToolMgr toolMgr;
    
    String pluginName;
    String pluginId;
    
    String normalIconPath;
    
    String iconPath;
    
    BitmapDrawable icon = null;
    BitmapDrawable selectedIcon = null;
    Paint paint = new Paint();
    com.zaltero.uiextensions.modules.textselect.TextSelectExtensionItem leftSelector, rightSelector, centerSelector;
    app.menu.MenuItem2 pageHandler;
    ArrayList<PinData> pins = new ArrayList<>();
    
    PinTouchListener touchListener;
    
    /**
     * Creating the PinTouchListener also registers it with the UI extensions manager, so each
     * layer gets its own touch handler as soon as it is built.
     */
    PinLayer(JSC_ToolHandler toolHandler, JSC_PinToolMgr toolMgr) {
        this.toolMgr = toolMgr;
        this.toolHandler = toolHandler;
        touchListener = new PinTouchListener(toolMgr, this);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
    }
    
    /**
     * Scrolls so the first pin with this name sits in the middle of the content view and makes it
     * the selected pin. Worked example: a pin at page-view point (800, 1200) in a 1080 by 1920
     * content view gives gotoPage offsets (260, 240).
     */
    void gotoPin(String name, int pageIndex, float pdfX, float pdfY) {
        for (int i = 0; i < pins.size(); i++) {
            if (pins.get(i).pinName.equals(name)){
            	PinData pData = pins.get(i);
            	PointF newPoint = new PointF(pData.pageX, pData.pageY);
            	AppManager.getInstance().getReadManager().getPdfViewCtrl().convertPdfPtToPageViewPt(newPoint, newPoint, pData.pageIndex);
            	
              	newPoint.x -= AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().getContentView().getWidth()/2;
            	newPoint.y -= AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().getContentView().getHeight()/2;
            	AppManager.getInstance().getReadManager().getPdfViewCtrl().gotoPage(pData.pageIndex, newPoint.x, newPoint.y);
                // Selecting the pin here makes drawPins paint it with the selected icon.
                touchListener.pin = pins.get(i);
                break;
            }
        }
    }
    
    /**
     * Adds a pin or moves an existing one with the same name; the page lookup may fail, leaving
     * the page passed on as null.
     */
    void addPin(final String name, final int pageIndex, final float pdfX, final float pdfY, final String accountId) {
    	PDFPage mPage = null;
		try {
			mPage = AppManager.getInstance().getReadManager().getPdfViewCtrl().getDoc().getPage(pageIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
        // The callback is built and invoked at once with succeeded true, so its body runs
        // synchronously on the calling thread.
        new AbstractResultCallback<PDFPage, Void, Void>() {
            public void onResult(boolean succeeded, PDFPage item1, Void item2, Void item3) {
                PinData pin = findPin(name);
                // A new pin is made only for an unknown name, so an existing pin keeps its
                // original owner and accountId while its page and position are always overwritten.
                if (pin == null) {
                    pin = new PinData(PinLayer.this, item1);
                    pin.owner = PinLayer.this;
                    pin.setTouchListener(pin.owner.touchListener);
                    pin.pinName = name;
                    pin.accountId = accountId;
                    pins.add(pin);
                }
                
                pin.pageIndex = pageIndex;
                pin.pageX = pdfX;
                pin.pageY = pdfY;
            }
        }.onResult(true, mPage, null, null);
    }
    
    /**
     * Removes only the first pin whose name matches; the page and position arguments take no part
     * in the match.
     */
    void removePin(String name, int pageIndex, float pdfX, float pdfY) {
        for (int i = 0; i < pins.size(); i++) {
            if (AppCommonUtil.isEqual(pins.get(i).pinName, name)) {
                pins.remove(i);
                break;
            }
        }
    }
    
    /**
     * Linear search returning the first pin with this name, or null when none matches.
     */
    PinData findPin(String name) {
        for (int i = 0; i < pins.size(); i++) {
            if (pins.get(i).pinName.equals(name)) {
                return pins.get(i);
            }
        }
        
        return null;
    }
    
    /**
     * Returns the current icon, which is still null on the first call; that call schedules a
     * background load that assigns icon and then invalidates the view so drawPins runs again with
     * it.
     */
    BitmapDrawable getIcon() {
        if (icon == null) {
            AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                public void run() {
                    JSC_ToolHandler.PluginItem plugin = PinLayer.this.toolHandler.getPlugin(PinLayer.this.pluginName);
                    String path = JSC_Util.resolveUrl(PinLayer.this.iconPath, plugin.pluginUrl, false);
                    path = JSC_Util.withAndroidDensity(path);
                    icon = JSC_Util.loadIcon(path);
                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppManager.getInstance().getReadManager().getPdfViewCtrl().invalidate();                        }
                    });
                }
            });
        }
        
        return icon;
    }
    
    /**
     * Same lazy load as getIcon, but the path goes through withPAndroidDensity and the result
     * lands in selectedIcon.
     */
    BitmapDrawable getSelectedIcon() {
    	if ( selectedIcon == null ){
	    	  AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
	              public void run() {
	                  JSC_ToolHandler.PluginItem plugin = PinLayer.this.toolHandler.getPlugin(PinLayer.this.pluginName);
	                  String path = JSC_Util.resolveUrl(PinLayer.this.iconPath, plugin.pluginUrl, false);
	                  path = JSC_Util.withPAndroidDensity(path);
	                  selectedIcon = JSC_Util.loadIcon(path);
	                  AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
	                      @Override
	                      public void run() {
	                          AppManager.getInstance().getReadManager().getPdfViewCtrl().invalidate();
	                      }
	                  });
	              }
	          });
    	}
    	return selectedIcon;
    }
    
    /**
     * For example, the base 200 plus a sizeOffset of 40 gives 240.
     */
    int getIconSize() { return iconBaseSize + sizeOffset; }
    
    /**
     * Only the pins are dropped; the loaded icons stay cached for the next document.
     */
    void onDocClosed(PDFDoc doc) {
        this.pins.clear();
    }
    
    /**
     * Draws this layer's pins that are on the given page, centred on their converted positions;
     * nothing is drawn while pins are hidden or no document is open.
     */
    public void drawPins(PDFViewCtrl pdfViewCtrl, int pageIndex, Canvas canvas) {
        if (!this.toolMgr.pinsVisible) {
            return;
        }
        
        if (AppManager.getInstance().getReadManager().getPdfViewCtrl().getDoc() == null) {
            return;
        }

        for (int i = 0; i < pins.size(); i++) {
            PinData pin = pins.get(i);
            if (pin.pageIndex != pageIndex) continue;
            
            PointF pageViewPt = new PointF(pin.pageX, pin.pageY);
            // Pin positions are stored in PDF coordinates and are converted to page-view pixels
            // for every frame.
            pdfViewCtrl.convertPdfPtToPageViewPt(pageViewPt, pageViewPt, pageIndex);
            if ( icon == null ){
            	icon = getIcon();
            }
            if ( selectedIcon == null ){
            	selectedIcon = getSelectedIcon();
            }
            // This local shadows the icon field: the selected pin uses selectedIcon, every other
            // pin uses the normal icon.
            BitmapDrawable icon = (this.touchListener.pin == pin)? selectedIcon : this.icon;
            if (icon != null) {
                Bitmap bm = icon.getBitmap();
                Paint paint = icon.getPaint();
                int w = bm.getWidth();
                int h = bm.getHeight();
                
                // The selected pin also adds its drag offset so it follows the finger before
                // movePin stores the new position. Worked example: a pin at view point (300, 400)
                // with a 40 by 40 bitmap and offset (25, -10) is drawn at (305, 370).
                if (pin == this.touchListener.pin)
                    canvas.drawBitmap(bm, pageViewPt.x + this.touchListener.pin.dragOffset.x - w/2,
                                      pageViewPt.y + this.touchListener.pin.dragOffset.y - h/2, paint);
                else
                    canvas.drawBitmap(bm, pageViewPt.x - w/2, pageViewPt.y - h/2, paint);
            }
        }
    }
}
