package com.zaltero.uiextensions.annots.stamp;

public class StampStyleHelper {

    public static int getBackgroundRes(int value) {
        return 0;
    }

    public static int getStampStyleResource(Object object) {
        return 0;
    }
}
