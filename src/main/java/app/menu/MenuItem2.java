/*
 * Wraps one menu row: either the inflated row layout with icon, title, subtitle, a third area and
 * a divider, or a caller-supplied custom view placed alone in the same container. The constructors
 * all lead to the package-private six-argument one, except the custom-view constructor. That one
 * never looks up the inner views, so they stay null, and the methods below test customView first
 * for that reason. A click on the container passes the item to its listener and then hides the
 * more menu. Setters change the visible state of the row after it is built.
 */
package app.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.read.ReaderSetup.MoreMenuHelper;
import com.fx.uicontrol.button.UIBtnImageView;
import com.fx.uicontrol.button.UIBtnTextView;
import com.fx.uicontrol.theme.UIThemeRelativeLayout;
import com.fx.util.res.FmResource;

import app.util.AppCommonUtil;

public class MenuItem2 {
    /**
     * Id given by the caller; the row constructor also sets it as the container's view id, so a
     * parent can find the row with findViewById.
     */
    protected int itemId;
    protected MenuItemListener listener;
    public Drawable icon;
    protected LinearLayout container;
    protected UIThemeRelativeLayout contentLayout;
    protected UIBtnImageView iconView;
    protected UIBtnTextView titleView;
    protected TextView subtitleView;
    protected RelativeLayout thirdLayout;
    /**
     * Set only by the custom-view constructor; when non-null, the methods below act on it instead
     * of the inflated row views, which then stay null.
     */
    public View customView;

    public View getContentLayout() {
        return contentLayout;
    }

    public UIBtnImageView getIconView() {
        return iconView;
    }

    public MenuItem2(Context context, int itemId, String title, int iconId, MenuItemListener listener) {
        this(context, itemId, title, iconId, null, listener);
    }

    public View getContainer() {
        return container;
    }

    /**
     * Returns the subtitle text, or an empty string for custom-view items, whose subtitle view is
     * never looked up.
     */
    public String getSubtitle() {
        if (subtitleView != null) {
            return subtitleView.getText().toString();
        } else {
            return "";
        }
    }

    public int getItemId() {
        return this.itemId;
    }

    /**
     * Custom-view items have no icon view and report false.
     */
    public boolean isHotspot() {
        if (iconView != null) {
            return iconView.isHotspot();
        } else {
            return false;
        }
    }

    /**
     * Custom items color their own view; row items color contentLayout, which stays null for
     * custom items, so the customView check must come first.
     */
    public void setBackgroundColor(int color) {
        if (customView != null) {
            customView.setBackgroundColor(color);
        } else {
            contentLayout.setBackgroundColor(color);
        }
    }

    public void setListener(MenuItemListener listener) {
        this.listener = listener;
    }

    /**
     * The divider is looked up on every call. Custom-view items removed the inflated children, so
     * the lookup finds nothing and the call does nothing. GONE also frees the divider's space.
     */
    public void setDividerVisible(boolean isVisible) {
        View dividerView = container.findViewById(R.id.menu_item_divider);
        if (dividerView == null) {
            return;
        }
        if (isVisible) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * The container always follows the new state. A custom view is toggled alone; otherwise the
     * icon and title are toggled, while the subtitle and third view keep their state.
     */
    public void setEnabled(boolean enabled) {
        container.setEnabled(enabled);
        if (customView != null) {
            customView.setEnabled(enabled);
            return;
        }
        iconView.setEnabled(enabled);
        titleView.setEnabled(enabled);
    }

    public void setHotspot(boolean isHotspot) {
        if (iconView != null) {
            iconView.setHotspot(isHotspot);
        }
    }

    /**
     * Same as setSelectedState with the title always recolored.
     */
    public void setSelected2(boolean selected) {
        setSelectedState(selected, true);
    }

    /**
     * Passing false for textColorOfSelectedState keeps the current title color. With true,
     * selected items take the primary theme color and others the t4 text color. The first child of
     * the third area, if any, mirrors the selection.
     */
    public void setSelectedState(boolean selected, boolean textColorOfSelectedState) {
        if (customView != null) {
            customView.setSelected(selected);
        } else {
            if (iconView != null) {
                iconView.setSelected(selected);
            }
            if (textColorOfSelectedState) {
                if (selected) {
                    titleView.setThemeTextColorAttr(R.attr.theme_color_primary);
                } else {
                    titleView.setThemeTextColorAttr(R.attr.theme_color_text_t4_text);
                }
            }
            if (thirdLayout.getChildAt(0) != null) {
                thirdLayout.getChildAt(0).setSelected(selected);
            }
        }
    }

    /**
     * Text that AppCommonUtil.isEmpty treats as empty hides the subtitle and collapses its space;
     * any other text shows it. Custom items ignore the call.
     */
    public void setSubtitle(String subTitle) {
        if (subtitleView != null) {
            subtitleView.setText(subTitle);
            if (!AppCommonUtil.isEmpty(subTitle)) {
                subtitleView.setVisibility(View.VISIBLE);
            } else {
                subtitleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces whatever the third area held, so at most one view is kept there; null clears it and
     * hides the area.
     */
    public void setThirdView(View thirdView) {
        if (thirdLayout != null) {
            thirdLayout.removeAllViews();
            if (thirdView != null) {
                thirdLayout.addView(thirdView);
                thirdLayout.setVisibility(View.VISIBLE);
            } else {
                thirdLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Passes 0 as the icon id, so the six-argument constructor falls through to the drawable.
     */
    public MenuItem2(Context context, int menu_id, String title, Drawable icon, MenuItemListener listener) {
        this(context, menu_id, title, 0, icon, listener);
    }

    public MenuItem2(int itemId, View customView) {
        this.itemId = itemId;
        this.customView = customView;
        // The row layout is inflated only to get the LinearLayout container, then emptied so the
        // custom view is its only child.
        container = (LinearLayout) View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_menu_item, null);
        container.removeAllViews();
        container.addView(this.customView);
    }

    MenuItem2(Context context, int menu_id, String title, int iconId, Drawable icon, MenuItemListener listener) {
        this.itemId = menu_id;
        this.icon = icon;
        this.listener = listener;
        // Inflated with the SDK context and no parent; the row appears only once getContainer() is
        // added to a layout.
        container = (LinearLayout) View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_menu_item, null);
        container.setId(menu_id);
        contentLayout = (UIThemeRelativeLayout) container.findViewById(R.id.menu_item_content_rl);

        iconView = (UIBtnImageView) container.findViewById(R.id.menu_item_icon);
        // The icon does not take clicks, so taps on it reach the container's click listener set
        // below.
        iconView.setClickable(false);
        // An icon id wins over a drawable. For example, iconId 0 with a drawable shows the
        // drawable, while a non-zero id ignores it; with neither, the layout's own image stays.
        if (iconId != 0) {
            iconView.setImageResource(iconId);
        } else if (this.icon != null) {
            iconView.setImageDrawable(this.icon);
        }

        titleView = (UIBtnTextView) container.findViewById(R.id.menu_item_tv);
        // INVISIBLE keeps the title's space in the row, unlike GONE.
        if (title == null) {
            titleView.setVisibility(View.INVISIBLE);
        } else {
            titleView.setText(title);
            // Accessibility text is the title followed by a localized suffix looked up by key.
            titleView.setContentDescription(title + FmResource.getStringByKey("atb_space_and_button", R.string.atb_space_and_button));
        }

        subtitleView = (TextView) container.findViewById(R.id.menu_item_sub_tv);
        // Subtitle and third area start hidden until setSubtitle or setThirdView supplies content.
        subtitleView.setVisibility(View.GONE);
        thirdLayout = (RelativeLayout) container.findViewById(R.id.menu_item_third);
        thirdLayout.setVisibility(View.GONE);
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setListener after construction takes
                // effect. With no listener the click does nothing and the more menu stays open.
                MenuItemListener currentListener = MenuItem2.this.listener;
                if (currentListener != null) {
                    currentListener.onSelected(MenuItem2.this);
                    MoreMenuHelper.hideMoreMenu();
                }
            }
        });
    }
}
