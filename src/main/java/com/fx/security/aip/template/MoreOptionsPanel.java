/*
 * Builds the expandable option list used when creating a permission template: a permissions title
 * row, an expiry group whose date and time children hold the default expiry, and print and copy
 * rows with switches, all drawn by an inner adapter from the shared groups list. The constructor
 * inflates the root layout, builds the option data and then binds the list view, and that order
 * matters because binding immediately reads groups. Tapping a switch flips its group's checked
 * flag and expands or collapses its children, while tapping the date or time child opens a picker
 * whose OK button writes the chosen text back and redraws the list. Callers embed getView() and
 * read the choices back through getGroups().
 */
package com.fx.security.aip.template;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.theme.ThemeUtil2;
import com.fx.security.rms.RmsUtils;
import com.fx.security.rms.template.DateFormatter;
import com.fx.security.rms.template.DateTimeDialog;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.util.res.FmResource;
import app.display.ScreenUtils;
import app.util.AppCommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MoreOptionsPanel {

    /**
     * Inflated once in the constructor and handed out by getView; it holds the expandable list.
     */
    private View rootView;
    /**
     * Groups in display order: positions passed by ExpandableListView index straight into this
     * list, so the adapter, both click listeners and toggleGroup all read it.
     */
    private ArrayList<OptionGroup> groups;
    private OptionsAdapter adapter;
    private ExpandableListView listView;

    private OptionGroup permissionsGroup, expiresGroup, printGroup, copyGroup,
            requestGroup;

    /**
     * Children of the expiry group, filled by initDateItems with the date item first and the time
     * item second; getGroupView reads them at indexes 0 and 1.
     */
    private ArrayList<OptionChild> expiryItems;
    /**
     * Kept as fields so each picker dialog can seed itself from the current text and write the
     * chosen value back.
     */
    private OptionChild dateItem, timeItem;

    /**
     * Taken once when the panel is constructed; it inflates every view and is the context of every
     * dialog shown here.
     */
    private Activity activity = AppManager.getInstance().getActivity();

    public MoreOptionsPanel() {
        // The layout is registered with FmResource before it is inflated, the same
        // register-then-use order the adapter follows for every layout and view id.
        FmResource.register(FmResource.R2.layout, "",
                R.layout._30700_rms_create_template_moreoptions_listview_layout);
        rootView = View.inflate(
                activity,
                R.layout._30700_rms_create_template_moreoptions_listview_layout,
                null);
        // Data is built before the list view, because initListView attaches the adapter and at
        // once expands a group by an index worked out from groups.size().
        initLists();
        initListView();
    }

    private void showTimeDialog() {

        // The picker is seeded by parsing the time item's current text; the item only changes in
        // the OK listener below, so closing the dialog any other way keeps the old time.
        final DateTimeDialog dialog = new DateTimeDialog(activity);
        dialog.initialize(2L,
                DateFormatter.parseTime(timeItem.getValue()));
        dialog.setTitle(FmResource
                .getString("rms_create_template_more_options_set_time",
                        R.string.rms_create_template_more_options_set_time));
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that comes too soon after the previous one is dropped, so one choice is
                // not applied twice; the same guard opens every click handler in this class.
                if (AppCommonUtil.isFastDoubleClick()) {
                    return;
                }

                // The picked time is written back into the child, then notifyDataSetChanged
                // redraws the rows, and getGroupView rebuilds the expiry subtitle from this new
                // value.
                timeItem.setValue(dialog.getSelectedTime());
                dialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        dialog.applyTheme();
    }

    /**
     * Order here is display order: index 0 is the permissions title, 1 the expiry group, 2 print
     * and 3 copy; initListView expands the last of these.
     */
    private void addGroups() {
        groups.add(permissionsGroup);
        groups.add(expiresGroup);
        groups.add(printGroup);
        groups.add(copyGroup);
    }

    private void setupListeners() {

        // Returning true for every group tap tells ExpandableListView the tap was handled, so a
        // header tap never expands or collapses a group; expansion is driven only by a switch
        // through toggleGroup.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {

                OptionGroup group = groups.get(groupPosition);
                // For the request group, the address dialog is shown, its input takes focus and
                // the keyboard is raised after a short delay so typing can start at once.
                if (group.getId().equals("MORE_OPTIONS_GROUP_REQUST_ID")) {
                    MailToDialog dialog = new MailToDialog(activity,
                            requestGroup.getSubtitle());
                    dialog.show();
                    dialog.getInputView().requestFocus();

                    showKeyboardDelayed(dialog.getInputView());
                }

                return true;
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {

                // Both positions come from the list, so they index groups and that group's
                // children directly; only date and time children react, and any other child tap is
                // consumed without action.
                OptionGroup group = groups.get(groupPosition);
                OptionChild child = group.getChildren().get(childPosition);

                if (child.isDateChild()) {
                    showDateDialog();
                } else if (child.isTimeChild()) {
                    showTimeDialog();
                }

                return true;
            }
        });
    }

    /**
     * Marks the child disabled and redraws; it is reached from a row's delete area and is the
     * counterpart of showChildItem in the adapter.
     */
    private void updateChildState(OptionChild child) {
        child.setEnabled(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * A group whose children list is null is left alone. Otherwise the group's position is found
     * by a linear search using equals, since ExpandableListView expands by position, and the group
     * is expanded when checked and collapsed when not. Example: checking the expiry group, at
     * index 1, calls expandGroup(1) and shows its date and time rows.
     */
    private void toggleGroup(OptionGroup group) {

        ArrayList<OptionChild> children = group.getChildren();
        if (children != null) {
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).equals(group)) {
                    if (group.isChecked())
                        listView.expandGroup(i);
                    else
                        listView.collapseGroup(i);
                    break;
                }
            }
        }
    }

    private void initDateItems() {

        // Both items start with an empty value and are filled below once the default expiry is
        // known.
        dateItem = new OptionChild(FmResource.getString(
                "rms_create_template_more_options_permissions_date",
                R.string.rms_create_template_more_options_permissions_date),
                "", "MORE_OPTIONS_CHILD_DATE_ID");

        timeItem = new OptionChild(FmResource.getString(
                "rms_create_template_more_options_permissions_time",
                R.string.rms_create_template_more_options_permissions_time),
                "", "MORE_OPTIONS_CHILD_TIME_ID");

        // The default expiry is one day after the current moment; the date part is stored in long
        // format and the time part separately, so the expiry subtitle reads as date then time.
        Date date = DateFormatter.now();
        date = DateFormatter.addDays(date, 1);

        dateItem.setValue(DateFormatter.formatDateLong(date));
        timeItem.setValue(DateFormatter.formatTime(date));

        // The date must be added before the time, because getGroupView reads child 0 as the date
        // and child 1 as the time.
        expiryItems.add(dateItem);
        expiryItems.add(timeItem);
    }

    private void initListView() {

        listView = (ExpandableListView) rootView
                .findViewById(R.id.rms_create_template_more_options_listview);
        // Removes the built-in expand and collapse arrow from group rows.
        listView.setGroupIndicator(null);
        adapter = new OptionsAdapter();

        listView.setAdapter(adapter);
        // Expands the last group: with the four groups from addGroups this is index 3, that is 4 -
        // 1. It relies on groups being non-empty, since an empty list would give -1.
        listView.expandGroup(adapter.getGroupCount() - 1);

        // Listeners are attached after the adapter, so the positions they receive line up with
        // groups.
        setupListeners();
    }

    private void initGroups() {
        // A title group is drawn as a plain section header with no switch; see the title branch in
        // getGroupView.
        permissionsGroup = OptionGroup.createTitle(FmResource.getString("",
                R.string.rms_create_template_more_options_permissions));

        // The expiry group is given expiryItems, which is still empty at this point and is filled
        // afterwards by initDateItems.
        expiresGroup = OptionGroup
                .createItem(
                        FmResource
                                .getString("",
                                        R.string.rms_create_template_more_options_permissions_expires),
                        "", expiryItems, "MORE_OPTIONS_GROUP_EXPIRES_ID");

        printGroup = OptionGroup
                .createItem(
                        FmResource
                                .getString("",
                                        R.string.rms_create_template_more_options_permissions_print_name),
                        FmResource
                                .getString("rms_create_template_more_options_permissions_print_description",
                                        R.string.rms_create_template_more_options_permissions_print_description),
                        null, "MORE_OPTIONS_GROUP_PRINT_ID");

        copyGroup = OptionGroup
                .createItem(
                        FmResource
                                .getString("",
                                        R.string.rms_create_template_more_options_permissions_copy_name),
                        FmResource
                                .getString("rms_create_template_more_options_permissions_copy_description",
                                        R.string.rms_create_template_more_options_permissions_copy_description),
                        null, "MORE_OPTIONS_GROUP_COPY_ID");

        OptionGroup.createItem(
                FmResource
                        .getString("",
                                R.string.rms_create_template_more_options_permissions_comment_name),
                FmResource
                        .getString("rms_create_template_more_options_permissions_comment_description",
                                R.string.rms_create_template_more_options_permissions_comment_description),
                null, "MORE_OPTIONS_GROUP_COMMENT_ID");

        OptionGroup.createTitle(FmResource.getString("",
                R.string.rms_create_template_more_options_settings));
        requestGroup = OptionGroup
                .createItem(
                        FmResource
                                .getString("",
                                        R.string.rms_create_template_more_options_settings_requst_additional),
                        "", null, "MORE_OPTIONS_GROUP_REQUST_ID");
        OptionGroup
                .createItem(
                        FmResource
                                .getString("",
                                        R.string.rms_create_template_more_options_settings_authenticated),
                        "", null, "MORE_OPTIONS_GROUP_AUTHENTICATED_ID");
        // The request subtitle always carries the mailto: prefix, the same form MailToDialog
        // stores when its OK button is pressed.
        requestGroup.setSubtitle("mailto:" + RmsUtils.getCurrentPath());
    }

    private void initData() {
        initGroups();
        addGroups();
    }

    private void initLists() {
        // Both lists must exist before initData, which hands expiryItems to the expiry group and
        // appends to groups.
        groups = new ArrayList<OptionGroup>();
        expiryItems = new ArrayList<OptionChild>();

        initData();
        initDateItems();
    }

    /**
     * setChecked only changes the switch's shown state and does not fire the OnClickListener set
     * in getGroupView, so rebinding a row never toggles its group.
     */
    private void setSwitchState(Switch button, boolean state) {
        button.setChecked(state);
    }

    public View getView() {
        return rootView;
    }

    private void showDateDialog() {
        // Works like showTimeDialog: the picker is seeded by parsing the date item's localized
        // text, and only the OK listener writes the chosen date back.
        final DateTimeDialog dialog = new DateTimeDialog(activity);
        dialog.initialize(1L,
                DateFormatter.parseLocalizedDate(dateItem.getValue()));
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppCommonUtil.isFastDoubleClick()) {
                    return;
                }
                // Storing the new date and redrawing lets getGroupView join it with the time into
                // the expiry subtitle.
                dateItem.setValue(dialog.getSelectedDate());
                dialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        dialog.applyTheme();
    }

    /**
     * Reads groups and their children on every call, so any change to a group or child appears
     * after notifyDataSetChanged. Ids are plain positions, and hasStableIds returns false to
     * match.
     */
    class OptionsAdapter extends BaseExpandableListAdapter {

        @Override
        public OptionChild getChild(int groupPosition, int childPosition) {
            // A group with a null children list reports no child here, in step with
            // getChildrenCount returning 0.
            if (groups.get(groupPosition).getChildren() != null)
                return groups.get(groupPosition).getChildren()
                        .get(childPosition);
            else
                return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            // Views are inflated and looked up only when no recycled view is passed in; a recycled
            // view brings its holder back through its tag.
            ChildViewHolder holder = null;
            if (null == convertView) {
                holder = new ChildViewHolder();
                FmResource
                        .register(FmResource.R2.layout,
                                "_30700_rms_create_template_moreoptions_list_child_item",
                                R.layout._30700_rms_create_template_moreoptions_list_child_item);
                convertView = View
                        .inflate(
                                activity,
                                R.layout._30700_rms_create_template_moreoptions_list_child_item,
                                null);
                FmResource.register(FmResource.R2.id,
                        "rms_create_template_more_options_child_name",
                        R.id.rms_create_template_more_options_child_name);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.rms_create_template_more_options_child_name);
                FmResource
                        .register(FmResource.R2.id,
                                "rms_create_template_more_options_child_description",
                                R.id.rms_create_template_more_options_child_description);
                holder.descriptionText = (TextView) convertView
                        .findViewById(R.id.rms_create_template_more_options_child_description);
                FmResource
                        .register(FmResource.R2.id,
                                "rms_create_template_more_options_child_textlayout",
                                R.id.rms_create_template_more_options_child_textlayout);
                holder.textLayout = convertView
                        .findViewById(R.id.rms_create_template_more_options_child_textlayout);

                FmResource
                        .register(FmResource.R2.id,
                                "rms_create_template_more_options_child_watermark_more",
                                R.id.rms_create_template_more_options_child_watermark_more);
                holder.moreButton = (ImageView) convertView
                        .findViewById(R.id.rms_create_template_more_options_child_watermark_more);
                FmResource
                        .register(FmResource.R2.id,
                                "rms_create_template_watermark_menu_layout",
                                R.id.rms_create_template_watermark_menu_layout);
                holder.menuLayout = (LinearLayout) convertView
                        .findViewById(R.id.rms_create_template_watermark_menu_layout);
                FmResource
                        .register(FmResource.R2.id,
                                "rms_create_template_watermark_item_edit_layout",
                                R.id.rms_create_template_watermark_item_edit_layout);
                holder.editLayout = (LinearLayout) convertView
                        .findViewById(R.id.rms_create_template_watermark_item_edit_layout);
                FmResource
                        .register(FmResource.R2.id,
                                "rms_create_template_watermark_item_delete_layout",
                                R.id.rms_create_template_watermark_item_delete_layout);
                holder.deleteLayout = (LinearLayout) convertView
                        .findViewById(R.id.rms_create_template_watermark_item_delete_layout);
                FmResource
                        .register(FmResource.R2.id,
                                "rms_create_template_more_options_child_watermark_name",
                                R.id.rms_create_template_more_options_child_watermark_name);

                holder.watermarkNameText = (TextView) convertView
                        .findViewById(R.id.rms_create_template_more_options_child_watermark_name);

                FmResource
                        .register(FmResource.R2.id,
                                "rms_create_template_more_options_child_cutting_line",
                                R.id.rms_create_template_more_options_child_cutting_line);
                convertView
                        .findViewById(R.id.rms_create_template_more_options_child_cutting_line);

                // The holder is stored in the tag so later calls for a recycled row skip inflation
                // and every findViewById lookup.
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            final OptionChild child = getChild(groupPosition, childPosition);

            // With no child at this position, the row is returned without any binding.
            if (null == child) {
                return convertView;
            }

            // The name shows the child's label and the description its value, for example the
            // formatted date or time.
            holder.nameText.setText(child.getLabel());
            holder.descriptionText.setText(child.getValue());
            int selectorId;
            FmResource.register(FmResource.R2.drawable, "_30500_rd_menu_item_selector",
                    (selectorId = R.drawable._30500_list_item_selector));
            convertView.setBackgroundResource(selectorId);

            // Each row is reset to the plain text layout, with menu, more button and watermark
            // name hidden, because a recycled view may have shown another child before.
            holder.menuLayout.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.GONE);
            holder.watermarkNameText.setVisibility(View.GONE);
            holder.textLayout.setVisibility(View.VISIBLE);
            holder.menuLayout.setVisibility(View.GONE);
            // Listeners are set again on every call so they capture this row's child rather than
            // the child a recycled view last showed.
            holder.moreButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AppCommonUtil.isFastDoubleClick()) {
                        return;
                    }
                    // Enables this child and redraws through showChildItem.
                    showChildItem(child);
                }
            });
            holder.editLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AppCommonUtil.isFastDoubleClick()) {
                        return;
                    }
                }
            });

            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (AppCommonUtil.isFastDoubleClick()) {
                        return;
                    }
                    // Disables this child and redraws through updateChildState.
                    updateChildState(child);
                }
            });
            return convertView;
        }

        /**
         * Counterpart of updateChildState: the child is enabled and the list redrawn so its row
         * reflects the change.
         */
        private void showChildItem(OptionChild child) {
            child.setEnabled(true);
            notifyDataSetChanged();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null children list counts as zero children, so such a group can be expanded
            // without drawing any rows.
            if (groups.get(groupPosition).getChildren() != null)
                return groups.get(groupPosition).getChildren().size();
            else
                return 0;
        }

        @Override
        public OptionGroup getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            GroupViewHolder holder = null;

            // Same recycling scheme as getChildView: inflate and look up once, then reuse the
            // holder from the tag.
            if (null == convertView) {
                holder = new GroupViewHolder();

                FmResource
                        .register(FmResource.R2.layout,
                                "",
                                R.layout._30700_rms_create_template_moreoptions_list_group_item);
                convertView = View
                        .inflate(
                                activity,
                                R.layout._30700_rms_create_template_moreoptions_list_group_item,
                                null);
                holder.rootView = convertView;
                FmResource.register(FmResource.R2.id, "",
                        R.id.rms_create_template_more_options_group_name);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.rms_create_template_more_options_group_name);
                FmResource.register(FmResource.R2.id, "",
                        R.id.rms_create_template_more_options_group_description);
                holder.descriptionText = (TextView) convertView
                        .findViewById(R.id.rms_create_template_more_options_group_description);
                FmResource.register(FmResource.R2.id, "",
                        R.id.rms_create_template_more_options_group_textlayout);
                holder.textLayout = convertView
                        .findViewById(R.id.rms_create_template_more_options_group_textlayout);
                FmResource.register(FmResource.R2.id, "",
                        R.id.rms_create_template_more_options_group_switch);
                holder.toggleSwitch = (Switch) convertView
                        .findViewById(R.id.rms_create_template_more_options_group_switch);
                FmResource.register(FmResource.R2.id, "",
                        R.id.rms_create_template_more_options_group_title);
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.rms_create_template_more_options_group_title);
                FmResource.register(FmResource.R2.id, "",
                        R.id.rms_create_template_more_options_group_underline);
                holder.underline = convertView
                        .findViewById(R.id.rms_create_template_more_options_group_underline);

                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            // The group is read fresh from groups on each bind, so its current title, subtitle and
            // checked state are always the ones drawn.
            final OptionGroup optionGroup = getGroup(groupPosition);
            holder.nameText.setText(optionGroup.getTitle());
            holder.descriptionText.setText(optionGroup.getSubtitle());

            // The switch shows the group's stored checked flag; the flag itself changes only in
            // the click listener below.
            setSwitchState(holder.toggleSwitch, optionGroup.isChecked());

            // Title groups show only the header text on a 24 dp row with the theme's grey
            // background and return early, so none of the switch handling below ever applies to
            // them.
            if (optionGroup.isTitle()) {
                holder.rootView
                        .setMinimumHeight(ScreenUtils.dpToPx(24.0F));
                holder.titleText
                        .setBackgroundColor(ThemeUtil2
                                .resolveThemeColor(R.attr.theme_color_background_b2_grey));
                holder.titleText
                        .setTextColor(ThemeUtil2
                                .resolveThemeColor(R.attr.theme_color_text_t3));

                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setText(optionGroup.getTitle());
                holder.textLayout.setVisibility(View.GONE);
                holder.toggleSwitch.setVisibility(View.GONE);
                holder.underline.setVisibility(View.GONE);

                convertView.setBackgroundColor(FmResource.getColor("",
                        R.color.ui_color_theme_background));
                return convertView;
            } else {
                // Item rows are 50 dp high; the header text is hidden and the name and description
                // layout shown again, because a recycled view may last have drawn a title row.
                holder.rootView
                        .setMinimumHeight(ScreenUtils.dpToPx(50.0F));

                holder.titleText.setVisibility(View.GONE);
                holder.textLayout.setVisibility(View.VISIBLE);
                holder.underline.setVisibility(View.GONE);

                // The expiry subtitle is built from its children as date, a space, then time,
                // replacing the subtitle set above; it needs at least two children, or get(1)
                // throws.
                if ("MORE_OPTIONS_GROUP_EXPIRES_ID".equals(optionGroup
                        .getId())) {
                    holder.descriptionText.setText(optionGroup.getChildren()
                            .get(0).getValue()
                            + " "
                            + optionGroup.getChildren().get(1).getValue());
                    holder.toggleSwitch.setVisibility(View.VISIBLE);
                }
                // The request row has no switch and gets a pressable selector background; every
                // other item row shows its switch on the plain theme background.
                if ("MORE_OPTIONS_GROUP_REQUST_ID".equals(optionGroup
                        .getId())) {
                    holder.toggleSwitch.setVisibility(View.GONE);
                    int res;
                    FmResource.register(FmResource.R2.drawable, "",
                            (res = R.drawable._30500_list_item_selector));
                    convertView.setBackgroundResource(res);

                } else {
                    holder.toggleSwitch.setVisibility(View.VISIBLE);
                    convertView.setBackgroundColor(FmResource.getColor("",
                            R.color.ui_color_theme_background));
                }

                // Flips the group's checked flag, then expands or collapses its children through
                // toggleGroup and redraws so the switch and rows show the new state.
                holder.toggleSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppCommonUtil.isFastDoubleClick()) {
                            return;
                        }
                        optionGroup.setChecked(!optionGroup.isChecked());
                        toggleGroup(optionGroup);
                        notifyDataSetChanged();
                    }
                });

                if ("MORE_OPTIONS_GROUP_PRINT_ID".equals(optionGroup
                        .getId())) {
                    // measure(0, 0) passes an unspecified measure spec, so each text view is
                    // measured with no size limit, and setHeight then pins its height to that
                    // measured value.
                    holder.nameText.measure(0, 0);
                    holder.nameText.setHeight(holder.nameText
                            .getMeasuredHeight());
                    holder.descriptionText.measure(0, 0);
                    holder.descriptionText.setHeight(holder.descriptionText
                            .getMeasuredHeight());
                }

                return convertView;
            }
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
     * Views of one child row, looked up once when the row is inflated and kept in the row's tag
     * for reuse.
     */
    static class ChildViewHolder {
        LinearLayout menuLayout;
        LinearLayout editLayout;
        LinearLayout deleteLayout;
        TextView nameText;
        TextView descriptionText;
        View textLayout;
        ImageView moreButton;

        TextView watermarkNameText;
    }

    /**
     * Views of one group row; rootView is kept so the minimum height can be set for title and item
     * rows alike.
     */
    static class GroupViewHolder {
        View rootView;
        TextView nameText;
        TextView descriptionText;
        View textLayout;
        Switch toggleSwitch;
        TextView titleText;
        View underline;
    }

    /**
     * Asks for an address in an email-type input field; the OK button starts disabled.
     */
    class MailToDialog extends ConfirmDialog {

        public MailToDialog(Context context, String label) {
            super(context);

            titleView
                    .setText(FmResource
                            .getString("rms_template_create_mail_to_dialog_title",
                                    R.string.rms_template_create_mail_to_dialog_title));
            getMessageView().setText(
                    FmResource
                            .getString("rms_template_create_mail_to_dialog_prompt",
                                    R.string.rms_template_create_mail_to_dialog_prompt));
            getInputView().setVisibility(View.VISIBLE);
            getInputView().setInputType(
                    InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            getOkButton().setEnabled(false);
            getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppCommonUtil.isFastDoubleClick()) {
                        return;
                    }

                    // The input is stored as the request subtitle, adding the mailto: prefix only
                    // when it is missing: input x becomes mailto:x, while mailto:x is kept as
                    // typed, so the prefix is never doubled.
                    if (getInputView().getText().toString()
                            .startsWith("mailto:")) {
                        requestGroup.setSubtitle(getInputView().getText()
                                .toString());
                    } else {
                        requestGroup.setSubtitle("mailto:"
                                + getInputView().getText().toString());
                    }
                    // Redraws before dismissing so the request row shows the new subtitle.
                    adapter.notifyDataSetChanged();
                    dismiss();
                }
            });
        }
    }

    /**
     * Returns the live list, not a copy: callers read each group's checked state and children from
     * it, and changes they make appear on the next redraw.
     */
    public ArrayList<OptionGroup> getGroups() {
        return groups;
    }

    /**
     * Raises the soft keyboard for the given field 100 ms later, letting the just-shown dialog and
     * its focus request settle first. The task runs on the Timer's own background thread, not the
     * main thread.
     */
    private void showKeyboardDelayed(final EditText input) {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager manager = (InputMethodManager) input
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(input, 0);
            }
        }, 100);
    }

}
