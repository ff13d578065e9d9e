package com.fx.app.event;

/**
 * Events of the app and its reader view, fanned out by AppEventMgr: the policy checked, the app
 * ready after module init, the reader view created (shown) and created again (hidden).
 */
public interface ViewListener {
    void onViewCreated();

    /** The start-up policy was checked (notifyPolicyChecked). */
    void onViewAttached();

    /** The modules are initialized and the policy of this version is accepted. */
    void onViewDetached();

    /** The reader view and its UI extensions were created for the first time. */
    void onViewShown();

    /** The reader view was created again for a new activity. */
    void onViewHidden();

    /** Once, when the heartbeat starts after module init. */
    void onHeartbeat();

    /**
     * Adapter whose subclasses override the callbacks they need: the reader-created ones run on
     * onViewShown, the re-created ones on onViewHidden.
     */
    class StorageStateListener implements ViewListener {
        @Override
        public void onViewCreated() {
        }

        @Override
        public void onViewAttached() {
        }

        @Override
        public void onViewDetached() {
        }

        @Override
        public void onHeartbeat() {
        }

        @Override
        public void onViewShown() {
            onReady();
            onCreate();
            onCreated();
            onLoaded();
            onMounted();
            onStorageReady();
            onStorageMounted();
            onStorageAvailable();
            onStorageStateChanged();
            onStateChanged();
        }

        @Override
        public void onViewHidden() {
            onRefresh();
            onRecreate();
            onRecreated();
            onReloaded();
            onRestored();
            onUnmounted();
            onViewRecreated();
            onViewChanged();
            onStorageChanged();
            onStorageUnmounted();
            onStorageRestored();
            onStateRestored();
            onStateUpdated();
        }

        public void onReady() {}
        public void onCreate() {}
        public void onCreated() {}
        public void onLoaded() {}
        public void onMounted() {}
        public void onStorageReady() {}
        public void onStorageMounted() {}
        public void onStorageAvailable() {}
        public void onStorageStateChanged() {}
        public void onStorageChecked() {}
        public void onStateChanged() {}
        public void onRefresh() {}
        public void onRecreate() {}
        public void onRecreated() {}
        public void onReloaded() {}
        public void onRestored() {}
        public void onUnmounted() {}
        public void onViewRecreated() {}
        public void onViewChanged() {}
        public void onViewDestroyed() {}
        public void onStorageChanged() {}
        public void onStorageUnmounted() {}
        public void onStorageRestored() {}
        public void onStateRestored() {}
        public void onStateUpdated() {}
    }
}
