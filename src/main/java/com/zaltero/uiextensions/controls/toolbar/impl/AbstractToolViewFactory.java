/*
 * Builds toolbar items for tools drawn as a layered view rather than a single icon. createItem
 * assembles a UIToolView from the subclass's background and foreground drawables. It then either
 * wraps that view whole or, when a label exists and icons are not requested, builds a text item
 * that shows only the background drawable as its image. getProperty resolves settings as a parsed
 * saved preference string when present, otherwise the subclass default. No reference to the
 * created item is kept.
 */
package com.zaltero.uiextensions.controls.toolbar.impl;

import android.content.Context;
import android.os.Build;

import androidx.annotation.DrawableRes;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.controls.toolbar.BaseTool;
import com.zaltero.uiextensions.controls.toolbar.ToolProperty;
import com.zaltero.uiextensions.controls.toolbar.ToolPropertyParser;
import com.zaltero.uiextensions.controls.toolbar.UIToolView;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppSharedPreferences;
import com.zaltero.uiextensions.utils.AppUtil;

public abstract class AbstractToolViewFactory implements BaseTool {
    private Context context;

    public AbstractToolViewFactory(Context context) {
        this.context = context;
    }

    public abstract ToolProperty getDefaultProperty(int note);

    public abstract String getPrefKey(int note);

    @DrawableRes
    public abstract int getBackgroundRes(int note);

    @DrawableRes
    public abstract int getForegroundRes(int note);


    @Override
    public ToolItemView createItem(int note, boolean isUsedIcon) {
        UIToolView uiToolView = new UIToolView(context);
        int backgroundRes = getBackgroundRes(note);
        // A resource id of 0 means no drawable; each layer is set only for a nonzero id, so a
        // subclass can return 0 to leave a layer empty.
        if (backgroundRes != 0) {
            uiToolView.setFillBackgroundResource(backgroundRes);
        }
        // The color filter is applied whether or not a background drawable was set.
        uiToolView.setBackgroundColorFilter(AppResource.getColor(context, R.color.i3));
        int foregroundRes = getForegroundRes(note);
        if (foregroundRes != 0) {
            uiToolView.setFillForegroundResource(foregroundRes);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uiToolView.setForceDarkAllowed(false);
        }

        ToolItemView item;
        String string = AppUtil.getToolbarItemString(context, note);
        // Example: with isUsedIcon false and an empty label the layered view is wrapped. With a
        // label and isUsedIcon false, the else branch builds its own image and does not use the
        // UIToolView above.
        if (AppUtil.isEmpty(string) || isUsedIcon) {
            item = new ToolItemView(context, uiToolView);
        } else {
            item = new ToolItemView(context);
            // Only the background drawable is shown here, so the foreground layer does not appear
            // on labelled items.
            item.setImageResource(backgroundRes);
            item.setImageTintList(ThemeUtil.getTextDesImageColorStateList(context));
            item.setText(string);
            item.setTextColor(ThemeUtil.getTextDesTextColorStateList(context));
        }

        item.setTag(note);
        item.setForceDarkAllowed(false);
        return item;
    }

    // Type 1 prefers the property saved in preferences, falling back to the default one.
    @Override
    public ToolProperty getProperty(int note, int type) {
        ToolProperty property;
        if (type == 1) {
            AppSharedPreferences sp = AppSharedPreferences.getInstance(context);
            String pro = sp.getString("custom_tools_pref", getPrefKey(note), null);
            // A missing or empty stored string yields getDefaultProperty(note); only non-empty
            // strings reach the parser.
            property = AppUtil.isEmpty(pro) ? getDefaultProperty(note) : ToolPropertyParser.parse(pro);
        } else {
            property = getDefaultProperty(note);
        }
        return property;
    }

    @Override
    public void updateProperty(ToolProperty toolProperty) {
    }
}
