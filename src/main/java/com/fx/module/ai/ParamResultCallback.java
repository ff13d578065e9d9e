/*
 * Receives the outcome of AiModule.executeCommands started by ResultRunnable and writes it into
 * that runnable's JSON objects. It then clears the module's executingCommands flag and releases
 * the latch.
 */
package com.fx.module.ai;

import com.fx.data.FmParams;
import com.fx.data.ResultCallback;

class ParamResultCallback implements ResultCallback<FmParams, Integer, String> {
    final ResultRunnable runnable;

    ParamResultCallback(ResultRunnable resultRunnable) {
        this.runnable = resultRunnable;
    }

    @Override // com.fx.data.ResultCallback
    public void onResult(boolean success, FmParams fmParams, Integer num, String str) {
        try {
            // With params present, value 1 is reported as filepath with reason 7 and num is
            // ignored; otherwise num becomes the reason, and success is never consulted.
            if (fmParams != null) {
                runnable.innerResult.put("filepath", fmParams.getValue(1));
                runnable.innerResult.put("reason", 7);
            } else {
                runnable.innerResult.put("reason", num);
            }
            runnable.innerResult.put("tip", str);
            runnable.outerResult.put("ret", 0);
            runnable.outerResult.put("data", runnable.innerResult);
            runnable.owner.aiModule.executingCommands = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Counted down outside the try, so the latch is released even when a put throws.
        runnable.latch.countDown();
    }
}
