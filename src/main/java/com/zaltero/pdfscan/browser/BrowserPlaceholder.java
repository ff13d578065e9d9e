package com.zaltero.pdfscan.browser;

/**
 * Tag of a row of the document browser that holds a BrowserViewPager; a tap on the row is handed
 * to that pager's click listener.
 */
public class BrowserPlaceholder {
}
