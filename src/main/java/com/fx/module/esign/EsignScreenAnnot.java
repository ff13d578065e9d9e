/*
 * Edit event that turns an e-signature undo record into a Screen annotation carrying the signature
 * image, or removes that annotation from its page. add reads the ESignAnnotAction held as the undo
 * item and looks up its SignatureData by creation time, first in EsignDao and then in
 * SignatureManager. It renders a bitmap in one of three ways chosen by the action's type, then
 * applies the action's rotation, flags, date and author before rebuilding the appearance. Both add
 * and delete mark the document modified on success; modify is not supported.
 */
package com.fx.module.esign;

import android.graphics.Bitmap;
import android.graphics.Rect;

import app.document.FileUtils2;
import com.fx.module.esign.model.SignatureData;
import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.Image;
import com.zaltero.sdk.pdf.annots.BorderInfo;
import com.zaltero.sdk.pdf.annots.Screen;
import com.zaltero.uiextensions.UIExtensionsManager;

class EsignScreenAnnot extends com.zaltero.uiextensions.annots.common.EditAnnotEvent {
    public EsignScreenAnnot(int type, ESignUndoItem undoItem, Screen annot, PDFViewCtrl pdfViewCtrl) {
        this.mType = type;
        this.mUndoItem = undoItem;
        this.mAnnot = annot;
        this.mPdfViewCtrl = pdfViewCtrl;
    }

    @Override
    public boolean add() {
        if (this.mAnnot == null || !(this.mAnnot instanceof Screen)) {
            return false;
        }
        try {
            // The cast assumes the undo item is an ESignAnnotAction; any other type throws
            // ClassCastException, which the PDFException catch below does not handle.
            final ESignAnnotAction esignAction = (ESignAnnotAction) this.mUndoItem;
            Screen screen = (Screen) this.mAnnot;
            screen.setUniqueID(esignAction.mNM);
            screen.setOpacity(1.0f);
            screen.setBorderInfo(new BorderInfo() {
                {
                    // The border width carries the action's scale value.
                    setWidth(esignAction.scale);
                }
            });
            SignatureData signatureData = EsignDao.getSignature(esignAction.createTime);
            // Falls back to the in-memory SignatureManager when the database has no row for this
            // createTime; add fails if neither source has it.
            if (signatureData == null) {
                signatureData = SignatureManager.getInstance().findSigner(esignAction.createTime);
            }
            if (signatureData == null) {
                return false;
            }
            Bitmap bitmap = null;
            if (esignAction.type == 0) { // 以图片形式插入文字签名
                SignatureData.SignImage mImage;
                if (esignAction.fullSign) {
                    // 全名
                    mImage = signatureData.signImage;
                    bitmap = EsignBitmapUtils.renderTextBitmap(mImage.sourceUrl, mImage.pageNo);
                } else {
                    mImage = signatureData.initialsImage;
                    bitmap = EsignBitmapUtils.renderTextBitmap(mImage.sourceUrl, mImage.pageNo);
                }
                Image image = new Image();
                image.addFrame(bitmap);
                screen.setImage(image, 0, 0);
            } else if(esignAction.type == 1) {
                // 签名部分的尺寸
                Rect bounds = esignAction.fullSign ? new Rect(signatureData.signImage.bounds) : new Rect(signatureData.initialsImage.bounds);
                bitmap = EsignBitmapUtils.cropWhiteToTransparent(esignAction.fullSign, esignAction.createTime, bounds);
                Image image = new Image();
                image.addFrame(bitmap);
                screen.setImage(image, 0, 0);
            }
            else {
                String str = esignAction.fullSign ? signatureData.signImage.filePath : signatureData.initialsImage.filePath;
                long fileSize = FileUtils2.getFileSize(str);
                // Files over 5 MB are subsampled by their size ratio rounded up, and the factor is
                // never below 2. For example, 12 MB gives ceil(2.4) = 3, and 3 MB gives 1, which
                // is raised to 2.
                int sampleSize = fileSize > 5 * 1024 * 1024 ? (int) Math.ceil(fileSize / 5242880.0f) : 1;
                bitmap = EsignBitmapUtils.loadPictureBitmap(true, str, Math.max(2, sampleSize), signatureData.type);
                Image image = new Image();
                image.addFrame(bitmap);
                screen.setImage(image, 0, 0);
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            // Rotation, flags, date and title are set after the image, and resetAppearanceStream
            // comes last so the regenerated appearance reflects all of them.
            screen.setRotation(esignAction.rotation);
            screen.setFlags(esignAction.mFlags);
            screen.setModifiedDateTime(esignAction.mModifiedDate);
            screen.setTitle(esignAction.mAuthor);
            screen.resetAppearanceStream();
            ((UIExtensionsManager) this.mPdfViewCtrl.getUIExtensionsManager()).getDocumentManager().setDocModified(true);
            return true;
        } catch (PDFException e) {
            if (e.getLastError() == 10) {
                this.mPdfViewCtrl.recoverForOOM();
            }
            return false;
        }
    }

    @Override
    public boolean delete() {
        if (this.mAnnot == null || !(this.mAnnot instanceof Screen)) {
            return false;
        }
        try {
            // Removes the annotation through its own page, so no page index is needed from the
            // caller.
            this.mAnnot.getPage().removeAnnot(this.mAnnot);
            ((UIExtensionsManager) this.mPdfViewCtrl.getUIExtensionsManager()).getDocumentManager().setDocModified(true);
            return true;
        } catch (PDFException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean modify() {
        // Editing an existing signature annotation is not supported; callers always get false.
        return false;
    }
}
