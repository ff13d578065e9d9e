/*
 * Shows TagGroups in a RecyclerView as rows with a name and a tag count, in one of two modes.
 * Normally a row tap sends the group to onTagClick; in selection mode each row shows a checkbox
 * and taps toggle selection. Selection is kept in two places, each group's selected flag and the
 * selectedTags list. setTagSelected, setSelectionMode and toggleSelectAll update both, so
 * rebinding shows the right checks.
 */
package com.fx.module.tags;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.theme.ThemeUtil2;
import com.fx.uicontrol.theme.UIThemeImageView;
import com.fx.uicontrol.theme.UIThemeTextView;

import java.util.ArrayList;
import java.util.List;

public class TagsAdapter extends RecyclerView.Adapter {
    List<TagGroup> tags;
    /**
     * Groups in the order they were selected; cleared whenever the mode changes or select-all
     * toggles.
     */
    List<TagGroup> selectedTags = new ArrayList<>();
    boolean selectionMode;
    private TagSelectionListener listener;

    public TagsAdapter(List<TagGroup> tags1, TagSelectionListener listener1) {
        this.tags = tags1;
        this.listener = listener1;
    }

    private void setTagSelected(boolean selected, TagGroup tagGroup, int position) {
        tagGroup.selected = selected;
        if (selected) {
            this.selectedTags.add(tagGroup);
        } else {
            // remove relies on equals, which TagGroup does not override, so the same instance that
            // was added earlier is removed.
            this.selectedTags.remove(tagGroup);
        }
        if (this.listener != null) {
            this.listener.onSelectionChanged(selected, position);
        }
    }

    public Object getItem(int i) {
        if (this.tags != null) {
            return this.tags.get(i);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        if (this.tags != null) {
            return this.tags.size();
        }
        return 0;
    }

    public List<TagGroup> getSelectedTags() {
        return this.selectedTags;
    }

    /**
     * Entering or leaving selection mode clears every selection, then rebinds all rows so
     * checkboxes are shown or hidden.
     */
    public void setSelectionMode(boolean b) {
        this.selectionMode = b;
        for (TagGroup tagGroup : this.tags) {
            tagGroup.selected = false;
        }
        this.selectedTags.clear();
        notifyDataSetChanged();
    }

    public void toggleSelectAll() {
        boolean isAllSelected = false;
        // Compares counts only. If fewer groups are selected than exist, all become selected; if
        // the counts match, all are cleared. E.g. 2 of 5 selected selects all 5, and a second call
        // clears them.
        if (this.selectedTags.size() != this.tags.size()) {
            isAllSelected = true;
        }
        for (TagGroup tagGroup : this.tags) {
            tagGroup.selected = isAllSelected;
        }
        this.selectedTags.clear();
        if (isAllSelected) {
            this.selectedTags.addAll(this.tags);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        TagViewHolder viewHolder1 = (TagViewHolder) viewHolder;
        TagGroup tagGroup = (TagGroup) getItem(i);
        // The listeners capture this bind's position and group, so they are replaced on every bind
        // to match the recycled view.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (TagsAdapter.this.selectionMode) {
                    // A row tap in selection mode flips the checkbox itself, then records the new
                    // state.
                    viewHolder1.checkBox.setChecked(!viewHolder1.checkBox.isChecked());
                    TagsAdapter.this.setTagSelected(viewHolder1.checkBox.isChecked(), tagGroup, i);
                } else if (TagsAdapter.this.listener != null) {
                    TagsAdapter.this.listener.onTagClick(tagGroup);
                }
            }
        });
        if (this.selectionMode) {
            viewHolder1.checkBox.setVisibility(View.VISIBLE);
            if (ThemeUtil2.isWhiteBackground()) {
                viewHolder1.checkBox.setButtonDrawable(R.drawable._30500_fb_checkbox_selector_dark);
            } else {
                viewHolder1.checkBox.setButtonDrawable(R.drawable._30500_fb_checkbox_selector);
            }
        } else {
            viewHolder1.checkBox.setVisibility(View.GONE);
        }
        viewHolder1.nameView.setText(tagGroup.name);
        viewHolder1.countView.setText(tagGroup.tags == null ? "0" : "" + tagGroup.tags.size());
        // setChecked does not fire the OnClickListener set below, so restoring the stored state
        // here triggers no selection callback.
        viewHolder1.checkBox.setChecked(tagGroup.selected);
        viewHolder1.checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // CompoundButton toggles its state before calling click listeners, so isChecked
                // already holds the new value.
                TagsAdapter.this.setTagSelected(viewHolder1.checkBox.isChecked(), tagGroup, i);
            }
        });
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_tag_item, null);
        TagViewHolder viewHolder = new TagViewHolder(v);
        UIThemeImageView iconView = v.findViewById(R.id.tag_item_icon);
        viewHolder.countView = v.findViewById(R.id.tag_item_count);
        viewHolder.nameView = v.findViewById(R.id.tag_item_name);
        viewHolder.checkBox = v.findViewById(R.id.tag_item_checkbox);
        return viewHolder;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Shared with TagListAdapter, which calls only onItemClick; this adapter calls onTagClick and
     * onSelectionChanged.
     */
    interface TagSelectionListener {
        void onItemClick(int i);

        void onTagClick(TagGroup tagGroup);

        void onSelectionChanged(boolean selected, int i);
    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        UIThemeTextView countView;
        UIThemeTextView nameView;

        public TagViewHolder(@NonNull View view) {
            super(view);
        }
    }
}
