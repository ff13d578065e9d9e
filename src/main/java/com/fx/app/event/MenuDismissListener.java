/*
 * The UI extensions manager's menu event listener, with one extra onMenuAction callback added.
 */
package com.fx.app.event;

import com.zaltero.uiextensions.UIExtensionsManager;

public interface MenuDismissListener extends UIExtensionsManager.MenuEventListener {


    void onMenuAction();
}
