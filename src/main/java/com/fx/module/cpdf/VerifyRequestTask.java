/*
 * Carries the key, URL and body of one request from PermissionRequestService.submitRequest to the
 * thread that runs it.
 */
package com.fx.module.cpdf;

class VerifyRequestTask implements Runnable {
    final PermissionRequestService service;
    final String body;
    final String url;
    final String requestKey;

    VerifyRequestTask(PermissionRequestService service, String requestKey, String url, String body) {
        this.service = service;
        this.requestKey = requestKey;
        this.url = url;
        this.body = body;
    }

    @Override
    public void run() {
        Runnable runnable = new VerifyRequestRunnable(this);
        // canRequestNow is checked again at run time, because the document or preference may have
        // changed after submitRequest queued the task. If the check fails, nothing is sent.
        if (service.canRequestNow())
            runnable.run();
    }
}
