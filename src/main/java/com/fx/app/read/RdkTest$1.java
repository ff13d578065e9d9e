/*
 * Supplies fixed values for a text markup annotation's content: a page-0 entry with subject
 * "Underline", contents "abcd", opacity 100, line width 2 and no quad points. Each getter builds
 * its result anew on every call.
 */
package com.fx.app.read;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zaltero.sdk.common.DateTime;
import com.zaltero.uiextensions.annots.textmarkup.TextMarkupContent;

import java.util.ArrayList;

class RdkTest$1 implements TextMarkupContent
{
    @Override
    public RectF getBBox()
    {
        // Left 100, top 100, right 200, bottom 100, so the box is 100 wide and 0 high.
        return new RectF(100f, 100f, 200f, 100f);
    }

    @Override
    public DateTime getModifiedDate()
    {
        // A new DateTime on every call; the shown code sets no fields on it.
        return new DateTime();
    }

    @Override
    public ArrayList<PointF> getQuadPoints()
    {
        // A fresh empty list each call, so anything a caller adds is not kept.
        return new ArrayList<>();
    }

    @Override
    public String getAuthor()
    {
        return "";
    }

    @Override
    public int getColor()
    {
        return 0xffff0000;
    }

    @Override
    public String getContents()
    {
        return "abcd";
    }

    @Override
    public int getFillColor()
    {
        return Color.TRANSPARENT;
    }

    @Override
    public String getIntent()
    {
        return "";
    }

    @Override
    public float getLineWidth()
    {
        return 2;
    }

    @Override
    public String getNM()
    {
        return "1234567890987654323456789";
    }

    @Override
    public int getOpacity()
    {
        return 100;
    }

    @Override
    public int getPageIndex()
    {
        return 0;
    }

    @Override
    public String getParentNM()
    {
        // Null, unlike the author and intent, which are empty strings.
        return null;
    }

    @Override
    public String getSubject()
    {
        return "Underline";
    }

    @Override
    public int getType()
    {
        return 10;
    }
}
