package com.zaltero.uiextensions.event;

public interface PageEventListener {
    public static class Adapter {
    }
}
