/*
 * Builds preview bitmaps for a saved signature's full name and initials on a background Task, then
 * reports them through a ResultCallback. The constructor marks the SignatureData as busy through
 * hasSigned and fixes a size box from the screen. execute picks a bitmap source for each image
 * from the signature's pageCount: 0 renders text, 1 crops a stored drawing, and any other value
 * decodes a file. It then scales the result into that box. The Task callback clears hasSigned and
 * hands both bitmaps, either of which may be null, to the caller, with success meaning mErr is 0.
 */
package com.fx.module.esign;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.fx.app.AppManager;
import com.fx.data.ResultCallback;
import com.fx.module.esign.model.SignatureData;
import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.Task;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppUtil;

public class EsignBitmapTask extends Task {
    private Bitmap fullnameBitmap;
    private Bitmap initialsBitmap;
    private final int maxHeight;
    private final int maxWidth;
    private final SignatureData signature;

    public EsignBitmapTask(final SignatureData signatureData, final ResultCallback<EsignBitmapTask, SignatureData, Bitmap[]> callback) {
        // Runs after the task finishes and clears hasSigned whatever the outcome, so the busy mark
        // set in the constructor lasts for the task's lifetime; the caller's callback is optional.
        super(new CallBack() {
            public void result(Task task) {
                signatureData.hasSigned = false;
                com.fx.module.esign.EsignBitmapTask bitmapTask = (com.fx.module.esign.EsignBitmapTask) task;
                if (callback != null) {
                    callback.onResult(bitmapTask.mErr == 0, bitmapTask, bitmapTask.signature, new Bitmap[]{bitmapTask.fullnameBitmap, bitmapTask.initialsBitmap});
                }
            }
        });
        this.signature = signatureData;
        this.mPriority = 3;
        signatureData.hasSigned = true;//生成位图期间标记为处理中
        // The box width is half the dialog width on tablets; otherwise it is half the shorter
        // screen side, so a phone gets the same box in portrait and landscape (e.g. 1080x2340
        // gives 540).
        int width;
        if (AppDisplay.isPad()) {
            width = AppDisplay.getDialogWidth() / 2;
        } else {
            width = Math.min(AppDisplay.getActivityWidth(), AppDisplay.getActivityHeight()) / 2;
        }
        this.maxWidth = width;
        this.maxHeight = AppResource.getDimensionPixelSize(AppManager.getInstance().getContext(), R.dimen.ux_item_with_text_img_height);
    }

    /**
     * Crops the stored drawing for this createTime to rect with white turned transparent, then
     * scales it uniformly by the smaller of the two box ratios so it fits maxWidth x maxHeight
     * without distortion. For example, an 800x100 crop in a 400x100 box scales by min(0.5, 1.0) =
     * 0.5 to 400x50, while a 200x50 crop scales up by 2. Returns null when the crop yields
     * nothing.
     */
    private Bitmap renderScaledBitmap(boolean isFullName, long createTime, Rect rect) {
        Bitmap cropWhiteToTransparent = EsignBitmapUtils.cropWhiteToTransparent(isFullName, createTime, rect);
        if (cropWhiteToTransparent != null) {
            float min = Math.min(((float) this.maxWidth) / ((float) cropWhiteToTransparent.getWidth()), ((float) this.maxHeight) / ((float) cropWhiteToTransparent.getHeight()));
            Matrix matrix = new Matrix();
            matrix.postScale(min, min);
            Bitmap createBitmap = Bitmap.createBitmap(cropWhiteToTransparent, 0, 0, cropWhiteToTransparent.getWidth(), cropWhiteToTransparent.getHeight(), matrix, true);
            // createBitmap may hand back the source itself when nothing changes, so the source is
            // recycled only when a new bitmap was actually made.
            if (createBitmap != cropWhiteToTransparent && !cropWhiteToTransparent.isRecycled()) {
                cropWhiteToTransparent.recycle();
            }
            return createBitmap;
        }
        return null;
    }

    /**
     * Reads only the image bounds first, then decodes with an integer subsample factor equal to
     * the larger overshoot ratio, floored at 1. For example, a 2000x600 file in a 400x100 box
     * gives max(5, 6) = 6, while a 300x80 file gives 0.8, which truncates to 0 and is raised to 1.
     * The type value goes to loadPictureBitmap unchanged.
     */
    private Bitmap decodeScaledFile(String path, int type) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        return EsignBitmapUtils.loadPictureBitmap(true, path, Math.max(1, (int) Math.max(((float) outWidth) / ((float) this.maxWidth), ((float) outHeight) / ((float) this.maxHeight))), type);
    }

    @Override
    protected void execute() {
        // Runs only from status 1; it moves to 2 while working, to -1 when there is no signature,
        // and to 3 after both images have been attempted.
        if (this.mStatus != 1) {
            return;
        }
        this.mStatus = 2;
        if (this.signature == null) {
            this.mStatus = -1;
            return;
        }
        // pageCount holds the creation type stored by EsignDao, and both images use the same
        // branch choice; an absent image or an empty file path leaves its bitmap null without
        // failing the task.
        if (this.signature.signImage != null) {
            if (this.signature.pageCount == 0) {
                this.fullnameBitmap = EsignBitmapUtils.renderTextBitmap(this.signature.signImage.sourceUrl, this.signature.signImage.pageNo);
            } else if(this.signature.pageCount == 1){
                this.fullnameBitmap = renderScaledBitmap(true, this.signature.createdTime, this.signature.signImage.bounds);
            } else {
                if (!AppUtil.isEmpty(this.signature.signImage.filePath)) {
                    this.fullnameBitmap = decodeScaledFile(this.signature.signImage.filePath, this.signature.type);
                }
            }
        }
        if (this.signature.initialsImage != null) {
            if (this.signature.pageCount == 0) {
                this.initialsBitmap = EsignBitmapUtils.renderTextBitmap(this.signature.initialsImage.sourceUrl, this.signature.initialsImage.pageNo);
            } else if(this.signature.pageCount == 1){
                this.initialsBitmap = renderScaledBitmap(false, this.signature.createdTime, this.signature.initialsImage.bounds);
            } else {
                if (!AppUtil.isEmpty(this.signature.initialsImage.filePath)) {
                    this.initialsBitmap = decodeScaledFile(this.signature.initialsImage.filePath, this.signature.type);
                }
            }
        }
        // mErr becomes 0 even when both bitmaps came back null, so callers must check each array
        // entry.
        this.mErr = 0;
        this.mStatus = 3;
    }

    public SignatureData getSignature() {
        return this.signature;
    }
}
