package com.zaltero.uiextensions.annots.stamp.customstamp;

public interface StampLoadCallback {
}
