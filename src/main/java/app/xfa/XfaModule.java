/*
 * Blocks viewing of dynamic XFA documents until the account has an active license. initialize
 * creates the draw listener; once storage is reported ready or changed, it registers that listener
 * with the document manager and adds a document-open listener. On a successful open, xfaPending is
 * set for unlicensed dynamic XFA documents, and the view is invalidated so XfaDrawListener covers
 * every page. A successful login or purchase clears the flag and redraws; failure or exit returns
 * to the previous activity.
 */
package app.xfa;

import android.view.View;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.event.DocEventListener2;
import com.fx.app.event.ViewListener;
import com.fx.iab.PurchaseCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.util.res.FmResource;

import app.startup.EditionConfig;

public class XfaModule extends AppModule.ModuleAdapter {
    XfaDrawListener drawListener;
    /**
     * Read directly by XfaDrawListener on every draw, so a change shows only after invalidate().
     */
    boolean xfaPending;

    @Override
    public String getName() {
        return "XFA";
    }

    @Override
    public boolean loadModule() {
        return true;
    }

    @Override
    public void initialize() {
        drawListener = new XfaDrawListener(this);
        AppManager.getInstance().getEventManager().addViewListener(new ViewListener.StorageStateListener() {
            @Override
            public void onStorageChanged() {
                // A storage change is handled the same way as storage becoming ready.
                onStorageReady();
            }

            @Override
            public void onStorageReady() {
                AppManager.getInstance().getReadManager().getDocManager().registerDrawEventListener(drawListener);
                AppManager.getInstance().getEventManager().addDocListener(new DocEventListener2.DocEventAdapter() {
                    @Override
                    public void onDocOpened(PDFDoc doc, int errCode) {
                        // 0: the document was opened successfully
                        if (errCode == 0) {
                            // Reset on each successful open, so the state from a previous document
                            // does not carry over.
                            xfaPending = false;
                            // Dynamic XFA documents stay covered until the account has a license
                            if (AppManager.getInstance().getReadManager().getDocManager().isDynamicXFA() && !AppZalteroAccount.fromModuleManager().hasActiveLicense()) {
                                xfaPending = true;
                                // Redraw right away, so the pages are covered before any prompt
                                // appears.
                                AppManager.getInstance().getReadManager().getDocManager().invalidate();
                                // In this edition, login or purchase is requested directly,
                                // without the confirmation dialog.
                                if (EditionConfig.isPheeEdition()) {
                                    AppZalteroAccount.fromModuleManager().requireLogin(new PurchaseCallback() {
                                        @Override
                                        public void onPurchased(boolean success) {
                                            if (success) {
                                                // Clear the cover and redraw so the document becomes
                                                // visible.
                                                xfaPending = false;
                                                AppManager.getInstance().getReadManager().getDocManager().invalidate();
                                            } else {
                                                // On failure, the reader leaves the document.
                                                AppManager.getInstance().getReadManager().getNavigator().backToPrevActivity();
                                            }
                                        }
                                    });
                                } else {
                                    final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                                    // Visibility of the message and checkbox is set before
                                    // initLayout is called.
                                    dialog.getMessageView().setVisibility(View.VISIBLE);
                                    dialog.getCheckBoxView().setVisibility(View.GONE);
                                    dialog.initLayout();
                                    dialog.setTitle(FmResource.getString(R.string.account_upgrade_old_way_alert_title));
                                    dialog.getMessageView().setText(FmResource.getString(R.string.xfa_subscribe_prompt_mobile));
                                    dialog.getNegativeButton().setText(FmResource.getString(R.string.fx_string_exit));
                                    dialog.getPositiveButton().setText(FmResource.getString(R.string.connected_pdf_account_upgrade_2));
                                    // Neither an outside touch nor back can dismiss the dialog, so
                                    // the user must pick one of the two buttons.
                                    dialog.getDialog().setCanceledOnTouchOutside(false);
                                    dialog.getDialog().setCancelable(false);
                                    dialog.show();
                                    // Exit closes the dialog and leaves the document while it is
                                    // still covered.
                                    dialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            AppManager.getInstance().getReadManager().getNavigator().backToPrevActivity();
                                        }
                                    });
                                    dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The dialog is closed before login starts, and the
                                            // purchase result is handled as in the other branch.
                                            dialog.dismiss();
                                            AppZalteroAccount.fromModuleManager().requireLogin(new PurchaseCallback() {
                                                @Override
                                                public void onPurchased(boolean success) {
                                                    if (success) {
                                                        xfaPending = false;
                                                        AppManager.getInstance().getReadManager().getDocManager().invalidate();
                                                    } else {
                                                        AppManager.getInstance().getReadManager().getNavigator().backToPrevActivity();
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            }
        });
    }
}
