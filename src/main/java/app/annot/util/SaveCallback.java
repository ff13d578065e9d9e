/*
 * Lets callers know when a document save begins and finishes.
 */
package app.annot.util;

public interface SaveCallback {

    void onSaveStart();
    void onSaveFinish();

}
