/*
 * Adds an e-signature tool tab to the PDF reader and keeps per-document signature records in step
 * with edits. In the trial edition, loadModule registers a tool handler, six tool ids and many
 * listeners, and prepares the signature table. Undo and redo, annotation deletion, redaction,
 * flattening and page events all update the SignatureManager singleton, and most of them then
 * refresh the apply-all state through toolHandler. updateTab inserts or removes the center tab
 * depending on the edition, disabled features, signature ids matching the locale tag, and
 * collaboration files. Selecting the tab needs a token or a successful login, then shows the
 * toolbar and a one-time guide.
 */
package com.fx.module.esign;

import static app.startup.CpdfToolbarConfig.TOOLBAR_ITEM_ID;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.IEditor;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.Screen;
import com.zaltero.uiextensions.DocumentManager;
import com.zaltero.uiextensions.IThemeEventListener;
import com.zaltero.uiextensions.IUndoItem;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.annots.AnnotUndoItem;
import com.zaltero.uiextensions.annots.IFlattenEventListener;
import com.zaltero.uiextensions.annots.IRedactionEventListener;
import com.zaltero.uiextensions.annots.multimedia.screen.image.PDFImageUndoItem;
import com.zaltero.uiextensions.controls.toolbar.IBaseItem;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.controls.toolbar.drag.UIDragToolBar;
import com.zaltero.uiextensions.pdfreader.MainCenterItemBean;
import com.zaltero.uiextensions.pdfreader.tab.ITabSelectedListener;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppUtil;
import com.zaltero.uiextensions.utils.SystemUiHelper;
import com.fx.app.AppManager;
import com.fx.app.actions.ActionHandler;
import com.fx.app.event.ActivityListener;
import com.fx.app.event.DocChangeListener;
import com.fx.app.event.DocEventListener2;
import com.fx.app.event.IAnnotEventListener;
import com.fx.app.event.PageEventListener2;
import com.fx.app.event.ViewListener.StorageStateListener;
import com.fx.app.event.UndoEventListener;
import com.fx.app.AppModule.ModuleAdapter;
import com.fx.app.old.DM_Event;
import com.fx.app.statistic.StatisticFacade;
import com.fx.data.AbstractResultCallback;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.cooperation.CooperationUtil;
import com.fx.module.cpdf.CpdfConfig;
import com.fx.module.esign.api.SignApiClient;
import com.fx.module.esign.maskview.GuideMask;
import com.fx.module.esign.maskview.GuideStep;
import com.fx.util.res.FmResource;

import app.startup.EditionConfig;
import app.localsave.ProgressCallback;
import app.display.ScreenUtils;
import app.util.AppCommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener fields below call toolHandler, which is assigned only in the trial branch of
 * loadModule; that branch assigns it before registering those listeners.
 */
public class ESignModule extends ModuleAdapter {

    /**
     * Null until loadModule runs, and stays null outside the trial edition.
     */
    ESignToolHandler toolHandler;
    /**
     * The constructor casts the interface type to the concrete UIExtensionsManager, so any other
     * implementation fails with a ClassCastException at construction.
     */
    final UIExtensionsManager uiManager;
    private final Context context;
    /**
     * Taken from the toolbar on the first showToolTab and shared with toolHandler; the guide's
     * step index is also used to index this list.
     */
    private List<ToolItemBean> toolItems;

    /**
     * Holds the last dialog built by showSaveOptions, so the theme listener can dismiss it and the
     * config listener can resize it.
     */
    private AlertDialog saveDialog;
    /**
     * Built once in showToolTab and reused on every later selection of the tab.
     */
    private com.zaltero.uiextensions.controls.toolbar.drag.TabToolBar esignToolBar;
    /**
     * Written in onTabUnselected and restored when login is refused, so a failed login returns the
     * user to the tab they left.
     */
    private int previousTab;
    /**
     * 40 dp converted to pixels in loadModule; a guide step narrower than this on screen makes the
     * toolbar scroll.
     */
    private int minVisibleWidth;
    /**
     * Null until the first-run guide is built in showToolTab.
     */
    private GuideMask maskView;

    /**
     * Only stores references; nothing is registered until loadModule is called.
     */
    public ESignModule(Context context, PDFViewCtrl.UIExtensionsManager uiManager) {
        this.context = context;
        this.uiManager = (UIExtensionsManager) uiManager;
    }

    @Override
    public String getName() {
        return "ZalteroESign";
    }

    @Override
    public boolean loadModule() {
        // Everything inside this branch, including the tool handler, exists only in the trial
        // edition.
        if (EditionConfig.isTrialEdition()) {
            toolHandler = new ESignToolHandler(context, uiManager, this);
            uiManager.registerToolHandler(toolHandler);
            uiManager.getMainFrame().addTabSelectedListener(tabSelectedListener);
            uiManager.registerThemeEventListener(themeListener);
            uiManager.getDocumentManager().registerRedactionEventListener(redactionListener);
            uiManager.getDocumentManager().registerFlattenEventListener(flattenListener);
            AppManager.getInstance().getEventManager().addPageListener(pageListener);
            AppManager.getInstance().getEventManager().addActivityListener(configChangeListener);
            AppManager.getInstance().getEventManager().addUndoListener(undoListener);
            AppManager.getInstance().getEventManager().addDocListener(docEventListener);
            AppManager.getInstance().getEventManager().addAnnotListener(annotEventListener);
            AppManager.getInstance().getEventManager().addDocChangeListener(dataListener);
            AppManager.getInstance().registerModule(this);
            // Six tool ids, 700 to 705, are registered under the same first argument, 8, and all
            // share one supplier from the tool handler.
            com.zaltero.uiextensions.controls.toolbar.ToolsManager registeredToolItems = uiManager.getToolsManager();
            com.zaltero.uiextensions.controls.toolbar.IToolSupply baseTools = toolHandler.createToolCallback();
            int toolTime = 8;
            registeredToolItems.addTool(toolTime, 700, baseTools);
            registeredToolItems.addTool(toolTime, 701, baseTools);
            registeredToolItems.addTool(toolTime, 702, baseTools);
            registeredToolItems.addTool(toolTime, 703, baseTools);
            registeredToolItems.addTool(toolTime, 704, baseTools);
            registeredToolItems.addTool(toolTime, 705, baseTools);
            // The table is created with the module config open; if it was closed on entry it is
            // opened just for initTable and then closed again, so the config ends in the state it
            // started in.
            if (AppManager.getInstance().getModuleConfig().isOpen()) {
                EsignDao.initTable();
            } else {
                AppManager.getInstance().getModuleConfig().open();
                EsignDao.initTable();
                AppManager.getInstance().getModuleConfig().close();
            }
        }

        // Registered outside the trial branch, so both storage events re-run updateTab in every
        // edition, and updateTab removes the tab when the edition is not trial.
        AppManager.getInstance().getEventManager().addViewListener(new StorageStateListener() {
            @Override
            public void onStorageMounted() {
                updateTab();
            }

            @Override
            public void onStorageUnmounted() {
                onStorageMounted();
            }
        });
        // Another module can trigger "disable_features_sign" to make updateTab re-check the
        // disabled-feature list; the handler always returns 0.
        AppManager.getInstance().getResourceManager().registerAction("disable_features_sign", new ActionHandler() {
            @Override
            public int execute(FmParams value, ResultCallback<FmParams, Void, Void> resultCallback) {
                updateTab();
                return 0;
            }
        });
        minVisibleWidth = ScreenUtils.dpToPx(40.0F);

        return true;
    }


    /**
     * Shows the e-sign dialog only when an access token is present; with an empty token it does
     * nothing.
     */
    public void logoutIfSignedIn() {
        final String token = AppZalteroAccount.fromModuleManager().waitForAccessToken();
        if (!AppCommonUtil.isEmpty(token)) {
            AppZalteroAccount.fromModuleManager().showEsignDialog();
        }
    }

    public ESignToolHandler getToolHandler() {
        return toolHandler;
    }

    /**
     * Selecting the e-sign tab in the trial edition opens the toolbar and loads accounts right
     * away when a token exists; otherwise it asks for a login and only opens the toolbar on
     * success. On failure it switches back to previousTab, which relies on onTabUnselected having
     * recorded the tab that was left.
     */
    ITabSelectedListener tabSelectedListener = new ITabSelectedListener() {
        @Override
        public void onTabSelected(int toolbarType) {
            if (toolbarType == TOOLBAR_ITEM_ID
                    && EditionConfig.isTrialEdition()) {
                final String token = AppZalteroAccount.fromModuleManager().waitForAccessToken();
                if (!AppCommonUtil.isEmpty(token)) {
                    showToolTab();
                    initAccounts();
                } else {
                    AppZalteroAccount.fromModuleManager().showLoginDialog(AppManager.getInstance().getActivity(), new AbstractResultCallback<Void, Void, Void>() {
                        @Override
                        public void onResult(boolean success, Void param1, Void param2, Void param3) {
                            if (success) {
                                showToolTab();
                                initAccounts();
                            } else {
                                uiManager.getMainFrame().setCurrentTab(previousTab);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onTabUnselected(int toolbarType) {
            previousTab = toolbarType;
        }
    };

    /**
     * Both opening and closing a document reset the signature records and clear the "Signature"
     * permission. Opening also refreshes tool enablement, closes handler dialogs and re-runs
     * updateTab, because the collaboration check depends on the new file path.
     */
    private final DocEventListener2.DocEventAdapter docEventListener = new DocEventListener2.DocEventAdapter() {
        @Override
        public void onDocClosed(PDFDoc document, int error) {
            SignatureManager.getInstance().reset();
            com.zaltero.uiextensions.data.PermissionStore.getInstance().setPermission("Signature", null);
        }

        @Override
        public void onDocOpened(PDFDoc document, int error) {
            SignatureManager.getInstance().reset();
            com.zaltero.uiextensions.data.PermissionStore.getInstance().setPermission("Signature", null);
            toolHandler.updateToolItemsEnable();
            toolHandler.dismissDialogs();
            updateTab();
        }
    };

    /**
     * Signature records follow the undo stack: clearing it releases them, redo re-records a
     * signature and undo removes it again.
     */
    private final UndoEventListener.UndoEventAdapter undoListener = new UndoEventListener.UndoEventAdapter() {
        @Override
        public void onUndoCleared(DocumentManager manager) {
            SignatureManager.getInstance().release();

        }

        @Override
        public void onRedo(DocumentManager manager, IUndoItem item) {
            // Signature images have a unique name that contains "ZalteroSign" and splits on "_" into
            // exactly five parts. Any other name is ignored. Part 1 equal to "Full" marks a full
            // signature, and parts 2 and 3 are parsed as longs. For example, a name whose parts
            // are X, Full, 12, 34, Y gives isFull true, sid 12 and aid 34.
            if (item instanceof PDFImageUndoItem) {
                AnnotUndoItem imageItem = (PDFImageUndoItem) item;
                if (!AppUtil.isEmpty(imageItem.mNM) && imageItem.mNM.contains("ZalteroSign")) {
                    String[] nm = imageItem.mNM.split("_");
                    if (nm.length == 5) {
                        boolean isFull = nm[1].equals("Full");
                        long sid =Long.parseLong(nm[2]);
                        long aid =Long.parseLong(nm[3]);
                        SignatureManager.getInstance().recordSignature(imageItem.mPageIndex, isFull, sid, aid);
                        toolHandler.updateApplyAllEnable();
                    }
                }
            }
        }

        // Reads the same five-part name as onRedo, but removal needs only the page index, the full
        // flag and sid, so part 3 is not parsed here.
        @Override
        public void onUndo(DocumentManager manager, IUndoItem item) {
            if (item instanceof PDFImageUndoItem) {
                AnnotUndoItem imageItem = (PDFImageUndoItem) item;
                if (!AppUtil.isEmpty(imageItem.mNM) && imageItem.mNM.contains("ZalteroSign")) {
                    String[] nm = imageItem.mNM.split("_");
                    if (nm.length == 5) {
                        boolean isFull = nm[1].equals("Full");
                        long sid = Long.parseLong(nm[2]);
                        SignatureManager.getInstance().removeSignature(imageItem.mPageIndex, isFull, sid);
                        toolHandler.updateApplyAllEnable();
                    }
                }
            }
        }
    };

    /**
     * Deleting a Screen annotation whose unique ID has the five-part "ZalteroSign" form drops its
     * signature record for the page. A PDFException from reading the ID or the page index is
     * printed, and no record is removed.
     */
    private final IAnnotEventListener annotEventListener = new IAnnotEventListener.AnnotEventListener() {
        @Override
        public void onAnnotWillDelete(PDFPage page, Annot annot) {
            if (annot instanceof Screen) {
                try {
                    String nm = annot.getUniqueID();
                    if (!AppUtil.isEmpty(nm) && nm.contains("ZalteroSign")) {
                        String[] uniqueId = nm.split("_");
                        if (uniqueId.length == 5) {
                            boolean isFull = uniqueId[1].equals("Full");
                            long sid = Long.parseLong(uniqueId[2]);
                            SignatureManager.getInstance().removeSignature(page.getIndex(), isFull, sid);
                            toolHandler.updateApplyAllEnable();
                        }
                    }
                } catch (PDFException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Menus are rebuilt for the new colors, while an open save dialog is dismissed rather than
     * restyled.
     */
    private final IThemeEventListener themeListener = new IThemeEventListener() {
        @Override
        public void onThemeColorChanged(String newThemeColorName, int newThemeColorID) {
            toolHandler.resetMenus();
            if (esignToolBar != null) {
                esignToolBar.onThemeColorChanged();
            }
            if (maskView != null && maskView.isShowing()) {
                maskView.applyTheme();
            }
            if (saveDialog != null && saveDialog.isShowing()) {
                saveDialog.dismiss();
            }
        }
    };

    /**
     * On tablets an open save dialog is resized to 3/5 of the smaller of the dialog width and the
     * activity width; for example min(1000, 1200) * 3 / 5 = 600 px. The account menu is refreshed
     * on every configuration change.
     */
    private final ActivityListener configChangeListener = new ActivityListener.ActivityAdapter() {
        @Override
        public void onConfigChanged(Activity activity, Configuration newConfig) {
            if (AppDisplay.isPad() && saveDialog != null && saveDialog.isShowing()) {
                Window window = saveDialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = Math.min(AppDisplay.getDialogWidth(), AppDisplay.getActivityWidth())
                            * 3 / 5;
                    window.setAttributes(params);
                }
            }
            toolHandler.refreshAccountMenu();
        }
    };

    /**
     * Redaction can remove signature images, so the records are rebuilt from the annotations still
     * in the document after either a single or a bulk apply.
     */
    private final IRedactionEventListener redactionListener = new IRedactionEventListener() {
        @Override
        public void onAnnotApplied(PDFPage page, Annot annot) {
            SignatureManager.getInstance().restoreFromAnnots();
            toolHandler.updateApplyAllEnable();
        }

        @Override
        public void onAnnotsApplied(PDFDoc document) {
            SignatureManager.getInstance().restoreFromAnnots();
            toolHandler.updateApplyAllEnable();
        }
    };

    /**
     * Flattening one annotation changes nothing here; flattening all of them discards every
     * signature record.
     */
    private final IFlattenEventListener flattenListener = new IFlattenEventListener() {
        @Override
        public void onAnnotFlattened(PDFPage page, Annot annot) {

        }

        @Override
        public void onAnnotsFlattened(PDFDoc document) {
            SignatureManager.getInstance().reset();
            toolHandler.updateApplyAllEnable();
        }
    };

    /**
     * Keeps signature page indexes aligned with page moves, insertions and deletions.
     */
    private final PageEventListener2 pageListener = new PageEventListener2.PageEventAdapter() {
        @Override
        public void onPageMoved(boolean success, int index, int dstIndex) {
            SignatureManager.getInstance().onPageMoved(index, dstIndex);
        }

        @Override
        public void onPagesInserted(boolean success, int dstIndex, int[] range) {
            SignatureManager.getInstance().onPagesInserted(dstIndex, range);
        }

        @Override
        public void onPagesRemoved(boolean success, int[] indexes) {
            // Records were already shifted in onPagesWillRemove, so after removal only the
            // apply-all state is refreshed.
            toolHandler.updateApplyAllEnable();
        }

        @Override
        public void onPagesWillRemove(int[] indexes) {
            // each earlier removal shifts the following page indexes down by one
            for (int i = 0; i < indexes.length; i++) {
                // With indexes {2, 5} this calls onPageDeleted(2) and then onPageDeleted(4); the
                // adjustment assumes the indexes arrive in ascending order.
                SignatureManager.getInstance().onPageDeleted(indexes[i] - i);
            }
        }
    };

    /**
     * The new path is passed to toolHandler.onUserChanged.
     */
    private final DocChangeListener dataListener = new DocChangeListener.DocChangeAdapter() {
        @Override
        public void onDocPathChanged(String previous, String current, String phase) {
            toolHandler.onUserChanged(current);
        }
    };


    /**
     * Decides whether the e-sign tab is shown. Outside the trial edition, or when the account has
     * disabled "ZalteroSign", the tab is removed. Otherwise it is added only when a signature id
     * matches the current locale tag, it is not already present, and the open file is not a
     * collaboration file; without a match it is removed.
     */
    private void updateTab() {
        if (EditionConfig.isTrialEdition()) {
            if (AppZalteroAccount.fromModuleManager().hasDisabledFeature("ZalteroSign")) {
                AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().removeTab(TOOLBAR_ITEM_ID);
                return;
            }

            // With no signature ids in the session, the language codes are loaded on a background
            // thread first and the tab decision is then made on the UI thread; otherwise the
            // decision is made at once.
            if (ESignSession.getInstance().getSignatureIds().size() < 1) {
                AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        SignApiClient.loadLanguageCodes();
                        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (ESignSession.getInstance().hasMatchingSignatureId(CpdfConfig.getLocaleTag())) {
                                    if (!hasEsignTab() && !CooperationUtil.isCollaborationFile(AppManager.getInstance().getReadManager().getPDFViewCtrl().getFilePath())) {
                                        List<MainCenterItemBean> beans = AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().getCenterItems();
                                        // The tab goes into the fourth slot, or at the end of
                                        // shorter lists: with 2 items it is inserted at index 2,
                                        // with 5 items at index 3.
                                        int index = Math.min(beans.size(), 3);
                                        beans.add(index, createCenterItem());
                                        // The tab that was current before setCenterItems is
                                        // selected again afterwards.
                                        int currentItem = AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().getCurrentTab();
                                        AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().setCenterItems(beans);
                                        AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().setCurrentTab(currentItem);
                                    }
                                } else {
                                    AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().removeTab(TOOLBAR_ITEM_ID);
                                }
                            }
                        });
                    }
                });
            } else {
                if (ESignSession.getInstance().hasMatchingSignatureId(CpdfConfig.getLocaleTag())) {
                    if (!hasEsignTab() && !CooperationUtil.isCollaborationFile(AppManager.getInstance().getReadManager().getPDFViewCtrl().getFilePath())) {
                        List<MainCenterItemBean> beans = AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().getCenterItems();
                        // Same placement rule as the background path: min(size, 3).
                        int index = Math.min(beans.size(), 3);
                        beans.add(index, createCenterItem());
                        int currentItem = AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().getCurrentTab();
                        AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().setCenterItems(beans);
                        AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().setCurrentTab(currentItem);
                    }
                } else {
                    AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().removeTab(TOOLBAR_ITEM_ID);
                }
            }
        } else {
            AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().removeTab(TOOLBAR_ITEM_ID);
        }
    }


    /**
     * Linear scan for an item whose type equals TOOLBAR_ITEM_ID.
     */
    private boolean hasEsignTab() {
        List<MainCenterItemBean> beans = uiManager.getMainFrame().getCenterItems();
        for (MainCenterItemBean bean : beans) {
            if (bean.type == TOOLBAR_ITEM_ID) {
                return true;
            }
        }
        return false;
    }

    private MainCenterItemBean createCenterItem() {
        MainCenterItemBean newItem = new MainCenterItemBean();
        newItem.type = TOOLBAR_ITEM_ID;
        newItem.iconId = R.drawable.esign_tool_create;
        newItem.mIsNewItem = false;
        newItem.name = FmResource.getString(R.string.esign_top_menu_title);
        return newItem;
    }

    /**
     * Returns the existing tab item, or adds a new one to the list returned by getCenterItems at
     * min(size, 3); unlike updateTab it does not call setCenterItems.
     */
    private MainCenterItemBean getOrCreateCenterItem() {
        List<MainCenterItemBean> beans = uiManager.getMainFrame().getCenterItems();
        for (MainCenterItemBean bean : beans) {
            if (bean.type == TOOLBAR_ITEM_ID) {
                return bean;
            }
        }
        MainCenterItemBean newItem = createCenterItem();
        int index = Math.min(beans.size(), 3);
        beans.add(index, newItem);
        return newItem;
    }

    /**
     * Builds six guide steps from two parallel arrays, pairing title i with description i, so both
     * arrays must stay the same length and in tool order.
     */
    private List<GuideStep> buildMaskItems() {
        int[] maskSteps0 = new int[]{
                R.string.esign_create_title,
                R.string.esign_manage_title,
                R.string.esign_apply_all_title,
                R.string.esign_request_title,
                R.string.esign_document_status_title,
                R.string.esign_switch_account_title
        };

        int[] maskSteps1 = new int[]{
                R.string.esign_create_tips,
                R.string.esign_manage_tips,
                R.string.esign_apply_all_tips,
                R.string.esign_request_tips,
                R.string.esign_document_status_tips,
                R.string.esign_switch_account_guide
        };

        List<GuideStep> items = new ArrayList<>();
        for (int i = 0; i < maskSteps0.length; i++) {
            GuideStep item = new GuideStep();
            item.title = AppResource.getString(context, maskSteps0[i]);
            item.description = AppResource.getString(context, maskSteps1[i]);
            items.add(item);
        }
        return items;
    }

    /**
     * The callback may arrive off the UI thread, so the menu and auth decisions are posted to it.
     * errCode 1 opens the account menu; without an e-sign subscription and with more than one
     * signature the menu also opens; every other case runs the auth check.
     */
    private void initAccounts() {
        toolHandler.initAccountList(new DM_Event.Callback() {
            @Override
            public void onEvent(DM_Event event, boolean success, int errCode) {
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errCode == 1) {
                            toolHandler.ShowAccountMenu(null);
                        } else if (!AppZalteroAccount.fromModuleManager().isEsignSubscribed(false) && ESignSession.getInstance().getSignatures().size() > 1) {
                            toolHandler.ShowAccountMenu(null);
                        } else {
                            toolHandler.checkEsignAuth();
                        }
                    }
                });
            }
        });
    }

    /**
     * Makes the e-sign toolbar current, caches its tool items once, logs the visit, and on the
     * first run ever starts the step-by-step guide.
     */
    public void showToolTab() {
        if (esignToolBar == null) {
            esignToolBar = ESignToolItem.create(context, uiManager, uiManager.getMainFrame().getDragToolBar());
            esignToolBar.setToolItems(getOrCreateCenterItem());
            esignToolBar.setEnabled(uiManager.isEnableModification());
        }

        uiManager.getMainFrame().setToolBar(esignToolBar);
        uiManager.getMainFrame().setCurrentTab(TOOLBAR_ITEM_ID);

        // States 7 and 2, and state 11 while an editor exists, are switched to state 1 when the
        // tab opens.
        int state = uiManager.getState();
        if (state == 7
                || state == 2
                || IEditor.getEditor() != null && state == 11) {
            uiManager.changeState(1);
        }
        if(toolItems == null){
            toolItems = esignToolBar.getToolItems().toolItems;
            toolHandler.setToolItems(toolItems);
            toolHandler.updateToolItemsEnable();
        }

        // With no tool items, the statistic log and the guide are skipped.
        if (toolItems == null || toolItems.size() == 0) {
            return;
        }

        StatisticFacade.logOperation("ZalteroSign_ToolTab", ESignSession.getInstance().getSubscriptionStatus());

        // The first-open flag defaults to true and is cleared before the guide is built, so the
        // guide is shown at most once per preferences store.
        if (AppManager.getInstance().getPreferences().getBoolean("sp_zaltero_esign","zaltero_first_open_esign", true)) {
            AppManager.getInstance().getPreferences().putBoolean("sp_zaltero_esign","zaltero_first_open_esign", false);
            final UIDragToolBar dragToolBar = uiManager.getMainFrame().getDragToolBar();
            uiManager.getMainFrame().showMaskView();
            uiManager.stopHideToolbarsTimer();
            uiManager.getMainFrame().setMaskBackgroundColor(AppResource.getColor(AppManager.getInstance().getContext(),R.color.ux_color_translucent));
            maskView = new GuideMask(context, uiManager);
            maskView.setSteps(buildMaskItems());
            // The layout listener is attached to the first tool item only, but each layout pass
            // positions the guide around the item of the current step.
            final IBaseItem toolItem = toolItems.get(0).toolItem;
            toolItem.setItemLayoutListener(new IBaseItem.ItemLayoutListener() {
                @Override
                public void onItemLayout(int left, int top, int right, int bottom) {
                    IBaseItem item = toolItems.get(maskView.getStepIndex()).toolItem;
                    View view;
                    if (item instanceof com.zaltero.uiextensions.controls.toolbar.impl.IconToolItemView) {
                        com.zaltero.uiextensions.controls.toolbar.impl.IconToolItemView itemView = (com.zaltero.uiextensions.controls.toolbar.impl.IconToolItemView) item;
                        view = itemView.getIconView();
                        if (view == null) {
                            view = itemView.getItemView();
                        }
                    } else {
                        view = item.getContentView();
                    }
                    Rect visibility = new Rect();
                    // Global coordinates include the status bar, so its height is subtracted when
                    // it is shown; a top of 300 with a 60 px bar becomes 240.
                    view.getGlobalVisibleRect(visibility);
                    boolean statusBarShown = SystemUiHelper.getInstance().isStatusBarShown(AppManager.getInstance().getActivity());
                    if (statusBarShown) {
                        visibility.offset(0, -SystemUiHelper.getInstance().getStatusBarHeight(AppManager.getInstance().getContext()));
                    }
                    maskView.positionGuide(dragToolBar.getToolBarPosition(), visibility);
                }
            });
            maskView.setStepListener(new GuideMask.StepListener() {
                @Override
                public void onStepChanged(int step) {
                    IBaseItem item = toolItems.get(step).toolItem;
                    View view;
                    if (item instanceof com.zaltero.uiextensions.controls.toolbar.impl.IconToolItemView) {
                        com.zaltero.uiextensions.controls.toolbar.impl.IconToolItemView itemView = (com.zaltero.uiextensions.controls.toolbar.impl.IconToolItemView) item;
                        view = itemView.getIconView();
                        if (view == null) {
                            view = itemView.getItemView();
                        }
                    } else {
                        view = item.getContentView();
                    }
                    Rect visibility = new Rect();
                    // An item that is hidden, or visible by less than minVisibleWidth, triggers a
                    // single scroll of half the screen width, for example 540 px on a 1080 px
                    // screen.
                    if (!view.getGlobalVisibleRect(visibility) || visibility.width() < minVisibleWidth) {
                        HorizontalScrollView scroll = esignToolBar.getContentView().findViewById(R.id.toolbar_hs_view);
                        scroll.scrollTo(scroll.getScrollX() + ScreenUtils.getScreenWidth() / 2, scroll.getScrollY());
                        // measure the item again after scrolling it into view
                        view.getGlobalVisibleRect(visibility);
                    }

                    boolean statusBarShown = SystemUiHelper.getInstance().isStatusBarShown(AppManager.getInstance().getActivity());
                    if (statusBarShown) {
                        visibility.offset(0, -SystemUiHelper.getInstance().getStatusBarHeight(AppManager.getInstance().getContext()));
                    }
                    maskView.positionGuide(dragToolBar.getToolBarPosition(), visibility);
                }
            });
            // Undoes the setup done when the guide opened: it detaches the layout listener, hides
            // the mask and restarts the toolbar hide timer stopped earlier.
            maskView.setDismissListener(new GuideMask.DismissListener() {
                @Override
                public void onDismiss() {
                    toolItem.setItemLayoutListener(null);
                    uiManager.getMainFrame().hideMaskView();
                    uiManager.startHideToolbarsTimer();
                }
            });
        }
    }

    /**
     * Offers three choices: save to the original file, save to a new file, or discard changes.
     * With no callback, both progress and completion return to the previous activity.
     */
    public void showSaveOptions(final ProgressCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AppManager.getInstance().getActivity());
        final ProgressCallback saveCallback = callback != null ? callback : new ProgressCallback() {
            @Override
            public void showProgress() {
                uiManager.backToPrevActivity();
            }

            @Override
            public void onComplete(boolean success, String msg) {
                uiManager.backToPrevActivity();
            }
        };
        builder.setItems(new String[]{FmResource.getString(R.string.rv_back_save_to_original_file),
                        FmResource.getString(R.string.rv_back_save_to_new_file),
                        FmResource.getString(R.string.rv_back_discard_modify)},
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choices 0 and 1 need at least one full signature; without one, error 4
                        // is shown and the method returns before the explicit dismiss. Choice 0
                        // applies the signature on a background thread.
                        switch (which) {
                            case 0:
                                if (!SignatureManager.getInstance().hasFullSignatures()) {
                                    toolHandler.showSignatureError(4);
                                    return;
                                }
                                AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                                    @Override
                                    public void run() {
                                        toolHandler.applyESign(uiManager.getPDFViewCtrl().getFilePath(), saveCallback);
                                    }
                                });

                                break;
                            case 1:
                                if (!SignatureManager.getInstance().hasFullSignatures()) {
                                    toolHandler.showSignatureError(4);
                                    return;
                                }
                                toolHandler.showSaveAsDialog(saveCallback);
                                break;
                            case 2:
                                // When a callback was given, discarding only calls its
                                // showProgress and returns. Without one, the document is marked
                                // unmodified and undo history is cleared before leaving, so
                                // nothing prompts to save again.
                                if (callback != null) {
                                    callback.showProgress();
                                    return;
                                } else {
                                    uiManager.getDocumentManager().setDocModified(false);
                                    uiManager.getDocumentManager().clearUndoRedo();
                                    uiManager.backToPrevActivity();
                                }
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                });

        // Kept in saveDialog so the theme and configuration listeners can reach it; on tablets the
        // width uses the same 3/5 rule as onConfigChanged.
        saveDialog = builder.create();
        saveDialog.setCanceledOnTouchOutside(true);
        saveDialog.show();
        if (AppDisplay.isPad()) {
            Window window = saveDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = Math.min(AppDisplay.getDialogWidth(), AppDisplay.getActivityWidth()) * 3 / 5;
                window.setAttributes(params);
            }
        }
    }
}
