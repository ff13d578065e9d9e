/*
 * Single instance created eagerly, with no state; release does nothing.
 */
package com.fx.security.rms;

class RmsSingleton {
    private static RmsSingleton instance = new RmsSingleton();

    static RmsSingleton getInstance() {
        return instance;
    }

    private RmsSingleton() {
    }

    public void release() {
    }
}
