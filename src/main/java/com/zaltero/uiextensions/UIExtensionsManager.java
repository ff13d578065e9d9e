package com.zaltero.uiextensions;

public class UIExtensionsManager implements com.zaltero.sdk.PDFViewCtrl.UIExtensionsManager {
    public interface ConfigurationChangedListener {
    

        void onConfigurationChanged(android.content.res.Configuration configuration);
}

    public interface ITouchEventListener {
    

        boolean onTouchEvent(int pageIndex, android.view.MotionEvent motionEvent);

        boolean onSingleTapConfirmed(int pageIndex, android.view.MotionEvent motionEvent);

        boolean onLongPress(int pageIndex, android.view.MotionEvent motionEvent);
}

    public interface MenuEventListener {
    

        void onTriggerDismissMenu();
}

    public interface OnFinishListener {
    

        void onFinish();
}

    public interface ToolHandlerChangedListener {
    

        void onToolHandlerChanged(com.zaltero.uiextensions.ToolHandler oldHandler, com.zaltero.uiextensions.ToolHandler newHandler);
}

    public void _resetStatusAfterClose() {
        // nothing to do
    }

    public boolean canAssemble() {
        return false;
    }

    public boolean canModifyContents() {
        return false;
    }

    public com.fx.app.read.IAnnotationPermission getAnnotationPermission() {
        return null;
    }

    public void loadAllModules() {
        // nothing to do
    }

    public boolean loadModule(String name) {
        return false;
    }

    public void onCreate(android.app.Activity act, com.zaltero.sdk.PDFViewCtrl pdfViewer, android.os.Bundle savedInstanceState) {
        // nothing to do
    }

    public boolean onKeyDown(android.app.Activity act, int keyCode, android.view.KeyEvent event) {
        return false;
    }

    public void setAnnotationPermission(com.fx.app.read.IAnnotationPermission permissionCallback) {
        // nothing to do
    }

    public boolean unloadModule(String name) {
        return false;
    }

    public void registerToolHandler(com.fx.module.esign.ESignToolHandler eSignToolHandler) {
        // nothing to do
    }

    public com.zaltero.uiextensions.pdfreader.impl.MainFrame getMainFrame() {
        return null;
    }

    public void registerThemeEventListener(com.zaltero.uiextensions.IThemeEventListener iThemeEventListener) {
        // nothing to do
    }

    public com.zaltero.uiextensions.DocumentManager getDocumentManager() {
        return null;
    }

    public com.zaltero.uiextensions.controls.toolbar.d getToolsManager() {
        return null;
    }

    public boolean isEnableModification() {
        return false;
    }

    public int getState() {
        return 0;
    }

    public void changeState(int value) {
        // nothing to do
    }

    public void stopHideToolbarsTimer() {
        // nothing to do
    }

    public void startHideToolbarsTimer() {
        // nothing to do
    }

    public void backToPrevActivity() {
        // nothing to do
    }

    public com.zaltero.sdk.PDFViewCtrl getPDFViewCtrl() {
        return null;
    }

    public void setCurrentToolHandler(com.fx.module.esign.ESignToolHandler eSignToolHandler) {
        // nothing to do
    }

    public Object getAttachedActivity() {
        return null;
    }

    public Object getRootView() {
        return null;
    }

    public CharSequence getAnnotAuthor() {
        return null;
    }

    public boolean defaultSingleTapConfirmed(int value, android.view.MotionEvent motionEvent) {
        return false;
    }

    public boolean defaultTouchEvent(int value, android.view.MotionEvent motionEvent) {
        return false;
    }

    public com.zaltero.uiextensions.event.IUISaveasEventListener getSaveasEventListener(int value) {
        return null;
    }

    public void getModuleByName(String text) {
        // nothing to do
    }

    public boolean getCurrentToolHandler() {
        return false;
    }

    public void setCurrentToolHandler(Object object) {
        // nothing to do
    }

    public void registerInteractionListener(com.zaltero.uiextensions.IInteractionEventListener iInteractionEventListener) {
        // nothing to do
    }

    public void unregisterInteractionListener(com.zaltero.uiextensions.IInteractionEventListener iInteractionEventListener) {
        // nothing to do
    }

    public void getAnnotHandlerByType(int value) {
        // nothing to do
    }

    public com.zaltero.uiextensions.config.Config getConfig() {
        return null;
    }

    public void onUIInteractElementClicked(String text) {
        // nothing to do
    }

    public void setCurrentToolHandler(com.zaltero.uiextensions.annots.multimedia.screen.multimedia.MultimediaToolHandler multimediaToolHandler) {
        // nothing to do
    }

    public void setCurrentToolHandler(com.fx.module.editor.EditToolHandler editToolHandler) {
        // nothing to do
    }

    public void registerModule(com.fx.module.editor.EditModule editModule) {
        // nothing to do
    }

    public void registerStateChangeListener(com.zaltero.uiextensions.pdfreader.IStateChangeListener iStateChangeListener) {
        // nothing to do
    }

    public void registerLayoutChangeListener(com.zaltero.uiextensions.pdfreader.a a) {
        // nothing to do
    }

    public void registerLifecycleListener(com.zaltero.uiextensions.pdfreader.ILifecycleEventListener iLifecycleEventListener) {
        // nothing to do
    }

    public void registerToolHandler(com.fx.module.editor.EditToolHandler editToolHandler) {
        // nothing to do
    }

    public void registerConfigurationChangedListener(com.zaltero.uiextensions.UIExtensionsManager.ConfigurationChangedListener configurationChangedListener) {
        // nothing to do
    }

    public void registerPolicyEventListener(com.zaltero.uiextensions.IPolicyEventListener iPolicyEventListener) {
        // nothing to do
    }

    public void unregisterStateChangeListener(com.zaltero.uiextensions.pdfreader.IStateChangeListener iStateChangeListener) {
        // nothing to do
    }

    public void unregisterToolHandler(com.fx.module.editor.EditToolHandler editToolHandler) {
        // nothing to do
    }

    public void unregisterLifecycleListener(com.zaltero.uiextensions.pdfreader.ILifecycleEventListener iLifecycleEventListener) {
        // nothing to do
    }

    public void unregisterLayoutChangeListener(com.zaltero.uiextensions.pdfreader.a a) {
        // nothing to do
    }

    public void unregisterThemeEventListener(com.zaltero.uiextensions.IThemeEventListener iThemeEventListener) {
        // nothing to do
    }

    public void unregisterConfigurationChangedListener(com.zaltero.uiextensions.UIExtensionsManager.ConfigurationChangedListener configurationChangedListener) {
        // nothing to do
    }

    public void unregisterPolicyEventListener(com.zaltero.uiextensions.IPolicyEventListener iPolicyEventListener) {
        // nothing to do
    }

    public void triggerDismissMenuEvent() {
        // nothing to do
    }

    public int getSelectionHighlightColor() {
        return 0;
    }

    public int getToolHandlerByType(String text) {
        return 0;
    }

    public void registerTouchEventListener(com.zaltero.uiextensions.UIExtensionsManager.ITouchEventListener iTouchEventListener) {
        // nothing to do
    }

    public boolean getPermissionProvider() {
        return false;
    }

    public int getPageColorMode() {
        return 0;
    }

    public void resetHideToolbarsTimer() {
        // nothing to do
    }

    public void registerToolHandler(com.zaltero.uiextensions.annots.ink.EraserToolHandler eraserToolHandler) {
        // nothing to do
    }

    public void registerModule(com.zaltero.uiextensions.annots.ink.EraserModule eraserModule) {
        // nothing to do
    }

    public void unregisterToolHandler(com.zaltero.uiextensions.annots.ink.EraserToolHandler eraserToolHandler) {
        // nothing to do
    }
}
