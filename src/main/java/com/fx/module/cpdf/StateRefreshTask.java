/*
 * Runs on the main handler after ToolResetTask. Marks the module's state valid for states -1, 0 or
 * 1, and invalid otherwise. Then it refreshes the menu for the view's document, skipping this when
 * no view or no document exists.
 */
package com.fx.module.cpdf;

import com.fx.app.AppManager;
import com.zaltero.sdk.pdf.PDFDoc;

class StateRefreshTask implements Runnable {
  final ToolResetTask task;
  
  StateRefreshTask(ToolResetTask task) {
    this.task = task;
  }
  
  public void run() {
    if (task.state == -1 || task.state == 0 || task.state == 1) {
      task.listener.module.isStateValid = true;
    } else {
      task.listener.module.isStateValid = false;
    } 
    if (AppManager.getInstance().getReadManager().getPdfViewCtrl() != null) {
      PDFDoc doc = AppManager.getInstance().getReadManager().getPdfViewCtrl().getDoc();
      if (doc != null)
        task.listener.module.updateMenuState(doc); 
    } 
  }
}
