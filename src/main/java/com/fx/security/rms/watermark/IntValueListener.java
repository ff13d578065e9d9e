/*
 * Callback contract that reports a changed integer value.
 */
package com.fx.security.rms.watermark;

interface IntValueListener {

    void onValueChanged(int value);
}
