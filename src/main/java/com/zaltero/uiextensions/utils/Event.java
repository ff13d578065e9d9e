package com.zaltero.uiextensions.utils;

/**
 * A finished operation (add, modify, delete of an annotation, a save...) as handed to its callback.
 */
public class Event {
    public int mType;

    public Event() {
    }

    public Event(int type) {
        mType = type;
    }

    public interface Callback {
        void result(Event event, boolean success);
    }
}
