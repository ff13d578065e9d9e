package com.zaltero.uiextensions.modules.panel.bean;

public interface FileBean {

    String getTitle();

    boolean getFlag();

    String getName();

    int getPageIndex();

    String getUuid();

    void setTitle(String text);

    void setName(String text);

    void setDate(String text);

    void setFlag(int value);

    void setDesc(String text);

    void setPageIndex(int value);

    void setCanDelete(boolean flag);

    void setCanFlatten(boolean flag);

    Object setShowLable(boolean flag);

    Object setCount(int value);

    void setSize(Object object);

    void setUuid(Object object);

    void setCanComment(boolean flag);

    void setWithModificationPermission(boolean flag);

    void setWithDeletePermission(boolean flag);
}
