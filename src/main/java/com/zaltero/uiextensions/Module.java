/*
 * A feature unit found by its name, whose load and unload each report success.
 */
package com.zaltero.uiextensions;

public interface Module {

    boolean loadModule();

    boolean unloadModule();

    String getName();

}
