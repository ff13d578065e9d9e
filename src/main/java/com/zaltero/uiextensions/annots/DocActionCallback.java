package com.zaltero.uiextensions.annots;

import android.content.Context;
import android.graphics.Rect;

import com.zaltero.sdk.ActionCallback;
import com.zaltero.sdk.IdentityProperties;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.fxcrt.RectF;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.UIExtensionsManager;

/**
 * Base action callback for document actions (form submission, page refresh requests, the identity
 * handed to scripts). Set on the DocumentManager; the app's FormSubmitHandler extends it.
 */
public class DocActionCallback extends ActionCallback {
    protected final Context mContext;
    protected final PDFViewCtrl mPdfViewCtrl;

    public DocActionCallback(Context context, PDFViewCtrl pdfViewCtrl) {
        super();
        mContext = context;
        mPdfViewCtrl = pdfViewCtrl;
    }

    /** Identity of the current user; the name defaults to the annotation author. */
    public IdentityProperties getIdentityProperties() {
        IdentityProperties ip = new IdentityProperties();
        if (mPdfViewCtrl != null && mPdfViewCtrl.getUIExtensionsManager() instanceof UIExtensionsManager) {
            String author = ((UIExtensionsManager) mPdfViewCtrl.getUIExtensionsManager()).getAnnotAuthor();
            if (author != null) ip.setName(author);
        }
        return ip;
    }

    /** Redraws the given PDF rectangle of a page (the whole page when rect is empty). */
    public boolean invalidateRect(PDFDoc doc, int pageIndex, RectF pdfRect) {
        if (mPdfViewCtrl == null || mPdfViewCtrl.getDoc() == null) return false;
        if (pdfRect == null || pdfRect.width() == 0 || pdfRect.height() == 0) {
            Rect rect = mPdfViewCtrl.getPageViewRect(pageIndex);
            if (rect == null) return false;
            rect.offset(-rect.left, -rect.top);
            mPdfViewCtrl.refresh(pageIndex, rect);
        } else {
            android.graphics.RectF rectF = new android.graphics.RectF(pdfRect.getLeft(), pdfRect.getTop(), pdfRect.getRight(), pdfRect.getBottom());
            mPdfViewCtrl.convertPdfRectToPageViewRect(rectF, rectF, pageIndex);
            mPdfViewCtrl.refresh(pageIndex, new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
        }
        return true;
    }

    /** Submits form data to a target; the base has no transport and reports not submitted. */
    public boolean submitForm(PDFDoc doc, byte[] formData, String submitTo, int flags) {
        return false;
    }
}
