/*
 * Toolbar item configuration that only adds a public, mutable static item id.
 */
package app.startup;

import com.zaltero.uiextensions.controls.toolbar.ToolbarItemConfig;

public class CpdfToolbarConfig extends ToolbarItemConfig {

    public static int TOOLBAR_ITEM_ID = 123;
}
