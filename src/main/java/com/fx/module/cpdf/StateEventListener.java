/*
 * Listens to file-operation progress for the module. Only states 0 and 1 start a ToolResetTask in
 * the background; all other states are ignored.
 */
package com.fx.module.cpdf;

import com.fx.app.AppManager;
import com.fx.app.event.FileOpListener;

class StateEventListener extends FileOpListener.FileOpAdapter {
  final ConnectPdfModule module;
  
  StateEventListener(ConnectPdfModule module) {
    this.module = module;
  }
  
  @Override
  public void onFileOpProgress(int state) {
    if (state == 0 || state == 1)
      AppManager.getInstance().getMainHandler().runInBackground(new ToolResetTask(this, state)); 
  }
}
