/*
 * Posted on the main handler; reports failure without a message when the document lookup returns
 * an empty response.
 */
package com.fx.module.cpdf;

class ReportEmptyDocResponse implements Runnable {
  final DocPermissionTask task;
  
  ReportEmptyDocResponse(DocPermissionTask task) {
    this.task = task;
  }
  
  public void run() {
    if (task.callback != null)
      task.callback.onResult(false, null, null, null); 
  }
}
