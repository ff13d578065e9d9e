/*
 * Holds the inner and outer JSON objects and the latch that ParamResultCallback fills and
 * releases. When run, it starts AiModule.executeCommands with that callback.
 */
package com.fx.module.ai;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

class ResultRunnable implements Runnable {
    final DispatchTask owner;
    final JSONObject innerResult;
    final JSONObject outerResult;
    final CountDownLatch latch;

    ResultRunnable(DispatchTask owner, JSONObject innerResult, JSONObject outerResult, CountDownLatch countDownLatch) {
        this.owner = owner;
        this.innerResult = innerResult;
        this.outerResult = outerResult;
        this.latch = countDownLatch;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.aiModule.executeCommands(new ParamResultCallback(this));
    }
}
