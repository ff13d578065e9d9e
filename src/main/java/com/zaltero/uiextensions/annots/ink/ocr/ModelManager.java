package com.zaltero.uiextensions.annots.ink.ocr;

public class ModelManager {

    public String setModel(String text) {
        return null;
    }

    public boolean getRecognizer() {
        return false;
    }

    public Object checkIsModelDownloaded() {
        return null;
    }

    public Object download() {
        return null;
    }

    public Object download(String text) {
        return null;
    }

    public Object deleteActiveModel() {
        return null;
    }

    public Object deleteActiveModel(String text) {
        return null;
    }

    public Object getDownloadedModelLanguages() {
        return null;
    }
}
