package com.zaltero.pdfscan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import com.zaltero.pdfscan.activity.EditPDFActivity;
import com.zaltero.pdfscan.activity.ScannerCameraActivity;
import com.zaltero.pdfscan.utils.SessionIntentUtils;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.controls.toolbar.impl.BaseBarImpl;
import com.zaltero.uiextensions.controls.toolbar.impl.BaseItemImpl;
import com.lorronor.mobile.scanning.DocumentSessionManagerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the scanner for the host app: starts the scanning and compression engines,
 * opens the camera screen and carries the host's callbacks, hidden buttons and toolbar to the
 * scanner's screens.
 */
public class PDFScanManager {
    private static final String TAG = PDFScanManager.class.getSimpleName();
    private static PDFScanManager instance;
    private static boolean scannerInitialized;
    private static boolean compressionInitialized;

    /** Set by setDoneCallBack: with one, the camera's Done saves a PDF and reports it here. */
    public ScanPDFDoneCallBack mScanCallBackListener;
    public ObtainDocumentNameCallback mObtainDocumentNameCallBackListener;
    /** Set by the page list screen while it is open. */
    public CloseEditPDFCallBack mCloseEditPDFCallBack;
    private final Map<Integer, Boolean> itemHiddenWithType = new HashMap<>();
    private final SparseArray<UIActionViewBuilder> actionViews = new SparseArray<>();
    private final SparseArray<UIContentViewBuilder> contentViews = new SparseArray<>();
    private ToolBarManager toolBarManager;

    /** Lets the host close the page list screen and show its dialogs over it. */
    public interface CloseEditPDFCallBack {
        void closeEditPDFActivity();

        Activity getEditPDFActivity();
    }

    /**
     * The toolbars the page list screen shows in place of its own bottom bar. Toolbar 1 has the
     * add-pages item (tag 1) and the save item (tag 2) in its centre.
     */
    public static class ToolBarManager {
        private final SparseArray<BaseBar> toolBars = new SparseArray<>();

        ToolBarManager(Context context) {
            BaseBarImpl bar = new BaseBarImpl(context);
            BaseItemImpl addItem = new BaseItemImpl(context, R.drawable.nui_home_add);
            addItem.setTag(1);
            BaseItemImpl saveItem = new BaseItemImpl(context, R.drawable.nui_save);
            saveItem.setTag(2);
            bar.addView(addItem, BaseBar.TB_Position.Position_CENTER);
            bar.addView(saveItem, BaseBar.TB_Position.Position_CENTER);
            toolBars.put(1, bar);
        }

        public BaseBar getToolBar(int type) {
            return toolBars.get(type);
        }
    }

    public static synchronized PDFScanManager instance() {
        if (instance == null) {
            instance = new PDFScanManager();
        }
        return instance;
    }

    /**
     * Registers the scanning engine's licence. An invalid or expired licence leaves the scanner
     * uninitialized; the engine's message is logged.
     */
    public static void initializeScanner(Application app, long key1, long key2) {
        try {
            com.lorronor.mobile.scanning.Library.initialize(app, key1, key2);
            scannerInitialized = true;
        } catch (RuntimeException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static void initializeCompression(Application app, long key1, long key2) {
        try {
            com.lorronor.mobile.compression.Library.initialize(app, key1, key2);
            compressionInitialized = true;
        } catch (RuntimeException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static boolean isInitializeScanner() {
        return scannerInitialized;
    }

    public static boolean isInitializeCompression() {
        return compressionInitialized;
    }

    public static void registerManagerListener(IPDFScanManagerListener listener) {
        ScanListenerRegistry.getInstance().addListener(listener);
    }

    /** Opens the camera screen on a new scanning session. */
    public void showUI(Activity activity) {
        Intent intent = new Intent(activity, ScannerCameraActivity.class);
        SessionIntentUtils.saveSessionId(intent, DocumentSessionManagerFactory.getInstance().createSession());
        activity.startActivity(intent);
    }

    public void setDoneCallBack(ScanPDFDoneCallBack callBack) {
        mScanCallBackListener = callBack;
    }

    /** Type 1 torch, 2 continuous shooting, 3 gallery import, 4 auto detection, 5 page size. */
    public void setItemHiddenWithType(int type, boolean hidden) {
        itemHiddenWithType.put(type, hidden);
    }

    public Map<Integer, Boolean> getItemHiddenWithType() {
        return itemHiddenWithType;
    }

    public void setOnObtainDocumentNameCallBack(ObtainDocumentNameCallback callback) {
        mObtainDocumentNameCallBackListener = callback;
    }

    public void setOnCloseEditPDFCallBack(CloseEditPDFCallBack callBack) {
        mCloseEditPDFCallBack = callBack;
    }

    /** Saves the pages of the open page list screen as a PDF at path. */
    public void setOnScanPDFSaveAsCallBack(String path) {
        Activity activity = mCloseEditPDFCallBack == null ? null : mCloseEditPDFCallBack.getEditPDFActivity();
        if (activity instanceof EditPDFActivity) {
            ((EditPDFActivity) activity).saveAs(path);
        }
    }

    public ToolBarManager getToolBarManager(Context context) {
        if (toolBarManager == null) {
            toolBarManager = new ToolBarManager(context);
        }
        return toolBarManager;
    }

    public void setActionView(int type, UIActionViewBuilder builder) {
        actionViews.put(type, builder);
    }

    public UIActionViewBuilder getActionView(int type) {
        return actionViews.get(type);
    }

    public void setContentView(int type, UIContentViewBuilder builder) {
        contentViews.put(type, builder);
    }

    public UIContentViewBuilder getContentView(int type) {
        return contentViews.get(type);
    }
}
