/*
 * Keeps every undo and redo button it has created and sets each one enabled or disabled from the
 * document manager's canUndo and canRedo. An undo listener, registered in loadModule and removed
 * in unloadModule, refreshes every button after any history change. Buttons created before
 * loadModule still get their first state, because each create method refreshes at once; later
 * changes reach them only while the listener is registered.
 */
package com.zaltero.uiextensions.modules;

import android.content.Context;
import android.view.View;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.DocumentManager;
import com.zaltero.uiextensions.IUndoItem;
import com.zaltero.uiextensions.Module;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.IUndoEventListener;
import com.zaltero.uiextensions.controls.toolbar.impl.ToolItemView;

import java.util.ArrayList;

/** The undo and redo buttons: each runs its step of the document manager's history, enabled when it can. */
public class UndoModule implements Module {
    public static final String NAME = "Undo Redo Module";

    private final Context mContext;
    private final PDFViewCtrl mPdfViewCtrl;
    private final UIExtensionsManager mUiExtensionsManager;
    /**
     * Every button created by this module stays in these lists and is never removed, so all copies
     * placed on different bars change together.
     */
    private final ArrayList<ToolItemView> mUndoItems = new ArrayList<>();
    private final ArrayList<ToolItemView> mRedoItems = new ArrayList<>();

    /**
     * Each history event, whether added, undone, redone, removed or cleared, triggers the same
     * full refresh, since any of them can change both canUndo and canRedo.
     */
    private final IUndoEventListener mUndoListener = new IUndoEventListener() {
        @Override
        public void onUndoItemAdded(DocumentManager documentManager, IUndoItem item) {
            updateButtons();
        }

        @Override
        public void onUndone(DocumentManager documentManager, IUndoItem item) {
            updateButtons();
        }

        @Override
        public void onUndoItemRemoved(DocumentManager documentManager, IUndoItem item) {
            updateButtons();
        }

        @Override
        public void onUndoItemsCleared(DocumentManager documentManager) {
            updateButtons();
        }

        @Override
        public void onRedone(DocumentManager documentManager, IUndoItem item) {
            updateButtons();
        }
    };

    public UndoModule(Context context, PDFViewCtrl pdfViewCtrl, UIExtensionsManager uiExtensionsManager) {
        mContext = context;
        mPdfViewCtrl = pdfViewCtrl;
        mUiExtensionsManager = uiExtensionsManager;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean loadModule() {
        // The listener is registered before the module, so the buttons follow history changes from
        // the moment the module loads.
        mUiExtensionsManager.getDocumentManager().registerUndoEventListener(mUndoListener);
        return mUiExtensionsManager.registerModule(this);
    }

    @Override
    public boolean unloadModule() {
        // Removing the listener stops the refreshes; buttons already created keep their last
        // enabled state.
        mUiExtensionsManager.getDocumentManager().unregisterUndoEventListener(mUndoListener);
        return mUiExtensionsManager.unregisterModule(this);
    }

    public void undo() {
        // The buttons change only through the listener's onUndone event, not here.
        mUiExtensionsManager.getDocumentManager().undo();
    }

    public void redo() {
        mUiExtensionsManager.getDocumentManager().redo();
    }

    /**
     * Each call creates a new button, so one module can feed several bars.
     */
    public ToolItemView createUndoButtonItem() {
        ToolItemView item = new ToolItemView(mContext);
        item.setText(mContext.getString(R.string.ux_undo));
        item.setOnClickListener((View v) -> undo());
        mUndoItems.add(item);
        // Sets the new button's state at once instead of waiting for the next history event.
        updateButtons();
        return item;
    }

    public ToolItemView createRedoButtonItem() {
        ToolItemView item = new ToolItemView(mContext);
        item.setText(mContext.getString(R.string.ux_redo));
        item.setOnClickListener((View v) -> redo());
        mRedoItems.add(item);
        updateButtons();
        return item;
    }

    private void updateButtons() {
        DocumentManager documentManager = mUiExtensionsManager.getDocumentManager();
        // canUndo and canRedo are asked again for each button rather than read once before the
        // loops.
        for (ToolItemView item : mUndoItems) item.setEnable(documentManager.canUndo());
        for (ToolItemView item : mRedoItems) item.setEnable(documentManager.canRedo());
    }
}
