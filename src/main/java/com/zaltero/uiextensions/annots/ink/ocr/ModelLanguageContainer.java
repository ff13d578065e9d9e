package com.zaltero.uiextensions.annots.ink.ocr;

public class ModelLanguageContainer {

    public String getLanguageTag() {
        return null;
    }

    public Object setSelector(boolean flag) {
        return null;
    }

    public boolean isSelector() {
        return false;
    }

    public static Object downLoad;

    public static Object downLoading;

    public void setDownloadStatus(int value) {
        // nothing to do
    }

    public static String getCurrentRegionalLanguage() {
        return null;
    }

    public boolean getDownloadStatus() {
        return false;
    }

    public static Object downloaded;

    public int getStrId() {
        return 0;
    }
}
