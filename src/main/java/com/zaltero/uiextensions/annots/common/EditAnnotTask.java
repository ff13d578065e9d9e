package com.zaltero.uiextensions.annots.common;

import com.zaltero.sdk.Task;
import com.zaltero.uiextensions.utils.Event;

/** Runs a page-object change on the view control's task thread and reports the result. */
public class EditAnnotTask extends Task {
    private final EditAnnotEvent mAction;
    private boolean mSuccess;

    public EditAnnotTask(EditAnnotEvent action, final Event.Callback callback) {
        super(new CallBack() {
            @Override
            public void result(Task task) {
                if (callback != null) callback.result(null, ((EditAnnotTask) task).mSuccess);
            }
        });
        mAction = action;
    }

    @Override
    protected void execute() {
        mSuccess = mAction.applyActions();
    }
}
