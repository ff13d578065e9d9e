/*
 * Holds the font, derived font size, fill colour and bounding rectangle of one merged text run;
 * TextExtractor widens that rectangle in place.
 */
package com.fx.module.ai.pagetext;

import com.zaltero.sdk.common.Font;
import com.zaltero.sdk.common.fxcrt.RectF;
import com.zaltero.sdk.pdf.graphics.TextObject;

public class TextSpan {
    int color;
    Font font;
    float fontSize;
    RectF rect;

    public TextSpan(Font font, float fontSize, float[] textMatrix, int color, RectF rectF, TextObject textObject) {
        this.font = font;
        this.fontSize = fontSize;
        this.color = color;
        this.rect = rectF;
    }
}
