/*
 * Connects an eraser tool handler to the UI extensions manager. The constructor builds the
 * handler. loadModule sets up the handler's UI and registers the handler, the module, the eraser
 * tool item and a theme listener. unloadModule unregisters the handler and the listener.
 * Registration happens only when the manager is the concrete UIExtensionsManager; with any other
 * manager, loading only initialises the handler's UI elements.
 */
package com.zaltero.uiextensions.annots.ink;

import android.content.Context;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.IThemeEventListener;
import com.zaltero.uiextensions.Module;
import com.zaltero.uiextensions.ToolHandler;
import com.zaltero.uiextensions.UIExtensionsManager;

public class EraserModule implements Module {
    private final PDFViewCtrl.UIExtensionsManager uiExtensionsManager;

    private final EraserToolHandler eraserToolHandler;

    public EraserModule(Context context, PDFViewCtrl pdfViewCtrl, PDFViewCtrl.UIExtensionsManager uiExtensionsManager) {
        this.uiExtensionsManager = uiExtensionsManager;
        this.eraserToolHandler = new EraserToolHandler(context, pdfViewCtrl);
    }

    public ToolHandler getToolHandler() {
        return eraserToolHandler;
    }

    @Override
    public boolean loadModule() {
        // This runs even when no registration follows, so the handler's UI elements always exist
        // after loading.
        this.eraserToolHandler.initUiElements();
        
        // A null manager or any other manager implementation skips all registration.
        if(this.uiExtensionsManager != null && uiExtensionsManager instanceof UIExtensionsManager){
            ((UIExtensionsManager)this.uiExtensionsManager).registerToolHandler(this.eraserToolHandler);
            ((UIExtensionsManager)this.uiExtensionsManager).registerModule(this);
            ((UIExtensionsManager)this.uiExtensionsManager).getToolsManager().addToolItem(0, 202, eraserToolHandler.getToolItem());
            ((UIExtensionsManager)this.uiExtensionsManager).getToolsManager().addToolItem(3, 202, eraserToolHandler.getToolItem());
            ((UIExtensionsManager)this.uiExtensionsManager).registerThemeEventListener(this.themeListener);
        }
        return false;
    }

    @Override
    public boolean unloadModule() {
        if(this.uiExtensionsManager != null && uiExtensionsManager instanceof UIExtensionsManager){
            ((UIExtensionsManager)this.uiExtensionsManager).unregisterToolHandler(this.eraserToolHandler);

            ((UIExtensionsManager)this.uiExtensionsManager).unregisterThemeEventListener(this.themeListener);
        }
        return true;
    }

    /**
     * Holding the listener in a field lets unloadModule unregister the same instance that
     * loadModule registered.
     */
    private final IThemeEventListener themeListener = new IThemeEventListener() {

        @Override
        public void onThemeColorChanged(String themName, int newValue) {
            // The cast assumes a UIExtensionsManager, which holds whenever loadModule registered
            // this listener. The property bar is reset only while the eraser is the active tool.
            if(((UIExtensionsManager)uiExtensionsManager).getCurrentToolHandler() == eraserToolHandler){
                eraserToolHandler.resetPropertyBar();
            }
        }
    };

    @Override
    public String getName() {
        return "Eraser Module";
    }
}
