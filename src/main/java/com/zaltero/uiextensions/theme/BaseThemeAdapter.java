/*
 * Holds a list of theme observers and passes each theme change to every registered one.
 */
package com.zaltero.uiextensions.theme;

import java.util.ArrayList;

/** Keeps the theme observers and tells them of a theme change. */
public class BaseThemeAdapter {
    private final ArrayList<IThemeChangeObserver> mObservers = new ArrayList<>();

    public void registerThemeChangeObserver(IThemeChangeObserver observer) {
        if (!mObservers.contains(observer)) mObservers.add(observer);
    }

    public void unregisterThemeChangeObserver(IThemeChangeObserver observer) {
        mObservers.remove(observer);
    }

    public void notifyThemeChanged(String themeName, int colorMode) {
        // Loops over a copy, so an observer can register or unregister during its callback without
        // causing a ConcurrentModificationException.
        for (IThemeChangeObserver observer : new ArrayList<>(mObservers)) observer.onThemeChanged(themeName, colorMode);
    }
}
