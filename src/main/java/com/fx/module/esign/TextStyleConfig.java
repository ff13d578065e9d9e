package com.fx.module.esign;

/**
 * The typed-signature styles offered in the style list: the keys EsignBitmapUtils.applyTypefaceStyle
 * knows (four font families, each plain, bold, italic and bold italic in turn).
 */
public class TextStyleConfig {
    public static final int[] sizes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
}
