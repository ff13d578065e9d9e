package com.zaltero.uiextensions.annots.common;

import com.zaltero.sdk.Task;
import com.zaltero.uiextensions.utils.Event;

/** Runs a page-object change on the view control's task thread and reports the result. */
public class b extends Task {
    private final a mAction;
    private boolean mSuccess;

    public b(a action, final Event.Callback callback) {
        super(new CallBack() {
            @Override
            public void result(Task task) {
                if (callback != null) callback.result(null, ((b) task).mSuccess);
            }
        });
        mAction = action;
    }

    @Override
    protected void execute() {
        mSuccess = mAction.applyActions();
    }
}
