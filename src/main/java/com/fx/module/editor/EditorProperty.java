/*
 * Tool property for the edit tool. It extends ToolProperty with paragraph alignment, list symbol
 * and number, and bold and italic flags.
 */
package com.fx.module.editor;

import com.zaltero.uiextensions.controls.toolbar.ToolProperty;

public class EditorProperty extends ToolProperty {
    public EditorProperty() {
    }

    /**
     * Field-by-field copy of the listed inherited fields plus the five editor fields; others must
     * not be null.
     */
    public EditorProperty(EditorProperty others) {
        this.type = others.type;
        this.color = others.color;
        this.rotation = others.rotation;
        this.opacity = others.opacity;
        this.style = others.style;
        this.lineWidth = others.lineWidth;
        this.fontSize = others.fontSize;
        this.fontName = others.fontName;
        this.scaleFromUnitIndex = others.scaleFromUnitIndex;
        this.scaleToUnitIndex = others.scaleToUnitIndex;
        this.scaleFromValue = others.scaleFromValue;
        this.scaleToValue = others.scaleToValue;

        this.mAlignment = others.mAlignment;
        this.mListSymbol = others.mListSymbol;
        this.mListNumber = others.mListNumber;
        this.mbFontBold = others.mbFontBold;
        this.mbFontItalic = others.mbFontItalic;
    }

    public int mAlignment;
    public int mListSymbol;
    public int mListNumber;
    public boolean mbFontBold;
    public boolean mbFontItalic;
}
