package com.fx.app;

/**
 * Stand-in loader for the app's native libraries ("rdk", the PDF engine, and "mip-lib"). On a
 * device the library loads as usual; on a JVM host (Robolectric) there is none, and the Java
 * stand-in of the engine, on the class path already, serves the calls instead.
 */
public final class NativeLibrary {
    private NativeLibrary() {
    }

    public static void loadLibrary(String name) {
        try {
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError e) {
            // no native build on this host: the engine stand-in takes the calls
        }
    }
}
