/*
 * Supplies typewriter annotation content matching RdkTest$2 except that the intent is "Textbox"
 * and the name comes from the package-visible nm field rather than a constant.
 */
package com.fx.app.read;

import android.graphics.Color;
import android.graphics.RectF;

import com.zaltero.sdk.common.DateTime;
import com.zaltero.uiextensions.annots.freetext.typewriter.TypewriterAnnotContent;

class RdkTest$3 implements TypewriterAnnotContent
{
    /**
     * Starts null, so getNM returns null until package code assigns a value.
     */
    String nm;
    @Override
    public RectF getBBox()
    {
        // Same box as RdkTest$2: 100 wide, with top 200 above bottom 100 in y.
        return new RectF(100f, 200f, 200f, 100f);
    }

    @Override
    public DateTime getModifiedDate()
    {
        return new DateTime();
    }

    @Override
    public String getNM()
    {
        return nm;
    }

    @Override
    public String getAuthor()
    {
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
        return "Textbox";
    }

    @Override
    public float getLineWidth()
    {
        return 2;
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
