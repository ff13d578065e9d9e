/*
 * MenuItem2 variant that keeps the default row height but sets menu-margin left padding,
 * icon-margin right padding and a menu-margin gap to the right of the icon.
 */
package app.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.util.res.FmResource;

public class MenuItemWithMargin extends MenuItem2 {
    public MenuItemWithMargin(Context context, int itemId, String title, int style, MenuItemListener listener) {
        this(context, itemId, title, style, null, listener);
    }

    /**
     * Same padding and icon margin as MenuItemWithHeight, without the fixed row height; the icon's
     * layout params must be RelativeLayout params.
     */
    MenuItemWithMargin(Context context, int itemId, String title, int style, Drawable drawable, MenuItemListener listener) {
        super(context, itemId, title, style, drawable, listener);

        contentLayout.setPadding(FmResource.getDimensionPixelSize(R.dimen.ui_menu_margin), 0, FmResource.getDimensionPixelSize(R.dimen.ui_icon_margin), 0);
        ((RelativeLayout.LayoutParams) iconView.getLayoutParams()).setMargins(0, 0, FmResource.getDimensionPixelSize(R.dimen.ui_menu_margin), 0);
    }
}
