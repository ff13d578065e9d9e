/*
 * Holds the reading view state of one document as public mutable fields with starting defaults:
 * layout and scroll options, zoom, rotation, page position, visible area, color and crop settings.
 * It has no logic, so callers read and write the fields directly.
 */
package com.fx.app.read;

import com.fx.app.old.DM_RectF;

public class ReadSettings {
    public int tapAction = 0;
    public int layoutMode = 0;
    public int pageDisplayMode = 1;
    public int pageSpacing = 3;
    public int scrollMode = 0;
    public boolean smoothScroll = true;

    public float zoomScale = 1.0f;
    public float minZoom = 1.0f;
    public int rotation = 0;
    public int pageIndex = 0;
    public int lastPage = -1;
    public DM_RectF visibleRect = new DM_RectF();
    public int colorMode = 0;
    public int brightness = 0;
    // kept with the recent-file history (AppHistory)
    public boolean showImage = true;
    public int fitMode = 0;
    public float reflowScale = 1.0f;
    public int pageWidth = 0;
    public int pageHeight = 0;
    public int pageStartX = 0;
    public int pageStartY = 0;
    public int screenOrientation = 0;
    public int cropMode = 0;
}
