/*
 * Posted on the main handler; reports failure, with the text holding the owner's email as value1,
 * which the caller shows in a dialog.
 */
package com.fx.module.cpdf;

class ReportRegisterFailure implements Runnable {
  final DocPermissionTask task;
  
  final String message;
  
  ReportRegisterFailure(DocPermissionTask task, String message) {
    this.task = task;
    this.message = message;
  }
  
  public void run() {
    if (task.callback != null)
      task.callback.onResult(false, message, null, null); 
  }
}
