/*
 * Offers one preview row per size in TextStyleConfig.sizes. Each row renders the same text in its
 * style, and a check marks the style in use. updatePreview copies the text and current style from
 * either the sign or the initials image into every row. Clicks only report the row's size through
 * StyleClickListener, so the caller must call updatePreview again to move the check.
 */
package com.fx.module.esign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.browser.adapter.SuperAdapter;
import com.zaltero.uiextensions.browser.adapter.viewholder.SuperViewHolder;
import com.zaltero.uiextensions.modules.panel.bean.BaseBean;
import com.fx.module.esign.EsignBitmapUtils;
import com.fx.module.esign.TextStyleConfig;
import com.fx.module.esign.model.SignatureData;

import java.util.ArrayList;
import java.util.List;

public class ESignTextStylesAdapter extends SuperAdapter<ESignTextStylesAdapter.StyleItem> {
    private final List<StyleItem> items = new ArrayList<>();
    private StyleClickListener listener;

    /**
     * Builds the fixed row list once, so the row count never changes afterwards.
     */
    public ESignTextStylesAdapter(Context context) {
        super(context);
        for (int size : TextStyleConfig.sizes) {
            StyleItem styleItem = new StyleItem();
            styleItem.size = size;
            styleItem.selected = false;
            items.add(styleItem);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public StyleItem getDataItem(int position) {
        return items.get(position);
    }

    /**
     * Takes sourceUrl as the preview text and pageNo as the style size from the chosen image, and
     * data must not be null. Example: pageNo 3 checks the row whose size is 3 and clears the rest.
     * Without an image the text is empty and size stays -1, so no row is checked unless a
     * configured size equals -1.
     */
    public void updatePreview(boolean isSignature, SignatureData data) {
        SignatureData.SignImage image;
        String text = "";
        int size = -1;
        if (isSignature) {
            image = data.signImage;
            if (image != null) {
                text = image.sourceUrl;
                size = image.pageNo;
            }
        } else {
            image = data.initialsImage;
            if (image != null) {
                text = image.sourceUrl;
                size = image.pageNo;
            }
        }
        for (StyleItem item : items) {
            item.text = text;
            item.selected = item.size == size;
        }
        notifyUpdateData();
    }

    public void setListener(StyleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyUpdateData() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(getContext()).inflate(R.layout.esign_create_type_styles_item, parent, false);
        return new StyleViewHolder(viewItem);
    }

    /**
     * Receives the size value of the clicked row.
     */
    public interface StyleClickListener {
        void onStyleClick(int size);
    }

    /**
     * text is the same on every row, size identifies the style, and selected drives the check
     * icon.
     */
    public static class StyleItem extends BaseBean {
        public String text;
        public int size;
        public boolean selected;
    }

    class StyleViewHolder extends SuperViewHolder {
        private final TextView previewView;
        private final ImageView checkView;

        public StyleViewHolder(View itemView) {
            super(itemView);
            previewView = (TextView) itemView.findViewById(R.id.esign_type_style_preview);
            checkView = (ImageView) itemView.findViewById(R.id.esign_type_change_style_check);
            itemView.findViewById(R.id.esign_type_item_view).setOnClickListener(this);
        }

        @Override
        public void bind(BaseBean item, int position) {
            StyleItem styleItem = (StyleItem) item;
            // The typeface for this size is applied before the text is set.
            EsignBitmapUtils.applyTypefaceStyle(previewView, styleItem.size);
            previewView.setText(styleItem.text);
            checkView.setVisibility(styleItem.selected ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == -1) {
                return;
            }
            int id = v.getId();
            StyleItem item = items.get(position);
            // Clicks are ignored until a listener is set.
            if (id == R.id.esign_type_item_view && listener != null) {
                listener.onStyleClick(item.size);
            }
        }
    }
}
