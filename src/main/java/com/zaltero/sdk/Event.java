package com.zaltero.sdk;

/**
 * An event of the view control, handed to the callbacks that wait for a layout or a refresh.
 */
public class Event {
    public int mType;

    public Event(int type) {
        mType = type;
    }

    public interface Callback {
        void result(Event event, boolean success);
    }
}
