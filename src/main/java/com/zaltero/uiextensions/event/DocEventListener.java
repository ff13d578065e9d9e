package com.zaltero.uiextensions.event;

public interface DocEventListener {
    public static class Adapter {
    }

    public static class DocEventAdapter {
    }
}
