package com.zaltero.pdfscan;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners registered through PDFScanManager.registerManagerListener, told of every save.
 */
public class ScanListenerRegistry {
    private static ScanListenerRegistry instance;
    private final List<IPDFScanManagerListener> listeners = new ArrayList<>();

    public static synchronized ScanListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ScanListenerRegistry();
        }
        return instance;
    }

    public void addListener(IPDFScanManagerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IPDFScanManagerListener listener) {
        listeners.remove(listener);
    }

    /** A copy, so a listener may unregister while the list is walked. */
    public List<IPDFScanManagerListener> getListeners() {
        return new ArrayList<>(listeners);
    }
}
