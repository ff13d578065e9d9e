package com.zaltero.uiextensions.annots.stamp.customstamp;

public class CustomStamp {

    public Object key;
}
