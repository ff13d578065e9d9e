/*
 * Callback pair: show progress, then report success and result path.
 */
package app.localsave;

public interface ProgressCallback {

    void showProgress();

    void onComplete(boolean success, String path);
}
