/*
 * Mutable model of one text watermark. It keeps the raw text and the display text derived from it,
 * plus font, size, color, opacity, rotation, scale, page range fields and its laid-out bounds and
 * rotation center. fontSize is the stored size; displaySize is the pixel size that callers set
 * after converting fontSize for the current page. The center is the rotation pivot and follows the
 * bounds only while the markup is unrotated, so a rotated markup keeps its pivot when its bounds
 * change. The copy constructor shares the bounds and center objects with its source, so geometry
 * changes on one show up on the other.
 */
package com.fx.security.rms.watermark;

import android.graphics.PointF;
import android.graphics.RectF;

import com.zaltero.sdk.R;
import com.fx.util.res.FmResource;

public class TextMarkup {
    private String name;
    private String text;
    private String displayText;
    private String fontName;
    private float fontSize;
    private float displaySize;
    private int style;
    private int color;
    private int mode;
    private int rotation;
    private int opacity;
    private int scale;
    /**
     * Page range values, matching the fields that PageRange copies out of a markup.
     */
    private int pageWidth;
    private int pageStart;
    private int pageEnd;
    private int pageStep;
    private String extraText;
    private float lineSpacing;
    private int offsetX;
    private int offsetY;
    private float shear;
    // bounds of the laid-out text; center is the rotation pivot
    private RectF bounds;
    private PointF center;
    /**
     * The page fields and opacity are left at their defaults. Opacity starts at 100 and the color
     * comes from the "black" resource.
     */
    public TextMarkup() {
        this.name="";
        this.text = "";
        this.displayText = "";
        this.fontName ="Helvetica";
        this.fontSize =  24;
        this.displaySize = 16;
        this.style = 0;
        this.color = FmResource.getColor("black", R.color.black);
        this.mode = 0;
        this.rotation = 0;
        this.opacity = 100;
        this.scale = 0;
        this.extraText = "";
        this.lineSpacing = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.shear = 0;
        this.bounds = new RectF();
        this.center = new PointF();
    }

    public void setDisplaySize(float size) {
        this.displaySize = size;
    }

    /**
     * The rectangle's values are copied into this markup's own RectF, so the caller's rectangle
     * can be reused. Only unrotated markups re-center: at rotation 720 the center moves to the
     * middle of the new bounds, while at 45 it stays put.
     */
    public void setBounds(RectF bounds) {
        this.bounds.set(bounds);
        if (rotation % 360 == 0) {
            this.center.x = this.bounds.centerX();
            this.center.y = this.bounds.centerY();
        }
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setShear(float shear) {
        this.shear = shear;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setPageEnd(int pageEnd) {
        this.pageEnd = pageEnd;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    public void setPageStep(int pageStep) {
        this.pageStep = pageStep;
    }

    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public PointF getCenter() {
        return center;
    }

    public int getColor() {
        return color;
    }

    public String getText() {
        return text;
    }

    public float getDisplaySize() {
        return displaySize;
    }

    /**
     * Returns the live RectF: changing it moves the markup but, unlike setBounds, never updates
     * the center.
     */
    public RectF getBounds() {
        return this.bounds;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getFontName() {
        return fontName;
    }

    public float getFontSize() {
        return fontSize;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public float getShear() {
        return shear;
    }

    public String getName() {
        return name;
    }

    public int getOpacity() {
        return opacity;
    }

    public int getPageEnd() {
        return pageEnd;
    }

    public String getExtraText() {
        return extraText;
    }

    public int getPageStart() {
        return pageStart;
    }

    public int getPageStep() {
        return pageStep;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public int getRotation() {
        return rotation;
    }

    public int getScale() {
        return scale;
    }

    public int getMode() {
        return mode;
    }

    public int getStyle() {
        return style;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * displayText is recomputed on each call through WatermarkRenderer.replacePlaceholders, so
     * setText is the only way both fields stay in step.
     */
    public void setText(String text) {
        this.text = text;
        this.displayText = WatermarkRenderer.replacePlaceholders(text);
    }

    /**
     * Sets the pivot directly, which a rotated markup needs because setBounds leaves its center
     * alone.
     */
    public void setCenter(float x, float y) {
        this.center.x = x;
        this.center.y = y;
    }

    /**
     * Copies every field. bounds and center are taken by reference, so the copy and the source
     * share one RectF and one PointF.
     */
    public TextMarkup(TextMarkup textMarkup) {
        this.name = textMarkup.getName();
        this.text = textMarkup.getText();
        this.displayText = textMarkup.getDisplayText();
        this.fontName = textMarkup.getFontName();
        this.fontSize = textMarkup.getFontSize();
        this.displaySize = textMarkup.getDisplaySize();
        this.style = textMarkup.getStyle();
        this.color = textMarkup.getColor();
        this.mode = textMarkup.getMode();
        this.rotation = textMarkup.getRotation();
        this.opacity = textMarkup.getOpacity();
        this.scale = textMarkup.getScale();
        this.pageWidth = textMarkup.getPageWidth();
        this.pageStart = textMarkup.getPageStart();
        this.pageEnd = textMarkup.getPageEnd();
        this.pageStep = textMarkup.getPageStep();
        this.extraText = textMarkup.getExtraText();
        this.lineSpacing = textMarkup.getLineSpacing();
        this.offsetX = textMarkup.getOffsetX();
        this.offsetY = textMarkup.getOffsetY();
        this.shear = textMarkup.getShear();
        this.bounds = textMarkup.getBounds();
        this.center = textMarkup.center;
    }
}
