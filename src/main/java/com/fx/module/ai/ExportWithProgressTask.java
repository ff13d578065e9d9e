/*
 * Keeps three strings and calls the module's checkAiAvailable. ExportResultListener continues on
 * success, and ExportDoneTask finally sends the strings.
 */
package com.fx.module.ai;

class ExportWithProgressTask implements Runnable {
    final AiModule module;
    final String value1;
    final String value2;
    final String value3;

    ExportWithProgressTask(AiModule module, String value1, String value2, String value3) {
        this.module = module;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }

    @Override
    public void run() {
        module.checkAiAvailable(new ExportResultListener(this));
    }
}
