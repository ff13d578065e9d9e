/*
 * Tells taps from swipes on a ViewPager. A touch whose x moved less than 10 pixels between down
 * and up is consumed as a tap. The root view's tree is then searched for the view under the raw
 * touch point, and the click listener stored in the BrowserViewPager inside that view is called
 * with it. Other touches get the normal ViewPager paging.
 */
package com.zaltero.pdfscan.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.zaltero.pdfscan.R;
import com.zaltero.pdfscan.browser.BrowserPlaceholder;

public class BrowserViewPager extends ViewPager {
    private View.OnClickListener onClickListener;

    private float downX;
    private float upX;

    public BrowserViewPager(@NonNull Context context) {
        super(context);
    }

    public BrowserViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Depth-first search that returns the first view, in child order, whose global visible
     * rectangle contains the point. A ViewGroup carrying viewPagerId is tested as a whole and not
     * entered, other ViewGroups are only searched through, and plain views are tested directly.
     */
    private View findViewAt(View view, int x, int y, int viewPagerId) {
        if (view instanceof ViewGroup) {
            if (view.getId() != viewPagerId) {
                ViewGroup viewGroup = (ViewGroup) view;

                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View child = viewGroup.getChildAt(i);
                    View result = findViewAt(child, x, y, viewPagerId);

                    if (result != null) {
                        return result;
                    }
                }
            } else {
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);

                if (rect.contains(x, y)) {
                    return view;
                }
            }
        } else {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);

            if (rect.contains(x, y)) {
                return view;
            }
        }

        return null;
    }

    private void handleTap(MotionEvent event) {
        View root = getRootView();
        View placeholder = findViewAt(root, (int) event.getRawX(), (int) event.getRawY(), R.id.item);

        if (placeholder == null) {
            return;
        }

        BrowserPlaceholder browserPlaceholder = (BrowserPlaceholder) placeholder.getTag();
        ViewPager viewPager = placeholder.findViewById(R.id.viewpager);
        // The listener comes from the pager inside the tapped item, which may be a different
        // instance from this one.
        BrowserViewPager browserViewPager = (BrowserViewPager) viewPager;
        OnClickListener onClickListener = browserViewPager.getOnClickListener();
        onClickListener.onClick(placeholder);
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                upX = event.getX();

                float difference = Math.abs(upX - downX);
                // Only horizontal travel counts: down at x 100 and up at x 105 differ by 5 and
                // become a tap, while up at x 130 differs by 30 and goes on to the ViewPager as a
                // swipe.
                float tapThreshold = 10.0f;

                if (difference < tapThreshold) {
                    handleTap(event);
                    return true;
                }
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Only stores the listener for handleTap; super is not called, so View's own click
        // handling never gets it.
        this.onClickListener = l;
    }
}
