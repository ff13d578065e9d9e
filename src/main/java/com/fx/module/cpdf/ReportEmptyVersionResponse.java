/*
 * Posted on the main handler; reports failure without a message when the version lookup returns an
 * empty response.
 */
package com.fx.module.cpdf;

class ReportEmptyVersionResponse implements Runnable {
  final DocPermissionTask task;
  
  ReportEmptyVersionResponse(DocPermissionTask task) {
    this.task = task;
  }
  
  public void run() {
    if (task.callback != null)
      task.callback.onResult(false, null, null, null); 
  }
}
