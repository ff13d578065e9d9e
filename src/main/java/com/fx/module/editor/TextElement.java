/*
 * Editor element of type 0 for text. It keeps an Editor and a page and, on each call, loads the
 * page's editor page to read the active paragraph, which supplies both its bounds and its
 * identity.
 */
package com.fx.module.editor;

import androidx.annotation.NonNull;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.fxcrt.RectF;
import com.zaltero.sdk.pdf.Editor;
import com.zaltero.sdk.pdf.EditorPage;
import com.zaltero.sdk.pdf.EditorParagraphRich;
import com.zaltero.sdk.pdf.PDFPage;

public class TextElement
        implements EditorElement
{
    private Editor editor;
    private PDFPage page;

    public TextElement(@NonNull Editor editor, @NonNull PDFPage page)
    {
        this.editor = editor;
        this.page = page;
    }

    // 0: text element
    @Override
    public int getType()
    {
        return 0;
    }

    @Override
    public EditorPage getEditorPage()
    {
        // Calls loadEditorPage on every use; nothing is cached here.
        return this.editor.loadEditorPage(this.page);
    }

    @Override
    public boolean isSameElement(@NonNull EditorElement editorElement)
    {
        // Two text elements match only when both editor pages are non-empty and their active
        // paragraphs are equal; any other type gives false.
        if (editorElement.getType() != 0) {
            return false;
        }
        EditorPage editorPage1 = editorElement.getEditorPage();
        EditorPage editorPage2 = getEditorPage();
        return (!editorPage1.isEmpty()) && (!editorPage2.isEmpty()) && (editorPage1.getActiveParagraph().equal(editorPage2.getActiveParagraph()));
    }

    @Override
    public RectF getBounds()
    {
        EditorParagraphRich activeParagraph = getEditorPage().getActiveParagraph();
        // Empty rectangle when no paragraph is active.
        if (activeParagraph.isEmpty()) {
            return new RectF();
        }
        return activeParagraph.getContentRect();
    }

    @Override
    public PDFPage getPage()
    {
        return this.page;
    }

    @Override
    public int getPageIndex()
    {
        // -1 when there is no page or getIndex throws.
        if (this.page != null) {
            try
            {
                int i = this.page.getIndex();
                return i;
            }
            catch (PDFException e)
            {
                e.printStackTrace();
            }
        }
        return -1;
    }
}
