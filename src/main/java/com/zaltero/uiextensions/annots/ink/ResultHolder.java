package com.zaltero.uiextensions.annots.ink;

public class ResultHolder {

    public static Object copyPointLists(java.util.ArrayList<ArrayList<PointF>> arrayList) {
        return null;
    }

    public static android.graphics.Path createPath(java.util.ArrayList<ArrayList<PointF>> arrayList) {
        return null;
    }
}
