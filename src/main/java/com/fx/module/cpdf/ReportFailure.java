/*
 * Posted on the main handler; reports failure without a message when the permission response's ret
 * is not 0.
 */
package com.fx.module.cpdf;

class ReportFailure implements Runnable {
  final DocPermissionTask task;
  
  ReportFailure(DocPermissionTask task) {
    this.task = task;
  }
  
  public void run() {
    if (task.callback != null)
      task.callback.onResult(false, null, null, null); 
  }
}
