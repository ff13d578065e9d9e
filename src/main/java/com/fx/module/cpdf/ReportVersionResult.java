/*
 * Posted on the main handler; reports success, with value2 the version id (possibly empty) and
 * value3 the title, used to fill the registration dialog.
 */
package com.fx.module.cpdf;

class ReportVersionResult implements Runnable {
  final DocPermissionTask task;
  
  final String versionId;
  
  final String name;
  
  ReportVersionResult(DocPermissionTask task, String versionId, String name) {
    this.task = task;
    this.versionId = versionId;
    this.name = name;
  }
  
  public void run() {
    if (task.callback != null)
      task.callback.onResult(true, null, versionId, name); 
  }
}
