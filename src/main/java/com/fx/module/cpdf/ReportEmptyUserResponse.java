/*
 * Posted on the main handler; reports failure without a message when the owner's user lookup
 * returns nothing.
 */
package com.fx.module.cpdf;

class ReportEmptyUserResponse implements Runnable {
  final DocPermissionTask task;
  
  ReportEmptyUserResponse(DocPermissionTask task) {
    this.task = task;
  }
  
  public void run() {
    if (task.callback != null)
      task.callback.onResult(false, null, null, null); 
  }
}
