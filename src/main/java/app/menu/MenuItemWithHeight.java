/*
 * MenuItem2 variant whose content row gets a fixed height from the list item height dimension,
 * menu-margin left padding, icon-margin right padding and a menu-margin gap to the right of the
 * icon.
 */
package app.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.util.res.FmResource;

public class MenuItemWithHeight extends MenuItem2 {
    public MenuItemWithHeight(Context context, int itemId, String title, int style, MenuItemListener listener) {
        this(context, itemId, title, style, null, listener);
    }

    /**
     * Passing a drawable uses style 0.
     */
    public MenuItemWithHeight(Context context, int itemId, String title, Drawable drawable, MenuItemListener listener) {
        this(context, itemId, title, 0, drawable, listener);
    }

    /**
     * Wraps an existing container and skips all of the sizing and padding below.
     */
    public MenuItemWithHeight(int itemId, View container) {
        super(itemId, container);
    }

    /**
     * Runs after MenuItem2 has built contentLayout and iconView; the icon cast requires the icon's
     * layout params to be RelativeLayout params.
     */
    MenuItemWithHeight(Context context, int itemId, String title, int style, Drawable drawable, MenuItemListener listener) {
        super(context, itemId, title, style, drawable, listener);

        contentLayout.getLayoutParams().height = FmResource.getDimensionPixelSize(R.dimen.ui_list_item_height);
        contentLayout.setPadding(FmResource.getDimensionPixelSize(R.dimen.ui_menu_margin), 0, FmResource.getDimensionPixelSize(R.dimen.ui_icon_margin), 0);
        ((RelativeLayout.LayoutParams) iconView.getLayoutParams()).setMargins(0, 0, FmResource.getDimensionPixelSize(R.dimen.ui_menu_margin), 0);
    }
}
