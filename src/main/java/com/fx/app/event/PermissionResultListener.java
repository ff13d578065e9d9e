/*
 * Receives the result of a permission request. Its abstract adapter implements nothing, so a
 * subclass must still define the single callback.
 */
package com.fx.app.event;

public interface PermissionResultListener {
    abstract class PermissionResultAdapter implements PermissionResultListener{

    }

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

}
