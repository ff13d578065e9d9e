/*
 * Wraps a CountDownLatch that setup must create before await or countDown are used; each setup
 * replaces the previous latch.
 */
package com.zaltero.sdk.rms;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class RMSLatch {
    private CountDownLatch mCountDownLatch;

    public void setup() {
        mCountDownLatch = new CountDownLatch(1);
    }

    public void setup(int count) {
        mCountDownLatch = new CountDownLatch(count);
    }

    public void await() {
        try {
            mCountDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns after at most sec seconds whether or not the count reached zero. An interrupt is
     * printed and also ends the wait.
     */
    public void await(int sec) {
        try {
            mCountDownLatch.await(sec, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void countDown() {
        mCountDownLatch.countDown();
    }
}
