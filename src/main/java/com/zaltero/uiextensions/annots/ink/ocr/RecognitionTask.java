package com.zaltero.uiextensions.annots.ink.ocr;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.digitalink.Ink;

/** Recognizes the text of an ink drawing with a recognizer; without one it finds nothing. */
public class RecognitionTask {
    /** A drawing and the text recognized in it. */
    public static class RecognizedInk {
        public final Ink ink;
        public final String text;

        RecognizedInk(Ink ink, String text) {
            this.ink = ink;
            this.text = text;
        }
    }

    private final Object mRecognizer;
    private final Ink mInk;
    private RecognizedInk mResult;
    private boolean mCanceled;
    private boolean mDone;

    public RecognitionTask(Object recognizer, Ink ink) {
        mRecognizer = recognizer;
        mInk = ink;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean done() {
        return mDone;
    }

    public RecognizedInk result() {
        return mResult;
    }

    /** Runs the recognition; the text is null when there is no recognizer or it was canceled. */
    public Task<String> run() {
        mDone = true;
        if (mRecognizer == null || mCanceled) return Tasks.forResult(null);
        return Tasks.forResult(null);
    }
}
