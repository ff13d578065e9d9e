/*
 * Lets the user drag a crop quadrilateral over an image. The points array holds the four corners
 * at indexes 0 to 3 and four edge handles at 4 to 7; handle 4+k sits on the edge from corner k to
 * corner (k+1) mod 4. Touches are mapped into image coordinates through CropGeometry. A corner
 * drag is checked by the geometry, and a handle drag slides its whole edge. After each change the
 * handles are recomputed, the points are pushed to CropableDetectionResultView and the magnifier
 * follows the selected point. setBitmap must run before setPoints or any touch, because it creates
 * the geometry and the image bounds.
 */
package com.zaltero.pdfscan.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltero.pdfscan.R;
import com.zaltero.pdfscan.editimage.crop.CropGeometry;
import com.zaltero.pdfscan.utils.PointUtils;
import com.pellenia.android.appframework.BitmapWithMetadata;

public class CropView extends FrameLayout {
    /**
     * Unit-square corners in the order (0,0), (1,0), (1,1), (0,1).
     */
    public static PointF[] DEFAULT_CORNERS = new PointF[]{
            new PointF(0, 0),
            new PointF(1, 0),
            new PointF(1, 1),
            new PointF(0, 1)
    };

    private final static PointF P1 = new PointF(0, 0);
    private final static PointF P2 = new PointF(1, 0);
    private final static PointF P3 = new PointF(1, 1);
    private final static PointF P4 = new PointF(0, 1);
    /**
     * Midpoints of the unit square's four edges.
     */
    private final static PointF H2 = new PointF(0.5f, 0);
    private final static PointF H3 = new PointF(1, 0.5f);
    private final static PointF H4 = new PointF(0.5f, 1);
    private final static PointF H5 = new PointF(0, 0.5f);

    /**
     * Static, so the values read in init are shared by every CropView; each is compared against
     * squared distances from PointUtils.
     */
    private static float dragDetectDistance;
    private static float handleShowDistance;
    private static int handleMinDistance;

    private Activity activity;
    private CropableDetectionResultView detectionResultView;
    private MagnifierView magnifierView;
    private CropGeometry geometry;
    private PointF[] points;
    /**
     * -1 means nothing is selected; 0 to 3 is a corner and 4 to 7 a handle.
     */
    private int selectedIndex;
    /**
     * Image size in pixels from setBitmap; isInsideBounds uses it as the drag limit.
     */
    public int imageWidth;
    public int imageHeight;

    public CropView(Context context) {
        super(context);
        init(context);
    }

    public CropView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    /**
     * The touch arrives in view coordinates. The geometry maps it into image pixels using the
     * result view's draw matrix, so both the stored points and the bounds check work in image
     * space.
     */
    private PointF toImagePoint(MotionEvent motionEvent) {
        Matrix inverseDrawMatrix = detectionResultView.getDrawMatrix();
        PointF touchPoint = new PointF(motionEvent.getX(), motionEvent.getY());
        return geometry.mapToImage(inverseDrawMatrix, touchPoint);
    }

    private void onDrag(MotionEvent motionEvent) {
        PointF touchPoint = toImagePoint(motionEvent);
        moveSelected(touchPoint);
    }

    private void onDown(MotionEvent motionEvent) {
        // A new selection starts only while no drag is active, which the hidden magnifier shows,
        // and only with one finger.
        boolean isLoupeHidden = magnifierView.getVisibility() == View.INVISIBLE;
        if (!isLoupeHidden) {
            return;
        }

        int pointerCount = motionEvent.getPointerCount();
        boolean isSinglePointer = pointerCount == 1;
        if (!isSinglePointer) {
            return;
        }

        PointF touchPoint = toImagePoint(motionEvent);
        // May also be a handle index, since findNearestCorner scans all eight points.
        selectedIndex = findNearestCorner(touchPoint);
        boolean isAnyCornerSelected = selectedIndex != -1;
        if (isAnyCornerSelected) {
            PointF loupePoint = points[selectedIndex];
            showMagnifier(loupePoint);
        }
    }

    private void hideMagnifier() {
        magnifierView.setVisibility(View.INVISIBLE);
        // Clearing the selection makes later move events do nothing until the next down.
        selectedIndex = -1;
    }

    private void pushPointsToView() {
        detectionResultView.setPoints(points);
    }

    private PointF[] expandPoints(PointF[] cornerPoints) {
        // Handles start at (-1, -1); the result view skips negative points, so they stay hidden
        // until updateHandles fills them.
        PointF[] allPoints = new PointF[8];

        for (int i = 0; i < cornerPoints.length; i++) {
            allPoints[i] = cornerPoints[i];
        }

        for (int i = 0; i < 4; i++) {
            allPoints[i + 4] = new PointF(-1, -1);
        }

        return allPoints;
    }

    private int findNearestCorner(PointF touchPoint) {
        // Returns the first point in index order within dragDetectDistance, not the closest, so a
        // corner wins over a handle when both are in range.
        for (int i = 0; i < points.length; i++) {
            PointF point = points[i];
            float dragDistance = PointUtils.squaredDistance(activity, touchPoint, point);
            boolean closeEnough = dragDistance < dragDetectDistance;

            if (closeEnough) {
                return i;
            }
        }

        return -1;
    }

    private PointF[] getCornerPoints() {
        // A new array, but it holds the same PointF objects as points.
        return new PointF[]{
                points[0],
                points[1],
                points[2],
                points[3],
        };
    }

    private void init(Context context) {
        activity = (Activity) getContext();
        Resources resources = getResources();

        dragDetectDistance = resources.getInteger(R.integer.editimage_cropview_min_squared_distance_drag_detect);
        handleShowDistance = resources.getInteger(R.integer.editimage_cropview_min_squared_distance_to_show_handle);
        handleMinDistance = resources.getInteger(R.integer.editimage_cropview_min_squared_distance_between_handles);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.fx_photo2pdf_fragment_editimage_cropview, this, true);
        detectionResultView = view.findViewById(R.id.cropableDetectionResultView);
        detectionResultView.setLineColor(resources.getColor(R.color.ux_color_comparison_filename));
        // Empty until setPoints, so a touch before then selects nothing.
        points = new PointF[0];

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false);
        }

        magnifierView = view.findViewById(R.id.loupe);
        magnifierView.setVisibility(View.INVISIBLE);
    }

    private boolean isCornerSelected() {
        return selectedIndex >= 0 && selectedIndex < 4;
    }

    private boolean isHandleSelected() {
        return selectedIndex >= 4 && selectedIndex < 8;
    }

    private boolean isInsideBounds(PointF point) {
        // The int casts truncate toward zero, so x = -0.5 counts as 0 and x = imageWidth + 0.5
        // counts as imageWidth; both pass.
        boolean xInBounds = (int) point.x >= 0 && (int) point.x <= imageWidth + 0.001f;
        boolean yInBounds = (int) point.y >= 0 && (int) point.y <= imageHeight + 0.001f;
        return xInBounds && yInBounds;
    }

    private void moveCornerPoint(PointF touchPoint) {
        PointF[] corners = getCornerPoints();
        // A rejected move leaves the corner in place; moveSelected still refreshes the handles and
        // the view.
        boolean validPoint = geometry.isValidCornerMove(selectedIndex, touchPoint, corners);

        if (validPoint) {
            points[selectedIndex] = touchPoint;
        }
    }

    private void moveHandle(PointF touchPoint) {
        // Index trace for handle 5: prevHandleCorner 0, oppHandleCorner 1, oppCornerHandle 2,
        // nextCornerHandle 3. The edge from corner 1 to corner 2 moves, sliding along the lines
        // through corners 0 and 1 and through corners 3 and 2.
        int prevHandleCorner = (selectedIndex - 4 + 3) % 4;
        int oppHandleCorner = selectedIndex - 4;
        int oppCornerHandle = (selectedIndex - 3) % 4;
        int nextCornerHandle = (oppCornerHandle + 1) % 4;
        PointF prevCorner = points[prevHandleCorner];
        PointF oppCorner1 = points[oppHandleCorner];
        PointF oppCorner2 = points[oppCornerHandle];
        PointF nextCorner = points[nextCornerHandle];

        PointF handleLine = PointUtils.deltaVector(oppCorner1, oppCorner2);
        PointF handleNormal = PointUtils.computeNormal(handleLine);
        PointF handleInverseNormal = PointUtils.absolute(handleNormal);

        PointF initialTouch = points[selectedIndex];
        PointF movement = PointUtils.deltaVector(initialTouch, touchPoint);
        // The drag is scaled per axis by the absolute components of the edge normal. The edge
        // direction is then laid through the shifted handle position to give the new edge line.
        PointF moveNormal = new PointF(movement.x * handleInverseNormal.x, movement.y * handleInverseNormal.y);
        PointF newOppPoint1 = new PointF(initialTouch.x + moveNormal.x, initialTouch.y + moveNormal.y);
        PointF newOppPoint2 = new PointF(newOppPoint1.x + handleLine.x, newOppPoint1.y + handleLine.y);

        // The new corners are where that line crosses the two neighbouring edge lines; a null from
        // either intersection aborts the move.
        PointF newPoint1 = geometry.intersectLines(newOppPoint1, newOppPoint2, prevCorner, oppCorner1);
        PointF newPoint2 = geometry.intersectLines(newOppPoint1, newOppPoint2, nextCorner, oppCorner2);
        if (newPoint1 == null || newPoint2 == null) {
            return;
        }

        boolean inBounds = isInsideBounds(newPoint1) && isInsideBounds(newPoint2);
        boolean prevAngleChanged = isAngleChanged(oppCorner1, newPoint1, prevCorner);
        boolean nextAngleChanged = isAngleChanged(oppCorner2, newPoint2, nextCorner);
        boolean angleChanged = prevAngleChanged || nextAngleChanged;

        float prevPointDistance = PointUtils.squaredDistance(activity, newPoint1, prevCorner);
        float nextPointDistance = PointUtils.squaredDistance(activity, newPoint2, nextCorner);
        boolean handlesTooClose = prevPointDistance <= handleMinDistance || nextPointDistance <= handleMinDistance;
        // The whole move is dropped in three cases: a new corner leaves the image, a neighbouring
        // edge's normalised direction changes by more than 0.1 in a component, or a new corner
        // comes within handleMinDistance of the far end of its neighbouring edge.
        if (handlesTooClose || angleChanged || !inBounds) {
            return;
        }

        points[oppHandleCorner] = newPoint1;
        points[oppCornerHandle] = newPoint2;
    }

    private void moveSelected(PointF touchPoint) {
        // Touches outside the image are ignored, not clamped.
        boolean canMoveToPoint = isInsideBounds(touchPoint) && selectedIndex != -1;
        if (!canMoveToPoint) {
            return;
        }

        if (isCornerSelected()) {
            moveCornerPoint(touchPoint);
        } else if (isHandleSelected()) {
            moveHandle(touchPoint);
        }

        updateHandles();
        pushPointsToView();
        // For a handle, this is its position after updateHandles recomputed it.
        showMagnifier(points[selectedIndex]);
    }

    private boolean isAngleChanged(PointF a, PointF b, PointF c) {
        // Compares unit directions between c and a and between c and b. A tolerance of 0.1 per
        // component allows small tilts, while a reversal or a large turn returns true.
        PointF ba = PointUtils.normalize(PointUtils.deltaVector(a, c));
        PointF bh = PointUtils.normalize(PointUtils.deltaVector(b, c));
        return Math.abs(ba.x - bh.x) > 0.1f || Math.abs(ba.y - bh.y) > 0.1f;
    }

    private void showMagnifier(PointF loupePoint) {
        magnifierView.setVisibility(View.VISIBLE);
        magnifierView.setTouchPoint(loupePoint);
    }

    private void updateHandles() {
        // Recomputed from the current points on every change and written back into slots 4 onward.
        PointF[] handlePoints = geometry.computeHandlePoints(activity, points, handleShowDistance);

        for (int i = 0; i < handlePoints.length; i++) {
            points[i + 4] = handlePoints[i];
        }
    }

    public PointF[] getCroppedPoints() {
        return geometry.toCroppedPoints(points);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int eventType = motionEvent.getActionMasked();

        switch (eventType) {
            case MotionEvent.ACTION_MOVE:
                onDrag(motionEvent);
                break;
            case MotionEvent.ACTION_DOWN:
                onDown(motionEvent);
                break;
            case MotionEvent.ACTION_UP:
                hideMagnifier();
                break;
            default:
                break;
        }

        // Always returns true, so this view keeps receiving the move and up events of a gesture it
        // saw start.
        return true;
    }

    public void setBitmap(BitmapWithMetadata bitmapWithMetadata) {
        // A new bitmap drops any selection; the old points stay until setPoints is called.
        imageWidth = bitmapWithMetadata.getBitmap().getWidth();
        imageHeight = bitmapWithMetadata.getBitmap().getHeight();
        detectionResultView.setImageSize(imageWidth, imageHeight);
        detectionResultView.setBitmap(bitmapWithMetadata);
        geometry = new CropGeometry(imageWidth, imageHeight);
        magnifierView.setBitmap(bitmapWithMetadata);
        selectedIndex = -1;
    }

    public void setPoints(PointF[] rawPoints) {
        boolean hasExactlyFourPoints = rawPoints.length == 4;
        if (!hasExactlyFourPoints) {
            // Any count other than four, including an empty array, is replaced by the geometry's
            // default corners.
            rawPoints = geometry.getDefaultPoints();
        }

        rawPoints = geometry.adjustPoints(rawPoints);
        points = expandPoints(rawPoints);
        updateHandles();
        pushPointsToView();
    }
}
