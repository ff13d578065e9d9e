/*
 * Receives permission request results: the request code, the permissions and their grant results
 * in matching order.
 */
package com.zaltero.uiextensions;

public interface IPolicyEventListener {

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult);
}
