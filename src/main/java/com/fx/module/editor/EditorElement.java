/*
 * Common view of an editable page element, text or image, giving its type code, bounds, page and
 * identity test.
 */
package com.fx.module.editor;

import com.zaltero.sdk.common.fxcrt.RectF;
import com.zaltero.sdk.pdf.EditorPage;
import com.zaltero.sdk.pdf.PDFPage;

public interface EditorElement
{
    int getType();
    RectF getBounds();
    PDFPage getPage();
    int getPageIndex();
    EditorPage getEditorPage();
    boolean isSameElement(EditorElement element);
}
