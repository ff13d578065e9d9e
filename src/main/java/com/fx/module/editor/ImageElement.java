/*
 * Wraps one image graphics object and its page as an editor element of type 1. Bounds, page index
 * and object index come from SDK calls that fall back to an empty rectangle or -1 when they throw,
 * and delete hands the object to the SDK's delete and drops the reference.
 */
package com.fx.module.editor;

import androidx.annotation.NonNull;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.fxcrt.RectF;
import com.zaltero.sdk.pdf.EditorPage;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.graphics.GraphicsObject;
import com.zaltero.sdk.pdf.graphics.ImageObject;

public class ImageElement
        implements EditorElement
{
    private PDFPage page;
    private ImageObject imageObject;

    public ImageElement(PDFPage page, @NonNull ImageObject imageObject)
    {
        this.page = page;
        this.imageObject = imageObject;
    }

    // 1: image element
    @Override
    public int getType()
    {
        return 1;
    }

    /**
     * Image elements have no editor page; this returns null.
     */
    @Override
    public EditorPage getEditorPage()
    {
        return null;
    }

    @Override
    public boolean isSameElement(EditorElement element)
    {
        if (element == null) {
            return false;
        }
        // Any element of type 1 is cast to ImageElement, and sameness is the SDK's equal test on
        // the two graphics objects; null or other types give false.
        if (element.getType() != 1) {
            return false;
        }
        try {
            return ((ImageElement)element).getGraphicsObject().equal(this.imageObject);
        } catch (PDFException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public RectF getBounds()
    {
        try {
            return this.imageObject.getRect();
        } catch (PDFException e) {
            e.printStackTrace();
            return new RectF();
        }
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

    /**
     * Position of the image among the page's graphics objects, or -1 when there is no page or the
     * lookup throws.
     */
    public int getObjectIndex()
    {
        if (this.page != null) {
            try
            {
                int i = this.page.getGraphicsObjectIndex(this.imageObject);
                return i;
            }
            catch (PDFException e)
            {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public GraphicsObject getGraphicsObject()
    {
        return this.imageObject;
    }

    public void delete()
    {
        // The null check makes a second delete do nothing.
        if (this.imageObject != null)
        {
            this.imageObject.delete();
            this.imageObject = null;
        }
    }
}
