/*
 * Floats a given view over the activity window and lets the user drag it. The constructor wraps
 * the view in a rounded, elevated ToolbarDragContainer, adds it to the window's decor frame near
 * the bottom centre, and registers a configuration listener. While a drag is in progress the touch
 * listener moves the container directly with layout, and it commits the final position as margins
 * only on release. After a configuration change the container is placed at the same relative
 * position in the new root size; dismiss removes it and unregisters the listener.
 */
package com.zaltero.uiextensions.controls.toolbar.drag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.pdfreader.impl.MainFrame;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppUtil;
import com.zaltero.uiextensions.utils.SystemUiHelper;
import com.zaltero.uiextensions.utils.thread.AppThreadManager;

import java.util.Objects;

public class DraggableFloatView {
    /**
     * Drag bounds in pixels, with the height excluding the navigation bar; refreshed in initLayout
     * and after configuration changes.
     */
    private int screenWidth;
    private int screenHeight;
    private View contentView;
    private UIExtensionsManager uiManager;
    private ToolbarDragContainer container;
    private FrameLayout parentLayout;
    private Context context;
    /**
     * Stays zero in full-screen mode, so the view can then be dragged to within 2 pixels of the
     * top edge.
     */
    private int statusBarHeight;
    /**
     * Raw screen coordinates of the previous touch event; each move is measured against them, and
     * they are updated after every move.
     */
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Container width; zero tells initLayout to derive it from the screen and the content.
     */
    private int viewWidth;

    public DraggableFloatView(View view, UIExtensionsManager uiManager) {
        this(view, uiManager, 0);
    }

    private FrameLayout.LayoutParams createLayoutParams(int left, int top, int right, int bottom) {
        // Height always wraps the content, and the left and top margins place the view inside the
        // decor frame; callers here pass zero for right and bottom.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                viewWidth, FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(left, top, right, bottom);
        return params;
    }

    private ToolbarDragContainer createContainer() {
        ToolbarDragContainer container = new ToolbarDragContainer(uiManager, context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation and a rounded outline give a shadow on Lollipop and later; the outline
            // rect is computed from the container's current size each time it is requested.
            container.setElevation(10f);
            container.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), AppResource.getDimensionPixelSize(context, R.dimen.ux_margin_6dp));
                }
            });
        }
        container.setOnTouchListener(touchListener);
        return container;
    }


    // Drags the view within the screen bounds, below the status bar.
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            final int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:

                    lastTouchX = (int) ev.getRawX();
                    lastTouchY = (int) ev.getRawY();

                    break;
                case MotionEvent.ACTION_MOVE:

                    // Deltas use raw coordinates because the view itself moves during the drag,
                    // which would shift coordinates measured relative to the view.
                    int dx = (int) ev.getRawX() - lastTouchX;
                    int dy = (int) ev.getRawY() - lastTouchY;

                    // Example: a 300 pixel wide view on a 1080 screen with left plus dx of 900
                    // gives right 1200, so right becomes 1080 and left 780.
                    int left = (v.getLeft() + dx);
                    if (left < 0) left = 0;
                    int right = left + v.getWidth();
                    if (right > screenWidth) {
                        right = screenWidth;
                        left = right - v.getWidth();
                    }

                    int top = (v.getTop() + dy);
                    // Top stays 2 pixels below the status bar. The bottom clamp runs after it, so
                    // the bottom clamp takes priority when both apply.
                    if (top < statusBarHeight + 2) {
                        top = statusBarHeight + 2;
                    }
                    int bottom = (top + v.getHeight());
                    if (bottom > screenHeight) {
                        bottom = screenHeight;
                        top = bottom - v.getHeight();
                    }

                    // Moves the view without a layout pass; a later layout would reset it, which
                    // is why the position is saved on ACTION_UP.
                    v.layout(left, top, right, bottom);

                    lastTouchX = ((int) ev.getRawX());
                    lastTouchY = ((int) ev.getRawY());
                    break;
                case MotionEvent.ACTION_UP:
                    // Commits the dragged position as margins so that later layouts keep it.
                    v.setLayoutParams(createLayoutParams(v.getLeft(), v.getTop(), 0, 0));
                    break;
                default:
                    break;
            }
            // Consumes every event so the whole gesture keeps arriving here.
            return true;
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    private void initLayout() {
        screenWidth = AppDisplay.getActivityWidth();
        int availableHeight = AppDisplay.getActivityHeight();

        if (viewWidth == 0) {
            // Default width is two thirds of the shorter side, so 1080 by 2000 gives 720. Content
            // measured at least that wide instead gets its own width plus 10dp.
            viewWidth = Math.min(screenWidth, availableHeight) * 2 / 3;
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            contentView.measure(widthSpec, heightSpec);
            int measuredWidth = contentView.getMeasuredWidth();
            if (viewWidth <= measuredWidth) {
                viewWidth = measuredWidth + AppDisplay.dp2px(10f);
            }
        }

        int viewLeft = (screenWidth - viewWidth) / 2;
        // Starts horizontally centred and 200 pixels above the activity bottom, raised further by
        // the navigation bar height.
        int viewTop = availableHeight - 200;
        FrameLayout.LayoutParams layoutParams = createLayoutParams(viewLeft, viewTop - AppDisplay.getRealNavBarHeight(), 0, 0);
        // The content is detached from any current parent first, because a view can have only one
        // parent.
        AppUtil.removeViewFromParent(contentView);

        container = createContainer();
        container.addView(contentView);
        parentLayout.addView(container, layoutParams);
        screenWidth = AppDisplay.getActivityWidth();
        screenHeight = AppDisplay.getRawScreenHeight() - AppDisplay.getRealNavBarHeight();
        // Outside full-screen mode the status bar height becomes the top drag limit.
        if (!SystemUiHelper.getInstance().isFullScreenMode(uiManager.getAttachedActivity())) {
            statusBarHeight = SystemUiHelper.getInstance().getStatusBarHeight(context);
        }
    }

    private final UIExtensionsManager.ConfigurationChangedListener configChangedListener = new UIExtensionsManager.ConfigurationChangedListener() {
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            // The old size and position are captured now, and the delayed runnable reads the
            // root's new size 300 ms later.
            int oldScreenWidth = uiManager.getRootView().getWidth();
            int oldScreenHeight = uiManager.getRootView().getHeight();

            final Rect rect = new Rect();
            container.getGlobalVisibleRect(rect);

            AppThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    screenWidth = AppDisplay.getActivityWidth();
                    screenHeight = AppDisplay.getRawScreenHeight() - AppDisplay.getRealNavBarHeight();
                    int width = uiManager.getRootView().getWidth();
                    int height = uiManager.getRootView().getHeight();

                    // Left keeps the same fraction of the free horizontal space and top the same
                    // fraction of the height. Example: left 390 with width 300 on a 1080 root is
                    // 390/780, so on a 1920 root it becomes 390/780 × 1620 = 810.
                    int newLeft = (int) ((float) rect.left / (oldScreenWidth - rect.width()) * (width - rect.width()));
                    int newTop = (int) ((float) rect.top / (oldScreenHeight) * (height));

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
                    layoutParams.setMargins(newLeft, newTop, 0, 0);
                    container.setLayoutParams(layoutParams);
                }
            }, 300);

            MainFrame mainFrame = uiManager.getMainFrame();
            // After the change the toolbar is hidden while the main frame shows its full-screen
            // UI.
            setToolbarVisible(!mainFrame.isShowFullScreenUI());
        }
    };

    public void dismiss() {
        parentLayout.removeView(container);
        // Unregisters the listener that the constructor registered with the manager.
        uiManager.unregisterConfigurationChangedListener(configChangedListener);
    }

    public void setToolbarVisible(boolean visible) {
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public DraggableFloatView(View view, UIExtensionsManager uiManager, int viewWidth) {
        this.contentView = view;
        this.uiManager = uiManager;
        this.viewWidth = viewWidth;
        // Fails early with this message when no activity is attached, since the context and decor
        // view come from it.
        Objects.requireNonNull(uiManager.getAttachedActivity(), "The attached activity is null.");
        this.uiManager.registerConfigurationChangedListener(configChangedListener);
        this.context = uiManager.getAttachedActivity().getApplicationContext();
        parentLayout = (FrameLayout) uiManager.getAttachedActivity().getWindow().getDecorView();
        contentView.setBackgroundResource(R.drawable.dlg_bg_4circle_corner_10dp_grayf4f4f4);
        // Runs last because it needs the content view, manager, context and parent layout already
        // set.
        initLayout();
    }
}
