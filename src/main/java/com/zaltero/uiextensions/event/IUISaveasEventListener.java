package com.zaltero.uiextensions.event;

/** Told of a "save as" run: whether a target path may be used, the start and the end of the save. */
public interface IUISaveasEventListener {
    boolean isAvailablePath(String path);

    /** True when the listener opened the saved copy itself. */
    boolean reOpenDoc(String path);

    void saveasBegin(String path);

    void saveasFinished(boolean success, String path);

    int getEventType();

    /** A listener that overrides only what it needs: every path is available, nothing is reopened. */
    abstract class UISaveasEventAdapter implements IUISaveasEventListener {
        @Override
        public boolean isAvailablePath(String path) {
            return true;
        }

        @Override
        public boolean reOpenDoc(String path) {
            return false;
        }

        @Override
        public void saveasBegin(String path) {
        }

        @Override
        public void saveasFinished(boolean success, String path) {
        }

        @Override
        public int getEventType() {
            return 0;
        }
    }
}
