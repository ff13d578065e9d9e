/*
 * Serves two roles for one PDF view. As a touch listener it fills existing form fields on a
 * confirmed single tap. As a tool handler it adds new fields while a Form-tab tool is on. The two
 * paths exclude each other through the current tool handler: filling gives up whenever any handler
 * is set, and turning a FormTool on makes this module the current one. loadModule registers the
 * seven tools, the handler, the fill listener and a document listener, and unloadModule
 * unregisters each of them. Both paths turn touches into PDF points and create a Form over the
 * view's document on each call; after a change they mark the document modified and redraw the
 * whole page.
 */
package com.zaltero.uiextensions.annots.form;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.Library;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.interform.Control;
import com.zaltero.sdk.pdf.interform.Field;
import com.zaltero.sdk.pdf.interform.Form;
import com.zaltero.uiextensions.Module;
import com.zaltero.uiextensions.ToolHandler;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.dialog.UITextEditDialog;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.controls.toolbar.ToolbarItemConfig;
import com.zaltero.uiextensions.utils.AppUtil;

/**
 * Forms. A tap on a field of the document's form, with no tool on, fills it: a text field takes the value typed
 * in its dialog, a check box or radio button switches, a button runs its action (a form submission goes to the
 * document manager's action callback, which the engine is handed when a document opens). The Form tab's tools
 * (300 text field, 301 check box, 302 radio button, 303 combo box, 304 list box, 305 signature field, 306 image
 * field) add a field in the box the finger draws, or of a default size where it taps.
 */
public class FormFillerModule implements Module, ToolHandler {
    public static final String NAME = "FormFiller Module";
    /** The field type (Field.e_Type*) and name of what each tool adds, by tool type - 300. */
    private static final int[] FIELD_TYPES = {Field.e_TypeTextField, Field.e_TypeCheckBox, Field.e_TypeRadioButton,
            Field.e_TypeComboBox, Field.e_TypeListBox, Field.e_TypeSignature, Field.e_TypePushButton};
    /**
     * Indexed like FIELD_TYPES; each new field's name is this prefix followed by a number.
     */
    private static final String[] FIELD_NAMES = {"Text", "Check Box", "Radio Button", "Combo Box", "List Box", "Signature", "Image"};

    private final Context mContext;
    private final PDFViewCtrl mPdfViewCtrl;
    private final UIExtensionsManager mUiExtensionsManager;
    /** The item of the tool that is on, or null. */
    private ToolItemBean mToolItem;
    /**
     * PDF point of the last ACTION_DOWN while a tool is on; ACTION_UP uses it as the opposite
     * corner of the new field's box.
     */
    private final PointF mDownPoint = new PointF();

    private final PDFViewCtrl.IDocEventListener mDocListener = new PDFViewCtrl.IDocEventListener() {
        @Override
        public void onDocOpened(PDFDoc document, int errCode) {
            Library.setActionCallback(mUiExtensionsManager.getDocumentManager().getActionCallback());
        }
    };

    public FormFillerModule(Context context, PDFViewCtrl pdfViewCtrl, UIExtensionsManager uiExtensionsManager) {
        mContext = context;
        mPdfViewCtrl = pdfViewCtrl;
        mUiExtensionsManager = uiExtensionsManager;
    }

    @Override
    public String getName() {
        return NAME;
    }

    /** A form tool: its item turns the tool on (the one on before goes off) and off. */
    private class FormTool extends com.zaltero.uiextensions.controls.toolbar.impl.DefaultToolSupply {
        FormTool(int type) {
            super(FormFillerModule.this.mContext, type);
        }

        @Override
        public void onClick(ToolItemBean item) {
            // The selected state is read after the toolbar has toggled it. Turning on deselects
            // the item that was active before and makes this module the current tool handler,
            // which also stops tap filling.
            if (item.toolItem.isSelected()) {
                if (mToolItem != null && mToolItem != item) mToolItem.toolItem.setSelected(false);
                mToolItem = item;
                mUiExtensionsManager.setCurrentToolHandler(FormFillerModule.this);
            } else if (mToolItem == item) {
                mToolItem = null;
                if (mUiExtensionsManager.getCurrentToolHandler() == FormFillerModule.this) mUiExtensionsManager.setCurrentToolHandler(null);
            }
        }
    }

    @Override
    public boolean loadModule() {
        // Tool types 300 to 306 map to indexes 0 to 6 of FIELD_TYPES and FIELD_NAMES through type
        // - 300.
        for (int type = 300; type <= 306; type++) {
            mUiExtensionsManager.getToolsManager().addTool(ToolbarItemConfig.ITEM_FORM_TAB, type, new FormTool(type));
        }
        mUiExtensionsManager.registerToolHandler(this);
        mUiExtensionsManager.registerTouchEventListener(mFillListener);
        mPdfViewCtrl.registerDocEventListener(mDocListener);
        return mUiExtensionsManager.registerModule(this);
    }

    @Override
    public boolean unloadModule() {
        for (int type = 300; type <= 306; type++) mUiExtensionsManager.getToolsManager().removeTool(ToolbarItemConfig.ITEM_FORM_TAB, type);
        mUiExtensionsManager.unregisterToolHandler(this);
        mUiExtensionsManager.unregisterTouchEventListener(mFillListener);
        mPdfViewCtrl.unregisterDocEventListener(mDocListener);
        return mUiExtensionsManager.unregisterModule(this);
    }

    private PointF pdfPoint(int pageIndex, MotionEvent event) {
        PointF point = new PointF();
        // Display point to page-view point, then page-view point to PDF point in place, with the
        // same PointF used as input and output.
        mPdfViewCtrl.convertDisplayViewPtToPageViewPt(new PointF(event.getX(), event.getY()), point, pageIndex);
        mPdfViewCtrl.convertPageViewPtToPdfPt(point, point, pageIndex);
        return point;
    }

    private void changed(int pageIndex) {
        // After marking the document modified, the page-view rect is moved to the origin so the
        // refresh covers the whole page in page-view coordinates.
        mUiExtensionsManager.getDocumentManager().setDocModified(true);
        Rect rect = mPdfViewCtrl.getPageViewRect(pageIndex);
        rect.offset(-rect.left, -rect.top);
        mPdfViewCtrl.refresh(pageIndex, rect);
    }

    // ---- filling: a tap on a field while no tool is on

    private final UIExtensionsManager.ITouchEventListener mFillListener = new UIExtensionsManager.ITouchEventListener() {
        @Override
        public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
            // Raw touches are left unhandled; only confirmed single taps fill fields.
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent) {
            return fill(pageIndex, motionEvent);
        }
    };

    private boolean fill(final int pageIndex, MotionEvent motionEvent) {
        PDFDoc doc = mPdfViewCtrl.getDoc();
        // Fills only when no tool handler is current, a document is open and the document manager
        // allows form filling; otherwise the tap is reported unhandled.
        if (mUiExtensionsManager.getCurrentToolHandler() != null || doc == null || !mUiExtensionsManager.getDocumentManager().canFillForm()) return false;
        try {
            if (!doc.hasForm()) return false;
            PDFPage page = mUiExtensionsManager.getDocumentManager().getPage(pageIndex, false);
            Form form = new Form(doc);
            com.zaltero.sdk.common.fxcrt.PointF point = AppUtil.toFxPointF(pdfPoint(pageIndex, motionEvent));
            final Control control = form.getControlAtPoint(page, point, 1, 0);
            // An empty control means no field lies under the tap.
            if (control.isEmpty()) return false;
            final Field field = control.getField();
            switch (field.getType()) {
                case Field.e_TypeTextField:
                    // A text field is edited in a dialog titled with the field name and prefilled
                    // with its value. The value is written only when OK is pressed, while this
                    // method returns true at once.
                    final UITextEditDialog dialog = new UITextEditDialog(mUiExtensionsManager.getAttachedActivity());
                    dialog.setTitle(field.getName());
                    dialog.getInputEditText().setText(field.getValue());
                    dialog.getOKButton().setOnClickListener(v -> {
                        try {
                            // A failed write is only logged: nothing is marked modified, and the
                            // dialog closes either way.
                            field.setValue(dialog.getInputEditText().getText().toString());
                            changed(pageIndex);
                        } catch (PDFException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    });
                    dialog.show();
                    return true;
                case Field.e_TypeCheckBox:
                case Field.e_TypeRadioButton:
                    // Check boxes and radio buttons flip the tapped control's own checked state,
                    // then mark the change and redraw.
                    control.setChecked(!control.isChecked());
                    changed(pageIndex);
                    return true;
                case Field.e_TypePushButton:
                    // A push button passes the tap to the form filler as a button release at the
                    // PDF point, and the filler's result decides whether the tap counts as
                    // handled.
                    return form.getFormFiller().onLButtonUp(page, point, 0);
                default:
                    // Other field types, such as combo boxes, list boxes and signatures, are not
                    // filled here.
                    return false;
            }
        } catch (PDFException e) {
            e.printStackTrace();
            return false;
        }
    }

    // ---- adding a field: the tool handler while a form tool is on

    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
        // Unhandled when no form tool is on or no document is open; otherwise every event is
        // consumed, including moves.
        if (mToolItem == null || mPdfViewCtrl.getDoc() == null) return false;
        PointF point = pdfPoint(pageIndex, motionEvent);
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownPoint.set(point);
        } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
            // Normalizes the drag so that left and top hold the smaller coordinates, whatever the
            // direction of the drag.
            RectF box = new RectF(Math.min(mDownPoint.x, point.x), Math.min(mDownPoint.y, point.y),
                    Math.max(mDownPoint.x, point.x), Math.max(mDownPoint.y, point.y));
            // a tap: a box of a default size there (a square for a check box or radio button)
            if (box.width() < 8 || box.height() < 8) {
                // Example: a tap at (100, 200) with the check box tool (301) gives 20 by 20, so
                // the box is (90, 190, 110, 210). Signature and image tools (305, 306) give 120 by
                // 60, and the other tools give 120 by 24.
                float width = mToolItem.type == 301 || mToolItem.type == 302 ? 20 : 120;
                float height = mToolItem.type == 301 || mToolItem.type == 302 ? 20 : mToolItem.type == 305 || mToolItem.type == 306 ? 60 : 24;
                box.set(point.x - width / 2, point.y - height / 2, point.x + width / 2, point.y + height / 2);
            }
            try {
                Form form = new Form(mPdfViewCtrl.getDoc());
                // kind selects the field type and name prefix; the number is the form's field
                // count plus one, so with 4 fields counted a text field is named Text5.
                int kind = mToolItem.type - 300;
                form.addControl(mUiExtensionsManager.getDocumentManager().getPage(pageIndex, false),
                        FIELD_NAMES[kind] + (form.getFieldCount(null) + 1), FIELD_TYPES[kind],
                        AppUtil.toFxRectF(box));
                // The redraw follows only a successful add; a PDFException is logged and the event
                // still counts as handled.
                changed(pageIndex);
            } catch (PDFException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent) {
        // While this handler is current, taps and long presses are consumed without action; fields
        // are added only through onTouchEvent.
        return true;
    }

    @Override
    public boolean onLongPress(int pageIndex, MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
    }

    @Override
    public void onActivate() {
    }

    @Override
    public void onDeactivate() {
    }

    @Override
    public boolean isContinueAddAnnot() {
        return true;
    }

    @Override
    public void setContinueAddAnnot(boolean continueAddAnnot) {
    }

    @Override
    public String getType() {
        return NAME;
    }
}
