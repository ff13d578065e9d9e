/*
 * Builds and drives an options panel of expandable list rows, with switch rows, two section-title
 * rows, a mail-to row, an expiry date/time pair and a list of saved watermarks. The constructor
 * inflates the layout, initState builds the group and child lists, and initListView attaches
 * OptionsAdapter, which draws every row from the groups list. Click listeners either open dialogs
 * (date, time, mail-to, add watermark) or change item state, and each change ends in
 * notifyDataSetChanged so the adapter redraws. The fields selectedWatermark, watermarkItems and
 * watermarkChildren are shared by the adapter, the listeners, setWatermark and removeWatermark.
 * Callers can load state from a PolicyDescriptor through setPolicy, read the chosen watermark with
 * getWatermark, and receive watermark edits and new names through the WatermarkCallback.
 */
package com.fx.security.rms.template;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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
import com.fx.security.rms.watermark.WatermarkSettings;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;
import com.microsoft.rightsmanagement.PolicyDescriptor;
import app.display.ScreenUtils;
import app.util.AppCommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * OptionsPanel implementation whose state lives for the life of the instance; setPolicy reuses the
 * same group objects and adapter rather than rebuilding them.
 */
public class MoreOptionsView implements OptionsPanel {

    /**
     * Taken from AppManager once at construction; used to inflate every row layout and as the
     * context of each dialog.
     */
    private Activity activity;

    private View contentView;

    /**
     * The single adapter instance; every listener calls notifyDataSetChanged on it after changing
     * group or item state.
     */
    private OptionsAdapter adapter;

    /**
     * Each group is added to groups exactly once by addAllGroups, so its list position is fixed by
     * that method's order.
     */
    private MoreOptionGroup permissionsGroup;
    private MoreOptionGroup expiresGroup;
    private MoreOptionGroup printGroup;
    private MoreOptionGroup copyGroup;
    private MoreOptionGroup commentGroup;
    private MoreOptionGroup settingsGroup;
    private MoreOptionGroup requestGroup;
    private MoreOptionGroup authenticatedGroup;
    private MoreOptionGroup watermarkGroup;

    /**
     * These subtitles hold the expiry date and time as display text; the pickers parse them back,
     * and the expires row joins them into its description.
     */
    private MoreOptionItem dateChild;
    private MoreOptionItem timeChild;
    /**
     * Kept as the last entry of watermarkChildren, which lets setWatermark insert new watermarks
     * just before it.
     */
    private MoreOptionItem addWatermarkChild;
    /**
     * The watermark reported by getWatermark, shown in the watermark row's description and
     * highlighted in the child list. This is separate from MoreOptionItem.isSelected, which only
     * marks the child whose edit/delete menu is open.
     */
    private MoreOptionItem selectedWatermark;

    /**
     * watermarkItems holds saved watermarks only; watermarkChildren holds the same items plus the
     * trailing add entry and is what the watermark group displays.
     */
    private ArrayList<MoreOptionItem> watermarkItems;
    /**
     * Row order used by every adapter lookup, so a group position equals its index here.
     */
    private ArrayList<MoreOptionGroup> groups;
    private ArrayList<MoreOptionItem> expiresChildren;
    private ArrayList<MoreOptionItem> watermarkChildren;

    /**
     * Set through setCallback; receives a watermark to edit and the name typed in the add dialog.
     * While it is null, both actions only log an error.
     */
    private WatermarkCallback listener;

    private ExpandableListView groupList;

    /**
     * The order matters: initState must fill groups before initListView, because the adapter's
     * getGroupCount and the initial expandGroup read that list.
     */
    public MoreOptionsView() {
        activity = AppManager.getInstance().getActivity();
        FmResource.register(FmResource.R2.layout, "", R.layout._30700_rms_create_template_moreoptions_listview_layout);
        contentView = View.inflate(activity, R.layout._30700_rms_create_template_moreoptions_listview_layout, null);
        initState();
        initListView();
    }

    /**
     * Child views of one group row, looked up once on inflation and stored as the row's tag so
     * recycled rows skip findViewById.
     */
    static class GroupViewHolder {
        View rootView;
        TextView nameView;
        TextView descriptionView;
        View textLayout;
        Switch switchView;
        TextView titleView;
        View underlineView;
    }

    /**
     * Child views of one child row, cached on the row's tag in the same way as GroupViewHolder.
     */
    static class ChildViewHolder {
        TextView titleView;
        TextView descriptionView;
        View textLayout;
        ImageView moreIcon;
        LinearLayout menuLayout;
        LinearLayout editLayout;
        LinearLayout deleteLayout;
        TextView watermarkNameView;
    }

    /**
     * Loads the saved watermarks from TemplateManager and builds the watermark group's children.
     * For example, saved watermarks A and B give watermarkChildren [A, B, add entry]; with none
     * saved it holds only the add entry.
     */
    private void initWatermarks() {
        watermarkItems = MoreOptionItem.fromWatermarks(TemplateManager.getInstance().getWatermarks());
        // Starts with the watermark TemplateManager returns for a null policy, the same one
        // setPolicy(null) restores.
        selectedWatermark = new MoreOptionItem(TemplateManager.getInstance().getWatermark(null).getLabel(), "", TemplateManager.getInstance().getWatermark(null));
        addWatermarkChild = new MoreOptionItem(FmResource.getString("", R.string.rms_create_template_more_options_settings_add_watermark_name), FmResource.getString("", R.string.rms_create_template_more_options_settings_add_watermark_name), MORE_OPTIONS_CHILD_ADD_WATERMARK_ID);
        if (watermarkItems != null && watermarkItems.size() != 0) {
            watermarkChildren.addAll(watermarkItems);
        }
        // Appended after the saved items, so the add entry is always the last child.
        watermarkChildren.add(addWatermarkChild);
    }

    private void initListView() {
        groupList = (ExpandableListView) contentView.findViewById(R.id.rms_create_template_more_options_listview);
        // A null indicator hides the list's built-in expand arrow; a group's expansion follows its
        // switch instead.
        groupList.setGroupIndicator(null);
        adapter = new OptionsAdapter();
        groupList.setAdapter(adapter);
        // The last group is the watermark group (see addAllGroups), whose expanded flag initGroups
        // sets to true, so its children are shown from the start.
        groupList.expandGroup(adapter.getGroupCount() - 1);
        setListeners();
    }

    /**
     * Reads rows straight from groups and each group's items, so the list shows whatever state
     * those objects hold at the moment of the redraw.
     */
    class OptionsAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Groups created with null items (print, copy, comment, request, authenticated and the
            // title rows) report zero children.
            if (groups.get(groupPosition).getItems() != null) {
                return groups.get(groupPosition).getItems().size();
            }
            return 0;
        }

        @Override
        public MoreOptionGroup getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public MoreOptionItem getChild(int groupPosition, int childPosition) {
            if (groups.get(groupPosition).getItems() != null) {
                return groups.get(groupPosition).getItems().get(childPosition);
            }
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Positions double as ids, which is why hasStableIds returns false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            View view;
            // Only a fresh row is inflated; a recycled row reuses the holder it was tagged with.
            if (convertView == null) {
                holder = new GroupViewHolder();
                FmResource.register(FmResource.R2.layout, "", R.layout._30700_rms_create_template_moreoptions_list_group_item);
                view = View.inflate(activity, R.layout._30700_rms_create_template_moreoptions_list_group_item, null);
                holder.rootView = view;
                FmResource.register(FmResource.R2.id, "", R.id.rms_create_template_more_options_group_name);
                holder.nameView = (TextView) view.findViewById(R.id.rms_create_template_more_options_group_name);
                FmResource.register(FmResource.R2.id, "", R.id.rms_create_template_more_options_group_description);
                holder.descriptionView = (TextView) view.findViewById(R.id.rms_create_template_more_options_group_description);
                FmResource.register(FmResource.R2.id, "", R.id.rms_create_template_more_options_group_textlayout);
                holder.textLayout = view.findViewById(R.id.rms_create_template_more_options_group_textlayout);
                FmResource.register(FmResource.R2.id, "", R.id.rms_create_template_more_options_group_switch);
                holder.switchView = (Switch) view.findViewById(R.id.rms_create_template_more_options_group_switch);
                FmResource.register(FmResource.R2.id, "", R.id.rms_create_template_more_options_group_title);
                holder.titleView = (TextView) view.findViewById(R.id.rms_create_template_more_options_group_title);
                FmResource.register(FmResource.R2.id, "", R.id.rms_create_template_more_options_group_underline);
                holder.underlineView = view.findViewById(R.id.rms_create_template_more_options_group_underline);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (GroupViewHolder) view.getTag();
            }
            // A recycled row may have shown another kind of group, so both branches below set the
            // visibility of every view they use.
            final MoreOptionGroup optionGroup = getGroup(groupPosition);
            holder.nameView.setText(optionGroup.getTitle());
            holder.descriptionView.setText(optionGroup.getSubtitle());
            // The switch mirrors the group's expanded flag; for groups with children the same flag
            // also decides whether the children are shown.
            setSwitchChecked(holder.switchView, optionGroup.isExpanded());
            // Section-title rows use a short 24dp header with only the title text; name,
            // description, switch and underline are hidden.
            if (optionGroup.isTitleType()) {
                holder.rootView.setMinimumHeight(ScreenUtils.dpToPx(24.0F));
                holder.titleView.setBackgroundColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b2_grey));
                holder.titleView.setTextColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_text_t3));
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(optionGroup.getTitle());
                holder.textLayout.setVisibility(View.GONE);
                holder.switchView.setVisibility(View.GONE);
                holder.underlineView.setVisibility(View.GONE);
                view.setBackgroundColor(FmResource.getColor("", R.color.ui_color_theme_background));
            } else {
                // Normal rows get a 50dp minimum height, and the description set above can be
                // replaced below for specific ids.
                holder.rootView.setMinimumHeight(ScreenUtils.dpToPx(50.0F));
                holder.titleView.setVisibility(View.GONE);
                holder.textLayout.setVisibility(View.VISIBLE);
                holder.underlineView.setVisibility(View.GONE);
                // The expires description joins the first two children's subtitles with a space.
                // This depends on initTimeItems adding the date before the time, so an expiry of
                // tomorrow reads as the date text, a space, then the time text.
                if (MORE_OPTIONS_GROUP_EXPIRES_ID.equals(optionGroup.getId())) {
                    holder.descriptionView.setText(optionGroup.getItems().get(0).getSubtitle() + " " + optionGroup.getItems().get(1).getSubtitle());
                    holder.switchView.setVisibility(View.VISIBLE);
                }
                // The request row shows no switch and uses a pressable background, since clicking
                // it opens MailToDialog; all other normal rows show a switch on a plain
                // background.
                if (MORE_OPTIONS_GROUP_REQUST_ID.equals(optionGroup.getId())) {
                    holder.switchView.setVisibility(View.GONE);
                    FmResource.register(FmResource.R2.drawable, "", R.drawable._30500_list_item_selector);
                    view.setBackgroundResource(R.drawable._30500_list_item_selector);
                } else {
                    holder.switchView.setVisibility(View.VISIBLE);
                    view.setBackgroundColor(FmResource.getColor("", R.color.ui_color_theme_background));
                }
                if (MORE_OPTIONS_GROUP_PRINT_ID.equals(optionGroup.getId())) {
                    // measure(0, 0) measures with unspecified size limits; the measured heights
                    // are then fixed on the name and description views of the print row.
                    holder.nameView.measure(0, 0);
                    holder.nameView.setHeight(holder.nameView.getMeasuredHeight());
                    holder.descriptionView.measure(0, 0);
                    holder.descriptionView.setHeight(holder.descriptionView.getMeasuredHeight());
                }
                if (MORE_OPTIONS_GROUP_WATERMARK_ID.equals(optionGroup.getId())) {
                    // After removeWatermark clears the selection the watermark row shows an empty
                    // description.
                    if (selectedWatermark != null) {
                        holder.descriptionView.setText(selectedWatermark.getTitle());
                    } else {
                        holder.descriptionView.setText("");
                    }
                }

                // Reattached on every bind so a recycled switch acts on the group now bound to it.
                // Toggling flips the flag, lets syncGroupExpansion show or hide any children, and
                // redraws so the switch and description follow.
                holder.switchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AppCommonUtil.isFastDoubleClick()) {
                            return;
                        }
                        optionGroup.setExpanded(!optionGroup.isExpanded());
                        syncGroupExpansion(optionGroup);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            View view;
            // Each id is registered with FmResource just before it is looked up, the same pattern
            // getGroupView uses.
            if (convertView == null) {
                holder = new ChildViewHolder();
                FmResource.register(FmResource.R2.layout, "_30700_rms_create_template_moreoptions_list_child_item", R.layout._30700_rms_create_template_moreoptions_list_child_item);
                view = View.inflate(activity, R.layout._30700_rms_create_template_moreoptions_list_child_item, null);
                FmResource.register(FmResource.R2.id, "rms_create_template_more_options_child_name", R.id.rms_create_template_more_options_child_name);
                holder.titleView = (TextView) view.findViewById(R.id.rms_create_template_more_options_child_name);
                FmResource.register(FmResource.R2.id, "rms_create_template_more_options_child_description", R.id.rms_create_template_more_options_child_description);
                holder.descriptionView = (TextView) view.findViewById(R.id.rms_create_template_more_options_child_description);
                FmResource.register(FmResource.R2.id, "rms_create_template_more_options_child_textlayout", R.id.rms_create_template_more_options_child_textlayout);
                holder.textLayout = view.findViewById(R.id.rms_create_template_more_options_child_textlayout);
                FmResource.register(FmResource.R2.id, "rms_create_template_more_options_child_watermark_more", R.id.rms_create_template_more_options_child_watermark_more);
                holder.moreIcon = (ImageView) view.findViewById(R.id.rms_create_template_more_options_child_watermark_more);
                FmResource.register(FmResource.R2.id, "rms_create_template_watermark_menu_layout", R.id.rms_create_template_watermark_menu_layout);
                holder.menuLayout = (LinearLayout) view.findViewById(R.id.rms_create_template_watermark_menu_layout);
                FmResource.register(FmResource.R2.id, "rms_create_template_watermark_item_edit_layout", R.id.rms_create_template_watermark_item_edit_layout);
                holder.editLayout = (LinearLayout) view.findViewById(R.id.rms_create_template_watermark_item_edit_layout);
                FmResource.register(FmResource.R2.id, "rms_create_template_watermark_item_delete_layout", R.id.rms_create_template_watermark_item_delete_layout);
                holder.deleteLayout = (LinearLayout) view.findViewById(R.id.rms_create_template_watermark_item_delete_layout);
                FmResource.register(FmResource.R2.id, "rms_create_template_more_options_child_watermark_name", R.id.rms_create_template_more_options_child_watermark_name);
                holder.watermarkNameView = (TextView) view.findViewById(R.id.rms_create_template_more_options_child_watermark_name);
                FmResource.register(FmResource.R2.id, "rms_create_template_more_options_child_cutting_line", R.id.rms_create_template_more_options_child_cutting_line);
                view.findViewById(R.id.rms_create_template_more_options_child_cutting_line);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ChildViewHolder) view.getTag();
            }
            final MoreOptionItem item = getChild(groupPosition, childPosition);
            // A group without items yields a null child; the row is then returned without
            // rebinding.
            if (item == null) {
                return view;
            }
            holder.titleView.setText(item.getTitle());
            holder.descriptionView.setText(item.getSubtitle());
            FmResource.register(FmResource.R2.drawable, "_30500_rd_menu_item_selector", R.drawable._30500_list_item_selector);
            // Every child row gets the pressable background, and the menu and more icon start
            // hidden, clearing whatever a recycled row last showed.
            view.setBackgroundResource(R.drawable._30500_list_item_selector);
            holder.menuLayout.setVisibility(View.GONE);
            holder.moreIcon.setVisibility(View.GONE);
            // Saved watermarks are drawn as a single name with a more icon instead of the
            // title/description pair.
            if (item.isSavedWatermark()) {
                holder.watermarkNameView.setVisibility(View.VISIBLE);
                holder.watermarkNameView.setText(item.getTitle());
                // The chosen watermark is drawn in the highlight colour, matched with isSameItem
                // rather than by reference, since setPolicy and initGroups store new
                // MoreOptionItem objects.
                if (item.isSameItem(selectedWatermark)) {
                    holder.watermarkNameView.setTextColor(FmResource.getColor("ui_color_yellow_ffffba00", R.color.ui_color_yellow_ffffba00));
                } else {
                    holder.watermarkNameView.setTextColor(FmResource.getColor("ui_color_text_grey", R.color.ui_color_text));
                }
                holder.textLayout.setVisibility(View.GONE);
                holder.moreIcon.setVisibility(View.VISIBLE);
                // The edit/delete menu shows only for the child marked selected by
                // selectWatermark.
                if (item.isSelected()) {
                    holder.menuLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.menuLayout.setVisibility(View.GONE);
                }
            } else {
                holder.watermarkNameView.setVisibility(View.GONE);
                holder.textLayout.setVisibility(View.VISIBLE);
                holder.menuLayout.setVisibility(View.GONE);
            }

            // The more icon opens this child's menu and closes any other menu; on non-watermark
            // rows the icon stays hidden, so it cannot be clicked there.
            holder.moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppCommonUtil.isFastDoubleClick()) {
                        return;
                    }
                    selectWatermark(item);
                }
            });

            // Edit passes the item's WatermarkSettings to the callback; the panel's own lists
            // change only when the callback later calls setWatermark.
            holder.editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppCommonUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (listener != null) {
                        listener.setWatermark(item.getWatermark());
                    } else {
                        AndroidLogger.error("RMS edit watermark error", "mTemplateCreateListener is null");
                    }
                }
            });

            // Delete updates the lists at once through removeWatermark, with no confirmation.
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppCommonUtil.isFastDoubleClick()) {
                        return;
                    }
                    removeWatermark(item);
                }
            });
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Clears the menu flag on every watermark child and sets it on this one, so at most one
         * menu is open. The flag is separate from selectedWatermark, so opening a menu does not
         * change which watermark is chosen.
         */
        private void selectWatermark(MoreOptionItem item) {
            for (int i = 0; i < watermarkChildren.size(); i++) {
                watermarkChildren.get(i).setSelected(false);
            }
            item.setSelected(true);
            notifyDataSetChanged();
        }
    }

    /**
     * Drops the item from both lists, clears the selection if it was the chosen watermark, and
     * then passes the item's settings with a null second argument to
     * TemplateManager.applyWatermark. Clearing isSelected first keeps a hidden item from being
     * counted as having an open menu.
     */
    private void removeWatermark(MoreOptionItem item) {
        item.setSelected(false);
        watermarkChildren.remove(item);
        watermarkItems.remove(item);
        if (item.isSameItem(selectedWatermark)) {
            selectedWatermark = null;
        }
        // Runs after the local lists are updated, so the redraw below already reflects the
        // removal.
        TemplateManager.getInstance().applyWatermark(item.getWatermark(), null);
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks for the soft keyboard 100 ms after the call, on a Timer thread, because the callers
     * call it right after show() and requestFocus().
     */
    private void showKeyboard(final EditText et) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et, 0);
            }
        },
                100L);
    }

    /**
     * Only groups with children need their list expansion changed. It finds the group's position
     * by equals and expands or collapses it to match its flag; a group missing from groups is
     * ignored.
     */
    private void syncGroupExpansion(MoreOptionGroup optionGroup) {
        if (optionGroup.getItems() == null) {
            return;
        }
        for (int i = 0; i < groups.size(); i++) {
            if (!groups.get(i).equals(optionGroup)) {
                continue;
            }
            if (optionGroup.isExpanded()) {
                groupList.expandGroup(i);
            } else {
                groupList.collapseGroup(i);
            }
            return;
        }
    }

    /**
     * Dialog for naming a new watermark. The OK button stays disabled until the typed name passes
     * the checks in the watcher below.
     */
    class AddWatermarkDialog extends ConfirmDialog {


        public AddWatermarkDialog(Context context) {
            super(context);
            titleView.setText(FmResource.getString(R.string.rms_template_create_add_watermark_dialog_title));
            // Starts disabled because the input is empty when the dialog opens.
            getOkButton().setEnabled(false);
            getPromptView().setVisibility(View.VISIBLE);
            getPromptView().setText(FmResource.getString(R.string.nui_watermark_name));
            getInputView().setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

            getOkButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AppCommonUtil.isFastDoubleClick()) {
                        return;
                    }
                    // Only passes the typed name to the callback; no watermark item is created
                    // here.
                    if (listener != null) {
                        listener.setText(getInputView().getText().toString());
                    } else {
                        AndroidLogger.error("RMS add watermark error", "mTemplateCreateListener is null");
                    }
                    dismiss();
                }
            });
            // Snapshot of existing labels taken when the dialog is built; watermarks added or
            // removed while it is open are not reflected.
            final ArrayList<String> names = new ArrayList<>();
            for (WatermarkSettings watermark : TemplateManager.getInstance().getWatermarks()) {
                names.add(watermark.getLabel());
            }
            // The watcher from getTextWatcher is removed before this one is added, so the checks
            // below decide the button state.
            getInputView().removeTextChangedListener(getTextWatcher());
            getInputView().addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                    if (getInputView().getText() == null) {
                        getOkButton().setEnabled(false);
                        return;
                    }
                    // A name is rejected when empty, longer than 100 characters, or starting with
                    // a dot. For example "Draft" passes these checks, while ".Draft" does not.
                    if (AppCommonUtil.isEmpty(getInputView().getText().toString()) || getInputView().getText().toString().length() > 100 || getInputView().getText().toString().startsWith(".")) {
                        getOkButton().setEnabled(false);
                    } else {
                        // Duplicate check is an exact, case-sensitive match: with "Draft" saved,
                        // "Draft" keeps OK disabled but "draft" enables it.
                        if (names.contains(getInputView().getText().toString())) {
                            getOkButton().setEnabled(false);
                        } else {
                            getOkButton().setEnabled(true);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }


            });
        }

    }


    /**
     * Dialog for the request row's mail-to value. On OK it writes the value into requestGroup's
     * subtitle and redraws.
     */
    class MailToDialog extends ConfirmDialog {

        public MailToDialog(Context context, String defaultInput) {
            super(context);
            titleView.setText(FmResource.getString("rms_template_create_mail_to_dialog_title", R.string.rms_template_create_mail_to_dialog_title));
            getPromptView().setText(FmResource.getString("rms_template_create_mail_to_dialog_prompt", R.string.rms_template_create_mail_to_dialog_prompt));
            getInputView().setVisibility(View.VISIBLE);
            getInputView().setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            getOkButton().setEnabled(false);
            getOkButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AppCommonUtil.isFastDoubleClick()) {
                        return;
                    }
                    // Adds the "mailto:" prefix only when it is missing: input "team" becomes
                    // "mailto:team", while "mailto:team" is stored unchanged.
                    if (getInputView().getText().toString().startsWith("mailto:")) {
                        requestGroup.setSubtitle(getInputView().getText().toString());
                    } else {
                        requestGroup.setSubtitle("mailto:" + getInputView().getText().toString());
                    }
                    adapter.notifyDataSetChanged();
                    dismiss();
                }
            });
        }
    }


    /**
     * Sets the switch's state directly; the group rows only react to clicks through
     * setOnClickListener, so this call does not toggle the group again.
     */
    private void setSwitchChecked(Switch btn, boolean isChecked) {
        btn.setChecked(isChecked);
    }

    /**
     * Seeds the dialog by parsing the date text currently in dateChild's subtitle, so the picker
     * opens on the expiry already shown.
     */
    private void showDatePicker() {
        final DateTimeDialog dateDialog = new DateTimeDialog(activity);
        dateDialog.initialize(1L, DateFormatter.parseLocalizedDate(dateChild.getSubtitle()));
        dateDialog.getOkButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppCommonUtil.isFastDoubleClick()) {
                    return;
                }
                // The new date text replaces the subtitle, and the redraw also refreshes the
                // expires row's combined description.
                dateChild.setSubtitle(dateDialog.getSelectedDate());
                dateDialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        dateDialog.applyTheme();
    }

    /**
     * Same flow as showDatePicker but for the time child, with its own title and parsing.
     */
    private void showTimePicker() {
        final DateTimeDialog timeDialog = new DateTimeDialog(activity);
        timeDialog.initialize(2L, DateFormatter.parseTime(timeChild.getSubtitle()));
        timeDialog.setTitle(FmResource.getString("rms_create_template_more_options_set_time", R.string.rms_create_template_more_options_set_time));
        timeDialog.getOkButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppCommonUtil.isFastDoubleClick()) {
                    return;
                }
                timeChild.setSubtitle(timeDialog.getSelectedTime());
                timeDialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        timeDialog.applyTheme();
    }

    /**
     * Ids compared in getGroupView and the click listeners to choose each row's behaviour.
     */
    private static final String MORE_OPTIONS_GROUP_EXPIRES_ID = "MORE_OPTIONS_GROUP_EXPIRES_ID";
    private static final String MORE_OPTIONS_GROUP_PRINT_ID = "MORE_OPTIONS_GROUP_PRINT_ID";
    private static final String MORE_OPTIONS_GROUP_COPY_ID = "MORE_OPTIONS_GROUP_COPY_ID";
    private static final String MORE_OPTIONS_GROUP_COMMENT_ID = "MORE_OPTIONS_GROUP_COMMENT_ID";
    private static final String MORE_OPTIONS_GROUP_REQUST_ID = "MORE_OPTIONS_GROUP_REQUST_ID";
    private static final String MORE_OPTIONS_GROUP_AUTHENTICATED_ID = "MORE_OPTIONS_GROUP_AUTHENTICATED_ID";
    private static final String MORE_OPTIONS_GROUP_WATERMARK_ID = "MORE_OPTIONS_GROUP_WATERMARK_ID";

    /**
     * Child ids given to the fixed child items; the click listener tests items through isDate,
     * isTime and isAddWatermark.
     */
    private static final String MORE_OPTIONS_CHILD_DATE_ID = "MORE_OPTIONS_CHILD_DATE_ID";
    private static final String MORE_OPTIONS_CHILD_TIME_ID = "MORE_OPTIONS_CHILD_TIME_ID";
    private static final String MORE_OPTIONS_CHILD_ADD_WATERMARK_ID = "MORE_OPTIONS_CHILD_ADD_WATERMARK_ID";

    /**
     * Creates every group object. expiresChildren and watermarkChildren must already exist here,
     * since they are handed to createGroup, and they are filled only after this runs.
     */
    private void initGroups() {
        permissionsGroup = MoreOptionGroup.createTitleGroup(FmResource.getString("", R.string.rms_create_template_more_options_permissions));
        settingsGroup = MoreOptionGroup.createTitleGroup(FmResource.getString("", R.string.rms_create_template_more_options_settings));
        expiresGroup = MoreOptionGroup.createGroup(FmResource.getString("", R.string.rms_create_template_more_options_permissions_expires), "", expiresChildren, MORE_OPTIONS_GROUP_EXPIRES_ID);
        printGroup = MoreOptionGroup.createGroup(FmResource.getString("", R.string.rms_create_template_more_options_permissions_print_name), FmResource.getString("rms_create_template_more_options_permissions_print_description", R.string.rms_create_template_more_options_permissions_print_description), null, MORE_OPTIONS_GROUP_PRINT_ID);
        copyGroup = MoreOptionGroup.createGroup(FmResource.getString("", R.string.rms_create_template_more_options_permissions_copy_name), FmResource.getString("rms_create_template_more_options_permissions_copy_description", R.string.rms_create_template_more_options_permissions_copy_description), null, MORE_OPTIONS_GROUP_COPY_ID);
        commentGroup = MoreOptionGroup.createGroup(FmResource.getString("", R.string.rms_create_template_more_options_permissions_comment_name), FmResource.getString("rms_create_template_more_options_permissions_comment_description", R.string.rms_create_template_more_options_permissions_comment_description), null, MORE_OPTIONS_GROUP_COMMENT_ID);
        requestGroup = MoreOptionGroup.createGroup(FmResource.getString("", R.string.rms_create_template_more_options_settings_requst_additional), "", null, MORE_OPTIONS_GROUP_REQUST_ID);
        authenticatedGroup = MoreOptionGroup.createGroup(FmResource.getString("", R.string.rms_create_template_more_options_settings_authenticated), "", null, MORE_OPTIONS_GROUP_AUTHENTICATED_ID);
        watermarkGroup = MoreOptionGroup.createGroup(FmResource.getString("", R.string.rms_create_template_more_options_settings_security_watermark_name), FmResource.getString("", R.string.rms_create_template_more_options_settings_security_watermark_description), watermarkChildren, MORE_OPTIONS_GROUP_WATERMARK_ID);
        // The watermark group starts switched on, which matches the initial expandGroup in
        // initListView.
        watermarkGroup.setExpanded(true);
        // The request row's default value is "mailto:" followed by RmsUtils.getCurrentPath().
        requestGroup.setSubtitle("mailto:" + RmsUtils.getCurrentPath());
        selectedWatermark = new MoreOptionItem(TemplateManager.getInstance().getWatermark(null).getLabel(), "", TemplateManager.getInstance().getWatermark(null));
    }

    /**
     * Groups must be created before addAllGroups adds them to the list.
     */
    private void initData() {
        initGroups();
        addAllGroups();
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    /**
     * The three lists are created first because initData passes two of them to initGroups.
     * initTimeItems and initWatermarks fill the child lists after the groups exist.
     */
    private void initState() {
        groups = new ArrayList<>();
        expiresChildren = new ArrayList<>();
        watermarkChildren = new ArrayList<>();
        initData();
        initTimeItems();
        initWatermarks();
    }

    /**
     * Default expiry is one day after now: if now is 10:00 on a Monday, the date child shows
     * Tuesday's date and the time child 10:00.
     */
    private void initTimeItems() {
        dateChild = new MoreOptionItem(FmResource.getString("rms_create_template_more_options_permissions_date", R.string.rms_create_template_more_options_permissions_date), "", MORE_OPTIONS_CHILD_DATE_ID);
        timeChild = new MoreOptionItem(FmResource.getString("rms_create_template_more_options_permissions_time", R.string.rms_create_template_more_options_permissions_time), "", MORE_OPTIONS_CHILD_TIME_ID);
        Date DateNow = DateFormatter.addDays(DateFormatter.now(), 1);
        dateChild.setSubtitle(DateFormatter.formatDateLong(DateNow));
        timeChild.setSubtitle(DateFormatter.formatTime(DateNow));
        // Date then time; getGroupView reads index 0 and 1 in this order for the expires
        // description.
        expiresChildren.add(dateChild);
        expiresChildren.add(timeChild);
    }

    /**
     * This order sets the positions: 0 is the first title row, 1 expires, 2 to 4 print, copy and
     * comment, 5 the second title row, 6 request, 7 authenticated and 8 watermark.
     */
    private void addAllGroups() {
        groups.add(permissionsGroup);
        groups.add(expiresGroup);
        groups.add(printGroup);
        groups.add(copyGroup);
        groups.add(commentGroup);
        groups.add(settingsGroup);
        groups.add(requestGroup);
        groups.add(authenticatedGroup);
        groups.add(watermarkGroup);
    }

    /**
     * Group and child clicks both return true, which consumes them so the list never toggles a
     * group on its own; expansion changes only through the switch.
     */
    private void setListeners() {
        groupList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(final ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                final MoreOptionGroup group = groups.get(groupPosition);
                // Only the request row reacts to a row click; the other rows act through their
                // switches.
                if (group.getId().equals(MORE_OPTIONS_GROUP_REQUST_ID)) {
                    MailToDialog mailToDialog = new MailToDialog(activity, requestGroup.getSubtitle());
                    mailToDialog.show();
                    // Focuses the input and then schedules the delayed keyboard request.
                    mailToDialog.getInputView().requestFocus();
                    showKeyboard(mailToDialog.getInputView());
                }
                return true;
            }
        });

        groupList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Reads the item from the group rather than through the adapter, so child clicks
                // only occur on groups with items.
                final MoreOptionItem item = groups.get(groupPosition).getItems().get(childPosition);
                // Date and time children open their pickers, a saved watermark is chosen or closes
                // an open menu, and the add entry opens the naming dialog.
                if (item.isDate()) {
                    showDatePicker();
                } else if (item.isTime()) {
                    showTimePicker();
                } else if (item.isSavedWatermark()) {
                    // a click first closes any open edit/delete menu; only otherwise it selects the watermark
                    boolean exchanged = false;
                    for (MoreOptionItem child : watermarkChildren) {
                        if (child.isSelected()) {
                            child.setSelected(false);
                            exchanged = true;
                        }
                    }
                    if (exchanged) {
                        adapter.notifyDataSetChanged();
                    } else {
                        // Only the highlight and the watermark row's description change here;
                        // TemplateManager is not told of the choice.
                        selectedWatermark = item;
                        adapter.notifyDataSetChanged();
                    }
                } else if (item.isAddWatermark()) {
                    // The dialog is shown before its input is focused, and the keyboard is
                    // requested last with a short delay.
                    AddWatermarkDialog add = new AddWatermarkDialog(activity);
                    add.show();
                    add.getInputView().requestFocus();
                    showKeyboard(add.getInputView());
                }
                return true;
            }
        });
    }


    /**
     * Replaces any previous callback; passing null makes edit and add only log an error.
     */
    @Override
    public void setCallback(WatermarkCallback callback) {
        listener = callback;
    }

    /**
     * Returns the panel's own list, not a copy, so changes by the caller are seen by the adapter.
     */
    @Override
    public ArrayList<MoreOptionGroup> getGroups() {
        return groups;
    }

    /**
     * Adds or updates a watermark by label, then makes it the chosen one. A null argument does
     * nothing.
     */
    @Override
    public void setWatermark(WatermarkSettings settings) {
        if (settings == null) {
            return;
        }
        boolean addOrDelete = true;
        boolean modify = false;
        MoreOptionItem exchangeItemSelected = null;

        // find the modified watermark in watermarkItems
        for (MoreOptionItem item : watermarkItems) {
            // Labels act as keys: an existing item with the same label has its settings replaced
            // instead of a second item being added.
            if (item.getWatermark().getLabel().equals(settings.getLabel())) {
                modify = true;
                item.setWatermark(settings);
                exchangeItemSelected = item;
                break;
            }
        }
        // A label not yet known gets a new item, appended to watermarkItems.
        if (!modify) {
            exchangeItemSelected = new MoreOptionItem(settings.getLabel(), "", settings);
            watermarkItems.add(exchangeItemSelected);
        }

        // find the modified watermark in watermarkChildren
        for (MoreOptionItem child : watermarkChildren) {
            // The null check skips the add entry, which is built from an id and not from a
            // watermark.
            if (child.getWatermark() != null && child.getWatermark().getLabel().equals(settings.getLabel())) {
                addOrDelete = false;
                child.setWatermark(settings);
                break;
            }
        }
        if (addOrDelete) {
            // Inserting at size - 1 keeps the add entry last: with [A, B, add entry] and a new
            // label C the list becomes [A, B, C, add entry]. An empty list just gets the item at
            // position 0.
            if (watermarkChildren.size() >= 1) {
                watermarkChildren.add(watermarkChildren.size() - 1, exchangeItemSelected);
            } else {
                watermarkChildren.add(watermarkChildren.size(), exchangeItemSelected);
            }
        }
        // Whether added or updated, the affected item becomes the chosen watermark and is
        // highlighted on the redraw.
        selectedWatermark = exchangeItemSelected;
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns null when nothing is chosen, as after deleting the chosen watermark, or when the
     * chosen item carries no settings.
     */
    @Override
    public WatermarkSettings getWatermark() {
        if (selectedWatermark == null || selectedWatermark.getWatermark() == null) {
            return null;
        } else {
            return selectedWatermark.getWatermark();
        }
    }

    /**
     * With a null policy every switch returns to its starting value, the request value and expiry
     * return to their defaults, and the default watermark is chosen again. Otherwise each switch,
     * the request value, the date and time texts and the watermark come from TemplateManager
     * queries on the policy.
     */
    @Override
    public void setPolicy(PolicyDescriptor policy) {
        if (policy == null) {
            expiresGroup.setExpanded(false);
            printGroup.setExpanded(false);
            copyGroup.setExpanded(false);
            commentGroup.setExpanded(false);
            requestGroup.setSubtitle("mailto:" + RmsUtils.getCurrentPath());
            authenticatedGroup.setExpanded(false);
            watermarkGroup.setExpanded(true);

            Date DateNow = DateFormatter.addDays(DateFormatter.now(), 1);
            dateChild.setSubtitle(DateFormatter.formatDateLong(DateNow));
            timeChild.setSubtitle(DateFormatter.formatTime(DateNow));
            selectedWatermark = new MoreOptionItem(TemplateManager.getInstance().getWatermark(null).getLabel(), "", TemplateManager.getInstance().getWatermark(null));
            // Setting the adapter again rebuilds the list, so the two groups with children then
            // have their expansion reapplied from their flags.
            groupList.setAdapter(adapter);
            syncGroupExpansion(expiresGroup);
            syncGroupExpansion(watermarkGroup);
        } else {
            expiresGroup.setExpanded(TemplateManager.getInstance().isOwner(policy));
            printGroup.setExpanded(TemplateManager.getInstance().isShared(policy));
            copyGroup.setExpanded(TemplateManager.getInstance().isExpired(policy));
            commentGroup.setExpanded(TemplateManager.getInstance().canEdit(policy));
            requestGroup.setSubtitle(TemplateManager.getInstance().getPolicyName(policy));
            authenticatedGroup.setExpanded(TemplateManager.getInstance().isProtected(policy));
            watermarkGroup.setExpanded(TemplateManager.getInstance().canView(policy));

            // The date and time texts are taken from two TemplateManager lookups on the policy; if
            // either is empty, both fall back to the one-day-ahead default so the expires
            // description never shows just one part.
            dateChild.setSubtitle(TemplateManager.getInstance().getOwner(policy));
            timeChild.setSubtitle(TemplateManager.getInstance().getPolicyId(policy));
            if (AppCommonUtil.isEmpty(dateChild.getSubtitle()) || AppCommonUtil.isEmpty(timeChild.getSubtitle())) {
                Date DateNow = DateFormatter.addDays(DateFormatter.now(), 1);
                dateChild.setSubtitle(DateFormatter.formatDateLong(DateNow));
                timeChild.setSubtitle(DateFormatter.formatTime(DateNow));
            }

            // The chosen watermark is rebuilt from the policy's watermark settings as a new item,
            // which isSameItem then matches against the saved children.
            selectedWatermark = new MoreOptionItem(TemplateManager.getInstance().getWatermark(policy).getLabel(), "", TemplateManager.getInstance().getWatermark(policy));
            groupList.setAdapter(adapter);
            syncGroupExpansion(expiresGroup);
            syncGroupExpansion(watermarkGroup);
        }
    }
}
