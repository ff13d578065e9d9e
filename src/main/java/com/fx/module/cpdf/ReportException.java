/*
 * Posted on the main handler; reports failure without a message after an exception while the task
 * was running.
 */
package com.fx.module.cpdf;

class ReportException implements Runnable {
  final DocPermissionTask task;
  
  ReportException(DocPermissionTask task) {
    this.task = task;
  }
  
  public void run() {
    if (task.callback != null)
      task.callback.onResult(false, null, null, null); 
  }
}
