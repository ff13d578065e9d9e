package com.zaltero.uiextensions.utils;

public class Event {
    public interface Callback {
    }
}
