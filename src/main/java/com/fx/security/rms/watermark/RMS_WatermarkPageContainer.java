/*
 * Draws a page background and a list of text watermarks, and routes touches either to creating a
 * new markup or to the editor that owns the selected one. Create settings (font, size, color,
 * opacity, scale) are read from preferences when the view is built and are written back only by
 * saveSettings. Page geometry comes from the WatermarkRenderer: onLayout passes the view size to
 * it, and its callback converts each markup's font size to pixels and lays it out again. A tap
 * outside creation mode selects the first markup whose unrotated bounds contain it. After that,
 * touch events go to the editor's item handler, which also draws that markup.
 */
package com.fx.security.rms.watermark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.theme.ThemeUtil2;
import com.fx.util.log.AndroidLogger;
import app.annot.util.AnnotHelper;
import app.annot.util.PdfDocUtil;
import app.display.DeviceUtil;
import app.util.AppCommonUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * Rendering surface for watermark pages.
 * <p>
 * The view keeps an in-memory collection of text watermark
 * {@link TextMarkup} instances and draws them using a {@link Canvas}
 * and {@link TextPaint}. It handles creation of new markups as well as
 * editing of existing ones via a {@link WatermarkEventHandler}.
 */
public class RMS_WatermarkPageContainer extends View {
    // In-memory list of markups drawn on the page.
    private ArrayList<TextMarkup> textMarkupList = new ArrayList<>();
    // Provides the page bounds and lays out and styles the markups.
    private WatermarkRenderer pageHost;
    // Controller for the interactive editing of the selected markup.
    private WatermarkEditor watermarkController;

    // Indicates whether the view is currently in a creation mode.
    private boolean creating;
    // Indicates whether the dynamic text creation workflow is active.
    private boolean dynamicTextCreating;

    /**
     * Settings applied to each new markup, kept in preferences under the "WATERMARK" group;
     * createPageRange and createUseScale are not persisted.
     */
    private String createFontName;
    private int createColor;
    private int createOpacity;
    private PageRange createPageRange;
    private boolean createUseScale;
    private float createFontSize;
    private int createScale;
    // Reusable matrix used for rotating points back to the markup orientation.
    private Matrix rotateMatrix = new Matrix();
    // Two element array reused when computing rotated coordinates.
    private float[] pointArray = new float[2];
    // Last touch point, also reused for rotated coordinates.
    private PointF touchPoint = new PointF();
    // Paint objects reused across draw calls.
    private TextPaint textPaint;
    private Paint fillPaint;

    // Listener invoked once the text markup creation dialog completes.
    private TextMarkupListener markupAddedListener = new TextMarkupListener() {

        @Override
        public void onMarkupAdded(TextMarkup markup) {
            // Sets the editor mode back to 0, then lets the renderer style the markup with the
            // current create page range. Color and opacity are set after applyStyle, so the create
            // settings replace anything applyStyle assigned to them.
            watermarkController.setMode(0);
            pageHost.applyStyle(markup,createPageRange);
            markup.setColor(createColor);
            markup.setOpacity(createOpacity);
            // The markup joins the drawn list only here, so a dialog that never calls back adds
            // nothing.
            textMarkupList.add(markup);
            invalidate();
        }
    };

    /**
     * The markups are copied into this view's own list, so adding to it leaves the list from
     * params unchanged, though both lists hold the same markup objects.
     */
    public RMS_WatermarkPageContainer(Context context, WatermarkEditor controller, WatermarkSettings params, WatermarkRenderer host) {
        super(context);

        this.pageHost = host;
        this.watermarkController = controller;

        textMarkupList.clear();
        textMarkupList.addAll(params.getItems());
        setBackgroundColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b1_white));

        initPaints();
        initState();
    }

    /**
     * Draws one unselected markup: it rotates the canvas about the markup center, sets size, font,
     * color and alpha on the shared paint, and wraps the display text to the bounds width. The
     * canvas state is saved and restored, so the next markup starts from an untransformed canvas.
     */
    private void drawTextMarkup(Canvas canvas, TextMarkup textMarkup) {
        canvas.save();
        // Any multiple of 360, such as 0, 360 or -720, skips the rotate call.
        if (textMarkup.getRotation() % 360 != 0) {
            // Counter rotate the canvas so text is drawn respecting its stored rotation.
            canvas.rotate(-textMarkup.getRotation(), textMarkup.getCenter().x, textMarkup.getCenter().y);
        }

        textPaint.setTextSize(textMarkup.getDisplaySize());
        pageHost.applyFont(textPaint, textMarkup.getFontName());

        textPaint.setColor(textMarkup.getColor());
        // The stored opacity goes through PdfDocUtil.opacity100To255 and sets the paint alpha
        // after setColor, because setColor also resets the alpha.
        textPaint.setAlpha(PdfDocUtil.opacity100To255(textMarkup.getOpacity()));

        // The wrap width is rounded up, so bounds 120.3 wide lay out at 121 pixels, and no line is
        // broken by the fractional part.
        DynamicLayout layout = new DynamicLayout(
                textMarkup.getDisplayText(),
                textPaint,
                (int) Math.ceil(textMarkup.getBounds().width()),
                Layout.Alignment.ALIGN_NORMAL,
                1,
                0,
                true);
        // The translation comes after the rotation, so the pivot stays at the markup center in
        // page coordinates, while the layout draws from the bounds' top-left corner.
        canvas.translate(textMarkup.getBounds().left, textMarkup.getBounds().top);
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * loadSettings must run first, because createUseScale is derived from the loaded createScale.
     */
    private void initState() {
        createPageRange = new PageRange();

        loadSettings();

        // A saved scale of 0 leaves scaling off; a scale such as 40 turns it on.
        createUseScale = createScale != 0;
    }

    private void initPaints() {
        textPaint = new TextPaint();
        // STROKE makes the layout draw glyph outlines instead of filled text.
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(Color.BLACK);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b1_white));
    }

    /**
     * Run from the renderer's page-size callback: each markup's font size is converted to pixels
     * for the new page, then the markup is laid out again.
     */
    private void refreshMarkupSizes() {
        for (TextMarkup markup : textMarkupList) {
            float displaySize = pageHost.toPixels(markup.getFontSize());
            markup.setDisplaySize(displaySize);
            // The display size is set before layoutItem, so the layout sees the new size.
            pageHost.layoutItem(markup);
        }
    }

    // Property accessors
    public int getCreateColor() {
        return createColor;
    }

    public String getCreateFontName() {
        return createFontName;
    }

    public float getCreateFontSize() {
        return createFontSize;
    }

    public int getCreateOpacity() {
        return createOpacity;
    }

    public PageRange getCreatePageRange() {
        return createPageRange;
    }

    public int getCreateScale() {
        return createScale;
    }

    public boolean getIsCreateUseScale() {
        return createUseScale;
    }

    public boolean getIsCreating() {
        return creating;
    }

    public boolean getIsDynamicTextCreating() {
        return dynamicTextCreating;
    }

    public ArrayList<TextMarkup> getTextMarkupList() {
        return textMarkupList;
    }

    public WatermarkEditor getWatermarkInterface() {
        return watermarkController;
    }

    /**
     * A stored value of zero or null counts as unset and is replaced by a default. The color falls
     * back to the first property bar color, opacity to 50, font to Helvetica and size to 24.
     */
    public void loadSettings() {
        createColor = AnnotHelper.getAnnotIntPref("WATERMARK", "COLOR");
        createFontName = AnnotHelper.getAnnotStringPref("WATERMARK", "FontName");
        createFontSize = AnnotHelper.getAnnotFloatPref("WATERMARK", "FontSize");
        createScale = AnnotHelper.getAnnotIntPref("WATERMARK", "FontScale");
        createOpacity = AnnotHelper.getAnnotIntPref("WATERMARK", "OPACITY");

        if (createColor == 0) {
            createColor = com.zaltero.uiextensions.controls.propertybar.IPropertyBar.DEFAULT_COLORS[0];
        }

        if (createOpacity == 0) {
            createOpacity = 50;
        }

        if (createFontName == null) {
            createFontName = "Helvetica";
        }

        if (createFontSize == 0) {
            createFontSize = 24;
        }

        // A scale outside 0 to 100, such as 150 or -5, becomes 0, which initState reads as scaling
        // off.
        if (createScale < 0 || createScale > 100) {
            createScale = 0;
        }
    }

    /**
     * Writes the five preference values that loadSettings reads. Saving a scale of 0 means the
     * next initState starts with scaling off.
     */
    public void saveSettings() {
        AnnotHelper.saveAnnotIntPref("WATERMARK", "COLOR", createColor);
        AnnotHelper.saveAnnotIntPref("WATERMARK", "OPACITY", createOpacity);
        AnnotHelper.setAnnotStringPref("WATERMARK", "FontName", createFontName);
        AnnotHelper.setAnnotFloatPref("WATERMARK", "FontSize", createFontSize);
        AnnotHelper.saveAnnotIntPref("WATERMARK", "FontScale", createScale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The page rectangle is filled first, so markups paint over it. It is skipped until the
        // renderer has bounds.
        if (pageHost.getBounds() != null) {
            canvas.save();
            canvas.drawRect(pageHost.getBounds(), fillPaint);
            canvas.restore();
        }

        for (TextMarkup textMarkup : textMarkupList) {
            // TextMarkup does not override equals, so this is an identity check. The selected
            // markup is drawn by the item handler instead of drawTextMarkup.
            if (textMarkup.equals(watermarkController.getCurrentItem())) {
                watermarkController.getItemHandler().drawMarkup(canvas, textMarkup);
            } else {
                drawTextMarkup(canvas, textMarkup);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int height = getHeight();
        int width = getWidth();
        // On a phone in landscape, the page size is not updated and markups keep their previous
        // sizes.
        if (height < width && !DeviceUtil.isTablet()) {
            return;
        }
        // Sizes are refreshed only once the renderer reports that the new page size is applied.
        pageHost.setPageSize(width, height, new WatermarkRenderer.RenderCallback() {

            @Override
            public void onDone() {

                refreshMarkupSizes();
            }
        });
    }

    /**
     * Press events either start creating a markup or hit-test the list. Other actions go to the
     * item handler once a markup is selected. touchPoint is shared with the creation dialogs and
     * is overwritten by the hit test.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y =  event.getY();
        AndroidLogger.info("R_W_P_C_X&Y","X="+x+" , Y="+y);

        touchPoint.set(x, y);

        int action = event.getAction();
        // Besides ACTION_DOWN, the action codes 100 and 101 are handled the same way.
        if (action == MotionEvent.ACTION_DOWN || action == 100 || action == 101) {
            if (creating || dynamicTextCreating) {
                // Presses below the page height create nothing.
                if (touchPoint.y > pageHost.getBounds().height()){
                    return super.onTouchEvent(event);
                }

                final TextMarkup textMarkup = new TextMarkup();
                // The time in milliseconds makes names differ between markups created at different
                // moments.
                textMarkup.setName("androidTextMarkup-" + new Date().getTime());
                textMarkup.setFontSize(createFontSize);
                textMarkup.setFontName(createFontName);
                textMarkup.setRotation(0);
                // The display size uses the current page scale from the renderer, so it matches
                // markups already laid out.
                float displaySize = pageHost.toPixels(textMarkup.getFontSize());
                textMarkup.setDisplaySize(displaySize);
                // When scaling is off, the scale is stored as 0 rather than the last create scale.
                if (createUseScale) {
                    textMarkup.setScale(createScale);
                } else {
                    textMarkup.setScale(0);
                }

                // creating opens the full watermark dialog directly. Dynamic creation first asks
                // for the text in InsertTextDialog.
                if (creating) {
                    new WatermarkTextDialog(
                            AppManager.getInstance().getActivity(),
                            touchPoint,
                            textMarkup,
                            pageHost,
                            pageHost.getBounds().width(),
                            pageHost.getBounds().height(),
                            markupAddedListener).show();
                } else {
                    InsertTextDialog inputDialog = new InsertTextDialog(AppManager.getInstance().getActivity());
                    inputDialog.setCallback(new TextInputListener() {

                        @Override
                        public void onTextEntered(String text) {

                            // Empty input from the text dialog builds no watermark dialog.
                            if (!AppCommonUtil.isEmpty(text)) {
                                new WatermarkTextDialog(
                                        AppManager.getInstance().getActivity(),
                                        touchPoint,
                                        textMarkup,
                                        text,
                                        pageHost,
                                        pageHost.getBounds().width(),
                                        pageHost.getBounds().height(),
                                        markupAddedListener);
                            }
                        }

                    });
                    inputDialog.show();
                }
                // Creation does not consume the press; the markup only reaches the list if
                // markupAddedListener fires.
                return super.onTouchEvent(event);
            } else {
                // Hit test runs only while nothing is selected. List order is also draw order, so
                // the earliest (bottom-most) markup that contains the point wins.
                if (watermarkController.getCurrentItem() == null || watermarkController.getItemHandler() == null) {
                    for (TextMarkup textMarkup : textMarkupList) {
                        if (textMarkup.getRotation() != 0) {
                            rotateMatrix.reset();
                            rotateMatrix.setRotate(-textMarkup.getRotation(), textMarkup.getCenter().x, textMarkup.getCenter().y);
                            pointArray[0] =  x;
                            pointArray[1] = y;
                            // The setRotate angle is negated, then inverted, so the touch is
                            // turned by +rotation about the center into the markup's unrotated
                            // frame. For rotation 90, center (100,100), a touch at (100,50) maps
                            // to (150,100).
                            rotateMatrix.invert(rotateMatrix);
                            rotateMatrix.mapPoints(pointArray);
                            touchPoint.set(pointArray[0], pointArray[1]);
                            AndroidLogger.info("R_W_RotatePoint","X="+touchPoint.x + " , Y="+touchPoint.y);
                        }else {
                            // Unrotated markups test the raw point, and touchPoint is reset in
                            // case a previous markup rotated it.
                            touchPoint.set(x, y);
                        }

                        if (textMarkup.getBounds().contains(touchPoint.x, touchPoint.y)) {
                            watermarkController.setCurrentItem(textMarkup);
                            // Selecting returns false, so this press itself is not consumed.
                            return false;
                        }
                    }
                } else {
                    // With a markup selected, presses go to the item handler with unrotated view
                    // coordinates.
                    return watermarkController.getItemHandler().onTouch(this, event, event.getAction(), event.getX(), event.getY());
                }
            }
        } else if (watermarkController.getCurrentItem() != null && watermarkController.getItemHandler() != null) {
            return watermarkController.getItemHandler().onTouch(this, event, event.getAction(), event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }

    public void setCreateColor(int createColor) {
        this.createColor = createColor;
    }

    public void setCreateFontName(String createFontName) {
        this.createFontName = createFontName;
    }

    public void setCreateFontSize(float createFontSize) {
        this.createFontSize = createFontSize;
    }

    public void setCreateOpacity(int createOpacity) {
        this.createOpacity = createOpacity;
    }

    public void setCreatePageRange(PageRange createPageRange) {
        this.createPageRange = createPageRange;
    }

    public void setCreateScale(int createScale) {
        this.createScale = createScale;
    }

    public void setIsCreateUseScale(boolean isCreateUseScale) {
        this.createUseScale = isCreateUseScale;
    }

    public void setIsCreating(boolean isCreating) {
        this.creating = isCreating;
    }

    public void setIsDynamicTextCreating(boolean isDynamicTextCreating) {
        this.dynamicTextCreating = isDynamicTextCreating;
    }

}
