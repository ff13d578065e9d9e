/*
 * Adds a Connected PDF submenu to the reader's more-menu group 1000 and keeps its entries in step
 * with the open document. loadModule registers document, page, annotation and file-operation
 * listeners, and builds the menu each time storage becomes ready or changes. updateMenuState shows
 * or enables entries from the document's state, and is reached from the state listener, the
 * doc-ready callback and StateRefreshTask. Clicking the register entry runs a chain: server check,
 * then account check, then a background DocPermissionTask, then its callback on the main handler.
 * A single static helper service is created once, through a post to the main handler, and attached
 * to the tool handler.
 */
package com.fx.module.cpdf;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.os.IBinder;
import android.view.View;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.controls.menu.IMenuGroup;
import com.zaltero.uiextensions.controls.menu.IMenuItem;
import com.zaltero.uiextensions.controls.menu.SubgroupMenuItemImpl;
import com.zaltero.uiextensions.modules.more.MoreMenuModule;
import com.zaltero.uiextensions.modules.more.MoreMenuView;
import com.fx.app.AppManager;
import com.fx.app.event.FileOpListener;
import com.fx.app.event.StateListener;
import com.fx.app.event.ViewListener;
import com.fx.app.AppModule.ModuleAdapter;
import com.fx.app.read.ReaderSetup;
import com.fx.app.ui.AppActivity;
import com.fx.data.AbstractResultCallback;
import com.fx.data.ResultCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.cpdf.jscore.JSC_Util;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.util.res.FmResource;
import app.menu.MenuItem2;
import app.menu.MenuItemListener;
import com.fx.app.toast.ToastUtil;
import app.util.AppCommonUtil;

public class ConnectPdfModule extends ModuleAdapter {
    /**
     * Parent of the four sub-entries; kept so that a rebuild can remove the old entry from the
     * group before adding a new one.
     */
    SubgroupMenuItemImpl connectMenuItem;
    protected CTP_ToolHandler toolHandler;
    /**
     * Written by StateRefreshTask: true for file-operation states -1, 0 and 1, false for any other
     * state.
     */
    boolean isStateValid;
    private ProgressDialog progressDialog;
    /**
     * Passes file-operation progress states 0 and 1 on to a background ToolResetTask.
     */
    FileOpListener eventListener = new StateEventListener(this);
    /**
     * Refreshes the menu only when the view's current document is reported as loaded, so state
     * changes during loading leave the entries as they are.
     */
    private StateListener docStateListener = new StateListener() {
        @Override
        public void onStateChanged(int oldState, int newState) {
            PDFDoc document = AppManager.getInstance().getReadManager().getPdfViewCtrl().getDoc();
            if (AppManager.getInstance().getReadManager().isDocLoaded(document)) {
                updateMenuState(document);
            }
        }
    };
    private IMenuItem documentsMenuItem;
    private IMenuItem homepageMenuItem;
    private IMenuItem tutorialMenuItem;
    private MenuItem2 registerMenuItem;
    /**
     * Shared by every instance and created at most once by bindHelper; stays null until the
     * runnable posted there has run.
     */
    private static PermissionRequestService service;

    /**
     * bindHelper only posts the service creation, so the tool handler gets its connector later, on
     * the main handler, and not during construction.
     */
    public ConnectPdfModule() {
        AppManager.getInstance();
        toolHandler = new CTP_ToolHandler();
        this.bindHelper(toolHandler);
    }

    /**
     * refreshInstance finds this module by this exact string, so a change here must also be made
     * there.
     */
    @Override
    public String getName() {
        return "ConnectPdfModule";
    }



    /**
     * Asks the helper's document poller to poll at once; does nothing while the service or its
     * docHelper is still null.
     */
    public void stopTool() {
        if (service != null) {
            if (service.docHelper != null) {
                service.docHelper.pollNow();
            }
        }
    }

    /**
     * Static entry point for callers that hold no reference to the module; does nothing if no
     * module is registered under this name.
     */
    public static void refreshInstance() {
        ConnectPdfModule tmpRef = (ConnectPdfModule) AppManager.getInstance().findModule("ConnectPdfModule");
        if (tmpRef != null) {
            tmpRef.stopTool();
        }
    }

    /**
     * Builds a new non-cancelable dialog only when none exists or the last one is no longer
     * showing, so repeated calls while it is up do not stack dialogs.
     */
    void showProgress() {
        if (progressDialog == null || (progressDialog != null && !progressDialog.isShowing())) {
            AppActivity ownerActivity = AppManager.getInstance().getActivity();
            progressDialog = DialogFactory.createProgressDialog(ownerActivity == null ? AppManager.getInstance().getActivity() : ownerActivity);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage(AppManager.getInstance().getContext().getString(R.string.fm_processing));
            progressDialog.show();
        }
    }

    /**
     * Does nothing if showProgress was never called; otherwise dismisses the last dialog that was
     * created.
     */
    void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Runs on every storage ready or change event, so it first removes any earlier entry from
     * group 1000 to avoid a duplicate. Sub-entries use ids 10, 11, 14 and 15. Three start hidden
     * and the register entry starts disabled until updateMenuState runs.
     */
    private void setupMenuItems() {
        IMenuGroup moreToolGroup = AppManager.getInstance().getReadManager().getUiExtensionsManager().getMenuView().getGroup(1000);
        if (connectMenuItem != null) {
            moreToolGroup.removeItem(connectMenuItem);
        }
        connectMenuItem = new SubgroupMenuItemImpl(AppManager.getInstance().getContext(),
                3, FmResource.getString(R.string.nui_connected_pdf), AppManager.getInstance().getReadManager().getUiExtensionsManager());

        documentsMenuItem = connectMenuItem
                .addSubItem(10, FmResource.getDrawable(R.drawable.nui_cpdf_convert_to_cpdf), FmResource.getString(R.string.connected_pdf_menu_update_docid));
        documentsMenuItem.setVisible(false);

        // created disabled and only toggled by updateMenuState
        registerMenuItem = new MenuItem2(AppManager.getInstance().getContext(), 11, FmResource.getString(R.string.connected_pdf_menu_register_new_version), 0, null);
        registerMenuItem.setEnabled(false);
        connectMenuItem.addSubItem(11, registerMenuItem.getContainer());

        homepageMenuItem = connectMenuItem
                .addSubItem(14, FmResource.getDrawable(R.drawable.nui_cpdf_homepage), FmResource.getString(R.string.connected_pdf_menu_document_homepage));
        homepageMenuItem.setVisible(false);

        tutorialMenuItem = connectMenuItem
                .addSubItem(15, FmResource.getDrawable(R.drawable.nui_cpdf_tutorials), FmResource.getString(R.string.connected_pdf_menu_tutorial));
        tutorialMenuItem.setVisible(false);
        moreToolGroup.addItem(connectMenuItem);
        // Opening the submenu hides the more menu without bringing the toolbar back, then shows
        // the action menu at the more menu's popup anchor so it appears in the same place.
        IMenuItem.OnMenuItemClickListener connectMenuClick = new IMenuItem.OnMenuItemClickListener() {
            @Override
            public void onClick(IMenuItem item) {
                MoreMenuModule moreMenuModule = (MoreMenuModule) AppManager.getInstance().getReadManager().getUiExtensionsManager().getModuleByName("More Menu Module");
                if (moreMenuModule != null) {
                    MoreMenuView moreMenuView = moreMenuModule.getView();
                    if (moreMenuView != null) {
                        moreMenuView.setNeedShowToolbarOnDismiss(false);
                        moreMenuView.hide();
                        SubgroupMenuItemImpl connectItem = (SubgroupMenuItemImpl) item;
                        connectItem.showActionMenu(moreMenuView.getPopupAnchorView());
                    }
                }
            }
        };
        // Reverses the click handler: hides the submenu, shows the more menu again and restores
        // the toolbar-on-dismiss flag that the click had cleared.
        SubgroupMenuItemImpl.OnActionMenuBackListener actionMenuBackListener = new SubgroupMenuItemImpl.OnActionMenuBackListener() {
            @Override
            public void onBackClick(SubgroupMenuItemImpl subgroupItem) {

                MoreMenuModule moreMenuModule = (MoreMenuModule) AppManager.getInstance().getReadManager().getUiExtensionsManager().getModuleByName("More Menu Module");
                if (moreMenuModule != null) {
                    MoreMenuView moreMenuView = moreMenuModule.getView();
                    if (moreMenuView != null) {
                        subgroupItem.hide();
                        moreMenuView.show();
                        moreMenuView.setNeedShowToolbarOnDismiss(true);
                    }
                }
            }
        };

        connectMenuItem.setOnActionMenuBackListener(actionMenuBackListener).setOnMenuItemClickListener(connectMenuClick);

        // Converts the current document; it is visible only when the document has no id but a
        // current document key exists.
        IMenuItem.OnMenuItemClickListener OP_DOCUMENTS_Click = new IMenuItem.OnMenuItemClickListener() {

            @Override
            public void onClick(final IMenuItem item) {
                SubgroupMenuItemImpl parentItem = (SubgroupMenuItemImpl) item.getMenuGroup().getParentItem();
                parentItem.hide();
                ServiceConfigManager sm = ServiceConfigManager.getInstance();
                // The callback ignores state and msg, so the conversion runs whatever the URL
                // result was; a null event listener means no notice is delivered for it.
                sm.requestUrl("fcp_documents", new ServiceConfigManager.UrlCallback() {
                    @Override
                    public void onUrlResult(int state, String msg) {
                        toolHandler.setEventListener(null);
                        toolHandler.convertDocument();
                    }
                }, true);
                // Called as soon as requestUrl returns, without waiting for its callback.
                ReaderSetup.MoreMenuHelper.hideMoreMenu();
            }
        };
        documentsMenuItem.setOnMenuItemClickListener(OP_DOCUMENTS_Click);

        // Register-new-version flow. When checkServer fails or a fast double click is detected,
        // nothing happens. Otherwise ensureAccountThen may ask for a login and then runs
        // DocPermissionTask, whose result arrives in the callback below on the main handler.
        MenuItemListener registerClick = new MenuItemListener() {
            @Override
            public void onSelected(MenuItem2 menuItem) {
                JSC_Util.checkServer(new AbstractResultCallback<Integer, Void, Void>() {
                    @Override
                    public void onResult(boolean success, Integer errCode, Void value2, Void value3) {
                        if (!success) {
                            return;
                        }

                        // The double-click guard comes after the server check, so it is evaluated
                        // when the check's callback runs, not when the entry is tapped.
                        if (AppCommonUtil.isFastDoubleClick()) {
                            return;
                        }
                        ensureAccountThen(new AbstractResultCallback() {
                            @Override
                            public void onResult(boolean success, Object value1, Object value2, Object value3) {
                                // runPermissionTask showed the dialog, so every outcome closes it
                                // here before any other dialog or toast is shown.
                                dismissProgress();
                                if (success) {
                                    // On success value2 is the version id, which may be empty, and
                                    // value3 is the version title, both as sent by
                                    // ReportVersionResult.
                                    DocRegisterDialog registDialog = new DocRegisterDialog(AppManager.getInstance().getActivity(), value2, value3, new VersionRegisterListener() {
                                        @Override
                                        public void onRegistered(final NoticeHolder mo) {
                                            ServiceConfigManager sm = ServiceConfigManager.getInstance();
                                            sm.requestUrl("fcp_documents_versions", new ServiceConfigManager.UrlCallback() {
                                                @Override
                                                public void onUrlResult(int state, String msg) {
                                                    // The notice holder is set before
                                                    // generateNewVersion, so that call reports to this
                                                    // registration rather than to an earlier one.
                                                    toolHandler.setEventListener(mo);
                                                    toolHandler.generateNewVersion();
                                                }
                                            }, true);
                                        }
                                    });
                                    registDialog.showDialog();
                                } else {
                                    // A String value1 comes only from ReportNoOwner or
                                    // ReportRegisterFailure and is shown in a dialog with a single
                                    // OK button. Every other failure ends in the connection-error
                                    // toast.
                                    if (value1 instanceof String) {
                                        final ConfirmDialog cfmvDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                                        cfmvDialog.setTitleText(FmResource.getString("connected_pdf_menu_register_new_version", R.string.connected_pdf_menu_register_new_version));
                                        cfmvDialog.getPromptView().setVisibility(View.GONE);
                                        cfmvDialog.getContentView().setText((String) value1);
                                        cfmvDialog.getCancelButton().setVisibility(View.GONE);
                                        cfmvDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (AppCommonUtil.isFastDoubleClick()) {
                                                    return;
                                                }
                                                cfmvDialog.dismissDialog();
                                            }
                                        });
                                        cfmvDialog.showDialog();
                                    } else {
                                        AppManager.getInstance().getStatistics();
                                        ToastUtil.show(AppManager.getInstance().getContext().getString(R.string.nui_internet_connection_err));
                                    }
                                }
                            }
                        });
                    }
                });
            }
        };
        registerMenuItem.setListener(registerClick);

        // The homepage is opened only after checkServer succeeds; the URL request's result is
        // ignored, and showHomepage is given null.
        IMenuItem.OnMenuItemClickListener homepageOnClick = new IMenuItem.OnMenuItemClickListener() {
            @Override
            public void onClick(final IMenuItem item) {
                SubgroupMenuItemImpl parentItem = (SubgroupMenuItemImpl) item.getMenuGroup().getParentItem();
                parentItem.hide();

                JSC_Util.checkServer(new AbstractResultCallback<Integer, Void, Void>() {
                    @Override
                    public void onResult(boolean success, Integer errCode, Void value2, Void value3) {
                        if (!success) {
                            return;
                        }
                        ServiceConfigManager sm = ServiceConfigManager.getInstance();
                        sm.requestUrl("fcp_access_homepage", new ServiceConfigManager.UrlCallback() {
                            @Override
                            public void onUrlResult(int state, String msg) {
                                toolHandler.showHomepage(null);
                            }
                        }, true);
                    }
                });
            }
        };
        homepageMenuItem.setOnMenuItemClickListener(homepageOnClick);


        // Unlike the other entries, the tutorial opens without a server check or a URL request.
        IMenuItem.OnMenuItemClickListener tutorialOnClick = new IMenuItem.OnMenuItemClickListener() {
            @Override
            public void onClick(final IMenuItem item) {
                SubgroupMenuItemImpl parentItem = (SubgroupMenuItemImpl) item.getMenuGroup().getParentItem();
                parentItem.hide();
                toolHandler.showTutorial();
            }
        };
        tutorialMenuItem.setOnMenuItemClickListener(tutorialOnClick);
    }
    /**
     * bindHelper passes null for both the ComponentName and the IBinder. The body stops the static
     * service, marks its document as closed, then attaches it to the handler. Any exception is
     * printed and not rethrown, so the handler may stay without a connector.
     */
    static void onHelperConnected(ComponentName cn, IBinder iBinder, CTP_ToolHandler handler) {
        try {
            service.stop();
            service.onDocumentClosed();
            if (handler != null) {
                handler.setConnector(service);
            }
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * The null check runs on the caller's thread, while creation happens later in the posted
     * runnable. The return value is true in every case.
     */
    public static boolean bindHelper(final CTP_ToolHandler handler) {
        if (service == null) {
            AppManager.getInstance().getMainHandler().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    service = new PermissionRequestService();
                    service.onBind(null);
                    onHelperConnected(null, null, handler);
                }
            });
        }
        return true;
    }

    /**
     * Must run before any document opens so that the tool handler's listeners see its events. The
     * doc-ready callback posts updateMenuState to the main handler, so menu items are changed on
     * that handler's thread.
     */
    void registerListeners() {
        DocReadyCallback callback = new DocReadyCallback() {
            @Override
            public void onDocReady(final PDFDoc document) {
                AppManager.getInstance().getMainHandler().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        updateMenuState(document);
                    }
                });
            }
        };
        // The tool handler calls this when a document becomes ready; the menu is refreshed for
        // that document.
        toolHandler.setPageListener(callback);
        AppManager.getInstance().getEventManager().addActivityListener(toolHandler.getActivityResultListenerInstance());
        AppManager.getInstance().getEventManager().addStateListener(docStateListener);
        AppManager.getInstance().getEventManager().addDocListener(toolHandler.openListener);
        AppManager.getInstance().getEventManager().addAnnotListener(toolHandler.annotListener);
        AppManager.getInstance().getEventManager().addDocumentListener(toolHandler.docListener);
        AppManager.getInstance().getEventManager().addPageListener(toolHandler.pageListener);
        AppManager.getInstance().getEventManager().addFileOpListener(eventListener);
        AppManager.getInstance().getEventManager().addFileOpListener(toolHandler.closeListener);
    }

    /**
     * The menu is not built here but in onStorageReady. Until storage is ready, the item fields
     * are null, and updateMenuState cannot run.
     */
    @Override
    public boolean loadModule() {
        registerListeners();
        ViewListener.StorageStateListener storageStateListener = new ViewListener.StorageStateListener() {

            @Override
            public void onStorageReady() {
                setupMenuItems();
            }

            // A storage change rebuilds the menu exactly as the first ready event does.
            @Override
            public void onStorageChanged() {
                onStorageReady();
            }
        };

        AppManager.getInstance().getEventManager().addViewListener(storageStateListener);
        return true;
    }


    @Override
    public void updateTheme() {

    }

    // asks for a login first when no access token is available
    private void ensureAccountThen(final ResultCallback callback) {
        // If login fails, the callback is never called and only a toast appears, so no progress
        // dialog is left open.
        if (AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
            AppZalteroAccount.fromModuleManager().showLoginDialog(AppManager.getInstance().getActivity(), new AbstractResultCallback<Void, Void, Void>() {

                @Override
                public void onResult(boolean success, Void value1, Void value2, Void value3) {
                    if (success) {
                        runPermissionTask(callback);
                    } else {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.show(FmResource.getString("connected_pdf_register_new_version_not_zaltero_user", R.string.connected_pdf_register_new_version_not_zaltero_user));
                    }
                }
            });
        } else {
            runPermissionTask(callback);
        }
    }

    /**
     * The progress dialog is shown before the background task is queued and is closed by the
     * callback's dismissProgress.
     */
    private void runPermissionTask(final ResultCallback callback) {
        showProgress();
        AppManager handler = AppManager.getInstance();
        handler.getMainHandler().runInBackground(new DocPermissionTask(this, callback));
    }

    /**
     * Needs setupMenuItems to have run first. For example, a document that is neither XFA nor
     * protected and has an id shows the homepage, enables register and hides documents. Without an
     * id, register is disabled and the homepage hidden, and documents is shown only if a current
     * document key exists. A protected document shows only the tutorial, and a dynamic XFA
     * document shows nothing.
     */
    final void updateMenuState(PDFDoc document) {
        if (document == null)
            return;
        // dynamic XFA documents get no Connected PDF entries
        if (!AppManager.getInstance().getReadManager().getPdfViewCtrl().isDynamicXFA()) {
            tutorialMenuItem.setVisible(true);
            if (!AppManager.getInstance().getReadManager().isProtected(document)) {
                if (AppCommonUtil.isEmpty(PdfNativeBridge.getDocumentId(document))) {
                    if (!AppCommonUtil.isEmpty(CTP_ToolHandler.getCurrentDocKey())) {
                        documentsMenuItem.setVisible(true);
                    } else {
                        documentsMenuItem.setVisible(false);
                    }
                    registerMenuItem.setEnabled(false);
                    homepageMenuItem.setVisible(false);
                } else {
                    documentsMenuItem.setVisible(false);
                    registerMenuItem.setEnabled(true);
                    homepageMenuItem.setVisible(true);
                }
            } else {
                documentsMenuItem.setVisible(false);
                registerMenuItem.setEnabled(false);
                homepageMenuItem.setVisible(false);
            }
        } else {
            tutorialMenuItem.setVisible(false);
            documentsMenuItem.setVisible(false);
            registerMenuItem.setEnabled(false);
            homepageMenuItem.setVisible(false);
        }
    }

    /**
     * Implemented in registerListeners and handed to the tool handler through setPageListener.
     */
    interface DocReadyCallback {
        void onDocReady(PDFDoc document);
    }
}
