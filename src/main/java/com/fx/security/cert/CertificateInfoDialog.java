/*
 * Dialog that shows a certificate's details and, outside mode 1, seven on/off document permission
 * switches that are written back as a bit mask. setCertificate must run before the dialog is
 * shown: it stores the mode and CertFileInfo, unpacks permissionFlags into m_bSetting and only
 * then builds the view. Two list adapters read the shared state. The permission adapter reads and
 * toggles m_bSetting, and the certificate adapter reads fileInfo.details each time a row is bound.
 * Mode 1 shows only the details list. Any other mode shows tabs that switch between the two lists.
 * Closing in mode 0 packs m_bSetting back into fileInfo.permissionFlags before the dialog is
 * dismissed.
 */
package com.fx.security.cert;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.theme.ThemeUtil2;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.res.FmResource;
import app.display.ScreenUtils;

public class CertificateInfoDialog extends ButtonDialog {

    /**
     * Inflated dialog content, built anew by every call to createView.
     */
    private View rootView6;

    /**
     * 1 shows details only; 0 also shows the permission switches and writes them back on close.
     * Set only through setCertificate.
     */
    private int mode;
    /**
     * One flag per permission row; index 0 to 6 matches the row labels in getView and the masks in
     * packPermissionFlags and unpackPermissionFlags.
     */
    private boolean[] m_bSetting = new boolean[7];

    /**
     * Caches a permission row's label and switch in the row's tag, so recycled rows skip
     * findViewById.
     */
    private class PermissionItemHolder {

        TextView nameView;
        Switch checkView;

    }

    /**
     * Field initialisers run before the constructor body, so this adapter exists before createView
     * attaches it to the list.
     */
    private PermissionListAdapter permissionAdapter = new PermissionListAdapter();

    /**
     * Exposes m_bSetting directly: the row count is the array length, and each row's item is its
     * boolean.
     */
    class PermissionListAdapter extends BaseAdapter {
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return m_bSetting[position];
        }

        @Override
        public int getCount() {
            return m_bSetting.length;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PermissionItemHolder holder;
            View itemView;
            // A row is inflated only when the list has no recycled view to offer; the new row's
            // holder is stored as its tag for later reuse.
            if (convertView == null) {
                holder = new PermissionItemHolder();
                Context context = AppManager.getInstance().getSdkContext();
                FmResource.registerId(FmResource.R2.layout, "rv_security_information_prmlistitem",
                        R.layout.nui_pubkey_cert_perm_item);
                itemView = View.inflate(context, R.layout.nui_pubkey_cert_perm_item, null);
                FmResource.registerId(FmResource.R2.id, "rv_security_information_plist_name", R.id
                        .rv_security_information_plist_name);
                holder.nameView = (TextView) itemView
                        .findViewById(R.id.rv_security_information_plist_name);
                FmResource.registerId(FmResource.R2.id, "rv_security_information_plist_checkbox", R.id
                        .rv_security_information_plist_checkview);
                holder.checkView = (Switch) itemView
                        .findViewById(R.id.rv_security_information_plist_checkview);
                itemView.setTag(holder);
                // Both branches give the row full width and the ui_list_item_height_50 height, so
                // screen size does not change the row layout.
                if (ScreenUtils.isLargeScreen()) {
                    AbsListView.LayoutParams layout = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
                    Resources resources = AppManager.getInstance().getActivity().getResources();
                    FmResource.registerId(FmResource.R2.dimen,
                            "ui_list_item_height_50", R.dimen.ui_list_item_height_50);
                    layout.height = resources.getDimensionPixelSize(R.dimen.ui_list_item_height_50);
                    itemView.setLayoutParams(layout);

                } else {
                    AbsListView.LayoutParams layout = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
                    Resources resources = AppManager.getInstance().getActivity().getResources();
                    FmResource.registerId(FmResource.R2.dimen,
                            "ui_list_item_height_50", R.dimen.ui_list_item_height_50);
                    layout.height = resources.getDimensionPixelSize(R.dimen.ui_list_item_height_50);
                    itemView.setLayoutParams(layout);
                }
            } else {
                // A recycled row still shows its previous position's state, so the switch and
                // label below are set again on every bind.
                holder = (PermissionItemHolder) convertView.getTag();
                itemView = convertView;
            }

            // The switch mirrors the current flag rather than keeping a state of its own, so
            // refreshing the list always redraws it from m_bSetting.
            if (m_bSetting[position]) {
                holder.checkView.setChecked(true);
            } else {
                holder.checkView.setChecked(false);
            }

            // A fresh listener is set on every bind so that it captures this row's current
            // position and not the position the recycled view first had.
            holder.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_bSetting[position] = !m_bSetting[position];

                    // Keep dependent permissions consistent with the toggled one
                    switch (position) {
                        // Row 1 is required by rows 2 and 4, row 3 by row 4, and row 5 by row 6.
                        // Starting with every flag off, tapping row 4 turns on rows 1, 3 and 4;
                        // tapping row 1 off then clears rows 2 and 4, leaving only row 3 on.
                        case 1:
                            if (!m_bSetting[position]) {
                                m_bSetting[2] = false;
                                m_bSetting[4] = false;
                            }
                            break;
                        case 2:
                            if (m_bSetting[position])
                                m_bSetting[1] = true;
                            break;
                        case 3:
                            if (!m_bSetting[position])
                                m_bSetting[4] = false;
                            break;
                        case 4:
                            if (m_bSetting[position]) {
                                m_bSetting[1] = true;
                                m_bSetting[3] = true;
                            }
                            break;
                        case 5:
                            if (!m_bSetting[position])
                                m_bSetting[6] = false;
                            break;
                        case 6:
                            if (m_bSetting[position])
                                m_bSetting[5] = true;
                            break;
                        default:
                            break;
                    }

                    // The whole list is refreshed because a single tap can change switches in
                    // other rows.
                    permissionAdapter.notifyDataSetChanged();
                }
            });

            // Labels are chosen by position in the same order as the flag indexes; positions
            // beyond 6 get no label.
            switch (position) {
                case 0:
                    FmResource.registerId(FmResource.R2.string, "rv_security_information_setplist_print",
                            R.string.nui_doc_info_permission_print);
                    holder.nameView.setText(R.string.nui_doc_info_permission_print);
                    break;
                case 1:
                    FmResource.registerId(FmResource.R2.string, "rv_security_information_setplist_fillform",
                            R.string.nui_doc_info_permission_fillform);
                    holder.nameView.setText(R.string.nui_doc_info_permission_fillform);
                    break;
                case 2:
                    FmResource.registerId(FmResource.R2.string, "rv_security_information_setplist_annotform",
                            R.string.nui_doc_info_permission_annotform);
                    holder.nameView.setText(R.string.nui_doc_info_permission_annotform);
                    break;
                case 3:
                    FmResource.registerId(FmResource.R2.string, "rv_security_information_setplist_assemble",
                            R.string.nui_doc_info_permission_assemble);
                    holder.nameView.setText(R.string.nui_doc_info_permission_assemble);
                    break;
                case 4:
                    FmResource.registerId(FmResource.R2.string, "rv_security_information_setplist_modify",
                            R.string.nui_doc_info_permission_modify);
                    holder.nameView.setText(R.string.nui_doc_info_permission_modify);
                    break;
                case 5:
                    FmResource.registerId(FmResource.R2.string, "rv_security_information_setplist_extract",
                            R.string.nui_doc_info_permission_extractaccess);
                    holder.nameView.setText(R.string.nui_doc_info_permission_extractaccess);
                    break;
                case 6:
                    FmResource.registerId(FmResource.R2.string, "rv_security_information_setplist_extractaccess",
                            R.string.nui_doc_info_permission_extract);
                    holder.nameView.setText(R.string.nui_doc_info_permission_extract);
                    break;
                default:
                    break;
            }

            return itemView;
        }

    }

    // Converts the switch states into the permission bit mask; when every listed bit is set, 0x2 is added too
    private int packPermissionFlags() {
        // Every row maps to its own mask; row 0 alone contributes two bits, 0x4 and 0x800.
        int flags = 0;
        if (m_bSetting[0])
            flags |= 0x804;
        if (m_bSetting[1])
            flags |= 0x100;
        if (m_bSetting[2])
            flags |= 0x20;
        if (m_bSetting[3])
            flags |= 0x400;
        if (m_bSetting[4])
            flags |= 0x8;
        if (m_bSetting[5])
            flags |= 0x200;
        if (m_bSetting[6])
            flags |= 0x10;
        // 3900 is 0xF3C, the OR of all seven row masks (0x804, 0x100, 0x20, 0x400, 0x8, 0x200 and
        // 0x10), so only an all-on state produces 3900 + 0x2 = 3902.
        if (flags == 3900) {
            flags |= 0x2;
        }
        return flags;
    }

    // Converts the permission bit mask into the switch states
    private void unpackPermissionFlags(int flags) {
        // Row 0 is on only when both 0x4 and 0x800 are present, so flags 0x4 alone leaves it off.
        // Bits outside the seven masks, such as 0x1, are not kept, so they are missing from the
        // mask that closing in mode 0 writes back.
        if (((flags & 0x4)) != 0 && ((flags & 0x800)) != 0)
            m_bSetting[0] = true;
        else
            m_bSetting[0] = false;

        if (((flags & 0x100)) == 0)
            m_bSetting[1] = false;
        else
            m_bSetting[1] = true;

        if (((flags & 0x20)) == 0)
            m_bSetting[2] = false;
        else
            m_bSetting[2] = true;

        if (((flags & 0x400)) == 0)
            m_bSetting[3] = false;
        else
            m_bSetting[3] = true;

        if (((flags & 0x8)) == 0)
            m_bSetting[4] = false;
        else
            m_bSetting[4] = true;

        if (((flags & 0x200)) == 0)
            m_bSetting[5] = false;
        else
            m_bSetting[5] = true;

        if (((flags & 0x10)) == 0)
            m_bSetting[6] = false;
        else
            m_bSetting[6] = true;
    }

    /**
     * Only the context is passed on; no view exists until setCertificate calls createView.
     */
    public CertificateInfoDialog(Context context, boolean isFullScreen) {
        super(context);
    }

    private View createView() {
        // The layout and its parts are inflated from the SDK context, while the close item below
        // is built with the application context.
        Context context = AppManager.getInstance().getSdkContext();

        FmResource.registerId(FmResource.R2.layout, "rv_security_information", R.layout.nui_pubkey_cert_info);
        rootView6 =
            View.inflate(context, R.layout.nui_pubkey_cert_info, null);
        FmResource.registerId(FmResource.R2.id, "", R.id.rv_security_information_tab_ly);
        final LinearLayout tabLayout =
            (LinearLayout) rootView6.findViewById(R.id.rv_security_information_tab_ly);
        FmResource.registerId(FmResource.R2.id, "", R.id.nui_pubkey_cert_perm_ly);
        final RelativeLayout permLayout =
            (RelativeLayout) rootView6.findViewById(R.id.nui_pubkey_cert_perm_ly);
        FmResource.registerId(FmResource.R2.id, "", R.id.nui_pubkey_cert_perm_title);
        final TextView permTitle =
            (TextView) rootView6.findViewById(R.id.nui_pubkey_cert_perm_title);
        FmResource.registerId(FmResource.R2.id, "", R.id.nui_pubkey_cert_detail_title);
        final TextView detailTitle =
            (TextView) rootView6.findViewById(R.id.nui_pubkey_cert_detail_title);
        FmResource.registerId(FmResource.R2.id, "", R.id.nui_pubkey_cert_perm_line);
        final View permLine = rootView6.findViewById(R.id.nui_pubkey_cert_perm_line);
        FmResource.registerId(FmResource.R2.id, "", R.id.nui_pubkey_cert_detail_line);
        final View detailLine = rootView6.findViewById(R.id.nui_pubkey_cert_detail_line);
        FmResource.registerId(FmResource.R2.id, "", R.id.nui_pubkey_cert_pert_list);
        final ListView permList =
            (ListView) rootView6.findViewById(R.id.nui_pubkey_cert_pert_list);
        FmResource.registerId(FmResource.R2.id, "", R.id.nui_pubkey_cert_detail_list);
        final ListView detailList =
            (ListView) rootView6.findViewById(R.id.nui_pubkey_cert_detail_list);

        // Both lists have their dividers removed and are bound to the two adapters held in fields,
        // so later notifyDataSetChanged calls reach them.
        permList.setDivider(null);
        permList.setAdapter(permissionAdapter);

        detailList.setDivider(null);
        detailList.setAdapter(certListAdapter);

        // Mode 1 hides the tab bar and the permission list. Any other mode starts with the
        // permission tab selected: the details list is hidden and its underline is made invisible.
        if (mode == 1) {
            tabLayout.setVisibility(View.GONE);
            permLayout.setVisibility(View.GONE);
            permList.setVisibility(View.GONE);
            detailList.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            permLayout.setVisibility(View.VISIBLE);
            detailList.setVisibility(View.GONE);
            detailLine.setVisibility(View.INVISIBLE);
        }
        permTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking the tab that is already shown does nothing. Otherwise this tab takes
                // the primary colour and its underline, and the other list is made invisible.
                if (permList.isShown())
                    return;
                permTitle.setTextColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));
                detailTitle.setTextColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_text_t4_text));
                permLine.setVisibility(View.VISIBLE);
                detailLine.setVisibility(View.INVISIBLE);
                permList.setVisibility(View.VISIBLE);
                detailList.setVisibility(View.INVISIBLE);

            }
        });
        detailTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirror of the permission tab handler: it selects the details list and dims the
                // permission tab.
                if (detailList.isShown())
                    return;
                permTitle.setTextColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_text_t4_text));
                detailTitle.setTextColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));
                permList.setVisibility(View.INVISIBLE);
                detailList.setVisibility(View.VISIBLE);
                permLine.setVisibility(View.INVISIBLE);
                detailLine.setVisibility(View.VISIBLE);

            }
        });

        // The content must be set before the top bar is configured below.
        super.setContentView(rootView6);

        // The title depends on the mode: the certificate-list title in mode 1, the certificate
        // note title otherwise.
        if (mode == 1)
            this.setTitleText(FmResource.getString(R.string.rv_security_information_clist_title));
        else
            this.setTitleText(FmResource.getString(R.string.rv_certlist_note));
        // Any existing items are removed, so the close item is the only toolbar item and sits at
        // the left start position.
        topBar.removeAllItems();
        topBar.setStartMargin(FmResource.getDimension(R.dimen.ui_content_margin));
        ToolbarItem close_Item =
                new ToolbarItem(AppManager.getInstance()
                        .getContext(), FmResource.getString(R.string.fx_string_close));
        close_Item.setItemStyle(R.attr.theme_color_primary);
        // The dimension is read in pixels and converted to dp before it is passed to setTextSize.
        close_Item.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle1_16)));

        topBar.addItemAt(close_Item, IUIBaseBar.ItemPosition.Position_LT);
        close_Item.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener() {

            @Override
            public void onItemView(IUIBaseBarItem iuiBaseBarItem, View v) {
                // Only mode 0 writes the switch states back, so in mode 1 permissionFlags stays
                // exactly as it was passed in.
                if (mode == 0) {
                    int flags = packPermissionFlags();
                    fileInfo.permissionFlags = flags;
                }

                // Dismissal goes through the app's data store rather than by calling dismiss on
                // the dialog itself.
                AppManager.getInstance().getDataStore().dismissDialog(
                        CertificateInfoDialog.this);
            }
        });

        return rootView6;
    }

    /**
     * Null until setCertificate runs; the close handler and both adapters read it.
     */
    private CertFileInfo fileInfo;

    /**
     * Entry point that must be called with a non-null info. The flags are unpacked before
     * createView, so the permission list binds to the incoming mask and not to the all-false
     * defaults. Each call inflates and installs a new content view.
     */
    public void setCertificate(int mode, CertFileInfo info) {
        this.mode = mode;
        fileInfo = info;
        unpackPermissionFlags(info.permissionFlags);
        this.createView();

    }

    /**
     * Fixed list of seven label/value rows built from fileInfo.details, which must be non-null by
     * the time the list is drawn; item lookups return null and 0.
     */
    class CertListAdapter extends BaseAdapter {
        /**
         * Caches the label and value views of a detail row in the row's tag.
         */
        class CertItemHolder {

            TextView nameView;
            TextView valueView;
        }

        @Override
        public int getCount() {
            return 7;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CertItemHolder holder;
            View itemView;
            if (convertView == null) {
                holder = new CertItemHolder();
                Context context = AppManager.getInstance().getSdkContext();
                FmResource.registerId(FmResource.R2.layout, "rv_security_information_cerlistitem",
                        R.layout.nui_pubkey_cert_info_item);
                itemView = View.inflate(context, R.layout.nui_pubkey_cert_info_item, null);
                FmResource.registerId(FmResource.R2.id, "rv_security_information_clist_name", R.id
                        .rv_security_information_clist_name);
                holder.nameView = (TextView) itemView
                        .findViewById(R.id.rv_security_information_clist_name);
                FmResource.registerId(FmResource.R2.id, "rv_security_information_clist_value", R.id
                        .rv_security_information_clist_value);
                holder.valueView = (TextView) itemView
                        .findViewById(R.id.rv_security_information_clist_value);
                itemView.setTag(holder);
                // Only large screens set a fixed row height here; on other screens the row keeps
                // whatever layout parameters it was inflated with.
                if (ScreenUtils.isLargeScreen()) {
                    AbsListView.LayoutParams layout = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
                    Resources resources = AppManager.getInstance().getActivity().getResources();
                    FmResource.registerId(FmResource.R2.dimen,
                            "ui_list_item_height_50", R.dimen.ui_list_item_height_50);
                    layout.height = resources.getDimensionPixelSize(R.dimen.ui_list_item_height_50);
                    itemView.setLayoutParams(layout);

                }
            } else {
                // Recycled rows reuse the cached holder; both texts are rewritten below, so old
                // values never remain.
                holder = (CertItemHolder) convertView.getTag();
                itemView = convertView;
            }

            switch (position) {
                case 0:
                    FmResource.registerId(FmResource.R2.string, "",
                            R.string.rv_security_information_clist_serialnumber);
                    holder.nameView.setText(R.string.rv_security_information_clist_serialnumber);
                    // The serial is the hex text that CertParser.fillDetails stores.
                    holder.valueView.setText(fileInfo.details.serialNumber);

                    break;
                case 1:
                    FmResource.registerId(FmResource.R2.string, "", R.string.fx_string_name);
                    holder.nameView.setText(R.string.fx_string_name);
                    holder.valueView.setText(fileInfo.details.name);

                    break;
                case 2:
                    FmResource.registerId(FmResource.R2.string, "", R.string.menu_more_certificate_issuer);
                    holder.nameView.setText(R.string.menu_more_certificate_issuer);
                    holder.valueView.setText(fileInfo.details.issuer);

                    break;
                case 3:
                    FmResource.registerId(FmResource.R2.string, "",
                            R.string.rv_security_information_certlist_usage);
                    holder.nameView.setText(R.string.rv_security_information_certlist_usage);
                    // Shown as a plain decimal number; for example, digitalSignature plus
                    // keyEncipherment shows as 5.
                    holder.valueView.setText("" + fileInfo.details.usageBits);

                    break;
                case 4:
                    FmResource.registerId(FmResource.R2.string, "",
                            R.string.rv_security_information_clist_startdate);
                    holder.nameView.setText(R.string.rv_security_information_clist_startdate);
                    holder.valueView.setText(fileInfo.details.startDate);

                    break;
                case 5:
                    FmResource.registerId(FmResource.R2.string, "rv_security_information_clist_expiringdate",
                            R.string.rv_security_information_clist_expiringdate);
                    holder.nameView.setText(R.string.rv_security_information_clist_expiringdate);
                    holder.valueView.setText(fileInfo.details.expiringDate);

                    break;
                case 6:
                    FmResource.registerId(FmResource.R2.string, "rv_security_information_clist_email",
                            R.string.rv_security_information_clist_email);
                    holder.nameView.setText(R.string.rv_security_information_clist_email);
                    // The email row shows the identity name taken from the certificate, which may
                    // differ from the E entry used in the name row.
                    holder.valueView.setText(fileInfo.details.email);

                    break;
                default:
                    break;
            }

            return itemView;
        }

    }

    /**
     * Although it is declared last, this field is set by the instance initialiser before any
     * constructor body runs, so createView never sees it null.
     */
    private CertListAdapter certListAdapter = new CertListAdapter();
}
