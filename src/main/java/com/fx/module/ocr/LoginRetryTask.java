/*
 * Runs on the UI thread after login succeeds, calling startRecognition with the callback's saved
 * flag.
 */
package com.fx.module.ocr;

class LoginRetryTask implements Runnable {

    final LoginCallback loginCallback;

    LoginRetryTask(LoginCallback c) {
        this.loginCallback = c;
    }

    @Override
    public void run() {
        this.loginCallback.ocrModule.startRecognition(this.loginCallback.allPages);
    }
}
