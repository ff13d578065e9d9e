/*
 * Declares a popup abstraction plus a static helper that sizes popups against the screen.
 * getDefaultBounds returns the full screen on phones, a centred 56%-wide band in landscape, and a
 * margin-inset box on large screens; getPopupWidth reads its right field as a width.
 * computeAnchorRect combines that width with the anchor height and, on phones, sets the menu's
 * list header so about four rows stay visible.
 */
package com.fx.uicontrol.popup;

import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;

import app.display.DeviceUtil;
import app.display.ScreenUtils;
import app.menu.ActionListMenu;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.util.res.FmResource;

public interface PopupDelegate {

    public void showAtLocation(View parent, int gravity, int x, int y);

    public boolean isShowing();

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissAction);

    public int getShadowLength();

    public void setAnimationStyle(int resId);

    public void setHeight(int resId);

    public void setWidth(int width);

    public void dismiss();

    /** Lays the content out again at its current place (after a pause or a theme change). */
    public default void refresh() {
    }

    public class PopupLayoutHelper {
        public static Rect getPopupBounds(PopupDelegate delegate) {
            int screenWidth = ScreenUtils.getRootViewWidth();
            int screenHeight = ScreenUtils.getRootViewHeight();

            // On non-large screens the full root-view rect is returned unchanged.
            Rect rs = new Rect(0, 0, screenWidth, screenHeight);
            if (ScreenUtils.isLargeScreen()) {
                int shadowLen = delegate.getShadowLength();
                // Twice the icon margin, minus the shadow length, so the shadow can spill into the
                // margin.
                rs.left =
                        FmResource
                                .getDimensionPixel("", R.dimen.ui_screen_margin_icon)
                                * 2 - shadowLen;

                rs.top = 0;
                int minWidth = Math.min(screenWidth, screenHeight);
                // Right and bottom are sizes from the origin, e.g. 1200x1920 gives right 480 and
                // bottom 1344.
                rs.right = minWidth * 4 / 10;
                rs.bottom = screenHeight * 7 / 10;
            }
            return rs;
        }

        static Rect getDefaultBounds(PopupDelegate delegate) {
            int width = ScreenUtils.getScreenWidth();
            int height = ScreenUtils.getScreenHeight();
            // In multi-window mode the root view size replaces the physical screen size.
            if (DeviceUtil.isMultiWindow()) {
                width = ScreenUtils.getRootViewWidth();
                height = ScreenUtils.getRootViewHeight();
            }

            Rect rs = new Rect(0, 0, width, height);
            if (ScreenUtils.isLargeScreen()) {
                int shadowLen = delegate.getShadowLength();
                rs.left =
                        FmResource
                                .getDimensionPixel("", R.dimen.ui_screen_margin_icon)
                                * 2 - shadowLen;

                // The box starts just under the top bar, again pulled up by the shadow length.
                rs.top = FmResource.getDimension(R.dimen.ui_topbar_height) - shadowLen;
                int minWidth = Math.min(width, height);
                rs.right = minWidth * 4 / 10;
                rs.bottom = height * 7 / 10;
                // A short side below 800 px gives under 320, so the width doubles, e.g. 700 gives
                // 280, then 560.
                if(rs.right < 320){
                    rs.right = minWidth * 8 / 10; //specify minimum width
                }
            } else {
                // landscape: center the popup at 56% of the screen width
                int tempwidth = width;
                // Only landscape changes the rect; portrait phones keep the full-screen bounds.
                if (tempwidth > height) {
                    // Right holds the popup width, not its edge: width 2000 gives right 1120 and
                    // left 440.
                    rs.right = (int) (tempwidth * 0.56f);
                    rs.left = (width - rs.right) / 2;

                }
            }
            return rs;
        }
        
        public static int getPopupWidth(PopupDelegate delegate) {
            // The right field is read as a width, which matches how both branches above fill it.
            return getDefaultBounds(delegate).right;
        }

        public static Rect computeAnchorRect(PopupDelegate delegate,
                View anchorView, int anchorHeight, ActionListMenu menu,
                boolean keepVisibleItemCount) {
            int x = 0;
            int y = 0;
            int rectHeight = anchorHeight;
            int rectWidth = getPopupWidth(delegate);
            if (ScreenUtils.isLargeScreen()) {
                Rect anchorRect = new Rect();
                anchorView.getGlobalVisibleRect(anchorRect);
                int[] location = new int[2];
                anchorView.getLocationOnScreen(location);

                // Shifts the visible rect so its top-left matches the view's true screen position,
                // keeping its size.
                anchorRect.offset(location[0] - anchorRect.left,
                        location[1] - anchorRect.top);
                int defaultMenuWidth = rectWidth;
                // Places the popup a full popup-width left of the anchor, so it opens to the
                // anchor's left; this can be negative.
                int offset = anchorRect.left - defaultMenuWidth;
                x = offset;

                Rect bounds = getPopupBounds(delegate);
                // Height is capped at 70% of the root view height.
                if (anchorHeight > bounds.bottom) {
                    rectHeight = bounds.bottom;
                }
            } else {
                int width = ScreenUtils.getScreenWidth();
                int height = ScreenUtils.getRootViewHeight();

                if (rectHeight > height) {
                    rectHeight = height;
                }
                // E.g. height 1000 and four rows of 400 leave a 600 header; height 300 caps the
                // rows at 300, leaving header 0.
                if (keepVisibleItemCount && menu.getItemCount() > 4) {
                    int headerHeight = rectHeight;
                    // reserved space for four items
                    int h = menu.getHeightForCount(4);
                    if (headerHeight < h) {
                        h = headerHeight;

                    }
                    headerHeight -= h;
                    menu.setListHeaderHeight(headerHeight);
                } else {
                    menu.setListHeaderHeight(0);
                }
                // In landscape the popup is centred at 56% of the screen width, as in
                // getDefaultBounds.
                if (ScreenUtils.isLandscape()) {
                    rectWidth = (int) (width * 0.56f);
                    x = (width - rectWidth) / 2;
                }
            }
            // Right and bottom carry width and height, not edge coordinates.
            return new Rect(x, y, rectWidth, rectHeight);
        }

    }

}
