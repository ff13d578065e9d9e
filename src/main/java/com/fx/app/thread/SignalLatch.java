package com.fx.app.thread;

import java.util.concurrent.CountDownLatch;

/**
 * A one-shot gate. A fresh latch needs exactly one signal() before awaitSignal() returns.
 */
public class SignalLatch {
    private CountDownLatch latch = new CountDownLatch(1);

    // Waits until the latch reaches 0
    public void awaitSignal() {
        try {
            // If the thread is interrupted, the wait ends early and the caller carries on as if
            // signalled.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // Signals the latch, counting down to 0
    public void signal() {
        latch.countDown();
    }

    // Resets the latch to initial state
    public void resetLatch() {
        latch = new CountDownLatch(1);
    }

    // Replaces the latch with one of the specified count
    public void resetWithCount(int count) {
        latch = new CountDownLatch(count);
    }
}
