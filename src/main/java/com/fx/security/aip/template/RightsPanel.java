/*
 * Builds an expandable list of three rights groups (read, change, full control) for a template
 * being created, each group's children being the user emails assigned to it. The constructor fills
 * the groups and then builds the view. Tapping a group header opens an AddUserDialog bound to that
 * group's own list. On OK, moveUser puts the typed address in that list, drops it from the other
 * two, redraws and calls the RefreshListener. A close button on each child row removes that
 * address from its group and also triggers the redraw and the listener.
 */
package com.fx.security.aip.template;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fx.app.AppManager;
import com.fx.app.theme.ThemeUtil2;
import com.fx.security.rms.RmsUtils;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.util.res.FmResource;

import app.util.AppCommonUtil;

import java.util.ArrayList;

/**
 * Panel for assigning users to rights groups when creating a template.
 */
public class RightsPanel {

    /**
     * Called after every change made through moveUser or a row's close button, so the owner can
     * react to the new lists.
     */
    interface RefreshListener {
        void onRefresh();
    }

    private final Activity activity;
    private final View view;
    private final ArrayList<RightsGroup> groups;
    /**
     * These three lists are the same objects held by the groups; moveUser finds the target group
     * by reference against them, so they must never be replaced.
     */
    private final ArrayList<String> readUsers;
    private final ArrayList<String> changeUsers;
    private final ArrayList<String> fullControlUsers;
    /**
     * Created in initViews; moveUser and the close buttons redraw through it.
     */
    private RightsAdapter adapter;
    private ExpandableListView listView;
    /**
     * May stay null; notifyRefresh checks for that.
     */
    RefreshListener listener;

    public RightsPanel() {
        // The activity is used to inflate every view and as the dialog context.
        activity = AppManager.getInstance().getActivity();
        view = View.inflate(activity, R.layout._30700_rms_create_template_adduser_listview_layout, null);
        groups = new ArrayList<>();
        readUsers = new ArrayList<>();
        changeUsers = new ArrayList<>();
        fullControlUsers = new ArrayList<>();
        // initData must run first: initViews expands each group by the adapter's group count,
        // which is zero until the groups are added.
        initData();
        initViews();
    }

    private void initViews() {
        listView = view.findViewById(R.id.rms_create_template_adduser_listview);
        // Removes the default expand arrow, since the groups are kept open.
        listView.setGroupIndicator(null);
        adapter = new RightsAdapter();
        listView.setAdapter(adapter);
        // Expands every group once at creation; header taps are consumed below, so the groups are
        // never collapsed by the user.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        bindGroupClickListener();
    }

    private void bindGroupClickListener() {
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Only groups with addEnabled open the dialog, and the dialog gets the group's own
                // list so moveUser can tell which group was chosen.
                if (groups.get(groupPosition).addEnabled) {
                    new AddUserDialog(activity, groups.get(groupPosition).users).show();
                }
                // Returning true consumes the click, so the list does not toggle the group's
                // expansion.
                return true;
            }
        });
    }

    /**
     * Groups are added in the order read (code 1), change (2), full control (4), which fixes their
     * positions 0, 1 and 2 in the list.
     */
    private void initData() {
        groups.add(new RightsGroup(FmResource.getString(R.string.read_more),
                FmResource.getString(R.string.rms_create_template_read_description),
                readUsers,
                1));
        groups.add(new RightsGroup(FmResource.getString(R.string.change_more),
                FmResource.getString(R.string.rms_create_template_change_description_aip),
                changeUsers,
                2));
        groups.add(new RightsGroup(FmResource.getString(R.string.rms_create_template_full_control_name),
                FmResource.getString(R.string.full_control_descript),
                fullControlUsers,
                4));
        // A non-empty value from RmsUtils.getCurrentPath() starts in full control; moveUser
        // refuses to move it and getChildView hides its close button.
        if (!AppCommonUtil.isEmpty(RmsUtils.getCurrentPath())) {
            fullControlUsers.add(RmsUtils.getCurrentPath());
        }
    }

    void setRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return view;
    }

    /**
     * Returns the live list, so callers see the users as they stand at call time.
     */
    public ArrayList<RightsGroup> getGroups() {
        return groups;
    }

    /**
     * Makes targetGroup the only list holding userEmail: adds it if absent, then removes it from
     * the other two. For example, moving "a@x" to change while it sits in read leaves read without
     * it and change with one copy. If targetGroup matches none of the three lists by reference, no
     * list changes, but the redraw and refresh still happen.
     */
    private void moveUser(String userEmail, ArrayList<String> targetGroup) {
        // The getCurrentPath value stays fixed in full control.
        if (userEmail.equals(RmsUtils.getCurrentPath())) {
            return;
        }
        if (targetGroup == readUsers) {
            if (!readUsers.contains(userEmail)) {
                readUsers.add(userEmail);
            }
            if (changeUsers.contains(userEmail)) {
                changeUsers.remove(userEmail);
            }
            if (fullControlUsers.contains(userEmail)) {
                fullControlUsers.remove(userEmail);
            }
        } else if (targetGroup == changeUsers) {
            if (!changeUsers.contains(userEmail)) {
                changeUsers.add(userEmail);
            }
            if (readUsers.contains(userEmail)) {
                readUsers.remove(userEmail);
            }
            if (fullControlUsers.contains(userEmail)) {
                fullControlUsers.remove(userEmail);
            }
        } else if (targetGroup == fullControlUsers) {
            if (!fullControlUsers.contains(userEmail)) {
                fullControlUsers.add(userEmail);
            }
            if (readUsers.contains(userEmail)) {
                readUsers.remove(userEmail);
            }
            if (changeUsers.contains(userEmail)) {
                changeUsers.remove(userEmail);
            }
        }
        // Runs on every call that passes the guard, even when the address was already in the
        // target list.
        adapter.notifyDataSetChanged();
        notifyRefresh();
    }

    void notifyRefresh() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * Caches a group row's child views in the row's tag so recycled rows skip repeated lookups.
     */
    static class GroupViewHolder {
        TextView nameText;
        TextView descriptionText;
        ImageView anyoneIcon;
        View textLayout;
        View divider;
    }

    static class ChildViewHolder {
        TextView emailText;
        ImageView closeButton;
    }

    /**
     * Reads straight from groups and their live user lists, so every change to those lists must be
     * followed by notifyDataSetChanged.
     */
    class RightsAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The child count is the current size of that group's user list.
            return groups.get(groupPosition).users.size();
        }

        @Override
        public RightsGroup getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).users.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // The permission code serves as the group id; 1, 2 and 4 are distinct.
            return groups.get(groupPosition).permission;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // The child id is just the position, so ids shift when an earlier user is removed;
            // hasStableIds returns false to match.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            // A null convertView means a new row: inflate it and store a holder in its tag;
            // otherwise reuse the holder of the recycled row.
            if (convertView == null) {
                holder = new GroupViewHolder();
                FmResource.getIdentifier(FmResource.R2.layout, "_30700_rms_create_template_adduser_list_group_item", R.layout._30700_rms_create_template_adduser_list_group_item);
                convertView = View.inflate(activity, R.layout._30700_rms_create_template_adduser_list_group_item, null);
                FmResource.getIdentifier(FmResource.R2.id, "rms_create_template_add_users_group_name", R.id.rms_create_template_add_users_group_name);
                holder.nameText = convertView.findViewById(R.id.rms_create_template_add_users_group_name);
                FmResource.getIdentifier(FmResource.R2.id, "rms_create_template_add_users_group_description", R.id.rms_create_template_add_users_group_description);
                holder.descriptionText = convertView.findViewById(R.id.rms_create_template_add_users_group_description);
                FmResource.getIdentifier(FmResource.R2.id, "rms_create_template_add_users_group_anyone", R.id.rms_create_template_add_users_group_anyone);
                holder.anyoneIcon = convertView.findViewById(R.id.rms_create_template_add_users_group_anyone);
                FmResource.getIdentifier(FmResource.R2.id, "rms_create_template_add_users_group_textlayout", R.id.rms_create_template_add_users_group_textlayout);
                holder.textLayout = convertView.findViewById(R.id.rms_create_template_add_users_group_textlayout);
                FmResource.getIdentifier(FmResource.R2.id, "rms_create_template_add_users_group_divide", R.id.rms_create_template_add_users_group_divide);
                holder.divider = convertView.findViewById(R.id.rms_create_template_add_users_group_divide);
                FmResource.getIdentifier(FmResource.R2.id, "rms_create_template_adduser_group_underline", R.id.rms_create_template_adduser_group_underline);
                convertView.findViewById(R.id.rms_create_template_adduser_group_underline);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            RightsGroup group = getGroup(groupPosition);
            holder.nameText.setText(group.name);
            holder.descriptionText.setText(group.description);
            if (group.isFullControl()) {
                holder.divider.setVisibility(View.GONE);
                holder.anyoneIcon.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.GONE);
                holder.anyoneIcon.setVisibility(View.GONE);
            }

            // Both branches set color, enabled state and background because a recycled row may
            // carry the other state. Enabled rows get the theme text color and a selector
            // background, disabled ones grey text and a plain background.
            if (group.addEnabled) {
                holder.nameText.setTextColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_text_t4_text));
                holder.anyoneIcon.setEnabled(true);
                holder.textLayout.setEnabled(true);
                FmResource.getIdentifier(FmResource.R2.drawable, "_30500_rd_menu_item_selector", R.drawable._30500_list_item_selector);
                holder.textLayout.setBackgroundResource(R.drawable._30500_list_item_selector);
            } else {
                holder.nameText.setTextColor(FmResource.getColorByName("ui_color_grey_ff9a9a9a", R.color.ui_color_grey_ff9b9b9b));
                holder.anyoneIcon.setEnabled(false);
                holder.textLayout.setEnabled(false);
                holder.textLayout.setBackgroundColor(FmResource.getColorByName("", R.color.ui_color_theme_background));
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                FmResource.getIdentifier(FmResource.R2.layout, "_30700_rms_create_template_adduser_list_child_item", R.layout._30700_rms_create_template_adduser_list_child_item);
                convertView = View.inflate(activity, R.layout._30700_rms_create_template_adduser_list_child_item, null);
                holder = new ChildViewHolder();
                FmResource.getIdentifier(FmResource.R2.id, "rms_create_template_add_users_child_email", R.id.rms_create_template_add_users_child_email);
                holder.emailText = convertView.findViewById(R.id.rms_create_template_add_users_child_email);
                FmResource.getIdentifier(FmResource.R2.id, "rms_create_template_add_users_child_close", R.id.rms_create_template_add_users_child_close);
                holder.closeButton = convertView.findViewById(R.id.rms_create_template_add_users_child_close);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            // The email is read at bind time and captured, so the close button removes by value,
            // not by a position that may have shifted.
            final String email = groups.get(groupPosition).users.get(childPosition);
            holder.emailText.setText(email);
            // In full control, the getCurrentPath value and the literal "OWNER" get no close
            // button; every other row shows it, and VISIBLE must be set again because rows are
            // recycled.
            if (groups.get(groupPosition).isFullControl()) {
                if (email.equals(RmsUtils.getCurrentPath()) || email.equals("OWNER")) {
                    holder.closeButton.setVisibility(View.GONE);
                } else {
                    holder.closeButton.setVisibility(View.VISIBLE);
                }
            } else {
                holder.closeButton.setVisibility(View.VISIBLE);
            }
            // A new listener is set on each bind because the row may now show another email;
            // remove(email) drops the first equal string.
            holder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    groups.get(groupPosition).users.remove(email);
                    // Removing any user re-enables adding for that group.
                    groups.get(groupPosition).addEnabled = true;
                    notifyDataSetChanged();
                    notifyRefresh();
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Every child row is selectable.
            return true;
        }

    }

    /**
     * ConfirmDialog with its input shown as an email field and the OK button starting disabled; OK
     * hands the text to moveUser for the list this dialog was opened with.
     */
    class AddUserDialog extends ConfirmDialog {
        public AddUserDialog(Context context, final ArrayList<String> users) {
            super(context);
            titleView.setText(FmResource.getStringByName("rms_create_template_add_user_dialog_title", R.string.rms_create_template_add_user_dialog_title));
            getMessageView().setText(FmResource.getStringByName("rms_create_template_add_user_dialog_prompt", R.string.rms_create_template_add_user_dialog_prompt));
            getInputView().setVisibility(View.VISIBLE);
            getInputView().setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            getOkButton().setEnabled(false);
            getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops a tap that AppCommonUtil reports as a fast repeat of the last click.
                    if (AppCommonUtil.isFastDoubleClick()) {
                        return;
                    }
                    // The typed text is passed as is; moveUser matches the given list by reference
                    // to pick the group.
                    getOuter().moveUser(getInputView().getText().toString(), users);
                    dismiss();
                }
            });
        }

        /**
         * Gives the anonymous OK listener a handle on the enclosing panel so it can call moveUser.
         */
        final RightsPanel getOuter() {
            return RightsPanel.this;
        }
    }
}
