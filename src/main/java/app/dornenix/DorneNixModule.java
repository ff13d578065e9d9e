/*
 * Puts a floating review toolbar over the PDF reader and keeps it in step with the open document
 * and a review controller. loadModule creates the controller and the toolbar views. Once storage
 * is ready, it registers listeners for reader state changes and document events. Opening the
 * viewer's document attaches the container, hidden, to the reader's root view and passes the
 * document to the controller, whose callbacks then show the toolbar with either the send or the
 * merge icon. Panels, toolbar visibility and document close then hide, show or remove the
 * container, with the isActive and skipNextClose flags shared among these listeners.
 */
package app.dornenix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.modules.panel.IPanelManager;
import com.zaltero.uiextensions.pdfreader.IStateChangeListener;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.event.ViewListener;
import com.fx.util.res.FmResource;
import app.util.AppCommonUtil;

public class DorneNixModule implements AppModule {
    /**
     * Review controller; its isReviewActive and isDismissed answers gate the state listener and
     * the send and merge clicks.
     */
    private DorneNix manager;

    /**
     * RelativeLayout that holds toolbarView; it is re-added to the reader's root view on every
     * accepted document open.
     */
    private ViewGroup container;
    private LinearLayout toolbarView;
    private ImageView sendIcon;
    private ImageView mergeIcon;
    private ImageView trackIcon;
    /**
     * True only from a controller callback until the next accepted open or close; while false,
     * reader state changes leave the container alone.
     */
    private boolean isActive;

    @Override
    public boolean loadModule() {
        manager = new DorneNix();
        initViews();
        // The callback is set after initViews because both callbacks touch the container and icon
        // fields that initViews fills.
        manager.setCallback(managerListener);

        AppManager.getInstance().getEventManager().addViewListener(new ViewListener.StorageStateListener() {
            @Override
            public void onReady() {
                AppManager.getInstance().getReadManager().getUIExtensionsManager().registerStateChangeListener(stateListener);
                AppManager.getInstance().getReadManager().getPdfViewCtrl().registerDocEventListener(docListener);
            }

            @Override
            public void onRestored() {
                // A restore repeats the same listener registration as a first-time ready.
                onReady();
            }
        });

        return true;
    }

    @Override
    public String getName() {
        return "DorneNix";
    }

    /**
     * Both callbacks attach and show the toolbar and mark the module current; ready shows send and
     * hides merge, deferred does the reverse.
     */
    private DorneNix.ReviewCallback managerListener = new DorneNix.ReviewCallback() {
        @Override
        public void onReviewReady() {
            // Clearing first detaches toolbarView, since addView throws when the child already has
            // a parent; this also leaves it as the only child.
            container.removeAllViews();
            container.addView(toolbarView);
            container.setVisibility(View.VISIBLE);

            AppManager.getInstance().getPreferenceKeys().setCurrentModule("dornenix");

            isActive = true;
            sendIcon.setVisibility(View.VISIBLE);
            mergeIcon.setVisibility(View.GONE);
            // Unregistering first keeps repeat callbacks from leaning on how the panel manager
            // treats a second registration of the same listener.
            AppManager.getInstance().getReadManager().getUIExtensionsManager().getPanelManager().unregisterPanelEventListener(panelListener);
            AppManager.getInstance().getReadManager().getUIExtensionsManager().getPanelManager().registerPanelEventListener(panelListener);
        }

        @Override
        public void onReviewDeferred() {
            container.removeAllViews();
            container.addView(toolbarView);
            container.setVisibility(View.VISIBLE);

            AppManager.getInstance().getPreferenceKeys().setCurrentModule("dornenix");

            isActive = true;
            sendIcon.setVisibility(View.GONE);
            mergeIcon.setVisibility(View.VISIBLE);
            AppManager.getInstance().getReadManager().getUIExtensionsManager().getPanelManager().unregisterPanelEventListener(panelListener);
            AppManager.getInstance().getReadManager().getUIExtensionsManager().getPanelManager().registerPanelEventListener(panelListener);
        }
    };

    /**
     * Makes the container follow the main frame's toolbars, for example hiding with them when they
     * are hidden, but only with a document open, a review active and the module active.
     */
    IStateChangeListener stateListener = new IStateChangeListener() {
        @Override
        public void onStateChanged(int oldState, int newState) {
            if (AppManager.getInstance().getReadManager().getPdfViewCtrl().getDoc() == null) return;
            if (!manager.isReviewActive()) return;
            if (!isActive) return;

            if (AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().isToolbarsVisible()) {
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.GONE);
            }
        }
    };

    // Set when a document other than the viewer's current one opens, so its close is ignored
    private boolean skipNextClose;

    private PDFViewCtrl.IDocEventListener docListener = new PDFViewCtrl.IDocEventListener() {

        @Override
        public void onDocWillOpen() {

        }

        @Override
        public void onDocOpened(PDFDoc document, int errCode) {
            // Failed opens change nothing, so skipNextClose and the container stay as they were.
            if (errCode != Constants.e_ErrSuccess) return;

            // Reference comparison: a document that is not the viewer's current one only arms
            // skipNextClose.
            if (AppManager.getInstance().getReadManager().getPdfViewCtrl().getDoc() != document) {
                skipNextClose = true;
                return;
            }

            // Stays false until a controller callback, so state changes cannot show the toolbar
            // before the review is set up.
            isActive = false;
            RelativeLayout.LayoutParams layoutParamsPage = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsPage.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParamsPage.setMargins(FmResource.getDimension(R.dimen.ui_list_margin_16), 0, 0, 0);
            // The container is detached from the root and from any other parent before being
            // re-added, because addView throws for a view that already has a parent.
            AppManager.getInstance().getReadManager().getUIExtensionsManager().getRootView().removeView(container);
            AppCommonUtil.removeViewFromParent(container);
            AppManager.getInstance().getReadManager().getUIExtensionsManager().getRootView().addView(container, layoutParamsPage);
            container.setVisibility(View.GONE);
            // The container stays hidden until the controller answers through onReviewReady or
            // onReviewDeferred.
            manager.onDocumentOpened(document);
        }

        @Override
        public void onDocWillClose(PDFDoc document) {
            // Runs for every closing document, including those whose close onDocClosed later
            // skips.
            manager.onDocumentSaved();
        }

        @Override
        public void onDocClosed(PDFDoc document, int errCode) {
            // The flag is consumed once. Opening a side document sets it, and that document's
            // close clears it and returns, leaving the viewer's toolbar in place.
            if (skipNextClose) {
                skipNextClose = false;
                return;
            }

            isActive = false;
            container.removeAllViews();
            AppManager.getInstance().getPreferenceKeys().setCurrentModule("");
            // The panel manager is null-checked here but not in the review callbacks.
            if (AppManager.getInstance().getReadManager().getUIExtensionsManager().getPanelManager() != null) {
                AppManager.getInstance().getReadManager().getUIExtensionsManager().getPanelManager().unregisterPanelEventListener(panelListener);
            }
            // The review is ended before the container is taken off the root view.
            manager.endReview();
            AppManager.getInstance().getReadManager().getUIExtensionsManager().getRootView().removeView(container);
        }

        @Override
        public void onDocWillSave(PDFDoc document) {

        }

        @Override
        public void onDocSaved(PDFDoc document, int errCode) {

        }

        @Override
        public void onDocLoading(PDFDoc document, int progress) {

        }
    };

    @Override
    public void initialize() {
    }

    private void initViews() {
        // The container uses the app context while the toolbar is inflated with the SDK context
        // below.
        container = new RelativeLayout(AppManager.getInstance().getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);

        Context context = AppManager.getInstance().getSdkContext();
        // Each name is registered with FmResource before the layout or view it names is inflated
        // or looked up.
        FmResource.registerResId(FmResource.R2.layout, "rv_dornenix_tool", R.layout._30500_rv_dornenix_tool);
        toolbarView = (LinearLayout) View.inflate(context, R.layout._30500_rv_dornenix_tool, null);
        container.addView(toolbarView);

        FmResource.R2 id = FmResource.R2.id;
        FmResource.registerResId(id, "rv_er_tool_send_iv", R.id.rv_er_tool_send_iv);
        sendIcon = toolbarView.findViewById(R.id.rv_er_tool_send_iv);
        FmResource.registerResId(id, "rv_er_tool_merge_iv", R.id.rv_er_tool_merge_iv);
        mergeIcon = toolbarView.findViewById(R.id.rv_er_tool_merge_iv);
        FmResource.registerResId(id, "rv_er_tool_track_iv", R.id.rv_er_tool_track_iv);
        trackIcon = toolbarView.findViewById(R.id.rv_er_tool_track_iv);

        sendIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped. Both send and merge act only when the controller
                // reports it is dismissed.
                if (AppCommonUtil.isFastDoubleClick()) return;
                if (!manager.isDismissed()) return;
                // Index 2 is switched to 1 before the copy is saved.
                if (AppManager.getInstance().getCurrentIndex() == 2) {
                    AppManager.getInstance().setCurrentIndex(1);
                }
                // An unmodified document gets a warning; its OK button still saves a copy and
                // Cancel only closes the dialog. A modified document is saved straight away.
                if (!AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().isDocModified()) {
                    WarningDialog dialog = new WarningDialog(AppManager.getInstance().getActivity(), FmResource.getString(AppManager.getInstance().getActivity(), "`rv_dornenix_noannotationtosend", R.string.rv_dornenix_noannotationtosend));
                    dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            manager.saveCopy();
                        }
                    });
                    dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    manager.saveCopy();
                }
            }
        });

        mergeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppCommonUtil.isFastDoubleClick()) return;
                if (!manager.isDismissed()) return;
                // Reader state 2 is changed to 1 before the controller checks the file, passing
                // false.
                if (AppManager.getInstance().getReadManager().getUIExtensionsManager().getState() == 2) {
                    AppManager.getInstance().getReadManager().getUIExtensionsManager().changeState(1);
                }

                manager.checkFileExists(false);
            }
        });

        // Unlike send and merge, track does not check whether the controller is dismissed.
        trackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppCommonUtil.isFastDoubleClick()) return;
                if (AppManager.getInstance().getReadManager().getUIExtensionsManager().getState() == 2) {
                    AppManager.getInstance().getReadManager().getUIExtensionsManager().changeState(1);
                }

                manager.showReviewerDialog(null);
            }
        });
    }

    /**
     * Registered by the review callbacks and removed on document close. It hides the toolbar while
     * a panel is open and shows it again on close, without checking isActive.
     */
    private IPanelManager.OnPanelEventListener panelListener = new IPanelManager.OnPanelEventListener() {
        @Override
        public void onPanelOpened() {
            if (container != null) container.setVisibility(View.GONE);
        }

        @Override
        public void onPanelClosed() {
            if (container != null) container.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void updateTheme() {
        // manager is null until loadModule runs, so theme updates before then do nothing.
        if (manager != null) manager.updateTheme();
    }
}
