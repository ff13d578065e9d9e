/*
 * Posted on the main handler; reports failure without a message when the owner's user lookup
 * returns a nonzero ret.
 */
package com.fx.module.cpdf;

class ReportUserError implements Runnable {
  final DocPermissionTask task;
  
  ReportUserError(DocPermissionTask task) {
    this.task = task;
  }
  
  public void run() {
    if (task.callback != null)
      task.callback.onResult(false, null, null, null); 
  }
}
