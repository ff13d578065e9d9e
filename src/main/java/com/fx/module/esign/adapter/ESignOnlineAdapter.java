/*
 * Shows online signatures for single selection, using each item's hasInitials flag as its
 * selection mark and keeping selected pointing at the marked item. Rows show a themed checkbox
 * when marked, plus the sign image, falling back to the initials image. Clicking a row moves the
 * mark from the old selection to the clicked item and refreshes both rows. Removing the marked
 * item passes the mark to the first remaining one. setItems and setSelectedItem neither notify nor
 * change flags, so callers must keep the list, flags and selection consistent.
 */
package com.fx.module.esign.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.browser.adapter.SuperAdapter;
import com.zaltero.uiextensions.browser.adapter.viewholder.SuperViewHolder;
import com.zaltero.uiextensions.modules.panel.bean.BaseBean;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.fx.module.esign.model.SignatureData;
import com.fx.util.res.FmResource;

import java.util.ArrayList;
import java.util.List;

public class ESignOnlineAdapter extends SuperAdapter<SignatureData> {
    /**
     * Must refer to the item whose hasInitials is true before any row is clicked, since onClick
     * dereferences it.
     */
    private SignatureData selected;
    private List<SignatureData> items = new ArrayList<>();

    public ESignOnlineAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SignatureData getDataItem(int position) {
        return items.get(position);
    }

    public List<SignatureData> getItems() {
        return items;
    }

    public SignatureData getSelectedItem() {
        return selected;
    }

    /**
     * An index of -1 means the item is absent, and nothing happens. Example: removing the marked
     * item at index 2 of 3 notifies removal of row 2, then marks index 0 and refreshes it. If the
     * list becomes empty, selected keeps pointing at the removed item.
     */
    public void removeItem(SignatureData data) {
        int index = items.indexOf(data);
        if (index != -1) {
            items.remove(data);
            notifyItemRemoved(index);
            // the removed item was selected: select the first remaining one
            if (data.hasInitials && items.size() != 0) {
                SignatureData item = items.get(0);
                item.hasInitials = true;
                selected = item;
                notifyItemChanged(0);
            }
        }
    }

    @Override
    public void notifyUpdateData() {
        notifyDataSetChanged();
    }

    public void setItems(List<SignatureData> items) {
        this.items = items;
    }

    public void setSelectedItem(SignatureData data) {
        selected = data;
    }

    @NonNull
    @Override
    public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(getContext()).inflate(R.layout.esign_online_signatures_item, parent, false);
        return new SignatureViewHolder(viewItem);
    }

    class SignatureViewHolder extends SuperViewHolder {
        private final CheckBox checkBox;
        private final ImageView imageView;

        public SignatureViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.esign_online_checkbox);
            imageView = (ImageView) itemView.findViewById(R.id.esign_online_imageview);
            itemView.findViewById(R.id.esign_online_item).setOnClickListener(this);
        }

        @Override
        public void bind(BaseBean o, int position) {
            SignatureData signature = (SignatureData) o;
            // hasInitials serves here as the selection flag, not as a content check.
            boolean selected = signature.hasInitials;
            if (selected) {
                checkBox.setChecked(selected);
                checkBox.setVisibility(View.VISIBLE);
                // Tints the checkbox background with the b1 color in SRC_IN mode, then applies the
                // theme's checkbox tint list.
                checkBox.getBackground().setColorFilter(new PorterDuffColorFilter(FmResource.getColor(R.color.b1), PorterDuff.Mode.SRC_IN));
                ThemeUtil.setTintList(checkBox, ThemeUtil.getCheckboxColor(ESignOnlineAdapter.this.getContext()));
            } else {
                checkBox.setVisibility(View.INVISIBLE);
            }
            // The sign image takes priority, then the initials image; with neither, the image is
            // cleared so a recycled row does not keep the previous bitmap.
            SignatureData.SignImage image = signature.signImage;
            if (image != null) {
                imageView.setImageBitmap(image.bitmap);
            } else {
                image = signature.initialsImage;
                if (image != null) {
                    imageView.setImageBitmap(image.bitmap);
                } else {
                    imageView.setImageBitmap(null);
                }
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            int position = getAdapterPosition();
            // -1 means the holder has no adapter position, for example while its row is being
            // removed.
            if (position == -1) {
                return;
            }
            SignatureData item = items.get(position);
            if (id == R.id.esign_online_item) {
                // Clicking the row that is already selected changes nothing.
                if (selected == item) {
                    return;
                }
                // The old row's flag is cleared and refreshed before the new row is marked, so
                // both rows rebind with the correct check state.
                selected.hasInitials = false;
                int oldPosition = items.indexOf(selected);
                notifyItemChanged(oldPosition);
                item.hasInitials = true;
                selected = item;
                notifyItemChanged(position);
            }
        }
    }
}
