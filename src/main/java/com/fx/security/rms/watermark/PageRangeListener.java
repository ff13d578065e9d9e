/*
 * Callback contract that hands over a changed page range.
 */
package com.fx.security.rms.watermark;

interface PageRangeListener {
    void onPageRangeChanged(PageRange pageRange);
}
