/*
 * Binds the panel's items to a list: one row per entry in panel.items, showing the title, the
 * selection hotspot and the icon. A cached icon is shown at once; otherwise an IconLoadTask runs
 * in the background and its IconApplyTask later caches the icon on the item and sets it on the
 * row's image view. Tapping a row passes the item to the panel's loadAfterCheck.
 */
package com.fx.module.cpdf.jscore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.uicontrol.button.UISpotImageView;

class PanelListAdapter extends BaseAdapter {
    protected PanelListAdapter(JsPluginPanel panel) {
        this.panel = panel;
    }

    JsPluginPanel panel;
    Context context = AppManager.getInstance().getContext();
    
    @Override
    public int getCount() {
        return panel.items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View reuseView, ViewGroup parent) {
        // A recycled row is reused as is and a new one is inflated only when none is given, so
        // every field of the row is set again below.
        LinearLayout ll = (LinearLayout) reuseView;
        if (ll == null) {
            ll = (LinearLayout) View.inflate(context, R.layout._50400_js_plugin_panel_list_item, null);
        }

        final PanelItem item = panel.items.get(position);
        // The icon path is adjusted by JSC_Util.withAndroidDensity before it is handed to the
        // loader.
        String path = JSC_Util.withAndroidDensity(item.path);
        
        final UISpotImageView spotImage = (UISpotImageView) ll.findViewById(R.id.js_plugin_list_item_icon);
        TextView title = (TextView) ll.findViewById(R.id.js_plugin_list_item_text);
        title.setText(item.title);
        spotImage.setHotspot(item.selected);
        // The item's cached icon avoids reloading it each time the row is bound.
        if (item.icon != null)
            spotImage.setImageDrawable(item.icon);
        else
            AppManager.getInstance().getMainHandler().runInBackground(new IconLoadTask(this, path, item, spotImage));
        
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panel.loadAfterCheck(item);
            }
        });
        
        return ll;
    }
    
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
