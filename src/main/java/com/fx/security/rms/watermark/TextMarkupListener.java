/*
 * Callback contract that hands over a newly created text markup.
 */
package com.fx.security.rms.watermark;

interface TextMarkupListener {

    void onMarkupAdded(TextMarkup item);
}
