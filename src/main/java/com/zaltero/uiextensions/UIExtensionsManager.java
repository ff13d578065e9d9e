/*
 * Ties a PDFViewCtrl to the reader's UI. The constructor builds the document manager, the main
 * frame and its bars handler, and adds menu entries. It hands itself to the view control and
 * listens for documents opening and closing, resetting the undo history, modified flag, tool and
 * state. onCreate attaches the activity, loads the modules once and then builds the tab toolbars
 * from the tools they registered. Touches go to touch listeners, then the current tool handler,
 * then the defaults; Back walks listeners and backToNormalState before leaving the reader, which
 * may ask to save.
 */
package com.zaltero.uiextensions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.fxcrt.FileReaderCallback;
import com.zaltero.sdk.common.fxcrt.FileWriterCallback;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.uiextensions.config.Config;
import com.zaltero.uiextensions.controls.menu.MenuViewManager;
import com.zaltero.uiextensions.controls.propertybar.IViewSettingsWindow;
import com.zaltero.uiextensions.controls.toolbar.IBarsHandler;
import com.zaltero.uiextensions.controls.toolbar.ToolsManager;
import com.zaltero.uiextensions.event.IUISaveasEventListener;
import com.zaltero.uiextensions.modules.panel.IPanelManager;
import com.zaltero.uiextensions.modules.textselect.TextSelectToolHandler;
import com.zaltero.uiextensions.pdfreader.ILifecycleEventListener;
import com.zaltero.uiextensions.pdfreader.IStateChangeListener;
import com.zaltero.uiextensions.pdfreader.ILayoutChangeListener;
import com.zaltero.uiextensions.pdfreader.impl.MainFrame;
import com.zaltero.uiextensions.utils.AppUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The host of the reader's UI: it owns the main frame around the view control, the document
 * manager, the modules and tool handlers, the reader's state, and relays the view control's touch
 * and draw events to the current tool handler.
 */
public class UIExtensionsManager implements PDFViewCtrl.UIExtensionsManager {
    /** Reader states: normal reading, and the full-screen reading state. */
    public static final int STATE_NORMAL = 1;
    public static final int STATE_READING = 2;

    /**
     * Told by onConfigurationChanged(Activity, Configuration), before the layout change listeners
     * hear of it.
     */
    public interface ConfigurationChangedListener {
        void onConfigurationChanged(Configuration newConfig);
    }

    /**
     * Registered touch listeners are asked before the current tool handler, in registration order;
     * the first that returns true consumes the event and no later one sees it.
     */
    public interface ITouchEventListener {
        boolean onTouchEvent(int pageIndex, MotionEvent motionEvent);

        /**
         * Defaults to false, so a listener that only wants raw touches lets taps and long presses
         * pass on to the next listener or the tool.
         */
        default boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent) {
            return false;
        }

        default boolean onLongPress(int pageIndex, MotionEvent motionEvent) {
            return false;
        }
    }

    /**
     * Called, each in turn, by triggerDismissMenuEvent.
     */
    public interface MenuEventListener {
        void onTriggerDismissMenu();
    }

    /**
     * When one is set, leaving the reader calls it instead of finishing the attached activity.
     */
    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * Called by setCurrentToolHandler after the old handler was deactivated and the new one
     * activated; either side may be null, and setting the handler already current calls nothing.
     */
    public interface ToolHandlerChangedListener {
        void onToolHandlerChanged(ToolHandler oldHandler, ToolHandler newHandler);
    }

    /** Rules the app adds on what may be done with one annotation. */
    public interface IAnnotationPermission {
        boolean canAddPopupAnnot(Annot annot);

        boolean canModify(Annot annot);

        boolean canReply(Annot annot);

        boolean canFlatten(Annot annot);

        boolean canDelete(Annot annot);
    }

    private final Context mContext;
    private final PDFViewCtrl mPdfViewCtrl;
    private final Config mConfig;
    /**
     * One per manager; opening and closing documents resets its history and current annotation
     * rather than replacing it.
     */
    private final DocumentManager mDocumentManager;
    private final MainFrame mMainFrame;
    /**
     * Filled as modules register their tools; resetTabToolbar drops bar items whose type it no
     * longer knows.
     */
    private final ToolsManager mToolsManager = new ToolsManager();
    /**
     * Keyed by Module.getName(); registerModule keeps the first module of a name.
     */
    private final LinkedHashMap<String, Module> mModules = new LinkedHashMap<>();
    /**
     * Keyed by ToolHandler.getType(); iteration follows registration order, which onDraw uses, and
     * registering a type again replaces the handler but keeps its first position.
     */
    private final LinkedHashMap<String, ToolHandler> mToolHandlers = new LinkedHashMap<>();
    /**
     * Annotation type to handler; empty until registerAnnotHandler fills it.
     */
    private final java.util.HashMap<Integer, Object> mAnnotHandlers = new java.util.HashMap<>();
    /**
     * Null when no tool is active; touches and taps then go to the default handling or the text
     * selection fallbacks.
     */
    private ToolHandler mCurrentToolHandler;
    /**
     * STATE_NORMAL or STATE_READING; besides this initializer, only changeState writes it.
     */
    private int mState = STATE_NORMAL;
    /**
     * Set by loadAllModules so modules load once per manager, and read by onCreate so the tab
     * toolbars are built only on the first call.
     */
    private boolean mModulesLoaded;
    /**
     * True by default; it drives the toolbars' enabled state, canAssemble and canModifyContents.
     */
    private boolean mEnableModification = true;
    /**
     * False by default, so leaving with a changed document asks whether to save.
     */
    private boolean mAutoSaveDoc;
    /**
     * Only stored and returned here; leaveReader does not read it and saves incrementally.
     */
    private int mSaveDocFlag;
    private String mAnnotAuthor;
    private int mPageColorMode;
    private int mMeasurementUnits;
    private boolean mUpdateAnnotDefaultProperties;
    private FileWriterCallback mSaveWriter;
    private IAppInfoProvider mAppInfoProvider;
    private b mPermissionProvider;
    private c mSystemPermissionProvider;
    private IAnnotationPermission mAnnotationPermission;
    private OnFinishListener mOnFinishListener;
    private IPDFReader.BackEventListener mBackEventListener;
    /**
     * Created on first use by getPanelManager unless setPanelManager supplied one before.
     */
    private IPanelManager mPanelManager;
    /**
     * Works on the main frame's top and bottom toolbars, which the constructor passes to it.
     */
    private IBarsHandler mBarManager;

    /**
     * These listener lists keep registration order and accept duplicates; most dispatch loops run
     * over a copy, so a listener may unregister itself inside its callback.
     */
    private final ArrayList<ToolHandlerChangedListener> mToolHandlerChangedListeners = new ArrayList<>();
    private final ArrayList<ITouchEventListener> mTouchEventListeners = new ArrayList<>();
    private final ArrayList<MenuEventListener> mMenuEventListeners = new ArrayList<>();
    private final ArrayList<ConfigurationChangedListener> mConfigurationChangedListeners = new ArrayList<>();
    private final ArrayList<IThemeEventListener> mThemeEventListeners = new ArrayList<>();
    private final ArrayList<IInteractionEventListener> mInteractionListeners = new ArrayList<>();
    private final ArrayList<IPolicyEventListener> mPolicyEventListeners = new ArrayList<>();
    private final ArrayList<IStateChangeListener> mStateChangeListeners = new ArrayList<>();
    private final ArrayList<ILifecycleEventListener> mLifecycleListeners = new ArrayList<>();
    private final ArrayList<ILayoutChangeListener> mLayoutChangeListeners = new ArrayList<>();
    private final ArrayList<IUISaveasEventListener> mSaveasEventListeners = new ArrayList<>();
    private final ArrayList<IUIInteractionEventListener> mUIInteractionEventListeners = new ArrayList<>();

    /**
     * A null config makes the other constructor fall back to a default Config.
     */
    public UIExtensionsManager(Context context, PDFViewCtrl pdfViewCtrl) {
        this(context, pdfViewCtrl, null);
    }

    /**
     * The main frame is created before the bars handler and the menu items, which reach into its
     * toolbars and menu views.
     */
    public UIExtensionsManager(Context context, PDFViewCtrl pdfViewCtrl, Config config) {
        mContext = context;
        mPdfViewCtrl = pdfViewCtrl;
        // A null config becomes a fresh default Config, so mConfig is never null.
        mConfig = config != null ? config : new Config();
        AppUtil.setApplicationContext(context);
        mDocumentManager = new DocumentManager(pdfViewCtrl);
        mMainFrame = new MainFrame(context, pdfViewCtrl);
        mBarManager = new com.zaltero.uiextensions.controls.toolbar.BarsHandler(mMainFrame.getTopToolbar(), mMainFrame.getBottomToolbar());
        // the More menu's Protect group (item 1 of group 1000), which the protection modules add their items to
        mMainFrame.getMenuView().getGroup(1000).addItem(new com.zaltero.uiextensions.controls.menu.SubgroupMenuItemImpl(context, 1,
                com.zaltero.uiextensions.utils.AppResource.getString(context, com.zaltero.uiextensions.R.string.menu_more_group_protect), this));
        // the More menu's file group with its Save As item (id 1), which the app's save-as module handles
        mMainFrame.getMenuViewManager().getMenuPresenter(3).getMenuView().getGroup(1001).addItemAt(0, 1, 0,
                com.zaltero.uiextensions.utils.AppResource.getString(context, com.zaltero.uiextensions.R.string.fx_string_saveas));
        // Hands this manager to the view control as its PDFViewCtrl.UIExtensionsManager, the
        // interface whose methods are overridden below.
        pdfViewCtrl.setUIExtensionsManager(this);
        // Only switches continuous mode on; a false setting leaves the view control's own mode
        // untouched.
        if (mConfig.uiSettings.continuous) pdfViewCtrl.setContinuous(true);
        pdfViewCtrl.registerDocEventListener(new PDFViewCtrl.IDocEventListener() {
            @Override
            public void onDocOpened(PDFDoc document, int errCode) {
                // A nonzero error code means the open failed, so the history, modified flag and
                // toolbars stay as they were.
                if (errCode == 0) {
                    // The new document starts with an empty history and unmodified, so Back will
                    // not ask to save it before any change.
                    mDocumentManager.clearUndoRedo();
                    mDocumentManager.setDocModified(false);
                    // The toolbars follow the modification switch for each newly opened document.
                    mMainFrame.setToolbarsEnabled(mEnableModification);
                }
            }

            // Runs on every close, whatever the error code: the tool is deactivated first, then
            // the selected annotation and the history are dropped, and the state goes back to
            // normal with its listeners notified.
            @Override
            public void onDocClosed(PDFDoc document, int errCode) {
                setCurrentToolHandler(null);
                mDocumentManager.setCurrentAnnot(null);
                mDocumentManager.clearUndoRedo();
                _resetStatusAfterClose();
            }
        });
    }

    // ---- document ----

    public void openDocument(String path, byte[] password) {
        // The outcome arrives through the doc listener registered in the constructor, where
        // errCode 0 counts as success.
        mPdfViewCtrl.openDoc(path, password);
    }

    /**
     * Same as opening by path, but the document's bytes come through the reader callback.
     */
    public void openDocument(FileReaderCallback fileRead, byte[] password) {
        mPdfViewCtrl.openDoc(fileRead, password);
    }

    public PDFViewCtrl getPDFViewCtrl() {
        return mPdfViewCtrl;
    }

    public DocumentManager getDocumentManager() {
        return mDocumentManager;
    }

    public Config getConfig() {
        return mConfig;
    }

    public MainFrame getMainFrame() {
        return mMainFrame;
    }

    /** The whole reader (toolbars and document view), for the activity to show. */
    public ViewGroup getContentView() {
        return mMainFrame.getContentView();
    }

    /**
     * Returns the same view as getContentView, typed as a RelativeLayout.
     */
    public RelativeLayout getRootView() {
        return mMainFrame.getContentView();
    }

    public Context getContext() {
        return mContext;
    }

    public Activity getAttachedActivity() {
        return mMainFrame.getAttachedActivity();
    }

    public void setAttachedActivity(Activity activity) {
        // Both the main frame and the view control need the activity; onCreate calls this before
        // the modules load.
        mMainFrame.setAttachedActivity(activity);
        mPdfViewCtrl.setAttachedActivity(activity);
    }

    public void setSaveWriter(FileWriterCallback writer) {
        mSaveWriter = writer;
    }

    public FileWriterCallback getSaveWriter() {
        return mSaveWriter;
    }

    public void setSaveDocFlag(int flag) {
        mSaveDocFlag = flag;
    }

    public int getSaveDocFlag() {
        return mSaveDocFlag;
    }

    public void setAutoSaveDoc(boolean autoSave) {
        mAutoSaveDoc = autoSave;
    }

    public boolean isAutoSaveDoc() {
        return mAutoSaveDoc;
    }

    public void enableModification(boolean enable) {
        // Also enables or disables the toolbars at once; onDocOpened applies the same switch to
        // each newly opened document.
        mEnableModification = enable;
        mMainFrame.setToolbarsEnabled(enable);
    }

    public boolean isEnableModification() {
        return mEnableModification;
    }

    public boolean canAssemble() {
        // canAssemble and canModifyContents both mirror the modification switch.
        return mEnableModification;
    }

    public boolean canModifyContents() {
        return mEnableModification;
    }

    public boolean canAddAnnot() {
        // Asks the document manager, not the modification switch, so the two answers can differ.
        return mDocumentManager.canAddAnnot();
    }

    public void setAnnotAuthor(String author) {
        mAnnotAuthor = author;
    }

    public String getAnnotAuthor() {
        return mAnnotAuthor;
    }

    public void setPageColorMode(int mode) {
        mPageColorMode = mode;
    }

    public int getPageColorMode() {
        return mPageColorMode;
    }

    public void setNightColorMode(int mode) {
        // Any nonzero mode turns night mode on and 0 turns it off; unlike setPageColorMode,
        // nothing is stored.
        mPdfViewCtrl.setNightMode(mode != 0);
    }

    public void setMeasurementUnits(int units) {
        mMeasurementUnits = units;
    }

    public int getMeasurementUnits() {
        return mMeasurementUnits;
    }

    public void setUpdateAnnotDefaultProperties(boolean update) {
        mUpdateAnnotDefaultProperties = update;
    }

    public boolean isUpdateAnnotDefaultProperties() {
        return mUpdateAnnotDefaultProperties;
    }

    /** The color that marks selected text. */
    public int getSelectionHighlightColor() {
        // ARGB: alpha 0x4D (77 of 255, about 30% opaque) over the blue 0x0066FF.
        return 0x4D0066FF;
    }

    public void enableLinkHighlight(boolean enable) {
        mMainFrame.setLinkHighlight(enable);
    }

    public void setLinkHighlightColor(long color) {
        // The cast keeps the low 32 bits as an ARGB int, e.g. 0xFFFF0000L becomes opaque red;
        // higher bits are dropped.
        mMainFrame.setLinkHighlightColor((int) color);
    }

    public void enableFormHighlight(boolean enable) {
        mMainFrame.setFormHighlight(enable);
    }

    public void setFormHighlightColor(long color) {
        // Same narrowing as setLinkHighlightColor.
        mMainFrame.setFormHighlightColor((int) color);
    }

    public void enableSmallTopToolbar(boolean enable) {
        mMainFrame.setSmallTopToolbar(enable);
    }

    public void enableSmallBottomToolbar(boolean enable) {
        mMainFrame.setSmallBottomToolbar(enable);
    }

    public void enableAutoFullScreen(boolean enable) {
        mMainFrame.setAutoFullScreen(enable);
    }

    public void setAPPInfoProvider(IAppInfoProvider provider) {
        mAppInfoProvider = provider;
    }

    public IAppInfoProvider getAPPInfoProvider() {
        return mAppInfoProvider;
    }

    public void setPermissionProvider(b provider) {
        mPermissionProvider = provider;
    }

    public b getPermissionProvider() {
        return mPermissionProvider;
    }

    public void setSystemPermissionProvider(c provider) {
        mSystemPermissionProvider = provider;
    }

    public c getSystemPermissionProvider() {
        return mSystemPermissionProvider;
    }

    public void setAnnotationPermission(IAnnotationPermission permission) {
        mAnnotationPermission = permission;
    }

    public IAnnotationPermission getAnnotationPermission() {
        return mAnnotationPermission;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mOnFinishListener = listener;
    }

    public void setBackEventListener(IPDFReader.BackEventListener listener) {
        mBackEventListener = listener;
    }

    public IPDFReader.BackEventListener getBackEventListener() {
        return mBackEventListener;
    }

    public IPanelManager getPanelManager() {
        // Built on first use over the main frame's content view; a manager set earlier through
        // setPanelManager is returned as is.
        if (mPanelManager == null) mPanelManager = new PanelManager(mMainFrame.getContentView());
        return mPanelManager;
    }

    public void setPanelManager(IPanelManager panelManager) {
        mPanelManager = panelManager;
    }

    public IBarsHandler getBarManager() {
        return mBarManager;
    }

    public MenuViewManager getMenuViewManager() {
        return mMainFrame.getMenuViewManager();
    }

    /** The reader's "more" menu. */
    public com.zaltero.uiextensions.controls.menu.IMenuView getMenuView() {
        return mMainFrame.getMenuView();
    }

    public IViewSettingsWindow getSettingWindow() {
        return mMainFrame.getSettingWindow();
    }

    public ToolsManager getToolsManager() {
        return mToolsManager;
    }

    /**
     * The side panel: a layer over the whole reader with a row of page tabs (the icons and names of
     * the pages, and Close) and the current page's bar and content under it.
     */
    static class PanelManager implements IPanelManager, com.zaltero.uiextensions.controls.panel.PanelHost {
        /**
         * The view the layer is added to while the panel shows and removed from when it hides.
         */
        private final ViewGroup mParent;
        /**
         * The full-size overlay, tab row on top and page below; being clickable, it takes touches
         * that would otherwise reach the document under it.
         */
        private final android.widget.LinearLayout mLayer;
        private final android.widget.LinearLayout mTabs;
        /**
         * Holds only the current spec's page, rebuilt by setCurrentSpec.
         */
        private final android.widget.FrameLayout mPage;
        /**
         * List order is tab order; addSpec clamps its insert index into it.
         */
        private final ArrayList<com.zaltero.uiextensions.controls.panel.PanelSpec> mSpecs = new ArrayList<>();
        private final ArrayList<OnPanelEventListener> mListeners = new ArrayList<>();
        /**
         * Null until a spec is chosen, and again after the current one is removed.
         */
        private com.zaltero.uiextensions.controls.panel.PanelSpec mCurrent;
        /**
         * Whether mLayer is now a child of mParent; it keeps the layer from being added twice or
         * removed when absent.
         */
        private boolean mShowing;

        PanelManager(ViewGroup parent) {
            mParent = parent;
            android.content.Context context = parent.getContext();
            mLayer = new android.widget.LinearLayout(context);
            mLayer.setOrientation(android.widget.LinearLayout.VERTICAL);
            // Opaque white, so the document does not show through the panel.
            mLayer.setBackgroundColor(0xFFFFFFFF);
            mLayer.setClickable(true);
            mTabs = new android.widget.LinearLayout(context);
            mPage = new android.widget.FrameLayout(context);
            // the tabs scroll sideways when they are wider than the screen, instead of squeezing Close to 0 px
            android.widget.HorizontalScrollView tabsScroll = new android.widget.HorizontalScrollView(context);
            tabsScroll.addView(mTabs);
            mLayer.addView(tabsScroll);
            // The page area fills the space below the tab row.
            mLayer.addView(mPage, new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public com.zaltero.uiextensions.controls.panel.PanelHost getPanelHost() {
            return this;
        }

        /** The names of the reader's own pages, by panel type: bookmarks, outline, annotations, thumbnails. */
        private static final int[] TITLES = {R.string.rv_panel_title_bookmark, R.string.rv_panel_title_outline,
                R.string.rv_panel_title_annotations, R.string.rv_panel_title_thumbnail};

        /**
         * Rebuilt from scratch after each change to the specs or the current one; each tab's
         * selected state marks mCurrent, and Close is always appended last.
         */
        private void buildTabs() {
            mTabs.removeAllViews();
            for (com.zaltero.uiextensions.controls.panel.PanelSpec spec : mSpecs) {
                android.widget.TextView tab = new android.widget.TextView(mTabs.getContext());
                // Only panel types 0 to 3 have a built-in title; a spec of any other type gets an
                // icon-only tab.
                if (spec.getPanelType() >= 0 && spec.getPanelType() < TITLES.length) tab.setText(TITLES[spec.getPanelType()]);
                tab.setCompoundDrawablesWithIntrinsicBounds(0, spec.getIcon(), 0, 0);
                tab.setCompoundDrawableTintList(spec.getIconTint());
                tab.setPadding(16, 24, 16, 24);
                tab.setSelected(spec == mCurrent);
                // The click goes through getSpec by type, so when two specs share a type the first
                // one's page opens; clicking the current tab does nothing.
                tab.setOnClickListener(v -> setCurrentSpec(spec.getPanelType()));
                mTabs.addView(tab);
            }
            android.widget.TextView close = new android.widget.TextView(mTabs.getContext());
            close.setText(R.string.fx_string_close);
            close.setPadding(16, 24, 16, 24);
            close.setOnClickListener(v -> hidePanel());
            mTabs.addView(close);
        }

        @Override
        public void addSpec(int index, com.zaltero.uiextensions.controls.panel.PanelSpec spec) {
            // A spec already in the list, by equals, is ignored, so tabs are never duplicated.
            if (mSpecs.contains(spec)) return;
            // Clamps the index: with two specs, index 5 inserts at 2 (the end) and index -1 at 0.
            mSpecs.add(Math.max(0, Math.min(index, mSpecs.size())), spec);
            buildTabs();
        }

        @Override
        public void addSpec(com.zaltero.uiextensions.controls.panel.PanelSpec spec) {
            addSpec(mSpecs.size(), spec);
        }

        @Override
        public void removeSpec(com.zaltero.uiextensions.controls.panel.PanelSpec spec) {
            // Removing the current spec deactivates it and empties the page; no other spec becomes
            // current, so a showing panel shows only its tabs until one is picked.
            if (spec == mCurrent) {
                spec.onDeactivated();
                mCurrent = null;
                mPage.removeAllViews();
            }
            // Removing a spec not in the list changes nothing but still rebuilds the tabs.
            mSpecs.remove(spec);
            buildTabs();
        }

        @Override
        public void removePanel(com.zaltero.uiextensions.controls.panel.PanelSpec spec) {
            removeSpec(spec);
        }

        @Override
        public com.zaltero.uiextensions.controls.panel.PanelSpec getSpec(int panelType) {
            // A linear search in which the first spec of that type wins.
            for (com.zaltero.uiextensions.controls.panel.PanelSpec spec : mSpecs) {
                if (spec.getPanelType() == panelType) return spec;
            }
            return null;
        }

        @Override
        public List<com.zaltero.uiextensions.controls.panel.PanelSpec> getSpecs() {
            // The live list: changes made through it skip buildTabs, so the tab row is not
            // updated.
            return mSpecs;
        }

        @Override
        public com.zaltero.uiextensions.controls.panel.PanelSpec getCurrentSpec() {
            return mCurrent;
        }

        @Override
        public void setCurrentSpec(int panelType) {
            com.zaltero.uiextensions.controls.panel.PanelSpec spec = getSpec(panelType);
            // An unknown type or the spec already current leaves everything as is, with no
            // deactivate or activate calls.
            if (spec == null || spec == mCurrent) return;
            // The old spec is deactivated before its views are taken out of the page.
            if (mCurrent != null) mCurrent.onDeactivated();
            mCurrent = spec;
            mPage.removeAllViews();
            android.widget.LinearLayout page = new android.widget.LinearLayout(mPage.getContext());
            page.setOrientation(android.widget.LinearLayout.VERTICAL);
            for (android.view.View view : new android.view.View[]{spec.getTopToolbar(), spec.getContentView()}) {
                // A spec lacking a toolbar or a content view just shows the other one.
                if (view == null) continue;
                // Android lets a view have one parent only, so each view is detached first; the
                // spec's views can then be reused each time it becomes current.
                AppUtil.removeViewFromParent(view);
                page.addView(view);
            }
            mPage.addView(page);
            // Tabs are rebuilt so the selection moves, and onActivated comes last, once the page
            // is in place.
            buildTabs();
            spec.onActivated();
        }

        @Override
        public void showPanel(int panelType) {
            // An unknown type keeps the current page, and the panel is still shown.
            setCurrentSpec(panelType);
            showPanel();
        }

        @Override
        public void showPanel() {
            // With no current spec the first one is picked, even when the panel already shows; an
            // empty list leaves only the tab row.
            if (mCurrent == null && !mSpecs.isEmpty()) setCurrentSpec(mSpecs.get(0).getPanelType());
            // The layer must not be added twice, since a view that already has a parent cannot be
            // added again.
            if (mShowing) return;
            mShowing = true;
            // Added as the parent's last child, so it draws over the content already there.
            mParent.addView(mLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Notified over a copy, so a listener may unregister inside the callback.
            for (OnPanelEventListener listener : new ArrayList<>(mListeners)) listener.onPanelOpened();
        }

        @Override
        public void hidePanel() {
            // Hiding a hidden panel does nothing and calls no one; the current spec survives, so
            // the next showPanel reopens the same page.
            if (!mShowing) return;
            mShowing = false;
            mParent.removeView(mLayer);
            for (OnPanelEventListener listener : new ArrayList<>(mListeners)) listener.onPanelClosed();
        }

        @Override
        public boolean isShowingPanel() {
            return mShowing;
        }

        @Override
        public void registerPanelEventListener(OnPanelEventListener listener) {
            mListeners.add(listener);
        }

        @Override
        public void unregisterPanelEventListener(OnPanelEventListener listener) {
            mListeners.remove(listener);
        }
    }

    // ---- e-sign mode (the app's e-sign module enters it) ----

    public boolean isESignMode() {
        // Always false here, which also makes hasUnappliedSignatures false.
        return false;
    }

    public void exitESignMode(Runnable onExited) {
        // With no mode to leave, the callback runs at once on the caller's thread; null is
        // allowed.
        if (onExited != null) onExited.run();
    }

    /** True when signatures were placed and not yet applied to the document. */
    public boolean hasUnappliedSignatures() {
        return isESignMode();
    }

    // ---- state ----

    public int getState() {
        return mState;
    }

    public void changeState(int state) {
        // There is no check for an unchanged state: changing to the current state still refreshes
        // the full-screen UI and notifies listeners with old equal to new.
        int old = mState;
        mState = state;
        // Only STATE_READING turns the full-screen UI on; any other value turns it off.
        mMainFrame.updateFullScreenUI(state == STATE_READING);
        for (IStateChangeListener listener : new ArrayList<>(mStateChangeListeners)) listener.onStateChanged(old, state);
    }

    /** Leaves a state other than normal reading; false when already in it. */
    public boolean backToNormalState() {
        // Takes one step per call, most specific first: with a tool active and an annotation
        // selected in reading state, the first Back drops the tool, the second the annotation, the
        // third returns to STATE_NORMAL, and only a fourth gets false.
        if (mCurrentToolHandler != null) {
            setCurrentToolHandler(null);
            return true;
        }
        if (mDocumentManager.getCurrentAnnot() != null) {
            mDocumentManager.setCurrentAnnot(null);
            return true;
        }
        if (mState != STATE_NORMAL) {
            changeState(STATE_NORMAL);
            return true;
        }
        return false;
    }

    protected void _resetStatusAfterClose() {
        // Called from onDocClosed; a subclass can extend it, and the state listeners hear the
        // change even when the state was already normal.
        changeState(STATE_NORMAL);
    }

    public void backToPrevActivity() {
        // With auto-save off, a changed document asks first, as switching documents does: Save
        // writes it into its file, Discard changes leaves it as it was.
        if (mPdfViewCtrl.getDoc() != null && !mAutoSaveDoc && mDocumentManager.isDocModified() && getAttachedActivity() != null) {
            askToSave(null);
            return;
        }
        leaveReader(mAutoSaveDoc);
    }

    private void askToSave(String title) {
        // The title is null on the first ask and the save-failure text on a retry; item 0 is Save
        // and item 1 Discard changes, and cancelling without a choice leaves the reader open.
        new android.app.AlertDialog.Builder(getAttachedActivity()).setTitle(title).setItems(new String[]{
                com.zaltero.uiextensions.utils.AppResource.getString(mContext, R.string.fx_string_save),
                com.zaltero.uiextensions.utils.AppResource.getString(mContext, R.string.nui_discard_changes)},
                (dialog, which) -> leaveReader(which == 0)).show();
    }

    private void leaveReader(boolean save) {
        // Leaving the reader closes the document, saved into its file first when it is to be saved
        // and it changed; the doc listeners hear the close (history, the app's record list).
        PDFDoc doc = mPdfViewCtrl.getDoc();
        if (doc != null) {
            // Saving also needs a change; an unchanged document is closed without writing.
            if (save && mDocumentManager.isDocModified()) {
                try {
                    // Writes incrementally back to the path the view control opened.
                    doc.saveAs(mPdfViewCtrl.getFilePath(), PDFDoc.e_SaveFlagIncremental);
                    // Cleared only after a successful write.
                    mDocumentManager.setDocModified(false);
                } catch (PDFException e) {
                    e.printStackTrace();
                    // the document stays open with its changes, and the question comes again:
                    // Discard changes still leaves
                    if (getAttachedActivity() != null) {
                        askToSave(com.zaltero.uiextensions.utils.AppResource.getString(mContext, R.string.fx_save_file_failed));
                        return;
                    }
                }
            }
            // Closing fires onDocClosed, which resets the tool, selection, history and state.
            mPdfViewCtrl.closeDoc();
        }
        if (mOnFinishListener != null) {
            mOnFinishListener.onFinish();
        } else if (getAttachedActivity() != null) {
            getAttachedActivity().finish();
        }
    }

    public void startHideToolbarsTimer() {
        mMainFrame.startHideToolbarsTimer();
    }

    public void stopHideToolbarsTimer() {
        mMainFrame.stopHideToolbarsTimer();
    }

    public void resetHideToolbarsTimer() {
        // Restarts the timer by stopping it and starting it again.
        mMainFrame.stopHideToolbarsTimer();
        mMainFrame.startHideToolbarsTimer();
    }

    public void triggerDismissMenuEvent() {
        // Runs over a copy of the list, so a listener may unregister while dismissing.
        for (MenuEventListener listener : new ArrayList<>(mMenuEventListeners)) listener.onTriggerDismissMenu();
    }

    public void onUIInteractElementClicked(String element) {
        // The description passed on is always the empty string.
        for (IUIInteractionEventListener listener : new ArrayList<>(mUIInteractionEventListeners)) listener.onUIInteractElementClicked(element, "");
    }

    // ---- modules ----

    /** Loads the reader's own modules once; a subclass adds its modules after these. */
    protected void loadAllModules() {
        // The flag is set before loading, so any second call returns at once.
        if (mModulesLoaded) return;
        mModulesLoaded = true;
        // The text and blank selection handlers are registered first, so they head mToolHandlers
        // and are in place for onLongPress's fallbacks.
        registerToolHandler(new TextSelectToolHandler(mContext, mPdfViewCtrl));
        registerToolHandler(new com.zaltero.uiextensions.modules.textselect.BlankSelectToolHandler(mContext, mPdfViewCtrl));
        new com.zaltero.uiextensions.modules.UndoModule(mContext, mPdfViewCtrl, this).loadModule();
        new com.zaltero.uiextensions.modules.SearchModule(mContext, mPdfViewCtrl, this).loadModule();
        new com.zaltero.uiextensions.security.standard.PasswordModule(mContext, mPdfViewCtrl, this).loadModule();
        new com.zaltero.uiextensions.modules.more.MoreMenuModule(mContext, mPdfViewCtrl, this).loadModule();
        new com.zaltero.uiextensions.modules.doc.saveas.DocSaveAsModule(mContext, mPdfViewCtrl, this).loadModule();
        new com.zaltero.uiextensions.annots.form.FormFillerModule(mContext, mPdfViewCtrl, this).loadModule();
        // modules whose features are not available here, registered so callers find them and hear "nothing playing / no reflow"
        new com.zaltero.uiextensions.annots.multimedia.sound.SoundModule(this).loadModule();
        new com.zaltero.uiextensions.modules.ReflowModule(this).loadModule();
        new com.zaltero.uiextensions.modules.pagenavigation.PageNavigationModule(this).loadModule();
        // The annotation tool modules load before the panel pages and before buildTabToolbars,
        // which reads the tools they register.
        loadAnnotToolModules();
        // the pages of the panel, in this order
        loadModule("Bookmark Module");
        // loadModule returns false here, so these named modules load only when a subclass
        // overrides loadModule.
        loadModule("Outline Module");
        new com.zaltero.uiextensions.modules.thumbnail.ThumbnailModule(mContext, mPdfViewCtrl, this).loadModule();
        loadModule("Annotations Panel Module");
        loadModule("PSI Signature Module");
        // the top bar's Panels button, before the More button, opens the panel host
        com.zaltero.uiextensions.controls.toolbar.impl.BaseItemImpl panelItem = new com.zaltero.uiextensions.controls.toolbar.impl.BaseItemImpl(
                mContext, com.zaltero.uiextensions.utils.AppResource.getString(mContext, R.string.fx_string_panel));
        // The panel manager is fetched at click time, so one set later through setPanelManager is
        // the one shown.
        panelItem.setOnClickListener(v -> getPanelManager().showPanel());
        // Inserted at count - 1: with three items on the right side, the Panels item becomes the
        // third and the old third moves to fourth.
        mBarManager.addItem(IBarsHandler.BarName.TOP_BAR, com.zaltero.uiextensions.controls.toolbar.BaseBar.TB_Position.Position_RB, panelItem,
                mBarManager.getItemsCount(IBarsHandler.BarName.TOP_BAR, com.zaltero.uiextensions.controls.toolbar.BaseBar.TB_Position.Position_RB) - 1);
    }

    public boolean loadModule(String name) {
        // Loads nothing by name and always returns false, which loadAllModules ignores.
        return false;
    }

    /** The annotation tools of the Comment and Drawing tabs (their Home ones too). */
    private void loadAnnotToolModules() {
        // Each AnnotToolModule gets a module name and one or more tool handlers; the text markup,
        // shape and line handlers also receive a tool name, a number, an annotation type or line
        // ending, and some a color.
        new com.zaltero.uiextensions.annots.AnnotToolModule("Note Module", this,
                new com.zaltero.uiextensions.annots.note.NoteToolHandler(mContext, mPdfViewCtrl)).loadModule();
        new com.zaltero.uiextensions.annots.AnnotToolModule("Stamp Module", this,
                new com.zaltero.uiextensions.annots.stamp.StampToolHandler(mContext, mPdfViewCtrl)).loadModule();
        new com.zaltero.uiextensions.annots.AnnotToolModule("TextMarkup Module", this,
                new com.zaltero.uiextensions.annots.textmarkup.TextMarkupToolHandler(mContext, mPdfViewCtrl, "Highlight Tool", 106, Annot.e_Highlight, 0xFFFFEB3B),
                new com.zaltero.uiextensions.annots.textmarkup.TextMarkupToolHandler(mContext, mPdfViewCtrl, "Underline Tool", 107, Annot.e_Underline, 0xFF43A047),
                new com.zaltero.uiextensions.annots.textmarkup.TextMarkupToolHandler(mContext, mPdfViewCtrl, "Squiggly Tool", 108, Annot.e_Squiggly, 0xFF1E88E5),
                new com.zaltero.uiextensions.annots.textmarkup.TextMarkupToolHandler(mContext, mPdfViewCtrl, "Strikeout Tool", 109, Annot.e_StrikeOut, 0xFFE53935)).loadModule();
        new com.zaltero.uiextensions.annots.AnnotToolModule("Ink Module", this,
                new com.zaltero.uiextensions.annots.ink.InkToolHandler(mContext, mPdfViewCtrl)).loadModule();
        // The eraser is a module of its own, loaded between the ink and shape tools.
        new com.zaltero.uiextensions.annots.ink.EraserModule(mContext, mPdfViewCtrl, this).loadModule();
        new com.zaltero.uiextensions.annots.AnnotToolModule("Shape Module", this,
                new com.zaltero.uiextensions.annots.shape.ShapeToolHandler(mContext, mPdfViewCtrl, "Square Tool", 203, Annot.e_Square),
                new com.zaltero.uiextensions.annots.shape.ShapeToolHandler(mContext, mPdfViewCtrl, "Circle Tool", 204, Annot.e_Circle)).loadModule();
        new com.zaltero.uiextensions.annots.AnnotToolModule("Line Module", this,
                new com.zaltero.uiextensions.annots.line.LineToolHandler(mContext, mPdfViewCtrl, "Line Tool", 205, com.zaltero.sdk.pdf.annots.Line.e_EndingStyleNone),
                new com.zaltero.uiextensions.annots.line.LineToolHandler(mContext, mPdfViewCtrl, "Arrow Tool", 206, com.zaltero.sdk.pdf.annots.Line.e_EndingStyleOpenArrow)).loadModule();
    }

    /**
     * Builds the bars of the tabs once the modules registered their tools: the View bar, which is
     * the view settings window, then the Edit, Comment, Drawing, Form, Fill & Sign, Protect and Home bars; then the tabs of the top bar, Home
     * first and current, whose selection shows a tab's bar.
     */
    protected void buildTabToolbars() {
        // The Home tab's entry is ensured first, so it leads the center items when the frame had
        // none.
        centerItem(com.zaltero.uiextensions.controls.toolbar.ToolbarItemConfig.ITEM_HOME_TAB);
        com.zaltero.uiextensions.controls.toolbar.drag.UIDragToolBar dragToolBar = mMainFrame.getDragToolBar();
        com.zaltero.uiextensions.pdfreader.MainCenterItemBean viewTab = centerItem(com.zaltero.uiextensions.controls.toolbar.ToolbarItemConfig.ITEM_VIEW_TAB);
        // The View bar serves as both the view settings window and a toolbar; it shares the drag
        // toolbar with the tab bars below.
        com.zaltero.uiextensions.controls.toolbar.drag.PadViewSettingsBar viewBar = new com.zaltero.uiextensions.controls.toolbar.drag.PadViewSettingsBar(mContext, 0, this, dragToolBar, viewTab);
        mMainFrame.setSettingWindow(viewBar);
        viewBar.setToolItems(viewTab);
        mMainFrame.setToolBar(viewBar);
        // its Rotate view item turns the pages of the view a quarter turn clockwise
        viewBar.registerListener(new IViewSettingsWindow.IValueChangeListener() {
            @Override
            public void onValueChanged(int type, Object value) {
                // Ignores type and value and steps the rotation modulo 4, so rotation 3 wraps to
                // 0.
                mPdfViewCtrl.rotateView((mPdfViewCtrl.getViewRotation() + 1) % 4);
            }

            @Override
            public int getType() {
                return 544;
            }
        });
        // Each bar receives its tools before the main frame takes it.
        for (com.zaltero.uiextensions.controls.toolbar.drag.TabToolBar bar : new com.zaltero.uiextensions.controls.toolbar.drag.TabToolBar[]{
                com.zaltero.uiextensions.controls.toolbar.drag.EditDragToolBar.create(mContext, this, dragToolBar),
                com.zaltero.uiextensions.controls.toolbar.drag.CommentDragToolBar.create(mContext, this, dragToolBar),
                com.zaltero.uiextensions.controls.toolbar.drag.DrawingDragToolBar.create(mContext, this, dragToolBar),
                com.zaltero.uiextensions.controls.toolbar.drag.FormDragToolBar.create(mContext, this, dragToolBar),
                com.zaltero.uiextensions.controls.toolbar.drag.FillSignDragToolBar.create(mContext, this, dragToolBar),
                com.zaltero.uiextensions.controls.toolbar.drag.ProtectToolsBar.create(mContext, this, dragToolBar),
                com.zaltero.uiextensions.controls.toolbar.drag.AddToolsBar.create(mContext, this, dragToolBar)}) {
            resetTabToolbar(bar);
            mMainFrame.setToolBar(bar);
        }
        // The controller comes last, once every tab bar is set.
        mMainFrame.setTabToolbarController(new com.zaltero.uiextensions.pdfreader.tab.TabToolbarController(mContext, this));
    }

    /** The tab's item among the main frame's tabs, added when it has none. */
    private com.zaltero.uiextensions.pdfreader.MainCenterItemBean centerItem(int tabType) {
        // Found by type, so repeated calls return the same bean; a missing one is appended at the
        // end.
        for (com.zaltero.uiextensions.pdfreader.MainCenterItemBean bean : mMainFrame.getCenterItems()) {
            if (bean.type == tabType) return bean;
        }
        com.zaltero.uiextensions.pdfreader.MainCenterItemBean bean = new com.zaltero.uiextensions.pdfreader.MainCenterItemBean();
        bean.type = tabType;
        mMainFrame.getCenterItems().add(bean);
        return bean;
    }

    /**
     * Gives the bar of a tab its tools: those it lists whose tool is still registered, then the
     * registered ones its filter picks that it does not list yet.
     */
    public void resetTabToolbar(com.zaltero.uiextensions.controls.toolbar.drag.TabToolBar bar) {
        // Example: a bar listing [A, B] with B no longer registered and a filter giving [C, A]
        // ends as [A, C]; a null filter result counts as empty.
        com.zaltero.uiextensions.pdfreader.MainCenterItemBean bean = centerItem(bar.getBarType());
        if (bean.toolItems == null) bean.toolItems = new ArrayList<>();
        // Stale items go first, so a tool unregistered since the last reset leaves the bar.
        bean.toolItems.removeIf(item -> mToolsManager.getItem(item.type) == null);
        List<Integer> types = bar.filterToolTypes(mToolsManager);
        for (int type : types != null ? types : new ArrayList<Integer>()) {
            // Each type is kept once, so calling this again adds no duplicates.
            if (bean.toolItems.stream().noneMatch(item -> item.type == type)) {
                com.zaltero.uiextensions.controls.toolbar.ToolItemBean item = new com.zaltero.uiextensions.controls.toolbar.ToolItemBean();
                item.type = type;
                bean.toolItems.add(item);
            }
        }
        // The bar gets the bean itself, and its list stays in the frame's center items for the
        // next reset.
        bar.setToolItems(bean);
    }

    public boolean unloadModule(String name) {
        // Unknown names give false; the module stays in mModules whether or not its unload
        // succeeds.
        Module module = mModules.get(name);
        return module != null && module.unloadModule();
    }

    public boolean registerModule(Module module) {
        // Null and duplicate names are rejected, so the first module of a name stays.
        if (module == null || mModules.containsKey(module.getName())) return false;
        mModules.put(module.getName(), module);
        return true;
    }

    public boolean unregisterModule(Module module) {
        // Removes whatever module is stored under this one's name, and reports whether there was
        // one.
        return module != null && mModules.remove(module.getName()) != null;
    }

    public Module getModuleByName(String name) {
        return mModules.get(name);
    }

    // ---- tool handlers ----

    public void registerToolHandler(ToolHandler handler) {
        // Keyed by type: a handler of a type already registered replaces the earlier one in its
        // original position.
        mToolHandlers.put(handler.getType(), handler);
    }

    public void unregisterToolHandler(ToolHandler handler) {
        mToolHandlers.remove(handler.getType());
    }

    public ToolHandler getToolHandlerByType(String type) {
        return mToolHandlers.get(type);
    }

    public ToolHandler getCurrentToolHandler() {
        return mCurrentToolHandler;
    }

    public void setCurrentToolHandler(ToolHandler handler) {
        ToolHandler old = mCurrentToolHandler;
        // Setting the handler already current, null included, does nothing and notifies no one.
        if (old == handler) return;
        // The old handler is deactivated before the new one is activated, so two are never active
        // together; the handler need not be registered.
        if (old != null) old.onDeactivate();
        mCurrentToolHandler = handler;
        if (handler != null) handler.onActivate();
        for (ToolHandlerChangedListener listener : new ArrayList<>(mToolHandlerChangedListeners)) {
            listener.onToolHandlerChanged(old, handler);
        }
    }

    /** The handler of annotations of that type (multimedia, links...): none is registered here. */
    public Object getAnnotHandlerByType(int annotType) {
        return mAnnotHandlers.get(annotType);
    }

    public void registerAnnotHandler(int annotType, Object handler) {
        mAnnotHandlers.put(annotType, handler);
    }

    public TextSelectToolHandler getTextSelectToolHandler() {
        // Null when nothing is registered under TextSelectToolHandler.TYPE; the cast throws
        // ClassCastException if a different kind is registered under it.
        return (TextSelectToolHandler) getToolHandlerByType(TextSelectToolHandler.TYPE);
    }

    // ---- events from the view control ----

    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
        // Touch listeners go first; then the current tool's answer is returned as is, even false,
        // so the default runs only when no tool is current.
        for (ITouchEventListener listener : new ArrayList<>(mTouchEventListeners)) {
            if (listener.onTouchEvent(pageIndex, motionEvent)) return true;
        }
        if (mCurrentToolHandler != null) return mCurrentToolHandler.onTouchEvent(pageIndex, motionEvent);
        return defaultTouchEvent(pageIndex, motionEvent);
    }

    @Override
    public boolean onLongPress(MotionEvent motionEvent) {
        int pageIndex = pageIndexOf(motionEvent);
        if (pageIndex < 0) return false;
        for (ITouchEventListener listener : new ArrayList<>(mTouchEventListeners)) {
            if (listener.onLongPress(pageIndex, motionEvent)) return true;
        }
        if (mCurrentToolHandler != null) return mCurrentToolHandler.onLongPress(pageIndex, motionEvent);
        // With no tool current, text selection gets the first try and blank selection the second.
        ToolHandler textSelect = getToolHandlerByType(TextSelectToolHandler.TYPE);
        if (textSelect != null && textSelect.onLongPress(pageIndex, motionEvent)) return true;
        ToolHandler blankSelect = getToolHandlerByType(com.zaltero.uiextensions.modules.textselect.BlankSelectToolHandler.TYPE);
        return blankSelect != null && blankSelect.onLongPress(pageIndex, motionEvent);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        int pageIndex = pageIndexOf(motionEvent);
        if (pageIndex < 0) return false;
        for (ITouchEventListener listener : new ArrayList<>(mTouchEventListeners)) {
            if (listener.onSingleTapConfirmed(pageIndex, motionEvent)) return true;
        }
        if (mCurrentToolHandler != null) return mCurrentToolHandler.onSingleTapConfirmed(pageIndex, motionEvent);
        return defaultSingleTapConfirmed(pageIndex, motionEvent);
    }

    private int pageIndexOf(MotionEvent motionEvent) {
        // Passes the event's x and y as the point; callers treat a negative result as no page.
        return mPdfViewCtrl.getPageIndex(new android.graphics.PointF(motionEvent.getX(), motionEvent.getY()));
    }

    /** Without a current tool handler a touch selects nothing: it is left to the view control. */
    public boolean defaultTouchEvent(int pageIndex, MotionEvent motionEvent) {
        return false;
    }

    /** A tap without a tool drops the selected annotation, or shows or hides the toolbars. */
    public boolean defaultSingleTapConfirmed(int pageIndex, MotionEvent motionEvent) {
        // With an annotation selected, a tap only drops it and the next tap toggles the toolbars;
        // either way the tap is consumed.
        if (mDocumentManager.getCurrentAnnot() != null) {
            mDocumentManager.setCurrentAnnot(null);
            return true;
        }
        if (mMainFrame.isToolbarsVisible()) mMainFrame.hideToolbars();
        else mMainFrame.showToolbars();
        return true;
    }

    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
        // Handlers draw in registration order; a text selection handler draws even while another
        // tool is current, a current one draws once, and a current handler never registered does
        // not draw.
        for (ToolHandler handler : mToolHandlers.values()) {
            if (handler == mCurrentToolHandler || handler instanceof TextSelectToolHandler) handler.onDraw(pageIndex, canvas);
        }
    }

    @Override
    public Annot getFocusAnnot() {
        return mDocumentManager.getCurrentAnnot();
    }

    @Override
    public boolean shouldViewCtrlDraw(Annot annot) {
        return true;
    }

    // ---- activity lifecycle ----

    public void onCreate(Activity act, PDFViewCtrl pdfViewCtrl, Bundle savedInstanceState) {
        // The activity is attached before the modules load, so getAttachedActivity already answers
        // while they load.
        setAttachedActivity(act);
        // Read before loadAllModules sets the flag, so the tab toolbars are built only on this
        // manager's first onCreate.
        boolean first = !mModulesLoaded;
        loadAllModules();
        if (first) buildTabToolbars();
        // Lifecycle listeners hear onCreate last and over a copy made after loading, so those
        // registered by modules are included.
        for (ILifecycleEventListener listener : new ArrayList<>(mLifecycleListeners)) listener.onCreate(act, savedInstanceState);
    }

    public void onStart(Activity act) {
        // Each lifecycle callback is forwarded over a copy of the list, in registration order.
        for (ILifecycleEventListener listener : new ArrayList<>(mLifecycleListeners)) listener.onStart(act);
    }

    public void onResume(Activity act) {
        for (ILifecycleEventListener listener : new ArrayList<>(mLifecycleListeners)) listener.onResume(act);
    }

    public void onPause(Activity act) {
        for (ILifecycleEventListener listener : new ArrayList<>(mLifecycleListeners)) listener.onPause(act);
    }

    public void onStop(Activity act) {
        for (ILifecycleEventListener listener : new ArrayList<>(mLifecycleListeners)) listener.onStop(act);
    }

    public void onDestroy(Activity act) {
        for (ILifecycleEventListener listener : new ArrayList<>(mLifecycleListeners)) listener.onDestroy(act);
    }

    public void handleActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        for (ILifecycleEventListener listener : new ArrayList<>(mLifecycleListeners)) {
            listener.onActivityResult(act, requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Activity act, Configuration newConfig) {
        // Configuration listeners hear the change before the layout listeners.
        for (ConfigurationChangedListener listener : new ArrayList<>(mConfigurationChangedListeners)) {
            listener.onConfigurationChanged(newConfig);
        }
        android.view.View root = mMainFrame.getContentView();
        for (ILayoutChangeListener listener : new ArrayList<>(mLayoutChangeListeners)) {
            // Layout listeners get the root's current width and height as both new and old size,
            // e.g. 1080 and 1920 twice, since no earlier size is kept.
            listener.onLayoutChange(root, root.getWidth(), root.getHeight(), root.getWidth(), root.getHeight());
        }
    }

    public boolean onKeyDown(Activity act, int keyCode, KeyEvent event) {
        // Only Back is handled; any other key returns false without asking anyone.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The order is a lifecycle listener, one step of backToNormalState, then the back
            // listener; when none takes it, the reader is left.
            if (onKeyDownCallback(act, keyCode, event)) return true;
            if (backToNormalState()) return true;
            if (mBackEventListener != null && mBackEventListener.onBack()) return true;
            backToPrevActivity();
            // Back always counts as handled, even when leaving only shows the save prompt.
            return true;
        }
        return false;
    }

    /** Asks the lifecycle listeners whether one of them consumes the key. */
    protected boolean onKeyDownCallback(Activity act, int keyCode, KeyEvent event) {
        for (ILifecycleEventListener listener : new ArrayList<>(mLifecycleListeners)) {
            // The first listener that consumes the key ends the loop.
            if (listener.onKeyDown(act, keyCode, event)) return true;
        }
        return false;
    }

    public IUISaveasEventListener getSaveasEventListener(int index) {
        // An index out of range gives null instead of throwing.
        return index >= 0 && index < mSaveasEventListeners.size() ? mSaveasEventListeners.get(index) : null;
    }

    // ---- listener registration ----

    public void registerToolHandlerChangedListener(ToolHandlerChangedListener listener) {
        // Adding does not check for duplicates, so a listener added twice is called twice;
        // unregistering removes one occurrence.
        mToolHandlerChangedListeners.add(listener);
    }

    public void unregisterToolHandlerChangedListener(ToolHandlerChangedListener listener) {
        mToolHandlerChangedListeners.remove(listener);
    }

    public void registerTouchEventListener(ITouchEventListener listener) {
        // Registration order is priority order: an earlier touch listener can consume an event
        // before later ones see it.
        mTouchEventListeners.add(listener);
    }

    public void unregisterTouchEventListener(ITouchEventListener listener) {
        mTouchEventListeners.remove(listener);
    }

    public void registerMenuEventListener(MenuEventListener listener) {
        mMenuEventListeners.add(listener);
    }

    public void unregisterMenuEventListener(MenuEventListener listener) {
        mMenuEventListeners.remove(listener);
    }

    public void registerConfigurationChangedListener(ConfigurationChangedListener listener) {
        mConfigurationChangedListeners.add(listener);
    }

    public void unregisterConfigurationChangedListener(ConfigurationChangedListener listener) {
        mConfigurationChangedListeners.remove(listener);
    }

    public void registerThemeEventListener(IThemeEventListener listener) {
        mThemeEventListeners.add(listener);
    }

    public void unregisterThemeEventListener(IThemeEventListener listener) {
        mThemeEventListeners.remove(listener);
    }

    public void registerInteractionListener(IInteractionEventListener listener) {
        mInteractionListeners.add(listener);
    }

    public void unregisterInteractionListener(IInteractionEventListener listener) {
        mInteractionListeners.remove(listener);
    }

    public void registerPolicyEventListener(IPolicyEventListener listener) {
        mPolicyEventListeners.add(listener);
    }

    public void unregisterPolicyEventListener(IPolicyEventListener listener) {
        mPolicyEventListeners.remove(listener);
    }

    /** Hands the activity's permission results to the policy event listeners. */
    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IPolicyEventListener listener : mPolicyEventListeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void registerStateChangeListener(IStateChangeListener listener) {
        // State listeners hear every changeState, including the reset after a document closes.
        mStateChangeListeners.add(listener);
    }

    public void unregisterStateChangeListener(IStateChangeListener listener) {
        mStateChangeListeners.remove(listener);
    }

    public void registerLifecycleListener(ILifecycleEventListener listener) {
        // Lifecycle listeners also get the Back key first and activity results through
        // handleActivityResult.
        mLifecycleListeners.add(listener);
    }

    public void unregisterLifecycleListener(ILifecycleEventListener listener) {
        mLifecycleListeners.remove(listener);
    }

    public void registerLayoutChangeListener(ILayoutChangeListener listener) {
        // Layout listeners are called from onConfigurationChanged.
        mLayoutChangeListeners.add(listener);
    }

    public void unregisterLayoutChangeListener(ILayoutChangeListener listener) {
        mLayoutChangeListeners.remove(listener);
    }

    public void registerUISaveasEventListener(IUISaveasEventListener listener) {
        // getSaveasEventListener reads this list by index, in registration order.
        mSaveasEventListeners.add(listener);
    }

    public void unregisterUISaveasEventListener(IUISaveasEventListener listener) {
        mSaveasEventListeners.remove(listener);
    }

    public void registerUIInteractionEventListener(IUIInteractionEventListener listener) {
        // These hear onUIInteractElementClicked with an empty description.
        mUIInteractionEventListeners.add(listener);
    }

    public void unregisterUIInteractionEventListener(IUIInteractionEventListener listener) {
        mUIInteractionEventListeners.remove(listener);
    }
}
