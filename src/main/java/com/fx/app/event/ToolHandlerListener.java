package com.fx.app.event;

import com.zaltero.uiextensions.UIExtensionsManager;

/**
 * Adds no methods; it only names the tool handler change listener in this package.
 */
public interface ToolHandlerListener extends UIExtensionsManager.ToolHandlerChangedListener {
}
