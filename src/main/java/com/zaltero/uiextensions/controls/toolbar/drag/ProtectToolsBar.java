/*
 * A protect-tab toolbar of type 7 with a tab button that opens a sort dialog for the protect tab,
 * reusing a single dialog once it exists. Its setEnabled checks the 600–603 tool tags against
 * document permissions, and all other items simply follow the enabled flag.
 */
package com.zaltero.uiextensions.controls.toolbar.drag;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.controls.toolbar.IBaseItem;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.controls.toolbar.ToolbarItemConfig;
import com.zaltero.uiextensions.controls.toolbar.tabmenu.SortToolsDialog;
import com.zaltero.uiextensions.security.standard.PasswordModule;

import java.util.List;

public class ProtectToolsBar extends ProtectTabToolBar {
    private SortToolsDialog protectTabDialog;

    public ProtectToolsBar(Context context, int toolbarPosition, UIExtensionsManager uiExtensionsManager, UIDragToolBar toolbar) {
        super(context, toolbarPosition, uiExtensionsManager, toolbar);
    }

    @Override
    public int getBarType() {
        return 7;
    }

    /**
     * The list passed here is captured by the click listener and handed to the dialog again on
     * every click.
     */
    private void initProtectTabButton(final List<ToolItemBean> items) {
        setTabButtonPosition(BaseBar.TB_Position.Position_RB);
        protectTabButton.setOnItemClickListener(new IBaseItem.OnItemClickListener() {
            @Override
            public void onClick(IBaseItem item, View view) {
                // The dialog is created on the first click and reused after that.
                if (protectTabDialog == null) {
                    protectTabDialog = new SortToolsDialog(uiExtensionsManager.getAttachedActivity(), uiExtensionsManager, ToolbarItemConfig.ITEM_PROTECT_TAB);
                }
                protectTabDialog.setItems(items);
                protectTabDialog.showDialog();
            }
        });
    }

    public static ProtectToolsBar create(Context context, UIExtensionsManager uiExtensionsManager, UIDragToolBar toolbar) {
        Context myContext = context;
        ProtectToolsBar toolbarView;

        // Position 0 stays 0, and any other toolbar position becomes 1.
        if (toolbar.getToolBarPosition() == 0) {
            toolbarView = new ProtectToolsBar(myContext, 0, uiExtensionsManager, toolbar);
        } else {
            toolbarView = new ProtectToolsBar(myContext, 1, uiExtensionsManager, toolbar);
        }
        return toolbarView;
    }

    @Override
    public void initToolItems(List<ToolItemBean> toolItems) {
        // The parent sets the items up first; the border, close and menu buttons are then hidden,
        // and the tab button is wired up last.
        super.initToolItems(toolItems);

        setShowBorder(false);
        setShowCloseButton(false);
        setShowMenuButton(false);

        initProtectTabButton(toolItems);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Unlike the add-tools bar, this bar has no read-state override, so these per-tag rules
        // apply in every state.
        this.enabled = enabled;
        for (int i = 0; i < toolItems.size(); i++) {
            ToolItemBean toolItemBean = toolItems.get(i);
            if (toolItemBean.itemStyle != 0) continue;

            IBaseItem baseItem = toolItemBean.toolItem;
            if (baseItem == null) {
                continue;
            }

            final int tag = baseItem.getTag();
            switch (tag) {
                case 601:
                case 602: {
                    // Enabled only when the password security handler is authorized and the file
                    // path does not end in ".ppdf"; without the password module the item is
                    // disabled.
                    String filePath = uiExtensionsManager.getPDFViewCtrl().getFilePath();
                    boolean isPPDF = false;
                    if (!TextUtils.isEmpty(filePath)) {
                        isPPDF = filePath.endsWith(".ppdf");
                    }
                    PasswordModule pwdModule = (PasswordModule) uiExtensionsManager.getModuleByName("Password Module");
                    boolean emptyPwd = true;
                    if (null != pwdModule) {
                        emptyPwd = !pwdModule.getSecurityHandler().isAuthorized();
                    }
                    boolean canAddSecurity = !emptyPwd && !isPPDF;

                    baseItem.setEnable(canAddSecurity);
                    break;
                }
                case 600:
                    // Enabled when annotations may be added and modification is enabled.
                    boolean enableEdit = uiExtensionsManager.getDocumentManager().canAddAnnot() && uiExtensionsManager.isEnableModification();
                    baseItem.setEnable(enableEdit);
                    break;
                case 603:
                    baseItem.setEnable(true);
                    break;
                default:
                    // All other tags follow the enabled flag directly, with no per-tool permission
                    // check.
                    baseItem.setEnable(enabled);
                    break;
            }
        }
    }

}
