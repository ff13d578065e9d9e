/*
 * Final step after ExportResultListener reports success: it passes the three strings kept by
 * ExportWithProgressTask to the module's sendTextToWeb.
 */
package com.fx.module.ai;

class ExportDoneTask implements Runnable {
    final ExportResultListener listener;

    ExportDoneTask(ExportResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.task.module.sendTextToWeb(listener.task.value1, listener.task.value2, listener.task.value3);
    }
}
