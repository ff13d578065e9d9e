package com.zaltero.uiextensions.annots.ink.ocr;

public class RecognitionTask {
    public interface RecognizedInk {
    }

    public boolean done() {
        return false;
    }

    public void cancel() {
        // nothing to do
    }

    public com.google.android.gms.tasks.Task run() {
        return null;
    }

    public boolean result() {
        return false;
    }
}
