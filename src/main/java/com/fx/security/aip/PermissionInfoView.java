/*
 * Shows the protection summary panel for the open document: label name and tooltip, the current
 * path from RmsUtils, and an allowed or not-allowed line for each permission. The constructor
 * inflates the layout and binds the text views once, and updatePermissions fills them from an
 * AipProtectionManager and its info. Most rows come from the reader's DocumentManager checks
 * rather than the manager's bit mask; control comes from the permission state, and JavaScript is
 * tested against the mask directly. The back button forwards to a listener registered through
 * setButtonClickCallback.
 */
package com.fx.security.aip;

import android.view.View;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.DocumentManager;
import com.zaltero.uiextensions.annots.common.UIBtnImageView;
import com.zaltero.uiextensions.controls.menu.action.IActionView;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppResource;
import com.fx.app.AppManager;
import com.fx.security.rms.RmsUtils;

public class PermissionInfoView implements IActionView {
    private final View contentView;
    private final View titleView;

    /**
     * Null until setButtonClickCallback is called with type 2; the back button does nothing before
     * that.
     */
    private View.OnClickListener backClickListener;

    private TextView display_tv_policy_info;
    private TextView display_tv_current_authorized;
    private TextView display_tv_view;
    private TextView display_tv_control;
    private TextView display_tv_print;
    private TextView display_tv_change_doc;
    private TextView display_tv_assembly;
    private TextView display_tv_copy;
    private TextView display_tv_accessibility;
    private TextView display_tv_commenting;
    private TextView display_tv_fillform;
    private TextView display_tv_run_javascript;
    private TextView display_tv_expiration;

    public PermissionInfoView() {
        // Inflated without a parent; the top bar inside it is returned separately as the title
        // view.
        contentView = View.inflate(AppManager.getInstance().getContext(), R.layout.nui_mip_permissioin_info, null);
        titleView = contentView.findViewById(R.id.rv_aip_info_top_bar);
        bindViews(contentView);
    }

    private void bindViews(View contentView) {
        UIBtnImageView back_img_iv = contentView.findViewById(R.id.rv_aip_doc_info_title_back_iv);
        back_img_iv.setColorStateList(ThemeUtil.getItemIconColor(AppManager.getInstance().getContext()));
        back_img_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backClickListener != null) {
                    backClickListener.onClick(v);
                }
            }
        });

        display_tv_policy_info = contentView.findViewById(R.id.rv_aip_doc_policy_info_tv);
        display_tv_current_authorized = contentView.findViewById(R.id.rv_aip_doc_current_authorized_tv);
        display_tv_control = contentView.findViewById(R.id.rv_aip_info_permission_control_of);
        display_tv_view = contentView.findViewById(R.id.rv_aip_info_permission_view_of);
        display_tv_print = contentView.findViewById(R.id.rv_aip_info_permission_print_of);
        display_tv_change_doc = contentView.findViewById(R.id.rv_aip_info_permission_change_doc_of);
        display_tv_assembly = contentView.findViewById(R.id.rv_aip_info_permission_assembly_of);
        display_tv_copy = contentView.findViewById(R.id.rv_aip_info_permission_copy_of);
        display_tv_accessibility = contentView.findViewById(R.id.rv_aip_info_permission_accessibility_of);
        display_tv_commenting = contentView.findViewById(R.id.rv_aip_info_permission_commenting_of);
        display_tv_fillform = contentView.findViewById(R.id.rv_aip_info_permission_fillform_of);
        display_tv_run_javascript = contentView.findViewById(R.id.rv_aip_info_permission_run_javascript_of);
        display_tv_expiration = contentView.findViewById(R.id.rv_aip_content_expiration_date_tv);
    }

    /**
     * Does nothing when info is null, leaving whatever text the views already held.
     */
    public void updatePermissions(AipProtectionManager manager, ProtectedFileInfo info) {
        if (info != null) {
            String allow_text = AppResource.getString(AppManager.getInstance().getContext(), R.string.fx_string_allowed);
            String dis_allow_text = AppResource.getString(AppManager.getInstance().getContext(), R.string.fx_string_notallowed);
            display_tv_policy_info.setText(info.labelName + " - " + info.tooltip);
            display_tv_current_authorized.setText(RmsUtils.getCurrentPath());

            // The view row is shown as allowed in both branches below.
            display_tv_view.setText(allow_text);

            // Unlimited means bit 1 of the manager's flags, left by reset for unprotected
            // documents or set by an OWNER right; every row then reads allowed and expiry reads
            // unlimited, whatever contentExpires says.
            if (manager.isUnlimited()) {
                display_tv_control.setText(allow_text);
                display_tv_print.setText(allow_text);
                display_tv_change_doc.setText(allow_text);
                display_tv_assembly.setText(allow_text);
                display_tv_copy.setText(allow_text);
                display_tv_accessibility.setText(allow_text);
                display_tv_commenting.setText(allow_text);
                display_tv_fillform.setText(allow_text);
                display_tv_run_javascript.setText(allow_text);
                display_tv_expiration.setText(AppResource.getString(AppManager.getInstance().getContext(), R.string.aip_content_expiration_date_unlimited));
            } else {
                // contentValidUntil is shown as given only when the content expires; otherwise the
                // fixed never-expires text is shown.
                if (info.contentExpires) {
                    display_tv_expiration.setText(info.contentValidUntil);
                } else {
                    display_tv_expiration.setText(AppResource.getString(AppManager.getInstance().getContext(), R.string.aip_content_expiration_date_never));
                }
                int flags = manager.getPermissionFlags();
                DocumentManager docMgr = AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager();
                // Control follows the reader's owner state, not the OWNER right in the mask, which
                // would already have led to the unlimited branch.
                boolean can_control = AppManager.getInstance().getReadManager().getPermissionState().isOwner();

                display_tv_control.setText(can_control ? allow_text : dis_allow_text);
                // These rows come from the DocumentManager checks and not from the flags read
                // above.
                display_tv_print.setText(docMgr.canPrint() ? allow_text : dis_allow_text);
                display_tv_change_doc.setText(docMgr.canModifyContents() ? allow_text : dis_allow_text);
                display_tv_assembly.setText(docMgr.canAssemble() ? allow_text : dis_allow_text);
                display_tv_copy.setText(docMgr.canCopy() ? allow_text : dis_allow_text);
                display_tv_accessibility.setText(docMgr.canCopyForAssess() ? allow_text : dis_allow_text);
                display_tv_commenting.setText(docMgr.canEdit() ? allow_text : dis_allow_text);
                display_tv_fillform.setText(docMgr.canFillForm() ? allow_text : dis_allow_text);
                // 0x2000 is the run-JavaScript permission bit
                boolean can_run_javascript = (flags & 0x2000) == 0x2000;
                display_tv_run_javascript.setText(can_run_javascript ? allow_text : dis_allow_text);
            }
        }
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public String getTitle() {
        return AppResource.getString(AppManager.getInstance().getContext(), R.string.aip_menu_item_text);
    }

    @Override
    public View getTitleView() {
        return titleView;
    }

    @Override
    public void setButtonClickCallback(int type, View.OnClickListener clickListener) {
        // Only type 2 is taken as the back button; other types are ignored, and a later type 2
        // call replaces the listener.
        if (type == 2) {
            backClickListener = clickListener;
        }
    }
}
