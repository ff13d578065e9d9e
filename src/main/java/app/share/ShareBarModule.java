/*
 * Adds a share entry to the document-manager tabs and share buttons to the reader toolbar and to
 * the signature view's top bar, and turns their clicks into file or image shares through
 * ShareUtils. loadModule does all the wiring: a storage listener builds the buttons, two named
 * actions let other code add, remove or trigger sharing, and a document listener shows or hides
 * the toolbar button for each opened file. The open document is shared as it is when unmodified;
 * otherwise a copy is first saved to the cache and deleted once the share reports back. The fields
 * homeShareItem, signatureShareItem and warningDialog are shared between these listeners and the
 * share methods.
 */
package app.share;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.controls.toolbar.IBarsHandler;
import com.zaltero.uiextensions.controls.toolbar.impl.BaseItemImpl;
import com.zaltero.uiextensions.modules.signature.ISigBitmapChangeCallback;
import com.zaltero.uiextensions.modules.signature.SignatureModule;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.actions.ActionHandler;
import com.fx.app.event.DocEventListener2;
import com.fx.app.event.ViewListener;
import com.fx.app.statistic.StatisticFacade;
import com.fx.app.ui.TabItem;
import com.fx.data.FmParams;
import com.fx.data.FmResult;
import com.fx.data.ResultCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.cooperation.CooperationUtil;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.nativ.FmNativeUtil;
import com.fx.util.res.FmResource;

import app.cloud.CloudTaskPanel;
import app.display.ScreenUtils;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.menu.MenuItem2;
import app.share2.ShareUtils;
import app.util.AppCommonUtil;

import java.io.FileOutputStream;

/**
 * Acts both as a module loaded through AppModule and as the TabItem that loadModule registers with
 * the UI layout.
 */
public class ShareBarModule extends AppModule.ModuleAdapter implements TabItem {

    /**
     * Reader toolbar share button; null until the storage listener first runs, which is why
     * updateTheme checks it.
     */
    private BaseItemImpl homeShareItem;
    /**
     * Share button on the signature view's top bar; the document listener builds it only while
     * this is still null.
     */
    private BaseItemImpl signatureShareItem;

    /**
     * Warning shown when unapplied signatures block a share; kept in a field so the document
     * listener can dismiss it when a document opens.
     */
    private ConfirmDialog warningDialog;

    @Override
    public boolean loadModule() {
        // This object is registered as a tab, so its TabItem methods serve that tab.
        AppManager.getInstance().getUiLayout().addTabItem(this);
        // Buttons are built when storage becomes ready and again on each storage change; each run
        // creates new items and stores them in the fields.
        AppManager.getInstance().getEventManager().addViewListener(new ViewListener.StorageStateListener() {
            @Override
            public void onStorageReady() {
                SetupShareItems();
            }

            @Override
            public void onStorageChanged() {
                SetupShareItems();
            }

            void SetupShareItems() {
                homeShareItem = new BaseItemImpl(AppManager.getInstance().getContext(), R.drawable.nui_home_more_share);
                homeShareItem.setTag(120);
                homeShareItem.setId(R.id.id_bottom_bar_share);
                // Tablets tint with the top-bar colour state list and phones with the primary icon
                // colour; updateTheme repeats this choice on theme changes.
                if (AppDisplay.isPad()) {
                    homeShareItem.setImageTintList(ThemeUtil.getTopBarIconColorStateList(AppManager.getInstance().getContext()));
                } else {
                    homeShareItem.setImageTintList(ThemeUtil.getPrimaryIconColor(AppManager.getInstance().getContext()));
                }
                IBarsHandler bars = AppManager.getInstance().getReadManager().getUIExtensionsManager().getBarManager();
                // Large screens put the button in the right block of the top bar, others in the
                // bottom bar's centre block; the index is the current count minus one, so with 4
                // items it is inserted at index 3, before the last one.
                if (ScreenUtils.isLargeScreen()) {
                    bars.addItem(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB, homeShareItem, bars.getItemsCount(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB) - 1);
                } else {
                    bars.addItem(IBarsHandler.BarName.BOTTOM_BAR, BaseBar.TB_Position.Position_CENTER, homeShareItem, bars.getItemsCount(IBarsHandler.BarName.BOTTOM_BAR, BaseBar.TB_Position.Position_CENTER) - 1);
                }
                homeShareItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isFastDoubleClick drops a tap that comes too soon after the previous
                        // one, so one gesture does not start two shares.
                        if (AppCommonUtil.isFastDoubleClick()) {
                            return;
                        }
                        StatisticFacade.logButtonClick("Reading_Share");
                        shareCurrentDoc();
                    }
                });
                // The signature button is built only when the module named "PSI Signature Module"
                // is loaded; otherwise signatureShareItem keeps its value.
                SignatureModule signatureModule = (SignatureModule) AppManager.getInstance().getReadManager().getUIExtensionsManager().getModuleByName("PSI Signature Module");
                if (signatureModule != null) {
                    // The ToolbarItem supplies the view and the click listener, while the
                    // BaseItemImpl wrapping that view is what the signature bar holds.
                    final ToolbarItem item = new ToolbarItem(AppManager.getInstance().getContext(), R.drawable.nui_home_more_share);
                    signatureShareItem = new BaseItemImpl(AppManager.getInstance().getContext(), item.getContentView());
                    signatureShareItem.setTag(99);
                    signatureShareItem.setId(R.id.id_signature_bar_share);
                    signatureModule.getSignatureViewTopBar().addView(signatureShareItem, BaseBar.TB_Position.Position_RB);
                    item.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener() {
                        @Override
                        public void onItemView(IUIBaseBarItem barItem, View view) {
                            if (AppCommonUtil.isFastDoubleClick()) {
                                return;
                            }
                            shareSignatureImage();
                        }
                    });
                    // The button follows the signature bitmap: disabled when the callback passes
                    // null, enabled otherwise.
                    signatureModule.setBitmapChangeCallback(new ISigBitmapChangeCallback() {
                        @Override
                        public void onBitmapChanged(Bitmap result, boolean isNew) {
                            if (result == null) {
                                item.setEnabled(false);
                            } else {
                                item.setEnabled(true);
                            }
                        }
                    });
                }
            }
        });

        // Action "ShareReadViewBarItem" reads a boolean from the first parameter: true adds the
        // toolbar button, false removes it; it returns 0 in both cases.
        AppManager.getInstance().getResourceManager().registerAction("ShareReadViewBarItem", new ActionHandler() {
            @Override
            public int execute(FmParams args, ResultCallback<FmParams, Void, Void> callback) {
                // The first value must be a Boolean; a missing or other-typed value makes this
                // cast fail.
                boolean add = (boolean) args.getValue(0);
                if (add) {
                    addShareItem();
                } else {
                    removeShareItem();
                }
                return 0;
            }
        });

        // Action "cmd_share" ignores its parameters and shares the open document just as the
        // toolbar button does.
        AppManager.getInstance().getResourceManager().registerAction("cmd_share", new ActionHandler() {
            @Override
            public int execute(FmParams args, ResultCallback<FmParams, Void, Void> callback) {
                shareCurrentDoc();
                return 0;
            }
        });

        AppManager.getInstance().getEventManager().addDocListener(new DocEventListener2.DocEventAdapter() {
            @Override
            public void onDocOpened(PDFDoc doc, int err) {
                // A warning still on screen is closed first, even when the open failed.
                if (warningDialog != null && warningDialog.isShowing()) {
                    warningDialog.dismiss();
                }
                if (err != 0 || doc == null) {
                    return;
                }
                // Events for any document other than the one the reader holds are ignored.
                if (doc != AppManager.getInstance().getReadManager().getDocHolder().getDoc()) {
                    return;
                }
                // Files in a cloud subfolder lose the button, collaboration files are left as they
                // are, and any other file has the button removed and then added again.
                if (CloudTaskPanel.isCloudSubFolder(AppManager.getInstance().getReadManager().getDocHolder().getFilePath())) {
                    removeShareItem();
                } else if (!CooperationUtil.isCollaborationFile(AppManager.getInstance().getReadManager().getDocHolder().getFilePath())) {
                    removeShareItem();
                    addShareItem();
                }
                SignatureModule signatureModule = (SignatureModule) AppManager.getInstance().getReadManager().getUIExtensionsManager().getModuleByName("PSI Signature Module");
                if (signatureModule == null) {
                    return;
                }
                // Builds the signature button with the same setup as the storage listener, but
                // only if it does not exist yet.
                if (signatureShareItem == null) {
                    final ToolbarItem item = new ToolbarItem(AppManager.getInstance().getContext(), R.drawable.nui_home_more_share);
                    signatureShareItem = new BaseItemImpl(AppManager.getInstance().getContext(), item.getContentView());
                    signatureShareItem.setTag(99);
                    signatureShareItem.setId(R.id.id_signature_bar_share);
                    signatureModule.getSignatureViewTopBar().addView(signatureShareItem, BaseBar.TB_Position.Position_RB);
                    item.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener() {
                        @Override
                        public void onItemView(IUIBaseBarItem barItem, View view) {
                            if (AppCommonUtil.isFastDoubleClick()) {
                                return;
                            }
                            shareSignatureImage();
                        }
                    });
                    signatureModule.setBitmapChangeCallback(new ISigBitmapChangeCallback() {
                        @Override
                        public void onBitmapChanged(Bitmap result, boolean isNew) {
                            if (result == null) {
                                item.setEnabled(false);
                            } else {
                                item.setEnabled(true);
                            }
                        }
                    });
                }
            }
        });
        return true;
    }

    @Override
    public String getName() {
        return "HomeShare";
    }

    @Override
    public int getIcon() {
        return R.drawable.nui_home_more_share;
    }

    @Override
    public String getText() {
        return FmResource.getString(R.string.nui_share);
    }

    @Override
    public void bindTab(TabItem.TabInfo tab) {

    }

    @Override
    public boolean onTabClick(TabInfo tab) {
        // The file at the tab's path is shared. The click is then logged, and the method returns
        // false.
        ShareUtils.shareFile(AppManager.getInstance().getContext(), tab.text);
        StatisticFacade.logButtonClick("DocMgr_DocOp_Share");
        return false;
    }

    /**
     * Returns false when the CooperationReview module is loaded and an access token is present,
     * when the path is in a cloud subfolder or under the synced-folders path, or when the list
     * item's type is one of the six listed codes; otherwise true.
     */
    @Override
    public boolean onTabLongClick(TabInfo tab) {
        // Because && stops at the first false check, the access token is fetched only when the
        // CooperationReview module exists.
        if (AppManager.getInstance().findModule("CooperationReview") != null
            && !AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
            return false;
        }
        if (CloudTaskPanel.isCloudSubFolder(tab.text)) {
            return false;
        }
        if (tab.text.startsWith(StoragePaths.getSyncedFoldersPath())) {
            return false;
        }
        switch (tab.listHolder.itemType) {
            case 15:
            case 5:
            case 6:
            case 17:
            case 19:
            case 20:
                return false;
        }
        return true;
    }

    @Override
    public void updateTheme() {
        // There is nothing to tint before the storage listener has created the button.
        if (homeShareItem == null) {
            return;
        }
        if (AppDisplay.isPad()) {
            homeShareItem.setImageTintList(ThemeUtil.getTopBarIconColorStateList(AppManager.getInstance().getContext()));
        } else {
            homeShareItem.setImageTintList(ThemeUtil.getPrimaryIconColor(AppManager.getInstance().getContext()));
        }
    }

    @Override
    public MenuItem2 getContentItem() {
        return null;
    }

    @Override
    public int getTag() {
        return 1;
    }

    /**
     * Inserts the toolbar button: on large screens just before the last top-bar right item, on
     * other screens at index equal to the centre block's count, so with 4 items at index 4.
     */
    void addShareItem() {
        IBarsHandler bars = AppManager.getInstance().getReadManager().getUIExtensionsManager().getBarManager();
        if (ScreenUtils.isLargeScreen()) {
            bars.addItem(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB, homeShareItem, bars.getItemsCount(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB) - 1);
        } else {
            bars.addItem(IBarsHandler.BarName.BOTTOM_BAR, BaseBar.TB_Position.Position_CENTER, homeShareItem, bars.getItemsCount(IBarsHandler.BarName.BOTTOM_BAR, BaseBar.TB_Position.Position_CENTER));
        }
    }

    /**
     * Shares the file at mResult; mDelete decides whether that file is deleted once the share
     * reports a result.
     */
    void sendFile(String mResult, boolean mDelete) {
        // Files in the cloud cache are copied out before sharing; the copy is deleted afterwards
        if (mResult.startsWith(CloudTaskPanel.cacheDir)) {
            // The decrypted copy goes into the cache directory under the same file name prefixed
            // with a dot, so a.pdf becomes cacheDir + ".a.pdf", and is always marked for deletion.
            String name = CloudTaskPanel.cacheDir + "." + FileUtils2.getFileName(mResult);
            // A non-zero return from decryptTmpFile ends the method without sharing anything.
            if (FmNativeUtil.decryptTmpFile(mResult, name) != 0) {
                return;
            }
            mResult = name;
            mDelete = true;
        }
        // Path and flag are held in FmResult boxes because the parameters are reassigned above, so
        // Java does not let the anonymous callback capture them.
        final FmResult pathResult = new FmResult();
        pathResult.mResult = mResult;
        final FmResult flagResult = new FmResult();
        flagResult.mResult = mDelete;
        ShareUtils.shareFileWithCallback(AppManager.getInstance().getContext(), mResult, new ShareUtils.ShareCallbackAdapter() {
            @Override
            public void onShareResult(boolean success) {
                // Deletion runs on every share result, whether it succeeded or not.
                if ((Boolean) flagResult.mResult) {
                    FileUtils2.deleteFileOnly((String) pathResult.mResult);
                }
            }
        });
    }

    /**
     * Removes the button from the same bar and block that addShareItem chooses for this screen
     * size.
     */
    void removeShareItem() {
        IBarsHandler bars = AppManager.getInstance().getReadManager().getUIExtensionsManager().getBarManager();
        if (ScreenUtils.isLargeScreen()) {
            bars.removeItem(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB, homeShareItem);
        } else {
            bars.removeItem(IBarsHandler.BarName.BOTTOM_BAR, BaseBar.TB_Position.Position_CENTER, homeShareItem);
        }
    }

    void shareCurrentDoc() {
        // Nothing happens when no document is open.
        if (AppManager.getInstance().getReadManager().getDocHolder().getDoc() == null) {
            return;
        }
        // Any active tool whose type is "Ink Tool" is cleared before the share starts.
        if (AppManager.getInstance().getReadManager().getUIExtensionsManager().getCurrentToolHandler() != null
            && AppCommonUtil.isEqual("Ink Tool", AppManager.getInstance().getReadManager().getUIExtensionsManager().getCurrentToolHandler().getType())) {
            AppManager.getInstance().getReadManager().getUIExtensionsManager().setCurrentToolHandler(null);
        }
        // When hasUnappliedSignatures() returns true, a one-button warning is shown and nothing is shared.
        if (AppManager.getInstance().getReadManager().getUIExtensionsManager().hasUnappliedSignatures()) {
            warningDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
            warningDialog.setTitle(FmResource.getString(R.string.nui_warning));
            warningDialog.getTitleView().setVisibility(View.GONE);
            warningDialog.getMessageView().setText(FmResource.getString(R.string.esign_not_applied_tips));
            warningDialog.getMessageView().setVisibility(View.VISIBLE);
            // Only the OK button stays visible, and it simply closes the dialog.
            warningDialog.getOkButton().setEnabled(true);
            warningDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    warningDialog.dismiss();
                }
            });
            warningDialog.getCancelButton().setVisibility(View.GONE);
            warningDialog.show();
            return;
        }
        // A spinner that cannot be cancelled is shown while the share is prepared and is dismissed
        // after sendFile has been called.
        final ProgressDialog progress = DialogFactory.createProgressDialog(AppManager.getInstance().getActivity());
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.setIndeterminate(false);
        AppManager.getInstance().getDataStore().showDialog(progress, null);
        String path = AppManager.getInstance().getReadManager().getDocHolder().getFilePath();
        // An unmodified document is shared straight from its own path and is not deleted
        // afterwards.
        if (!AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().isDocModified()) {
            sendFile(path, false);
            if (progress.isShowing()) {
                AppManager.getInstance().getDataStore().dismissDialog(progress);
            }
        } else {
            // A modified document is saved to a unique cache path built from the same file name,
            // shared from there, and that copy is deleted after the share.
            final String outputPath = FileUtils2.getUniquePath(StoragePaths.getCachePath() + "/" + FileUtils2.getFileName(path));
            try {
                // If saveAs throws, the stack trace is printed and the share still goes ahead with
                // outputPath.
                AppManager.getInstance().getReadManager().getDocHolder().getDoc().saveAs(outputPath, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The share and the spinner dismissal are posted to the UI thread through the main
            // handler.
            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendFile(outputPath, true);
                    if (progress.isShowing()) {
                        AppManager.getInstance().getDataStore().dismissDialog(progress);
                    }
                }
            });
        }
    }

    /**
     * Flattens the drawn signature onto a white background, writes it to a new cache file as a
     * PNG, shares it as an image and deletes the file when the share reports back.
     */
    void shareSignatureImage() {
        SignatureModule signatureModule = (SignatureModule) AppManager.getInstance().getReadManager().getUIExtensionsManager().getModuleByName("PSI Signature Module");
        Bitmap signature = signatureModule.getSignatureViewBitmap();
        // One ARGB int per pixel, read row by row with the bitmap width as the stride, so a 300 by
        // 100 bitmap fills 30000 entries.
        int[] pixels = new int[signature.getWidth() * signature.getHeight()];
        signature.getPixels(pixels, 0, signature.getWidth(), 0, 0, signature.getWidth(), signature.getHeight());
        // Replace fully transparent pixels with white
        for (int i = 0; i < pixels.length; i++) {
            // Only pixels whose alpha byte is 0 change; partly transparent ones keep their colour,
            // so 0x00123456 becomes white while 0x01123456 stays.
            if ((pixels[i] & 0xff000000) == 0) {
                pixels[i] = Color.WHITE;
            }
        }
        // A new ARGB_8888 bitmap is built from the edited array; this code writes nothing back to
        // the bitmap taken from the signature module.
        signature = Bitmap.createBitmap(pixels, signature.getWidth(), signature.getHeight(), Bitmap.Config.ARGB_8888);
        if (signature != null) {
            final String path = StoragePaths.newCacheFilePath() + ".png";
            try {
                FileOutputStream fos = new FileOutputStream(path);
                // PNG is lossless, so the quality value 100 does not change the output.
                signature.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The temporary PNG is deleted whatever the share result.
            ShareUtils.shareImage(AppManager.getInstance().getActivity(), path, new ShareUtils.ShareCallbackAdapter() {
                @Override
                public void onShareResult(boolean success) {
                    FileUtils2.deleteFileOnly(path);
                }
            });
        }
    }
}
