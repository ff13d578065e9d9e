/*
 * Merges an earlier step's result with a later one by taking the larger value, so 0 then 1 reports
 * 1 to the step's listener.
 */
package com.fx.app.security;

import com.zaltero.uiextensions.b;

class MaxPermissionCallback implements b.a {
    final int stepResult;
    final ChainStep step;
    MaxPermissionCallback(ChainStep step, int stepResult){
        this.step = step;
        this.stepResult = stepResult;
    }
    @Override
    public void a(int result) {
        step.listener.a(Math.max(stepResult, result));
    }
}
