/*
 * Integrates a web-based AI assistant into the PDF reader. One WebView (aiWebView) shows the
 * assistant page: on large screens it sits in a draggable floating panel, on phones in a chat
 * dialog. Page scripts reach DispatchTask on a background thread through the "external" JavaScript
 * bridge. Document events reset per-document state, push document info once the page has loaded,
 * and re-attach the floating frame, bottom-bar entries and text-selection menu items. Command
 * lists from the page run one at a time through handleCommand; each step reports to
 * commandResultCallback, which starts the next step or ends the run.
 */
package com.fx.module.ai;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.Range;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.uiextensions.DocumentManager;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.modules.SearchModule;
import com.zaltero.uiextensions.modules.panel.bean.FileBean;
import com.zaltero.uiextensions.modules.textselect.TextSelectToolHandler;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppFileUtil;
import com.zaltero.uiextensions.utils.AppKeyboardUtil;
import com.zaltero.uiextensions.utils.SystemUiHelper;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.actions.ActionHandler;
import com.fx.app.event.ActivityListener;
import com.fx.app.event.AttachableView;
import com.fx.app.event.DocChangeListener;
import com.fx.app.event.DocEventListener2;
import com.fx.app.event.StateListener;
import com.fx.app.event.ViewListener.StorageStateListener;
import com.fx.app.old.DM_Event;
import com.fx.app.statistic.StatisticFacade;
import com.fx.app.theme.ThemeUtil2;
import com.fx.data.AbstractResultCallback;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.iab.PurchaseCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.ai.pagetext.TextExtractor;
import com.fx.module.cpdf.ServiceConfigManager;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.uicontrol.dialog.fileselect.FileSelectDialog;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.ToolBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;

import app.startup.ModuleRegistry;
import app.startup.EditionConfig;
import app.convert.OnlineConverter;
import app.util.AppCommonUtil;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.display.ScreenUtils;
import app.share2.ShareUtils;
import app.share2.SystemUtils;
import app.download.WebHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * loadModule registers the activity, view, state and storage hooks plus two actions, and
 * initialize builds the views, WebView and bridge. pageLoadTracker, translateState and the command
 * fields below are used both from background runnables and from the UI thread.
 */
public class AiModule implements AppModule {

    /**
     * Inflated floating frame holding the collapsed icon, the long button strip and the web panel.
     * The drag callbacks, the keyboard listener and switchPanelState all look up its children by
     * id, so it must be inflated before any of them run.
     */
    private View aiFrameView;
    /**
     * Builds everything once: the selection map, snap position, toolbar, WebView with its load
     * tracker and bridge, the draggable frame with its click routing, rounded outlines, button
     * sizes, and listener and action registrations. initTopToolbar must run before the
     * large-screen branch adds topToolbar's view. aiWebView must exist before it is added to the
     * content layout. The keyboard listener resizes the web content so it stays above the
     * keyboard.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void initialize() {
        selections = new HashMap<>();
        floatingPosition = new PointF();
        initTopToolbar();
        aiWebView = AppZalteroAccount.createWebView(false);
        pageLoadTracker = new PageLoadTracker();
        aiWebView.setWebViewClient(pageLoadTracker);
        // Exposes NotifyJsInterface to page scripts as the JavaScript object named external, so
        // the page sends requests with external.DispatchFun.
        aiWebView.addJavascriptInterface(new NotifyJsInterface(), "external");

        this.floatingLayout = new DraggableFrameLayout(AppManager.getInstance().getContext());
        this.floatingLayout.setListener(new DraggableFrameLayout.DragListener() {
            @Override
            public void onSnapped(float x, float y) {
                // Remembers where the frame snapped so the addFloatingButtonTo* methods can
                // restore it. A position of (0,0) is read there as never moved.
                floatingPosition.x = x;
                floatingPosition.y = y;
            }

            @Override
            public void onClick(View view, int x, int y) {

                // The tap is hit-tested against each child's global visible rect in a fixed order:
                // collapsed icon, main button, support, close. The first match handles the tap and
                // returns, so overlapping rects resolve by this order.
                AndroidLogger.debug("ai_debug", "onClick " + x + ", " + y);
                Rect r = new Rect();
                aiFrameView.findViewById(R.id.ai_btn_iv).getGlobalVisibleRect(r);
                // The visibility check means only a tap on the showing collapsed icon expands it
                // into the long strip. A tap there while the strip is already showing falls
                // through to the other buttons.
                if (r.contains(x, y) && aiFrameView.findViewById(R.id.ai_btn_iv).getVisibility() == View.VISIBLE) {
                    aiFrameView.findViewById(R.id.ai_btn_iv).setVisibility(View.GONE);
                    aiFrameView.findViewById(R.id.ai_btn_long).setVisibility(View.VISIBLE);

                    // The 200 ms delay gives the visibility change a layout pass before show() is
                    // called on the frame. In the JP edition this tap opens the assistant directly
                    // instead of only showing the strip.
                    AppManager.getInstance().getMainHandler().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (EditionConfig.isJpEdition()) {
                                openAiFromHome();
                            } else {
                                floatingLayout.show();
                            }

                        }
                    }, 200);
                    return;
                }
                aiFrameView.findViewById(R.id.ai_btn_main).getGlobalVisibleRect(r);
                if (r.contains(x, y)) {
                    openAiFromHome();
                    return;
                }
                aiFrameView.findViewById(R.id.ai_btn_support).getGlobalVisibleRect(r);
                if (r.contains(x, y)) {
                    StatisticFacade.logButtonClick("DocMgr_Discover_Support_Center");
                    // The Support Center opens only if checkAiAvailable passes all of its checks:
                    // network, region support, the AI setting, login and account feature flags.
                    checkAiAvailable(new DM_Event.Callback() {
                        @Override
                        public void onEvent(DM_Event event, boolean succeed, int errCode) {
                            if (succeed) {
                                showSupportCenter();
                            }
                        }
                    });
                    return;
                }
                aiFrameView.findViewById(R.id.ai_btn_close).getGlobalVisibleRect(r);
                if (r.contains(x, y)) {
                    // Close reverses the expansion: the icon comes back and the strip is hidden,
                    // again with a 200 ms delay before show().
                    aiFrameView.findViewById(R.id.ai_btn_iv).setVisibility(View.VISIBLE);
                    aiFrameView.findViewById(R.id.ai_btn_long).setVisibility(View.GONE);

                    AppManager.getInstance().getMainHandler().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            floatingLayout.show();
                        }
                    }, 200);
                }
            }
        });


        // Large screens use the pad layout, and only there are the toolbar and WebView embedded in
        // the frame (see below). Phones host both in chatDialog instead.
        aiFrameView = View.inflate(AppManager.getInstance().getContext(), ScreenUtils.isLargeScreen() ? R.layout.ai_frame_pad : R.layout.ai_frame, null);
        // Clips the whole frame to a rounded rectangle with an 18 px radius. setClipToOutline
        // needs API 21, which matches the RequiresApi annotation on this method.
        aiFrameView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int width = view.getWidth();
                int height = view.getHeight();
                float cornerRadius = 18f;

                outline.setRoundRect(0, 0, width, height, cornerRadius);

            }
        });
        aiFrameView.setClipToOutline(true);
        // Both web containers get a tighter 12 px rounded clip of their own, inside the frame's
        // outline.
        View view2 = aiFrameView.findViewById(R.id.ai_web_ly);
        view2.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int width = view.getWidth();
                int height = view.getHeight();
                float cornerRadius = 12f;

                outline.setRoundRect(0, 0, width, height, cornerRadius);
            }
        });
        view2.setClipToOutline(true);

        view2 = aiFrameView.findViewById(R.id.ai_web_ly_2);
        view2.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int width = view.getWidth();
                int height = view.getHeight();
                float cornerRadius = 12f;

                outline.setRoundRect(0, 0, width, height, cornerRadius);
            }
        });
        view2.setClipToOutline(true);
        // Only large screens place topToolbar above the WebView inside the frame. Both fill the
        // width, and the WebView fills the remaining content height.
        if (ScreenUtils.isLargeScreen()) {
            LinearLayout topLy = aiFrameView.findViewById(R.id.ai_web_topbar);
            topLy.addView(topToolbar.getContentView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout contentLy = aiFrameView.findViewById(R.id.ai_web_content);
            contentLy.addView(aiWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // WRAP_CONTENT lets the frame's size follow whichever children are visible, e.g. the small
        // icon versus the expanded web panel.
        this.floatingLayout.addView(aiFrameView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Buttons are 42 dp on large screens and 56 dp otherwise, so one layout serves both.
        // ai_btn_long only gets its width set here; its height comes from the layout.
        aiFrameView.findViewById(R.id.ai_btn_iv).getLayoutParams().width = ScreenUtils.isLargeScreen() ? ScreenUtils.dpToPx(42) : ScreenUtils.dpToPx(56);
        aiFrameView.findViewById(R.id.ai_btn_iv).getLayoutParams().height = ScreenUtils.isLargeScreen() ? ScreenUtils.dpToPx(42) : ScreenUtils.dpToPx(56);
        aiFrameView.findViewById(R.id.ai_btn_long).getLayoutParams().width = ScreenUtils.isLargeScreen() ? ScreenUtils.dpToPx(42) : ScreenUtils.dpToPx(56);
        aiFrameView.findViewById(R.id.ai_btn_main).getLayoutParams().width = ScreenUtils.isLargeScreen() ? ScreenUtils.dpToPx(42) : ScreenUtils.dpToPx(56);
        aiFrameView.findViewById(R.id.ai_btn_main).getLayoutParams().height = ScreenUtils.isLargeScreen() ? ScreenUtils.dpToPx(42) : ScreenUtils.dpToPx(56);
        aiFrameView.findViewById(R.id.ai_btn_support).getLayoutParams().width = ScreenUtils.isLargeScreen() ? ScreenUtils.dpToPx(42) : ScreenUtils.dpToPx(56);
        aiFrameView.findViewById(R.id.ai_btn_support).getLayoutParams().height = ScreenUtils.isLargeScreen() ? ScreenUtils.dpToPx(42) : ScreenUtils.dpToPx(56);
        aiFrameView.findViewById(R.id.ai_btn_close).getLayoutParams().width = ScreenUtils.isLargeScreen() ? ScreenUtils.dpToPx(42) : ScreenUtils.dpToPx(56);
        aiFrameView.findViewById(R.id.ai_btn_close).getLayoutParams().height = ScreenUtils.isLargeScreen() ? ScreenUtils.dpToPx(42) : ScreenUtils.dpToPx(56);

        // Registers the document and toolbar-state listeners, the two actions other modules can
        // dispatch by name, and the path-change listener. The frame starts in the app root (home
        // screen) until a document opens.
        AppManager.getInstance().getEventManager().addDocListener(docEventListener);
        AppManager.getInstance().getEventManager().addStateListener(toolbarStateListener);
        AppManager.getInstance().getResourceManager().registerAction("ai_open_file", openFileAction);
        AppManager.getInstance().getResourceManager().registerAction("ai_btn_show", showButtonAction);
        AppManager.getInstance().getEventManager().addDocChangeListener(docChangeListener);
        addFloatingButtonToRoot();
        View root = aiFrameView;
        // Watches the keyboard on the frame's own view tree. Opening shrinks the web content or
        // the support dialog, and closing restores the heights saved here.
        AppKeyboardUtil.setKeyboardListener((ViewGroup) root, root, new AppKeyboardUtil.IKeyboardListener() {
            @Override
            public void onKeyboardOpened(int keyboardHeight) {
                View webLy = aiFrameView.findViewById(R.id.ai_web_ly);
                View webLyContent = aiFrameView.findViewById(R.id.ai_web_content);
                if (webLy.getVisibility() == View.VISIBLE) {
                    Rect r = new Rect();
                    aiFrameView.getGlobalVisibleRect(r);
                    // Keyboard height minus the gap between the frame's bottom and the bottom of
                    // the content area (content height plus status bar). Example: keyboard 800,
                    // content 2000, status bar 60, frame bottom 1700 → gap 360 → overlap 440, so
                    // the web content gets frame height − 440.
                    int actualVisibleKeyboardHeight = keyboardHeight - (AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().getContentView().getHeight() + SystemUiHelper.getInstance().getStatusBarHeight(AppManager.getInstance().getContext()) -  r.bottom);
                    // A zero or negative overlap means the keyboard stays below the frame, so
                    // nothing is resized.
                    if (actualVisibleKeyboardHeight > 0) {
                        int height = aiFrameView.getHeight() - actualVisibleKeyboardHeight;
                        webLyContent.getLayoutParams().height = height;
                        webLyContent.requestLayout();
                    }
                }
                if (supportCenterDialog != null && supportCenterDialog.isShowing()) {
                    // The dialog gets the portrait width minus the keyboard height. The current
                    // height is stored first so onKeyboardClosed can restore it.
                    int newHeight = ScreenUtils.getPortraitWidth() - keyboardHeight;
                    savedDialogHeight = supportCenterDialog.getScreenHeight();
                    supportCenterDialog.setDialogHeight(newHeight);
                }
            }

            @Override
            public void onKeyboardClosed() {
                View webLy = aiFrameView.findViewById(R.id.ai_web_ly);
                View webLyContent = aiFrameView.findViewById(R.id.ai_web_content);
                if (webLy.getVisibility() == View.VISIBLE) {
                    // Restores the web content to the full frame height, undoing any shrink done
                    // when the keyboard opened.
                    webLyContent.getLayoutParams().height = aiFrameView.getHeight();
                    webLyContent.requestLayout();
                }

                // A positive savedDialogHeight means onKeyboardOpened recorded a height while the
                // support dialog was showing.
                if (supportCenterDialog != null && savedDialogHeight > 0) {
                    supportCenterDialog.setDialogHeight(savedDialogHeight);
                }
            }
        });
        updateTheme();
    }

    /**
     * Entry point for the bottom-bar item. After checkAiAvailable succeeds it makes the frame
     * visible on large screens and opens the panel there (state 2), or the chat dialog otherwise
     * (state 3). It then loads the assistant URL unless the page is already loaded.
     */
    private void startAiFromButton() {
        checkAiAvailable(new DM_Event.Callback() {
            @Override
            public void onEvent(DM_Event event, boolean succeed, int errCode) {
                if (succeed) {
                    if (ScreenUtils.isLargeScreen()) {
                        floatingLayout.setVisibility(View.VISIBLE);
                    }
                    switchPanelState(ScreenUtils.isLargeScreen() ? 2 : 3);
                    loadAiUrl();
                }
            }
        });
    }

    /**
     * Removes the frame from the reader's content view. It does nothing if the frame sits
     * elsewhere, e.g. in the app root.
     */
    private void removeFloatingButtonFromFrame() {
        AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().getContentView().removeView(floatingLayout);
    }

    /**
     * Moves the floating frame into the reader's content view while a document is open, only if AI
     * is allowed on a large screen. addView throws if the view still has a parent, so callers
     * detach it from the root first, as onDocOpened does.
     */
    private void addFloatingButtonToFrame() {
        removeFloatingButtonFromFrame();
        if (AppManager.getInstance().getPreferenceKeys().isAiAllowed() && ScreenUtils.isLargeScreen()) {
            ViewGroup contentView = AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().getContentView();
            contentView.addView(floatingLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // measure(0, 0) passes UNSPECIFIED specs for both dimensions. That yields the
            // wrap-content size needed to place the frame before any layout pass.
            floatingLayout.measure(0, 0);

            // The outer check already requires a large screen, so the bottom margin always ends up
            // 16 dp here. margin2 is the right margin.
            float margin = AppDisplay.dp2px(64);
            float margin2 = AppDisplay.dp2px(16);
            if (ScreenUtils.isLargeScreen()) {
                margin = AppDisplay.dp2px(16);
            }

            // With no saved position the frame goes to the bottom-right corner. Example: content
            // width 1600 px, measured width 200 px, right margin 40 px → x = 1360.
            if (floatingPosition.x == 0 && floatingPosition.y == 0) {
                floatingLayout.setX(contentView.getWidth() - floatingLayout.getMeasuredWidth() - margin2);
                floatingLayout.setY(contentView.getHeight() - floatingLayout.getMeasuredHeight() - margin);
            } else {
                floatingLayout.setX(floatingPosition.x);
                floatingLayout.setY(floatingPosition.y);
            }

            // Keeps the frame above the page views that share the content view.
            floatingLayout.bringToFront();
        }
    }

    /**
     * Same placement as addFloatingButtonToFrame, but in the app root layout used when no document
     * is open. Inserting at getChildCount() puts the frame last, so it draws on top.
     */
    private void addFloatingButtonToRoot() {
        removeFloatingButtonFromRoot();
        if (AppManager.getInstance().getPreferenceKeys().isAiAllowed() && ScreenUtils.isLargeScreen()) {
            ViewGroup rootView = AppManager.getInstance().getUiLayout().getRootView();
            rootView.addView(floatingLayout, rootView.getChildCount(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            floatingLayout.measure(0, 0);

            float margin = AppDisplay.dp2px(64);
            float margin2 = AppDisplay.dp2px(16);
            if (ScreenUtils.isLargeScreen()) {
                margin = AppDisplay.dp2px(16);
            }

            if (floatingPosition.x == 0 && floatingPosition.y == 0) {
                floatingLayout.setX(rootView.getWidth() - floatingLayout.getMeasuredWidth() - margin2);
                floatingLayout.setY(rootView.getHeight() - floatingLayout.getMeasuredHeight() - margin);
            } else {
                floatingLayout.setX(floatingPosition.x);
                floatingLayout.setY(floatingPosition.y);
            }
        }
    }

    private void removeFloatingButtonFromRoot() {
        AppManager.getInstance().getUiLayout().getRootView().removeView(floatingLayout);
    }
    /**
     * Draggable host of aiFrameView. It moves between the app root and the reader content as
     * documents open and close, and topToolbar forwards its touches here.
     */
    DraggableFrameLayout floatingLayout;
    /**
     * Created lazily and reused across documents; re-attached to the fullscreen bottom bar on each
     * open.
     */
    private ImageView bottomBarItem;
    /**
     * onDocClosed detaches it from its parent when it is non-null.
     */
    View overlayView;
    View bottomBarButton;
    View phoneButtonView;
    /**
     * Which phone button the last ACTION_DOWN landed on: 0 none, 1 support, 2 chat. ACTION_UP
     * reads it to decide what to open.
     */
    int pressedButton;

    FileSelectDialog fileSelectDialog;
    ButtonDialog supportCenterDialog;
    WebView supportWebView;
    private WebView aiWebView;
    ButtonDialog chatDialog;
    /**
     * Set to an empty string each time m-convert-to-file runs.
     */
    String exportFileName;
    /** The password of the export source, as typed in the prompt; null when it did not open the file. */
    String convertResult;
    ConfirmDialog confirmDialog;
    private ConfirmDialog errorDialog;
    /**
     * Support dialog height saved before the keyboard shrinks it; 0 until the first shrink.
     */
    int savedDialogHeight;
    /**
     * Set when the home-screen picker opens a file, so that onDocOpened shows the assistant for
     * that document. It is cleared after every open.
     */
    private boolean openAiAfterDocOpened;

    /**
     * Name of the command now running. commandResultCallback and pageErrorMessage branch on it, so
     * handleCommand must set it before anything can report.
     */
    private String currentFunction;
    /**
     * Kept in a field so the long-text warning's OK callback can still send the latest callAI
     * script.
     */
    private String pendingCallAiScript;

    /**
     * supportChecked caches the region check for the session. aiSupported holds its result and
     * stays false if the request or parsing failed.
     */
    private boolean supportChecked;
    private boolean aiSupported;

    private BaseBar2 topToolbar;
    private com.zaltero.uiextensions.modules.textselect.TextSelectExtensionItem aiMenuItem;
    private com.zaltero.uiextensions.modules.textselect.TextSelectExtensionItem summarizeMenuItem;
    private com.zaltero.uiextensions.modules.textselect.TextSelectExtensionItem enhanceMenuItem;
    private com.zaltero.uiextensions.modules.textselect.TextSelectExtensionItem translateMenuItem;
    private com.zaltero.uiextensions.modules.textselect.TextSelectExtensionItem spellingMenuItem;
    private com.zaltero.uiextensions.modules.textselect.TextSelectExtensionItem explainMenuItem;
    /**
     * Maps the random UUID sent with each selected-text request to that selection's page object
     * number and rect. It is cleared per document, and findPageByObjNum can locate the page from
     * the stored number regardless of the page's current index.
     */
    HashMap<String, SelectionInfo> selections;

    class SelectionInfo {
        public int objNum;

        public RectF rect = new RectF();
    }
    /**
     * A value of (0,0) is read as never snapped, which selects the default corner placement.
     */
    private PointF floatingPosition;
    /**
     * Selected text longer than this many characters triggers a warning in sendTextToWeb before it
     * is sent.
     */
    int maxContentLength = 2000;
    List<RecentFile> recentFiles = new ArrayList<>();

    /**
     * Linear search by id. It returns null when no entry matches, and the first entry wins if ids
     * repeat.
     */
    final FileBean findFileBean(String id) {
        for (RecentFile file : recentFiles) {
            if (file.id.equals(id)) {
                return file.fileBean;
            }
        }
        return null;
    }

    public class RecentFile {
        public FileBean fileBean;
        public String fileName;
        public String id;
        public int pageCount;

        /**
         * Serializes the fields the web page reads, with fileType fixed to "pdf". A failed put is
         * logged and the partly filled object is still returned.
         */
        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("fileName", this.fileName);
                jsonObject.put("id", this.id);
                jsonObject.put("pageCount", this.pageCount);
                jsonObject.put("fileType", "pdf");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }

    /**
     * Array of {pageIndex, rects:[{left, top, right, bottom}]} entries in PDF coordinates.
     * getRectsForPage and getFirstRectPageIndex read it, and it is null after a document closes.
     */
    JSONArray highlightRects;
    ActivityListener activityListener = new ActivityListener.ActivityAdapter() {
        @Override
        public void onConfigChanged(Activity activity, Configuration newConfig) {
            super.onConfigChanged(activity, newConfig);
        }
    };

    DocEventListener2 docEventListener = new DocEventListener2.DocEventAdapter() {
        @Override
        public void onDocOpened(PDFDoc document, int errCode) {
            // The support dialog is closed even when opening failed, before the error code is
            // checked.
            if (supportCenterDialog != null && supportCenterDialog.isShowing()) {
                supportCenterDialog.dismiss();
            }
            if (errCode != 0) return;

            // One TextExtractor is kept for the module's lifetime and reset per document rather
            // than recreated.
            if (textExtractor == null) {
                textExtractor = new TextExtractor();
            } else {
                textExtractor.reset();
            }

            selections.clear();
            // A random double up to 1e10 concatenated as a string. Double.toString switches to
            // scientific notation from 1e7 up, so a typical id looks like "id_4.8217339051234E9".
            // It is sent as the document id in changeDoc.
            docId = "id_" + Math.random() * 10000000000.0d;

            // Polls on a background thread every 300 ms until the assistant page reports loaded.
            // Then it posts sendDocInfoToWeb to the UI thread, which loadUrl requires.
            AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        // wait until the AI page has finished loading
                        while (!pageLoadTracker.isLoaded()) {
                            Thread.sleep(300);
                        }

                        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendDocInfoToWeb();
                            }
                        });
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });

            // Dialogs tied to the previous document are dismissed. Then the frame moves from the
            // root into the reader, and the bottom-bar and menu entries are rebuilt.
            // removeTextSelectMenuItem runs before addTextSelectMenuItems so aiMenuItem is
            // detached before it is added again.
            dismissChatDialog();
            dismissErrorDialog();
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            if (fileSelectDialog != null && fileSelectDialog.isShowing()) {
                fileSelectDialog.dismiss();
            }
            removeFloatingButtonFromRoot();
            addFloatingButtonToFrame();
            addBottomBarButtons();
            addBottomBarItem();

            removeTextSelectMenuItem();
            addTextSelectMenuItems();
            // Shows the assistant right away only for a document chosen through the home-screen AI
            // picker.
            if (openAiAfterDocOpened) {
                switchPanelState(ScreenUtils.isLargeScreen() ? 2 : 3);
            }
            openAiAfterDocOpened = false;

        }

        @Override
        public void onDocWillClose(PDFDoc document) {
            // Collapses the panel on large screens and moves the frame back to the app root. This
            // runs before the reader's content view goes away with the document.
            if (ScreenUtils.isLargeScreen()) {
                switchPanelState(1);
            }
            removeFloatingButtonFromFrame();
            addFloatingButtonToRoot();
        }

        @Override
        public void onDocClosed(PDFDoc document, int errCode) {
            // Clearing the rects means the next document draws no stale highlights.
            highlightRects = null;
            if (overlayView != null) {
                AppCommonUtil.removeViewFromParent(overlayView);
            }
        }
    };

    /**
     * Only aiMenuItem is removed from the handler. The sub-items were attached as a list through
     * addAiSubMenuIItem.
     */
    private void removeTextSelectMenuItem() {
        TextSelectToolHandler handler = (TextSelectToolHandler) AppManager.getInstance().getReadManager().getUIExtensionsManager().getToolHandlerByType("TextSelect Tool");
        handler.removeExtensionMenuItem(aiMenuItem);
    }

    /**
     * Creates the icon once. On each call it detaches the icon and re-adds it at the end of the
     * fullscreen bottom bar only when AI is allowed, so a changed setting takes effect at the next
     * document open.
     */
    private void addBottomBarItem() {
        if (bottomBarItem == null) {
            bottomBarItem = new ImageView(AppManager.getInstance().getContext());
            bottomBarItem.setImageResource(R.drawable.nui_ai_bottom_item);
            bottomBarItem.setScaleType(ImageView.ScaleType.CENTER);
            ThemeUtil.setTintList(bottomBarItem, ThemeUtil.getPrimaryIconColor(AppManager.getInstance().getContext()));
            bottomBarItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticFacade.logButtonClick("Reading_Ai");
                    startAiFromButton();
                }
            });
        }

        LinearLayout bottomBar = (LinearLayout) AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().getContentView().findViewById(R.id.read_fullscreen_bottom_bar);
        // The icon is 32 dp wide, fills the bar's height and is centered vertically.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(32), LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        AppCommonUtil.removeViewFromParent(bottomBarItem);
        if (AppManager.getInstance().getPreferenceKeys().isAiAllowed()) {
            bottomBar.addView(bottomBarItem, bottomBar.getChildCount(), params);
        }
    }

    /**
     * State of a page-by-page translation. pageIndexes lists the pages and currentIndex is the
     * next one to send. doneCount and skippedCount count finished pages, errorPages the failed
     * ones, status 4 marks completion (set in finishTranslatePage), texts holds the current page's
     * batch and outputPath the saved file.
     */
    class TranslateState {
        public String lang;
        public String fileName;
        public int[] pageIndexes;
        public int currentIndex;
        public List<Integer> errorPages = new ArrayList<>();
        public JSONArray texts;
        public int doneCount;
        public int status;
        public int skippedCount;
        public String outputPath;
    }

    TextExtractor textExtractor;
    TranslateState translateState;
    /**
     * Any non-zero value stops finishTranslatePage from scheduling the next page.
     */
    int translateCancelState;

    /**
     * Requires translateState to be set, since outputPath is recorded there. Builds
     * "<name>_translate<ext>" under the download folder, e.g. report.pdf → report_translate.pdf,
     * with getUniquePath choosing another name if taken. It then creates the file and its parent
     * folders and copies every page of the open document into a new, unsaved PDFDoc.
     */
    final PDFDoc createTranslateCopy() throws Exception {
        String fileName = FileUtils2.getFileNameWithoutExtension(AppManager.getInstance().getReadManager().getPdfViewCtrl().getFilePath());
        String ext = FileUtils2.getExtensionWithDot(AppManager.getInstance().getReadManager().getPdfViewCtrl().getFilePath());

        String copyName = fileName + "_translate" + ext;

        String copyPath = StoragePaths.getDownloadZalteroPath() + File.separator + copyName;

        copyPath = FileUtils2.getUniquePath(copyPath);
        translateState.outputPath = copyPath;

        File copyFile = new File(copyPath);
        // Parent folders are created only when the target file does not exist yet, before
        // createNewFile needs them.
        if (!copyFile.exists()) copyFile.getParentFile().mkdirs();
        copyFile.createNewFile();

        PDFDoc doc = new PDFDoc();
        PDFDoc src = AppManager.getInstance().getReadManager().getPdfViewCtrl().getDoc();
        // The range covers every page of the open document, from index 0 to pageCount − 1.
        Progressive p = doc.startImportPages(0, src, 2, null, new Range(0, src.getPageCount() - 1, 0), null);
        // 1: to be continued
        int ret = 1;
        // Any return value other than 1 ends the loop, and the document is returned whatever that
        // final value was.
        while (ret == 1) {
            ret = p.resume();
        }

        return doc;
    }

    /**
     * Called after a page has been handled. Once doneCount equals the number of pages it sets
     * status 4, saves textExtractor's document to outputPath and deletes it. Progress is then
     * posted to the web page, and the next TranslateTask runs on that background thread unless
     * translation finished or was cancelled. Example: 3 pages, doneCount 3 → saved, status 4,
     * progress sent, no further task.
     */
    final void finishTranslatePage() {
        TranslateState state = translateState;
        if (state.doneCount == state.pageIndexes.length) {
            state.status = 4;
            try {
                textExtractor.getDoc().saveAs(translateState.outputPath, 0);
                textExtractor.getDoc().delete();
            } catch (PDFException e) {
                e.printStackTrace();
            }
        }
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendTranslateProgress();
                    }
                });
                if (translateState.status != 4 && translateCancelState == 0) {
                    new TranslateTask().run();
                }
            }
        });
    }

    /**
     * Returns 0 without doing anything when the page is already loaded, and 1 after starting a
     * load, so callers may call it freely. English maps to "en-US", any other language to the
     * system locale tag. aiVersion comes from the debug preference and defaults to "v4"; isBlack
     * is 1 when ThemeUtil2.isWhiteBackground() is true.
     */
    private int loadAiUrl() {
        if (pageLoadTracker.isLoaded()) {
            return 0;
        }

        String language = SystemUtils.getLanguage();
        if (language.equalsIgnoreCase("en")) {
            language = "en-US";
        } else {
            language = SystemUtils.getLocaleTag();
        }
        // Locale.ROOT keeps the %d digits ASCII whatever the device locale is.
        String url = ServiceConfigManager.getInstance().getUrlByKey(AppZalteroAccount.getInstance().getServerRegion(), "fcp_ai_assistant_url")
                + String.format(Locale.ROOT, "?type=%s&platform=Android&version=%s&lang=%s&isBlack=%d&aiVersion=%s",
                        "aiDialog",
                        "2024.5.0.0425.0426",
                        language,
                        ThemeUtil2.isWhiteBackground() ? 1 : 0,
                        AppManager.getInstance().getPreferences().getString("debug", "ai_version", "v4")
                );

        AndroidLogger.debug("ai_debug", "ai URL:-  " + url);
        aiWebView.loadUrl(url);
        return 1;
    }

    /**
     * Tracks whether aiWebView has finished loading. Callers reset it before reloading, so the
     * polling loop and sendTextToWeb treat the page as not ready until the new load completes.
     */
    private PageLoadTracker pageLoadTracker;
    /**
     * Records the last reader state other than 3, so sendSelectedText can leave state 3 and return
     * to that state.
     */
    private StateListener stateListener = new StateListener() {
        @Override
        public void onStateChanged(int state, int oldState) {
            if (oldState != 3) {
                lastState = oldState;
            }
        }
    };

    /**
     * Only with AI allowed on a large screen: the floating frame is shown exactly while the
     * reader's toolbars are visible.
     */
    StateListener toolbarStateListener = new StateListener() {
        @Override
        public void onStateChanged(int state, int oldState) {
            if (!AppManager.getInstance().getPreferenceKeys().isAiAllowed() || !ScreenUtils.isLargeScreen()) return;
            if (AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().isToolbarsVisible()) {
                floatingLayout.setVisibility(View.VISIBLE);
            } else {
                floatingLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Scans the pages in order and returns the first whose dictionary object number matches. An
     * unparsed page is parsed synchronously: resume() is called while it returns 1, and only a
     * final 2 counts as parsed. Null is returned for no document, no match, a failed parse or any
     * exception. Every page up to the match is fetched, so the cost grows with the page index.
     */
    public static PDFPage findPageByObjNum(int objNum) {
        PDFDoc doc = AppManager.getInstance().getReadManager().getPdfViewCtrl().getDoc();
        if (doc != null) {
            try {
                int c = doc.getPageCount();
                for (int i = 0; i < c; i++) {
                    PDFPage page = doc.getPage(i);
                    if (page.getDict().getObjNum() == objNum) {
                        if (page.isParsed()) {
                            return page;
                        } else {
                            Progressive progressive = page.startParse(0, null, true);
                            int result = 1;
                            while (result == 1) { // to be continued
                                result = progressive.resume();
                            }
                            if (result != 2) return null; // finished
                            return page;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }
    /**
     * Reader state to return to after leaving state 3; 1 until the state listener records another.
     */
    private int lastState = 1;
    /**
     * Always reports itself attached. Its onDetach re-sends the theme mode to the web page and
     * repaints the phone button backgrounds.
     */
    private AttachableView attachableView = new AttachableView() {
        @Override
        public boolean isAttachedToWindow() {
            return true;
        }

        @Override
        public void onDetach() {
            updateDarkModeWeb();
            updateButtonBackgrounds();
        }
    };

    /**
     * Registers the draw and page listeners on the view control once storage is loaded; a reload
     * repeats the same registration.
     */
    private StorageStateListener storageStateListener = new StorageStateListener() {
        @Override
        public void onLoaded() {
            PDFViewCtrl pdfViewCtrl = AppManager.getInstance().getReadManager().getPdfViewCtrl();
            pdfViewCtrl.registerDrawEventListener(drawEventListener);
            pdfViewCtrl.registerPageEventListener(pageEventListener);
        }

        @Override
        public void onReloaded() {
            onLoaded();
        }

    };

    /**
     * Called for each page draw. It overlays the AI highlight rects for that page, if any exist.
     */
    private PDFViewCtrl.IDrawEventListener drawEventListener = new PDFViewCtrl.IDrawEventListener() {
        @Override
        public void onDraw(int pageIndex, Canvas canvas) {
            JSONArray jsonArray = getRectsForPage(pageIndex);
            if (jsonArray != null) {
                drawHighlights(pageIndex, jsonArray, canvas);
            }

        }
    };

    /**
     * MULTIPLY blends the selection highlight color with the page, so darker content underneath
     * stays dark. Each rect is read as ints (fractions are dropped), converted in place from PDF
     * to page-view coordinates and drawn. One malformed entry skips the remaining rects of that
     * page through the catch.
     */
    private void drawHighlights(int pageIndex, JSONArray jsonArray, Canvas canvas) {
        try {
            PDFViewCtrl pdfViewCtrl = AppManager.getInstance().getReadManager().getPdfViewCtrl();

            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            mPaint.setColor(((UIExtensionsManager) pdfViewCtrl.getUIExtensionsManager()).getSelectionHighlightColor());

            for (int j1 = 0; j1 < jsonArray.length(); j1++) {
                RectF rectF = new RectF();
                JSONObject rectObj = (JSONObject) jsonArray.get(j1);
                rectF.left = rectObj.getInt("left");
                rectF.right = rectObj.getInt("right");
                rectF.top = rectObj.getInt("top");
                rectF.bottom = rectObj.getInt("bottom");
                pdfViewCtrl.convertPdfRectToPageViewRect(rectF, rectF, pageIndex);


                canvas.save();
                canvas.drawRect(rectF, mPaint);
                canvas.restore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current page's texts with extra set to that page's index, then advances
     * currentIndex. The increment happens even if building the message failed. Example:
     * pageIndexes [2, 5], currentIndex 0 → sends extra 2, currentIndex becomes 1.
     */
    public void sendTranslateBatch() {
        JSONObject data = new JSONObject();
        JSONObject msg = new JSONObject();
        try {
            data.put("page_usage", 1);
            data.put("texts", translateState.texts);
            data.put("lang", translateState.lang);
            data.put("extra", translateState.pageIndexes[translateState.currentIndex]);

            msg.put("name", "translateBatch");
            msg.put("data", data);

            AndroidLogger.debug("ai_debug", "@ " + translateState.pageIndexes[translateState.currentIndex] + ", translate send: " + translateState.texts.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        translateState.currentIndex++;

        // loadUrl with a javascript: URL runs the script in the loaded page. The JSONObject string
        // is a valid object literal, so it can be passed straight to __dispatchFun.
        String callJs = "javascript:__dispatchFun(" + msg.toString() + ")";
        aiWebView.loadUrl(callJs);
    }

    /**
     * Runs off the UI thread. It extracts the text of the page at currentIndex, using an empty
     * array when extraction returns null, then posts sendTranslateBatch to the UI thread because
     * WebView calls must happen there. currentIndex must still be below the page count when it
     * runs.
     */
    class TranslateTask implements Runnable {
        @Override
        public void run() {
            List<String> result = textExtractor.extractPageText(translateState.pageIndexes[translateState.currentIndex]);

            if (result != null) {
                translateState.texts = new JSONArray(result);
            } else {
                translateState.texts = new JSONArray();
            }
            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendTranslateBatch();
                }
            });

        }
    }

    /**
     * Parses the 1-based "PageIndexs" into sorted, unique 0-based indexes. A request covering
     * every page is rejected with the delete-all message, e.g. "1-3" in a 3-page document →
     * [0,1,2]. Removal then runs on the UI thread and reports success. On failure,
     * "error_page_count" maps to 89, delete-all to 88 carrying the message in mNM, and anything
     * else to 88.
     */
    final void deletePages(JSONObject jsonObject) {
        try {
            String pageIndexesStr = jsonObject.getString("PageIndexs");
            int[] pageIndexes = parsePageIndexes(pageIndexesStr);
            if (pageIndexes.length == AppManager.getInstance().getReadManager().getPdfViewCtrl().getPageCount()) {
                throw new Exception("error_page_delete_empty");
            }
            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppManager.getInstance().getReadManager().getPdfViewCtrl().removePages(pageIndexes);
                    AppManager.getInstance().getReadManager().getPdfViewCtrl().updatePagesLayout();
                    commandResultCallback.onEvent(null, true, 0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            int code = 88;
            DM_Event d = null;
            if (e.getMessage() != null && e.getMessage().equals("error_page_count")) {
                code = 89;
            } else if (e.getMessage() != null && e.getMessage().equals("error_page_delete_empty")) {
                d = new DM_Event();
                d.mNM = FmResource.getString(R.string.rv_page_delete_all_thumbnail);
            }
            commandResultCallback.onEvent(d, false, code);
        }
    }

    /**
     * Phone host for the assistant. A new ButtonDialog is built each time, with topToolbar as its
     * title and the shared aiWebView as content, after the previous dialog is dismissed. On
     * dismiss, large screens show the floating frame again only if the toolbars are visible.
     */
    private void showChatDialog() {
        dismissChatDialog();
        chatDialog = new ButtonDialog(AppManager.getInstance().getActivity());
        chatDialog.setTitleView(topToolbar.getContentView());
        chatDialog.setContentView(aiWebView);
        chatDialog.show();
        chatDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (ScreenUtils.isLargeScreen()) {
                    if (AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().isToolbarsVisible()) {
                        floatingLayout.setVisibility(View.VISIBLE);
                    } else {
                        floatingLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void dismissChatDialog() {
        if (chatDialog != null && chatDialog.isShowing()) {
            chatDialog.dismiss();
        }
    }

    /**
     * Reuses one ConfirmDialog. The title is set but hidden, so only the message shows. OK
     * dismisses and reports success when a callback is given. Cancel is shown only with a callback
     * and reports failure.
     */
    final void showErrorDialog(String title, String message, final DM_Event.Callback callback) {
        dismissErrorDialog();
        if (errorDialog == null) {
            errorDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        }
        errorDialog.setTitle(title);
        errorDialog.getTitleView().setVisibility(View.GONE);
        errorDialog.getMessageView().setVisibility(View.VISIBLE);
        errorDialog.getMessageView().setText(message);

        errorDialog.getCancelButton().setVisibility(View.GONE);
        errorDialog.getOkButton().setEnabled(true);
        errorDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();

                if (callback != null) {
                    callback.onEvent(null, true, 0);
                }
            }
        });
        errorDialog.getCancelButton().setVisibility(callback == null ? View.GONE : View.VISIBLE);
        errorDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
                callback.onEvent(null, false, 0);
            }
        });
        errorDialog.show();
    }

    private void dismissErrorDialog() {
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
    }

    /**
     * commands is the JSON array of {function, args} from the web page. executingCommands must be
     * true for commandResultCallback to act, and commandIndex is the position of the running step.
     */
    JSONArray commands;
    boolean executingCommands;
    private int commandIndex;
    private ResultCallback<FmParams, Integer, String> commandCallback;

    /**
     * Starts a run at index 0. Each later step starts only after commandResultCallback gets
     * success for the previous one, so the steps run strictly in sequence. An empty array or a
     * malformed entry fails with code 88 through the catch.
     */
    final void executeCommands(ResultCallback<FmParams, Integer, String> callback) {
        try {
            executingCommands = true;
            commandCallback = callback;
            commandIndex = 0;
            JSONObject command = (JSONObject) commands.get(0);
            if (command == null) {
                callback.onResult(false, null, 88, null);
            }
            handleCommand(command.getString("function"), command.getJSONObject("args"));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, 88, null);
        }
    }

    /**
     * The doneCount sent includes skipped pages. Example: 4 done, 1 skipped and 2 error pages →
     * doneCount 5, errorCount 2.
     */
    public void sendTranslateProgress() {
        JSONObject data = new JSONObject();
        JSONObject msg = new JSONObject();
        try {
            data.put("doneCount", translateState.doneCount + translateState.skippedCount);
            data.put("errorCount", translateState.errorPages.size());

            msg.put("name", "translateProgress");
            msg.put("data", data);

        } catch (Exception e) {
            e.printStackTrace();
        }

        String callJs = "javascript:__dispatchFun(" + msg.toString() + ")";
        aiWebView.loadUrl(callJs);
    }

    /**
     * Methods of a JavascriptInterface object are called on a WebView background thread, not on
     * the UI thread.
     */
    class NotifyJsInterface {
        @JavascriptInterface
        public String DispatchFun(String type, String jsArgJson, String jsCallback, String callback) {
            if (AppCommonUtil.isEmpty(jsArgJson)) {
                return "";
            }
            // callback is pasted into a javascript: URL, so only a dotted identifier path such as
            // "app.onResult" is accepted. Spaces, brackets or quotes make the call a no-op.
            if (callback == null || !callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
                return "";
            }

            dispatchJsCall(type, jsArgJson, jsCallback, new DM_Event.Callback() {
                @Override
                public void onEvent(DM_Event d, boolean succeed, int errCode) {
                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // d is dereferenced without a null check, so DispatchTask must always
                            // pass an event. Its mNM is inserted as raw script and must be a valid
                            // JS expression, such as a JSON string.
                            String cmd = String.format(Locale.ROOT, "javascript:%s(%s)", callback, d.mNM);
                            AndroidLogger.debug("ai_debug", String.format("*** result : %s", d.mNM));
                            aiWebView.loadUrl(cmd);
                        }
                    });
                }
            });

            return "";
        }
    }

    /**
     * DispatchTask receives this module, so it can use the package-visible fields and methods
     * above.
     */
    private void dispatchJsCall(String type, String jsArg, String jsCallback, DM_Event.Callback callback) {
        AppManager.getInstance().getMainHandler().runInBackground(new DispatchTask(this, type, jsArg, jsCallback, callback));
    }

    /**
     * The "ai_open_file" action runs the same path as the home-screen AI button. It ignores params
     * and callback and always returns 0.
     */
    private ActionHandler openFileAction = new ActionHandler() {
        @Override
        public int execute(FmParams params, ResultCallback<FmParams, Void, Void> callback) {
            openAiFromHome();
            return 0;
        }
    };

    /**
     * The "ai_btn_show" action re-attaches the floating frame to the app root, subject to the same
     * allowed and large-screen checks.
     */
    private ActionHandler showButtonAction = new ActionHandler() {
        @Override
        public int execute(FmParams params, ResultCallback<FmParams, Void, Void> callback) {
            addFloatingButtonToRoot();
            return 0;
        }
    };

    private DocChangeListener docChangeListener = new DocChangeListener() {
        @Override
        public void onDocModeChanged(boolean editMode) {

        }

        @Override
        public void onDocPathChanged(String oldPath, String newPath, String sourceDoc) {
            if (!AppCommonUtil.isEmpty(sourceDoc) && aiWebView != null) {
                pageLoadTracker.reset();
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadAiUrl();
                    }
                });
            }
        }
    };

    @Override
    public String getName() {
        return "ZalteroAiModule";
    }

    /**
     * Registers what needs no views: the activity and managed-view hooks, the state and storage
     * listeners, a no-op "disable_features_ai" action, and "debugAiVersion". The debug action
     * forces a reload so a changed ai_version preference is used; it needs initialize to have
     * created pageLoadTracker. Always returns true.
     */
    @Override
    public boolean loadModule() {
        AppManager.getInstance().getEventManager().addActivityListener(activityListener);
        AppManager.getInstance().getEventManager().addManagedView(attachableView);
        AppManager.getInstance().getResourceManager().registerAction("disable_features_ai", new ActionHandler() {
            @Override
            public int execute(FmParams params, ResultCallback<FmParams, Void, Void> callback) {
                return 0;
            }
        });
        AppManager.getInstance().getEventManager().addStateListener(stateListener);
        AppManager.getInstance().getEventManager().addViewListener(storageStateListener);
        AppManager.getInstance().getResourceManager().registerAction("debugAiVersion", new ActionHandler() {
            @Override
            public int execute(FmParams params, ResultCallback<FmParams, Void, Void> callback) {
                pageLoadTracker.reset();
                loadAiUrl();
                return 0;
            }
        });
        return true;
    }

    /**
     * Single sink for every command step, ignored unless a run is active. On failure it maps
     * errCode to a message and ends the run through commandCallback. On success it starts the next
     * command, or after the last one ends the run, passing any result path as value 1.
     */
    DM_Event.Callback commandResultCallback = new DM_Event.Callback() {
        @Override
        public void onEvent(DM_Event d, boolean succeed, int errCode) {
            if (!executingCommands) return;
            if (!succeed) {
                String message = null;
                if (d != null) {
                    message = d.mNM;
                }

                // A code 88 that already carries a message keeps it, e.g. the delete-all text. 89
                // uses the per-command page error and 93 the size-limit text with 5 filled in. Any
                // other code, such as 2, keeps whatever message the event carried.
                if ((errCode == 88 && AppCommonUtil.isEmpty(message))
                        || errCode == 1) {
                    message = FmResource.getString(R.string.ai_command_execute_fail);
                } else if (errCode == 89) {
                    message = pageErrorMessage();
                } else if (errCode == 90) {
                    message = FmResource.getString(R.string.ai_degree_error);
                } else if (errCode == 91) {
                    message = FmResource.getString(R.string.ai_command_format_error);
                } else if (errCode == 93) {
                    message = AppManager.getInstance().getContext().getString(R.string.convert_msg_limit_filesize, 5);
                }

                commandCallback.onResult(false, null, errCode, message);
            } else {
                if (commandIndex == commands.length() - 1) {
                    FmParams params = null;
                    // Convert results may come with no event when the output is a zip, and then no
                    // params are passed. m-extract-page expects d to be non-null.
                    if ((currentFunction.equals("m-convert-to-file") || currentFunction.equals("m-convert-from")) && succeed && d != null) {
                        params = new FmParams();
                        params.setValue(1, d.mDatas.getValue(1));
                    } else if (currentFunction.equals("m-extract-page") && succeed) {
                        params = new FmParams();
                        params.setValue(1, d.mDatas.getValue(1));
                    }
                    commandCallback.onResult(succeed, params, errCode, null);
                } else {
                    try {
                        commandIndex++;
                        JSONObject jsonObject = (JSONObject) commands.get(commandIndex);
                        String functionName = jsonObject.getString("function");
                        JSONObject jsArgs = jsonObject.getJSONObject("args");
                        handleCommand(functionName, jsArgs);
                    } catch (Exception e) {
                        e.printStackTrace();
                        commandCallback.onResult(false, null, 88, null);
                    }
                }
            }
        }
    };

    /**
     * Receives OnlineConverter results on the main looper. what 2 reports failure with code 1,
     * which maps to the generic failure text; what 1 reports success.
     */
    Handler convertHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 2:
                    commandResultCallback.onEvent(null, false, 1);
                    break;
                case 1:
                    String path = null;
                    // On Android 11 and later msg.obj is a Uri that is turned into a file path;
                    // older versions deliver the path as a String.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        path = AppFileUtil.getFilePathFromUri(AppManager.getInstance().getContext(), (Uri) msg.obj);
                    } else {
                        path = (String) msg.obj;
                    }
                    String ext = FileUtils2.getExtension(path);
                    DM_Event d = null;
                    // A zip result is reported as success without a path, so no result file
                    // reaches commandCallback.
                    if (!ext.equalsIgnoreCase("zip")) {
                        d = new DM_Event();
                        d.mDatas.setValue(1, path);
                    }

                    commandResultCallback.onEvent(d, true, 0);
                    break;
            }
        }
    };
    /**
     * Random per-document id created in onDocOpened and sent with changeDoc.
     */
    String docId;

    /**
     * Returns false at the first page with non-empty text. It returns true when there is no
     * document, when every page is empty, or when reading fails before any text is found.
     */
    public static boolean isDocTextEmpty() {
        PDFDoc doc = AppManager.getInstance().getReadManager().getPdfViewCtrl().getDoc();

        if (doc != null) {
            try {
                int c = doc.getPageCount();
                for (int i = 0; i < c; i++) {
                    String str = doc.getPageText(i);
                    if (!AppCommonUtil.isEmpty(str)) return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }
    ProgressDialog progressDialog;
    /**
     * Posts to the UI thread, so background code can call it. A new non-cancelable dialog is made
     * only when none is showing, so repeated calls show a single dialog.
     */
    void showProgressDialog() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = DialogFactory.createProgressDialog(AppManager.getInstance().getActivity());
                    progressDialog.setCancelable(false);
                    progressDialog.setIndeterminate(false);
                    progressDialog.setMessage(AppManager.getInstance().getContext().getString(R.string.fm_processing));
                    progressDialog.show();
                }
            }
        });

    }

    /**
     * If dismiss throws, the reference is dropped so the next show creates a fresh dialog.
     */
    void dismissProgressDialog() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        progressDialog = null;
                    }
                }
            }
        });

    }
    List<Object> pendingItems = new ArrayList<>();
    /**
     * The first call queries the region-support endpoint on a background thread behind a progress
     * dialog. Later calls answer at once from the cache, with aiSupported as succeed. After a
     * fresh query the callback always gets true, so callers must read aiSupported, as
     * checkAiAvailable does.
     */
    private void ensureSupportChecked(@NonNull DM_Event.Callback callback) {
        if (supportChecked) {
            callback.onEvent(null, aiSupported, 0);
            return;
        }

        showProgressDialog();
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                // aiSupported starts false, so a network error, an empty reply, a non-zero ret or
                // bad JSON all leave the feature unsupported.
                aiSupported = false;
                String url = ServiceConfigManager.getInstance().getUrlByKey(AppZalteroAccount.getInstance().getServerRegion(), "fcp_ai_assistant_check");
                String result = WebHelper.httpGet(url, null, null);
                if (!AppCommonUtil.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Expected reply shape: {"ret":0,"data":{"support":true|false}}.
                        if (jsonObject.getInt("ret") == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            aiSupported = data.getBoolean("support");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The result is cached for the session and also stored in preferences, even when
                // the check failed.
                supportChecked = true;
                AppManager.getInstance().getPreferenceKeys().setAiSupported(aiSupported);
                dismissProgressDialog();
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onEvent(null, true, 0);
                    }
                });
            }
        });
    }

    /**
     * Dispatches "cmd_extract_page" with the indexes as value 1 and commandResultCallback as value
     * 2, so the extract handler reports completion straight into the command chain. A null parse
     * (empty text or characters other than digits, commas and hyphens) becomes 89.
     */
    final void extractPages(JSONObject args) {
        try {
            int[] pageIndexes = parsePageIndexes(args.getString("PageIndexs"));
            if (pageIndexes == null) {
                throw new Exception("error_page_count");
            }
            FmParams params = new FmParams();
            params.setValue(1, pageIndexes);
            params.setValue(2, commandResultCallback);
            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppManager.getInstance().getResourceManager().dispatch("cmd_extract_page", params, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            int errCode = e.getMessage() != null && e.getMessage().equals("error_page_count") ? 89 : 88;
            commandResultCallback.onEvent(null, false, errCode);
        }
    }

    /**
     * Clockwise defaults to 1 when absent; an explicit false gives 2. dg is Degrees/90 mod 4, and
     * Java's % keeps the sign, e.g. −90 → −1, so a negative dg flips the direction and its
     * absolute value is used. Example: Degrees 270 → dg 3; Degrees 360 → dg 0, which succeeds at
     * once.
     */
    final void rotatePages(JSONObject args) {
        try {
            boolean hasClockwise = args.has("Clockwise");
            int clockwise = hasClockwise && !args.getBoolean("Clockwise") ? 2 : 1;
            AndroidLogger.debug("ai_debug", "rotate page : clockwise " + (hasClockwise && !args.getBoolean("Clockwise") ? 2 : 1));
            int dg = args.getInt("Degrees") / 90 % 4;
            if (dg < 0) {
                clockwise = 3 - clockwise;
            }
            AndroidLogger.debug("ai_debug", "rotate page : clockwise " + clockwise + ", dg " + dg);
            if (dg == 0) {
                commandResultCallback.onEvent(null, true, 0);
                return;
            }

            final int degrees = Math.abs(dg);
            int[] pageIndexs = parsePageIndexes(args.getString("PageIndexs"));
            // One-element arrays let the UI runnables update the counters. The last runnable to
            // finish reports once, failing with 88 if any page failed to rotate.
            final int[] remaining = {pageIndexs.length};
            final boolean[] failed = {false};
            for (int i = 0; i < pageIndexs.length; i++) {
                int pageIndex = pageIndexs[i];
                // ori is the page's quarter-turn rotation, 0–3. Example: ori 1 turned
                // counterclockwise by 3 → ((1 − 3) % 4 + 4) % 4 = 2.
                int ori = AppManager.getInstance().getReadManager().getPdfViewCtrl().getDoc().getPage(pageIndex).getRotation();

                // keep the result within 0..3 when turning counterclockwise
                final int rotation = ((clockwise == 1 ? ori + degrees : ori - degrees) % 4 + 4) % 4;
                AndroidLogger.debug("ai_debug", "rotate page : ori " + ori + ", rotation " + rotation);
                if (ori == rotation) {
                    commandResultCallback.onEvent(null, true, 0);
                    return;
                }
                final int[] pi = {pageIndex};
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AppManager.getInstance().getReadManager().getPdfViewCtrl().rotatePages(pi, rotation)) {
                            AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().setDocModified(true);
                            AppManager.getInstance().getReadManager().getPdfViewCtrl().updatePagesLayout();
                        } else {
                            failed[0] = true;
                        }
                        if (--remaining[0] == 0) {
                            commandResultCallback.onEvent(null, !failed[0], failed[0] ? 88 : 0);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            int errCode = e.getMessage() != null && e.getMessage().equals("error_page_count") ? 89 : 88;
            commandResultCallback.onEvent(null, false, errCode);
        }
    }

    /**
     * Extracts the chosen pages silently into the cache under the document's file name, deleting
     * any stale copy first, then shares the file. The copy is deleted after a successful share. A
     * failed extraction or share reports 88, and a bad page list reports 89.
     */
    final void sharePages(JSONObject args) {
        try {
            int[] pageIndexs = parsePageIndexes(args.getString("PageIndexs"));

            String path = StoragePaths.getCachePath() + "/" + FileUtils2.getFileName(AppManager.getInstance().getReadManager().getPdfViewCtrl().getFilePath());
            File file = new File(path);
            if (file.exists()) file.delete();

            FmParams params = new FmParams();
            params.setValue(1, pageIndexs);
            params.setValue(2, path);
            AppManager.getInstance().getResourceManager().dispatch("cmd_extract_page_silent", params, new ResultCallback<FmParams, Void, Void>() {
                @Override
                public void onResult(boolean succeed, FmParams param1, Void param2, Void param3) {
                    if (succeed) {
                        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ShareUtils.shareFileWithCallback(AppManager.getInstance().getContext(), path, new ShareUtils.ShareCallbackAdapter() {
                                    @Override
                                    public void onShareResult(boolean result) {
                                        if (result) {
                                            FileUtils2.deleteFileOnly(path);

                                            commandResultCallback.onEvent(null, true, 0);
                                        } else {
                                            commandResultCallback.onEvent(null, false, 88);
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        commandResultCallback.onEvent(null, false, 88);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            int errCode = e.getMessage() != null && e.getMessage().equals("error_page_count") ? 89 : 88;
            commandResultCallback.onEvent(null, false, errCode);
        }
    }

    /**
     * Runs one command by name after recording it in currentFunction. Every branch must end in one
     * commandResultCallback call, made directly or by the action it dispatches; otherwise the run
     * never advances. Page numbers from the web are 1-based. Several commands pass through
     * requireLoginForSubscribe first, and unknown names fail with 88.
     */
    private void handleCommand(@NonNull String functionName, JSONObject jsonObject) {
        currentFunction = functionName;
        switch (functionName) {
            case "m-go-to": {
                try {
                    // PageIndex is 1-based. Example: 5 in a 4-page document → index 4 > 3 → code
                    // 89 and the go-to page error text.
                    final int pageIndex = jsonObject.getInt("PageIndex") - 1;
                    int pageCount = AppManager.getInstance().getReadManager().getPdfViewCtrl().getPageCount() - 1;
                    if (pageIndex < 0 || pageIndex > pageCount) {
                        commandResultCallback.onEvent(null, false, 89);
                        return;
                    }
                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppManager.getInstance().getReadManager().getPdfViewCtrl().gotoPage(pageIndex);
                            commandResultCallback.onEvent(null, true, 0);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    commandResultCallback.onEvent(null, false, 88);
                }
                break;
            }
            case "m-delete-page": {
                // ProcessPermissionCallback receives this module and the command arguments.
                AppZalteroAccount.getInstance().requireLoginForSubscribe(new ProcessPermissionCallback(this, jsonObject));
                break;
            }
            case "m-change-page-color": {
                try {
                    String colorStr = jsonObject.getString("Color");
                    final int color = colorNameToInt(colorStr);
                    // This value is what colorNameToInt returns for an unrecognised name, so it
                    // fails the command with 88.
                    if (color == -16777216) {
                        commandResultCallback.onEvent(null, false, 88);
                        break;
                    }
                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().setPageBackgroundColor(color);
                            if (!ScreenUtils.isLargeScreen()) {
                                chatDialog.dismiss();
                            }
                            commandResultCallback.onEvent(null, true, 0);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    commandResultCallback.onEvent(null, false, 88);
                }
                break;

            }
            case "m-convert-from": {
                // Three sources: "blank" dispatches CreateBlankPdfItem with commandResultCallback,
                // "w" converts the URL into cache/web.pdf with the result arriving through
                // convertHandler, and "local" opens the file picker on the UI thread. A declined
                // purchase reports code 2.
                AppZalteroAccount.getInstance().requireLoginForSubscribe(new PurchaseCallback() {
                    @Override
                    public void onPurchased(boolean purchased) {
                        if (purchased) {
                            try {
                                String type = jsonObject.getString("Type");
                                if (type.equals("blank")) {
                                    FmParams params = new FmParams();
                                    params.setValue(1, commandResultCallback);
                                    AppManager.getInstance().getResourceManager().dispatch("CreateBlankPdfItem", params, null);
                                } else if (type.equals("w")) {
                                    String webUrl = jsonObject.getString("URL");
                                    String cachePath = StoragePaths.getCachePath() + "/web.pdf";
                                    OnlineConverter converter = new OnlineConverter(convertHandler);
                                    converter.convertToPdf(null, cachePath, webUrl);
                                } else if (type.equals("local")) {
                                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showFilePicker();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                commandResultCallback.onEvent(null, false, 88);
                            }
                        } else {
                            commandResultCallback.onEvent(null, false, 2);
                        }
                    }
                });
                break;
            }
            case "m-share": {
                // With PageIndexs only those pages are shared, after the login check. Without it
                // the whole document is shared through "cmd_share" and success is reported
                // immediately.
                if (jsonObject.has("PageIndexs")) {
                    AppZalteroAccount.getInstance().requireLoginForSubscribe(new OpenPermissionCallback(this, jsonObject));
                } else {
                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppManager.getInstance().getResourceManager().dispatch("cmd_share", null, null);
                            commandResultCallback.onEvent(null, true, 0);
                        }
                    });
                }
                break;
            }
            case "m-extract-page": {
                // RunPermissionCallback receives this module and the command arguments.
                AppZalteroAccount.getInstance().requireLoginForSubscribe(new RunPermissionCallback(this, jsonObject));
                break;
            }
            case "m-convert-to-file": {
                try {
                    String type = jsonObject.getString("Type");
                    // FileName falls back to the open file's name without its extension.
                    String fileName = jsonObject.has("FileName") ? jsonObject.getString("FileName") : FileUtils2.getFileNameWithoutExtension(AppManager.getInstance().getReadManager().getPdfViewCtrl().getFilePath());
                    exportFileName = "";
                    AppZalteroAccount.getInstance().requireLoginForSubscribe(new ExportPermissionCallback(this, fileName, type));

                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    commandResultCallback.onEvent(null, false, 88);
                    return;
                }
            }
            case "m-rotate-page": {
                // SavePermissionCallback receives this module and the command arguments.
                AppZalteroAccount.getInstance().requireLoginForSubscribe(new SavePermissionCallback(this, jsonObject));
                break;
            }
            case "m-search": {
                // Runs on the UI thread. The match flags default to false. A missing Search Module
                // or a missing Text field fails with 88. Success is reported before the chat
                // dialog is dismissed.
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            boolean matchCase = false;
                            if (jsonObject.has("match-case")) {
                                matchCase = jsonObject.getBoolean("match-case");
                            }
                            boolean matchWholeWord = false;
                            if (jsonObject.has("match-word")) {
                                matchWholeWord = jsonObject.getBoolean("match-word");
                            }
                            SearchModule module = (SearchModule) AppManager.getInstance().getReadManager().getUIExtensionsManager().getModuleByName("Search Module");
                            if (module == null) throw new Exception();
                            module.startSearch(jsonObject.getString("Text"), matchCase, matchWholeWord);
                            commandResultCallback.onEvent(null, true, 0);

                            dismissChatDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                            commandResultCallback.onEvent(null, false, 88);
                        }
                    }
                });
                break;
            }

            default:
                commandResultCallback.onEvent(null, false, 88);
                return;
        }
    }

    /**
     * Single-selection picker that lists every file. The chosen path goes to importFile for type
     * and size checks, and a null selection reports code 1.
     */
    private void showFilePicker() {
        fileSelectDialog = new FileSelectDialog(AppManager.getInstance().getActivity(), 1, true, false, new FileSelectDialog.FileSelectListener() {
            @Override
            public boolean accept(FileListItem item) {
                return true;
            }

            @Override
            public boolean acceptPath(String path) {
                return true;
            }

            @Override
            public void onFilesSelected(List<FileListItem> items) {
                if (items != null) {
                    importFile(items.get(0).path);
                } else {
                    commandResultCallback.onEvent(null, false, 1);
                }
            }
        });
        fileSelectDialog.show();
    }

    /**
     * Case-insensitive lookup of the page colour names the web page may send. Any other name
     * returns −16777216, which handleCommand treats as unknown.
     */
    private int colorNameToInt(String name) {
        if (name.equalsIgnoreCase("White")) {
            return -1;
        } else if (name.equalsIgnoreCase("Light gray")) {
            return -1513240;
        } else if (name.equalsIgnoreCase("Yellow")) {
            return -988968;
        } else if (name.equalsIgnoreCase("Light brown")) {
            return -3357262;
        } else if (name.equalsIgnoreCase("Green")) {
            return -6697055;
        } else if (name.equalsIgnoreCase("Blue")) {
            return -13741965;
        } else if (name.equalsIgnoreCase("Brown")) {
            return -10203321;
        } else if (name.equalsIgnoreCase("Dark gray")) {
            return -6645094;
        }
        return -16777216;
    }

    /**
     * Picks the page-range error text for the command in currentFunction; other commands get an
     * empty string.
     */
    private String pageErrorMessage() {
        if (currentFunction.equals("m-go-to")) {
            return FmResource.getString(R.string.ai_page_error1);
        } else if (currentFunction.equals("m-delete-page")) {
            return FmResource.getString(R.string.ai_page_error2);
        } else if (currentFunction.equals("m-extract-page")) {
            return FmResource.getString(R.string.ai_page_error3);
        } else if (currentFunction.equals("m-rotate-page")) {
            return FmResource.getString(R.string.ai_page_error4);
        } else if (currentFunction.equals("m-share")) {
            return FmResource.getString(R.string.ai_page_error5);
        }
        return "";
    }

    /**
     * Fills the command's confirmation template with the raw page string, colour, type or degrees.
     * Returns an empty string for commands without a template, for m-share without PageIndexs, or
     * when the args are malformed. The direction text is empty when Clockwise is absent.
     */
    final String buildConfirmMessage(JSONObject command) {
        String msg = "";
        try {
           String fun = command.getString("function");
           JSONObject args = command.getJSONObject("args");
           switch (fun) {
               case "m-delete-page": {
                   String pages = args.getString("PageIndexs");
                   msg = String.format(Locale.ROOT, FmResource.getString(R.string.ai_check_delete_page), pages);
               } break;
               case "m-change-page-color": {
                   String color = args.getString("Color");
                   msg = String.format(Locale.ROOT, FmResource.getString(R.string.ai_check_change_page_color), color);
               } break;
               case "m-convert-from": {
                   msg = FmResource.getString(R.string.ai_check_convert_from);
               } break;
               case "m-convert-to-file": {
                   String type = args.getString("Type");
                   msg = String.format(Locale.ROOT, FmResource.getString(R.string.ai_check_convert_to_file), type);
               } break;
               case "m-extract-page": {
                   String pageStr = args.getString("PageIndexs");
                   msg = String.format(Locale.ROOT, FmResource.getString(R.string.ai_check_extract_page), pageStr);
               } break;
               case "m-rotate-page": {
                   String pageStr = args.getString("PageIndexs");
                   String cw = "";
                   if (args.has("Clockwise")) {
                       cw = args.getBoolean("Clockwise") ? FmResource.getString(R.string.nui_clockwise) : FmResource.getString(R.string.nui_counterclockwrise);
                   }
                   int degrees = args.getInt("Degrees");

                   msg = String.format(Locale.ROOT, FmResource.getString(R.string.ai_check_rotate_page), pageStr, degrees, cw);
               } break;
               case "m-share": {
                   if (args.has("PageIndexs")) {
                       String pageStr = args.getString("PageIndexs");
                       msg = String.format(Locale.ROOT, FmResource.getString(R.string.ai_check_share_page), pageStr);
                   }
               } break;
               default:
                   break;
           }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Returns 0 for an allowed file, 93 above 5 × 1024 × 1024 = 5,242,880 bytes, and 91 for a
     * missing or unsupported extension. The extension is whatever follows the last dot, so
     * "a.tar.gz" is checked as "gz" → 91.
     */
    private int validateFileType(String filePath, long size) {
        if (AppCommonUtil.isEmpty(filePath)) return 91;
        int idx = filePath.lastIndexOf('.');
        if (idx < 0) return 91;
        String ext = filePath.substring(idx + 1);
        if (ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx")
                || ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx")
                || ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx")) {
            if (size > 5 * 1024 * 1024) {
                return 93;
            }
            return 0;
        }

        if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("png")
                || ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("gif")
                || ext.equalsIgnoreCase("tiff") || ext.equalsIgnoreCase("txt")
                || ext.equalsIgnoreCase("html") || ext.equalsIgnoreCase("htm")
                || ext.equalsIgnoreCase("shtml")) {

            if (size > 5 * 1024 * 1024) {
                return 93;
            }
            return 0;
        }

        return 91;
    }

    /**
     * Files over 5 MB get 93; otherwise OnlineConverter.canExport decides. Its 101 becomes 91, so
     * the user sees the format-error text.
     */
    final int checkConvertFile(String filePath, long size) {
        if (size > 5 * 1024 * 1024) {
            return 93;
        }
        int result = OnlineConverter.canExport(filePath);
        return result == 101 ? 91 : result;
    }

    /**
     * A valid file converts on a background thread into cache/<name>.pdf, with the result arriving
     * through convertHandler. Otherwise the error code goes straight to commandResultCallback with
     * no event, so the default text for 91 or 93 is used.
     */
    private void importFile(String filePath) {
        int errorCode = validateFileType(filePath, new File(filePath).length());
        if (errorCode == 0) {
            AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                @Override
                public void run() {
                    OnlineConverter converter = new OnlineConverter(convertHandler);
                    String cachePath = StoragePaths.getCachePath() + "/" + FileUtils2.getFileNameWithoutExtension(filePath) + ".pdf";
                    converter.convertToPdf(filePath, cachePath, null);
                }
            });
        } else {
            String notSupportExt = "";
            DM_Event d = null;
            if (!AppCommonUtil.isEmpty(notSupportExt)) {
                d = new DM_Event();
                d.mNM = notSupportExt;
            }
            commandResultCallback.onEvent(d, false, errorCode);
        }
    }

    /**
     * Smallest pageIndex among the highlight entries, or −1 when there are none. Example: entries
     * for pages 4, 2 and 7 → 2.
     */
    final int getFirstRectPageIndex() {
        int index = -1;
        try {
            if (highlightRects == null || highlightRects.length() <= 0) return index;
            for (int i = 0; i < highlightRects.length(); i++) {
                JSONObject obj = (JSONObject) highlightRects.get(i);
                if (index < 0) {
                    index = obj.getInt("pageIndex");
                } else if (index > obj.getInt("pageIndex")) {
                    index = obj.getInt("pageIndex");
                }
            }

            return index;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * Returns the rects of the last entry whose pageIndex matches, or null. It runs on every page
     * draw and scans the whole array each time.
     */
    private JSONArray getRectsForPage(int pageIndex) {
        JSONArray jsonArray = null;
        try {
            if (highlightRects == null || highlightRects.length() <= 0) return jsonArray;
            for (int i = 0; i < highlightRects.length(); i++) {
                JSONObject obj = (JSONObject) highlightRects.get(i);
                if (obj.getInt("pageIndex") == pageIndex) {
                    jsonArray = obj.getJSONArray("rects");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonArray;
    }

    /**
     * Gate for every entry point, checked in order: network, cached region support, the user's AI
     * setting, login (showing the login dialog when there is no token), and finally whether the
     * account disables the feature. Each refusal shows a warning and calls back with false;
     * passing every check calls back with true.
     */
    final void checkAiAvailable(final DM_Event.Callback callback) {
        if (!WebHelper.isNetworkAvailable()) {
            showErrorDialog(FmResource.getString(R.string.fx_string_error),
                    FmResource.getString(R.string.sync_network_disable), null);
            return;
        }

        ensureSupportChecked(new DM_Event.Callback() {
            @Override
            public void onEvent(DM_Event event, boolean succeed, int errCode) {
                if (!aiSupported) {
                    showErrorDialog(FmResource.getString(R.string.nui_warning),
                            FmResource.getString(R.string.ai_tip_ip), null);
                    callback.onEvent(null, false, 0);
                    return;
                }

                if (!AppManager.getInstance().getPreferenceKeys().isAiAllowed()) {
                    showErrorDialog(FmResource.getString(R.string.nui_warning),
                            FmResource.getString(R.string.ai_tip_setting), null);
                    callback.onEvent(null, false, 0);
                    return;
                }


                if (AppCommonUtil.isEmpty(AppZalteroAccount.getInstance().waitForAccessToken())) {
                    AppZalteroAccount.getInstance().showLoginDialog(AppManager.getInstance().getActivity(), new AbstractResultCallback<Void, Void, Void>() {
                        @Override
                        public void onResult(boolean b, Void param1, Void param2, Void param3) {
                            // After the login dialog, the feature flag is checked again; otherwise
                            // the dialog's own result b decides success.
                            if (AppZalteroAccount.getInstance().hasDisabledFeature("AiAssistant")) {
                                showErrorDialog(FmResource.getString(R.string.nui_warning),
                                        FmResource.getString(R.string.ai_disable), null);
                                callback.onEvent(null, false, 0);
                            } else {
                                callback.onEvent(null, b, 0);
                            }
                        }
                    });
                } else if (AppZalteroAccount.getInstance().hasDisabledFeature("AiAssistant")) {
                    showErrorDialog(FmResource.getString(R.string.nui_warning),
                            FmResource.getString(R.string.ai_disable), null);
                    callback.onEvent(null, false, 0);
                } else {
                    callback.onEvent(null, true, 0);
                }
            }
        });
    }
    /**
     * Turns a 1-based list such as "3, 1-2, 5-4" into sorted, unique 0-based indexes: 3→2,
     * 1-2→0,1, reversed 5-4→3,4, giving [0,1,2,3,4]. Spaces are removed. Null is returned for
     * empty text or any character besides digits, commas and hyphens. Out-of-range pages, pieces
     * like "1-2-3", "-" or "1,,2", and number overflow throw "error_page_count".
     */
    final int[] parsePageIndexes(String pageIndexesStr) throws Exception {
        if (AppCommonUtil.isEmpty(pageIndexesStr)) return null;
        pageIndexesStr = pageIndexesStr.replaceAll(" ", "");
        if (!pageIndexesStr.matches("[\\d,-]+")) return null;
        int pageCount = AppManager.getInstance().getReadManager().getPdfViewCtrl().getPageCount();
        List<Integer> indexes = new ArrayList<>();
        try {
            String[] strs = pageIndexesStr.split(",");
            for (String value : strs) {
                if (value.contains("-")) {
                    String[] values = value.split("-");
                    if (values.length != 2) throw new Exception();
                    int minIndex = Integer.parseInt(values[0]) - 1;
                    int maxIndex = Integer.parseInt(values[1]) - 1;

                    if (minIndex > maxIndex) {
                        int temp = minIndex;
                        minIndex = maxIndex;
                        maxIndex = temp;
                    }

                    for (int i = minIndex; i <= maxIndex; i++) {
                        if (i < 0 || i >= pageCount) throw new Exception();
                        // contains is a linear search, so a wide range such as "1-5000" does
                        // quadratic work.
                        if (!indexes.contains(i)) {
                            indexes.add(i);
                        }
                    }
                } else {
                    int pi = Integer.parseInt(value) - 1;
                    if (pi < 0 || pi >= pageCount) throw new Exception();

                    if (!indexes.contains(pi)) indexes.add(pi);
                }
            }
            Collections.sort(indexes);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("error_page_count");
        }

        int[] pis = new int[indexes.size()];
        for (int i = 0; i < indexes.size(); i++) {
            pis[i] = indexes.get(i);
        }
        AndroidLogger.debug("ai_debug", pis.toString());
        return pis;
    }

    /**
     * Stores the selection's page object number and rect in selections under a fresh UUID that
     * travels with the request. If the page read fails, the entry is still stored with objNum 0
     * and an empty rect. The reader leaves state 3 for the last other state, then
     * ExportWithProgressTask is posted with the type, text and id.
     */
    private void sendSelectedText(TextSelectToolHandler handler, String type) {
        String content = handler.getCurrentSelectedText();

        String selectedId = UUID.randomUUID().toString();
        SelectionInfo s = new SelectionInfo();
        try {
            PDFPage page = AppManager.getInstance().getReadManager().getPdfViewCtrl().getDoc().getPage(handler.getCurrentIndex());
            s.objNum = page.getDict().getObjNum();
            s.rect.set(handler.getCurrentSelectedRect());
        } catch (PDFException e) {
            e.printStackTrace();
        }
        selections.put(selectedId, s);
        if (AppManager.getInstance().getReadManager().getUIExtensionsManager().getState() == 3) {
            AppManager.getInstance().getReadManager().getUIExtensionsManager().changeState(lastState);
        }

        AppManager.getInstance().getMainHandler().getHandler().post(new ExportWithProgressTask(this, type, content, selectedId));
    }

    /**
     * Phones only. Builds the bar button and the full-screen overlay once. In the JP edition the
     * bar button opens chat after checkAiAvailable; otherwise it shows the overlay and hides
     * itself. The overlay consumes all touches: ACTION_UP acts on the button hit at ACTION_DOWN,
     * then removes the overlay and restores the bar button. A tap outside both buttons just closes
     * it.
     */
    private void addBottomBarButtons() {
        if (ScreenUtils.isLargeScreen()) return;
        LinearLayout bottomBarExt = (LinearLayout) AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().getContentView().findViewById(R.id.read_bottom_bar_ext);
        if (bottomBarButton == null) {
            bottomBarButton = View.inflate(AppManager.getInstance().getContext(), R.layout.ai_bottom_bar_btn, null);
            phoneButtonView = View.inflate(AppManager.getInstance().getContext(), R.layout.ai_phone_btn_view, null);
            phoneButtonView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        pressedButton = 0;
                        Rect r = new Rect();
                        phoneButtonView.findViewById(R.id.ai_btn_support).getGlobalVisibleRect(r);
                        if (r.contains((int) event.getRawX(), (int) event.getRawY())) {
                            pressedButton = 1;
                        }
                        phoneButtonView.findViewById(R.id.ai_btn_chat).getGlobalVisibleRect(r);
                        if (r.contains((int) event.getRawX(), (int) event.getRawY())) {
                            // Chat is tested after support, so chat wins if both rects contain the
                            // touch point.
                            pressedButton = 2;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (pressedButton > 0) {
                            checkAiAvailable(new DM_Event.Callback() {
                                @Override
                                public void onEvent(DM_Event event, boolean succeed, int errCode) {
                                    if (succeed) {
                                        if (pressedButton == 1) {
                                            StatisticFacade.logButtonClick("DocMgr_Discover_Support_Center");
                                            showSupportCenter();
                                        } else if (pressedButton == 2) {
                                            showChatDialog();
                                        }
                                    }
                                }
                            });
                        }
                        AppCommonUtil.removeViewFromParent(phoneButtonView);
                        bottomBarButton.setVisibility(View.VISIBLE);

                    }
                    return true;
                }
            });
            bottomBarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (EditionConfig.isJpEdition()) {
                        checkAiAvailable(new DM_Event.Callback() {
                            @Override
                            public void onEvent(DM_Event event, boolean succeed, int errCode) {
                                if (succeed) {
                                    showChatDialog();
                                }
                            }
                        });
                    } else {
                        updateButtonBackgrounds();
                        AppCommonUtil.removeViewFromParent(phoneButtonView);
                        AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().getContentView().addView(phoneButtonView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                        bottomBarButton.setVisibility(View.INVISIBLE);
                    }

                }
            });
        }

        // Both views are detached on every call, so an overlay left from the previous document is
        // removed and the button is added only once.
        AppCommonUtil.removeViewFromParent(bottomBarButton);
        AppCommonUtil.removeViewFromParent(phoneButtonView);

        if (AppManager.getInstance().getPreferenceKeys().isAiAllowed()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = ScreenUtils.dpToPx(3);
            bottomBarExt.addView(bottomBarButton, params);

            bottomBarExt.setVisibility(View.VISIBLE);
            updateButtonBackgrounds();
        } else {
            bottomBarExt.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the AI entry (id 201) and its five sub-items (202–206) once. Each sub-item sends the
     * current selection with its own request type: summaryText, improveWriting, translate,
     * spelling or explain. The item handlers keep the TextSelectToolHandler looked up on the first
     * call. Everything is attached only when AI is allowed.
     */
    private void addTextSelectMenuItems() {
        TextSelectToolHandler handler = (TextSelectToolHandler) AppManager.getInstance().getReadManager().getUIExtensionsManager().getToolHandlerByType("TextSelect Tool");

        if (aiMenuItem == null) {
            com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem aiItem = new com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem(201, FmResource.getString(R.string.ai_assistant));
            aiMenuItem = new com.zaltero.uiextensions.modules.textselect.TextSelectExtensionItem(aiItem);

            com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem summarizeItem = new com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem(202, FmResource.getString(R.string.ai_menu_summarize));
            summarizeMenuItem = new com.zaltero.uiextensions.modules.textselect.TextSelectExtensionItem(summarizeItem);
            summarizeMenuItem.setItemHandler(new com.zaltero.uiextensions.modules.textselect.TextSelectItemHandler() {
                @Override
                public void onItemClicked(com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem item, int index, PointF point) {
                    StatisticFacade.logButtonClick("Reading_LongPress_AI_SummarizeText");
                    sendSelectedText(handler, "summaryText");
                }
            });

            com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem enhanceItem = new com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem(203, FmResource.getString(R.string.ai_menu_enhance));
            enhanceMenuItem = new com.zaltero.uiextensions.modules.textselect.TextSelectExtensionItem(enhanceItem);
            enhanceMenuItem.setItemHandler(new com.zaltero.uiextensions.modules.textselect.TextSelectItemHandler() {
                @Override
                public void onItemClicked(com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem item, int index, PointF point) {
                    StatisticFacade.logButtonClick("Reading_LongPress_AI_EnhanceText");
                    sendSelectedText(handler, "improveWriting");
                }
            });

            com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem translateItem = new com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem(204, FmResource.getString(R.string.ai_menu_translate));
            translateMenuItem = new com.zaltero.uiextensions.modules.textselect.TextSelectExtensionItem(translateItem);
            translateMenuItem.setItemHandler(new com.zaltero.uiextensions.modules.textselect.TextSelectItemHandler() {
                @Override
                public void onItemClicked(com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem item, int index, PointF point) {
                    StatisticFacade.logButtonClick("Reading_LongPress_AI_TranslateText");
                    sendSelectedText(handler, "translate");
                }
            });

            com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem spellingItem = new com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem(205, FmResource.getString(R.string.ai_menu_spelling));
            spellingMenuItem = new com.zaltero.uiextensions.modules.textselect.TextSelectExtensionItem(spellingItem);
            spellingMenuItem.setItemHandler(new com.zaltero.uiextensions.modules.textselect.TextSelectItemHandler() {
                @Override
                public void onItemClicked(com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem item, int index, PointF point) {
                    StatisticFacade.logButtonClick("Reading_LongPress_AI_FixSpelling");
                    sendSelectedText(handler, "spelling");
                }
            });

            com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem explainItem = new com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem(206, FmResource.getString(R.string.ai_menu_explain));
            explainMenuItem = new com.zaltero.uiextensions.modules.textselect.TextSelectExtensionItem(explainItem);
            explainMenuItem.setItemHandler(new com.zaltero.uiextensions.modules.textselect.TextSelectItemHandler() {
                @Override
                public void onItemClicked(com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem item, int index, PointF point) {
                    StatisticFacade.logButtonClick("Reading_LongPress_AI_Explain");
                    sendSelectedText(handler, "explain");
                }
            });
        }

        if (AppManager.getInstance().getPreferenceKeys().isAiAllowed()) {
            handler.addExtensionMenuItem(aiMenuItem);

            ArrayList<com.zaltero.uiextensions.modules.textselect.TextSelectExtensionItem> list = new ArrayList<>();
            list.add(summarizeMenuItem);
            list.add(enhanceMenuItem);
            list.add(translateMenuItem);
            list.add(spellingMenuItem);
            list.add(explainMenuItem);
            handler.addAiSubMenuIItem(list);
        }
    }

    /**
     * Contents of the latest callAI message; callAiOriginData below holds its {textId} object.
     */
    JSONObject callAiContents;

    JSONObject callAiOriginData;
    /**
     * Builds a callAI message {type, contents, originData:{textId}} and stores the script in
     * pendingCallAiScript. It is sent only once the page has loaded. Text longer than
     * maxContentLength first shows a warning with OK and Cancel, and only OK sends it, e.g. 2,500
     * characters → warning, Cancel drops the request.
     */
    final void sendTextToWeb(String type, String content, String textId) {
        JSONObject data = new JSONObject();
        JSONObject msg = new JSONObject();
        try {
            data.put("type", type);
            data.put("contents", content);

            callAiOriginData = new JSONObject();
            callAiOriginData.put("textId", textId);

            data.put("originData", callAiOriginData);
            msg.put("name", "callAI");
            msg.put("data", data);

            callAiContents = new JSONObject();
            callAiContents.put("contents", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pendingCallAiScript = "javascript:__dispatchFun(" + msg.toString() + ")";
        if (pageLoadTracker.isLoaded()) {
            if (content.length() > maxContentLength) {
                String warning = String.format(Locale.ROOT, FmResource.getString(R.string.ai_excess_chars), "" + maxContentLength);
                showErrorDialog(FmResource.getString(R.string.nui_warning), warning, new DM_Event.Callback() {
                    @Override
                    public void onEvent(DM_Event d, boolean succeed, int errCode) {
                        if (succeed) {
                            aiWebView.loadUrl(pendingCallAiScript);
                        }
                    }
                });
            } else {
                aiWebView.loadUrl(pendingCallAiScript);
            }

        }
    }

    /**
     * With a document open it shows the panel or chat and loads the page. Without one it opens a
     * picker limited to convertible files. Choosing a file sets openAiAfterDocOpened and opens it,
     * so onDocOpened shows the assistant afterwards. The analytics event differs by whether a
     * document is open.
     */
    private void openAiFromHome() {
        if (AppManager.getInstance().getReadManager().getPdfViewCtrl() != null && AppManager.getInstance().getReadManager().getPdfViewCtrl().getDoc() != null) {
            StatisticFacade.logButtonClick("Reading_Ai");
        } else {
            StatisticFacade.logButtonClick(" DocMgr_Home_Ai");
        }

        checkAiAvailable(new DM_Event.Callback() {
            @Override
            public void onEvent(DM_Event event, boolean succeed, int errCode) {
                if (succeed) {
                    if (AppManager.getInstance().getReadManager().getPdfViewCtrl() != null && AppManager.getInstance().getReadManager().getPdfViewCtrl().getDoc() != null) {
                        switchPanelState(ScreenUtils.isLargeScreen() ? 2 : 3);
                        loadAiUrl();
                    } else {
                        fileSelectDialog = new FileSelectDialog(AppManager.getInstance().getActivity(), 1, true, false, new FileSelectDialog.FileSelectListener() {
                            @Override
                            public boolean accept(FileListItem item) {
                                return true;
                            }

                            @Override
                            public boolean acceptPath(String path) {
                                return ModuleRegistry.isConvertibleFile(path);
                            }

                            @Override
                            public void onFilesSelected(List<FileListItem> items) {
                                if (items != null) {
                                    openAiAfterDocOpened = true;
                                    AppManager.getInstance().getReadManager().openDocument(items.get(0).path);
                                }
                            }
                        });
                        fileSelectDialog.show();
                    }
                }
            }
        });
    }

    /**
     * State 1 closes chat, shows the icon and hides the web panel; after 200 ms it calls show(),
     * then hides the frame on pads whose toolbars are hidden. State 2 shows the web panel and its
     * shadow and calls floatingLayout.hide() after 200 ms. State 3 opens the chat dialog and hides
     * the frame. Other values do nothing.
     */
    final void switchPanelState(int type) {
        // 1 - collapsed button, 2 - expanded panel, 3 - chat dialog
        View bigImage = aiFrameView.findViewById(R.id.ai_btn_iv);
        View miniLayout = aiFrameView.findViewById(R.id.ai_web_ly);
        switch (type) {
            case 1:
                dismissChatDialog();
                bigImage.setVisibility(View.VISIBLE);
                miniLayout.setVisibility(View.GONE);
                aiFrameView.findViewById(R.id.ai_web_shadow).setVisibility(View.GONE);
                aiFrameView.requestLayout();

                AppManager.getInstance().getMainHandler().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        floatingLayout.show();
                        if (AppDisplay.isPad() && !AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().isToolbarsVisible()) {
                            floatingLayout.setVisibility(View.GONE);
                        }
                    }
                }, 200);

                break;
            case 2:
                bigImage.setVisibility(View.GONE);
                miniLayout.setVisibility(View.VISIBLE);
                aiFrameView.findViewById(R.id.ai_web_shadow).setVisibility(View.VISIBLE);
                aiFrameView.requestLayout();
                AppManager.getInstance().getMainHandler().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        floatingLayout.hide();
                    }
                }, 200);
                break;
            case 3:
                showChatDialog();
                floatingLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * On large screens, Close resets the web content to the frame's height, undoing any keyboard
     * shrink, and collapses to state 1. On phones it dismisses chatDialog. Touches on the bar go
     * to floatingLayout.onTouchEvent, so the bar acts as a handle for the draggable frame.
     */
    private void initTopToolbar() {
        topToolbar = new BaseBar2(AppManager.getInstance().getContext());
        ToolbarItem closeItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(com.zaltero.sdk.R.string.close_string));
        closeItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        closeItem.setItemStyle(R.attr.theme_color_primary);
        topToolbar.addItemAt(closeItem, IUIBaseBar.ItemPosition.Position_LT);
        closeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ScreenUtils.isLargeScreen()) {
                    View contentView = aiFrameView.findViewById(R.id.ai_web_content);
                    contentView.getLayoutParams().height = aiFrameView.getHeight();
                    switchPanelState(1);
                } else {
                    chatDialog.dismiss();
                }

            }
        });

        ToolbarItem titleItem = new ToolbarItem(AppManager.getInstance().getContext());
        titleItem.setText(FmResource.getString(R.string.ai_assistant));
        titleItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_large3_18)));
        titleItem.setItemStyle(R.attr.theme_color_text_t4_text);
        topToolbar.addItemAt(titleItem, IUIBaseBar.ItemPosition.Position_CENTER);
        // invisible copy of the close item keeps the title centered
        ToolbarItem rightItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(com.zaltero.sdk.R.string.close_string));
        rightItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        rightItem.getTextView().setVisibility(View.INVISIBLE);
        topToolbar.addItemAt(rightItem, IUIBaseBar.ItemPosition.Position_RB);

        topToolbar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        topToolbar.setEndMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));

        topToolbar.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return floatingLayout.onTouchEvent(event);
            }
        });
    }

    /**
     * Builds the support WebView, its bridge and its dialog once, then reloads the chatbot URL on
     * every open. The dialog ignores taps outside and closes through its Close item. The local
     * PageLoadTracker is not consulted afterwards.
     */
    private void showSupportCenter() {
        if (supportWebView == null) {
            supportWebView = AppZalteroAccount.createWebView(false);
            PageLoadTracker tracker = new PageLoadTracker();
            supportWebView.setWebViewClient(tracker);
            supportWebView.addJavascriptInterface(new SupportCenterJsInterface(), "external");

            supportCenterDialog = new ButtonDialog(AppManager.getInstance().getActivity());
            supportCenterDialog.setContentView(supportWebView);

            BaseBar2 bar2 = new ToolBar(AppManager.getInstance().getActivity());
            ToolbarItem closeItem = new ToolbarItem(AppManager.getInstance().getContext());
            closeItem.setText(FmResource.getString(R.string.fx_string_close));
            closeItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
            closeItem.setItemStyle(R.attr.theme_color_primary);
            bar2.addItemAt(closeItem, IUIBaseBar.ItemPosition.Position_LT);
            bar2.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
            bar2.setTitle(FmResource.getString(R.string.ai_support_center));
            closeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    supportCenterDialog.dismiss();
                }
            });
            supportCenterDialog.setTitleView(bar2.getContentView());

            supportCenterDialog.setCanceledOnTouchOutside(false);
        }


        String language = SystemUtils.getLanguage();
        if (language.equalsIgnoreCase("en")) {
            language = "en-US";
        } else {
            language = SystemUtils.getLocaleTag();
        }
        // Same query fields as loadAiUrl plus isHelp=1, with aiVersion fixed at "v2". The base URL
        // comes from getServiceUrl rather than the region lookup.
        String url = ServiceConfigManager.getInstance().getServiceUrl("fcp_chatbot_url") +
                String.format(Locale.ROOT, "?type=chatbot&platform=android&aiVersion=%s&version=%s&lang=%s&isBlack=%d&isHelp=1",
                        "v2", "2024.5.0.0425.0426",
                        language,
                        ThemeUtil2.isWhiteBackground() ? 1 : 0
                );
        AndroidLogger.debug("ai_debug", "support center: " + url);
        supportWebView.loadUrl(url);
        supportCenterDialog.show();
    }

    /**
     * Answers synchronously on the WebView bridge thread. "getUser" returns {"data":{"token":...}}
     * and any other function returns "{}", so waitForAccessToken runs off the UI thread here.
     */
    class SupportCenterJsInterface {
        @JavascriptInterface
        public String DispatchFun(String type, String function, String args) {
            if (AppCommonUtil.isEmpty(function)) {
                return "";
            }

            JSONObject response = new JSONObject();
            JSONObject data = new JSONObject();
            try {
                switch (function) {
                    case "getUser":
                        data.put("token", AppZalteroAccount.getInstance().waitForAccessToken());
                        response.put("data", data);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response.toString();
        }
    }

    /**
     * Sends a setMode message whose isBlack carries ThemeUtil2.isWhiteBackground(); it returns
     * early if the WebView does not exist yet.
     */
    private void updateDarkModeWeb() {
        if (aiWebView == null) return;
        JSONObject msg = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("isBlack", ThemeUtil2.isWhiteBackground());
            msg.put("name", "setMode");
            msg.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String callJs = "javascript:__dispatchFun(" + msg.toString() + ")";
        aiWebView.loadUrl(callJs);
    }

    /**
     * Picks the bar-button and overlay drawables from the same theme flag; either view is skipped
     * until it has been created.
     */
    private void updateButtonBackgrounds() {
        if (bottomBarButton != null) {
            bottomBarButton.setBackgroundResource(ThemeUtil2.isWhiteBackground() ? R.drawable.ai_bottom_shape_dark_p : R.drawable.ai_bottom_shape_w);
        }
        if (phoneButtonView != null) {
            View btnLayout = phoneButtonView.findViewById(R.id.btn_layout);
            btnLayout.setBackgroundResource(ThemeUtil2.isWhiteBackground() ? R.drawable.ai_bottom_shape_dark : R.drawable.ai_bottom_shape);
        }
    }

    @Override
    public void updateTheme() {

    }

    /**
     * Sends changeDoc with docId, file name, page count and permission info (the user permission
     * value plus copy and annotate rights). loadUrl requires the UI thread, so callers post this
     * there. Sending it again after page inserts or removals keeps the page count current on the
     * web side.
     */
    private void sendDocInfoToWeb() {
        JSONObject data = new JSONObject();
        JSONObject msg = new JSONObject();

        try {
            data.put("id", docId);
            data.put("fileName", FileUtils2.getFileName(AppManager.getInstance().getReadManager().getPdfViewCtrl().getFilePath()));
            data.put("pageCount", AppManager.getInstance().getReadManager().getPdfViewCtrl().getDoc().getPageCount());

            DocumentManager docMgr = AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager();

            JSONObject permission = new JSONObject();
            permission.put("permissionStatus", AppManager.getInstance().getReadManager().getPdfViewCtrl().getUserPermission());
            permission.put("copy", docMgr.canCopy());
            permission.put("modify", docMgr.canAddAnnot());

            data.put("permission", permission);

            msg.put("name", "changeDoc");
            msg.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String callJs = "javascript:__dispatchFun(" + msg.toString() + ")";
        aiWebView.loadUrl(callJs);
    }

    /**
     * Only page inserts and removals are forwarded to the web page; rotations, moves and
     * visibility events are ignored.
     */
    PDFViewCtrl.IPageEventListener pageEventListener = new PDFViewCtrl.IPageEventListener() {
        @Override
        public void onPagesInserted(boolean success, int dstIndex, int[] pageRanges) {
            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendDocInfoToWeb();
                }
            });
        }

        @Override
        public void onPagesRemoved(boolean success, int[] pageIndexes) {
            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendDocInfoToWeb();
                }
            });
        }

        @Override
        public void onPageChanged(int oldPageIndex, int curPageIndex) {}

        @Override
        public void onPageInvisible(int index) {}

        @Override
        public void onPageJumped() {}

        @Override
        public void onPageMoved(boolean success, int index, int dstIndex) {}

        @Override
        public void onPageSwiped(int index, int dstIndex) {}

        @Override
        public void onPageVisible(int index) {}

        @Override
        public void onPageWillMove(int index, int dstIndex) {}

        @Override
        public void onPagesRotated(boolean success, int[] pageIndexes, int rotation) {}

        @Override
        public void onPagesWillInsert(int dstIndex, int[] pageRanges) {}

        @Override
        public void onPagesWillRemove(int[] pageIndexes) {}

        @Override
        public void onPagesWillRotate(int[] pageIndexes, int rotation) {}
    };
}
