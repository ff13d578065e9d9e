/*
 * Single callback handed the toolbar item that was removed.
 */
package com.zaltero.uiextensions.pdfreader.tab;

public interface TabRemovedListener {

    void onRemoved(com.zaltero.uiextensions.controls.toolbar.IBaseItem iBaseItem);
}
