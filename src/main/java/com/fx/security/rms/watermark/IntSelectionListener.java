/*
 * Callback contract that reports a newly selected integer index.
 */
package com.fx.security.rms.watermark;

interface IntSelectionListener {

    void onIndexChanged(int index);
}
