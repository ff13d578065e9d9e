/*
 * Cached page-index lookups plus page counters and an update stamp, all public and reset together
 * by clear.
 */
package com.fx.module.esign.model;

import android.util.SparseIntArray;

import java.util.Map;

public class PageIndexCache {
    public SparseIntArray pageIndexes;
    public Map<Long,Integer> offsetMap;
    public Map<Long,Integer> sizeMap;
    public int currentPage;
    public int pageCount;
    public long lastUpdate;
    /**
     * The collections are emptied in place, not replaced, and any that are null are skipped.
     */
    public void clear() {
        if (pageIndexes != null) {
            pageIndexes.clear();
        }
        if (offsetMap != null) {
            offsetMap.clear();
        }
        if (sizeMap != null) {
            sizeMap.clear();
        }
        pageCount = 0;
        currentPage = 0;
        lastUpdate = 0;
    }
}
