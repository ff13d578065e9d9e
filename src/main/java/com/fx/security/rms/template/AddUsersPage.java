/*
 * Lets the user edit the three permission groups of a custom rights template: read, change and
 * full control. Each group is a section of an expandable list, and each user in it is a row. The
 * three user lists are created in initGroups and handed to the group entries that the adapter
 * draws, and every edit is followed by notifyDataSetChanged. Tapping an enabled group header opens
 * a dialog whose OK button moves the typed address into that group through assignUser. The anyone
 * icon replaces a group's users with the single ANYONE entry and disables the group. applyPolicy
 * reloads all three lists from a policy, or resets them to the owner-only default when the policy
 * is null.
 */
package com.fx.security.rms.template;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.theme.ThemeUtil2;
import com.fx.security.rms.RmsUtils;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.util.res.FmResource;
import com.microsoft.rightsmanagement.PolicyDescriptor;

import java.util.ArrayList;

import app.util.AppCommonUtil;

public class AddUsersPage implements PolicyPanel {

    /**
     * Field initializers run before the constructor body, so the app manager must already hold an
     * activity when this page is built; the content view is inflated from that activity on the
     * next line.
     */
    private Activity activity = AppManager.getInstance().getActivity();
    private View contentView = View.inflate(
            activity, R.layout._30700_rms_create_template_adduser_listview_layout, null);
    private ExpandableListView groupList;
    private UserListAdapter adapter;
    /**
     * Group entries in display order: read, change, full control, with type codes 1, 2 and 4.
     */
    private ArrayList<TemplateEntry> groups;
    private ArrayList<String> readUsers;
    private ArrayList<String> changeUsers;
    private ArrayList<String> fullControlUsers;

    /**
     * initGroups must run first because the adapter built in initListView reads groups for its
     * counts and for the expand loop.
     */
    public AddUsersPage() {
        initGroups();
        initListView();
    }

    // A user belongs to at most one permission group, so moving them removes them from the others.
    private void assignUser(String user, ArrayList<String> users) {
        // An address equal to the current path, which the child rows show in place of OWNER, is
        // ignored and no redraw happens.
        if(user.equals(RmsUtils.getCurrentPath())) {
            return;
        }
        if(users == readUsers) {
            if(!readUsers.contains(user)) {
                readUsers.add(user);
            }
            if(changeUsers.contains(user)) {
                changeUsers.remove(user);
            }
            if(fullControlUsers.contains(user)) {
                fullControlUsers.remove(user);
            }
        } else if(users == changeUsers) {
            if(!changeUsers.contains(user)) {
                changeUsers.add(user);
            }
            if(readUsers.contains(user)) {
                readUsers.remove(user);
            }
            if(fullControlUsers.contains(user)) {
                fullControlUsers.remove(user);
            }
        } else if(users == fullControlUsers) {
            if(!fullControlUsers.contains(user)) {
                fullControlUsers.add(user);
            }
            if(readUsers.contains(user)) {
                readUsers.remove(user);
            }
            if(changeUsers.contains(user)) {
                changeUsers.remove(user);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void bindGroupClick() {
        groupList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // A disabled group, one switched to ANYONE, ignores the tap, so no user can be
                // added beside ANYONE until its ANYONE row is removed.
                if(groups.get(i).enabled) {
                    AddUserDialog dlg = new AddUserDialog(activity, groups.get(i).items);
                    dlg.showDialog();
                }
                // Returning true marks the click as handled, so the list never collapses or
                // expands the section on a tap.
                return true;
            }
        });
    }

    private void initListView() {
        groupList = (ExpandableListView) contentView.findViewById(R.id.rms_create_template_adduser_listview);
        // Null removes the default expand/collapse arrow; the sections are expanded below and taps
        // cannot collapse them.
        groupList.setGroupIndicator(null);
        adapter = new UserListAdapter();
        groupList.setAdapter(adapter);
        // Every section starts expanded; bindGroupClick then keeps taps from changing that.
        for(int i=0; i< adapter.getGroupCount(); i++) {
            groupList.expandGroup(i);
        }
        bindGroupClick();
    }

    private void initGroups() {
        groups = new ArrayList<>();
        readUsers = new ArrayList<>();
        changeUsers= new ArrayList<>();
        fullControlUsers = new ArrayList<>();
        // The type codes 1, 2 and 4 also serve as the adapter's group ids, and getChildView tests
        // type 1 to lock read's ANYONE row while change holds ANYONE.
        groups.add(new TemplateEntry(FmResource.getString(R.string.rms_create_template_read_name),
                            FmResource.getString(R.string.rms_create_template_read_description),
                            readUsers, 1));
        groups.add(new TemplateEntry(FmResource.getString(R.string.rms_create_template_change_name),
                            FmResource.getString(R.string.rms_create_template_change_description),
                            changeUsers, 2));
        // The full-control group has no description text.
        groups.add(new TemplateEntry(FmResource.getString(R.string.rms_create_template_full_control_name),
                            "",
                            fullControlUsers, 4));
        // OWNER is a placeholder that getChildView shows as the current path, so a new template
        // starts with the owner under full control.
        fullControlUsers.add("OWNER");
    }

    @Override
    public void applyPolicy(PolicyDescriptor policy) {
        // A null policy restores the state initGroups builds: only OWNER under full control, with
        // the read and change groups open for input again.
        if(policy == null) {
            readUsers.clear();
            changeUsers.clear();
            fullControlUsers.clear();
            fullControlUsers.add("OWNER");
            groups.get(0).enabled = true;
            groups.get(1).enabled = true;
            adapter.notifyDataSetChanged();
        } else {
            readUsers.clear();
            // The read, change and full-control lists are filled from getUsers, getEmails and
            // getRecipients respectively; the full-control group's enabled flag is not touched
            // here.
            readUsers.addAll(TemplateManager.getInstance().getUsers(policy));
            changeUsers.clear();
            changeUsers.addAll(TemplateManager.getInstance().getEmails(policy));
            fullControlUsers.clear();
            fullControlUsers.addAll(TemplateManager.getInstance().getRecipients(policy));
            // A group that contains ANYONE is disabled, so its header opens no add dialog;
            // otherwise it is re-enabled, which clears a disabled state left by an earlier policy.
            if(readUsers.contains("ANYONE")) {
                groups.get(0).enabled = false;
            } else {
                groups.get(0).enabled = true;
            }
            if(changeUsers.contains("ANYONE")) {
                groups.get(1).enabled = false;
            } else {
                groups.get(1).enabled = true;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public ArrayList<TemplateEntry> getItems() {
        return groups;
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    /**
     * Prompts for one address and, when OK is pressed, assigns it to the target list given at
     * construction.
     */
    class AddUserDialog extends ConfirmDialog {

        public AddUserDialog(Context context, ArrayList<String> target) {
            super(context);
            titleView.setText(FmResource.getStringByName("rms_create_template_add_user_dialog_title", R.string.rms_create_template_add_user_dialog_title));
            getPromptView().setText(FmResource.getStringByName("rms_create_template_add_user_dialog_prompt", R.string.rms_create_template_add_user_dialog_prompt));
            getInputView().setVisibility(View.VISIBLE);
            // Sets up an email keyboard only; the text itself is not checked here.
            getInputEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            getOkButton().setEnabled(false);

            getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores a rapid second tap, so a single press does not run assignUser and
                    // dismiss twice.
                    if(AppCommonUtil.isFastDoubleClick()){
                        return;
                    }

                    // The raw text goes in untrimmed; assignUser compares users by exact string
                    // match.
                    getOuterPage().assignUser(getInputEditText().getText().toString(), target);
                    dismissDialog();
                }
            });
        }

        final AddUsersPage getOuterPage() {
            return AddUsersPage.this;
        }

    }

    /**
     * Shows groups as sections and each group's items list as its rows; it reads the fields
     * directly, so each notifyDataSetChanged reflects the current contents.
     */
    class UserListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int i) {
            return groups.get(i).items.size();
        }

        @Override
        public TemplateEntry getGroup(int i) {
            return groups.get(i);
        }

        @Override
        public Object getChild(int i, int i1) {
            return groups.get(i).items.get(i1);
        }

        @Override
        public long getGroupId(int i) {
            // Group ids are the type codes 1, 2 and 4 rather than positions, while child ids are
            // row positions; hasStableIds is false, so the list does not rely on these ids across
            // changes.
            return groups.get(i).type;
        }

        @Override
        public long getChildId(int i, int i1) {
            return i1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean b, View convertView, ViewGroup viewGroup) {
            GroupViewHolder holder;
            // Child views are looked up once, when the row is inflated, and cached in a holder
            // stored as the tag; recycled rows reuse that holder.
            if(convertView == null) {
                holder = new GroupViewHolder();
                FmResource.resolveId(FmResource.R2.layout, "_30700_rms_create_template_adduser_list_group_item", R.layout._30700_rms_create_template_adduser_list_group_item);
                convertView = View.inflate(activity, R.layout._30700_rms_create_template_adduser_list_group_item, null);
                FmResource.resolveId(FmResource.R2.id, "rms_create_template_add_users_group_name", R.id.rms_create_template_add_users_group_name);
                holder.nameText = (TextView) convertView.findViewById(R.id.rms_create_template_add_users_group_name);
                FmResource.resolveId(FmResource.R2.id, "rms_create_template_add_users_group_description", R.id.rms_create_template_add_users_group_description);
                holder.descriptionText = (TextView) convertView.findViewById(R.id.rms_create_template_add_users_group_description);
                FmResource.resolveId(FmResource.R2.id, "rms_create_template_add_users_group_anyone", R.id.rms_create_template_add_users_group_anyone);
                holder.anyoneIcon = (ImageView) convertView.findViewById(R.id.rms_create_template_add_users_group_anyone);
                FmResource.resolveId(FmResource.R2.id, "rms_create_template_add_users_group_textlayout", R.id.rms_create_template_add_users_group_textlayout);
                holder.textLayout = convertView.findViewById(R.id.rms_create_template_add_users_group_textlayout);
                FmResource.resolveId(FmResource.R2.id, "rms_create_template_add_users_group_divide", R.id.rms_create_template_add_users_group_divide);
                holder.divider = convertView.findViewById(R.id.rms_create_template_add_users_group_divide);
                FmResource.resolveId(FmResource.R2.id, "rms_create_template_adduser_group_underline", R.id.rms_create_template_adduser_group_underline);
                convertView.findViewById(R.id.rms_create_template_adduser_group_underline);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            final TemplateEntry entry = getGroup(groupPosition);
            holder.nameText.setText(entry.title);
            holder.descriptionText.setText(entry.subtitle);
            // Entries for which isTypeFour() holds show neither the divider nor the anyone icon,
            // so ANYONE cannot be set from that header.
            if(entry.isTypeFour()) {
                holder.divider.setVisibility(View.GONE);
                holder.anyoneIcon.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
                holder.anyoneIcon.setVisibility(View.VISIBLE);
            }
            // Enabled headers get the theme text color and a selector background; disabled ones
            // get grey text, a plain background and an inactive anyone icon.
            if(entry.enabled) {
                holder.nameText.setTextColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_text_t4_text));
                holder.anyoneIcon.setEnabled(true);
                holder.textLayout.setEnabled(true);
                FmResource.resolveId(FmResource.R2.drawable, "_30500_rd_menu_item_selector", R.drawable._30500_list_item_selector);
                holder.textLayout.setBackgroundResource(R.drawable._30500_list_item_selector);
            } else {
                holder.nameText.setTextColor(FmResource.getColor("ui_color_grey_ff9a9a9a", R.color.ui_color_grey_ff9b9b9b));
                holder.anyoneIcon.setEnabled(false);
                holder.textLayout.setEnabled(false);
                holder.textLayout.setBackgroundColor(FmResource.getColor("", R.color.ui_color_theme_background));
            }
            // The listener is set again on every bind because a recycled row may now show a
            // different group; it captures this row's entry.
            holder.anyoneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Replaces every user in the group with the single ANYONE entry and disables
                    // the group, so its header stops opening the add dialog.
                    entry.items.clear();
                    entry.items.add("ANYONE");
                    entry.enabled = false;
                    // Granting change rights to anyone also grants read rights to anyone
                    if(entry.items.equals(changeUsers)) {
                        // The read group is found by comparing contents against readUsers, then
                        // set to ANYONE and disabled like the tapped group.
                        for(TemplateEntry anEntry : groups) {
                            if(anEntry.items.equals(readUsers)) {
                                anEntry.items.clear();
                                anEntry.items.add("ANYONE");
                                anEntry.enabled = false;
                                break;
                            }
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean b, View convertView, ViewGroup viewGroup) {
            ChildViewHolder holder;
            // Same holder pattern as the group rows: inflate and look up once, then reuse from the
            // tag.
            if(convertView == null) {
                FmResource.resolveId(FmResource.R2.layout, "_30700_rms_create_template_adduser_list_child_item", R.layout._30700_rms_create_template_adduser_list_child_item);
                convertView = View.inflate(activity, R.layout._30700_rms_create_template_adduser_list_child_item, null);
                holder = new ChildViewHolder();
                FmResource.resolveId(FmResource.R2.id, "rms_create_template_add_users_child_email", R.id.rms_create_template_add_users_child_email);
                holder.emailText = (TextView) convertView.findViewById(R.id.rms_create_template_add_users_child_email);
                FmResource.resolveId(FmResource.R2.id, "rms_create_template_add_users_child_close", R.id.rms_create_template_add_users_child_close);
                holder.closeButton = (ImageView) convertView.findViewById(R.id.rms_create_template_add_users_child_close);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            final String item = groups.get(groupPosition).items.get(childPosition);
            // Only the displayed text is substituted: ANYONE shows as a localized label, and OWNER
            // shows as the current path, or as the literal OWNER when that path is empty; the
            // stored values stay unchanged.
            if(groups.get(groupPosition).items.get(childPosition).equals("ANYONE")) {
                holder.emailText.setText(FmResource.getStringByName("rms_create_template_add_user_anyone", R.string.rms_create_template_add_user_anyone));
            } else if(groups.get(groupPosition).items.get(childPosition).equals("OWNER")) {
                if(!AppCommonUtil.isEmpty(RmsUtils.getCurrentPath())) {
                    holder.emailText.setText(RmsUtils.getCurrentPath());
                }else {
                    holder.emailText.setText(item);
                }
            } else{
             holder.emailText.setText(item);
            }
            // In the isTypeFour group the owner row cannot be removed, whether it is stored as
            // OWNER or as the current path.
            if(groups.get(groupPosition).isTypeFour()) {
                if(item.equals(RmsUtils.getCurrentPath()) || item.equals("OWNER")) {
                    holder.closeButton.setVisibility(View.GONE);
                } else {
                    holder.closeButton.setVisibility(View.VISIBLE);
                }
            } else {
                // Read's ANYONE row (type 1) has no close button while change also holds ANYONE,
                // so read cannot drop ANYONE while change has it.
                if(groups.get(groupPosition).items.get(childPosition).equals("ANYONE") && groups.get(groupPosition).type == 1) {
                    if(changeUsers.contains("ANYONE")) {
                        holder.closeButton.setVisibility(View.GONE);
                    } else {
                        holder.closeButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.closeButton.setVisibility(View.VISIBLE);
                }
            }
            // The tap removes the first entry equal to this row's value and re-enables the group,
            // so removing ANYONE makes the header open the add dialog again. The position and
            // value are captured when the row is bound.
            holder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    groups.get(groupPosition).items.remove(item);
                    groups.get(groupPosition).enabled = true;
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return true;
        }
    }
    /**
     * Caches a group row's child views so that recycled rows skip findViewById.
     */
    static class GroupViewHolder {
        TextView nameText;
        TextView descriptionText;
        ImageView anyoneIcon;
        View textLayout;
        View divider;
    }

    /**
     * Caches a user row's text and close button for recycled rows.
     */
    static class ChildViewHolder {
        TextView emailText;
        ImageView closeButton;
    }
}
