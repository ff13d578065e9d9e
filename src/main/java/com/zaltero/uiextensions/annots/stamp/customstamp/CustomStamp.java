package com.zaltero.uiextensions.annots.stamp.customstamp;

import com.zaltero.uiextensions.modules.panel.bean.BaseBean;

/** A stamp the user made; the key ties it to the tools that use it. */
public class CustomStamp extends BaseBean {
    public long key;
    public int stampId;
    public long createTime;
}
