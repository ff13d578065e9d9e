/*
 * Handles the result of writing the cache file out.pdf for the system document picker. On success
 * it starts the picker and the flow continues in the module's activity result listener; on failure
 * the Message is sent at once.
 */
package app.localsave;

import android.content.Intent;

import com.zaltero.uiextensions.utils.Event;
import com.fx.app.AppManager;

class CreateDocumentCallback implements Event.Callback {
    final CreateDocumentTask task;

    CreateDocumentCallback(CreateDocumentTask task) {
        this.task = task;
    }

    @Override
    public void result(Event event, boolean success) {
        // arg1 is set here and tested on the next line, so the failure path sends a Message
        // already marked as failed.
        task.message.arg1 = success ? 0 : 1;
        if (task.message.arg1 == 0) {
            // let the user pick where the document goes, the result arrives with request code 503
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/pdf");
            // Suggested file name in the picker; the user can still change it.
            intent.putExtra(Intent.EXTRA_TITLE, task.fileName);
            AppManager.getInstance().getActivity().startActivityIfNeeded(intent, 503);
        } else {
            // The picker is skipped and the handler reports the save as failed.
            task.module.resultHandler.sendMessage(task.message);
        }
    }
}
