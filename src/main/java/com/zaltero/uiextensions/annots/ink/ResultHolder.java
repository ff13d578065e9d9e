package com.zaltero.uiextensions.annots.ink;

import android.graphics.PointF;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Path;
import com.zaltero.uiextensions.utils.AppUtil;

import java.util.ArrayList;

/** Point lists of ink strokes, copied or turned into the engine's path. */
public class ResultHolder {
    public static ArrayList<ArrayList<PointF>> copyPointLists(ArrayList<ArrayList<PointF>> lists) {
        ArrayList<ArrayList<PointF>> copy = new ArrayList<>();
        if (lists == null) return copy;
        for (ArrayList<PointF> list : lists) {
            ArrayList<PointF> line = new ArrayList<>();
            for (PointF p : list) line.add(new PointF(p.x, p.y));
            copy.add(line);
        }
        return copy;
    }

    /** One sub-path per stroke: a move to its first point, then lines to the others. */
    public static Path createPath(ArrayList<ArrayList<PointF>> lists) throws PDFException {
        Path path = new Path();
        if (lists == null) return path;
        for (ArrayList<PointF> list : lists) {
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) path.moveTo(AppUtil.toFxPointF(list.get(i)));
                else path.lineTo(AppUtil.toFxPointF(list.get(i)));
            }
        }
        return path;
    }
}
