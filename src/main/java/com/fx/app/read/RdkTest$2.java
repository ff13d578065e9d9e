/*
 * Supplies fixed typewriter annotation content on page 0: "abcd" in 12-point Helvetica with intent
 * "FreeTextCallout", a transparent fill, opacity 100 and the same fixed name string as the
 * underline content.
 */
package com.fx.app.read;

import android.graphics.Color;
import android.graphics.RectF;

import com.zaltero.sdk.common.DateTime;
import com.zaltero.uiextensions.annots.freetext.typewriter.TypewriterAnnotContent;

class RdkTest$2 implements TypewriterAnnotContent
{
    @Override
    public RectF getBBox()
    {
        // Left 100, top 200, right 200, bottom 100, so top holds the larger y; RectF.height() on
        // this box returns -100.
        return new RectF(100f, 200f, 200f, 100f);
    }

    @Override
    public DateTime getModifiedDate()
    {
        return new DateTime();
    }

    @Override
    public String getAuthor()
    {
        // Null here, while the subject is an empty string.
        return null;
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
    public String getFontName()
    {
        return "Helvetica";
    }

    @Override
    public float getFontSize()
    {
        return 12;
    }

    @Override
    public String getIntent()
    {
        return "FreeTextCallout";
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
    public String getSubject()
    {
        return "";
    }

    @Override
    public int getType()
    {
        return 3;
    }
}
