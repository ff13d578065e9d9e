/*
 * Extends the viewer's UI extensions manager with app rules. It blocks page assembly and content
 * edits on documents the read manager reports as restricted. After the base modules load, it adds
 * an edit module and, in one edition, an e-sign module. It builds panel modules by name on demand
 * and guards onCreate so that a second call only rebinds the activity. The back key walks a fixed
 * order of fallbacks before the activity is left.
 */
package com.fx.app.read;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.Module;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.annots.multimedia.screen.image.PDFImageModule;
import com.zaltero.uiextensions.annots.redaction.RedactModule;
import com.zaltero.uiextensions.config.Config;
import com.zaltero.uiextensions.modules.panel.annot.AnnotPanelModule;
import com.zaltero.uiextensions.modules.panel.bookmark.ReadingBookmarkModule;
import com.zaltero.uiextensions.modules.panel.outline.OutlineModule;
import com.zaltero.uiextensions.modules.panel.signature.SignaturePanelModule;
import com.zaltero.uiextensions.modules.signature.SignatureModule;
import com.zaltero.uiextensions.utils.AppUtil;
import com.fx.app.AppManager;
import com.fx.module.editor.EditModule;
import com.fx.module.esign.ESignModule;
import com.fx.module.esign.SignatureManager;
import app.localsave.ProgressCallback;
import app.startup.EditionConfig;

public class ReaderExtensionsManager extends UIExtensionsManager {
    /**
     * Set only by loadAllModules in the edition that has e-signing; it stays null otherwise, and
     * then applyESignSettings does nothing.
     */
    ESignModule eSignModule;
    /**
     * Set after the first full onCreate so that later calls skip the base setup.
     */
    boolean initialized;
    Context context;
    PDFViewCtrl pdfViewCtrl;
    public ReaderExtensionsManager(Context context, PDFViewCtrl pdfViewCtrl, Config config) {
        super(context, pdfViewCtrl, config);
        this.context = context;
        this.pdfViewCtrl = pdfViewCtrl;
    }

    public void applyESignSettings(ProgressCallback callback){
        if(eSignModule != null){
            eSignModule.showSaveOptions(callback);
        }
    }
    @Override
    protected void _resetStatusAfterClose() {
        // While the manager is in state 2, it re-enters that state after a document closes instead
        // of running the default reset.
        if (getState() == 2) {
            changeState(2);
        }else {
            super._resetStatusAfterClose();
        }
    }

    @Override
    public boolean canAssemble() {
        // A restricted document refuses assembly whatever the base check would say; only
        // unrestricted documents fall through to it.
        if (AppManager.getInstance().getReadManager().isDocumentRestricted(getPDFViewCtrl().getDoc())) {
            return false;
        }

        return super.canAssemble();
    }

    @Override
    public boolean canModifyContents() {
        if (AppManager.getInstance().getReadManager().isDocumentRestricted(getPDFViewCtrl().getDoc())) {
            return false;
        }
        return super.canModifyContents();
    }

    @Override
    public IAnnotationPermission getAnnotationPermission() {
        return super.getAnnotationPermission();
    }

    @Override
    protected void loadAllModules() {
        // Base modules load first, so the modules added here are created after the main frame's
        // content view exists.
        super.loadAllModules();
        RelativeLayout parent = getMainFrame().getContentView();
        EditModule editModule = new EditModule(getMainFrame().getContext(), parent, getPDFViewCtrl(), this);
        editModule.loadModule();
        // The e-sign module is built only in this edition.
        if(EditionConfig.isGoogleGenEdition()) {
            eSignModule = new ESignModule(getMainFrame().getContext(), this);
            eSignModule.loadModule();
        }
    }
    public boolean isESignEnabled(){
        // Reports whether saved signatures exist, not whether the e-sign module was loaded.
        return SignatureManager.getInstance().hasSignatures();
    }
    @Override
    public boolean loadModule(String name) {
        // Null or empty names are rejected without touching the state.
        if (AppUtil.isEmpty(name)) {
            return false;
        }

        RelativeLayout parent = getMainFrame().getContentView();
        Module m = null;
        switch (name) {
            case "Bookmark Module":
                m = new ReadingBookmarkModule(context, parent, pdfViewCtrl, this);
                break;
            case "Annotations Panel Module":
                m = new AnnotPanelModule(context, pdfViewCtrl, this);
                break;
            case "Outline Module":
                m = new OutlineModule(context, parent, pdfViewCtrl, this);
                break;
            case "Redact Module":
                m = new RedactModule(context, pdfViewCtrl, this);
                break;
            case "PSI Signature Module":
                m = new SignatureModule(context, parent, pdfViewCtrl, this);
                break;
            case "Signature Panel Module":
                m = new SignaturePanelModule(context, parent, pdfViewCtrl, this);
                break;
            case "Edit Object Module":
                m = new EditModule(getMainFrame().getContext(), parent, getPDFViewCtrl(), this);
                break;
            case "PDFImage Module":
                m = new PDFImageModule(context, pdfViewCtrl, this);
                break;
            // An unknown name creates no module but still returns true below.
            default:
                break;
        }

        if (m != null) {
            m.loadModule();
        }
        // Re-applies the current state so that a module loaded here picks up the mode already in
        // effect.
        changeState(getState());
        return true;
    }

    @Override
    public void onCreate(Activity act, PDFViewCtrl pdfViewer, Bundle savedInstanceState) {
        // A repeated onCreate only points the manager at the new activity and keeps the modules
        // already loaded.
        if(initialized){
            setAttachedActivity(act);
            return ;
        }
        super.onCreate(act, pdfViewer, savedInstanceState);
        initialized = true;
    }
    @Override
    public boolean onKeyDown(Activity act, int keyCode, KeyEvent event) {
        // Ctrl key combinations are left to other handlers.
        if (event.isCtrlPressed()) {
            return false;
        }

        // A key press that arrives right after another is swallowed, so a quick double tap can't
        // trigger two actions.
        if (AppUtil.isFastDoubleClick()) {
            return true;
        }

        // Events from an activity other than the attached one are not handled here.
        if (getMainFrame().getAttachedActivity() != act) {
            return false;
        }

        // Back goes through these steps in order: the registered key callback, leaving a
        // non-normal state, the back listener, and finally the previous activity. The first step
        // that handles it ends the chain.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onKeyDownCallback(act, keyCode, event)) {
                return true;
            }

            if (backToNormalState()) {
                return true;
            }

            // Only the first press reaches the last two steps; auto-repeated events from a held
            // back key fall through and return false.
            if (event.getRepeatCount() == 0) {
                if (getBackEventListener() != null) {
                    if (getBackEventListener().onBack()) {
                        return true;
                    }
                }

                backToPrevActivity();
                return true;
            }
        }
        return false;
    }

    /**
     * Marker type for the annotation rules that SecurityManager collects and combines.
     */
    public interface ReadAnnotationPermission extends IAnnotationPermission {

    }

    @Override
    public void setAnnotationPermission(IAnnotationPermission permissionCallback) {
        super.setAnnotationPermission(permissionCallback);
    }

    @Override
    public boolean unloadModule(String name) {
        return super.unloadModule(name);
    }
}
