package com.fx.module.cpdf.jscore;

import android.content.Context;
import android.widget.ListView;

/**
 * The list of plugin panels in JsPluginPanel; its rows come from a PanelListAdapter over the
 * panel's items.
 */
class PanelListView extends ListView {
    PanelListView(Context context, JsPluginPanel panel) {
        super(context);
        setAdapter(new PanelListAdapter(panel));
    }
}
