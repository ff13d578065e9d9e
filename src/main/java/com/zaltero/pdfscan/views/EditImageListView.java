/*
 * Shows image editing choices as an expandable list of three groups: a colour group with four
 * selectable options, and brightness and contrast groups that each hold a single slider. An inner
 * adapter builds every row from the shared group list and reports choices to an EditImageListener.
 * A tapped colour row passes its title and a matching ColorspaceOption, and a slider change passes
 * its progress with a brightness or contrast label. Slider values are kept in the outer view so
 * they survive row rebuilds, while the adapter tracks the selected colour row to draw its marker.
 * The listener must be set before the user touches any row.
 */
package com.zaltero.pdfscan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltero.pdfscan.R;
import com.zaltero.pdfscan.editimage.ColorspaceOption;
import com.zaltero.pdfscan.editimage.EditImageGroup;
import com.zaltero.pdfscan.editimage.EditImageListener;
import com.zaltero.pdfscan.utils.ResourceUtils;
import com.pellenia.android.appframework.ImageProcessor;

import java.util.ArrayList;

public class EditImageListView extends ExpandableListView implements AdapterView.OnItemSelectedListener {

    /**
     * Index 0 is colour, 1 brightness and 2 contrast; the adapter branches on these positions.
     */
    private ArrayList<EditImageGroup> groups;
    /**
     * Ordered none, colours, black and white, gray. All three groups share this list, but the
     * slider groups show one child each and hide its text.
     */
    private ArrayList<String> colorOptions;
    private EditImageExpandableAdapter adapter;
    private EditImageListener editImageListener;
    /**
     * Stored slider progress for groups 1 and 2, written on each change and restored when a row is
     * rebuilt.
     */
    private int brightnessValue = 10;
    private int contrastValue = 10;
    /**
     * False until any slider moves; before that, rebuilt slider rows keep the layout's default
     * progress instead of the stored values.
     */
    private boolean adjusted;

    public EditImageListView(Context context) {
        super(context);
        initData();
        initAdapter();
    }

    public EditImageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
        initAdapter();
    }

    /**
     * The built-in group indicator is turned off because getGroupView sets its own icon, and every
     * group starts collapsed.
     */
    private void initAdapter() {
        setGroupIndicator(null);
        adapter = new EditImageExpandableAdapter();
        setAdapter(adapter);

        for (int i = 0; i < adapter.getGroupCount(); i++) {
            collapseGroup(i);
        }
    }

    /**
     * The option strings are read once here; getChildView later compares row titles against fresh
     * reads of the same resources.
     */
    private void initData() {
        adjusted = false;
        groups = new ArrayList<>();
        colorOptions = new ArrayList<>();
        colorOptions.add(ResourceUtils.getString(getContext(), R.string.photo2pdf_editimage_color_none));
        colorOptions.add(ResourceUtils.getString(getContext(), R.string.photo2pdf_editimage_color_colours));
        colorOptions.add(ResourceUtils.getString(getContext(), R.string.photo2pdf_editimage_color_blackandwhite));
        colorOptions.add(ResourceUtils.getString(getContext(), R.string.photo2pdf_editimage_color_Gray));
        groups.add(new EditImageGroup(ResourceUtils.getString(getContext(), R.string.photo2pdf_editimage_color), colorOptions));
        groups.add(new EditImageGroup(ResourceUtils.getString(getContext(), R.string.photo2pdf_editimage_brightness), colorOptions));
        groups.add(new EditImageGroup(ResourceUtils.getString(getContext(), R.string.photo2pdf_editimage_contrast), colorOptions));
    }

    public void setEditImageListener(EditImageListener editImageListener) {
        this.editImageListener = editImageListener;
    }

    class EditImageExpandableAdapter extends BaseExpandableListAdapter {

        private class GroupViewHolder {
            TextView titleView;
            ImageView iconView;
        }

        private class ChildViewHolder {
            TextView textView;
            SeekBar seekBar;
        }

        /**
         * Child position of the selected colour row, 0 (none) until a row is tapped.
         */
        int selectedChild = 0;

        void setSelectedChild(int childPosition) {
            this.selectedChild = childPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {

            EditImageGroup group = groups.get(groupPosition);
            return group.options.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Inflates a new row on every call instead of reusing convertView, so each bind sets
         * visibility, listeners and values from scratch.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            final EditImageGroup group = (EditImageGroup) getGroup(groupPosition);

            convertView = View.inflate(getContext(), R.layout.fx_photo2pdf_editimage_listview_childitem, null);
            ChildViewHolder holder = new ChildViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.photo2pdf_editimage_listview_childitem_tv);

            holder.seekBar = (SeekBar) convertView.findViewById(R.id.photo2pdf_editimage_listview_childitem_sb);
            if (groupPosition == 0) {
                holder.seekBar.setVisibility(INVISIBLE);
                holder.textView.setVisibility(VISIBLE);
                holder.textView.setText(group.options.get(childPosition));
                holder.textView.setTextSize(15);

                final String title = group.options.get(childPosition);
                // Picks the option by comparing the title with each option string; a title that
                // matches none keeps UNDEFINED. Example: child 2 is the black-and-white string,
                // which gives BITONAL.
                ColorspaceOption colorspaceOption = new ColorspaceOption(ImageProcessor.Colorspace.UNDEFINED, "undefined");
                if (title.equals(ResourceUtils.getString(getContext(), R.string.photo2pdf_editimage_color_none))) {
                    colorspaceOption = new ColorspaceOption(ImageProcessor.Colorspace.UNDEFINED, "undefined");
                } else if (title.equals(ResourceUtils.getString(getContext(), R.string.photo2pdf_editimage_color_colours))) {
                    colorspaceOption = new ColorspaceOption(ImageProcessor.Colorspace.RGBA_WB, "white_balance");
                } else if (title.equals(ResourceUtils.getString(getContext(), R.string.photo2pdf_editimage_color_blackandwhite))) {
                    colorspaceOption = new ColorspaceOption(ImageProcessor.Colorspace.BITONAL, "black_white");
                } else if (title.equals(ResourceUtils.getString(getContext(), R.string.photo2pdf_editimage_color_Gray))) {
                    colorspaceOption = new ColorspaceOption(ImageProcessor.Colorspace.GRAYSCALE, "grayscale");
                }

                holder.textView.setClickable(false);
                final ColorspaceOption colorspaceOption1 = colorspaceOption;
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // Notifies the listener first, then moves the selection and refreshes the
                        // list so every colour row redraws its marker.
                        editImageListener.onColorspaceChanged(title, colorspaceOption1);
                        setSelectedChild(childPosition);
                        notifyDataSetChanged();
                    }
                });

                // Only the row at selectedChild shows the selection marker; every other colour row
                // hides it.
                if (childPosition == selectedChild) {
                    convertView.findViewById(R.id.photo2pdf_editimage_listview_childitem_select).setVisibility(VISIBLE);
                } else {
                    convertView.findViewById(R.id.photo2pdf_editimage_listview_childitem_select).setVisibility(INVISIBLE);
                }
            } else {
                holder.textView.setVisibility(INVISIBLE);
                holder.seekBar.setVisibility(VISIBLE);

                // Progress is set before the change listener is attached, so restoring a value
                // does not report a change.
                if (adjusted) {
                    if (groupPosition == 1) {
                        holder.seekBar.setProgress(brightnessValue);
                    } else if (groupPosition == 2) {
                        holder.seekBar.setProgress(contrastValue);
                    }
                }

                holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar arg0) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar arg0) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        // Any movement, whether from the user or from code, marks the sliders
                        // adjusted and stores the value for its group.
                        adjusted = true;
                        if (groupPosition == 1) {
                            brightnessValue = progress;
                        } else if (groupPosition == 2) {
                            contrastValue = progress;
                        }

                        // Only groups 1 and 2 reach this branch, so any group other than 1 is
                        // labelled contrast.
                        editImageListener.onSliderChanged(seekBar, progress, fromUser,
                                groupPosition == 1 ? "brightness" : "contrast");
                    }
                });
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            // Group 0 has four children, matching colorOptions; each slider group exposes one
            // child.
            if (groupPosition == 0) {
                return 4;
            } else {
                return 1;
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {

            EditImageGroup group = groups.get(groupPosition);
            return group.id;
        }

        /**
         * Builds a new header row on every call, and the icon resource depends on whether the
         * group is expanded.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder = new GroupViewHolder();
            convertView = View.inflate(getContext(), R.layout.fx_photo2pdf_editimage_listview_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.photo2pdf_editimage_listview_item_tv);
            holder.iconView = (ImageView) convertView.findViewById(R.id.photo2pdf_editimage_listview_item_iv);
            EditImageGroup bean = (EditImageGroup) getGroup(groupPosition);

            holder.titleView.setText(bean.title);
            if (isExpanded) {
                holder.iconView.setImageResource(R.mipmap.fx_photo2pdf_editimage_listview_downarror);
            } else {
                holder.iconView.setImageResource(R.mipmap.fx_photo2pdf_editimage_listview_uparror);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Does nothing; row choices arrive through the click and seek bar listeners set in
     * getChildView.
     */
    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
}
