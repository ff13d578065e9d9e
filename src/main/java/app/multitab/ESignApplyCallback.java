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
        // Switches to the target as soon as progress is shown. onComplete repeats the same switch
        // regardless of isSuccess.
        AppManager.getInstance().getReadManager().openDocument(runnable.listener.path);
        if (runnable.listener.callback != null) {
            runnable.listener.callback.result(null, true);
        }
    }

    @Override
    public void onComplete(boolean isSuccess, String path) {
        AppManager.getInstance().getReadManager().openDocument(runnable.listener.path);
        if (runnable.listener.callback != null) {
            runnable.listener.callback.result(null, true);
        }
    }
}
