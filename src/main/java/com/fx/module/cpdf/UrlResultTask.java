/*
 * Delivers the URL to the task's callback and reads the owner's status when it runs, not when it
 * was posted.
 */
package com.fx.module.cpdf;

class UrlResultTask implements Runnable {
    final ServiceUrlTask task;
    final String url;

    UrlResultTask(ServiceUrlTask task, String url) {
        this.task = task;
        this.url = url;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.task.callback.onUrlResult(this.task.owner.status, this.url);
    }
}
