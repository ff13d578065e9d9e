package com.zaltero.uiextensions.annots.multimedia.screen.image;

import com.zaltero.uiextensions.annots.AnnotUndoItem;

/**
 * An undo step about an image placed on a page (a Screen annotation showing the image), found
 * again by its page and unique name; the image tool's add, modify and delete steps extend it.
 */
public abstract class PDFImageUndoItem extends AnnotUndoItem {
    /** Path of the image file the step places, when it has one. */
    public String mImgPath;
    /** Rotation of the image on the page, in degrees. */
    public int mRotation;
}
