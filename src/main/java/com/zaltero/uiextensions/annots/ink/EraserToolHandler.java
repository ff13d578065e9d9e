package com.zaltero.uiextensions.annots.ink;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.ToolHandler;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.toolbar.BaseTool;
import com.zaltero.uiextensions.controls.toolbar.ToolProperty;
import com.zaltero.uiextensions.controls.toolbar.impl.ToolItemView;
import com.zaltero.uiextensions.utils.AppAnnotUtil;
import com.zaltero.uiextensions.utils.AppUtil;

/** The eraser: a finger moved over ink drawings removes the ones it touches (with undo). */
public class EraserToolHandler implements ToolHandler {
    public static final String TYPE = "Eraser Tool";

    private final Context mContext;
    private final PDFViewCtrl mPdfViewCtrl;
    private final ToolProperty mProperty = new ToolProperty();
    private BaseTool mToolItem;
    private boolean mContinueAddAnnot = true;

    public EraserToolHandler(Context context, PDFViewCtrl pdfViewCtrl) {
        mContext = context;
        mPdfViewCtrl = pdfViewCtrl;
        mProperty.type = 202;
    }

    /** Builds the eraser's toolbar tool. */
    public void initUiElements() {
        mToolItem = new BaseTool() {
            @Override
            public ToolItemView createItem(int type, boolean isUsedIcon) {
                ToolItemView item = new ToolItemView(mContext, R.drawable.comment_tool_stamp_bg);
                if (!isUsedIcon) item.setText(AppUtil.getToolbarItemString(mContext, type));
                item.setTag(type);
                item.setOnClickListener(v -> {
                    UIExtensionsManager manager = (UIExtensionsManager) mPdfViewCtrl.getUIExtensionsManager();
                    manager.setCurrentToolHandler(manager.getCurrentToolHandler() == EraserToolHandler.this ? null : EraserToolHandler.this);
                });
                return item;
            }

            @Override
            public ToolProperty getProperty(int type, int source) {
                return mProperty;
            }

            @Override
            public void updateProperty(ToolProperty property) {
                mProperty.lineWidth = property.lineWidth;
                mProperty.eraserShape = property.eraserShape;
            }
        };
    }

    public BaseTool getToolItem() {
        return mToolItem;
    }

    /** The eraser has no property bar of its own to rebuild. */
    public void resetPropertyBar() {
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void onActivate() {
    }

    @Override
    public void onDeactivate() {
    }

    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
        int action = motionEvent.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) return action == MotionEvent.ACTION_UP;
        PointF point = AppAnnotUtil.getPageViewPoint(mPdfViewCtrl, pageIndex, motionEvent);
        try {
            PDFPage page = mPdfViewCtrl.getDoc().getPage(pageIndex);
            Annot annot = AppAnnotUtil.createAnnot(page.getAnnotAtPoint(AppUtil.toFxPointF(point), 4));
            if (annot != null && annot.getType() == Annot.e_Ink) {
                ((UIExtensionsManager) mPdfViewCtrl.getUIExtensionsManager()).getDocumentManager().removeAnnot(annot, true, null);
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onLongPress(int pageIndex, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
    }

    @Override
    public boolean isContinueAddAnnot() {
        return mContinueAddAnnot;
    }

    @Override
    public void setContinueAddAnnot(boolean continueAddAnnot) {
        mContinueAddAnnot = continueAddAnnot;
    }
}
