/*
 * Plugs an object and text editing tool into the UI extensions manager. loadModule creates the
 * EditToolHandler and the double-tap zoom handler, then registers the module and its listeners. It
 * also adds the toolbar tools, installs a form-submit callback and adds a renderer that draws the
 * editor's graphics objects on each rendered page. When a document opens, the doc listener builds
 * editManager, installs its editor as the global IEditor, and enters state 11 if the edit tab is
 * current. The state listener makes the tool handler current on entering state 11 and releases it
 * on leaving. Most other listeners forward an event to the tool handler only while it is the
 * current tool handler. unloadModule unregisters the listeners added in loadModule.
 */
package com.fx.module.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.Renderer;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.pdf.IEditor;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.uiextensions.DocumentManager;
import com.zaltero.uiextensions.IInteractionEventListener;
import com.zaltero.uiextensions.IPolicyEventListener;
import com.zaltero.uiextensions.IThemeEventListener;
import com.zaltero.uiextensions.IUndoItem;
import com.zaltero.uiextensions.Module;
import com.zaltero.uiextensions.ToolHandler;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.annots.AnnotEventListener;
import com.zaltero.uiextensions.annots.multimedia.sound.SoundModule;
import com.zaltero.uiextensions.config.Config;
import com.zaltero.uiextensions.config.modules.annotations.AnnotationsConfig;
import com.zaltero.uiextensions.controls.toolbar.ToolbarItemConfig;
import com.zaltero.uiextensions.event.DocEventListener;
import com.zaltero.uiextensions.event.PageEventListener;
import com.zaltero.uiextensions.pdfreader.ILifecycleEventListener;
import com.zaltero.uiextensions.pdfreader.IStateChangeListener;
import com.fx.app.AppManager;
import com.fx.app.read.AppRdkViewCtrl;

public class EditModule implements Module {
    private final Context context;
    private final PDFViewCtrl pdfViewCtrl;
    private EditToolHandler toolHandler;
    private final UIExtensionsManager uiExtensionsManager;
    /**
     * Stays null until a document opens without error and is not dynamic XFA. DoubleTapZoomHandler
     * and the state listener both check it before use.
     */
    EditToolPageCallback editManager = null;

    public EditModule(Context context, ViewGroup parent, PDFViewCtrl pdfViewCtrl, UIExtensionsManager uiExtensionsManager) {
        this.context = context;
        this.pdfViewCtrl = pdfViewCtrl;
        this.uiExtensionsManager = uiExtensionsManager;
    }

    /**
     * Requires loadModule to have run, since toolHandler is created there. A non-zero tool state
     * is backed out first, then editing is released.
     */
    public void exitEdit() {
        if(toolHandler.getEditToolState() != 0) {
            toolHandler.handleBack();
        }
        toolHandler.releaseEditing();
    }

    public ToolHandler getToolHandler() {
        return toolHandler;
    }

    @Override
    public boolean loadModule() {
        // Must be created before anything below, because the toolbar adapters and all listeners
        // refer to it.
        toolHandler = new EditToolHandler(context, pdfViewCtrl);
        // No reference is kept here; the handler registers itself with the view control in its
        // constructor.
        new DoubleTapZoomHandler(uiExtensionsManager, pdfViewCtrl, this);
        uiExtensionsManager.registerModule(this);
        uiExtensionsManager.registerStateChangeListener(stateChangeListener);
        uiExtensionsManager.registerLayoutChangeListener(layoutChangeListener);
        uiExtensionsManager.registerLifecycleListener(lifecycleListener);
        uiExtensionsManager.registerInteractionListener(interactionListener);
        uiExtensionsManager.registerToolHandler(toolHandler);
        uiExtensionsManager.registerThemeEventListener(themeEventListener);
        uiExtensionsManager.registerConfigurationChangedListener(configChangedListener);
        uiExtensionsManager.registerPolicyEventListener(policyEventListener);
        uiExtensionsManager.getDocumentManager().registerAnnotEventListener(annotEventListener);
        uiExtensionsManager.getDocumentManager().registerUndoEventListener(undoEventListener);
        pdfViewCtrl.registerDocEventListener(docEventListener);
        pdfViewCtrl.registerDrawEventListener(drawEventListener);
        pdfViewCtrl.registerPageEventListener(pageEventListener);
        Config config = uiExtensionsManager.getConfig();
        AnnotationsConfig annotationsConfig = config.modules.annotations;
        com.zaltero.uiextensions.controls.toolbar.ToolsManager toolsManager = uiExtensionsManager.getToolsManager();
        // Each tool entry below shares the one toolbar adapter. The first three are added only
        // when the config allows them: the first when links are not disabled, then audio and video
        // per the annotations config.
        if (!config.permissions.disableLink) {
            toolsManager.addTool(1, 4, toolHandler.getToolbarAdapter());
        }
        if (annotationsConfig.isLoadAudio) {
            toolsManager.addTool(1, 2, toolHandler.getToolbarAdapter());
        }
        if (annotationsConfig.isLoadVideo) {
            toolsManager.addTool(1, 3, toolHandler.getToolbarAdapter());
        }
        toolsManager.addTool(1, 0, toolHandler.getToolbarAdapter());
        toolsManager.addTool(1, 1, toolHandler.getToolbarAdapter());
        toolsManager.addTool(0, 0, toolHandler.getToolbarAdapter());
        toolsManager.addTool(0, 1, toolHandler.getToolbarAdapter());

        // Rebuilds the home tab toolbar after the tools above are added.
        uiExtensionsManager.getMainFrame().resetToolbar(ToolbarItemConfig.ITEM_HOME_TAB);

        uiExtensionsManager.getDocumentManager().setActionCallback(new FormSubmitHandler(AppManager.getInstance().getContext(), pdfViewCtrl));
        // Called with a page, renderer and matrix to draw the editor's graphics objects. Any
        // exception is logged so page rendering continues; this includes the case where no editor
        // is installed yet.
        AppManager.getInstance().getReadManager().getRdkViewCtrl().addRenderer(new AppRdkViewCtrl.WatermarkRenderer() {
            @Override
            public void renderWatermark(PDFPage pdfPage, Renderer renderer, Matrix2D matrix) {
                try {
                    IEditor.getEditor().renderGraphicsObject(pdfPage, renderer, matrix);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    /**
     * Reached through editorSupport.onCreateDone while in state 11.
     */
    public void onCreateDone() {
        toolHandler.resetPendingTool();
    }

    @Override
    public boolean unloadModule() {
        // Only when tool type 0 is in group 0 are the two group-0 tools re-registered and the home
        // toolbar rebuilt.
        if(uiExtensionsManager.getToolsManager().getToolTypeList(0).contains(0)){
            uiExtensionsManager.getToolsManager().registerTool(0, 0, toolHandler.getToolbarAdapter());
            uiExtensionsManager.getToolsManager().registerTool(0, 1, toolHandler.getToolbarAdapter());

            uiExtensionsManager.getMainFrame().resetToolbar(ToolbarItemConfig.ITEM_HOME_TAB);
        }
        // Listeners are removed in the same set as loadModule added them, so events stop reaching
        // toolHandler after unload.
        uiExtensionsManager.unregisterStateChangeListener(stateChangeListener);
        uiExtensionsManager.unregisterToolHandler(toolHandler);
        uiExtensionsManager.unregisterLifecycleListener(lifecycleListener);
        uiExtensionsManager.unregisterInteractionListener(interactionListener);
        uiExtensionsManager.unregisterLayoutChangeListener(layoutChangeListener);
        uiExtensionsManager.unregisterThemeEventListener(themeEventListener);
        uiExtensionsManager.unregisterConfigurationChangedListener(configChangedListener);
        uiExtensionsManager.unregisterPolicyEventListener(policyEventListener);
        uiExtensionsManager.getDocumentManager().unregisterAnnotEventListener(annotEventListener);
        uiExtensionsManager.getDocumentManager().unregisterUndoEventListener(undoEventListener);
        pdfViewCtrl.unregisterDocEventListener(docEventListener);
        pdfViewCtrl.unregisterDrawEventListener(drawEventListener);
        pdfViewCtrl.unregisterPageEventListener(pageEventListener);
        return true;
    }

    @Override
    public String getName() {
        return "Edit Object Module";
    }

    private final PDFViewCtrl.IDocEventListener docEventListener = new DocEventListener() {
        @Override
        public void onDocOpened(PDFDoc document, int errCode) {
            // On an open error or a dynamic XFA document, editing is not set up and editManager
            // keeps its previous value.
            if (errCode!=0||pdfViewCtrl.isDynamicXFA()) return;

            editManager = new EditToolPageCallback(context, document, pdfViewCtrl, toolHandler);
            // The global editor must be set before the next line, which reaches it through
            // IEditor.getEditor().
            IEditor.setEditor(editManager.getEditor());
            IEditor.getEditor().setEditorSupport(editorSupport);
            toolHandler.setEditManager(editManager);

            clearEditState();
            onEditorReady();
            // State 11 is the edit state, 1 the normal reading state.
            if (uiExtensionsManager.getMainFrame() != null && uiExtensionsManager.getMainFrame().getCurrentTab() == ToolbarItemConfig.ITEM_EDIT_TAB && uiExtensionsManager.getState() == 1) {
                // changeState(11) is only requested when an editor exists, so the state listener
                // has an editor to enable.
                if (IEditor.getEditor() != null) {
                    uiExtensionsManager.changeState(11);
                }
            }
            // Graphics-object rendering is switched on only in state 11 with an editable document.
            if(uiExtensionsManager.getState() == 11 && uiExtensionsManager.getDocumentManager().canEdit() && IEditor.getEditor() != null)
                IEditor.getEditor().enableRenderGraphicsObjects(true);

        }

        @Override
        public void onDocClosed(PDFDoc document, int i) {
            // Clearing the global editor makes the renderer, the state listener and other IEditor
            // users see no editor after close.
            IEditor.setEditor(null);
            clearEditState();
        }

        @Override
        public void onDocWillClose(PDFDoc document) {
            // Runs before the document goes away. It drops widget focus, hides a still-active
            // caret at its own page and rectangle, empties the tool handler's undo list and ends
            // editing.
            toolHandler.killWidgetFocus();
            BlinkingCaret caret = toolHandler.getCaret();
            if (caret != null && caret.isActive()) {
                caret.hide(caret.pageIndex, caret.rect);
            }
            toolHandler.undoItems.clear();

            if (IEditor.getEditor() != null) {
                IEditor.getEditor().exitEdit();
            }
        }
    };

    private final IStateChangeListener stateChangeListener = new IStateChangeListener() {
        @Override
        public void onStateChanged(int oldState, int newState) {
            // State changes are ignored until an editor exists and a non-XFA document is open.
            if (editManager == null) return;
            if (pdfViewCtrl.getDoc() == null) {
                return;
            }
            if (pdfViewCtrl.isDynamicXFA())
                return;
            // Entering state 11 takes over only when the tool is idle (state 0). It dismisses
            // menus, makes toolHandler current and releases the sound module's audio play view if
            // one exists.
            if (oldState != 11 && newState == 11 && toolHandler.getEditToolState() == 0) {
                uiExtensionsManager.triggerDismissMenuEvent();
                uiExtensionsManager.setCurrentToolHandler(toolHandler);
                SoundModule moduleByName = (SoundModule) uiExtensionsManager.getModuleByName("Sound Module");
                if (moduleByName != null && moduleByName.getAudioPlayView() != null) {
                    moduleByName.getAudioPlayView().release();
                }
                // For a read-only document the handler still becomes current, but graphics objects
                // are not rendered editable and pages are not refreshed.
                if (uiExtensionsManager.getDocumentManager().canEdit()) {
                    if (IEditor.getEditor() != null) {
                        IEditor.getEditor().enableRenderGraphicsObjects(true);
                    }
                    toolHandler.refreshVisiblePages();
                }
            } else if (oldState == 11 && newState != 11) {
                // Leaving state 11 with an editable document turns rendering off, then either
                // resets a busy tool to state 0 or just refreshes the visible pages.
                if (uiExtensionsManager.getDocumentManager().canEdit()) {
                    if (IEditor.getEditor() != null) {
                        IEditor.getEditor().enableRenderGraphicsObjects(false);
                    }
                    if (toolHandler.getEditToolState() != 0) {
                        toolHandler.changeEditToolState(0);
                    } else {
                        toolHandler.refreshVisiblePages();
                    }
                }

                // The current handler is cleared only if it is still this one, so a handler set by
                // another module during the change is kept.
                toolHandler.releaseEditing();
                if (uiExtensionsManager.getCurrentToolHandler() == toolHandler) {
                    uiExtensionsManager.setCurrentToolHandler(null);
                }
            } else if (uiExtensionsManager.getMainFrame().getCurrentTab() == ToolbarItemConfig.ITEM_EDIT_TAB && newState == 1) {
                // Returning to reading state while the edit tab is selected goes straight back
                // into state 11. A change from 11 to 1 takes the branch above, so this one runs
                // only for changes into 1 from other states.
                if (IEditor.getEditor() != null) {
                    uiExtensionsManager.changeState(11);
                }
            }
        }
    };

    private final ILifecycleEventListener lifecycleListener = new com.zaltero.uiextensions.pdfreader.impl.LifecycleEventListener() {
        @Override
        public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
            // Activity results reach the tool handler only while it is current.
            if (uiExtensionsManager.getCurrentToolHandler() == toolHandler) {
                toolHandler.handleActivityResult(act, requestCode, resultCode, data);
            }
        }
    };

    private final IInteractionEventListener interactionListener = new IInteractionEventListener() {
        @Override
        public boolean onKeyDown(Activity act,int keyCode, KeyEvent event) {
            // Back is offered to the tool handler only in state 11, and it is consumed only when
            // handleBack returns true.
            if (keyCode == KeyEvent.KEYCODE_BACK && uiExtensionsManager.getState() == 11) {
                return toolHandler.handleBack();
            }
            return false;
        }
    };

    private final PDFViewCtrl.IDrawEventListener drawEventListener = new PDFViewCtrl.IDrawEventListener() {
        @Override
        public void onDraw(int pageIndex, Canvas canvas) {
            // The overlay is drawn only while this handler is current; the page index is not
            // passed on.
            if (uiExtensionsManager.getCurrentToolHandler() == toolHandler) {
                toolHandler.drawOverlay(canvas);
            }
        }
    };

    private final com.zaltero.uiextensions.IUndoEventListener undoEventListener = new com.zaltero.uiextensions.IUndoEventListener() {

        @Override
        public void onWillClearUndoItems(DocumentManager documentManager) {
        }

        @Override
        public void onWillAddUndoItem(DocumentManager documentManager, IUndoItem iUndoItem) {
        }

        @Override
        public void onUndoItemAdded(DocumentManager documentManager, IUndoItem iUndoItem) {
        }

        @Override
        public void onWillUndo(DocumentManager documentManager, IUndoItem iUndoItem) {
            // Undoing an item that is not an edit undo item first dismisses the active edit tool.
            if (uiExtensionsManager.getCurrentToolHandler() == toolHandler && !(iUndoItem instanceof BaseEditUndoItem)) {
                toolHandler.dismissCurrentTool();
            }
        }

        @Override
        public void onUndone(DocumentManager documentManager, IUndoItem iUndoItem) {
        }

        @Override
        public void onWillRedo(DocumentManager documentManager, IUndoItem iUndoItem) {
        }

        @Override
        public void onUndoItemRemoved(DocumentManager documentManager, IUndoItem iUndoItem) {
            // Keeps the tool handler's own undo list in step with the document manager's list.
            toolHandler.undoItems.remove(iUndoItem);
        }

        @Override
        public void onUndoItemsCleared(DocumentManager documentManager) {
        }

        @Override
        public void onRedone(DocumentManager documentManager, IUndoItem iUndoItem) {
        }

        @Override
        public void onWillRemoveUndoItem(DocumentManager documentManager, IUndoItem iUndoItem) {
        }
    };

    private final com.zaltero.uiextensions.pdfreader.ILayoutChangeListener layoutChangeListener = new com.zaltero.uiextensions.pdfreader.ILayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int width, int height, int oldWidth, int oldHeight) {
            // The edit bar is refreshed only when the size actually changed.
            if (width != oldWidth || height != oldHeight) {
                toolHandler.refreshEditBar();
            }
        }
    };

    private final PageEventListener pageEventListener = new PageEventListener() {
        @Override
        public void onPageChanged(int oldIndex, int currentIndex) {
            toolHandler.onScrollStateChanged(oldIndex, currentIndex);
        }

        @Override
        public void onPageMoved(boolean bRedraw, int oldPageIndex, int newPageIndex) {
            // After a page move that triggers a redraw, the editor remaps its undo and redo
            // entries from the old page index to the new one.
            if (bRedraw && pdfViewCtrl.getDoc() != null && editManager != null && editManager.getEditor() != null) {
                editManager.getEditor().updateUndoRedoPage(oldPageIndex, newPageIndex);
            }
        }
    };

    private final IThemeEventListener themeEventListener = new IThemeEventListener() {
        @Override
        public void onThemeColorChanged(String name, int newColor) {
            // The theme name and color are passed unchanged to the tool handler, whatever tool is
            // current.
            toolHandler.onFileNameConfirmed(name, newColor);
        }
    };

    private final UIExtensionsManager.ConfigurationChangedListener configChangedListener = new UIExtensionsManager.ConfigurationChangedListener() {
        @Override
        public void onConfigurationChanged(Configuration configuration) {
            // Configuration changes reach the tool handler only while it is current.
            if (uiExtensionsManager.getCurrentToolHandler() == toolHandler) {
                toolHandler.handleConfigChange(configuration);
            }
        }
    };

    private final IPolicyEventListener policyEventListener = new IPolicyEventListener() {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
            // Permission results are forwarded under the same current-handler check.
            if (uiExtensionsManager.getCurrentToolHandler() == toolHandler) {
                toolHandler.forwardPermissionResult(requestCode, permissions, grantResult);
            }
        }
    };

    void onEditorReady() {
    }

    void clearEditState() {
    }

    /**
     * Callbacks that the editor makes back into the UI, installed on each document open.
     */
    IEditor.IEditorSupport editorSupport = new IEditor.IEditorSupport() {
        @Override
        public boolean canFullScreen() {
            // Full screen is allowed unless this handler is current in state 11, in which case the
            // handler decides.
            if (uiExtensionsManager.getState() == 11 && uiExtensionsManager.getCurrentToolHandler() != null && uiExtensionsManager.getCurrentToolHandler() == toolHandler) {
                return toolHandler.canFullScreen();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (uiExtensionsManager.getCurrentToolHandler() != null && uiExtensionsManager.getCurrentToolHandler() == toolHandler) {
                // Multi-touch scrolls are not handled, so pinch gestures pass through. The page is
                // taken from the gesture's start point, and the view captures the touch only when
                // the handler consumes the scroll.
                if (e2.getPointerCount() > 1) return false;
                PointF point = new PointF(e1.getX(), e1.getY());
                int pageIndex = pdfViewCtrl.getPageIndex(point);
                if (toolHandler.onScroll(pageIndex, e1, e2, distanceX, distanceY)) {
                    pdfViewCtrl.capturePageViewOnTouch(e2);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onLinkAnnotModified() {
            DocumentManager documentManager = uiExtensionsManager.getDocumentManager();
            // The current annotation is cleared, except in state 11 while the edit tool is busy
            // (tool state not 0).
            if (11 == uiExtensionsManager.getState()) {
                if (toolHandler.getEditToolState() == 0) {
                    documentManager.setCurrentAnnot(null);
                }
            } else {
                documentManager.setCurrentAnnot(null);
            }
        }

        @Override
        public void onCreateDone() {
            // Outside state 11, the create-done signal only clears the current tool handler.
            if (uiExtensionsManager.getState() == 11) {
                EditModule.this.onCreateDone();
            } else {
                uiExtensionsManager.setCurrentToolHandler(null);
            }
        }

        @Override
        public void exitEdit() {
            // Leaving edit mode is ignored unless the module is in state 11.
            if (uiExtensionsManager.getState() == 11) {
                EditModule.this.exitEdit();
            }
        }
    };

    private final AnnotEventListener annotEventListener = new AnnotEventListener() {
        @Override
        public void onAnnotAdded(PDFPage page, Annot annot) {}

        @Override
        public void onAnnotDeleted(PDFPage page, Annot annot) {}

        @Override
        public void onAnnotModified(PDFPage page, Annot annot) {}

        @Override
        public void onAnnotWillDelete(PDFPage page, Annot annot) {}

        @Override
        public void onAnnotChanged(Annot lastAnnot, Annot currentAnnot) {
            // Only selection changes are forwarded; add, delete, modify and will-delete events are
            // ignored.
            toolHandler.onAnnotSelected(lastAnnot, currentAnnot);
        }
    };
}
