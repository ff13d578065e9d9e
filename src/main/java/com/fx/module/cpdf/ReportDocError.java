/*
 * Posted on the main handler; reports failure without a message when the document lookup returns a
 * nonzero ret.
 */
package com.fx.module.cpdf;

class ReportDocError implements Runnable {
  final DocPermissionTask task;
  
  ReportDocError(DocPermissionTask task) {
    this.task = task;
  }
  
  public void run() {
    if (task.callback != null)
      task.callback.onResult(false, null, null, null); 
  }
}
