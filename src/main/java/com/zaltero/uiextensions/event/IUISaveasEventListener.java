package com.zaltero.uiextensions.event;

public interface IUISaveasEventListener {

    boolean isAvailablePath(String path);

    boolean reOpenDoc(String path);

    void saveasBegin(String path);

    void saveasFinished(boolean success, String path);

    int getEventType();

}
