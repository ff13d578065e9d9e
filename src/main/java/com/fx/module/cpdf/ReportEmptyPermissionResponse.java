/*
 * Posted on the main handler; reports failure without a message when the first permission request
 * returns an empty response.
 */
package com.fx.module.cpdf;

class ReportEmptyPermissionResponse implements Runnable {
  final DocPermissionTask task;
  
  ReportEmptyPermissionResponse(DocPermissionTask task) {
    this.task = task;
  }
  
  public void run() {
    if (task.callback != null)
      task.callback.onResult(false, null, null, null); 
  }
}
