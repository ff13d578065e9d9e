package com.zaltero.uiextensions.annots.ink.ocr;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.digitalink.DigitalInkRecognitionModelIdentifier;

import java.util.Collections;
import java.util.Set;

/**
 * The handwriting recognition models. Their download service is not available here, so no model
 * is ever downloaded and there is no recognizer: recognition answers that it is unavailable.
 */
public class ModelManager {
    private String mActiveLanguageTag;

    /** Picks the language; returns the status to show. */
    public String setModel(String languageTag) {
        mActiveLanguageTag = languageTag;
        return DigitalInkRecognitionModelIdentifier.fromLanguageTag(languageTag) == null
                ? "No model for language: " + languageTag : "Model set for language: " + languageTag;
    }

    public String getActiveLanguageTag() {
        return mActiveLanguageTag;
    }

    /** The recognizer of the picked model; none, as no model can be downloaded. */
    public Object getRecognizer() {
        return null;
    }

    public Task<Boolean> checkIsModelDownloaded() {
        return Tasks.forResult(false);
    }

    public Task<Boolean> checkIsModelDownloaded(DigitalInkRecognitionModelIdentifier identifier) {
        return Tasks.forResult(false);
    }

    public Task<String> download() {
        return download(mActiveLanguageTag);
    }

    public Task<String> download(String languageTag) {
        return Tasks.forException(new IllegalStateException("handwriting models cannot be downloaded"));
    }

    public Task<String> deleteActiveModel() {
        return deleteActiveModel(mActiveLanguageTag);
    }

    public Task<String> deleteActiveModel(String languageTag) {
        return Tasks.forResult(languageTag);
    }

    public Task<Set<String>> getDownloadedModelLanguages() {
        return Tasks.forResult(Collections.<String>emptySet());
    }
}
