/*
 * Runs in the background: clears the tool handler's registered callback, then posts
 * StateRefreshTask to the main handler to update the module's state and menus.
 */
package com.fx.module.cpdf;

import com.fx.app.AppManager;

class ToolResetTask implements Runnable {
  final int state;
  
  final StateEventListener listener;
  
  ToolResetTask(StateEventListener listener, int state) {
    this.listener = listener;
    this.state = state;
  }
  
  public void run() {
    CTP_ToolHandler tmpHandler = listener.module.toolHandler;
    CTP_ToolHandler.registerCallback(null);
    AppManager.getInstance().getMainHandler().getHandler().post(new StateRefreshTask(this));
  }
}
