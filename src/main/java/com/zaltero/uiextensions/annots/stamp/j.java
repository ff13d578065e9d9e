package com.zaltero.uiextensions.annots.stamp;

public class j {

    public static boolean t(char c) {
        return false;
    }
}
