/*
 * Adds a Save entry to a reader menu and keeps its visibility in step with the open document. The
 * entry is built when the storage listener reports storage mounted or unmounted. The document
 * listener then shows it on open only when auto-save is off and the document allows at least one
 * kind of edit. Clicking it hides the More menu and, if there are unsaved changes, saves through
 * PdfDocUtil while a progress dialog runs on the UI thread. A "SaveMenuItemVisible" action lets
 * other code toggle the entry directly.
 */
package app.localsave;

import android.app.ProgressDialog;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.controls.menu.IMenuItem;
import com.zaltero.uiextensions.controls.menu.action.IMenuPresenter;
import com.zaltero.uiextensions.modules.more.MoreMenuModule;
import com.zaltero.uiextensions.modules.more.MoreMenuView;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.actions.ActionHandler;
import com.fx.app.event.DocEventListener2;
import com.fx.app.event.ViewListener;
import com.fx.app.statistic.StatisticFacade;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.util.res.FmResource;

import app.annot.util.PdfDocUtil;
import app.annot.util.SaveCallback;

public class LocalSaveModule extends AppModule.ModuleAdapter {

    /**
     * Null until addSaveMenuItem finds menu presenter 3; every reader checks for null, so
     * visibility changes requested before then are dropped.
     */
    private IMenuItem saveMenuItem;

    @Override
    public boolean loadModule() {
        // No setup happens here; the listeners are attached in initialize and the menu item is
        // built later from storage callbacks.
        return true;
    }

    @Override
    public void initialize() {
        // Both listeners are registered on each initialize call; the menu item itself is never
        // built here.
        AppManager.getInstance().getEventManager().addViewListener(menuListener);
        AppManager.getInstance().getEventManager().addDocListener(docListener);
    }

    @Override
    public String getName() {
        return "LocalSave";
    }

    DocEventListener2 docListener = new DocEventListener2() {

        @Override
        public void onDocWillOpen() {
        }

        @Override
        public void onDocOpened(PDFDoc document, int errCode) {
            // If a document opens before a storage callback has built the item, this handler
            // changes nothing.
            if (saveMenuItem != null) {

                // 只读模式下，不需要显示保存按钮
                if (!AppManager.getInstance().getReadManager().getUIExtensionsManager().isAutoSaveDoc()
                        && (AppManager.getInstance().getReadManager().getUIExtensionsManager().canModifyContents()
                        || AppManager.getInstance().getReadManager().getUIExtensionsManager().canAddAnnot()
                        || AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().canFillForm()
                        || AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().canAssemble()) ) {
                    // Shown when auto-save is off and any one of content editing, annotating, form
                    // filling or page assembly is allowed; for example, a document that only
                    // permits form filling still shows Save.
                    saveMenuItem.setVisible(true);
                }
                else {
                    // With auto-save on, the item is hidden whatever the permissions are.
                    saveMenuItem.setVisible(false);
                }
            }
        }

        @Override
        public void onDocWillClose(PDFDoc document) {
        }

        @Override
        public void onDocClosed(PDFDoc document, int errCode) {
        }

        @Override
        public void onDocWillSave(PDFDoc document) {
        }

        @Override
        public void onDocSaved(PDFDoc document, int errCode) {

        }

        @Override
        public void onDocLoading(PDFDoc document, int index) {

        }
    };

    ViewListener menuListener = new ViewListener.StorageStateListener() {
        @Override
        public void onStorageUnmounted() {
            // Mount and unmount both run the same build step; each run calls addItemAt again and
            // overwrites saveMenuItem with the item it returns.
            addSaveMenuItem();
        }

        @Override
        public void onStorageMounted() {
            addSaveMenuItem();
        }

        @Override
        public void onStorageChecked() {

        }
    };

    private void addSaveMenuItem() {
        // When presenter 3 is not available, no item is built, but the action below is still
        // registered.
        IMenuPresenter menuPresenter = AppManager.getInstance().getReadManager().getUIExtensionsManager().getMenuViewManager().getMenuPresenter(3);
        if (menuPresenter != null) {
            // The item goes in at index 0 of group 1001, with 10 as the second argument, and is
            // labelled with the shared save string.
            saveMenuItem = menuPresenter.getMenuView()
                    .getGroup(1001)
                    .addItemAt(0, 10, R.drawable.nui_menu_save,
                            FmResource.getString(R.string.fx_string_save));
            saveMenuItem.setOnMenuItemClickListener(new IMenuItem.OnMenuItemClickListener() {
                @Override
                public void onClick(IMenuItem menuItem) {
                    StatisticFacade.logButtonClick("Reading_More_Save");

                    // The More menu view is hidden before any save starts; a missing module or
                    // view is simply skipped.
                    MoreMenuModule moduleByName = (MoreMenuModule) AppManager.getInstance().getReadManager().getUIExtensionsManager().getModuleByName("More Menu Module");
                    if (moduleByName != null) {
                        MoreMenuView view = moduleByName.getView();
                        if (view != null) {
                            view.hide();
                        }
                    }
                    // An unmodified document is not saved, so no progress dialog appears.
                    if (AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().isDocModified()) {
                        // SaveCallback shows the dialog at save start and dismisses it at save
                        // finish, and the ResultCallback dismisses it again; the isShowing check
                        // in dismissProgress makes the second call harmless.
                        PdfDocUtil.saveDocumentWithCallbacks(AppManager.getInstance().getReadManager().getPDFViewCtrl(),
                                true, true, new SaveCallback() {
                                    @Override
                                    public void onSaveStart() {
                                        showProgress();
                                    }

                                    @Override
                                    public void onSaveFinish() {
                                        dismissProgress();
                                    }
                                }, new ResultCallback<Void, Void, Void>() {
                                    @Override
                                    public void onResult(boolean success, Void param1, Void param2, Void param3) {
                                        dismissProgress();
                                    }
                                });
                    }
                }
            });
        }

        // Registered on every build, even when presenter 3 was missing; the handler unboxes
        // parameter 1 as a Boolean, so a null or non-Boolean value throws.
        AppManager.getInstance().getResourceManager().registerAction("SaveMenuItemVisible", new ActionHandler() {
            @Override
            public int execute(FmParams params, ResultCallback<FmParams, Void, Void> callback) {
                boolean visible = (Boolean) params.getValue(1);
                if (saveMenuItem != null) {
                    saveMenuItem.setVisible(visible);
                }
                // Returns 0 in every case, including when no item exists yet.
                return 0;
            }
        });
    }

    /**
     * Assigned and read only inside runnables posted to the UI thread.
     */
    private ProgressDialog progressDialog;

    private void dismissProgress() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null before the first save; the isShowing check also covers repeated dismissal.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void showProgress() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new dialog is made for each save and replaces the field; setCancelable(false)
                // means the back key cannot close it.
                progressDialog = DialogFactory.createProgressDialog(AppManager.getInstance().getActivity());
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(false);
                progressDialog.show();
            }
        });
    }
}
