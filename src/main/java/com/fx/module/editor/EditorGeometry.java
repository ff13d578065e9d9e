/*
 * Static geometry helpers for the editor, which keep no state. createSignatureRect sizes a square
 * around a point, trims it to the image's aspect ratio and shifts it back onto the page.
 * getParagraphBounds merges a paragraph's match rectangles through unionRect. getRotationAngle and
 * angleBetween read a matrix's rotation from where it sends the x axis, and isImageFile checks
 * file extensions.
 */
package com.fx.module.editor;

import android.graphics.PointF;
import android.graphics.RectF;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Image;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.common.fxcrt.RectFArray;
import com.zaltero.sdk.pdf.EditorParagraphRich;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.objects.PDFDictionary;
import com.zaltero.uiextensions.utils.AppUtil;

import java.io.File;
import java.util.Locale;

class EditorGeometry
{
    /**
     * Grows rectF1 in place to also cover rectF2, taking the smaller bottom and the larger top, so
     * both rectangles must hold top as the larger y value.
     */
    private static void unionRect(RectF rectF1, RectF rectF2)
    {
        if (rectF2.left < rectF1.left) {
            rectF1.left = rectF2.left;
        }
        if (rectF2.right > rectF1.right) {
            rectF1.right = rectF2.right;
        }
        if (rectF2.bottom < rectF1.bottom) {
            rectF1.bottom = rectF2.bottom;
        }
        if (rectF2.top > rectF1.top) {
            rectF1.top = rectF2.top;
        }
    }

    /**
     * Returns an empty rectangle when the SDK throws while reading the page. Only page rotations 0
     * and 180 count as upright; every other value takes the rotated path.
     */
    static RectF createSignatureRect(PDFPage page, PointF point, Image image, int imageRotation, int pageRotation)
    {
        // Half of the edge length of the square placed around the point
        float halfSize = 150.0F;
        try
        {
            float pageWidth = page.getWidth();
            float pageHeight = page.getHeight();
            boolean upright;
            if ((pageRotation != 0) && (pageRotation != 180)) {
                upright = false;
            } else {
                upright = true;
            }
            // A MediaBox entry overrides the size from getWidth and getHeight.
            PDFDictionary dict = page.getDict();
            if (dict.hasKey("MediaBox"))
            {
                com.zaltero.sdk.common.fxcrt.RectF mediaBox = dict.getElement("MediaBox").getRect();
                pageWidth = mediaBox.width();
                pageHeight = mediaBox.height();
            }
            // Upright pages keep the shorter side as width, rotated pages the longer one
            if (upright ? pageWidth > pageHeight : pageWidth < pageHeight)
            {
                float temp = pageHeight;
                pageHeight = pageWidth;
                pageWidth = temp;
            }
            // On a page with a side under 300 the square shrinks to the shorter side, e.g. a 200
            // by 500 page gives halfSize 100; the square then fits the page, so the later shifts
            // cannot push it off the opposite edge.
            if ((pageWidth < 300.0F) || (pageHeight < 300.0F)) {
                halfSize = Math.min(pageWidth, pageHeight) / 2.0F;
            }
            com.zaltero.sdk.common.fxcrt.RectF rect = new com.zaltero.sdk.common.fxcrt.RectF(point.x - halfSize, point.y + halfSize, point.x + halfSize, point.y - halfSize);
            float imageWidth;
            float imageHeight;
            // Image rotations other than 0 and 180 swap width and height before the aspect ratio
            // is taken.
            if ((imageRotation == 0) || (imageRotation == 180))
            {
                imageWidth = image.getWidth();
                imageHeight = image.getHeight();
            }
            else
            {
                imageWidth = image.getHeight();
                imageHeight = image.getWidth();
            }
            // Shrink the square to the aspect ratio of the image
            if (imageWidth > imageHeight)
            {
                // Example: a 400 by 200 image in the 300 square gives inset (400 - 200) / 2 / 400
                // * 300 = 75, trimming 75 from each end of the height to leave 300 by 150, the
                // image's 2:1 ratio; on a rotated page the same trim goes to left and right.
                float inset = (imageWidth - imageHeight) / 2.0F / imageWidth * rect.height();
                if (upright)
                {
                    rect.setBottom(rect.getBottom() + inset);
                    rect.setTop(rect.getTop() - inset);
                }
                else
                {
                    rect.setLeft(rect.getLeft() + inset);
                    rect.setRight(rect.getRight() - inset);
                }
            }
            else
            {
                // A square image gives inset 0 and keeps the full square.
                float inset = (imageHeight - imageWidth) / 2.0F / imageHeight * rect.width();
                if (upright)
                {
                    rect.setLeft(rect.getLeft() + inset);
                    rect.setRight(rect.getRight() - inset);
                }
                else
                {
                    rect.setBottom(rect.getBottom() + inset);
                    rect.setTop(rect.getTop() - inset);
                }
            }
            // Move the rectangle back inside the page
            if (rect.getLeft() < 0.0F) {
                rect.translate(-rect.getLeft(), 0.0F);
            }
            if (rect.getBottom() < 0.0F) {
                rect.translate(0.0F, -rect.getBottom());
            }
            // A rotated page uses its extents crosswise, limiting right by pageHeight and top by
            // pageWidth.
            if (upright)
            {
                if (rect.getRight() > pageWidth) {
                    rect.translate(pageWidth - rect.getRight(), 0.0F);
                }
                if (rect.getTop() > pageHeight) {
                    rect.translate(0.0F, pageHeight - rect.getTop());
                }
            }
            else
            {
                if (rect.getRight() > pageHeight) {
                    rect.translate(pageHeight - rect.getRight(), 0.0F);
                }
                if (rect.getTop() > pageWidth) {
                    rect.translate(0.0F, pageWidth - rect.getTop());
                }
            }
            return AppUtil.toRectF(rect);
        }
        catch (PDFException e)
        {
            e.printStackTrace();
        }
        return new RectF();
    }

    /**
     * Returns an empty rectangle when the paragraph has no match rectangles or the SDK throws, and
     * otherwise the box covering all of them, seeded by the first.
     */
    static RectF getParagraphBounds(EditorParagraphRich paragraph)
    {
        RectF bounds = new RectF();
        try
        {
            RectFArray matchRects = paragraph.getMatchRects();
            for (int i = 0; i < matchRects.getSize(); i++)
            {
                RectF rect = new RectF(AppUtil.toRectF(matchRects.getAt(i)));
                if (i == 0)
                {
                    bounds = new RectF(rect);
                }
                else
                {
                    unionRect(bounds, rect);
                }
            }
        }
        catch (PDFException e) {}
        return bounds;
    }

    /**
     * Lowercased with the root locale so "Photo.JPG" matches; the accepted extensions are bmp,
     * jpg, jpeg, png, gif, tif and jpx, so a ".tiff" name returns false.
     */
    static boolean isImageFile(File file)
    {
        String name = file.getName().toLowerCase(Locale.ROOT);
        if ((!name.endsWith(".bmp")) && (!name.endsWith(".jpg")) && (!name.endsWith(".png")) && (!name.endsWith(".gif")) && (!name.endsWith(".tif")) && (!name.endsWith(".jpx"))) {
            if (name.endsWith(".jpeg")) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    // Angle of the transformed x axis, in radians from 0 to 2 pi
    static double getRotationAngle(Matrix2D matrix)
    {
        PointF xAxis = new PointF();
        xAxis.x = 1.0F;
        xAxis.y = 0.0F;
        PointF vector = new PointF();
        vector.x = 1.0F;
        vector.y = 0.0F;
        // Zeroes the translation of the matrix passed in, so the caller's matrix is changed as
        // well.
        matrix.setE(0.0F);
        matrix.setF(0.0F);
        matrix = new Matrix2D(matrix.getA(), matrix.getB(), matrix.getC(), matrix.getD(), matrix.getE(), matrix.getF());
        // The transformed x axis is (a, b). Example: a = 0, b = 1 gives (0, 1) and pi / 2; b = -1
        // gives (0, -1), whose negative y turns the result into 2 pi - pi / 2 = 3 pi / 2.
        vector.set(matrix.getA() * vector.x + matrix.getC() * vector.y + matrix.getE(), matrix.getB() * vector.x + matrix.getD() * vector.y + matrix.getF());
        if (vector.y < 0.0F) {
            return 6.283185307179586D - angleBetween(xAxis, vector);
        }
        return angleBetween(xAxis, vector);
    }

    /**
     * Unsigned angle from 0 to pi via the arccos of the normalised dot product; a zero-length
     * vector divides zero by zero and yields NaN.
     */
    static double angleBetween(PointF v1, PointF v2)
    {
        return Math.acos((v2.x * v1.x + v2.y * v1.y) / (Math.sqrt(v1.x * v1.x + v1.y * v1.y) * Math.sqrt(v2.x * v2.x + v2.y * v2.y)));
    }
}
