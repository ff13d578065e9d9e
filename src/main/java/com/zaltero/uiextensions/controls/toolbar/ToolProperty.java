package com.zaltero.uiextensions.controls.toolbar;

public class ToolProperty {

    public Object type;

    public Object color;

    public Object fillColor;

    public Object opacity;

    public Object style;

    public Object rotation;

    public Object lineWidth;

    public Object fontSize;

    public Object fontName;

    public Object scaleFromUnitIndex;

    public Object scaleToUnitIndex;

    public Object scaleFromValue;

    public Object scaleToValue;

    public Object eraserShape;

    public Object mTag;
}
