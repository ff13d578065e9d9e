/*
 * A RelativeLayout that stacks a thin indicator strip over a ViewPager it builds itself and passes
 * page callbacks on to one optional outside listener. The pager's onPageScrolled writes the page
 * index and fractional offset into shared fields and redraws the strip. The strip's onDraw then
 * paints a background bar and a focus segment, both placed through a ScrollLineAdapter. The
 * default adapter splits the view width evenly among the pages. Turning scrolling off blocks
 * touches on the pager, hides the strip and removes the top padding reserved for it.
 */
package com.fx.uicontrol.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;

public class UIViewPager extends RelativeLayout {
    /**
     * Strip geometry in pixels: getHeight is the bar thickness, getOffset the left edge of the
     * focus segment, and getItemWidth the width of one tab.
     */
    public interface ScrollLineAdapter {
        int getLineColor();

        int getHeight();

        float getOffset(int item);

        int getItemWidth(int item);
    }

    /**
     * Written only by onPageScrolled and read by the strip's onDraw. It is the page at the left of
     * the current scroll.
     */
    int currentPosition;
    /**
     * Fraction of the way toward page currentPosition + 1, from 0 up to but not including 1. Zero
     * means the pager is settled.
     */
    float positionOffset;
    boolean scrollable = true;
    ViewPager viewPager;
    /**
     * onDraw reads scrollLineAdapter at draw time, so a replacement set through
     * setScrollLineAdapter takes effect on the next redraw.
     */
    ImageView tabLine = new AppCompatImageView(AppManager.getInstance().getContext()) {
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            paint.setColor(scrollLineAdapter.getLineColor());
            // Background bar across the full width, drawn before the focus segment so the segment
            // covers it.
            canvas.drawRect(new RectF(0, 0, getWidth(), scrollLineAdapter.getHeight()), paint);
            paint.setColor(FmResource.getColor("",
                    R.color.ui_color_tab_line_focus));
            float left = scrollLineAdapter.getOffset(currentPosition);
            if (positionOffset == 0) {
                // With 3 pages on a 900 px view settled at page 1, left = 1 * 300 = 300 and the
                // segment spans 300 to 600.
                canvas.drawRect(new RectF(left, 0, left + scrollLineAdapter.getItemWidth(currentPosition), scrollLineAdapter.getHeight()), paint);
            } else {
                //滑动过程中在当前与下一个标签之间插值指示条的位置和宽度
                float width1 = scrollLineAdapter.getItemWidth(currentPosition) * (1 - positionOffset);
                float width2 = scrollLineAdapter.getItemWidth(currentPosition + 1) * (positionOffset);
                // At page 1 with offset 0.5 and 300 px tabs: width1 = 150, width2 = 150, left =
                // 300 + 150 = 450, so the segment spans 450 to 750.
                left = left + positionOffset * scrollLineAdapter.getItemWidth(currentPosition);
                canvas.drawRect(new RectF(left, 0, left + width1 + width2, scrollLineAdapter.getHeight()), paint);
            }
        }
    };
    ScrollLineAdapter scrollLineAdapter = new ScrollLineAdapter() {
        @Override
        public float getOffset(int item) {
            // The default ignores item and multiplies currentPosition by the uniform width. onDraw
            // only ever passes currentPosition, so the two agree there.
            return currentPosition * getItemWidth(item);
        }

        @Override
        public int getItemWidth(int item) {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null) {
                int count = adapter.getCount();
                // Integer division, so every tab gets the same width and the remainder is dropped,
                // e.g. 1000 px over 3 pages gives 333 each. With no pages the width is 0.
                return count > 0 ? getWidth() / count : 0;
            }
            // With no adapter set yet, the width is 0 and the focus segment draws with no width.
            return 0;
        }

        @Override
        public int getLineColor() {
            return FmResource.getColor("",
                    R.color.ui_color_tab_line_background);
        }

        @Override
        public int getHeight() {
            // Also used as the pager's top padding, so the strip and the reserved space match.
            return FmResource.getDimension("",
                    R.dimen.ui_tab_scroll_line_height);
        }
    };
    /**
     * Optional outside listener, checked for null on every callback. It may be set at any time.
     */
    ViewPager.OnPageChangeListener pageChangeListener;
    Paint paint;

    public UIViewPager(Context context) {
        this(context, null);
    }

    public UIViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UIViewPager(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    void initView(Context context) {
        // One Paint serves both rectangles; onDraw sets the colour again before each one.
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        viewPager = new ViewPager(context)
        {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // When scrolling is off, the pager neither intercepts nor handles touches, so
                // swipes go elsewhere. setCurrentItem still changes pages.
                if (scrollable) {
                    return super.onInterceptTouchEvent(ev);
                } else {
                    return false;
                }
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                if (scrollable) {
                    return super.onTouchEvent(ev);
                } else {
                    return false;
                }
            }
        };
        // Reserves room at the top so page content starts below the strip.
        viewPager.setPadding(0, scrollLineAdapter.getHeight(), 0, 0);
        // The pager's own single listener slot is taken here, which is why outside listeners go
        // through pageChangeListener instead.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
                // The outside listener has already run, so while it runs these fields still hold
                // the previous scroll values.
                currentPosition = position;
                UIViewPager.this.positionOffset = positionOffset;
                // Only the strip is redrawn; the container itself is not invalidated.
                tabLine.invalidate();
                AndroidLogger.debug("123123", position + "" + "  123123 " + positionOffsetPixels + "" + "   " + positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }
        });
        // The strip height is fixed from the adapter present at construction. A ScrollLineAdapter
        // set later with a different height does not change this bound. The pager padding changes
        // only when setScrollable is called.
        tabLine.setMinimumHeight(scrollLineAdapter.getHeight());
        tabLine.setMaxHeight(scrollLineAdapter.getHeight());
        // Neither child has layout rules, so both sit at the top left. The pager is added second
        // and fills the whole area, leaving the strip uncovered only through its top padding.
        addView(tabLine, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns 0 when no adapter is set.
     */
    int getTabCount() {
        int count = 0;
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            count = adapter.getCount();
        }
        return count;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // The strip is a separate child, so it is invalidated explicitly as well.
        tabLine.invalidate();
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setScrollLineAdapter(ScrollLineAdapter scrollLineAdapter) {
        // Null is ignored, so onDraw and the padding code always have an adapter to call.
        if (scrollLineAdapter == null) {
            return;
        }
        this.scrollLineAdapter = scrollLineAdapter;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        if (scrollable) {
            tabLine.setVisibility(VISIBLE);
            // The padding is recomputed from the current adapter, so a height changed through
            // setScrollLineAdapter applies here.
            viewPager.setPadding(0, scrollLineAdapter.getHeight(), 0, 0);
        } else {
            tabLine.setVisibility(GONE);
            viewPager.setPadding(0, 0, 0, 0);
        }
    }
}
