/*
 * Supplies a fixed key string, returning the same literal on every call.
 */
package com.fx.app.old;

public class TaskKeys {
    public static String getNewTaskKey() {
        return "havenewtask";
    }
}
