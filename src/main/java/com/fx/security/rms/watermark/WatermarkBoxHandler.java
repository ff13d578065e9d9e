/*
 * Lets the user select one watermark text item on a page, move or resize it by touch, draw its
 * selection frame and text, and act on it from a popup menu. removeMarkup makes an item the edited
 * one and shows the menu. onTouch then turns a down on a corner handle or on the body into a drag
 * mode, and turns each move into a live rectangle (activeRect) that drawMarkup paints. On up,
 * onTouch commits that rectangle to the item through the renderer. Rotated items are handled by
 * mapping touches and corners through one shared rotateMatrix into the item's unrotated frame,
 * while the bounding boxes of the rotated shape place the popup and check page limits. Scratch
 * rectangles, arrays and the matrix are reused fields, so helpers that return them hand back
 * shared objects that the next call overwrites.
 */
package com.fx.security.rms.watermark;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;
import app.ui.popup.Popup;
import app.display.ScreenUtils;
import app.annot.util.AnnotHelper;
import app.annot.util.PdfDocUtil;

import java.util.ArrayList;

/**
 * Holds state for one edited item at a time in annotation. The drag fields below mean something
 * only while that item is also the container's current item.
 */
public class WatermarkBoxHandler implements WatermarkEventHandler
{
    /**
     * Replaced in onTouch by whichever container delivers the event. Used for redraws, the item
     * list and renderer lookups.
     */
    private RMS_WatermarkPageContainer pageContainer;
    private Paint boxPaint;
    private TextPaint textPaint;
    private Paint handlePaint;
    /**
     * These three are static and so are shared by every instance. selectMarkup and removeMarkup
     * overwrite strokeWidth and handleRadius, so one handler's selection changes the drawing sizes
     * for all of them.
     */
    private static float strokeWidth = 2f;
    /**
     * Holds pixels after removeMarkup converts 5 dp; selectMarkup sets it back to the raw value 5.
     */
    private static float handleRadius = 5f;
    /**
     * Half-width of the square hit area around each handle centre. It is used as pixels without dp
     * conversion, so each handle target is 40 by 40.
     */
    private static float touchTolerance = 20;

    /**
     * The item being edited, set by removeMarkup and cleared by selectMarkup. Most methods
     * dereference it without a null check, so they need removeMarkup to have run first.
     */
    private TextMarkup annotation;

    private PointF downPoint;
    private PointF movePoint;

    /**
     * Either -1 or 1..4 from hitTestHandle, where 1..4 run clockwise from top-left.
     */
    private int hitPart = -1;
    /**
     * One matrix serves every rotation helper. Each helper resets it before use, so none may rely
     * on what another left in it.
     */
    private Matrix rotateMatrix = new Matrix();
    private float[] inversePoints = new float[2];
    /**
     * Scratch for four x,y pairs clockwise from top-left. getRotatedBounds, getRotatedCorners and
     * getRotatedItemBounds all overwrite it.
     */
    private float[] corners = new float[8];
    /**
     * Rotated corners copied at each move, so that later calls which refill corners cannot change
     * the points being dragged. The translate and resize helpers modify this array in place.
     */
    private float[] savedCorners = new float[8];
    /**
     * Live rectangle during a drag, in the item's unrotated frame. It is non-null only between a
     * down that starts a drag and the following up or cancel, and drawMarkup treats non-null as a
     * drag in progress.
     */
    private RectF activeRect;
    /**
     * Candidate rectangle for a rotated resize; it is allocated in removeMarkup.
     */
    private RectF previewRect;
    /**
     * Last rotated-resize rectangle that fitted the page. It is restored whenever a new candidate
     * falls outside the page.
     */
    private RectF backupRect;

    /**
     * -1 means no drag. 1, 3, 5 and 7 are the top-left, top-right, bottom-right and bottom-left
     * corner resizes, and 9 is a move.
     */
    private int dragMode = -1;
    private boolean dragging = false;

    private Popup popupBar;

    /**
     * Bounding box of the item as shifted or stretched by the touch. It is used only for clamping
     * and for placing the popup, never stored in the item.
     */
    private RectF workRect = new RectF(0, 0, 0, 0);
    /**
     * offsetByToolbar returns this same object, so assigning its result back here keeps the same
     * instance.
     */
    private RectF menuRect = new RectF(0, 0, 0, 0);
    private RectF rotatedBounds = new RectF(0, 0, 0, 0);
    private RectF itemBounds = new RectF(0, 0, 0, 0);
    /**
     * Returned by clampRectToPage and shared between calls, so read it before the next clamp.
     */
    private PointF mAdjustPointF = new PointF(0, 0);
    private ArrayList<Integer> menuActions;
    /**
     * Pixel height read from resources in initDimensions; the value depends on screen size.
     */
    private int toolbarHeight;

    public WatermarkBoxHandler(RMS_WatermarkPageContainer pc)
    {
        // Paints and touch points are created here. annotation and the drag rectangles are
        // supplied later by removeMarkup and onTouch.
        initPaints();

        downPoint = new PointF();
        movePoint = new PointF();

        pageContainer = pc;
        initDimensions();
    }

    private void initDimensions()
    {
        menuActions = new ArrayList<Integer>();
        // The popup is fetched once and reused for every selection. Its listener and index list
        // are replaced in showMenuActions.
        popupBar = AppManager.getInstance().getThemeManager().getSettings();
        // FmResource receives both a resource name and an id; the large-screen check decides which
        // toolbar dimension is read.
        if (ScreenUtils.isLargeScreen())
        {
            toolbarHeight = FmResource
                    .getDimension("ux_toolbar_height_pad", R.dimen.ux_toolbar_height_pad);
        }
        else
        {
            toolbarHeight = FmResource
                    .getDimension("ux_toolbar_height_phone", R.dimen.ux_toolbar_height_phone);
        }
    }

    private void initPaints()
    {
        // Size, font, colour and alpha of textPaint are set per item in drawMarkup, so only the
        // constant settings are fixed here.
        textPaint = new TextPaint();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(Color.BLACK);

        // The box paint uses the annotation bounding-box path effect from AnnotHelper. Its stroke
        // width and colour are set on every draw instead, because those vary.
        PathEffect effect = AnnotHelper.getAnnotBBoxPathEffect();

        boxPaint = new Paint();
        boxPaint.setPathEffect(effect);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setAntiAlias(true);
        handlePaint = new Paint();
        handlePaint.setAntiAlias(true);
    }

    // Returns 1..4 for the corner handle under the point, or -1 if none.
    private int hitTestHandle(TextMarkup item, float x, float y)
    {
        AndroidLogger.debug("ctrl", "x :" + x + "  y :" + y);
        float pt[] = new float[] { x, y };
        // For a rotated item the touch is moved into the item's unrotated frame. The matrix is
        // built as a rotation by minus the item angle about its centre and then inverted, giving a
        // rotation by plus the angle. That undoes the canvas rotation that drawMarkup applies.
        if (item.getRotation() % 360 != 0)
        {
            rotateMatrix.reset();
            rotateMatrix.setRotate(-item.getRotation(), item.getCenter().x, item.getCenter().y);
            inversePoints[0] = x;
            inversePoints[1] = y;
            rotateMatrix.invert(rotateMatrix);
            rotateMatrix.mapPoints(inversePoints);
            pt[0] = inversePoints[0];
            pt[1] = inversePoints[1];
            x = inversePoints[0];
            y = inversePoints[1];
            AndroidLogger.debug("R_EH_RotatePoint", "X=" + pt[0] + " , Y=" + pt[1]);
        }
        int operationType = -1;
        // Handle centres sit outside the bounds by handleRadius plus half the stroke.
        // getHandlePoints also sorts the bounds rectangle it is given.
        PointF[] handlePoints = getHandlePoints(item.getBounds());

        RectF handleArea = new RectF();
        // Every handle is tested, and a later match overwrites an earlier one, so where hit areas
        // overlap the highest index wins. For example, with radius 5 and stroke 2, the centres on
        // a 20-wide box are 32 apart and their 40-wide squares overlap; a touch midway between
        // them returns 2.
        for (int i = 0; i < handlePoints.length; i++)
        {
            PointF pointF = handlePoints[i];
            handleArea.set(pointF.x, pointF.y, pointF.x, pointF.y);
            handleArea.inset(-touchTolerance, -touchTolerance);
            if (handleArea.contains(x, y))
            {
                operationType = i + 1;
            }
        }
        AndroidLogger.debug("rms_w_curClt:", " " + operationType);
        return operationType;
    }

    private void addLine(Path path, float startX, float startY, float stopX, float stopY)
    {
        // Each segment starts its own subpath with moveTo, so the four sides are never joined and
        // any dash pattern restarts on each side.
        path.moveTo(startX, startY);
        path.lineTo(stopX, stopY);
    }

    private void showMenuActions()
    {
        // The index list is rebuilt before the listener is set. In the listener, code 5 opens the
        // text dialog for annotation and code 2 deletes it.
        buildMenuActions();
        popupBar.setIndexList(menuActions);
        popupBar.setOnSelectListener(new Popup.OnIndexSelectedListener()
        {

            @Override
            public void onIndexSelected(int index)
            {
                switch (index)
                {
                    case 5:// edit text markup
                        // The dialog gets the page width and height from the renderer bounds, and
                        // reports the edited item back through changeListener.
                        new WatermarkTextDialog(AppManager.getInstance().getActivity(), null, annotation, pageContainer.getWatermarkInterface().getManager(), 
                                pageContainer.getWatermarkInterface().getManager().getBounds().width(), 
                                pageContainer.getWatermarkInterface().getManager().getBounds().height(), changeListener).show();
                        break;
                    case 2:// delete markup
                        // Deleting drops the item from the container's list and clears the
                        // container's current item.
                        pageContainer.getTextMarkupList().remove(annotation);
                        pageContainer.getWatermarkInterface().setCurrentItem(null);
                        break;
                }
            }
        });
    }

    private void buildMenuActions()
    {
        // Clearing first keeps repeated selections from piling duplicate codes into the popup
        // list.
        menuActions.clear();
        menuActions.add(Integer.valueOf(5));
        menuActions.add(Integer.valueOf(2));
    }

    private PointF clampRectToPage(RectF rect, float margin)
    {
        AndroidLogger.debug("--WatermarkBox", "left:" + rect.left + "top:" + rect.top + "right:" + rect.right + "bottom:" + rect.bottom);
        // Each edge outside the range from margin to page size minus margin is moved back in
        // place, and the shift that was needed is recorded. Only the offending edge moves, so the
        // rectangle shrinks rather than shifts. A right or bottom shift replaces a left or top one
        // when both edges are out. Edges are truncated to int before the test, so a left of -0.5
        // reads as 0 and is not clamped. Example: page width 500, margin 0, right 520 gives
        // xOffset 500 - 520 = -20 and sets right to 500.
        float xOffset = 0, yOffset = 0;
        if ((int) rect.left < margin)
        {
            xOffset = -rect.left + margin;
            rect.left = margin;
        }
        if ((int) rect.top < margin)
        {
            yOffset = -rect.top + margin;
            rect.top = margin;
        }
        if ((int) rect.right > pageContainer.getWatermarkInterface().getManager().getBounds().width() - margin)
        {
            xOffset = pageContainer.getWatermarkInterface().getManager().getBounds().width() - rect.right - margin;
            rect.right = pageContainer.getWatermarkInterface().getManager().getBounds().width() - margin;
        }
        if ((int) rect.bottom > pageContainer.getWatermarkInterface().getManager().getBounds().height() - margin)
        {
            yOffset = pageContainer.getWatermarkInterface().getManager().getBounds().height() - rect.bottom - margin;
            rect.bottom = pageContainer.getWatermarkInterface().getManager().getBounds().height() - margin;
        }
        mAdjustPointF.set(xOffset, yOffset);
        AndroidLogger.debug("--WM-mAdjustPointF", "x:" + mAdjustPointF.x + "y:" + mAdjustPointF.y);
        return mAdjustPointF;
    }

    private RectF translateRotatedPoints(TextMarkup item, float[] pts, float dx, float dy)
    {
        // The delta is added in screen space to every x and every y of the rotated corners. Then
        // all four corners are taken back into the unrotated frame with the inverted rotation
        // about annotation's centre. Only annotation's angle and centre are read.
        for (int i = 0; i < pts.length; i += 2)
        {
            pts[i] += dx;
        }
        for (int i = 1; i < pts.length; i += 2)
        {
            pts[i] += dy;
        }
        rotateMatrix.reset();
        rotateMatrix.setRotate(-annotation.getRotation(), annotation.getCenter().x, annotation.getCenter().y);
        rotateMatrix.invert(rotateMatrix);
        rotateMatrix.mapPoints(pts);

        // A pure translation keeps the unrotated shape a rectangle. So corner 0 gives left and
        // top, corner 1 gives right, and corner 2 gives bottom.
        activeRect.set(pts[0], pts[1], pts[2], pts[5]);
        return activeRect;
    }

    private RectF resizeRotatedBox(TextMarkup item, float[] pts, int handleType)
    {
        // Before this call, the caller has replaced one corner in pts with the clamped touch.
        // After mapping back to the unrotated frame, that moved corner supplies two edges and the
        // two other edges come from corners that did not change.
        rotateMatrix.reset();
        rotateMatrix.setRotate(-annotation.getRotation(), annotation.getCenter().x, annotation.getCenter().y);
        rotateMatrix.invert(rotateMatrix);
        rotateMatrix.mapPoints(pts);
        // handleType is the drag mode, so only 1, 3, 5 or 7 are expected; any other value leaves
        // previewRect as it was.
        if (handleType == 1)
        {
            previewRect.set(pts[0], pts[1], pts[2], pts[5]);
        }
        else if (handleType == 3)
        {
            previewRect.set(pts[0], pts[3], pts[2], pts[5]);
        }
        else if (handleType == 5)
        {
            previewRect.set(pts[0], pts[1], pts[4], pts[5]);
        }
        else if (handleType == 7)
        {
            previewRect.set(pts[6], pts[1], pts[2], pts[7]);
        }
        // The candidate is accepted only if the axis-aligned box of its rotated shape lies inside
        // the page bounds, using an integer test. Otherwise activeRect falls back to backupRect,
        // the last size that fitted, so the box stops at the page edge instead of leaving it.
        RectF previewBounds = getRotatedBounds(previewRect);
        if (pageContainer.getWatermarkInterface().getManager().getBounds().contains((int) previewBounds.left, (int) previewBounds.top, (int) previewBounds.right,
                        (int) previewBounds.bottom))
        {
            activeRect.set(previewRect);
            backupRect.set(previewRect);
        }
        else
        {
            activeRect.set(backupRect);
        }
        return activeRect;
    }

    /**
     * Scratch rectangle reused by getHandlePoints on every call.
     */
    RectF handleBounds = new RectF();

    private PointF[] getHandlePoints(RectF rect)
    {
        // sort() swaps inverted edges in the caller's own rectangle, so this method also
        // normalises whatever rectangle it receives.
        rect.sort();
        handleBounds.set(rect);
        handleBounds.inset(-handleRadius - strokeWidth / 2, -handleRadius - strokeWidth / 2);
        // Points run clockwise from top-left; hitTestHandle's 1..4 and drawBoxOutline's sides
        // depend on this order. Example: bounds (10,10,110,60) with radius 5 and stroke 2 are
        // pushed out by 6, giving (4,4), (116,4), (116,66) and (4,66).
        return new PointF[] { new PointF(handleBounds.left, handleBounds.top), new PointF(handleBounds.right, handleBounds.top),
                new PointF(handleBounds.right, handleBounds.bottom), new PointF(handleBounds.left, handleBounds.bottom) };
    }

    /**
     * Reset at the start of each outline draw and reused, so no path is allocated per frame.
     */
    Path boxPath = new Path();

    private void drawBoxOutline(Canvas canvas, RectF rect, int color, boolean drawDash)
    {
        PointF[] handlePoints = getHandlePoints(rect);
        boxPaint.setStrokeWidth(strokeWidth);
        // A colour of -1, the int value of opaque white, is drawn black instead, so white items
        // still get a black frame.
        if (color == -1)
        {
            boxPaint.setColor(Color.BLACK);
        }
        else
        {
            boxPaint.setColor(color);
        }
        boxPath.reset();
        // Dashed mode trims each side by handleRadius at both ends, so the lines stop at the
        // handle circles drawn on the corners. Solid mode joins the corner points directly.
        if (drawDash)
        {
            addLine(boxPath, handlePoints[0].x + handleRadius, handlePoints[0].y, handlePoints[1].x - handleRadius, handlePoints[1].y);
            addLine(boxPath, handlePoints[1].x, handlePoints[1].y + handleRadius, handlePoints[2].x, handlePoints[2].y - handleRadius);
            addLine(boxPath, handlePoints[2].x - handleRadius, handlePoints[2].y, handlePoints[3].x + handleRadius, handlePoints[3].y);
            addLine(boxPath, handlePoints[3].x, handlePoints[3].y - handleRadius, handlePoints[0].x, handlePoints[0].y + handleRadius);
        }
        else
        {
            addLine(boxPath, handlePoints[0].x, handlePoints[0].y, handlePoints[1].x, handlePoints[1].y);
            addLine(boxPath, handlePoints[1].x, handlePoints[1].y, handlePoints[2].x, handlePoints[2].y);
            addLine(boxPath, handlePoints[2].x, handlePoints[2].y, handlePoints[3].x, handlePoints[3].y);
            addLine(boxPath, handlePoints[3].x, handlePoints[3].y, handlePoints[0].x, handlePoints[0].y);
        }
        canvas.drawPath(boxPath, boxPaint);
    }

    private void drawHandles(Canvas canvas, RectF rect, int color)
    {
        PointF[] handles = getHandlePoints(rect);
        handlePaint.setStrokeWidth(strokeWidth);
        // Each handle is a white filled circle with a stroked ring in the item's colour, or black
        // for -1. The fill is drawn first so the ring stays on top.
        for (PointF handle : handles)
        {
            handlePaint.setColor(Color.WHITE);
            handlePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(handle.x, handle.y, handleRadius, handlePaint);
            if (color == -1)
            {
                handlePaint.setColor(Color.BLACK);
            }
            else
            {
                handlePaint.setColor(color);
            }
            handlePaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(handle.x, handle.y, handleRadius, handlePaint);
        }
    }

    private RectF offsetByToolbar(RectF rect)
    {
        // Shifts a copy of the box down by toolbarHeight before it anchors the popup, and returns
        // the shared menuRect.
        menuRect.set(rect);
        menuRect.offset(0, toolbarHeight);
        return menuRect;
    }

    private RectF getRotatedBounds(RectF rect)
    {
        // Computes the axis-aligned box of rect after rotating its corners by minus the item angle
        // about the item's centre. This is the same rotation drawMarkup applies to the canvas, so
        // the result is the on-screen extent. Example: a 100 by 40 rect rotated 90 degrees about
        // its own centre gives a 40 by 100 box with the same centre.
        rotateMatrix.reset();
        rotateMatrix.setRotate(-annotation.getRotation(), annotation.getCenter().x, annotation.getCenter().y);
        corners[0] = rect.left;
        corners[1] = rect.top;
        corners[2] = rect.right;
        corners[3] = rect.top;
        corners[4] = rect.right;
        corners[5] = rect.bottom;
        corners[6] = rect.left;
        corners[7] = rect.bottom;
        rotateMatrix.mapPoints(corners);
        // The extremes are seeded from corners, then a min and max over all four points makes the
        // box correct for any angle.
        float left = corners[0];
        float top = corners[1];
        float right = corners[2];
        float bottom = corners[5];
        for (int i = 0; i < corners.length; i += 2)
        {
            left = Math.min(left, corners[i]);
            right = Math.max(right, corners[i]);
        }
        for (int i = 1; i < corners.length; i += 2)
        {
            top = Math.min(top, corners[i]);
            bottom = Math.max(bottom, corners[i]);
        }
        rotatedBounds.set(left, top, right, bottom);
        return rotatedBounds;
    }

    private float[] getRotatedCorners()
    {
        // Finds the on-screen positions of annotation's four corners. They are copied into
        // savedCorners so that getRotatedBounds, which refills corners during a resize, cannot
        // disturb them. The method returns savedCorners itself, not a new array.
        rotateMatrix.reset();
        rotateMatrix.setRotate(-annotation.getRotation(), annotation.getCenter().x, annotation.getCenter().y);
        corners[0] = annotation.getBounds().left;
        corners[1] = annotation.getBounds().top;
        corners[2] = annotation.getBounds().right;
        corners[3] = annotation.getBounds().top;
        corners[4] = annotation.getBounds().right;
        corners[5] = annotation.getBounds().bottom;
        corners[6] = annotation.getBounds().left;
        corners[7] = annotation.getBounds().bottom;
        rotateMatrix.mapPoints(corners);
        for (int i = 0; i < corners.length; i++)
        {
            savedCorners[i] = corners[i];
        }
        return savedCorners;
    }

    private RectF getRotatedItemBounds()
    {
        // Same computation as getRotatedBounds, applied to annotation's stored bounds. Callers
        // copy the returned shared rotatedBounds into itemBounds straight away.
        rotateMatrix.reset();
        rotateMatrix.setRotate(-annotation.getRotation(), annotation.getCenter().x, annotation.getCenter().y);

        corners[0] = annotation.getBounds().left;
        corners[1] = annotation.getBounds().top;
        corners[2] = annotation.getBounds().right;
        corners[3] = annotation.getBounds().top;
        corners[4] = annotation.getBounds().right;
        corners[5] = annotation.getBounds().bottom;
        corners[6] = annotation.getBounds().left;
        corners[7] = annotation.getBounds().bottom;
        rotateMatrix.mapPoints(corners);
        float left = corners[0];
        float top = corners[1];
        float right = corners[2];
        float bottom = corners[5];
        for (int i = 0; i < corners.length; i += 2)
        {
            left = Math.min(left, corners[i]);
            right = Math.max(right, corners[i]);
        }
        for (int i = 1; i < corners.length; i += 2)
        {
            top = Math.min(top, corners[i]);
            bottom = Math.max(bottom, corners[i]);
        }
        rotatedBounds.set(left, top, right, bottom);
        return rotatedBounds;
    }

    @Override
    public void selectMarkup(TextMarkup markup)
    {
        // The argument is not read. The call clears the edited item and all drag and scratch
        // state, detaches and dismisses the popup, sets interface mode 0 and redraws.
        annotation = null;
        hitPart = -1;
        dragMode = -1;
        // Restores the raw sizes that are in effect before removeMarkup's dp conversion.
        strokeWidth = 2;
        handleRadius = 5;
        popupBar.setOnSelectListener(null);
        popupBar.dismiss();
        pageContainer.getWatermarkInterface().setMode(0);
        downPoint.set(0, 0);
        movePoint.set(0, 0);
        workRect.set(0, 0, 0, 0);
        rotatedBounds.set(0, 0, 0, 0);
        itemBounds.set(0, 0, 0, 0);
        mAdjustPointF.set(0, 0);
        rotateMatrix.reset();
        // With activeRect null, drawMarkup falls back to the item's own bounds.
        activeRect = null;
        previewRect = null;
        backupRect = null;
        pageContainer.invalidate();
    }

    @Override
    public void reset()
    {
        // Re-anchors the popup below the item's on-screen box, using the rotated box for rotated
        // items and shifting it by the toolbar height. annotation must be set.
        if (annotation.getRotation() % 360 != 0)
        {
            itemBounds.set(getRotatedItemBounds());
        }
        else
        {
            itemBounds.set(annotation.getBounds());
        }
        workRect.set(itemBounds);
        menuRect = offsetByToolbar(workRect);
        popupBar.showBelow(menuRect, pageContainer.getWatermarkInterface().getManager().getBounds().width(), 
                pageContainer.getWatermarkInterface().getManager().getBounds().height(), false);
    }

    @Override
    public void drawMarkup(Canvas canvas, TextMarkup curMarkup)
    {
        // save and restore bracket the rotation and translation below, so they do not leak into
        // later drawing on the same canvas.
        canvas.save();
        // During a drag the frame and text follow activeRect; otherwise they follow the item's
        // stored bounds. Both rectangles are in the unrotated frame and are drawn after the canvas
        // is rotated by minus the item's angle about its centre.
        if (activeRect != null)
        {
            if (curMarkup.getRotation() % 360 != 0)
            {
                canvas.rotate(-curMarkup.getRotation(), annotation.getCenter().x, annotation.getCenter().y);
            }
            // Plain-text items get handles and a dashed frame, and other items get a solid frame
            // only. This matches onTouch, which hit-tests handles only for plain text.
            if (pageContainer.getWatermarkInterface().getManager().isPlainText(curMarkup))
            {
                drawHandles(canvas, activeRect, curMarkup.getColor());
                drawBoxOutline(canvas, activeRect, curMarkup.getColor(), true);
            }
            else
            {
                drawBoxOutline(canvas, activeRect, curMarkup.getColor(), false);
            }
        }
        else
        {
            if (curMarkup.getRotation() % 360 != 0)
            {
                canvas.rotate(-curMarkup.getRotation(), curMarkup.getCenter().x, curMarkup.getCenter().y);
            }
            if (pageContainer.getWatermarkInterface().getManager().isPlainText(annotation))
            {
                drawHandles(canvas, curMarkup.getBounds(), curMarkup.getColor());
                drawBoxOutline(canvas, curMarkup.getBounds(), curMarkup.getColor(), true);
            }
            else
            {
                drawBoxOutline(canvas, curMarkup.getBounds(), curMarkup.getColor(), false);
            }
        }
        // Text styling is applied per item before layout: size from the display size, font through
        // the renderer, and colour.
        textPaint.setTextSize(curMarkup.getDisplaySize());
        pageContainer.getWatermarkInterface().getManager().applyFont(textPaint, curMarkup.getFontName());
        textPaint.setColor(curMarkup.getColor());
        // Alpha is derived from the item's opacity through PdfDocUtil.
        textPaint.setAlpha(PdfDocUtil.opacity100To255(curMarkup.getOpacity()));
        if (activeRect != null)
        {
            // Text wraps at the rectangle width rounded up, for example 120.3 becomes 121, with
            // normal alignment and spacing 1.0 and 0. It is drawn from the rectangle's top-left
            // corner.
            DynamicLayout lo = new DynamicLayout(curMarkup.getDisplayText(), textPaint, (int) Math.ceil(activeRect.width()), Layout.Alignment.ALIGN_NORMAL,
                    1.0f, 0.0f, true);
            canvas.translate(activeRect.left, activeRect.top);
            lo.draw(canvas);
        }
        else
        {
            DynamicLayout lo = new DynamicLayout(curMarkup.getDisplayText(), textPaint, (int) Math.ceil(curMarkup.getBounds().width()), Layout.Alignment.ALIGN_NORMAL,
                    1.0f, 0.0f, true);
            canvas.translate(curMarkup.getBounds().left, curMarkup.getBounds().top);
            lo.draw(canvas);
        }

        canvas.restore();
    }

    @Override
    public boolean onTouch(RMS_WatermarkPageContainer pageContainer, MotionEvent event, int action, float x, float y)
    {
        // The container passed in replaces the stored one, so later lookups use the container that
        // delivered this event.
        if (this.pageContainer != pageContainer)
            this.pageContainer = pageContainer;
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                // A down counts only while annotation is the container's current item.
                if (annotation == pageContainer.getWatermarkInterface().getCurrentItem())
                {
                    downPoint.set(x, y);
                    movePoint.set(x, y);
                    hitPart = -1;
                    // Handles are hit-tested only for plain-text items, so other items can only be
                    // moved.
                    if (pageContainer.getWatermarkInterface().getManager().isPlainText(annotation))
                    {
                        hitPart = hitTestHandle(annotation, x, y);
                    }
                    // Handle numbers map to drag modes as 1 to 1, 2 to 3, 3 to 5 and 4 to 7. Each
                    // branch copies the bounds into activeRect and backupRect and consumes the
                    // event.
                    if (hitPart == 1)
                    {
                        dragging = true;
                        dragMode = 1;
                        activeRect = new RectF();
                        activeRect.set(annotation.getBounds());
                        backupRect = new RectF();
                        backupRect.set(annotation.getBounds());
                        return true;
                    }
                    else if (hitPart == 2)
                    {
                        dragging = true;
                        dragMode = 3;
                        activeRect = new RectF();
                        activeRect.set(annotation.getBounds());
                        backupRect = new RectF();
                        backupRect.set(annotation.getBounds());
                        return true;
                    }
                    else if (hitPart == 3)
                    {
                        dragging = true;
                        dragMode = 5;
                        activeRect = new RectF();
                        activeRect.set(annotation.getBounds());
                        backupRect = new RectF();
                        backupRect.set(annotation.getBounds());
                        return true;
                    }
                    else if (hitPart == 4)
                    {
                        dragging = true;
                        dragMode = 7;
                        activeRect = new RectF();
                        activeRect.set(annotation.getBounds());
                        backupRect = new RectF();
                        backupRect.set(annotation.getBounds());
                        return true;
                    }
                    else
                    {
                        // A down inside the item's body, tested in its unrotated frame, starts a
                        // move.
                        if (containsPoint(annotation, x, y))
                        {
                            dragging = true;
                            dragMode = 9;
                            activeRect = new RectF();
                            activeRect.set(annotation.getBounds());
                            backupRect = new RectF();
                            backupRect.set(annotation.getBounds());
                            return true;
                        }
                        // A down outside the item clears the current item but is not consumed,
                        // because it falls through to return false.
                        pageContainer.getWatermarkInterface().setCurrentItem(null);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging && annotation == pageContainer.getWatermarkInterface().getCurrentItem())
                {
                    // Both coordinates must differ from the last point. A move that changes only x
                    // or only y is skipped, although it is still consumed below.
                    if (x != movePoint.x && y != movePoint.y)
                    {
                        // Each move starts again from the item's stored bounds, which are
                        // committed only on up. So every delta is measured from downPoint, not
                        // from the previous move.
                        if (annotation.getRotation() % 360 != 0)
                        {
                            itemBounds.set(getRotatedItemBounds());
                            savedCorners = getRotatedCorners();
                        }
                        else
                        {
                            itemBounds.set(annotation.getBounds());
                        }
                        workRect.set(itemBounds);
                        switch (dragMode)
                        {
                            case 9:// move selected text markup.
                                // The item's box is shifted by the whole drag, and the clamp
                                // offset is then added to the touch, so the item stops at the page
                                // edge. Example: page width 500, box right 480 and a drag of 40
                                // right give workRect right 520 and offset -20. The effective
                                // shift is 20, and the right edge lands at 500.
                                workRect.offset(x - downPoint.x, y - downPoint.y);
                                PointF pointF = clampRectToPage(workRect, 0);
                                AndroidLogger.debug("watermark_menu", "move : " + workRect.left + " " + workRect.top + " " + workRect.right + " " + workRect.bottom);
                                // While the popup is visible it is re-shown at the moved box. A
                                // hidden popup stays hidden until up.
                                if (popupBar.isShowing())
                                {
                                    popupBar.dismiss();
                                    menuRect = offsetByToolbar(workRect);
                                    popupBar.showBelow(menuRect, pageContainer.getWatermarkInterface().getManager().getBounds().width(), 
                                            pageContainer.getWatermarkInterface().getManager().getBounds().height(), false);
                                }
                                movePoint.set(x, y);
                                movePoint.offset(pointF.x, pointF.y);
                                activeRect.set(annotation.getBounds());
                                if (annotation.getRotation() % 360 != 0)
                                {
                                    // Rotated items shift their screen-space corners and map them
                                    // back, which writes activeRect.
                                    translateRotatedPoints(annotation, savedCorners, movePoint.x - downPoint.x, movePoint.y - downPoint.y);
                                }
                                else
                                {
                                    activeRect.offset(movePoint.x - downPoint.x, movePoint.y - downPoint.y);
                                }
                                pageContainer.invalidate();
                                break;
                            case 1:// resize selected text markup from northwest handle.
                                // For a corner resize, the dragged corner of the box follows the
                                // touch, and sort() keeps the size positive if that corner passes
                                // the opposite one. Example: a touch at (-10, 30) pulls left back
                                // to 0, so the offset x is +10 and activeRect.left becomes 0.
                                workRect.left = x;
                                workRect.top = y;
                                workRect.sort();
                                pointF = clampRectToPage(workRect, 0);
                                AndroidLogger.debug("watermark_menu", "move : " + workRect.left + " " + workRect.top + " " + workRect.right + " " + workRect.bottom);
                                if (popupBar.isShowing())
                                {
                                    popupBar.dismiss();
                                    menuRect = offsetByToolbar(workRect);
                                    popupBar.showBelow(menuRect, pageContainer.getWatermarkInterface().getManager().getBounds().width(), 
                                            pageContainer.getWatermarkInterface().getManager().getBounds().height(), false);
                                }
                                movePoint.set(x, y);
                                movePoint.offset(pointF.x, pointF.y);
                                activeRect.set(annotation.getBounds());
                                if (annotation.getRotation() % 360 != 0)
                                {
                                    // For a rotated item, corner 0 of the screen-space corners
                                    // takes the clamped touch, and resizeRotatedBox rebuilds the
                                    // rectangle and checks it against the page.
                                    savedCorners[0] = movePoint.x;
                                    savedCorners[1] = movePoint.y;
                                    resizeRotatedBox(annotation, savedCorners, dragMode);
                                }
                                else
                                {
                                    activeRect.left = movePoint.x;
                                    activeRect.top = movePoint.y;
                                }
                                // Keeps width and height positive when the corner is dragged past
                                // the opposite edges.
                                activeRect.sort();
                                pageContainer.invalidate();
                                break;
                            case 3:// resize selected text markup from northeast handle.
                                // Same steps as the top-left case, but for the top-right corner
                                // (corner 1, indices 2 and 3).
                                workRect.right = x;
                                workRect.top = y;
                                workRect.sort();
                                pointF = clampRectToPage(workRect, 0);
                                AndroidLogger.debug("watermark_menu", "move : " + workRect.left + " " + workRect.top + " " + workRect.right + " " + workRect.bottom);
                                if (popupBar.isShowing())
                                {
                                    popupBar.dismiss();
                                    menuRect = offsetByToolbar(workRect);
                                    popupBar.showBelow(menuRect, pageContainer.getWatermarkInterface().getManager().getBounds().width(), 
                                            pageContainer.getWatermarkInterface().getManager().getBounds().height(), false);
                                }
                                movePoint.set(x, y);
                                movePoint.offset(pointF.x, pointF.y);
                                activeRect.set(annotation.getBounds());
                                if (annotation.getRotation() % 360 != 0)
                                {
                                    savedCorners[2] = movePoint.x;
                                    savedCorners[3] = movePoint.y;
                                    resizeRotatedBox(annotation, savedCorners, dragMode);
                                }
                                else
                                {
                                    activeRect.right = movePoint.x;
                                    activeRect.top = movePoint.y;
                                }
                                activeRect.sort();
                                pageContainer.invalidate();
                                break;
                            case 5:// resize selected text markup from southeast handle.
                                // Same steps for the bottom-right corner (corner 2, indices 4 and
                                // 5).
                                workRect.right = x;
                                workRect.bottom = y;
                                workRect.sort();
                                pointF = clampRectToPage(workRect, 0);
                                AndroidLogger.debug("watermark_menu", "move : " + workRect.left + " " + workRect.top + " " + workRect.right + " " + workRect.bottom);
                                if (popupBar.isShowing())
                                {
                                    popupBar.dismiss();
                                    menuRect = offsetByToolbar(workRect);
                                    popupBar.showBelow(menuRect, pageContainer.getWatermarkInterface().getManager().getBounds().width(), 
                                            pageContainer.getWatermarkInterface().getManager().getBounds().height(), false);
                                }
                                movePoint.set(x, y);
                                movePoint.offset(pointF.x, pointF.y);
                                activeRect.set(annotation.getBounds());
                                if (annotation.getRotation() % 360 != 0)
                                {
                                    savedCorners[4] = movePoint.x;
                                    savedCorners[5] = movePoint.y;
                                    resizeRotatedBox(annotation, savedCorners, dragMode);
                                }
                                else
                                {
                                    activeRect.right = movePoint.x;
                                    activeRect.bottom = movePoint.y;
                                }
                                activeRect.sort();
                                pageContainer.invalidate();
                                break;
                            case 7:// resize selected text markup from southwest handle.
                                // Same steps for the bottom-left corner (corner 3, indices 6 and
                                // 7).
                                workRect.left = x;
                                workRect.bottom = y;
                                workRect.sort();
                                pointF = clampRectToPage(workRect, 0);
                                AndroidLogger.debug("watermark_menu", "move : " + workRect.left + " " + workRect.top + " " + workRect.right + " " + workRect.bottom);
                                if (popupBar.isShowing())
                                {
                                    popupBar.dismiss();
                                    menuRect = offsetByToolbar(workRect);
                                    popupBar.showBelow(menuRect, pageContainer.getWatermarkInterface().getManager().getBounds().width(), 
                                            pageContainer.getWatermarkInterface().getManager().getBounds().height(), false);
                                }
                                movePoint.set(x, y);
                                movePoint.offset(pointF.x, pointF.y);
                                activeRect.set(annotation.getBounds());
                                if (annotation.getRotation() % 360 != 0)
                                {
                                    savedCorners[6] = movePoint.x;
                                    savedCorners[7] = movePoint.y;
                                    resizeRotatedBox(annotation, savedCorners, dragMode);
                                }
                                else
                                {
                                    activeRect.left = movePoint.x;
                                    activeRect.bottom = movePoint.y;
                                }
                                activeRect.sort();
                                pageContainer.invalidate();
                                break;
                        }

                    }
                    // While the current item is being dragged, every move is consumed, including
                    // moves that were skipped.
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // An up or cancel with no item, or after a down that started no drag, is not
                // consumed.
                if (annotation == null || activeRect == null)
                    return false;
                WatermarkRenderer renderer = pageContainer.getWatermarkInterface().getManager();
                // Cancel is handled exactly like up, so an interrupted drag still commits the last
                // live rectangle through the renderer into the item's bounds.
                renderer.measureText(annotation, activeRect);
                annotation.setBounds(activeRect);
                if (annotation.getRotation() % 360 != 0)
                {
                    itemBounds.set(getRotatedItemBounds());
                }
                else
                {
                    itemBounds.set(annotation.getBounds());
                }
                workRect.set(itemBounds);
                menuRect = offsetByToolbar(workRect);
                // A popup that is already visible is re-placed with showBelow; otherwise it is
                // opened with showAt. Either way, releasing a drag leaves the menu showing.
                if (popupBar.isShowing())
                    popupBar.showBelow(menuRect, pageContainer.getWatermarkInterface().getManager().getBounds().width(), 
                            pageContainer.getWatermarkInterface().getManager().getBounds().height(), false);
                else
                    popupBar.showAt(menuRect, pageContainer.getWatermarkInterface().getManager().getBounds().width(), 
                            pageContainer.getWatermarkInterface().getManager().getBounds().height(), false);
                // Clearing activeRect and backupRect ends the drag for drawMarkup, and makes a
                // second up return false.
                dragging = false;
                downPoint.set(0, 0);
                movePoint.set(0, 0);
                dragMode = -1;
                activeRect = null;
                backupRect = null;
                pageContainer.invalidate();
                return true;
            // 100 and 101 are not MotionEvent action constants; they are extra codes from the
            // caller. For the current item, a point outside the item clears the selection and a
            // point inside keeps it; both cases are consumed.
            case 100:
            case 101:
                if (annotation == pageContainer.getWatermarkInterface().getCurrentItem())
                {
                    if (!containsPoint(annotation, x, y))
                    {
                        pageContainer.getWatermarkInterface().setCurrentItem(null);
                        return true;
                    }
                    return true;
                }
                else
                {
                    // When a different item is current, it is set again unchanged and the event is
                    // consumed.
                    pageContainer.getWatermarkInterface().setCurrentItem(pageContainer.getWatermarkInterface().getCurrentItem());
                    return true;
                }
        }
        return false;
    }

    /**
     * The text dialog calls this with the edited item. The item is removed and then added back to
     * the container's list. Items whose text contains a placeholder are first aligned and laid out
     * again by the renderer, and then the page is redrawn.
     */
    private TextMarkupListener changeListener = new TextMarkupListener() {

        @Override
        public void onMarkupAdded(TextMarkup curMarkup)
        {
            pageContainer.getTextMarkupList().remove(curMarkup);
            if (WatermarkRenderer.containsPlaceholder(curMarkup.getText()))
            {
                pageContainer.getWatermarkInterface().getManager().alignItem(curMarkup);
                pageContainer.getWatermarkInterface().getManager().layoutItem(curMarkup);
            }
            pageContainer.getTextMarkupList().add(curMarkup);
            pageContainer.invalidate();
        }
    };

    @Override
    public void removeMarkup(TextMarkup curMarkup)
    {
        // Makes curMarkup the edited item. Scratch arrays and previewRect are allocated fresh, hit
        // and drag state are cleared, and interface mode 3 is set before the menu opens at the
        // item's on-screen box.
        inversePoints = new float[2];
        corners = new float[8];
        savedCorners = new float[8];
        previewRect = new RectF();
        annotation = curMarkup;
        hitPart = -1;
        dragMode = -1;
        handleRadius = 5;
        // handleRadius is static, so it is reset to 5 before conversion. Otherwise repeated calls
        // would convert a value that was already converted.
        handleRadius = ScreenUtils.dpToPx(handleRadius);
        pageContainer.invalidate();
        pageContainer.getWatermarkInterface().setMode(3);
        if (annotation.getRotation() % 360 != 0)
        {
            itemBounds.set(getRotatedItemBounds());
        }
        else
        {
            itemBounds.set(annotation.getBounds());
        }
        // The listener and index list are set before the popup is shown, so the first tap on it is
        // handled.
        showMenuActions();
        workRect.set(itemBounds);
        menuRect = offsetByToolbar(workRect);
        popupBar.showAt(menuRect, pageContainer.getWatermarkInterface().getManager().getBounds().width(), 
                pageContainer.getWatermarkInterface().getManager().getBounds().height(), false);
    }

    @Override
    public void finishEditing()
    {
        // Reopens the popup with showAt at the item's current on-screen box, shifted by the
        // toolbar height. annotation must be set.
        if (annotation.getRotation() % 360 != 0)
        {
            itemBounds.set(getRotatedItemBounds());
        }
        else
        {
            itemBounds.set(annotation.getBounds());
        }
        workRect.set(itemBounds);
        menuRect = offsetByToolbar(workRect);
        popupBar.showAt(menuRect, pageContainer.getWatermarkInterface().getManager().getBounds().width(), 
                pageContainer.getWatermarkInterface().getManager().getBounds().height(), false);
    }

    @Override
    public void release()
    {
        // Only dismisses the popup; the selection and drag state are kept.
        popupBar.dismiss();
    }

    public boolean containsPoint(TextMarkup markup, float x, float y)
    {
        float pt[] = new float[] { x, y };
        // Maps the touch into the markup's unrotated frame the same way hitTestHandle does,
        // reusing rotateMatrix and inversePoints, then tests the stored bounds. Handle areas
        // outside the bounds do not count. The markup passed in is used, not annotation.
        if (markup.getRotation() % 360 != 0)
        {
            rotateMatrix.reset();
            rotateMatrix.setRotate(-markup.getRotation(), markup.getCenter().x, markup.getCenter().y);
            inversePoints[0] = x;
            inversePoints[1] = y;
            rotateMatrix.invert(rotateMatrix);
            rotateMatrix.mapPoints(inversePoints);
            pt[0] = inversePoints[0];
            pt[1] = inversePoints[1];
            x = inversePoints[0];
            y = inversePoints[1];
            AndroidLogger.debug("R_EH_RotatePoint", "X=" + pt[0] + " , Y=" + pt[1]);
        }
        if (markup.getBounds().contains(x, y))
        {
            return true;
        }
        return false;

    }

}
