package com.zaltero.uiextensions.annots.stamp;

/** Checks on the characters typed into a text stamp. */
public class StampTextUtil {
    /** True for a character a stamp can not show: emoji, pictographs and other surrogates or symbols. */
    public static boolean isUnsupportedChar(char c) {
        if (Character.isSurrogate(c)) return true;
        int type = Character.getType(c);
        return type == Character.OTHER_SYMBOL || (c >= 0x2600 && c <= 0x27BF) || (c >= 0xFE00 && c <= 0xFE0F);
    }
}
