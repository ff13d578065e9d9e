/*
 * Listener interface with two callbacks, each given an int toolbar type.
 */
package com.zaltero.uiextensions.pdfreader.tab;

public interface ITabSelectedListener {

    void onTabSelected(int toolbarType);

    void onTabUnselected(int toolbarType);
}
