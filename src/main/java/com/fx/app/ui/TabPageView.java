/*
 * Subtype of TabView that adds no members of its own.
 */
package com.fx.app.ui;

public interface TabPageView extends TabView {

}
