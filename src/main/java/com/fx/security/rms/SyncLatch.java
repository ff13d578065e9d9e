/*
 * One-shot wait gate. reset arms a fresh latch with a count of one and must be called before await
 * or signal, and one signal releases every waiter.
 */
package com.fx.security.rms;

import java.util.concurrent.CountDownLatch;

class SyncLatch {
    private CountDownLatch latch;

    public void await() {
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void signal() {
        latch.countDown();
    }

    public void reset() {
        latch = new CountDownLatch(1);
    }
}
