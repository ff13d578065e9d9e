package com.zaltero.uiextensions.annots.stamp.customstamp;

public class CustomStampLoadTask {
}
