/*
 * Connects sensitivity-label protection to the PDF reader. loadModule registers listeners with the
 * app's event manager; through them the module adds a protect entry to the More menu and a protect
 * tool to the toolbar, and drives a dialog where the user picks, changes or removes a label. Label
 * lookups run on a worker thread through the AipProtectionManager, and their results are posted
 * back to the main thread. There the label's properties and its header, footer and watermark
 * settings are pushed into the native layer through FmNativeUtil, and the document is saved
 * through MipDocumentSecurity. The field currentLabel holds the label of the open document and is
 * cleared, with a controller reset, on close, rename or label removal.
 */
package com.fx.security.aip;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.TaskResult;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.WStringArray;
import com.zaltero.sdk.pdf.Metadata;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.uiextensions.controls.menu.IMenuItem;
import com.zaltero.uiextensions.controls.menu.SubgroupMenuItemImpl;
import com.zaltero.uiextensions.controls.menu.action.IActionMenuPresenter;
import com.zaltero.uiextensions.controls.menu.action.IActionView;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.controls.toolbar.ToolProperty;
import com.zaltero.uiextensions.controls.toolbar.ToolbarItemConfig;
import com.zaltero.uiextensions.event.IUISaveasEventListener;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppUtil;
import com.zaltero.uiextensions.utils.Event;
import com.zaltero.uiextensions.utils.UIToast;
import com.zaltero.uiextensions.utils.thread.AppThreadManager;
import com.fx.app.AppInfo;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.event.DocEventListener2;
import com.fx.app.event.FileOpListener;
import com.fx.app.event.PanelListener;
import com.fx.app.event.StateListener;
import com.fx.app.event.ViewListener;
import com.fx.app.license.LicenseHelper;
import com.fx.app.statistic.StatisticFacade;
import com.fx.data.AbstractResultCallback;
import com.fx.data.FmParams;
import com.fx.iab.PurchaseCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.security.aip.flow.FlowCallback;
import com.fx.security.aip.flow.FlowResult;
import com.fx.security.aip.flow.LabelListHolder;
import com.fx.security.rms.RmsUtils;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.log.AndroidLogger;
import com.fx.util.nativ.FmNativeUtil;
import com.fx.util.res.FmResource;
import com.microsoft.aad.adal.AuthenticationResult;
import com.microsoft.mip.MIPException;
import com.microsoft.mip.MIP_Action;
import com.microsoft.mip.MIP_Label;

import app.cloud.CloudTaskPanel;
import app.startup.EditionConfig;
import app.password.PasswordUtil;
import app.util.AppCommonUtil;
import app.display.ScreenUtils;
import app.annot.util.PdfDocUtil;
import app.document.FileUtils2;
import app.document.StoragePaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Module adapter whose two controllers are built with a reference back to this module, so their
 * flows can reach its label and dialog state.
 */
public class AipProtectModule extends AppModule.ModuleAdapter {
    /**
     * Created once in addProtectMenuItem and reused; it is added to or removed from tool group 7
     * under id 607 as isProtectEnabled changes.
     */
    private com.zaltero.uiextensions.controls.toolbar.impl.DefaultToolSupply protectToolItem;
    /**
     * Sub item of the More menu, created only while this field is null; its visibility and enabled
     * state follow isProtectEnabled.
     */
    private IMenuItem protectMenuItem;
    final AipProtectionManager mipController = new AipProtectionManager(this);
    /**
     * The flow controller must exist before mipAction is initialised below, because
     * createMipAction hands it to the authentication handler during field initialisation.
     */
    final MipDocumentSecurity flowController = new MipDocumentSecurity(this);
    /**
     * Assigned inside createMipAction during field initialisation; showChangeAccountDialog reads
     * its authority and resource and releases it after a successful sign-in.
     */
    private MIP_AuthenticationHandler authHandler;
    /**
     * Label of the open document, or null when none is known. It is set by onLabelLoaded and
     * cleared on close, rename and label removal; the Apply button, the remove view and the
     * mandatory-label check before save all depend on it.
     */
    ProtectedFileInfo currentLabel;

    /**
     * Built lazily by initSensitivityDialog; updateTheme nulls it, so the next open builds a new
     * dialog.
     */
    private ButtonDialog sensitivityDialog;
    /**
     * Replaced by a new dialog on each protect click for security types 1, 2 and 5; its OK handler
     * is attached after it is shown.
     */
    private ConfirmDialog switchDialog;
    /**
     * Created together with each sensitivity view; holds the two-level label list and the selected
     * item that Apply reads.
     */
    private SensitivityAdapter labelAdapter;
    private TextView removeLabelView;
    private IUIBaseBarItem cancelButton;
    private IUIBaseBarItem applyButton;
    /**
     * Input dialog used to switch the account; built anew each time showChangeAccountDialog runs
     * without a current label.
     */
    private ConfirmDialog changeAccountDialog;
    /**
     * Initialised through createMipAction; it stays null when creating the MIP action throws.
     */
    private MIP_Action mipAction = this.createMipAction(this.flowController);
    /**
     * Permission view handed out through the action slot 4 presenter once a label with a protected
     * path has loaded.
     */
    private final PermissionInfoView actionView = new PermissionInfoView();

    /**
     * Treats a rename like a close: the label is dropped, the controller reset and action slot 4
     * cleared, so permissions of the old file are not kept for the renamed one.
     */
    private final PanelListener closeListener = new PanelListener.PanelAdapter() {
        @Override
        public void onDocRenamed(PDFDoc document, String name, String filePath) {
            currentLabel = null;
            mipController.reset();
            AppManager.getInstance().getReadManager().getUIExtensionsManager().getMenuViewManager().setActionView(4, null);
        }
    };
    /**
     * Save-as hooks: a protected document may not be written back over its own path, is reopened
     * at the new path, and has the new copy encrypted.
     */
    private final IUISaveasEventListener.UISaveasEventAdapter saveAsListener = new IUISaveasEventListener.UISaveasEventAdapter() {
        @Override
        public boolean isAvailablePath(String path) {
            // Saving a protected document onto the path it was opened from is refused; the warning
            // is queued with runOnUiThread while false is returned at once.
            if (mipController.isProtectionApplied() && path.equals(AppManager.getInstance().getReadManager().getCurrentDocument().getFilePath())) {
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        createConfirmDialog(false,  AppManager.getInstance().getContext().getString(R.string.nui_warning),  AppManager.getInstance().getContext().getString(R.string.aip_file_could_not_be_saved), null).show();
                    }
                });
                return false;
            }
            return true;
        }

        @Override
        public boolean reOpenDoc(String path) {
            // Only for a protected document is the new file reopened here, with a null password,
            // and true returned; otherwise nothing is reopened and false is returned.
            if (mipController.isProtectionApplied()) {
                PdfDocUtil.reopenDocumentWithPassword(path, null);
                return true;
            }
            return false;
        }

        @Override
        public void saveasFinished(boolean success, String path) {
            // Encryption with the current configuration runs only when the save-as succeeded and
            // protection is applied; a failed save-as leaves the target alone.
            if (success && mipController.isProtectionApplied()) {
                flowController.encryptDocumentWithConfig(path);
            }
        }
    };

    /**
     * Registers every listener; loading always reports success.
     */
    @Override
    public boolean loadModule() {
        this.registerListeners();
        return true;
    }

    /**
     * Dismisses and forgets the label dialog so that initSensitivityDialog builds a new one on the
     * next open.
     */
    @Override
    public void updateTheme() {
        if (this.sensitivityDialog != null) {
            this.sensitivityDialog.dismiss();
            this.sensitivityDialog = null;
        }
    }

    /**
     * May return null when creating the MIP action threw.
     */
    public MIP_Action getMipAction() {
        return this.mipAction;
    }

    public AipProtectionManager getMipController() {
        return this.mipController;
    }

    public MipDocumentSecurity getFlowController() {
        return this.flowController;
    }

    /**
     * Registers hooks for view creation, document open and close, state changes, file operation
     * start, activity results, rename and save-as; menu and tool items are added only once the
     * view is created.
     */
    void registerListeners() {
        AppManager.getInstance().getEventManager().addViewListener(new ViewListener.StorageStateListener() {
            @Override
            public void onCreated() {
                AipProtectModule.this.addProtectMenuItem();
                // Registers a hook run before saving that answers through taskResult: true when no
                // label is required, one is present, or a label was applied; false when no label
                // was found or the lookup failed.
                AppManager.getInstance().getReadManager().getUIExtensionsManager().getPDFViewCtrl().registerExternalTaskHandler(new PDFViewCtrl.IExternalTaskHandler() {
                    @Override
                    public void finishTaskBeforeSave(final TaskResult<Void, Void, Void> taskResult) {
                        AndroidLogger.debug("aip", "onDocWillSave");
                        // With the mandatory-label preference off, the save is answered with true
                        // without any label check.
                        if (!AppManager.getInstance().getPreferenceKeys().isApplyAipMandatoryLabel()) {
                            if (taskResult != null) {
                                taskResult.onResult(true, null, null, null);
                            }
                            return;
                        }
                        // A document that already carries a label passes the check.
                        if (AipProtectModule.this.currentLabel != null) {
                            if (taskResult != null) {
                                taskResult.onResult(true, null, null, null);
                            }
                            return;
                        }
                        try {
                            // Unlabelled document under the mandatory rule: labels are fetched and
                            // the first in the list is applied without auto-save or protection
                            // update, and taskResult gets true once applying ends, whatever the
                            // success flag.
                            AipProtectModule.this.flowController.startUnprotectDocument(new FlowCallback() {
                                @Override
                                public void onSuccess(FlowResult result) {
                                    ArrayList<MIP_Label> list = ((LabelListHolder) result).getLabels();
                                    if (null != list && list.size() > 0){
                                        MIP_Label label = list.get(0);
                                        AipProtectModule.this.startApplyLabel(label.id, false, false, new TaskResult<Void, Void, Void>() {
                                            @Override
                                            public void onResult(boolean success, Void aVoid, Void aVoid2, Void aVoid3) {
                                                taskResult.onResult(true, null, null, null);
                                            }
                                        });
                                    }else{
                                        // With no labels returned, the label dialog is opened
                                        // through loadLabels and the save is answered with false.
                                        AipProtectModule.this.loadLabels();;
                                        if (taskResult != null) {
                                            taskResult.onResult(false, null, null, null);
                                        }
                                    }

                                }

                                @Override
                                public void onFailure(MIPException e) {
                                    if (taskResult != null) {
                                        taskResult.onResult(false, null, null, null);
                                    }
                                }
                            });
                        } catch (MIPException e) {
                            // A MIPException while starting the flow is rethrown unchecked.
                            throw new RuntimeException(e);
                        }
                    }
                });
            }

            @Override
            public void onRecreated() {
                // Recreation repeats the creation path; the menu entry is only created while
                // protectMenuItem is null, while the tool is added and the handler registered
                // again.
                this.onCreated();
            }
        });
        AppManager.getInstance().getEventManager().addDocListener(new DocEventListener2.DocEventAdapter() {
            @Override
            public void onDocOpened(final PDFDoc doc, int errCode) {
                // Tool 607 is dropped from the home tab toolbar on every open, even when doc is
                // null.
                com.zaltero.uiextensions.controls.toolbar.drag.HomeTabToolBar homeToolbar = (com.zaltero.uiextensions.controls.toolbar.drag.HomeTabToolBar) AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().getToolbar(ToolbarItemConfig.ITEM_HOME_TAB);
                if (homeToolbar != null) {
                    homeToolbar.removeTool(607);
                }

                if (doc != null) {
                    // While the controller reports a request but holds no info yet, this open
                    // returns without loading or showing a label.
                    if (mipController.isRequested() && mipController.getInfo() == null) {
                        return;
                    }

                    try {
                        // A protected document whose access has expired is closed at once and a
                        // toast is shown for 6000 ms.
                        if (mipController.isProtectionApplied() && mipController.isAccessExpired()) {
                            AppManager.getInstance().getReadManager().closeDocument();
                            UIToast.getInstance(AppManager.getInstance().getContext()).show(FmResource.getString(R.string.aip_permission_expired), 6000L);
                            return;
                        }

                        // Info already held by the controller is shown directly; otherwise a label
                        // is looked up only for documents with encryption type 0 and a non-empty
                        // RmsUtils.getCurrentPath().
                        if (mipController.getInfo() != null) {
                            AipProtectModule.this.onLabelLoaded(doc, mipController.getInfo());
                        } else {
                            if (doc.getEncryptionType() != 0) {
                                return;
                            }

                            if (AppCommonUtil.isEmpty(RmsUtils.getCurrentPath())) {
                                return;
                            }

                            // The lookup runs on a worker thread; its result is posted to the main
                            // thread because onLabelLoaded changes menus and shows a toast.
                            AbstractResultCallback<ProtectedFileInfo, Void, Void> labelCallback = new AbstractResultCallback<ProtectedFileInfo, Void, Void>() {
                                @Override
                                public void onResult(boolean successful, final ProtectedFileInfo info, Void unused, Void unused1) {
                                    AppThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            AipProtectModule.this.onLabelLoaded(doc, info);
                                        }
                                    });
                                }
                            };
                            AppThreadManager.getInstance().startThread(new Runnable() {
                                @Override
                                public void run() {
                                    AipProtectModule.this.mipController.loadLabel(doc, labelCallback);
                                }
                            });
                        }
                    } catch (PDFException e) {
                        e.printStackTrace();
                    }
                }

            }

            // Clears label, controller state and action slot 4 before the document closes, the
            // same steps as on rename.
            @Override
            public void onDocWillClose(PDFDoc doc) {
                AipProtectModule.this.currentLabel = null;
                AipProtectModule.this.mipController.reset();
                AppManager.getInstance().getReadManager().getUIExtensionsManager().getMenuViewManager().setActionView(4, null);
            }
        });
        // Re-evaluates isProtectEnabled on every state change and applies it as the enabled state
        // of both entries; the protect tab toolbar is reset after the tool changes.
        AppManager.getInstance().getEventManager().addStateListener(new StateListener() {
            @Override
            public void onStateChanged(int old, int newState) {
                if (AipProtectModule.this.protectMenuItem != null) {
                    AipProtectModule.this.protectMenuItem.setEnabled(AipProtectModule.this.isProtectEnabled());
                }

                if (AipProtectModule.this.protectToolItem != null && AipProtectModule.this.protectToolItem.getToolItem() != null) {
                    AipProtectModule.this.protectToolItem.getToolItem().setEnable(AipProtectModule.this.isProtectEnabled());
                    AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().resetToolbar(ToolbarItemConfig.ITEM_PROTECT_TAB);
                }

            }
        });
        // At the start of a file operation the entries' visibility is updated instead: the menu
        // item is hidden and tool 607 removed from group 7 when protection is not available, and
        // the tool added back otherwise.
        AppManager.getInstance().getEventManager().addFileOpListener(new FileOpListener.FileOpAdapter() {
            @Override
            public void onFileOpStart(String originalPath, String targetPath) {
                // No UI extensions manager yet means no menu or toolbar to update, so nothing is
                // done.
                if (AppManager.getInstance().getReadManager().getUIExtensionsManager() == null) {
                    return;
                }
                if (AipProtectModule.this.protectMenuItem != null) {
                    AipProtectModule.this.protectMenuItem.setVisible(AipProtectModule.this.isProtectEnabled());
                }

                if (AipProtectModule.this.protectToolItem != null) {
                    if (!AipProtectModule.this.isProtectEnabled()) {
                        AppManager.getInstance().getReadManager().getUIExtensionsManager().getToolsManager().removeTool(7, 607);
                    } else {
                        AppManager.getInstance().getReadManager().getUIExtensionsManager().getToolsManager().addTool(7, 607, AipProtectModule.this.protectToolItem);
                    }

                    AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().resetToolbar(ToolbarItemConfig.ITEM_PROTECT_TAB);
                }

            }
        });
        // Activity results are forwarded to the flow controller's handler; the rename and save-as
        // listeners follow.
        AppManager.getInstance().getEventManager().addActivityListener(this.flowController.activityResultHandler);
        AppManager.getInstance().getEventManager().addDocumentListener(this.closeListener);
        AppManager.getInstance().getEventManager().addSaveAsListener(this.saveAsListener);
    }

    /**
     * Checks run in order and the first match decides: off below API 23 (M), with a changed
     * endpoint, with no native document, for XFA, restricted, security type 6, non-owner or signed
     * documents; otherwise on, except for a .ppdf file inside a cloud sub-folder. Any exception
     * thrown during the checks yields true.
     */
    public boolean isProtectEnabled() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            } else if (EditionConfig.isEndPointChanged()) {
                return false;
            } else if (AppManager.getInstance().getReadManager().getCurrentDocument().getDoc() != null && PDFDoc.getCPtr(AppManager.getInstance().getReadManager().getCurrentDocument().getDoc()) != 0L) {
                if (AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().isXFA()) {
                    return false;
                } else if (AppManager.getInstance().getReadManager().isRestricted(AppManager.getInstance().getReadManager().getCurrentDocument().getDoc())) {
                    return false;
                } else if (AppManager.getInstance().getReadManager().getSecurityType() == 6) {
                    return false;
                } else if (!AppManager.getInstance().getReadManager().getCurrentDocument().isOwner() && AppManager.getInstance().getReadManager().getSecurityType() != 1 && AppManager.getInstance().getReadManager().getSecurityType() != 2 && !this.mipController.isProtectionApplied()) {
                    return false;
                } else if (AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().isSign()) {
                    return false;
                } else if (!AppCommonUtil.isEqualIgnoreCase("ppdf", FileUtils2.getExtension(AppManager.getInstance().getReadManager().getCurrentDocument().getFilePath())) || AppCommonUtil.isEmpty(AppManager.getInstance().getReadManager().getCurrentDocument().getFilePath())) {
                    return true;
                } else {
                    return !CloudTaskPanel.isCloudSubFolder(AppManager.getInstance().getReadManager().getCurrentDocument().getFilePath());
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Adds the menu entry as sub item 13 under item 1 of group 1000 the first time only, then
     * always adds tool 607 to group 7 and resets the protect tab toolbar.
     */
    private void addProtectMenuItem() {
        if (AppManager.getInstance().getReadManager().getUIExtensionsManager().getMenuView() != null) {
            SubgroupMenuItemImpl moreMenuItem = (SubgroupMenuItemImpl) AppManager.getInstance().getReadManager().getUIExtensionsManager().getMenuView().getGroup(1000).getItem(1);
            if (this.protectMenuItem == null) {
                this.protectMenuItem = moreMenuItem.addSubItem(13, FmResource.getDrawable(R.drawable.more_aip_protect), FmResource.getString(R.string.aip_menu_item_text));
                this.protectMenuItem.setOnMenuItemClickListener(new IMenuItem.OnMenuItemClickListener() {
                    @Override
                    public void onClick(IMenuItem item) {
                        StatisticFacade.logButtonClick("Reading_More_Protect_AIPProtect");
                        // Licensed editions other than the isPheeEdition one start the protect
                        // flow at once; otherwise a login is required, and the flow runs on the UI
                        // thread only when the callback reports a purchase.
                        if (!EditionConfig.isPheeEdition()  && LicenseHelper.isLicensed(AppManager.getInstance().getActivity())) {
                            AipProtectModule.this.onProtectClicked();

                        } else {
                            AppZalteroAccount.fromModuleManager().requireLogin(new PurchaseCallback() {
                                @Override
                                public void onPurchased(boolean purchased) {
                                    if (purchased) {
                                        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                AipProtectModule.this.onProtectClicked();
                                            }
                                        });
                                    }

                                }
                            });
                        }
                    }
                });
            }
        }

        // The tool item is created once and the same instance is added again on each call.
        if (this.protectToolItem == null) {
            this.protectToolItem = new AipProtectModule.ProtectToolItem(AppManager.getInstance().getContext(), R.drawable.more_aip_protect);
        }

        AppManager.getInstance().getReadManager().getUIExtensionsManager().getToolsManager().addTool(7, 607, this.protectToolItem);
        AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().resetToolbar(ToolbarItemConfig.ITEM_PROTECT_TAB);
    }

    /**
     * Null info is ignored. A label with a protected path installs the permission view in action
     * slot 4, fills it from the controller and sets document state 4096; a plain label only
     * toasts. The toast joins a title, the label name and its description on three lines, e.g.
     * menu title, 'Confidential', 'Internal only'.
     */
    final void onLabelLoaded(PDFDoc document, ProtectedFileInfo info) {
        if (info != null) {
            this.currentLabel = info;
            String prefix;
            if (!AppUtil.isEmpty(info.protectedPath)) {
                prefix = AppResource.getString(AppManager.getInstance().getContext(), R.string.aip_menu_item_text);
                AppManager.getInstance().getReadManager().getUIExtensionsManager().getMenuViewManager().setActionView(4, new IActionMenuPresenter() {
                    @Override
                    public IActionView getActionView() {
                        return AipProtectModule.this.actionView;
                    }
                });
                this.actionView.updatePermissions(this.mipController, this.currentLabel);
                AppManager.getInstance().getReadManager().setDocumentState(document, 4096);
            } else {
                prefix = AppResource.getString(AppManager.getInstance().getContext(), R.string.aip_sensitivity_label);
            }

            prefix = prefix + '\n' + this.currentLabel.labelName + '\n' + this.currentLabel.description;
            UIToast.getInstance(AppManager.getInstance().getContext()).show(prefix);
        }
    }

    /**
     * Applies a label by id. The label is fetched on a worker thread, and the result is handled on
     * the main thread. result is called on both paths, with false on failure.
     */
    private void startApplyLabel(final String labelId, final boolean autoSave, final boolean updateProtection, final TaskResult<Void, Void, Void> result) {
        // Any open label dialog is closed before the Starting status is dispatched.
        if (this.sensitivityDialog != null && this.sensitivityDialog.isShowing()) {
            this.sensitivityDialog.dismiss();
        }

        this.flowController.dispatchFlowEvent(new MipFlows.FlowStatus(MipFlows.TaskState.Starting, AppManager.getInstance().getContext().getString(R.string.fm_processing), true));
        AbstractResultCallback<ProtectedFileInfo, Void, Void> callback = new AbstractResultCallback<ProtectedFileInfo, Void, Void>() {
            @Override
            public void onResult(boolean successful, final ProtectedFileInfo info, Void unused, Void unused1) {
                AppThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure a Faulted status is dispatched and result, when given, gets
                        // false.
                        if (!successful) {
                            AipProtectModule.this.flowController.dispatchFlowEvent(new MipFlows.FlowStatus(MipFlows.TaskState.Faulted, "Apply Label failed", true));
                            if (result != null) {
                                result.onResult(false, null, null, null);
                            }
                        } else {
                            // The document is read at result time from the reader's current
                            // document, not captured when the call started.
                            PDFDoc doc = AppManager.getInstance().getReadManager().getCurrentDocument().getDoc();
                            // A protected path or a ready handler leads to applying header, footer
                            // and watermark settings and an async save that receives
                            // updateProtection; the two branches differ only in the condition.
                            if (!AppUtil.isEmpty(info.protectedPath)) {
                                AipProtectModule.this.flowController.dispatchFlowEvent(new MipFlows.FlowStatus(MipFlows.TaskState.Completed, "Get protection handler completed", true));
                                AipProtectModule.this.applyProtection(doc, info);
                                AipProtectModule.this.flowController.saveDocumentAsync(info, updateProtection);
                            } else if (info.handlerReady) {
                                AipProtectModule.this.flowController.dispatchFlowEvent(new MipFlows.FlowStatus(MipFlows.TaskState.Completed, "Get protection handler completed", true));
                                AipProtectModule.this.applyProtection(doc, info);
                                AipProtectModule.this.flowController.saveDocumentAsync(info, updateProtection);
                            } else {
                                // A plain label: metadata is written as custom properties,
                                // decorations are applied, and only with autoSave is the document
                                // saved through saveCurrentDocument.
                                AipProtectModule.this.applyLabelProperties(doc, info);
                                AipProtectModule.this.applyProtection(doc, info);
                                AipProtectModule.this.flowController.dispatchFlowEvent(new MipFlows.FlowStatus(MipFlows.TaskState.Completed, "Apply Label Completed", true));
                                if (autoSave) {
                                    AipProtectModule.this.flowController.saveCurrentDocument(true);
                                }
                            }

                            // result gets true after any of the three success branches.
                            if (result != null) {
                                result.onResult(true, null, null, null);
                            }

                        }
                    }
                });
            }
        };
        AppThreadManager.getInstance().startThread(new Runnable() {
            @Override
            public void run() {
                // Same controller call as the removal paths, but with true as the second argument.
                AipProtectModule.this.mipController.fetchLabel(labelId, true, callback);
            }
        });
    }

    /**
     * In startApplyLabel this runs before applyProtection, so native operation 2, which ends
     * applyCustomProperties, comes before operation 3.
     */
    final void applyLabelProperties(PDFDoc doc, ProtectedFileInfo info) {
        this.applyCustomProperties(doc, info.metadata);
    }

    /**
     * Calls the native MIP extension with operation code 2; keys -101 and -102 carry the
     * document's native pointer and its wrapper, as in the other native calls here. The result
     * params are not read.
     */
    private void clearNativeProtection(PDFDoc doc) {
        FmParams params = new FmParams();
        FmParams result = new FmParams();
        params.setValue(-101, PDFDoc.getCPtr(doc));
        params.setValue(-102, doc);
        params.setValue(0, 2);
        FmNativeUtil.invokeRdkExt("MIP", params, result, null);
    }

    /**
     * Flags of 0 skip the native call; otherwise operation 3 receives flags and header, footer and
     * watermark info at keys 1 to 4.
     */
    final void applyProtection(PDFDoc document, ProtectedFileInfo info) {
        if (info.flags != 0) {
            FmParams params = new FmParams();
            FmParams result = new FmParams();
            params.setValue(-101, PDFDoc.getCPtr(document));
            params.setValue(-102, document);
            params.setValue(0, 3);
            params.setValue(1, info.flags);
            params.setValue(2, info.headerInfo);
            params.setValue(3, info.footerInfo);
            params.setValue(4, info.watermarkInfo);
            FmNativeUtil.invokeRdkExt("MIP", params, result, null);
        }

    }

    /**
     * True when the controller reports unlimited rights or no protection is applied; a protected
     * file with limited rights gives false, which disables every list item and the remove view.
     */
    private boolean canEditLabel() {
        return this.mipController.isUnlimited() || !this.mipController.isProtectionApplied();
    }

    /**
     * One native operation 1 call per entry, with the key at 1 and the value at 2; an empty map
     * makes no call, but the clear step at the end always runs. properties must not be null, or
     * the loop throws.
     */
    void applyCustomProperties(PDFDoc document, HashMap<String, String> properties) {
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            FmParams params = new FmParams();
            FmParams result = new FmParams();
            params.setValue(-101, PDFDoc.getCPtr(document));
            params.setValue(-102, document);
            params.setValue(0, 1);
            params.setValue(1, entry.getKey());
            params.setValue(2, entry.getValue());
            FmNativeUtil.invokeRdkExt("MIP", params, result, null);
        }

        this.clearNativeProtection(document);
    }

    /**
     * Switching account is refused while a label is applied. Otherwise an input dialog prefilled
     * with RmsUtils.getCurrentPath() is shown, with OK starting disabled and input checking
     * switched on.
     */
    private void showChangeAccountDialog() {
        if (this.currentLabel != null) {
            this.createConfirmDialog( false, AppManager.getInstance().getContext().getString(R.string.nui_warning), AppManager.getInstance().getContext().getString(R.string.aip_change_account_failed), null).show();
        } else {
            this.changeAccountDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
            this.changeAccountDialog.getMessageView().setVisibility(View.VISIBLE);
            this.changeAccountDialog.getInputView().setVisibility(View.VISIBLE);
            this.changeAccountDialog.getOkButton().setEnabled(false);
            this.changeAccountDialog.setCheckInput(true);
            this.changeAccountDialog.setTitle(AppManager.getInstance().getContext().getString(R.string.rv_security_information_clist_email));
            this.changeAccountDialog.getMessageView().setText(AppManager.getInstance().getContext().getString(R.string.aip_change_account_prompt));
            this.changeAccountDialog.getInputView().setText(RmsUtils.getCurrentPath());
            this.changeAccountDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AipProtectModule.this.changeAccountDialog.dismiss();
                }
            });
            this.changeAccountDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AipProtectModule.this.changeAccountDialog.dismiss();
                    String newPath = AipProtectModule.this.changeAccountDialog.getInputView().getText().toString();
                    // The same path only warns. A different one closes the label dialog and starts
                    // protectFileWithPolicy with the handler's authority and resource; success
                    // releases the handler, while failure and cancel do nothing.
                    if (newPath.equals(RmsUtils.getCurrentPath())) {
                        AipProtectModule.this.createConfirmDialog( false, AppManager.getInstance().getContext().getString(R.string.nui_warning), AppManager.getInstance().getContext().getString(R.string.aip_change_account_already_signed_in), null).show();
                    } else {
                        AipProtectModule.this.sensitivityDialog.dismiss();
                        AipProtectModule.this.flowController.protectFileWithPolicy(AipProtectModule.this.authHandler.getAuthority(), AipProtectModule.this.authHandler.getResource(), newPath, new AuthCallback() {
                            @Override
                            public void onSuccess(AuthenticationResult result) {
                                if (AipProtectModule.this.authHandler != null) {
                                    AipProtectModule.this.authHandler.release();
                                }

                            }

                            @Override
                            public void onFailure() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                }
            });
            this.changeAccountDialog.show();
        }
    }

    /**
     * Hides the parent More menu, then checks the 'Signature' permission. Security type 1 asks for
     * a password and then shows the switch dialog, types 2 and 5 show the switch dialog directly,
     * and all other types go straight to loadLabels. Exceptions are swallowed.
     */
    private void onProtectClicked() {
        if (this.protectMenuItem != null) {
            ((SubgroupMenuItemImpl)this.protectMenuItem.getMenuGroup().getParentItem()).hide();
        }
        if (!com.zaltero.uiextensions.data.PermissionStore.getInstance().isAllowed("Signature")) {
            com.zaltero.uiextensions.data.PermissionStore.getInstance().showForbiddenDialog("Signature", AppManager.getInstance().getActivity());
        } else {
            try {
                int securityType = AppManager.getInstance().getReadManager().getSecurityType();
                if (securityType == 1) {
                    PasswordUtil.requestPasswordIfNeeded(new Event.Callback() {
                        @Override
                        public void result(Event event, boolean success) {
                            if (success) {
                                AipProtectModule.this.createSwitchDialog();
                                AipProtectModule.this.switchDialog.show();
                                // Setting the listener after show replaces the OK handler from
                                // createConfirmDialog, which is why the dialog is dismissed here
                                // explicitly.
                                AipProtectModule.this.switchDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Fast double taps return early, so loadLabels is not
                                        // started twice.
                                        if (AppCommonUtil.isFastDoubleClick()) {
                                            return;
                                        }

                                        AipProtectModule.this.switchDialog.dismiss();
                                        AipProtectModule.this.loadLabels();
                                    }
                                });
                            }
                        }
                    });
                } else if (securityType != 2 && securityType != 5) {
                    this.loadLabels();
                } else {
                    this.createSwitchDialog();
                    this.switchDialog.show();
                    this.switchDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AppCommonUtil.isFastDoubleClick()) {
                                return;
                            }

                            AipProtectModule.this.switchDialog.dismiss();
                            AipProtectModule.this.loadLabels();
                        }
                    });
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Builds a new dialog with cancel shown and no OK action; callers attach their own OK handler
     * afterwards.
     */
    private void createSwitchDialog() {
        this.switchDialog = this.createConfirmDialog( true,  AppManager.getInstance().getContext().getString(R.string.rv_doc_encrypt_standard_switch_title),  AppManager.getInstance().getContext().getString(R.string.rv_doc_encrypt_standard_switch_content), null);
    }

    /**
     * Confirming runs removeLabel when removeLabelOnly is true and removeLabelAndSecurity
     * otherwise; cancel only dismisses and never calls callback.
     */
    private void confirmRemoveEncryption(Event.Callback callback, boolean removeLabelOnly) {
        ConfirmDialog removePwdDialog = this.createConfirmDialog( true,  AppManager.getInstance().getContext().getString(R.string.nui_warning),  AppManager.getInstance().getContext().getString(R.string.rv_doc_encrpty_standard_removepassword_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (removeLabelOnly) {
                    AipProtectModule.this.removeLabel(callback);
                } else {
                    AipProtectModule.this.removeLabelAndSecurity(callback);
                }

            }
        });
        removePwdDialog.show();
    }

    /**
     * With no label, callback gets true at once. Otherwise the label is fetched again on a worker
     * thread, its flags are copied into currentLabel and the file is saved with a name prompt that
     * receives callback; on failure only a Faulted status is dispatched and callback is not
     * called.
     */
    private void removeLabel(Event.Callback callback) {
        if (this.currentLabel == null) {
            if (callback != null) {
                callback.result(null, true);
            }

        } else {
            this.flowController.dispatchFlowEvent(new MipFlows.FlowStatus(MipFlows.TaskState.Starting, AppManager.getInstance().getContext().getString(R.string.fm_processing), true));
            AbstractResultCallback<ProtectedFileInfo, Void, Void> labelCallback = new AbstractResultCallback<ProtectedFileInfo, Void, Void>() {
                @Override
                public void onResult(boolean successful, final ProtectedFileInfo info, Void unused, Void unused1) {
                    AppThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (!successful) {
                                AipProtectModule.this.flowController.dispatchFlowEvent(new MipFlows.FlowStatus(MipFlows.TaskState.Faulted, "Remove Label failed", true));
                            } else {
                                // currentLabel must still be set when this posted runnable runs,
                                // since its fields are written and passed on here.
                                AipProtectModule.this.currentLabel.flags = info.flags;
                                AipProtectModule.this.flowController.saveWithFileNamePrompt(AipProtectModule.this.currentLabel, callback);
                                AipProtectModule.this.flowController.dispatchFlowEvent(new MipFlows.FlowStatus(MipFlows.TaskState.Completed, "Removed label completed", true));
                            }
                        }
                    });
                }
            };
            AppThreadManager.getInstance().startThread(new Runnable() {
                @Override
                public void run() {
                    AipProtectModule.this.mipController.fetchLabel(AipProtectModule.this.currentLabel.labelId, false, labelCallback);
                }
            });
        }
    }

    /**
     * Same fetch as removeLabel, but the open document is cleaned in place instead of saved:
     * custom keys and, for a protected path, its security are removed, then the flags decide which
     * decorations go.
     */
    private void removeLabelAndSecurity(Event.Callback callback) {
        if (this.currentLabel == null) {
            if (callback != null) {
                callback.result(null, true);
            }

        } else {
            this.flowController.dispatchFlowEvent(new MipFlows.FlowStatus(MipFlows.TaskState.Starting, AppManager.getInstance().getContext().getString(R.string.fm_processing), true));
            AbstractResultCallback<ProtectedFileInfo, Void, Void> labelCallback = new AbstractResultCallback<ProtectedFileInfo, Void, Void>() {
                @Override
                public void onResult(boolean successful, final ProtectedFileInfo info, Void unused, Void unused1) {
                    AppThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (!successful) {
                                AipProtectModule.this.flowController.dispatchFlowEvent(new MipFlows.FlowStatus(MipFlows.TaskState.Faulted, "Remove Label failed", true));
                            } else {
                                AipProtectModule.this.currentLabel.flags = info.flags;

                                try {
                                    PDFDoc doc = AppManager.getInstance().getReadManager().getCurrentDocument().getDoc();
                                    // With a protected path the keys are cleared on the
                                    // controller's document when it has one, and security is
                                    // removed from the open document; otherwise the keys are
                                    // cleared on the open document.
                                    if (!AppUtil.isEmpty(AipProtectModule.this.currentLabel.protectedPath)) {
                                        if (AipProtectModule.this.mipController.getDocument() != null) {
                                            AipProtectModule.this.removeCustomerKeys(AipProtectModule.this.mipController.getDocument());
                                        }

                                        doc.removeSecurity();
                                    } else {
                                        AipProtectModule.this.removeCustomerKeys(doc);
                                    }

                                    // Bit 1 or 2 removes all headers and footers and bit 4 all
                                    // watermarks; e.g. flags 5 (1 + 4) removes both, flags 2 only
                                    // headers and footers.
                                    if ((AipProtectModule.this.currentLabel.flags & 1) == 1 || (AipProtectModule.this.currentLabel.flags & 2) == 2) {
                                        doc.removeAllHeaderFooters();
                                    }

                                    if ((AipProtectModule.this.currentLabel.flags & 4) == 4) {
                                        int pageCount = doc.getPageCount();

                                        for(int pageIndex = 0; pageIndex < pageCount; ++pageIndex) {
                                            PDFPage page = doc.getPage(pageIndex);
                                            // Unparsed pages are parsed to completion before their
                                            // watermarks are removed.
                                            if (!page.isParsed()) {
                                                Progressive progressive = page.startParse(0, null, false);

                                                // keep resuming while parsing is still in progress
                                                for(int state = 1; state == 1; state = progressive.resume()) {
                                                }
                                            }

                                            page.removeAllWatermarks();
                                        }
                                    }

                                    // callback gets true only after every cleanup step; any
                                    // PDFException gives false and a Faulted status instead.
                                    if (callback != null) {
                                        callback.result(null, true);
                                    }

                                    AipProtectModule.this.flowController.dispatchFlowEvent(new MipFlows.FlowStatus(MipFlows.TaskState.Completed, "Removed label completed", true));
                                } catch (PDFException e) {
                                    if (callback != null) {
                                        callback.result(null, false);
                                    }

                                    AipProtectModule.this.flowController.dispatchFlowEvent(new MipFlows.FlowStatus(MipFlows.TaskState.Faulted, "Removed label failed", true));
                                }
                            }
                        }
                    });
                }
            };
            AppThreadManager.getInstance().startThread(new Runnable() {
                @Override
                public void run() {
                    AipProtectModule.this.mipController.fetchLabel(AipProtectModule.this.currentLabel.labelId, false, labelCallback);
                }
            });
        }
    }

    /**
     * Empty metadata is skipped; otherwise each custom key returned by getCustomerKeys is removed
     * one by one.
     */
    private void removeCustomerKeys(PDFDoc document) throws PDFException {
        Metadata metadata = new Metadata(document);
        if (!metadata.isEmpty()) {
            WStringArray keys = metadata.getCustomerKeys();

            for(int i = 0; (long)i < keys.getSize(); ++i) {
                metadata.removeCustomerKey(keys.getAt((long)i));
            }

        }
    }

    /**
     * Builds the dialog content: a vertical list (orientation 1), a remove-label view and a
     * change-account view. Selecting a non-expandable item enables Apply only when it differs from
     * the current label; e.g. with current 'A', tapping 'A' disables Apply and tapping 'B' enables
     * it.
     */
    private View createSensitivityView() {
        View view = View.inflate(AppManager.getInstance().getContext(), R.layout.nui_mip_sensitivity_layout, null);
        RecyclerView levelsLayout = (RecyclerView)view.findViewById(R.id.sensitivity_content_list);
        levelsLayout.setLayoutManager(new LinearLayoutManager(AppManager.getInstance().getContext(), 1, false));
        levelsLayout.setItemAnimator(new DefaultItemAnimator());
        this.labelAdapter = new SensitivityAdapter(AppManager.getInstance().getContext());
        levelsLayout.setAdapter(this.labelAdapter);
        this.removeLabelView = (TextView)view.findViewById(R.id.aip_remove_label_tv);
        this.removeLabelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal does nothing without a label. A protected label goes through the
                // confirmation and then removeLabel only; an unprotected one calls removeLabel
                // directly. Both callbacks reset label, controller and selection whatever the
                // success flag.
                if (AipProtectModule.this.currentLabel != null) {
                    if (!AppUtil.isEmpty(AipProtectModule.this.currentLabel.protectedPath)) {
                        AipProtectModule.this.confirmRemoveEncryption(new Event.Callback() {
                            @Override
                            public void result(Event event, boolean success) {
                                AipProtectModule.this.currentLabel = null;
                                AipProtectModule.this.mipController.reset();
                                AipProtectModule.this.labelAdapter.clearSelection();
                                AipProtectModule.this.removeLabelView.setEnabled(false);
                            }
                        }, true);
                    } else {
                        AipProtectModule.this.removeLabel(new Event.Callback() {
                            @Override
                            public void result(Event event, boolean success) {
                                AipProtectModule.this.currentLabel = null;
                                AipProtectModule.this.mipController.reset();
                                AipProtectModule.this.labelAdapter.clearSelection();
                                AipProtectModule.this.removeLabelView.setEnabled(false);
                            }
                        });
                    }

                }
            }
        });
        this.labelAdapter.setListener(new SensitivityAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, SensitivityAdapter.SensitivityItem item) {
                if (!item.expandable) {
                    AipProtectModule.this.applyButton.setEnabled(AipProtectModule.this.currentLabel == null || !AipProtectModule.this.currentLabel.labelId.equals(item.sensitivityId));
                }

            }
        });
        ((TextView)view.findViewById(R.id.aip_change_account_label_tv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AipProtectModule.this.showChangeAccountDialog();
            }
        });
        return view;
    }

    /**
     * OK always dismisses before running clickListener, which may be null; cancel only dismisses,
     * and it is shown only when isShowCancel is true (0 visible, 8 gone).
     */
    private ConfirmDialog createConfirmDialog(boolean isShowCancel, String title, String body, final View.OnClickListener clickListener) {
        final ConfirmDialog confirm = new ConfirmDialog(AppManager.getInstance().getActivity());
        confirm.getMessageView().setVisibility(View.VISIBLE);
        confirm.getInputView().setVisibility(View.GONE);
        confirm.getCancelButton().setVisibility(isShowCancel ? 0 : 8);
        confirm.applyMessageStyle();
        confirm.setTitle(title);
        confirm.getMessageView().setText(body);
        confirm.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }

            }
        });
        confirm.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm.dismiss();
            }
        });
        return confirm;
    }

    /**
     * Starts the label flow and opens the dialog with the returned labels on success; onFailure
     * and a MIPException leave the UI unchanged.
     */
    private void loadLabels() {
        try {
            this.flowController.startAction(new FlowCallback() {
                @Override
                public void onSuccess(FlowResult result) {
                    ArrayList<MIP_Label> labels = ((LabelListHolder)result).getLabels();
                    AipProtectModule.this.updateLabelList(labels);
                }

                @Override
                public void onFailure(MIPException error) {
                }
            });
        } catch (MIPException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the dialog if needed and shows it before the items are set. The current label is
     * marked selected whether it is a top-level item or a child.
     */
    private void updateLabelList(ArrayList<MIP_Label> labels) {
        this.initSensitivityDialog();
        this.sensitivityDialog.showDialog();
        if (this.labelAdapter != null) {
            List<SensitivityAdapter.SensitivityItem> items = this.convertLabels(labels);
            if (this.currentLabel != null) {
                // mark the currently applied label (or sub-label) as selected
                for (SensitivityAdapter.SensitivityItem item : items) {
                    if (item.sensitivityId.equals(this.currentLabel.labelId)) {
                        item.selected = true;
                        this.labelAdapter.setSelectedItem(item);
                        break;
                    }

                    if (item.expandable) {
                        for (SensitivityAdapter.SensitivityItem child : item.children) {
                            if (child.sensitivityId.equals(this.currentLabel.labelId)) {
                                child.selected = true;
                                this.labelAdapter.setSelectedItem(child);
                                break;
                            }
                        }
                    }
                }
            }

            this.labelAdapter.setItems(items);
            this.labelAdapter.notifyUpdateData();
        }

        if (this.removeLabelView != null) {
            // The remove view is enabled only with a current label and edit rights.
            this.removeLabelView.setEnabled(this.currentLabel != null && this.canEditLabel());
        }

    }

    /**
     * Flattens to two levels: parents at level 0 and their childs at level 1, children never
     * expandable; each item's enabled state follows canEditLabel. Null or empty input gives an
     * empty list. Example: one parent with two childs gives one item whose children list holds
     * two.
     */
    private List<SensitivityAdapter.SensitivityItem> convertLabels(ArrayList<MIP_Label> labels) {
        List<SensitivityAdapter.SensitivityItem> items = new ArrayList<>();
        if (labels != null && labels.size() > 0) {
            for (MIP_Label parent : labels) {
                SensitivityAdapter.SensitivityItem parentItem = new SensitivityAdapter.SensitivityItem();
                parentItem.description = parent.tooltip;
                parentItem.sensitivityId = parent.id;
                parentItem.expandable = parent.hasChild;
                parentItem.title = parent.name;
                parentItem.level = 0;
                parentItem.enabled = this.canEditLabel();
                if (parentItem.expandable) {
                    List<SensitivityAdapter.SensitivityItem> children = new ArrayList<>();
                    for (MIP_Label child : parent.childs) {
                        SensitivityAdapter.SensitivityItem childItem = new SensitivityAdapter.SensitivityItem();
                        childItem.description = child.tooltip;
                        childItem.sensitivityId = child.id;
                        childItem.expandable = false;
                        childItem.title = child.name;
                        childItem.level = 1;
                        childItem.enabled = this.canEditLabel();
                        children.add(childItem);
                    }

                    parentItem.children = children;
                }

                items.add(parentItem);
            }
        }

        return items;
    }

    /**
     * The dialog and its buttons are built once, but the listeners and the disabled Apply state
     * are set again on each call, so each open starts with Apply off until another label is
     * picked.
     */
    private void initSensitivityDialog() {
        if (this.sensitivityDialog == null) {
            this.sensitivityDialog = new ButtonDialog(AppManager.getInstance().getActivity());
            this.sensitivityDialog.setContentView(this.createSensitivityView());
            IUIBaseBar tBar = this.sensitivityDialog.getTopBar();
            tBar.removeAllItems();
            tBar.setStartMargin(FmResource.getDimension(R.dimen.ui_content_margin));
            tBar.setEndMargin(FmResource.getDimension(R.dimen.ui_content_margin));
            this.cancelButton = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.fx_string_cancel));
            this.cancelButton.getTextView().setThemeTextColorAttr(R.attr.theme_color_primary);
            // The pixel dimension is converted to dp because the size is set with
            // COMPLEX_UNIT_DIP.
            this.cancelButton.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
            this.applyButton = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.fx_string_apply));
            this.applyButton.getTextView().setThemeTextColorAttr(R.attr.theme_color_primary);
            this.applyButton.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
            tBar.addItemAt(this.cancelButton, IUIBaseBar.ItemPosition.Position_LT);
            tBar.addItemAt(this.applyButton, IUIBaseBar.ItemPosition.Position_RB);
            tBar.setTitle(FmResource.getStringWithPrefix("", R.string.aip_sensitivity_title));
        }

        this.applyButton.setEnabled(false);
        this.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apply with a selection other than the current label first removes the existing
                // label, through the confirmation when it has a protected path and directly
                // otherwise. Only on success does it reset state and apply the selection with
                // autoSave and updateProtection on.
                if (AipProtectModule.this.labelAdapter.getSelectedItem() != null) {
                    if (AipProtectModule.this.currentLabel == null || !AipProtectModule.this.currentLabel.labelId.equals(AipProtectModule.this.labelAdapter.getSelectedItem().sensitivityId)) {
                        if (AipProtectModule.this.currentLabel != null && !AppUtil.isEmpty(AipProtectModule.this.currentLabel.protectedPath)) {
                            AipProtectModule.this.confirmRemoveEncryption(new Event.Callback() {
                                @Override
                                public void result(Event event, boolean success) {
                                    if (success) {
                                        AipProtectModule.this.currentLabel = null;
                                        AipProtectModule.this.mipController.reset();
                                        AipProtectModule.this.removeLabelView.setEnabled(false);
                                        AipProtectModule.this.startApplyLabel(AipProtectModule.this.labelAdapter.getSelectedItem().sensitivityId, true, true, null);
                                    }

                                }
                            }, false);
                        } else {
                            // With no current label, removeLabelAndSecurity reports true at once,
                            // so the selected label is applied straight away.
                            AipProtectModule.this.removeLabelAndSecurity(new Event.Callback() {
                                @Override
                                public void result(Event event, boolean success) {
                                    if (success) {
                                        AipProtectModule.this.currentLabel = null;
                                        AipProtectModule.this.mipController.reset();
                                        AipProtectModule.this.removeLabelView.setEnabled(false);
                                        AipProtectModule.this.startApplyLabel(AipProtectModule.this.labelAdapter.getSelectedItem().sensitivityId, true, true, null);
                                    }

                                }
                            });
                        }

                    }
                }
            }
        });
        // Cancel only dismisses; the dialog and its selection are kept for the next open.
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AipProtectModule.this.sensitivityDialog.dismiss();
            }
        });
    }

    /**
     * Runs from the field initialiser of mipAction. It creates the authentication handler over the
     * flow controller, then the MIP_Action with the app's major.minor version and a 'mip' folder
     * under the cache path, wiring the handler as its authentication callback. A MIPException
     * leaves mipAction null.
     */
    private MIP_Action createMipAction(MipDocumentSecurity fileOperator) {
        try {
            if (this.mipAction == null) {
                this.authHandler = new MIP_AuthenticationHandler(fileOperator);
                String clientId = "YOUR_AAD_CLIENT_ID";
                String version = AppInfo.getMajorMinorVersion();
                String cachePath = StoragePaths.getCachePath() + "/mip";
                this.mipAction = MIP_Action.create(clientId, "Example Document Reader", version, cachePath);
                this.mipAction.setAuthenticationCallback(this.authHandler);
            }
        } catch (MIPException e) {
            this.mipAction = null;
        }

        return this.mipAction;
    }

    @Override
    public String getName() {
        // Fixed name under which this module is known.
        return "MipModule";
    }

    /**
     * Toolbar entry for protect with no settings and no property bar; its click uses the same
     * license or login gate as the menu entry before calling onProtectClicked.
     */
    class ProtectToolItem extends com.zaltero.uiextensions.controls.toolbar.impl.DefaultToolSupply {
        public ProtectToolItem(Context context, int imgID) {
            super(context, imgID);
        }

        @Override
        public String getToolTitle(int type) {
            return FmResource.getString(R.string.aip_menu_item_text);
        }

        @Override
        public void showSettings(ToolItemBean toolItemBean, com.zaltero.uiextensions.controls.propertybar.IPropertyBar.PropertyChangeListener barListener) {
        }

        @Override
        public void onClick(ToolItemBean toolItemBean) {
            if (!EditionConfig.isPheeEdition() && LicenseHelper.isLicensed(AppManager.getInstance().getActivity())) {
                AipProtectModule.this.onProtectClicked();
            } else {
                AppZalteroAccount.fromModuleManager().requireLogin(new PurchaseCallback() {
                    @Override
                    public void onPurchased(boolean purchased) {
                        if (purchased) {
                            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AipProtectModule.this.onProtectClicked();
                                }
                            });
                        }

                    }
                });
            }

        }

        @Override
        public com.zaltero.uiextensions.controls.propertybar.IPropertyBar getPropertyBar() {
            return null;
        }

        @Override
        public ToolProperty getDefaultProperty(int type) {
            return null;
        }
    }
}
