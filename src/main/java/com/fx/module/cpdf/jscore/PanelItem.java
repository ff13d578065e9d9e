/*
 * Holds the state of one plugin panel entry: title, icon path, cached icon, selection flag and the
 * optional view that shows its content. PanelListAdapter reads these fields to bind a row, and the
 * icon tasks fill in icon asynchronously so later binds reuse it.
 */
package com.fx.module.cpdf.jscore;

import android.graphics.drawable.BitmapDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;

import java.util.ArrayList;

class PanelItem {
    int itemId;
    String title;
    String path;
    BitmapDrawable icon;
    JSC_HtmlView htmlView;
    String iconName;
    boolean selected;
    int index;
    LinearLayout panelView;    // the view on the panel that shows the content of this item
    ArrayList<String> contentLines = null;
    
    void setIcon(BitmapDrawable icon) {
        this.icon = icon;
    }
    
    void setHtmlView(JSC_HtmlView view) {
        htmlView = view;
    }
    
    /**
     * Also refreshes the title text in the attached content view; while panelView is null only the
     * field is stored.
     */
    void setTitle(String title) {
        this.title = title;
        
        if (panelView != null) {
            TextView contentTitle = (TextView) panelView.findViewById(R.id.js_plugin_panel_content_title);
            contentTitle.setText(this.title);
        }
    }
}
