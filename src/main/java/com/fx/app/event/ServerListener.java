package com.fx.app.event;

/** Changes of the service end point (its state) and of the server the app talks to. */
public interface ServerListener {
    void onEndPointChanged(int state);

    void onServerChanged(String oldServer, String newServer);

    /** Empty implementation; subclasses override what they need. */
    class Adapter implements ServerListener {
        @Override
        public void onEndPointChanged(int state) {
        }

        @Override
        public void onServerChanged(String oldServer, String newServer) {
        }
    }
}
