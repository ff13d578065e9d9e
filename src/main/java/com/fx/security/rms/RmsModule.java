/*
 * Adds RMS protection to the reader. loadModule sets up the email sign-in activity and then
 * registerListeners wires in the rest: the Protect menu item and toolbar tool, whose state follows
 * canProtectDocument, a renderer and draw listener for watermarks, RmsDocHandler as the loader for
 * protected files, and a native callback that routes stream and buffer encryption through
 * dispatchNativeCall. The open path fills openedPaths and cachePaths, and docHelper holds the
 * license and watermark state of the open document. Protecting starts at protectDocument, which
 * may confirm or ask for a password before rmsController.saveDocument runs.
 */
package com.fx.security.rms;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import app.cloud.CloudTaskPanel;
import app.startup.EditionConfig;
import app.password.PasswordUtil;
import app.document.FileUtils2;
import app.util.AppCommonUtil;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.Renderer;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.uiextensions.controls.menu.IMenuItem;
import com.zaltero.uiextensions.controls.menu.SubgroupMenuItemImpl;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.controls.toolbar.ToolProperty;
import com.zaltero.uiextensions.controls.toolbar.ToolbarItemConfig;
import com.zaltero.uiextensions.pdfreader.impl.MainFrame;
import com.zaltero.uiextensions.utils.Event;
import com.zaltero.uiextensions.utils.SystemUiHelper;
import com.fx.app.AppManager;
import com.fx.app.event.StateListener;
import com.fx.app.event.DocEventListener2.DocEventAdapter;
import com.fx.app.event.FileOpListener.FileOpAdapter;
import com.fx.app.event.ViewListener.StorageStateListener;
import com.fx.app.license.LicenseHelper;
import com.fx.app.AppModule.ModuleAdapter;
import com.fx.app.read.AppRdkViewCtrl;
import com.fx.app.statistic.StatisticFacade;
import com.fx.app.theme.ThemeUtil2;
import com.fx.data.FmParams;
import com.fx.iab.PurchaseCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.security.aip.AipProtectModule;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.util.nativ.FmNativeUtil;
import com.fx.util.res.FmResource;
import com.microsoft.rightsmanagement.ui.EmailActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class RmsModule extends ModuleAdapter {
    /**
     * Created lazily by drawWatermark together with watermarkLines, then reused for every page
     * draw.
     */
    private Paint paint = null;
    private ArrayList<String> watermarkLines = null;
    /**
     * Text origin and size in the scaled, rotated canvas space that drawWatermark sets up; line
     * spacing is 1.5 times the text size.
     */
    private float watermarkX = 100;
    private float watermarkY = 0;
    private float watermarkTextSize = 10;
    /**
     * Performs the file and stream encryption and decryption, and the protected save that
     * protectDocument starts.
     */
    public RmsController rmsController = new RmsController(this);
    /**
     * Bound to the reader's view control when the field initializes, so the reader manager must
     * already exist when this module is constructed.
     */
    RmsHandler docHelper = new RmsHandler(this, AppManager.getInstance().getReadManager().getViewCtrl());
    /**
     * Filled by configureScheme with the filter names, keys and license strings of the chosen
     * protection scheme.
     */
    RmsHeader schemeParams;
    /**
     * Keyed by the original document path: openedPaths maps it to the file the viewer actually
     * reads, and cachePaths maps it to the cache file the viewer saves into.
     */
    HashMap<String, String> openedPaths;
    HashMap<String, String> cachePaths;
    private com.zaltero.uiextensions.controls.toolbar.impl.DefaultToolSupply protectTool;
    /**
     * Stays null until installMenuAndToolbar finds a menu view; the listeners check it before use.
     */
    IMenuItem menuItem;
    /**
     * Replaced by a new dialog each time showSwitchDialog runs.
     */
    ConfirmDialog dialog;
    /**
     * Looked up by name and cached by getMipModule; while no such module is registered it stays
     * null and the lookup repeats on each call.
     */
    private AipProtectModule mipModule;

    public RmsModule() {
        // The crypto callback is built with this module but not stored in any field.
        new RmsCryptoCallback(this, false);
        schemeParams = new RmsHeader();
        openedPaths = new HashMap<>();
        cachePaths = new HashMap<>();
    }

    // RC4 stream cipher applied to the chars of str, keyed with the bytes of key.
    static String rc4Process(final String key, final String str) {
        // iS is the 256-entry permutation and iK holds the key bytes in the platform default
        // charset; an empty key makes the first iK[num] access throw.
        final int[] iS = new int[256];
        final byte[] iK = key.getBytes();
        int temp = 0;
        int num = 0;

        // Starts from the identity permutation 0..255.
        for (int i = 0; i < 256; iS[i] = i++) {
        }

        int j = 0;

        // Key scheduling: each position i is swapped with j = j + S[i] + K[i mod keyLength] (mod
        // 256), with num cycling through the key.
        for (int i = 0; i < 256; ++i) {
            j = (((j + iS[i]) & 255) + iK[num]) & 255;
            temp = iS[i];
            iS[i] = iS[j];
            iS[j] = temp;
            ++num;
            if (num >= iK.length) {
                num = 0;
            }
        }

        final char[] iInputChar = str.toCharArray();
        j = 0;
        num = 0;

        // For each char, j advances by one, num adds S[j], the two entries swap, and the char is
        // XORed with S[(S[j] + S[num]) mod 256].
        for (int i = 0; i < iInputChar.length; ++i) {
            j = (j + 1) & 255;
            int x = iS[j];
            num = (num + x) & 255;
            iS[j] = iS[num];
            int y = iS[num];
            iS[num] = x;
            // The keystream value is 0..255, so only the low 8 bits of each char change; running
            // the same key over the output restores the input.
            iInputChar[i] = (char) (iInputChar[i] ^ iS[(x + y) & 255]);
        }

        return new String(iInputChar);
    }

    /**
     * Draws the fixed notice lines diagonally over one page in view coordinates; the draw listener
     * calls it only for unlicensed RMS documents.
     */
    private void drawWatermark(int pageIndex, Canvas canvas) {
        if (paint == null) {
            paint = new Paint();
            paint.setColor(0xFFFF0000);
            paint.setAlpha(0x80);
            paint.setTextSize(watermarkTextSize);
            paint.setAntiAlias(true);

            watermarkLines = new ArrayList<>();
            watermarkLines.add("This RMS protected document is displayed using");
            watermarkLines.add("the Acme RMS Plug-in for Acme PDF Editor.");
            watermarkLines.add(" ");
            watermarkLines.add("To purchase the Acme RMS Plug-in, Please contact Acme by:");
            watermarkLines.add("1) Phone:+1-555-010-0100");
            watermarkLines.add("2) Email:sales@acme.example");
        }

        int screenWidth = AppManager.getInstance().getReadManager().getViewCtrl().getPageViewWidth(pageIndex);
        int screenHeight = AppManager.getInstance().getReadManager().getViewCtrl().getPageViewHeight(pageIndex);
        canvas.save();
        // Each size unit becomes 1/30 of the page view: a 900x1200 page with size 10 gives sx =
        // 900/30/10 = 3 and sy = 1200/30/10 = 4, so the text grows with the page and follows its
        // aspect ratio.
        canvas.scale(screenWidth / 30.0f / watermarkTextSize, screenHeight / 30.0f / watermarkTextSize);
        // Rotates 45 degrees about the page view's top-left corner, so the lines run down and to
        // the right from there.
        canvas.rotate(45);

        for (int i = 0; i < this.watermarkLines.size(); ++i) {
            // Baselines step by 15 units (10 × 1.5) from y = 0, all starting at x = 100.
            canvas.drawText(this.watermarkLines.get(i), this.watermarkX, this.watermarkY + i * watermarkTextSize * 1.5f, paint);
        }

        // Restores the matrix so the scaling and rotation do not affect other drawing on the same
        // canvas.
        canvas.restore();
    }

    /**
     * Native op 4 encrypts the buffer in params slot 2 under the name in slot 3 through the MIP
     * module's flow controller. It writes the bytes to results slot 1 and returns 0, or returns 1
     * when nothing comes back.
     */
    private int handleCipherRequest(FmParams fmParams, FmParams fmParams2) {
        byte[] value = (byte[]) fmParams.getValue(2);
        String name = (String) fmParams.getValue(3);
        byte[] bytes = this.getMipModule().getFlowController().encryptBuffer(name, value);
        if (bytes != null) {
            fmParams2.setValue(1, bytes);
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Reached from both the menu item and the toolbar tool. It hides the submenu that opened it
     * and stops with a forbidden dialog when "Signature" is not allowed. Then it branches on the
     * encryption code: 1 asks for the password before the confirmation, 2 and 4096 go straight to
     * the confirmation, and every other code saves at once.
     */
    private void protectDocument() {
        if (this.menuItem != null) {
            ((SubgroupMenuItemImpl) this.menuItem.getMenuGroup().getParentItem()).hide();
        }
        if (!com.zaltero.uiextensions.data.PermissionStore.getInstance().isAllowed("Signature")) {
            com.zaltero.uiextensions.data.PermissionStore.getInstance().showForbiddenDialog("Signature", AppManager.getInstance().getActivity());
            return;
        }

        // Stays 0 if reading the encryption code throws, which leads to the direct-save branch.
        int encryption = 0;
        try {
            encryption = AppManager.getInstance().getReadManager().getCurrentDocEncryption();
        } catch (Exception e) {
        }

        if (encryption == 1) {
            PasswordUtil.requestPasswordIfNeeded(new Event.Callback() {
                @Override
                public void result(Event event, boolean success) {
                    if (success) {
                        RmsModule.this.showSwitchDialog();
                        // showSwitchDialog must run first because it creates a new dialog and
                        // wires only Cancel; the OK listener is attached here afterwards.
                        RmsModule.this.dialog.show();
                        RmsModule.this.dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Ignores a rapid second tap so saveDocument is not started twice.
                                if (AppCommonUtil.isFastDoubleClick()) {
                                    return;
                                }

                                RmsModule.this.dialog.dismiss();
                                RmsModule.this.rmsController.saveDocument();
                            }
                        });
                    }

                }
            });
        } else if (encryption != 2 && encryption != 4096) {
            this.rmsController.saveDocument();
        } else {
            this.showSwitchDialog();
            this.dialog.show();
            this.dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppCommonUtil.isFastDoubleClick()) {
                        return;
                    }

                    RmsModule.this.dialog.dismiss();
                    RmsModule.this.rmsController.saveDocument();
                }
            });
        }

    }

    /**
     * Builds a fresh confirmation dialog into the dialog field on each call, with the checkbox
     * hidden and Cancel only dismissing it.
     */
    private void showSwitchDialog() {
        this.dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        this.dialog.getContentView().setVisibility(View.VISIBLE);
        this.dialog.getCheckBoxView().setVisibility(View.GONE);
        this.dialog.setupButtons();
        this.dialog.setTitle(AppManager.getInstance().getContext().getString(R.string.rv_doc_encrypt_standard_switch_title));
        this.dialog.getContentView().setText(AppManager.getInstance().getContext().getString(R.string.rv_doc_encrypt_standard_switch_content));
        this.dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RmsModule.this.dialog.dismiss();
            }
        });
    }

    /**
     * Runs on every document load. The menu item (sub item 12 under group 1000, item 1) is created
     * only while menuItem is null, and the tool only while protectTool is null, so reloads reuse
     * them. The tool is still added to tools group 7 as id 606 and the protect tab reset each
     * time. No menu item is made while the doc handler has no menu view.
     */
    private void installMenuAndToolbar() {
        if (AppManager.getInstance().getReadManager().getDocHandler().getMenuView() != null) {
            SubgroupMenuItemImpl shareMenu = (SubgroupMenuItemImpl) AppManager.getInstance().getReadManager().getDocHandler().getMenuView().getGroup(1000).getItem(1);

            if (this.menuItem == null) {
                this.menuItem = shareMenu.addSubItem(12, FmResource.getDrawable(R.drawable.more_rms_protect), FmResource.getString(R.string.rms_menu_item_text));
                this.menuItem.setOnMenuItemClickListener(new IMenuItem.OnMenuItemClickListener() {
                    @Override
                    public void onClick(IMenuItem v) {
                        StatisticFacade.logButtonClick("Reading_More_Protect_RMSProtect");
                        // In a build where isPheeEdition is false, a licensed user protects at
                        // once. Anyone else must log in first, and a successful login posts
                        // protectDocument to the main handler's UI thread.
                        if (!EditionConfig.isPheeEdition() && LicenseHelper.isLicensed(AppManager.getInstance().getActivity())) {
                            RmsModule.this.protectDocument();
                        } else {
                            AppZalteroAccount.fromModuleManager().requireLogin(new PurchaseCallback() {
                                @Override
                                public void onPurchased(boolean success) {
                                    if (success) {
                                        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                RmsModule.this.protectDocument();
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

        if (this.protectTool == null) {
            this.protectTool = new RmsModule.RmsProtectTool(AppManager.getInstance().getContext(), R.drawable.more_rms_protect);
        }

        AppManager.getInstance().getReadManager().getDocHandler().getToolsManager().addTool(7, 606, this.protectTool);
        MainFrame mainFrame = AppManager.getInstance().getReadManager().getDocHandler().getMainFrame();
        mainFrame.resetToolbar(ToolbarItemConfig.ITEM_PROTECT_TAB);

    }

    /**
     * Native op 2 decrypts the bytes in params slot 2 for the stream id in slot 1 through
     * rmsController. The result goes to results slot 1 with a return of 0, or 1 is returned when
     * it is null.
     */
    private int handleProtectRequest(FmParams fmParams, FmParams fmParams2) {
        Integer streamId = (Integer) fmParams.getValue(1);
        byte[] value = (byte[]) fmParams.getValue(2);
        byte[] bytes = this.rmsController.decryptStream(streamId, value);
        if (bytes != null) {
            fmParams2.setValue(1, bytes);
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Native op 3 uses the same slot layout as op 2 but encrypts.
     */
    private int handleEncryptStreamRequest(FmParams fmParams, FmParams fmParams2) {
        Integer streamId = (Integer) fmParams.getValue(1);
        byte[] value = (byte[]) fmParams.getValue(2);
        byte[] bytes = this.rmsController.encryptStream(streamId, value);
        if (bytes != null) {
            fmParams2.setValue(1, bytes);
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Passes a saved file to docHelper.saveAndClose, the same rewrite applyRange performs for
     * wrapper documents.
     */
    public void handleFileSaved(String src, String dst) {
        this.docHelper.saveAndClose(src, dst);
    }

    AipProtectModule getMipModule() {
        if (this.mipModule == null) {
            this.mipModule = (AipProtectModule) AppManager.getInstance().findModule("MipModule");
        }

        return this.mipModule;
    }

    /**
     * Receives every native call addressed to this module; op 1 and unknown ops return 1, the same
     * code the handlers use for failure.
     */
    public int dispatchNativeCall(int op, FmParams params, FmParams results) {
        switch (op) {
            case 1:
            default:
                return 1;
            case 2:
                return this.handleProtectRequest(params, results);
            case 3:
                return this.handleEncryptStreamRequest(params, results);
            case 4:
                return this.handleCipherRequest(params, results);
        }
    }

    /**
     * Decides whether the Protect entry is enabled and shown. It returns false when the endpoint
     * changed, no native document is open, or the document is XFA, already protected, has
     * encryption code 6, or isSign reports true. It also returns false when the user is not the
     * owner and the code is neither 1 nor 2. Any exception gives false too.
     */
    public boolean canProtectDocument() {
        try {
            if (EditionConfig.isEndPointChanged()) {
                return false;
            }
            if (AppManager.getInstance().getReadManager().getViewCtrl().getDoc() != null && PDFDoc.getCPtr(AppManager.getInstance().getReadManager().getViewCtrl().getDoc()) != 0L) {
                if (AppManager.getInstance().getReadManager().getDocHandler().getDocumentManager().isXFA()) {
                    return false;
                } else if (AppManager.getInstance().getReadManager().isProtectedDoc(AppManager.getInstance().getReadManager().getViewCtrl().getDoc())) {
                    return false;
                } else if (AppManager.getInstance().getReadManager().getCurrentDocEncryption() == 6) {
                    return false;
                } else if (!AppManager.getInstance().getReadManager().getViewCtrl().isOwner() && AppManager.getInstance().getReadManager().getCurrentDocEncryption() != 1 && AppManager.getInstance().getReadManager().getCurrentDocEncryption() != 2) {
                    return false;
                } else if (AppManager.getInstance().getReadManager().getDocHandler().getDocumentManager().isSign()) {
                    return false;
                } else {
                    // Otherwise true except for a .ppdf inside a cloud subfolder: "/x/a.pdf" or an
                    // empty path gives true, and "/x/a.ppdf" gives true unless
                    // CloudTaskPanel.isCloudSubFolder reports it.
                    return !AppCommonUtil.isEqualIgnoreCase("ppdf", FileUtils2.getExtension(AppManager.getInstance().getReadManager().getViewCtrl().getFilePath())) || AppCommonUtil.isEmpty(AppManager.getInstance().getReadManager().getViewCtrl().getFilePath()) ? true : !CloudTaskPanel.isCloudSubFolder(AppManager.getInstance().getReadManager().getViewCtrl().getFilePath());
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    boolean isMipActive() {
        // True only when the MIP module is registered and its controller reports protection
        // applied; RmsPermissionProvider picks its permission source by this.
        return this.getMipModule() != null && this.getMipModule().getMipController().isProtectionApplied();
    }

    /**
     * Flags 0 and 2 select one filter, key and wrapper-message set, and 1 and 3 select the other
     * set with the product-name strings. Any other value updates only flags and keeps the previous
     * strings.
     */
    void configureScheme(int flags) {
        this.schemeParams.flags = flags;
        switch (flags) {
            case 0:
            case 2:
                this.schemeParams.filter = "MicrosoftIRMServices";
                this.schemeParams.subFilter = "PublishingLicense";
                this.schemeParams.ownerName = "MicrosoftIRMServices";
                this.schemeParams.userName = "Copyright";
                this.schemeParams.ownerKey = "The protection scheme used in this Acme-RMS protected PDF,is copyrighted by Acme Software and its subsidiaries.Copying this scheme in any other application is prohbited unless explicitly permitted by Acme Software in written.";
                this.schemeParams.userKey = "https://www.acme.example/pdf/wrapper";
                this.schemeParams.licenseData = RmsConstants.defaultWrapperFileMessage;
                this.schemeParams.licenseId = RmsConstants.wrapperFileMessage;
                break;
            case 1:
            case 3:
                this.schemeParams.filter = "ZalteroRMS";
                this.schemeParams.subFilter = "ZalteroRMSData";
                this.schemeParams.ownerName = "ZalteroRMS";
                this.schemeParams.userName = "Copyright";
                this.schemeParams.ownerKey = "The protection scheme used in this Acme-RMS protected PDF,is copyrighted by Acme Software and its subsidiaries.Copying this scheme in any other application is prohbited unless explicitly permitted by Acme Software in written.";
                this.schemeParams.userKey = "https://www.acme.example/pdf/wrapper";
                this.schemeParams.licenseData = RmsConstants.defaultProductName;
                this.schemeParams.licenseId = RmsConstants.productName;
        }

    }

    void registerListeners() {
        AppManager.getInstance().getEventManager().addViewListener(new StorageStateListener() {
            @Override
            public void onLoaded() {
                // Reloads go through this same setup as a first load, menu and tool installation
                // included.
                RmsModule.this.installMenuAndToolbar();
                AppManager.getInstance().getReadManager().getViewCtrl().addRenderer(new AppRdkViewCtrl.WatermarkRenderer() {
                    @Override
                    public void renderWatermark(PDFPage pdfPage, Renderer renderer, Matrix2D matrix2D) {
                        // Draws docHelper's current watermark into each rendered page; nothing is
                        // drawn until loadWatermarks sets one, or after clearWatermark.
                        if (docHelper.getWatermark() != null) {
                            docHelper.getWatermark().drawOnPage(pdfPage, renderer, matrix2D);
                        }
                    }
                });
                AppManager.getInstance().getReadManager().getViewCtrl().registerDrawEventListener(new PDFViewCtrl.IDrawEventListener() {
                    @Override
                    public void onDraw(int pageIndex, Canvas canvas) {
                        // The notice overlay appears only when rmsController has a policy, the
                        // account lacks an active license and the document's encryption type is 5.
                        if (RmsModule.this.rmsController.hasPolicy() && !AppZalteroAccount.fromModuleManager().hasActiveLicense() && AppManager.getInstance().getReadManager().getEncryptionType(AppManager.getInstance().getReadManager().getViewCtrl().getDoc()) == 5) {
                            RmsModule.this.drawWatermark(pageIndex, canvas);
                        }
                    }
                });
            }

            @Override
            public void onReloaded() {
                this.onLoaded();
            }
        });
        AppManager.getInstance().getEventManager().addActivityListener(this.rmsController.activityResultListener);
        AppManager.getInstance().getEventManager().addStateListener(new StateListener() {
            @Override
            public void onStateChanged(int state, int property) {
                // On every state change, canProtectDocument re-enables or disables the item and
                // tool, and the protect tab is rebuilt so the tool's new state shows.
                if (RmsModule.this.menuItem != null) {
                    RmsModule.this.menuItem.setEnabled(RmsModule.this.canProtectDocument());
                }

                if (RmsModule.this.protectTool != null && RmsModule.this.protectTool.getToolItem() != null) {
                    RmsModule.this.protectTool.getToolItem().setEnable(RmsModule.this.canProtectDocument());
                    AppManager.getInstance().getReadManager().getDocHandler().getMainFrame().resetToolbar(ToolbarItemConfig.ITEM_PROTECT_TAB);
                }

            }
        });
        AppManager.getInstance().getEventManager().addFileOpListener(new FileOpAdapter() {
            @Override
            public void onFileOpStart(String filePath, String result) {
                // Skipped before any doc handler exists. Otherwise visibility, not enablement,
                // follows canProtectDocument, and the tool is added to or removed from group 7.
                if (AppManager.getInstance().getReadManager().getDocHandler() == null) {
                    return;
                }

                if (RmsModule.this.menuItem != null) {
                    RmsModule.this.menuItem.setVisible(RmsModule.this.canProtectDocument());
                }

                if (RmsModule.this.protectTool != null) {
                    if (RmsModule.this.canProtectDocument()) {
                        AppManager.getInstance().getReadManager().getDocHandler().getToolsManager().addTool(7, 606, RmsModule.this.protectTool);
                    } else {
                        AppManager.getInstance().getReadManager().getDocHandler().getToolsManager().removeTool(7, 606);
                    }

                    AppManager.getInstance().getReadManager().getDocHandler().getMainFrame().resetToolbar(ToolbarItemConfig.ITEM_PROTECT_TAB);
                }
            }
        });
        AppManager.getInstance().getEventManager().addDocListener(new DocEventAdapter() {
            @Override
            public void onDocOpened(PDFDoc doc, int error) {
                com.zaltero.uiextensions.controls.toolbar.drag.HomeTabToolBar homeToolsBar = (com.zaltero.uiextensions.controls.toolbar.drag.HomeTabToolBar) AppManager.getInstance().getReadManager().getDocHandler().getMainFrame().getToolbar(ToolbarItemConfig.ITEM_HOME_TAB);
                if (homeToolsBar != null) {
                    // Tool 606 belongs only on the protect tab, so it is taken off the home
                    // toolbar whenever a document opens.
                    homeToolsBar.removeTool(606);
                }

                if (error == 0) {
                    // Watermarks load only when a document with encryption type 5 opens
                    // successfully (error 0); closing clears them whatever the error.
                    if (AppManager.getInstance().getReadManager().getEncryptionType(doc) == 5) {
                        RmsModule.this.docHelper.loadWatermarks(doc);
                    }
                }

            }

            @Override
            public void onDocWillClose(PDFDoc doc) {
            }

            @Override
            public void onDocClosed(PDFDoc doc, int error) {
                RmsModule.this.docHelper.clearWatermark(null);
            }
        });
        // Registers RmsDocHandler as a loader, so the reader can open and save protected files
        // through it.
        AppManager.getInstance().getSettingsManager().addHandler(new RmsDocHandler(this), null);
        // Native calls addressed to this module's name are dispatched by op code through
        // dispatchNativeCall.
        FmNativeUtil.registerCallback(this.getName(), new FmNativeUtil.RdkExtCallback() {
            @Override
            public int callback(String id, int op, FmParams params, FmParams results) {
                return RmsModule.this.dispatchNativeCall(op, params, results);
            }
        });
    }

    @Override
    public boolean loadModule() {
        // The email sign-in activity is configured through static fields before the listeners are
        // registered; loading always reports success.
        EmailActivity.BUSINESS_VERSON = false;
        EmailActivity.APP_NAME = AppManager.getInstance().getAppInfo().getAppName();
        EmailActivity.EVENT_LISTENER = new EmailActivity.EventListener() {
            @Override
            public void onCreate(Activity activity, Bundle bundle) {
                if (activity == null || activity.getWindow() == null) {
                    return;
                }
                int firstTabbarIndex = 1;
                // When the current tab index is 1, the status bar takes the second theme color
                // only if it exists, and is otherwise left alone; any other index takes the
                // theme's primary color.
                if (AppManager.getInstance().getCurrentIndex() == firstTabbarIndex) {
                    if (ThemeUtil2.getStatusBarColor2() != null) {
                        SystemUiHelper.getInstance().setStatusBarColor(activity.getWindow(), ThemeUtil2.getStatusBarColor2());
                    }
                } else {
                    SystemUiHelper.getInstance().setStatusBarColor(activity.getWindow(), ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));
                }
            }
        };
        this.registerListeners();
        return true;
    }

    @Override
    public void updateTheme() {
    }

    @Override
    public String getName() {
        return "RmsModule";
    }

    /**
     * Toolbar entry for the same protect action as the menu item, behind the same license and
     * login gate; it has no settings, property bar or default property.
     */
    class RmsProtectTool extends com.zaltero.uiextensions.controls.toolbar.impl.DefaultToolSupply {
        public RmsProtectTool(Context context, int normalId) {
            super(context, normalId);
        }

        @Override
        public void onClick(ToolItemBean item) {
            if (!EditionConfig.isPheeEdition() && LicenseHelper.isLicensed(AppManager.getInstance().getActivity())) {
                RmsModule.this.protectDocument();
            } else {
                AppZalteroAccount.fromModuleManager().requireLogin(new PurchaseCallback() {
                    @Override
                    public void onPurchased(boolean success) {
                        if (success) {
                            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    RmsModule.this.protectDocument();
                                }
                            });
                        }
                    }
                });
            }
        }

        @Override
        public void showSettings(ToolItemBean item, com.zaltero.uiextensions.controls.propertybar.IPropertyBar.PropertyChangeListener listener) {
        }

        @Override
        public String getToolTitle(int itemId) {
            return FmResource.getString(R.string.rms_menu_item_text);
        }

        @Override
        public ToolProperty getDefaultProperty(int itemId) {
            return null;
        }

        @Override
        public com.zaltero.uiextensions.controls.propertybar.IPropertyBar getPropertyBar() {
            return null;
        }
    }
}
