/*
 * Finishes a tab switch after the user chose to save. When the save reports back, it opens the
 * target path and runs the caller's callback, whatever the value of hasError.
 */
package app.multitab;

import com.fx.app.AppManager;
import com.fx.data.AbstractResultCallback;

class SaveDocResultCallback extends AbstractResultCallback<Void, Void, Void> {
    final UnsavedChangesListener listener;

    SaveDocResultCallback(UnsavedChangesListener tmp) {
        this.listener = tmp;
    }

    @Override
    public void onResult(boolean hasError, Void v1, Void v2, Void v3) {
        AppManager.getInstance().getReadManager().openDocument(listener.path);
        if (listener.callback != null) listener.callback.result(null, true);
    }
}
