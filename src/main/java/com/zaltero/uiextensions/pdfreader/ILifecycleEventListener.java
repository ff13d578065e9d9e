package com.zaltero.uiextensions.pdfreader;

public interface ILifecycleEventListener {
}
