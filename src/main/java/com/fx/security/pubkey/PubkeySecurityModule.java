/*
 * Adds certificate-protection and remove-encryption entries to the reader's More menu and
 * toolbars, and registers a public-key security callback with the PDF library. loadModule creates
 * the shared CertManager and PubkeySecurityCallback, then registerListeners ties storage,
 * certificate, state and document events to updateMoreMenu. That method shows one entry or the
 * other depending on whether the edit mode reads as standard encryption. The cert-protect entries
 * start with an account login handled by AccountLoginListener, while the remove-encryption entries
 * open the certificate panel through showSignaturePanel after a permission check. Closing a
 * document, or a failed open, hides the panel and clears the cached certificate.
 */
package com.fx.security.pubkey;

import android.content.Context;
import android.view.View;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.common.Library;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.controls.menu.IMenuItem;
import com.zaltero.uiextensions.controls.menu.IMenuView;
import com.zaltero.uiextensions.controls.menu.SubgroupMenuItemImpl;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.controls.toolbar.ToolProperty;
import com.zaltero.uiextensions.controls.toolbar.ToolbarItemConfig;
import com.zaltero.uiextensions.controls.toolbar.drag.HomeTabToolBar;
import com.zaltero.uiextensions.controls.toolbar.drag.ProtectTabToolBar;
import com.zaltero.uiextensions.controls.toolbar.drag.TabToolBar;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.event.DocEventListener2;
import com.fx.app.event.StateListener;
import com.fx.app.event.ViewListener.StorageStateListener;
import com.fx.app.statistic.StatisticFacade;
import com.fx.module.account.AppZalteroAccount;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.util.res.FmResource;
import app.startup.EditionConfig;
import app.util.AppCommonUtil;
import app.document.FileUtils2;

import java.util.List;

public class PubkeySecurityModule extends AppModule.ModuleAdapter {

    /**
     * Created in loadModule and shared with securityCallback; the methods that use it assume
     * loadModule has already run.
     */
    protected CertManager certManager;

    /**
     * Created lazily by updateMoreMenu and kept across storage events, whereas the menu item
     * fields are cleared there and rebuilt.
     */
    private com.zaltero.uiextensions.controls.toolbar.IToolSupply certToolItem;
    private IMenuItem certMenuItem;
    private com.zaltero.uiextensions.controls.toolbar.IToolSupply removeEncryptionToolItem;
    private IMenuItem removeEncryptionMenuItem;
    private PubkeySecurityCallback securityCallback;

    /**
     * Toolbar entry under id 604 with no property bar or settings. Clicking it hides the More
     * submenu, when the menu item exists, before starting the login flow.
     */
    class CertProtectToolItem extends com.zaltero.uiextensions.controls.toolbar.impl.DefaultToolSupply {
        public CertProtectToolItem(Context context, int typeID) {
            super(context, typeID);
        }

        @Override
        public ToolProperty getDefaultProperty(int nType) {
            return null;
        }

        @Override
        public String getToolTitle(int nType) {
            return FmResource.getString(R.string.menu_more_item_cert);
        }

        @Override
        public void showSettings(ToolItemBean toolItemBean, com.zaltero.uiextensions.controls.propertybar.IPropertyBar.PropertyChangeListener propertyListener) {

        }

        @Override
        public com.zaltero.uiextensions.controls.propertybar.IPropertyBar getPropertyBar() {
            return null;
        }

        @Override
        public void onClick(ToolItemBean toolItemBean) {
            if (certMenuItem != null)
                ((SubgroupMenuItemImpl) certMenuItem.getMenuGroup().getParentItem()).hide();
            requestAccountLogin();
        }
    }

    /**
     * Toolbar entry under id 605, built like CertProtectToolItem but opening the certificate panel
     * instead of logging in.
     */
    class RemoveEncryptionToolItem extends com.zaltero.uiextensions.controls.toolbar.impl.DefaultToolSupply {
        public RemoveEncryptionToolItem(Context context, int typeID) {
            super(context, typeID);
        }

        @Override
        public ToolProperty getDefaultProperty(int nType) {
            return null;
        }

        @Override
        public String getToolTitle(int nType) {
            return FmResource.getString(R.string.menu_more_item_remove_encrytion);
        }

        @Override
        public void showSettings(ToolItemBean toolItemBean, com.zaltero.uiextensions.controls.propertybar.IPropertyBar.PropertyChangeListener propertyListener) {

        }

        @Override
        public com.zaltero.uiextensions.controls.propertybar.IPropertyBar getPropertyBar() {
            return null;
        }

        @Override
        public void onClick(ToolItemBean toolItemBean) {
            if (removeEncryptionMenuItem != null)
                ((SubgroupMenuItemImpl) removeEncryptionMenuItem.getMenuGroup().getParentItem()).hide();
            showSignaturePanel();
        }
    }

    /**
     * The login outcome arrives at AccountLoginListener, which continues only on success.
     */
    private void requestAccountLogin() {
        AccountLoginListener l = new AccountLoginListener(this);
        AppZalteroAccount.fromModuleManager().requireLogin(l);
    }

    /**
     * Rebuilds visibility and toolbar ids for the two entries. With forceUpdate true it first
     * creates any missing menu sub-items and tool items and registers both ids. After that, both
     * menu items are hidden and are shown again only when a native document is open and the
     * endpoint is unchanged.
     */
    private void updateMoreMenu(boolean forceUpdate) {
        if (AppManager.getInstance().getReadManager().getUIExtensionsManager() == null) return;
        if (forceUpdate) {
            IMenuView menuView = AppManager.getInstance().getReadManager().getUIExtensionsManager().getMenuView();
            if (menuView != null) {
                // Sub-items 7 and 6 go under item 1 of menu group 1000, and a forced update only
                // calls addSubItem for fields that are still null.
                SubgroupMenuItemImpl more_item_group = (SubgroupMenuItemImpl) menuView.getGroup(1000).getItem(1);
                if (certMenuItem == null) {
                    certMenuItem = more_item_group.addSubItem(7, FmResource.getDrawable(R.drawable._70000_more_cert_protect), FmResource.getString(R.string.menu_more_item_cert));
                }
                if (removeEncryptionMenuItem == null) {
                    removeEncryptionMenuItem = more_item_group.addSubItem(6, FmResource.getDrawable(R.drawable._70000_more_password_decrypt), FmResource.getString(R.string.menu_more_item_remove_encrytion));
                }
            }
            if (certToolItem == null) {
                certToolItem = new CertProtectToolItem(AppManager.getInstance().getContext(), R.drawable._70000_more_cert_protect);
            }
            if (removeEncryptionToolItem == null) {
                removeEncryptionToolItem = new RemoveEncryptionToolItem(AppManager.getInstance().getContext(), R.drawable._70000_more_password_decrypt);
            }
            AppManager.getInstance().getReadManager().getUIExtensionsManager().getToolsManager().addTool(7, 604, certToolItem);
            AppManager.getInstance().getReadManager().getUIExtensionsManager().getToolsManager().addTool(7, 605, removeEncryptionToolItem);
        }

        // Proceeds when both menu items exist, or when both tool items exist; otherwise there is
        // nothing to update.
        if (certMenuItem == null || removeEncryptionMenuItem == null) {
            if (certToolItem != null && removeEncryptionToolItem != null) {
            } else {
                return;
            }
        }
        if (certMenuItem != null)
            certMenuItem.setVisible(false);
        if (removeEncryptionMenuItem != null)
            removeEncryptionMenuItem.setVisible(false);

        // Returning here leaves both menu items hidden, so a null document or one with a zero
        // native pointer offers neither action.
        if (AppManager.getInstance().getReadManager().getDocInfo().getDoc() == null ||
                PDFDoc.getCPtr(AppManager.getInstance().getReadManager().getDocInfo().getDoc()) == 0)
            return;
        // An endpoint change also leaves both items hidden.
        if (EditionConfig.isEndPointChanged())
            return;

        // Only edit mode 2 counts as standard encryption. An unsupported document or an exception
        // from getEditMode leaves this false, so the cert-protect entry is chosen.
        boolean isStandardEncryption = false;
        if (AppManager.getInstance().getReadManager().isSupportedDoc(AppManager.getInstance().getReadManager().getDocInfo().getDoc())) {
            try {
                int standardEncryption = 2;
                int editMode = AppManager.getInstance().getReadManager().getEditMode();
                if (standardEncryption == editMode)
                    isStandardEncryption = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Exactly one menu item is made visible, and the cert item's enabled state follows
        // canProtectDocument in both branches, even when it stays hidden.
        if (certMenuItem != null && removeEncryptionMenuItem != null) {
            if (isStandardEncryption) {
                removeEncryptionMenuItem.setVisible(true);
                certMenuItem.setEnabled(canProtectDocument());
            } else {
                certMenuItem.setVisible(true);
                certMenuItem.setEnabled(canProtectDocument());
            }
        }

        HomeTabToolBar quickToolsBar = (HomeTabToolBar) AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().getToolbar(ToolbarItemConfig.ITEM_HOME_TAB);
        // The home toolbar drops id 604 before its items are rewritten further down.
        if (quickToolsBar != null)
            quickToolsBar.removeTool(604);

        // Only one id stays registered: 605 under standard encryption, 604 otherwise. The other id
        // is passed to removeTool.
        if (isStandardEncryption) {
            AppManager.getInstance().getReadManager().getUIExtensionsManager().getToolsManager().removeTool(7, 604);
            AppManager.getInstance().getReadManager().getUIExtensionsManager().getToolsManager().addTool(7, 605, removeEncryptionToolItem);
        } else {
            AppManager.getInstance().getReadManager().getUIExtensionsManager().getToolsManager().addTool(7, 604, certToolItem);
            AppManager.getInstance().getReadManager().getUIExtensionsManager().getToolsManager().removeTool(7, 605);
        }
        // Swap the cert-protect and remove-encryption items to match the document's encryption
        TabToolBar protectTools = (ProtectTabToolBar) AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().getToolbar(ToolbarItemConfig.ITEM_PROTECT_TAB);
        if (protectTools != null) {
            List<ToolItemBean> itemBeanList = protectTools.getToolItems().toolItems;
            if (itemBeanList != null) {
                // Entries are rewritten in place: with standard encryption a 604 entry becomes 605
                // with the decrypt icon, otherwise a 605 entry becomes 604 with the cert icon.
                // Both checks run for each entry, but after one rewrite the second condition
                // cannot hold, because isStandardEncryption is fixed.
                for (ToolItemBean itemBean : itemBeanList) {
                    if (itemBean.type == 604 && isStandardEncryption) {
                        itemBean.type = 605;
                        itemBean.toolItem.setImageResource(R.drawable._70000_more_password_decrypt);
                    }
                    if (itemBean.type == 605 && !isStandardEncryption) {
                        itemBean.type = 604;
                        itemBean.toolItem.setImageResource(R.drawable._70000_more_cert_protect);
                    }
                }
            }
        }
        // Runs after the rewrite, whether or not the protect toolbar was found.
        AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().resetToolbar(ToolbarItemConfig.ITEM_PROTECT_TAB);
        if (quickToolsBar != null) {
            List<ToolItemBean> itemBeanList = quickToolsBar.getToolItems().toolItems;
            if (itemBeanList != null) {
                // Same rewrite as for the protect toolbar; the home tab is reset only when its
                // toolbar exists.
                for (ToolItemBean itemBean : itemBeanList) {
                    if (itemBean.type == 604 && isStandardEncryption) {
                        itemBean.type = 605;
                        itemBean.toolItem.setImageResource(R.drawable._70000_more_password_decrypt);
                    }
                    if (itemBean.type == 605 && !isStandardEncryption) {
                        itemBean.type = 604;
                        itemBean.toolItem.setImageResource(R.drawable._70000_more_cert_protect);
                    }
                }
            }
            AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().resetToolbar(ToolbarItemConfig.ITEM_HOME_TAB);
        }
    }

    /**
     * Confirm dialog whose positive button only closes it, while the negative button closes it and
     * clears the signature state. For type 1 the clear is guarded by an owner and edit-mode
     * condition; any other type clears it unconditionally.
     */
    final void showEncryptStandardSwitchDialog(final int type) {
        final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        // The title view is hidden even though setTitle is still called, so the message view
        // carries the visible text.
        dialog.getMessageView().setVisibility(View.VISIBLE);
        dialog.getTitleView().setVisibility(View.GONE);
        dialog.setupButtons();
        dialog.setTitle(FmResource.getString(R.string.rv_doc_encrypt_standard_switch_title));
        dialog.getMessageView().setText(FmResource.getString(R.string.rv_doc_encrypt_standard_switch_content));
        dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (type) {
                    case 1:
                        if (AppManager.getInstance().getReadManager().getDocInfo().isOwner()
                                || AppManager.getInstance().getReadManager().getEditMode() != 1
                                || AppManager.getInstance().getReadManager().getEditMode() != 2) {
                            clearSignatureState();
                        }
                        break;
                    default:
                        clearSignatureState();
                }
            }
        });
        dialog.show();
    }

    /**
     * Deselects the current annotation when a document is open, then has certManager clear its
     * state. It is called after a login when no dialog is needed, and from the switch dialog.
     */
    public void clearSignatureState() {
        if (AppManager.getInstance().getReadManager().getDocInfo().getDoc() != null)
            AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().setCurrentAnnot(null);
        certManager.clearState();
    }

    /**
     * Returns false for no document, a zero native pointer, XFA, a protected document, edit mode
     * 6, or a non-owner whose edit mode is neither 1 nor 2. Signed documents and ppdf files,
     * compared ignoring case, are also refused, and otherwise the answer is whether the file can
     * be modified or saved as. Example: an owner's document that passes every check, with
     * canModifyFile false and canSaveAsFile true, returns true.
     */
    public boolean canProtectDocument() {
        if (AppManager.getInstance().getReadManager().getDocInfo().getDoc() == null ||
                PDFDoc.getCPtr(AppManager.getInstance().getReadManager().getDocInfo().getDoc()) == 0)
            return false;
        // If isXFA or getEditMode throws, the rest of this block is skipped and evaluation
        // continues with the sign check.
        try {
            if (AppManager.getInstance().getReadManager().getDocInfo().getDoc().isXFA()
                    || AppManager.getInstance().getReadManager().isProtectedDoc(AppManager.getInstance().getReadManager().getDocInfo().getDoc())
                    || AppManager.getInstance().getReadManager().getEditMode() == 6)
                return false;
            else if (!AppManager.getInstance().getReadManager().getDocInfo().isOwner()
                    && AppManager.getInstance().getReadManager().getEditMode() != 1
                    && AppManager.getInstance().getReadManager().getEditMode() != 2) {
                return false;
            }
        } catch (Exception e) {
        }
        if (AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().isSign()) {
            return false;
        }

        if (AppCommonUtil.isEqualIgnoreCase("ppdf", FileUtils2.getExtension(AppManager.getInstance().getReadManager().getDocInfo().getFilePath())))
            return false;
        return AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().canModifyFile() ||
                AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().canSaveAsFile();
    }

    public void dismissCertPanel() {
        certManager.hidePanel();
    }

    @Override
    public String getName() {
        return "PubkeyModule";
    }

    /**
     * Must run before any listener fires, since it creates the certManager and securityCallback
     * that the listeners and menu actions use. A registration failure is only printed, so the
     * module still loads and returns true.
     */
    @Override
    public boolean loadModule() {
        certManager = new CertManager();
        securityCallback = new PubkeySecurityCallback(certManager);
        try {
            // Adobe.PubSec is the filter name of PDF public-key security, so the library asks
            // securityCallback for the keys of documents that use it.
            Library.registerSecurityCallback("Adobe.PubSec", securityCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }

        registerListeners();
        return true;
    }

    @Override
    public void updateTheme() {

    }

    /**
     * Storage events rebuild the menu with forceUpdate true; certificate, state and successful
     * document-open events only refresh visibility with forceUpdate false.
     */
    void registerListeners() {
        AppManager.getInstance().getEventManager().addViewListener(new StorageStateListener() {
            @Override
            public void onStorageReady() {
                // Clearing both fields makes updateMoreMenu add fresh sub-items to the current
                // menu view, and click listeners are then attached to whatever it created. If the
                // menu view was null, the fields stay null and no listener is set.
                certMenuItem = null;
                removeEncryptionMenuItem = null;
                updateMoreMenu(true);
                if (removeEncryptionMenuItem != null) {
                    removeEncryptionMenuItem.setOnMenuItemClickListener(new IMenuItem.OnMenuItemClickListener() {
                        @Override
                        public void onClick(IMenuItem item) {
                            ((SubgroupMenuItemImpl) item.getMenuGroup().getParentItem()).hide();
                            showSignaturePanel();
                        }
                    });
                }
                if (certMenuItem != null) {
                    certMenuItem.setOnMenuItemClickListener(new IMenuItem.OnMenuItemClickListener() {
                        @Override
                        public void onClick(IMenuItem item) {
                            StatisticFacade.logButtonClick("Reading_More_Protect_CertificateProtect");
                            ((SubgroupMenuItemImpl) item.getMenuGroup().getParentItem()).hide();
                            requestAccountLogin();
                        }
                    });
                }
            }

            @Override
            public void onStorageRestored() {
                // A restored storage goes through the same rebuild as a ready one.
                onStorageReady();
            }
        });

        certManager.addCertChangeListener(new CertManager.CertChangeListener() {
            @Override
            public void onCertChanged() {
                updateMoreMenu(false);
            }

            @Override
            public void onCertCleared() {
                updateMoreMenu(false);
            }
        });
        AppManager.getInstance().getEventManager().addStateListener(new StateListener() {
            @Override
            public void onStateChanged(int oldState, int newState) {
                updateMoreMenu(false);
            }
        });
        AppManager.getInstance().getEventManager().addDocListener(new DocEventListener2.DocEventAdapter() {

            @Override
            public void onDocClosed(PDFDoc doc, int errCode) {
                // Closing a document hides the panel and forgets the cached certificate, so the
                // next encrypted document triggers a fresh certificate load.
                dismissCertPanel();
                securityCallback.resetCertState();
            }

            @Override
            public void onDocOpened(PDFDoc doc, int errCode) {
                // The document is marked not ready on every open. A failed open, with a nonzero
                // errCode, resets state like a close, while a successful one refreshes the menu
                // and clears certManager.needReload.
                AppManager.getInstance().getReadManager().setDocReady(false);
                if (errCode != 0) {
                    dismissCertPanel();
                    securityCallback.resetCertState();
                } else {
                    updateMoreMenu(false);
                    certManager.needReload = false;
                }
            }
        });
    }

    /**
     * Deselection happens before the permission check, so a refused Signature permission still
     * clears the current annotation.
     */
    public void showSignaturePanel() {
        if (AppManager.getInstance().getReadManager().getDocInfo().getDoc() != null)
            AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().setCurrentAnnot(null);
        if (!com.zaltero.uiextensions.data.PermissionStore.getInstance().isAllowed("Signature")) {
            com.zaltero.uiextensions.data.PermissionStore.getInstance().showForbiddenDialog("Signature", AppManager.getInstance().getActivity());
            return;
        }
        certManager.showPanel();
    }
}
