package com.zaltero.uiextensions.annots.stamp.customstamp;

public class CustomStamp2 {

    public Object bitmap;

    public Object selected;

    public Object stampId;

    public Object filePath;

    public Object opacity;

    public Object loading;
}
