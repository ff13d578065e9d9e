/*
 * Adds PDF-creation entries to the app's create menu, a merge entry on the home menu, a merge tab
 * item and two named actions. Each of these passes through a login check before a
 * ConvertCreateController is built on the UI thread. loadModule wires everything once, and
 * updateTheme re-runs initCreateItems so the icons match the background. The module keeps the
 * latest controller in mergeController and forwards activity results, back keys, document-open
 * events and theme changes to it. pendingEvent carries a callback from the blank-PDF action to
 * CreatePdfTask.
 */
package app.convert.create;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.actions.ActionHandler;
import com.fx.app.event.ActivityListener;
import com.fx.app.event.DocEventListener2;
import com.fx.app.old.DM_Event;
import com.fx.app.statistic.StatisticFacade;
import com.fx.app.theme.ThemeUtil2;
import com.fx.app.ui.HomeMenuListener;
import com.fx.app.ui.ItemActionListener;
import com.fx.app.ui.TabItem;
import com.fx.app.ui.TabPageListener;
import com.fx.app.ui.TabView;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.iab.PurchaseCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.res.FmResource;
import app.cloud.CloudTaskPanel;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.menu.MenuItem2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreatePdfModule extends AppModule.ModuleAdapter {
    private TabItem toolbarItem;
    /**
     * Result callback supplied through the CreateBlankPdfItem action; CreatePdfTask hands it to
     * each controller it builds.
     */
    DM_Event.Callback pendingEvent;
    /**
     * Holds the most recently built controller. Each create or merge path replaces it, so
     * forwarded events reach only the latest one. It is null until the first successful login.
     */
    ConvertCreateController mergeController;

    private ActivityListener activityListener = new ActivityListener.ActivityAdapter() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // Results arrive for every activity and are forwarded only once a controller exists.
            if (mergeController != null) {
                mergeController.onActivityResult(activity, requestCode, resultCode, data);
            }
        }

        @Override
        public void onConfigChanged(Activity activity, Configuration newConfig) {

        }

        @Override
        public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
            // The key is claimed only while the convert dialog is up; returning false otherwise
            // leaves it for other listeners.
            if (mergeController != null && mergeController.isConvertDialogShowing()) {
                return mergeController.onKeyBack(keyCode, event);
            }
            return false;
        }
    };

    DocEventListener2.DocEventAdapter docOpenListener = new DocEventListener2.DocEventAdapter() {
        @Override
        public void onDocOpened(PDFDoc doc, int error) {
            // Any document opening, with or without an error code, closes the controller's
            // dialogs.
            if (mergeController != null) {
                mergeController.dismissDialogs();
            }
        }
    };

    ToolbarItem blankPdfItem;
    ToolbarItem fileToPdfItem;
    ToolbarItem webToPdfItem;
    ToolbarItem mergePdfItem;
    ToolbarItem mergeItem;

    /**
     * Builds the four create-menu items, choosing dark selectors on a white background, and
     * attaches click handlers. On a repeat call from updateTheme, the previous four items are
     * first passed to onItemClick before replacements are built. The home merge item is built only
     * once, but its click handler is reattached on every call.
     */
    void initCreateItems() {
        ItemActionListener actionListener = AppManager.getInstance().getUiLayout().getCreateMenu();
        // Only blankPdfItem is tested because the four items are assigned together below.
        if (blankPdfItem != null) {
            actionListener.onItemClick(blankPdfItem);
            actionListener.onItemClick(fileToPdfItem);
            actionListener.onItemClick(webToPdfItem);
            actionListener.onItemClick(mergePdfItem);
        }
        // Both branches build the same items with the same tags; only the drawable selector
        // differs.
        if (ThemeUtil2.isWhiteBackground()) {
            blankPdfItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.nui_blank_pdf),
                    R.drawable.nui_create_blank_pdf_dark_selector, 13);
            blankPdfItem.setTag(1);
            blankPdfItem.getImageView().setThemeIconColorAttr(0);
            actionListener.onItemLongClick(blankPdfItem);

            fileToPdfItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.convert_createpdf_filetopdf),
                    R.drawable.nui_create_file2pdf_dark_selector, 13);
            fileToPdfItem.setTag(4);
            fileToPdfItem.getImageView().setThemeIconColorAttr(0);
            actionListener.onItemLongClick(fileToPdfItem);

            webToPdfItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.convert_createpdf_webtopdf),
                    R.drawable.nui_create_web2pdf_dark_selector, 13);
            webToPdfItem.setTag(5);
            webToPdfItem.getImageView().setThemeIconColorAttr(0);
            actionListener.onItemLongClick(webToPdfItem);

            mergePdfItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.convert_createpdf_mergepdf),
                    R.drawable.nui_create_mergepdf_dark_selector, 13);
            mergePdfItem.setTag(6);
            mergePdfItem.getImageView().setThemeIconColorAttr(0);
            actionListener.onItemLongClick(mergePdfItem);
        } else {
            blankPdfItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.nui_blank_pdf),
                    R.drawable.nui_create_blank_pdf_selector, 13);
            blankPdfItem.setTag(1);
            blankPdfItem.getImageView().setThemeIconColorAttr(0);
            actionListener.onItemLongClick(blankPdfItem);

            fileToPdfItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.convert_createpdf_filetopdf),
                    R.drawable.nui_create_file2pdf_selector, 13);
            fileToPdfItem.setTag(4);
            fileToPdfItem.getImageView().setThemeIconColorAttr(0);
            actionListener.onItemLongClick(fileToPdfItem);

            webToPdfItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.convert_createpdf_webtopdf),
                    R.drawable.nui_create_web2pdf_selector, 13);
            webToPdfItem.setTag(5);
            webToPdfItem.getImageView().setThemeIconColorAttr(0);
            actionListener.onItemLongClick(webToPdfItem);

            mergePdfItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.convert_createpdf_mergepdf),
                    R.drawable.nui_create_mergepdf_selector, 13);
            mergePdfItem.setTag(6);
            mergePdfItem.getImageView().setThemeIconColorAttr(0);
            actionListener.onItemLongClick(mergePdfItem);
        }

        // The tab view is cast to HomeMenuListener, so a ClassCastException is thrown if tab 5 is
        // some other type.
        HomeMenuListener listener = (HomeMenuListener) AppManager.getInstance().getUiLayout().getTabView(5);
        // The null check stops theme refreshes from adding a second merge entry. Its colours come
        // from theme attributes, which is why it needs no rebuild.
        if (mergeItem == null) {
            mergeItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.convert_createpdf_mergepdf),
                    R.drawable.nui_toolwizard_merge, 13);
            mergeItem.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);
            mergeItem.setItemStyle(R.attr.theme_color_text_t4_text);
            listener.onItemLongTap(mergeItem);
        }

        // Each create-menu click hides the toolbar, then requests creation with an empty folder
        // path and a type code: 0 for blank, 2 for file, 3 for web and 1 for merge.
        blankPdfItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().getUiLayout().setToolbarVisible(false);
                createPdf("", 0);
                StatisticFacade.logButtonClick("DocMgr_Add_BlankPDF");
            }
        });

        fileToPdfItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().getUiLayout().setToolbarVisible(false);
                createPdf("", 2);
                StatisticFacade.logButtonClick("DocMgr_Add_FileToPDF");
            }
        });

        webToPdfItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().getUiLayout().setToolbarVisible(false);
                createPdf("", 3);
                StatisticFacade.logButtonClick("DocMgr_Add_WebToPDF");
            }
        });

        mergePdfItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().getUiLayout().setToolbarVisible(false);
                createPdf("", 1);
                StatisticFacade.logButtonClick("DocMgr_Add_MergePDFs");
            }
        });

        // Unlike the menu items, the home merge entry leaves the toolbar visible; it requests the
        // same type 1 as the menu merge item.
        mergeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPdf("", 1);
                StatisticFacade.logButtonClick("DocMgr_Discover_MergePDFs");
            }
        });

    }

    /**
     * Nothing is built until login completes; CreatePdfCallback then posts a CreatePdfTask to the
     * UI thread.
     */
    public void createPdf(String folderPath, int type) {
        AppZalteroAccount.fromModuleManager().requireLogin(new CreatePdfCallback(this, folderPath, type));
    }

    @Override
    public String getName() {
        return "ConvertCreatePDFModule";
    }

    @Override
    public boolean loadModule() {
        // Makes sure the Create folder under the storage root exists. The result of mkdirs is not
        // checked, so loading continues either way.
        String default_createPath = StoragePaths.getRootPath() + "/Create";
        File fm = new File(default_createPath);
        if (!fm.exists()) {
            fm.mkdirs();
        }

        // These listeners are registered before any controller exists, and their null checks cover
        // that gap.
        AppManager.getInstance().getEventManager().addActivityListener(activityListener);
        AppManager.getInstance().getEventManager().addDocListener(docOpenListener);
        initCreateItems();

        toolbarItem = new TabItem.DefaultTabItem() {
            @Override
            public String getText() {
                return FmResource.getString(R.string.convert_createpdf_mergepdf);
            }

            @Override
            public MenuItem2 getContentItem() {
                return null;
            }

            @Override
            public int getIcon() {
                return R.drawable.nui_merge_pdf;
            }

            @Override
            public boolean onTabClick(TabItem.TabInfo info) {
                // The tapped entry becomes a one-item list, so startMerge receives just that
                // entry.
                final List list = new ArrayList<>();
                list.add(info.listHolder);
                // The controller is created on the UI thread only after a true login result, while
                // the tab click itself returns true at once.
                AppZalteroAccount.fromModuleManager().requireLogin(new PurchaseCallback() {

                    @Override
                    public void onPurchased(boolean isPurchased) {
                        if (isPurchased) {
                            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    mergeController = new ConvertCreateController(200);
                                    mergeController.startMerge(list);
                                }
                            });
                        }
                    }
                });
                StatisticFacade.logButtonClick("DocMgr_DocOp_MergePDFs");
                return true;
            }

            @Override
            public boolean onTabLongClick(final TabItem.TabInfo info) {
                // Returns true only for tab id 2 entries whose extension is pdf in any letter
                // case, such as "Report.PDF". It then returns false for a cloud subfolder on
                // sub-tab 0 of tab 1. Otherwise it returns true on tab 1 sub-tabs 0 or 1, or on
                // tab 2 when itemType is 1. For example, a cloud subfolder on tab 1 sub-tab 1
                // still gives true.
                if (info.tabId == 2 && FileUtils2.getExtension((info.text)).equalsIgnoreCase("pdf")) {
                    if (!(AppManager.getInstance().getUiLayout().getCurrentTab() == 1 &&
                            AppManager.getInstance().getUiLayout().getTabView(1).getCurrentTabId() == 0
                            && CloudTaskPanel.isCloudSubFolder(info.text))) {
                        TabView localTab = AppManager.getInstance().getUiLayout().getTabView(1);
                        TabPageListener home = (TabPageListener) AppManager.getInstance().getUiLayout().getTabView(2);
                        if (AppManager.getInstance().getUiLayout().getCurrentTab() == 1
                                && (localTab.getCurrentTabId() == 0 || localTab
                                .getCurrentTabId() == 1)) {
                            return true;
                        }
                        if (AppManager.getInstance().getUiLayout().getCurrentTab() == 2
                                && info.listHolder.itemType == 1) {
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public int getTag() {
                return 3;
            }

        };
        AppManager.getInstance().getUiLayout().addTabItem(toolbarItem);

        // Returns 10 when parameter 0 holds no list. Otherwise it returns 0 straight away, before
        // login resolves, so 0 means the request was accepted, not that a merge ran.
        AppManager.getInstance().getResourceManager().registerAction("MergePdfsItem", new ActionHandler() {
            @Override
            public int execute(FmParams params, ResultCallback<FmParams, Void, Void> callback) {
                final List list = (List) params.getValue(0);
                if (list == null) {
                    return 10;
                } else {
                    AppZalteroAccount.fromModuleManager().requireLogin(new PurchaseCallback() {

                        @Override
                        public void onPurchased(boolean isPurchased) {
                            if (isPurchased) {
                                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mergeController = new ConvertCreateController(200);
                                        mergeController.startMerge(list);
                                    }
                                });
                            }
                        }
                    });
                }

                return 0;
            }
        });

        // Parameter 1 is stored as pendingEvent for the controller that CreatePdfTask will build.
        // When params is null, the previous pendingEvent is kept.
        AppManager.getInstance().getResourceManager().registerAction("CreateBlankPdfItem", new ActionHandler() {
            @Override
            public int execute(FmParams params, ResultCallback<FmParams, Void, Void> callback) {
                if (params != null) {
                    pendingEvent = (DM_Event.Callback) params.getValue(1);
                }
                createPdf("", 0);
                return 0;
            }
        });
        return true;
    }

    @Override
    public void updateTheme() {
        // Rebuilds the menu items so their selectors match the new background, then notifies any
        // live controller.
        initCreateItems();
        if (mergeController != null) {
            mergeController.onThemeChanged();
        }
    }

}
