/*
 * Lets the page at the current item be pinch-zoomed, double-tap-zoomed and dragged by changing
 * that page view's scale and translation. On each touch event it finds the current page by its tag
 * and copies the page's scale and translation into zoom and translation. It then passes the event
 * to a double-tap detector and, when the pager is not mid-swipe, to a scale detector, and handles
 * single-finger moves as pans. Zooming and panning both clamp the translation against the image
 * size. currentPage and currentImage are set only while onTouchEvent runs, and the detector
 * callbacks use them inside it.
 */
package com.zaltero.pdfscan.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.zaltero.pdfscan.R;

public class ZoomingAndPanningViewPager extends ViewPager
        implements ScaleGestureDetector.OnScaleGestureListener
{
    PointF translation = new PointF();
    float zoom = 1.f;
    /**
     * focusPoint is the pager-relative point that setZoom keeps over the same content.
     */
    PointF focusPoint = new PointF();
    PointF lastTouch = new PointF();
    private View currentPage;
    private ImageView currentImage;
    private ScaleGestureDetector scaleDetector;
    private float maxZoom;
    private float minZoom;
    private GestureDetector gestureDetector;
    public void setSwipeEnabled(boolean swipeEnabled)
    {
        this.swipeEnabled = swipeEnabled;
    }

    private boolean swipeEnabled;
    private boolean scaling;
    /**
     * pageOffset is the fraction from onPageScrolled. Below .01 the pager counts as settled on a
     * page, which allows zooming and panning.
     */
    private float pageOffset;

    private float getMaxZoom()
    {
        return maxZoom;
    }

    private float getMinZoom()
    {
        return minZoom;
    }

    /**
     * Turns an incremental factor into an absolute scale: the page's current scaleX times the
     * factor, limited to the min and max zoom. With scale 1.5 and max 3, a factor of 1.2 gives
     * 1.8, and a factor of 3 gives 4.5, which is clamped to 3.
     */
    private float clampZoom(float zoomFactor)
    {
        float newZoom = currentPage.getScaleX() * zoomFactor;
        newZoom = Math.min(getMaxZoom(), Math.max(newZoom, getMinZoom()));
        return Math.min(getMaxZoom(), Math.max(newZoom, getMinZoom()));
    }


    private void initView(Context context)
    {
        scaleDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, new DoubleTapZoomListener());
        // The limits are read as integer resources, so the zoom range has whole-number ends.
        minZoom = getResources().getInteger(R.integer.photo2pdf_viewer_min_zoom);
        maxZoom = getResources().getInteger(R.integer.photo2pdf_viewer_max_zoom);
        swipeEnabled = true;
    }


    public ZoomingAndPanningViewPager(Context context)
    {
        super(context);
        initView(context);
    }

    public ZoomingAndPanningViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }



    /**
     * Adds the drag delta to the translation, clamps it, and writes it to the page.
     */
    private boolean pan(float dx, float dy, float scaleFactor)
    {
        translation.x += dx;
        translation.y += dy;
        clampTranslation();
        currentPage.setTranslationX(translation.x);
        currentPage.setTranslationY(translation.y);
        return true;
    }

    /**
     * The pivot is 0 so scaling grows from the top-left and the translation alone positions the
     * page. K is the new zoom over the old one, and B and C are the distances of the focus from
     * the page origin. Example: zoom 1 to 2, focus x 100, translation 0 gives B=100 and K=2, so x
     * becomes 0+100-200=-100. The content under x 100 stays there: -100 + 100*2 = 100.
     */
    private void setZoom(float s)
    {
        currentPage.setPivotX(0);
        currentPage.setPivotY(0);
        float K = s / zoom;
        zoom = s;

        float B = focusPoint.x - translation.x;
        float C = focusPoint.y - translation.y;

        translation.x += B - B * K;
        translation.y += C - C * K;
        clampTranslation();
        currentPage.setTranslationX(translation.x);
        currentPage.setTranslationY(translation.y);
        currentPage.setScaleX(zoom);
        currentPage.setScaleY(zoom);
        invalidate();
    }
    /**
     * Keeps the translation between size-(int)(size*zoom) and 0, using the ImageView's view size.
     * With width 1000 and zoom 2, x stays in [-1000, 0], and at zoom 1 it is pinned to 0. Below
     * zoom 1 the lower bound is positive and is checked last, so it wins: width 1000 at zoom 0.5
     * sets x to 500.
     */
    void clampTranslation()
    {
        Point imageSize = new Point(currentImage.getWidth(), currentImage.getHeight());
        Point iS = getImageSize(currentImage);
        if(translation.x > 0)
            translation.x = 0;
        if(translation.x < imageSize.x - (int) (imageSize.x * zoom))
            translation.x =  imageSize.x - (int) (imageSize.x * zoom);
        if(translation.y > 0)
            translation.y = 0;
        if(translation.y < imageSize.y - (int) (imageSize.y * zoom))
            translation.y = imageSize.y - (int) (imageSize.y * zoom);
    }

    /**
     * Returns the drawable's bounds multiplied by the image matrix's x and y scale entries
     * (indices 0 and 4). With no drawable it returns a 0x0 Point.
     */
    Point getImageSize(ImageView iv)
    {

        Point docRelImageSize = new Point();
        Drawable d = iv.getDrawable();
        if(d != null)
        {
            int w = d.getBounds().width();
            int h = d.getBounds().height();
            Matrix m = iv.getImageMatrix();
            float[] values = new float[10];
            m.getValues(values);
            docRelImageSize.set((int) (w * values[0]), (int) (h * values[4]));
        }
        return docRelImageSize;
    }

    @Override
    protected void onPageScrolled(final int position, final float positionOffset, int positionOffsetPixels) {
        pageOffset = positionOffset;
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
        // The detector's factor is relative to the previous event. clampZoom converts it to the
        // absolute zoom that setZoom expects.
        float scaleFactor = detector.getScaleFactor();
        scaleFactor = clampZoom(scaleFactor);
        focusPoint.set(detector.getFocusX(), detector.getFocusY());
        setZoom(scaleFactor);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector)
    {
        scaling = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector)
    {
    }

    private class DoubleTapZoomListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            focusPoint.set(e.getX(), e.getY());
            // The check is an exact float comparison: only a page exactly at max zoom goes back to
            // min, and any other scale, such as 2.5 with a max of 3, goes to max. Either way the
            // zoom centers on the tap.
            if(currentPage.getScaleX() == getMaxZoom())
                setZoom(getMinZoom());
            else
                setZoom(getMaxZoom());
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int pos = getCurrentItem();
        // Each page view must carry a tag equal to its position, or findViewWithTag returns null
        // here.
        currentPage = findViewWithTag(pos);
        currentImage = currentPage.findViewById(R.id.PDFPage);
        // Reloaded from the view on every event, so the state follows whichever page is current.
        zoom = currentPage.getScaleX();
        translation.set(currentPage.getTranslationX(), currentPage.getTranslationY());
        gestureDetector.onTouchEvent(event);
        if (pageOffset < .01f)
        {
            scaleDetector.onTouchEvent(event);
        }

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                lastTouch.set(x, y);
                scaling = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // lastTouch is updated on every move, so each pan uses only the delta since the
                // previous event.
                if (event.getPointerCount() == 1)
                {
                    float xTouch = event. getX();
                    float yTouch = event. getY();
                    float dx = xTouch - lastTouch.x;
                    float dy = yTouch - lastTouch.y;
                    float scaleFactor = scaleDetector.getScaleFactor();
                    scaleFactor = clampZoom(scaleFactor);
                    lastTouch.set(event.getX(), event.getY());
                    // Panning is skipped while a swipe is under way, or once onScaleBegin has set
                    // scaling in this touch sequence; ACTION_DOWN resets it.
                    if (pageOffset < .01f && !scaling && !pan(dx, dy, scaleFactor))
                    {
                        currentPage = null;
                        currentImage = null;
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                scaling = (event.getPointerCount() == 1);
                break;
        }
        // Cleared so no page reference outlives the event.
        currentPage = null;
        currentImage = null;
        // With swipe disabled, the event is consumed without passing it to ViewPager's paging.
        if (swipeEnabled)
            return super.onTouchEvent(event);
        else return true;

    }
}
