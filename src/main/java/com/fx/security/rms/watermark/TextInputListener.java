/*
 * Callback contract that hands over text the user entered.
 */
package com.fx.security.rms.watermark;

interface TextInputListener {

    void onTextEntered(String text);
}
