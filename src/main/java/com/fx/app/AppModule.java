/*
 * Contract for modules that AppManager loads, initializes and re-themes, with ModuleAdapter
 * providing empty initialize and updateTheme.
 */
package com.fx.app;

public interface AppModule {

    String getName();

    boolean loadModule();

    void initialize();

    void updateTheme();

    abstract class ModuleAdapter implements AppModule {
        @Override
        public void initialize() {
        }

        @Override
        public void updateTheme() {
        }
    }
}
