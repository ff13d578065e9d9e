/*
 * MenuItem2 variant with a themed grey background, content-margin left padding and no icon.
 */
package app.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.util.res.FmResource;

public class ThemedMenuItem extends MenuItem2 {
    public ThemedMenuItem(Context context, int itemId, String title, int style, MenuItemListener listener) {
        this(context, itemId, title, style, null, listener);
    }

    ThemedMenuItem(Context context, int itemId, String title, int style, Drawable drawable, MenuItemListener listener) {
        super(context, itemId, title, style, drawable, listener);
        // The background comes from a theme attribute, so it follows the active theme.
        contentLayout.setThemeBackgroundColorAttr(R.attr.theme_color_background_b2_grey);
        contentLayout.setPadding(FmResource.getDimensionPixelSize(R.dimen.ui_content_margin), 0, FmResource.getDimensionPixelSize(R.dimen.ui_icon_margin), 0);
        // The icon is GONE, so it takes no space even if a drawable is passed.
        iconView.setVisibility(View.GONE);
    }
}
