package com.zaltero.uiextensions.modules.signature;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.Image;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.graphics.ImageObject;
import com.zaltero.uiextensions.Module;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.ToolHandler;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.controls.toolbar.ToolbarItemConfig;
import com.zaltero.uiextensions.controls.toolbar.impl.BaseItemImpl;
import com.zaltero.uiextensions.controls.toolbar.impl.TopBarImpl;

import java.io.ByteArrayOutputStream;

/**
 * Handwritten signatures: the Fill & Sign tab's signature tool (500) opens the signature view, a bar (Cancel,
 * Done, and the items the app adds to it) over a pad where the user draws with a finger. Done keeps the drawn
 * picture, and the next tap on a page puts it there, centred on the tap, into the page's content.
 */
public class SignatureModule implements Module, ToolHandler {
    public static final String NAME = "PSI Signature Module";
    /** The width of a placed signature on the page, in points. */
    private static final float PLACED_WIDTH = 150;

    private final Context mContext;
    private final PDFViewCtrl mPdfViewCtrl;
    private final UIExtensionsManager mUiExtensionsManager;
    private final TopBarImpl mTopBar;
    private ISigBitmapChangeCallback mBitmapChangeCallback;
    private Dialog mDialog;
    private SignatureDrawView mSignatureView;
    private ToolItemBean mToolItem;
    /** The picture Done kept, to be placed by the next tap. */
    private Bitmap mSignature;

    public SignatureModule(Context context, ViewGroup parent, PDFViewCtrl pdfViewCtrl, UIExtensionsManager uiExtensionsManager) {
        mContext = context;
        mPdfViewCtrl = pdfViewCtrl;
        mUiExtensionsManager = uiExtensionsManager;
        mTopBar = new TopBarImpl(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /** The signature tool: its item opens the signature view, and a second tap puts the tool away. */
    private class SignatureTool extends com.zaltero.uiextensions.controls.toolbar.impl.DefaultToolSupply {
        SignatureTool() {
            super(SignatureModule.this.mContext, 500);
        }

        @Override
        public void onClick(ToolItemBean item) {
            mToolItem = item;
            if (item.toolItem.isSelected()) showSignatureView();
            else endTool();
        }
    }

    @Override
    public boolean loadModule() {
        mUiExtensionsManager.getToolsManager().addTool(ToolbarItemConfig.ITEM_FILLSIGN_TAB, 500, new SignatureTool());
        mUiExtensionsManager.registerToolHandler(this);
        return mUiExtensionsManager.registerModule(this);
    }

    @Override
    public boolean unloadModule() {
        mUiExtensionsManager.getToolsManager().removeTool(ToolbarItemConfig.ITEM_FILLSIGN_TAB, 500);
        mUiExtensionsManager.unregisterToolHandler(this);
        return mUiExtensionsManager.unregisterModule(this);
    }

    /** The bar over the signature drawing view. */
    public BaseBar getSignatureViewTopBar() {
        return mTopBar;
    }

    public void setBitmapChangeCallback(ISigBitmapChangeCallback callback) {
        mBitmapChangeCallback = callback;
    }

    /** The signature drawn so far (the drawn part of the pad), or null when nothing is drawn. */
    public Bitmap getSignatureViewBitmap() {
        if (mSignatureView == null || mSignatureView.isBlank()) return null;
        Rect drawn = mSignatureView.getDrawnBounds();
        return Bitmap.createBitmap(mSignatureView.getBitmap(), drawn.left, drawn.top, drawn.width(), drawn.height());
    }

    /** Shows the signature view with an empty pad the width of the screen. */
    private void showSignatureView() {
        if (mDialog == null) {
            mDialog = new Dialog(mUiExtensionsManager.getAttachedActivity(), android.R.style.Theme_Light_NoTitleBar_Fullscreen);
            mSignatureView = new SignatureDrawView(mContext, null, mPdfViewCtrl);
            mSignatureView.setBitmapChangeCallback((bitmap, isNew) -> {
                if (mBitmapChangeCallback != null) mBitmapChangeCallback.onBitmapChanged(bitmap, isNew);
            });
            BaseItemImpl cancel = new BaseItemImpl(mContext, mContext.getString(R.string.fx_string_cancel));
            cancel.setOnClickListener(v -> {
                mDialog.dismiss();
                endTool();
            });
            BaseItemImpl done = new BaseItemImpl(mContext, mContext.getString(R.string.fx_string_done));
            done.setOnClickListener(v -> {
                mSignature = getSignatureViewBitmap();
                mDialog.dismiss();
                if (mSignature == null) endTool();
                else mUiExtensionsManager.setCurrentToolHandler(this);
            });
            mTopBar.addView(cancel, BaseBar.TB_Position.Position_LT);
            mTopBar.addView(new BaseItemImpl(mContext, mContext.getString(R.string.fx_string_signature)), BaseBar.TB_Position.Position_CENTER);
            mTopBar.addView(done, BaseBar.TB_Position.Position_RB);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(mTopBar.getContentView());
            root.addView(mSignatureView.getDrawView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mDialog.setContentView(root);
        }
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        mSignatureView.initCanvas(metrics.widthPixels, metrics.heightPixels, "signature");
        mSignatureView.clearDrawing();
        mDialog.show();
    }

    /** The tool goes away: its item is no longer selected, no picture waits to be placed. */
    private void endTool() {
        mSignature = null;
        if (mToolItem != null) mToolItem.toolItem.setSelected(false);
        if (mUiExtensionsManager.getCurrentToolHandler() == this) mUiExtensionsManager.setCurrentToolHandler(null);
    }

    /** Puts the kept picture into the page's content, centred on the tapped point; the tool then ends. */
    @Override
    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent) {
        if (mSignature == null || mPdfViewCtrl.getDoc() == null) return false;
        PointF point = new PointF();
        mPdfViewCtrl.convertDisplayViewPtToPageViewPt(new PointF(motionEvent.getX(), motionEvent.getY()), point, pageIndex);
        mPdfViewCtrl.convertPageViewPtToPdfPt(point, point, pageIndex);
        float height = PLACED_WIDTH * mSignature.getHeight() / mSignature.getWidth();
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            mSignature.compress(Bitmap.CompressFormat.PNG, 100, png);
            ImageObject picture = ImageObject.create(mPdfViewCtrl.getDoc());
            picture.setImage(new Image(png.toByteArray()), 0);
            picture.setMatrix(new Matrix2D(PLACED_WIDTH, 0, 0, height, point.x - PLACED_WIDTH / 2, point.y - height / 2));
            PDFPage page = mUiExtensionsManager.getDocumentManager().getPage(pageIndex, false);
            page.insertGraphicsObject(page.getLastGraphicsObjectPosition(0), picture);
            page.generateContent();
            mUiExtensionsManager.getDocumentManager().setDocModified(true);
            Rect rect = mPdfViewCtrl.getPageViewRect(pageIndex);
            rect.offset(-rect.left, -rect.top);
            mPdfViewCtrl.refresh(pageIndex, rect);
        } catch (PDFException e) {
            e.printStackTrace();
        }
        endTool();
        return true;
    }

    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onLongPress(int pageIndex, MotionEvent motionEvent) {
        return false;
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
        return false;
    }

    @Override
    public void setContinueAddAnnot(boolean continueAddAnnot) {
    }

    @Override
    public String getType() {
        return NAME;
    }
}
