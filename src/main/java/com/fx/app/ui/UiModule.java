/*
 * Module adapter with a null name, whose loading always reports success and whose theme update
 * does nothing.
 */
package com.fx.app.ui;

import com.fx.app.AppModule.ModuleAdapter;

public class UiModule extends ModuleAdapter {

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean loadModule() {
        return true;
    }

    @Override
    public void updateTheme() {
    }

}
