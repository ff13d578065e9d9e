/*
 * Builds toolbar item views for one tool and resolves that tool's settings. createItem makes
 * either an icon-only view tinted with the primary icon color or an icon-plus-label view whose
 * label is looked up from the note, tags it with the note and keeps it for getItem. getProperty
 * reads a saved string from the custom tools preferences under the subclass's key and parses it,
 * or else uses the subclass default. Subclasses supply only the default property and the
 * preference key for each note.
 */
package com.zaltero.uiextensions.controls.toolbar.impl;

import android.content.Context;
import android.os.Build;

import com.zaltero.uiextensions.controls.toolbar.BaseTool;
import com.zaltero.uiextensions.controls.toolbar.ToolProperty;
import com.zaltero.uiextensions.controls.toolbar.ToolPropertyParser;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppSharedPreferences;
import com.zaltero.uiextensions.utils.AppUtil;

public abstract class AbstractToolItemFactory implements BaseTool {
    private Context context;
    private int iconResId;
    /**
     * Holds the view from the latest createItem call; null before the first call and replaced by
     * each later one.
     */
    private ToolItemView item;

    public AbstractToolItemFactory(Context context, int iconResId) {
        this.context = context;
        this.iconResId = iconResId;
    }

    /**
     * Fallback used when no saved string exists or when type is anything other than 1.
     */
    public abstract ToolProperty getDefaultProperty(int note);

    public abstract String getPrefKey(int note);

    @Override
    public ToolItemView createItem(int note, boolean isUsedIcon) {
        if (isUsedIcon) {
            item = new ToolItemView(context, iconResId);
            item.setImageTintList(ThemeUtil.getPrimaryIconColor(context));
        } else {
            String itemText = AppUtil.getToolbarItemString(context, note);
            item = new ToolItemView(context);
            item.setImageResource(iconResId);
            item.setImageTintList(ThemeUtil.getTextDesImageColorStateList(context));
            item.setText(itemText);
            item.setTextColor(ThemeUtil.getTextDesTextColorStateList(context));
        }
        item.setTag(note);
        // setForceDarkAllowed exists only from API 29 (Q), so older devices must skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            item.setForceDarkAllowed(false);
        }
        return item;
    }

    // Type 1 prefers the property saved in preferences, falling back to the default one.
    @Override
    public ToolProperty getProperty(int note, int type) {
        ToolProperty property;
        if (type == 1) {
            AppSharedPreferences sp = AppSharedPreferences.getInstance(context);
            String pro = sp.getString("custom_tools_pref", getPrefKey(note), null);
            // A null or empty stored string falls back to the default, so the parser only ever
            // sees a non-empty saved value.
            property = AppUtil.isEmpty(pro) ? getDefaultProperty(note) : ToolPropertyParser.parse(pro);
        } else {
            property = getDefaultProperty(note);
        }
        return property;
    }

    @Override
    public void updateProperty(ToolProperty toolProperty) {

    }

    /**
     * Returns null until createItem has run at least once.
     */
    public ToolItemView getItem() {
        return item;
    }

    /** The title of the tool type. */
    public String getToolName(int note) {
        return AppUtil.getToolbarItemString(context, note);
    }
}
