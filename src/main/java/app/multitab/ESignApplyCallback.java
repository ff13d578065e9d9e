package app.multitab;

import com.fx.app.AppManager;

import app.localsave.ProgressCallback;

class ESignApplyCallback implements ProgressCallback {
    final SaveThenSwitchRunnable runnable;

    ESignApplyCallback(SaveThenSwitchRunnable tmp) {
        this.runnable = tmp;
    }

    @Override
    public void showProgress() {
        // The save has only started: the switch waits for onComplete.
    }

    @Override
    public void onComplete(boolean isSuccess, String path) {
        // Switches to the target once the save has ended, whatever its outcome, as a plain save does.
        AppManager.getInstance().getReadManager().openDocument(runnable.listener.path);
        if (runnable.listener.callback != null) {
            runnable.listener.callback.result(null, true);
        }
    }
}
