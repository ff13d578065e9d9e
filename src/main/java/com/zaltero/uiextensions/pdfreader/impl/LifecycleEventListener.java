package com.zaltero.uiextensions.pdfreader.impl;

import com.zaltero.uiextensions.pdfreader.ILifecycleEventListener;

/** A lifecycle listener that overrides only the callbacks it needs. */
public abstract class LifecycleEventListener implements ILifecycleEventListener {
}
