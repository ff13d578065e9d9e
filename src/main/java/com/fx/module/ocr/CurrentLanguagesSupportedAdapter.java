/*
 * Adapts a list of LanguageItem objects to rows that show each item's value, plus a selector icon
 * that is visible only while the item is selected. Tapping a row flips that item's flag in place,
 * reports the change to the listener and redraws every row. The list is held by reference, so
 * every toggle lands in the caller's own items. Both setLanguagesList and setItemClickListener
 * must be called before rows are counted or tapped, since getItemCount and onClick use those
 * fields directly.
 */
package com.fx.module.ocr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.browser.adapter.SuperAdapter;
import com.zaltero.uiextensions.browser.adapter.viewholder.SuperViewHolder;
import com.zaltero.uiextensions.modules.panel.bean.BaseBean;
import com.zaltero.uiextensions.theme.ThemeUtil;

import java.util.List;

public class CurrentLanguagesSupportedAdapter extends SuperAdapter<LanguageItem> {

    private List<LanguageItem> languages;

    private Context context;

    private ItemClickListener listener;

    public CurrentLanguagesSupportedAdapter(Context context, UIExtensionsManager uiExtensionsManager) {
        super(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Requires setLanguagesList to have been called, since the list field starts unassigned.
        return languages.size();
    }

    @Override
    public LanguageItem getDataItem(int position) {
        return languages.get(position);
    }

    void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyUpdateData() {
        // Redraws all rows, not only the one that changed.
        notifyDataSetChanged();
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    void setLanguagesList(List<LanguageItem> languages) {
        this.languages = languages;
    }

    @NonNull
    @Override
    public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.nui_current_languages_supported_item, parent, false);
        return new LanguageViewHolder(itemView);
    }

    class LanguageViewHolder extends SuperViewHolder {

        private LinearLayout container;

        private ImageView selectorView;

        private TextView valueView;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.current_languages_supported_item_ll);
            selectorView = itemView.findViewById(R.id.current_languages_supported_item_selector);
            valueView = itemView.findViewById(R.id.current_languages_supported_item_text);
            // Only the row container listens for clicks, and onClick checks for that id.
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Uses the holder's current adapter position to find the item. For example, tapping
            // the row at position 2 toggles languages.get(2) from unselected to selected, and
            // after the refresh its selector becomes visible.
            int position = getAdapterPosition();
            LanguageItem languageItem = languages.get(position);
            if (id == R.id.current_languages_supported_item_ll) {
                languageItem.setSelector(!languageItem.isSelector());
                listener.onSelectorChanged(position, languageItem);
                notifyUpdateData();
            }
        }

        @Override
        public void bind(BaseBean baseBean, int position) {
            LanguageItem languageItem = (LanguageItem) baseBean;

            if (languageItem.isSelector()) {
                selectorView.setVisibility(View.VISIBLE);
                selectorView.setSelected(true);
            } else {
                // INVISIBLE rather than GONE keeps the icon's layout space, so the row is laid out
                // the same whether or not the item is selected.
                selectorView.setVisibility(View.INVISIBLE);
                selectorView.setSelected(false);
            }

            // The tint is reapplied on every bind, whatever the selection state.
            ThemeUtil.setTintList(selectorView, ThemeUtil.getPrimaryIconColor(context));

            valueView.setText(languageItem.getValue());
        }
    }

    /**
     * Called after a row's selection flag has already been flipped, with that row's position and
     * item.
     */
    interface ItemClickListener {
        void onSelectorChanged(int position, LanguageItem languageItem) ;
    }
}
