/*
 * What a polygon adds to base content: its vertex list and whether it is drawn as a cloud.
 */
package com.zaltero.uiextensions.annots.polygon;

import com.zaltero.sdk.common.fxcrt.PointFArray;
import com.zaltero.uiextensions.annots.AnnotContent;

public interface PolygonAnnotContent extends AnnotContent {
    default PointFArray getVertexes() {
        return null;
    }

    default boolean isPolygonCloud() {
        return false;
    }
}
