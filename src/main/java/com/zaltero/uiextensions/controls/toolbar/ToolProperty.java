package com.zaltero.uiextensions.controls.toolbar;

/** The settings of a tool: its annotation type, colors, opacity, style, width, font and scale. */
public class ToolProperty {
    public int type;
    public int color;
    public int fillColor;
    /** 0..100. */
    public int opacity = 100;
    public int style;
    public int rotation;
    public float lineWidth;
    public float fontSize;
    public String fontName;
    public int scaleFromUnitIndex;
    public int scaleToUnitIndex;
    public float scaleFromValue = 1;
    public float scaleToValue = 1;
    public int eraserShape;
    public Object mTag;
}
