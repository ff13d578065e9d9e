/*
 * Receives the signature pad's bitmap after each change, or null after a clear.
 */
package com.zaltero.uiextensions.modules.signature;

public interface ISigBitmapChangeCallback {

    void onBitmapChanged(android.graphics.Bitmap result, boolean isNew);
}
