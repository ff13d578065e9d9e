/*
 * Shows a list of twelve dynamic watermark fields and reports the chosen field's placeholder token
 * to a listener. The constructor inflates the layout, sets the title, fills the label list,
 * attaches an adapter and click handler, and then caps the dialog height. A tap turns the row
 * position into a token in insertField, passes it to the listener and dismisses the dialog. The
 * label order in populateItems must match the case order in insertField. Taps do nothing until
 * setCallback supplies a non-null listener.
 */
package com.fx.security.rms.watermark;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.theme.ThemeUtil2;
import com.fx.uicontrol.dialog.BaseDialog;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;

import app.display.ScreenUtils;
import app.util.AppCommonUtil;

import java.util.ArrayList;

public class InsertTextDialog extends BaseDialog {
    
    private ListView listView;
    /**
     * Row labels in display order; index N here is the position that insertField maps to its
     * token.
     */
    private ArrayList<String> items;
    /**
     * Stays null until setCallback is called; while it is null, the click handler ignores every
     * tap.
     */
    private TextInputListener callback;
    
    public InsertTextDialog(Context context) {
        super(context, R.layout._30700_screen_lock_dialog, ThemeUtil2.getDialogTheme(),
              ScreenUtils.getPanelHeight());
        
        FmResource.getId(FmResource.R2.layout, "_30700_screen_lock_dialog",
                R.layout._30700_screen_lock_dialog);
        
        View contentView = this.contentView;
        FmResource.getId(FmResource.R2.id, "", R.id.rd_screen_lock_listview);
        listView = (ListView) contentView.findViewById(R.id.rd_screen_lock_listview);
        
        // On large screens the title gets 24dp side margins; other screens keep the layout's own
        // margins.
        if (ScreenUtils.isLargeScreen()) {
            adjustMargins();
        }
        
        // Set dialog title
        setTitleText(FmResource.getString("rms_watermark_dynamic_text_title", R.string.rms_watermark_dynamic_text_title));
        
        // Populate items
        populateItems();
        
        // Setup ListView adapter
        setupListView();
        
        // Limit the dialog height to two thirds of the screen
        this.contentView.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the content's natural
        // height. Example: a 1800px screen gives a cap of 3600 / 3f = 1200; if the content
        // measures 1500, its height is set to 1200. The int cast truncates, so a 1000px screen
        // gives 666.
        if (this.contentView.getMeasuredHeight() > ScreenUtils.getScreenHeight() * 2 / 3f) {
            this.contentView.getLayoutParams().height = (int) (ScreenUtils.getScreenHeight() * 2 / 3f);
        }
    }
    
    /**
     * Builds a fresh list on each call from localized strings, in the same order as the tokens in
     * insertField.
     */
    private void populateItems() {
        items = new ArrayList<String>();
        // Add all items to display with their resource IDs
        items.add(FmResource.getString("rms_watermark_dynamic_text_content_id", R.string.rms_watermark_dynamic_text_content_id));
        items.add(FmResource.getString("rms_watermark_dynamic_text_document_title", R.string.rms_watermark_dynamic_text_document_title));
        items.add(FmResource.getString("rms_watermark_dynamic_text_author", R.string.rms_watermark_dynamic_text_author));
        items.add(FmResource.getString("rms_watermark_dynamic_text_current_user", R.string.rms_watermark_dynamic_text_current_user));
        items.add(FmResource.getString("rms_create_template_more_options_permissions_date", R.string.rms_create_template_more_options_permissions_date));
        items.add(FmResource.getString("rms_day", R.string.rms_day));
        items.add(FmResource.getString("rms_month", R.string.rms_month));
        items.add(FmResource.getString("rms_year", R.string.rms_year));
        items.add(FmResource.getString("rms_create_template_more_options_permissions_time", R.string.rms_create_template_more_options_permissions_time));
        items.add(FmResource.getString("rms_watermark_dynamic_text_hour", R.string.rms_watermark_dynamic_text_hour));
        items.add(FmResource.getString("rms_watermark_dynamic_text_minute", R.string.rms_watermark_dynamic_text_minute));
        items.add(FmResource.getString("rms_watermark_dynamic_text_second", R.string.rms_watermark_dynamic_text_second));
    }
    
    private void setupListView() {
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Always 12, because populateItems adds a fixed set of labels.
                return items.size();
            }
            
            @Override
            public String getItem(int position) {
                return items.get(position);
            }
            
            @Override
            public long getItemId(int position) {
                // The row id is just its position, so the click handler's position and id agree.
                return position;
            }
            
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                // Standard view recycling: a new row is inflated with the SDK context and a null
                // parent, and its TextView is cached in a ViewHolder tag. Recycled rows reuse that
                // cached holder.
                if (convertView == null) {
                    holder = new ViewHolder();
                    Context ctx = AppManager.getInstance().getSdkContext();
                    FmResource.getId(FmResource.R2.layout, "_50000_rms_dynamic_text_item",
                            R.layout._50000_rms_dynamic_text_item);
                    convertView = android.view.View.inflate(ctx, R.layout._50000_rms_dynamic_text_item, null);
                    FmResource.getId(FmResource.R2.id, "rms_dynamic_textview",
                            R.id.rms_dynamic_textview);
                    holder.textView = (TextView) convertView.findViewById(R.id.rms_dynamic_textview);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                
                String itemText = getItem(position);
                holder.textView.setText(itemText);
                
                // Apply list item selector if it's not the last item
                if (position != items.size() - 1) {
                    FmResource.getId(FmResource.R2.drawable, "_30500_rd_menu_item_selector",
                            R.drawable._30500_list_item_selector);
                    convertView.setBackgroundResource(R.drawable._30500_list_item_selector);
                }
                
                return convertView;
            }
        };
        
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both checks must pass. A missing listener or a tap that AppCommonUtil treats as
                // a fast double click is dropped silently.
                if (callback != null && !AppCommonUtil.isFastDoubleClick()) {
                    insertField(position);
                }
            }
        });
    }
    
    /**
     * Maps a row position to its placeholder token, for example position 4 gives "$DATE$". Each
     * matching case calls the listener first and then dismisses the dialog. A position outside 0
     * to 11 does nothing.
     */
    private void insertField(int position) {
        switch (position) {
            case 0:
                callback.onTextEntered("$CONTENTID$");
                dialog.dismiss();
                break;
            case 1:
                callback.onTextEntered("$DOCUMENTTITLE$");
                dialog.dismiss();
                break;
            case 2:
                callback.onTextEntered("$AUTHOR$");
                dialog.dismiss();
                break;
            case 3:
                callback.onTextEntered("$CURRENTUSER$");
                dialog.dismiss();
                break;
            case 4:
                callback.onTextEntered("$DATE$");
                dialog.dismiss();
                break;
            case 5:
                callback.onTextEntered("$DAY$");
                dialog.dismiss();
                break;
            case 6:
                callback.onTextEntered("$MONTH$");
                dialog.dismiss();
                break;
            case 7:
                callback.onTextEntered("$YEAR$");
                dialog.dismiss();
                break;
            case 8:
                callback.onTextEntered("$TIME$");
                dialog.dismiss();
                break;
            case 9:
                callback.onTextEntered("$HOUR$");
                dialog.dismiss();
                break;
            case 10:
                callback.onTextEntered("$MINUTE$");
                dialog.dismiss();
                break;
            case 11:
                callback.onTextEntered("$SECOND$");
                dialog.dismiss();
                break;
        }
    }
    
    /**
     * Casts the title's layout params to LinearLayout.LayoutParams to set 24dp side margins.
     */
    private void adjustMargins() {
        try {
            ((LinearLayout.LayoutParams) titleView.getLayoutParams()).leftMargin = ScreenUtils.dpToPx(24.0F);
            ((LinearLayout.LayoutParams) titleView.getLayoutParams()).rightMargin = ScreenUtils.dpToPx(24.0F);
        } catch (Exception e) {
            // If the cast or the access fails, the error is logged and the title keeps its current
            // margins. A fixed text is logged when the exception has no message.
            if (e.getMessage() != null)
                AndroidLogger.error("RMS_Template_Save_As_Dialog", e.getMessage());
            else
                AndroidLogger.error("RMS_Template_Save_As_Dialog",
                        "usePadDimes_has_an_error");
        }
    }
    
    /**
     * Holds the row's TextView, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView textView;
    }
    
    /**
     * The listener can be replaced at any time, and each tap uses the current one. Passing null
     * turns item selection off.
     */
    public void setCallback(TextInputListener callback) {
        this.callback = callback;
    }
}
