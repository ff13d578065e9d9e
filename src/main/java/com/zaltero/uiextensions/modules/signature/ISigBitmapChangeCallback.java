package com.zaltero.uiextensions.modules.signature;

public interface ISigBitmapChangeCallback {
}
