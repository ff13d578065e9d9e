/*
 * Wires document scanning into the app through four entry points: a Scan shortcut on home tab 5, a
 * top-bar button, a Scan entry in reader menu presenter 2, and share and save buttons placed into
 * scan toolbar 1. Every entry point first asks for camera permission. It then starts the scanner
 * and compression engines, which happens only once. For scans started from home, the share or save
 * button sets saveMode before scanToPath asks the SDK to write the PDF. The one registered scan
 * listener then shares, opens or saves that file. A scan started from the reader menu instead
 * imports the scanned pages into the open document and deletes the temporary file.
 */
package app.melvario;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.pdfscan.IPDFScanManagerListener;
import com.zaltero.pdfscan.ObtainDocumentNameCallback;
import com.zaltero.pdfscan.PDFScanManager;
import com.zaltero.pdfscan.ScanPDFDoneCallBack;
import com.zaltero.uiextensions.controls.menu.IMenuItem;
import com.zaltero.uiextensions.controls.menu.IMenuView;
import com.zaltero.uiextensions.controls.menu.action.IMenuPresenter;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.controls.toolbar.impl.BaseItemImpl;
import com.zaltero.uiextensions.modules.thumbnail.ThumbnailModule;
import com.zaltero.uiextensions.utils.AppDevice;
import com.zaltero.uiextensions.utils.Event;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.event.ViewListener;
import com.fx.app.statistic.StatisticFacade;
import com.fx.app.theme.ThemeUtil2;
import com.fx.app.ui.HomeMenuListener;
import com.fx.data.AbstractResultCallback;
import com.fx.data.FmParams;
import com.fx.uicontrol.dialog.fileselect.SaveAsDialog;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.filelist.imp.ThumbnailManager;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.res.FmResource;

import com.fx.app.toast.ToastUtil;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.share2.ShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MelvaRioModule implements AppModule {
    // Scan SDK license values (placeholders)
    private static final long SCANNER_KEY1 = 0L;
    /**
     * Passed in pairs to initializeScanner and initializeCompression; success is judged afterwards
     * only by the engines' own initialized flags.
     */
    private static final long SCANNER_KEY2 = 0L;
    private static final long COMPRESSION_KEY1 = 0L;
    private static final long COMPRESSION_KEY2 = 0L;

    IUIBaseBarItem shareItem;
    IUIBaseBarItem saveItem;
    /**
     * Set once both engines report initialized and never reset, so later calls return at once.
     */
    boolean initialized;
    ProgressDialog progressDialog;
    IMenuItem thumbMenuItem;
    ToolbarItem addItem;
    ToolbarItem discoverItem;
    /**
     * Filled by the document-name callback set in startScan; every output path is built from it.
     */
    String documentName = "";
    IPDFScanManagerListener scanListener;
    /**
     * Set only on the save-as branch that uses saveMode 2, and passed to SaveAsDialog.saveFile.
     */
    List<FileListItem> selectedFiles;
    /**
     * Chooses what the scan listener does with the written file: 0 shares it, 1 opens it in the
     * reader, 2 saves it through SaveAsDialog.saveFile; any other value only dismisses progress.
     */
    int saveMode;

    @Override
    public String getName() {
        return "MelvaRio";
    }


    @Override
    public boolean loadModule() {

        // The tinted scan shortcut is created even without a camera, so the unconditional calls in
        // bindItemActions always have an object to bind to.
        discoverItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.hm_photo2pdf_Scan), R.drawable.nui_discover_scan, 13);
        discoverItem.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);
        discoverItem.setItemStyle(R.attr.theme_color_text_t4_text);

        if (AppDevice.hasCamera(AppManager.getInstance().getActivity())) {
            // The cast assumes the tab 5 view implements HomeMenuListener; any other view type
            // throws here.
            HomeMenuListener listener = (HomeMenuListener) AppManager.getInstance().getUiLayout().getTabView(5);
            listener.onItemLongTap(discoverItem);
        }


        // Like discoverItem, this button is always created, because bindItemActions and
        // updateTheme use it without a null check; only adding it to the top bar depends on the
        // camera.
        addItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.hm_photo2pdf_Scan), R.drawable.nui_scan_add_day_selector, 13);
        addItem.setTag(3);
        addItem.getImageView().setThemeIconColorAttr(0);
        addItem.getImageView().setUseDefaultPressColor(false);
        if (AppDevice.hasCamera(AppManager.getInstance().getActivity())) {
            AppManager.getInstance().getUiLayout().getTopBar().addItem(addItem);
        }

        // The reader-menu scan entry is rebuilt on every storage mount and unmount event.
        AppManager.getInstance().getEventManager().addViewListener(new ViewListener.StorageStateListener(){

            @Override
            public void onStorageUnmounted() {
                addScanMenuItem();
            }

            @Override
            public void onStorageMounted() {
                addScanMenuItem();
            }

            void addScanMenuItem() {
                // Devices without a camera get no reader-menu scan entry.
                if (!AppDevice.hasCamera(AppManager.getInstance().getActivity())) {
                    return;
                }
                IMenuPresenter menuPresenter =
                        AppManager.getInstance().getReadManager().getUIExtensionsManager().getMenuViewManager().getMenuPresenter(2);
                if (menuPresenter != null) {
                    IMenuView menuView = menuPresenter.getMenuView();
                    thumbMenuItem = menuView.getGroupAt(0).addItemAt(3, R.drawable.nui_thumb_scan, FmResource.getString(R.string.hm_photo2pdf_Scan));
                    menuView.getGroupAt(0).removeItemAt(2);
                    thumbMenuItem.setOnMenuItemClickListener(new IMenuItem.OnMenuItemClickListener() {
                        @Override
                        public void onClick(IMenuItem menuItem) {
                            // The menu closes before the permission prompt; showScanUi runs only
                            // if camera permission is granted.
                            menuView.close();
                            AppManager.getInstance().getActivity().checkAndRequestPermissions(new String[]{Manifest.permission.CAMERA}, true, FmResource.getString(R.string.hm_photo2pdf_Scan), new AbstractResultCallback<Void, Void, Void>() {
                                @Override
                                public void onResult(boolean success, Void param1, Void param2, Void param3) {
                                    if (success) {
                                        showScanUi();
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });

        // In scan toolbar 1, the item at center index 1 is removed, and the share and save views
        // take center positions 1 and 2.
        BaseBar toolBar = PDFScanManager.instance().getToolBarManager(AppManager.getInstance().getContext()).getToolBar(1);

        shareItem = new ToolbarItem(AppManager.getInstance().getContext(), R.drawable.nui_home_more_share);
        saveItem = new ToolbarItem(AppManager.getInstance().getContext(), R.drawable.nui_save);

        // The app toolbar views are wrapped in BaseItemImpl so the SDK's BaseBar can hold them.
        BaseItemImpl item1 = new BaseItemImpl(AppManager.getInstance().getContext(), shareItem.getContentView());
        BaseItemImpl item2 = new BaseItemImpl(AppManager.getInstance().getContext(), saveItem.getContentView());

        BaseBar.TB_Position position = BaseBar.TB_Position.Position_CENTER;
        toolBar.removeItemByIndex(position, 1);
        toolBar.addView(item1, position, 1);
        toolBar.addView(item2, position, 2);

        shareItem.setId(R.id.id_scan_share);
        saveItem.setId(R.id.id_scan_save);

        bindItemActions();

        // Run once at load so the top-bar icon matches the current theme from the start.
        updateTheme();
        return true;
    }

    @Override
    public void updateTheme() {
        // A white background gets the dark icon; any other theme gets the day icon.
        if (ThemeUtil2.isWhiteBackground()){
            addItem.getImageView().setImageResource(R.drawable.nui_scan_add_dark_selector);
        }else{
            addItem.getImageView().setImageResource(R.drawable.nui_scan_add_day_selector);
        }
    }

    @Override
    public void initialize() {
    }

    void bindItemActions() {
        discoverItem.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener() {
            @Override
            public void onItemView(IUIBaseBarItem baseItem, View v) {
                requestCameraScan();
                StatisticFacade.logButtonClick("DocMgr_Discover_Scan");
            }
        });
        addItem.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener() {
            @Override
            public void onItemView(IUIBaseBarItem baseItem, View v) {
                // Only the top-bar button turns off UI layout scrolling before the scan starts.
                AppManager.getInstance().getUiLayout().setScrollable(false);
                requestCameraScan();
                StatisticFacade.logButtonClick("DocMgr_Add_Scan");
            }
        });
        // The share button writes to the cache under save mode 0, which shares the file; the save
        // button opens the Save As flow.
        shareItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDirectly();
            }
        });
        saveItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAsNewPdf();
            }
        });
    }

    /**
     * If permission is denied, nothing happens; if it is granted but the engines fail to start, an
     * invalid-license toast is shown instead of scanning.
     */
    void requestCameraScan() {
        AppManager.getInstance().getActivity().checkAndRequestPermissions(new String[]{Manifest.permission.CAMERA}, true, FmResource.getString(R.string.hm_photo2pdf_Scan), new AbstractResultCallback<Void, Void, Void>() {
            @Override
            public void onResult(boolean success, Void param1, Void param2, Void param3) {
                if (success) {
                    if (initializeEngines()) {
                        startScan();
                    } else {
                        ToastUtil.show(FmResource.getString(R.string.rv_invalid_license));
                    }
                }
            }
        });
    }

    /**
     * Each engine is started only if it is not running, then both are checked again. For example,
     * if the scanner is up but compression fails, the method returns false and initialized stays
     * false, so the next call retries only compression.
     */
    boolean initializeEngines() {
        if (initialized) {
            return true;
        }

        if (!PDFScanManager.isInitializeScanner()) {
            PDFScanManager.initializeScanner(AppManager.getInstance().getActivity().getApplication(), SCANNER_KEY1, SCANNER_KEY2);
        }
        if (!PDFScanManager.isInitializeCompression()) {
            PDFScanManager.initializeCompression(AppManager.getInstance().getActivity().getApplication(), COMPRESSION_KEY1, COMPRESSION_KEY2);
        }
        if (PDFScanManager.isInitializeScanner() && PDFScanManager.isInitializeCompression()) {
            initialized = true;
            return true;
        }
        return false;
    }

    private void startScan() {
        final PDFScanManager scanManager = PDFScanManager.instance();
        // Clears the done callback that showScanUi may have set, so pages are not imported into a
        // reader document; item type 3 is shown here and hidden there.
        scanManager.setItemHiddenWithType(3, false);
        scanManager.setDoneCallBack(null);
        scanManager.showUI(AppManager.getInstance().getActivity());
        // The name reported here goes into the paths built by saveDirectly and saveAsNewPdf.
        PDFScanManager.instance().setOnObtainDocumentNameCallBack(new ObtainDocumentNameCallback() {
            @Override
            public void onDocumentName(String docName) {
                documentName = docName;
            }
        });

        // The listener is created and registered only once; it reads saveMode and selectedFiles
        // when it fires, so the most recent button press decides what happens.
        if (scanListener == null) {
            scanListener = new IPDFScanManagerListener() {
                @Override
                public void onDocumentAdded(int error, final String path) {
                    // Progress is dismissed before anything else, and the error argument is not
                    // checked on any branch.
                    dismissProgress();
                    switch (saveMode) {
                        case 0: {
                            scanManager.mCloseEditPDFCallBack.closeEditPDFActivity();
                            // After sharing, the file is copied into the Scan folder under the
                            // storage root and the cache copy is deleted, whether or not the share
                            // succeeded.
                            ShareUtils.shareFileWithCallback(scanManager.mCloseEditPDFCallBack.getEditPDFActivity(), path, new ShareUtils.ShareCallbackAdapter(){
                                @Override
                                public void onShareResult(boolean succeed) {
                                    FileUtils2.duplicateFile(path, StoragePaths.getRootPath() + "/Scan");
                                    FileUtils2.deleteFileOnly(path);
                                }
                            });
                            break;
                        }
                        case 1: {
                            scanManager.mCloseEditPDFCallBack.closeEditPDFActivity();
                            // The scan edit screen closes and the written file opens in the
                            // reader.
                            AppManager.getInstance().getReadManager().openDocument(path);
                            break;
                        }
                        case 2: {
                            // The cache file is deleted in both outcomes; the edit screen closes
                            // only on success, and a failure shows the create-failed toast
                            // instead.
                            SaveAsDialog.saveFile(scanManager.mCloseEditPDFCallBack.getEditPDFActivity(), path, selectedFiles, new AbstractResultCallback<Void, Void, Void>() {
                                @Override
                                public void onResult(boolean isSucceed, Void param1, Void param2, Void param3) {
                                    FileUtils2.deleteFileOnly(path);
                                    if (isSucceed) {
                                        ToastUtil.show(FmResource.getString(R.string.nui_saved_successful));
                                        scanManager.mCloseEditPDFCallBack.closeEditPDFActivity();
                                    } else {
                                        ToastUtil.show(FmResource.getString(R.string.nui_convert_create_failed_tips));
                                    }
                                }
                            });
                            break;
                        }
                    }
                }
            };
            PDFScanManager.registerManagerListener(scanListener);
        }
    }

    void saveDirectly() {
        saveMode = 0;
        // Writes to the cache directory; for example, a name of Scan1 gives <cache>/Scan1.pdf.
        final String path = StoragePaths.getOrCreateCacheDir() + "/" + documentName + ".pdf";
        scanToPath(path);
    }

    void saveAsNewPdf() {
        // Mode 1 stays in force for the direct-path branch; the other branch switches to mode 2.
        saveMode = 1;
        // Default suggestion is the Create folder under the download path; for example, a name of
        // Scan1 gives .../Create/Scan1.pdf.
        final String defaultOutputPath = StoragePaths.getDownloadZalteroPath() + "/Create" + File.separator + documentName + ".pdf";
        final Activity activity = PDFScanManager.instance().mCloseEditPDFCallBack.getEditPDFActivity();
        SaveAsDialog dialog = new SaveAsDialog(activity, defaultOutputPath, new AbstractResultCallback<FmParams, Void, Void>() {
            @Override
            public void onResult(boolean success, FmParams data, Void param1, Void param2) {
                if (success) {
                    // The dialog result holds the selected index at 0, the chosen path at 1, and
                    // at 2 either a tag list (index 0) or the selected files (any other index).
                    int selectedIndex = (Integer) data.getValue(0);
                    String outputPath = (String) data.getValue(1);

                    // Index 0 writes straight to the confirmed path, and mode 1 then opens it; any
                    // other index writes to the cache, and mode 2 passes the file to saveFile.
                    if(selectedIndex == 0){
                        SaveAsDialog.confirmOverwrite(activity, outputPath, new AbstractResultCallback<String, Void, Void>() {
                            @Override
                            public void onResult(boolean success, String param1, Void param2, Void param3) {
                                if (success) {
                                    // Parent folders are created and any existing file is removed
                                    // before the SDK is asked to write.
                                    new File(param1).getParentFile().mkdirs();
                                    FileUtils2.deleteFileOnly(param1);
                                    scanToPath(param1);

                                    // The tag, thumbnail and refresh steps run right after the
                                    // write is requested, not after the listener reports the file;
                                    // tags are applied only when the list is not empty.
                                    ArrayList tagList = new ArrayList<>();
                                    tagList.addAll((List) data.getValue(2));
                                    if (tagList.size() > 0) {
                                        SaveAsDialog.notifyTagsDone(param1, tagList, null);
                                    }
                                    ThumbnailManager.getInstance().removeThumbnail(param1);
                                    AppManager.getInstance().getEventManager().dispatchContentRefresh();
                                }
                            }
                        });
                    }else{
                        saveMode = 2;
                        selectedFiles = (List<FileListItem>) data.getValue(2);
                        final String path = StoragePaths.getOrCreateCacheDir() + "/" + documentName + ".pdf";
                        scanToPath(path);
                    }
                }
            }
        });
        dialog.setTitleText2(FmResource.getString(R.string.nui_save_as));
        dialog.setFormatAreaVisible(false);
        dialog.showDialog();
    }

    void scanToPath(String path) {
        showProgress();
        // The SDK is handed the target path; the progress shown first is dismissed in the scan
        // listener's onDocumentAdded.
        PDFScanManager.instance().setOnScanPDFSaveAsCallBack(path);
    }

    void dismissProgress() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    // Dismissed through the data store because showProgress displayed it through
                    // the data store.
                    AppManager.getInstance().getDataStore().dismissDialog(progressDialog);
                }
            }
        });
    }

    void showProgress() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new spinner is built on the scan edit activity each time, replacing the field.
                progressDialog = new ProgressDialog(PDFScanManager.instance().mCloseEditPDFCallBack.getEditPDFActivity());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(false);
                progressDialog.setMessage(FmResource.getString(R.string.fx_string_processing));
                if (!progressDialog.isShowing()) {
                    AppManager.getInstance().getDataStore().showDialog(progressDialog, null);
                }
            }
        });
    }

    void showScanUi() {
        // Unlike requestCameraScan, an engine failure here returns with no toast.
        if (!initializeEngines()) {
            return;
        }

        PDFScanManager scanManager = PDFScanManager.instance();
        // Hides item type 3 and sets a done callback, so the result goes into the open document
        // rather than through saveMode.
        scanManager.setItemHiddenWithType(3, true);
        scanManager.setDoneCallBack(new ScanPDFDoneCallBack() {
            @Override
            public void doneCallBack(int error, final String path) {
                // On success the pages are imported through the Thumbnail Module, then the file is
                // deleted whether or not the import worked; a nonzero error leaves the file
                // untouched, and the cast fails if that module is absent.
                if (error == 0) {
                    ((ThumbnailModule) AppManager.getInstance().getReadManager().getUIExtensionsManager().getModuleByName("Thumbnail Module")).getThumbnailSupport().importPagesFromFile(path, null, new Event.Callback() {
                        @Override
                        public void result(Event event, boolean success) {
                            FileUtils2.deleteFileOnly(path);
                        }
                    });
                }
            }
        });
        scanManager.showUI(AppManager.getInstance().getActivity());
    }
}
