/*
 * Extends the SDK's PDF view with extra behavior for the host app. One offset field, set directly
 * by setTopOffset or negated by setBottomOffset, shifts the layout in onLayout. An optional
 * PermissionProvider answers ownership and permission queries in place of the base view, and added
 * renderers draw after the base watermark pass. getReadingStatus and setReadingStatus save and
 * restore page, zoom, scroll, rotation, layout and crop state, while computeZoomLimit sets a zoom
 * cap from page width and screen DPI that rises on each page change.
 */
package com.fx.app.read;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import app.display.ScreenUtils;
import app.annot.util.PdfDocUtil;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.TaskResult;
import com.zaltero.sdk.common.Renderer;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.uiextensions.DocumentManager;
import com.zaltero.uiextensions.controls.propertybar.IViewSettingsWindow;
import com.zaltero.uiextensions.modules.pagenavigation.PageNavigationModule;
import com.fx.app.AppManager;
import com.fx.app.old.DM_RectF;
import com.fx.data.BaseFileReader;

import java.util.ArrayList;

public class AppRdkViewCtrl extends PDFViewCtrl
{
    /**
     * When set, answers isOwner and getUserPermission in place of the base view; null falls back
     * to the base results.
     */
    PermissionProvider permissionProvider;
    /**
     * Run in insertion order on every watermark pass; a renderer added twice runs twice.
     */
    ArrayList<WatermarkRenderer> watermarkRenderers = new ArrayList<>();
    /**
     * Shared by both offset setters, so whichever of setTopOffset or setBottomOffset ran last
     * decides the shift.
     */
    protected int offset;

    public AppRdkViewCtrl(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    public AppRdkViewCtrl(Context context)
    {
        super(context);
    }

    /**
     * Returns twice the page's width in screen terms, never below 2 for a loaded page. Example:
     * width 612 pt, unit size 1, diagonal DPI 400 and physical x DPI 400 give 612/72 = 8.5, times
     * 400/400 is 8.5, doubled to 17. A 72 pt page on that screen gives 1, stays 1 after the clamp,
     * so 2. No document, an empty page or a PDFException yields 1.
     */
    private float computeZoomLimit(int index)
    {
        if (getDoc() == null)
        {
            return 1f;
        }

        float defaultVal = 1.0f;
        try
        {
            // An out-of-range index, including -1, falls back to the first page instead of
            // failing.
            if (index < 0 || index >= getPageCount())
            {
                index = 0;
            }
            PDFPage page = getDoc().getPage(index);
            if (page == null || page.isEmpty())
            {
                return defaultVal;
            }

            float fUnitSize = page.getUserUnitSize();
            // A non-positive unit size counts as 1 so the limit cannot drop to zero or go
            // negative.
            if (fUnitSize <= 0.0f)
                fUnitSize = 1.0f;
            float maxLimitValue = ScreenUtils.getPhysicalDpi().x;
            maxLimitValue = page.getWidth() / 72f * fUnitSize * ScreenUtils.getDiagonalDpi() / maxLimitValue;
            maxLimitValue = Math.max(maxLimitValue, defaultVal);
            return maxLimitValue * 2;
        } catch (PDFException e)
        {
            e.printStackTrace();
            return defaultVal;
        }
    }

    public boolean addRenderer(WatermarkRenderer renderer)
    {
        watermarkRenderers.add(renderer);
        return true;
    }

    public boolean addRenderListener(RenderListener listener)
    {
        // Wraps the listener in a new WatermarkRenderer, so it runs at the same point as renderers
        // added directly.
        return addRenderer(listener::onRender);
    }

    /**
     * The document manager of the UI extensions attached to this view.
     */
    public DocumentManager getDocumentManager()
    {
        return ((com.zaltero.uiextensions.UIExtensionsManager) getUIExtensionsManager()).getDocumentManager();
    }

    public int getBottomOffset()
    {
        // Negates offset back, so setBottomOffset(50) reads 50, while after setTopOffset(20) it
        // reads -20.
        return -offset;
    }

    @Override
    public String getFilePath()

    {
        // The base path wins; otherwise the read manager resolves it from the file reader, which
        // must be a BaseFileReader for the cast to succeed.
        if (super.getFilePath() != null)
        {
            return super.getFilePath();
        } else
        {
            if (getFileRead() != null)
            {
                return AppManager.getInstance().getReadManager().getFilePath((BaseFileReader) getFileRead());
            }
        }
        return null;
    }

    /**
     * Fields are reused under these names: pageIndex holds the current page, pageStartX and
     * pageStartY hold the scroll offset, fitMode the zoom mode, cropMode the crop mode, and
     * layoutMode holds the view rotation. setReadingStatus reads them back the same way, as the
     * history keeps them.
     */
    public ReadSettings getReadingStatus()
    {
        ReadSettings status = new ReadSettings();
        status.layoutMode = getViewRotation();
        status.pageDisplayMode = getPageLayoutMode();
        // Layout mode 1 in continuous view is stored as 0x10000001; setReadingStatus masks the bit
        // back out.
        if (isContinuous())
        {
            status.pageDisplayMode |= 0x10000000;// continuous scrolling flag
        }
        status.fitMode = getZoomMode();
        status.pageIndex = getCurrentPage();
        status.zoomScale = getZoom();
        status.pageStartX = getOffset().x;
        status.pageStartY = getOffset().y;
        // Only bit 0 of the reflow mode is kept.
        status.smoothScroll = (getReflowMode() & 1) == 1;
        status.minZoom = getZoom();

        status.cropMode = getCropMode();
        status.visibleRect = new DM_RectF(getCropRect(status.pageIndex));
        return status;
    }

    @Override
    public int getUserPermission()
    {
        if (permissionProvider != null)
        {
            return permissionProvider.getUserPermission2();
        }
        return super.getUserPermission();
    }

    @Override
    protected boolean isDocumentOpened()
    {
        return super.isDocumentOpened();
    }

    @Override
    public boolean isOwner()
    {
        if (permissionProvider != null)
        {
            return permissionProvider.isOwner2();
        }
        return super.isOwner();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // Lays out in local coordinates with top and bottom moved together, so height is
        // unchanged. With offset 20 and a 1080x1920 view, super gets (0, 20, 1080, 1940).
        super.onLayout(changed, 0, offset + 0, right - left, bottom - top + offset);
    }

    @Override
    protected void onPageChanged(int oldi, final int newi)
    {
        super.onPageChanged(oldi, newi);
        // Only raises the cap: after a wide page lifts it, narrower pages keep the higher value.
        setMaxZoomLimit(Math.max(computeZoomLimit(newi), getMaxZoomLimit()));
    }

    @Override
    public void openDoc(final String path, final byte[] data)
    {
        // Reopening applies only when this view already holds a document and the read manager
        // knows the path; otherwise the base open runs.
        if (getDoc() != null && AppManager.getInstance().getReadManager().findDocument(path) != null)
        {
            AppManager.getInstance().getMainHandler().getHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Runs later on the main handler and clears the modified flag first. Null or
                    // empty data means no password; other bytes are decoded with the platform
                    // default charset.
                    AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().setDocModified(false);
                    if (data == null || data.length <= 0)
                    {
                        PdfDocUtil.reopenDocumentWithPassword(path, null);
                    } else
                    {
                        PdfDocUtil.reopenDocumentWithPassword(path, new String(data));
                    }

                }
            });
            return;
        }
        super.openDoc(path, data);
    }

    @Override
    public void refresh(int pageIndex, Rect rect, TaskResult<Void, Void, Void> callback)
    {
        super.refresh(pageIndex, rect, callback);
    }

    @Override
    public void renderRmsWatermark(PDFPage pdfPage, Renderer renderer, Matrix2D matrix2D)
    {
        super.renderRmsWatermark(pdfPage, renderer, matrix2D);
        // Added renderers get the same page, renderer and matrix after the base watermark has
        // drawn.
        for (WatermarkRenderer r : watermarkRenderers)
        {
            r.renderWatermark(pdfPage, renderer, matrix2D);
        }
    }

    public void setBottomOffset(int offset)
    {
        if (this.offset == -offset)
        {
            return;
        }
        // Stored negated so onLayout moves content up: setBottomOffset(50) stores -50; an
        // unchanged value skips requestLayout.
        this.offset = -offset;
        requestLayout();
    }

    @Override
    public void setContinuous(boolean continuous, boolean invalid)
    {
        // The invalid flag is ignored; after the base setter, the preference stores 0x10000000 for
        // continuous or 1 otherwise.
        super.setContinuous(continuous);
        AppManager.getInstance().getPreferenceKeys().setPageLayoutMode(continuous ? 0x10000000 : 1);
    }

    public void setPermissionProvider(PermissionProvider provider)
    {
        this.permissionProvider = provider;
    }

    @SuppressLint("WrongConstant")
    void setReadingStatus(ReadSettings status)
    {
        int flags = status.pageDisplayMode;
        int pageLayoutMode = flags;
        // Clears the continuous bit, then clamps to 1..4: 0x10000003 gives mode 3 with continuous
        // on, while 0x10000007 gives 7 and falls back to 1.
        pageLayoutMode = pageLayoutMode & 0xEFFFFFFF;
        if (pageLayoutMode < 1 || pageLayoutMode > 4)
        {
            pageLayoutMode = 1;
        }
        boolean isContinuous = (flags & 0x10000000) != 0;
        IViewSettingsWindow settingWindow = AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().getSettingWindow();
        // Mode 2 restores only layout, reflow, zoom and position, passing the stored offsets
        // unchanged; rotation, fit mode, continuity and crop are left as they are.
        if (pageLayoutMode == 2)
        {
            setPageLayoutMode(pageLayoutMode);
            if (status.smoothScroll)
            {
                setReflowMode(1);
            }
            AppManager.getInstance().getReadManager().getUIExtensionsManager().changeState(2);
            settingWindow.setProperty(288, Boolean.TRUE);
            setZoom(status.zoomScale);
            gotoPage(status.pageIndex, status.pageStartX, status.pageStartY);
        } else
        {
            setPageLayoutMode(pageLayoutMode);
            setContinuous(isContinuous);
            AppManager.getInstance().getReadManager().getUIExtensionsManager().changeState(1);
            settingWindow.setProperty(288, Boolean.FALSE);
            rotateView(status.layoutMode);
            setZoomMode(status.fitMode);
            setZoom(status.zoomScale);
            // Here the cap is replaced for the target page rather than raised, and the stored
            // offsets are negated before gotoPage.
            setMaxZoomLimit(computeZoomLimit(status.pageIndex));
            gotoPage(status.pageIndex, -status.pageStartX, -status.pageStartY);
            // Crop returns only with a mode other than -1 and a rectangle of positive width and
            // height; the rectangle is set before the mode.
            if (status.cropMode != -1 && status.visibleRect != null && status.visibleRect.width() > 0 && status.visibleRect.height() > 0)
            {
                setCropRect(-1, status.visibleRect.toRectF());
                setCropMode(status.cropMode);
            }
        }
        clearJumpViewNodes();
        /*
         * reset the jump view of the page navigation module
		 */
        PageNavigationModule pageNavigationModule = (PageNavigationModule) AppManager.getInstance().getReadManager().getUIExtensionsManager().getModuleByName("Page Navigation Module");
        // The module is looked up by name and may be absent, in which case only the view's own
        // jump nodes are cleared.
        if (pageNavigationModule != null)
        {
            pageNavigationModule.resetJumpView();
        }

    }

    public void setTopOffset(int offset)
    {
        if (this.offset == offset)
        {
            return;
        }
        // Stored as given; a new value relayouts through onLayout, an unchanged one does nothing.
        this.offset = offset;
        requestLayout();
    }

    public interface PermissionProvider
    {

        boolean isOwner2();

        int getUserPermission2();
    }

    public interface RenderListener
    {
        void onRender(PDFPage pdfPage, Renderer renderer, Matrix2D matrix2D);
    }

    public interface WatermarkRenderer
    {
        void renderWatermark(PDFPage pdfPage, Renderer renderer, Matrix2D matrix2D);
    }
}
