/*
 * Provides the shared building blocks of a draggable toolbar: add, sort, multi-select, fill and
 * divider items, plus undo and redo buttons taken from the undo module. Each getter builds its
 * view on the first call and returns the cached instance afterwards, so repeated calls never
 * create a second copy. Divider size depends on orientation. The constructor sets it once, and
 * both setOrientation overloads go through applyOrientation, which recomputes it and resizes a
 * divider that already exists. The enabled flag is held here rather than delegated to the base
 * bar.
 */
package com.zaltero.uiextensions.controls.toolbar.drag;

import android.content.Context;
import android.os.Build;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.annots.common.UIFillView;
import com.zaltero.uiextensions.controls.toolbar.IBaseItem;
import com.zaltero.uiextensions.controls.toolbar.IToolBar;
import com.zaltero.uiextensions.controls.toolbar.UIToolView;
import com.zaltero.uiextensions.controls.toolbar.impl.BaseBarImpl;
import com.zaltero.uiextensions.controls.toolbar.impl.BaseItemImpl;
import com.zaltero.uiextensions.controls.toolbar.impl.ToolItemView;
import com.zaltero.uiextensions.modules.UndoModule;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;

public abstract class DragToolBar extends BaseBarImpl implements IToolBar {

    ToolItemView addItem;
    ToolItemView undoItem;
    ToolItemView redoItem;

    ToolItemView multiSelectItem;
    ToolItemView fillBorderItem;
    public ToolItemView sortItem;
    ImageView dividerView;
    /**
     * Size in pixels of the painted divider bar. Length is its height and thickness its width, so
     * horizontal toolbars get a 1dp wide, 20dp tall bar and vertical ones a 20dp wide, 1dp tall
     * bar.
     */
    float dividerLength;
    float dividerThickness;
    IBaseItem dividerItem;
    IBaseItem spareItem;

    UIToolView multiSelectView;
    UIFillView fillView;
    LinearLayout fillContainer;

    /**
     * Paddings recorded by applyOrientation and reused by the one-argument setOrientation.
     */
    int startMargin;
    int endMargin;
    /**
     * Only recorded and reported by isEnabled and setEnabled; nothing in this class reads it
     * otherwise.
     */
    boolean enabled = false;

    UIExtensionsManager uiManager;

    protected DragToolBar(Context context, int orientation, int startPadding, int endPadding, boolean useCompressLayout, UIExtensionsManager uiManager) {
        super(context, orientation, startPadding, endPadding, useCompressLayout);

        this.uiManager = uiManager;
        // Divider sizes must be set here because getDividerItem reads them when it sizes the
        // divider view.
        applyResponsiveLayout(context, orientation);
    }

    // 根据设备类型和屏幕尺寸应用响应式布局
    private void applyResponsiveLayout(Context context, int orientation) {
        // Same orientation rule as applyOrientation, but no divider exists yet at this point, so
        // nothing needs resizing.
        if (orientation == LinearLayout.HORIZONTAL) {
            dividerLength = AppDisplay.dp2px(20f);
            dividerThickness = AppDisplay.dp2px(1f);
        } else {
            dividerLength = AppDisplay.dp2px(1f);
            dividerThickness = AppDisplay.dp2px(20f);
        }

        // Tablets get the icon margin and leave item spacing unchanged here, while phones get the
        // text margin, a fixed button spacing and automatic spacing compression.
        if (AppDisplay.isPad()) {
            int margin = AppResource.getDimensionPixelSize(context, R.dimen.ux_screen_margin_icon);
            setStartMargin(margin);
            setEndMargin(margin);

            // The screen size is queried here but its result is not used.
            Math.min(AppDisplay.getActivityWidth(), AppDisplay.getActivityHeight());
            AppDisplay.dp2px(768f);
        } else {
            // 手机设备使用固定布局
            int margin = AppResource.getDimensionPixelSize(context, R.dimen.ux_screen_margin_text);
            setStartMargin(margin);
            setEndMargin(margin);
            setItemInterval(AppResource.getDimensionPixelSize(context, R.dimen.ux_bottombar_button_space_phone));
            setAutoCompressItemsInterval(true);
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    ToolItemView getAddItem() {
        // Built once with the add icon tinted i3; later calls return the same view with its id,
        // tag and tint unchanged.
        if (addItem == null) {
            addItem = new ToolItemView(mContext, R.drawable.tool_add_normal);
            addItem.setId(R.id.id_at_additem);
            addItem.setTag(7);
            ColorStateList colorStateList = ColorStateList.valueOf(AppResource.getColor(mContext, R.color.i3));
            addItem.setImageTintList(colorStateList);
        }
        return addItem;
    }

    IBaseItem getDividerItem() {
        if (dividerView == null) {
            // Image view that paints a centred bar instead of an image; it reads the divider
            // fields at draw time, so after an orientation change an invalidate is enough to
            // redraw it.
            dividerView = new AppCompatImageView(mContext) {
                Paint paint = new Paint();
                RectF rectF = new RectF();

                @Override
                protected void onDraw(Canvas canvas) {
                    super.onDraw(canvas);
                    paint.setDither(true);
                    paint.setAntiAlias(true);
                    paint.setColor(DragToolBar.this.mContext.getResources().getColor(R.color.p3));
                    paint.setStyle(Paint.Style.FILL);
                    int width = getWidth();
                    int height = getHeight();

                    // Example: if dp2px gives thickness 2 and length 40, the minimum view is 4 by
                    // 42 and the rect spans x 1 to 3 and y 1 to 41, centred in the view.
                    rectF.set((width - dividerThickness) / 2, (height - dividerLength) / 2, (width + dividerThickness) / 2, (height + dividerLength) / 2);
                    canvas.drawRect(rectF, paint);
                }
            };

            // The two extra pixels leave one pixel on each side of the bar even when the view is
            // at its minimum size.
            dividerView.setMinimumWidth((int) (dividerThickness + 2));
            dividerView.setMinimumHeight((int) (dividerLength + 2));
            // The null check is on dividerView but the wrapped item is returned; both are assigned
            // together in this block.
            dividerItem = new BaseItemImpl(mContext, dividerView);
            dividerItem.setTag(0);
        }
        return dividerItem;
    }

    ToolItemView getMultiSelectItem() {
        if (multiSelectItem == null) {
            multiSelectView = new UIToolView(mContext);

            // The icon is tinted i3 through a colour filter, and on Android 10 and later force
            // dark is turned off so the system dark theme does not recolour it.
            multiSelectView.setFillBackgroundResource(R.drawable.common_tool_multi_select);
            multiSelectView.setBackgroundColorFilter(AppResource.getColor(mContext, R.color.i3));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                multiSelectView.setForceDarkAllowed(false);
            }
            multiSelectItem = new ToolItemView(mContext, multiSelectView);
            multiSelectItem.setTag(1);
            multiSelectItem.setId(R.id.id_comment_multiselect);
        }
        return multiSelectItem;
    }

    ToolItemView getFillItem() {
        // Creation is keyed on fillView while fillBorderItem is returned; both are created
        // together in this block.
        if (fillView == null) {
            fillView = new UIFillView(mContext);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                fillView.setForceDarkAllowed(false);
            }
            // Fill and border share the same circle drawable: the border gets the unselected width
            // and colour i2, and the fill is tinted b2.
            fillView.setFillResource(R.drawable.annot_prop_circle_border_bg);
            fillView.setBorderResource(R.drawable.annot_prop_circle_border_bg);
            fillView.setBorderWidth(AppResource.getDimensionPixelSize(mContext, R.dimen.ux_item_border_unselected_width));
            fillView.setBorderColor(AppResource.getColor(mContext, R.color.i2));
            fillView.setFillColorFilter(AppResource.getColor(mContext, R.color.b2));

            fillContainer = new LinearLayout(mContext);
            fillContainer.setGravity(Gravity.CENTER);
            fillContainer.addView(fillView);

            fillContainer.setBackgroundResource(R.drawable.tool_bar_drop_right);
            fillBorderItem = new ToolItemView(mContext, fillContainer);
            fillBorderItem.setTag(2);

            // SRC_IN keeps the background's shape and paints it i2; the null check covers a
            // container with no background drawable.
            if (fillContainer.getBackground() != null) {
                fillContainer.getBackground().setColorFilter(
                    new PorterDuffColorFilter(AppResource.getColor(mContext, R.color.i2), PorterDuff.Mode.SRC_IN)
                );
            }
        }
        return fillBorderItem;
    }

    ToolItemView getRedoItem() {
        if (redoItem == null) {
            // The button comes from the module registered under this name. If that module is
            // absent the method returns null, the field stays null and the lookup runs again on
            // the next call.
            UndoModule undoModule = (UndoModule) uiManager.getModuleByName("Undo Redo Module");
            if (undoModule != null) {
                redoItem = undoModule.createRedoButtonItem();
            }
        }
        return redoItem;
    }

    ToolItemView getSortItem() {
        if (sortItem == null) {
            sortItem = new ToolItemView(mContext, R.drawable.tool_sort_normal);
            sortItem.setId(R.id.id_at_sortitem);
            sortItem.setTag(9);
            ColorStateList colorStateList = ColorStateList.valueOf(AppResource.getColor(mContext, R.color.i3));
            sortItem.setImageTintList(colorStateList);
        }
        return sortItem;
    }

    ToolItemView getUndoItem() {
        if (undoItem == null) {
            // Same lookup as getRedoItem, so callers must handle a null result when no undo module
            // is registered.
            UndoModule module = (UndoModule) uiManager.getModuleByName("Undo Redo Module");

            if(module != null){
                undoItem = module.createUndoButtonItem();
            }
        }

        return undoItem;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
        // Reuses the paddings stored by the last applyOrientation call.
        applyOrientation(orientation, startMargin, endMargin);
    }


    public abstract int getLayoutType();

    public UIFillView getFillView() {
        return fillView;
    }

    /**
     * Stores the paddings for later one-argument calls and recomputes the divider sizes. If the
     * divider already exists, it also updates its minimum size and redraws it; a divider not yet
     * built picks up the new sizes when getDividerItem creates it.
     */
    protected void applyOrientation(int orientation, int startPadding, int endPadding) {
        startMargin = startPadding;
        endMargin = endPadding;

        if (orientation == LinearLayout.HORIZONTAL) {
            dividerLength = AppDisplay.dp2px(20f);
            dividerThickness = AppDisplay.dp2px(1f);
        } else {
            dividerLength = AppDisplay.dp2px(1f);
            dividerThickness = AppDisplay.dp2px(20f);
        }

        if (dividerView != null) {
            dividerView.setMinimumWidth((int) (dividerThickness + 2));
            dividerView.setMinimumHeight((int) (dividerLength + 2));
            dividerView.invalidate();
        }
    }

    @Override
    public void setOrientation(int orientation, int startPadding, int endPadding) {
        // The base call runs first, then applyOrientation records the paddings and resizes the
        // divider.
        super.setOrientation(orientation, startPadding, endPadding);
        applyOrientation(orientation, startPadding, endPadding);
    }
}
