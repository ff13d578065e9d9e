/*
 * Receives the page an annotation content belongs to and adds the content there through the
 * document manager. It reports failure to the wrapped callback when the page lookup failed or when
 * a reply's parent is not on that page.
 */
package com.fx.module.cpdf.jscore;

import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.uiextensions.utils.AppAnnotUtil;
import com.fx.app.AppManager;
import com.fx.data.AbstractResultCallback;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import app.util.AppCommonUtil;

class PageAnnotAdder extends AbstractResultCallback<PDFPage, Void, Void> {
    final ResultCallback<Annot, Void, Void> callback;
    final JSC_Util.XFDF_AnnotContent content;
    final PDFPage page;

    PageAnnotAdder(ResultCallback<Annot, Void, Void> callback, JSC_Util.XFDF_AnnotContent content, PDFPage page) {
        super();
        this.callback = callback;
        this.content = content;
        this.page = page;
    }

    @Override
    public void onResult(boolean success, PDFPage pdfPage, Void t, Void d) {
        if (!success) {
            callback.onResult(success, null, null, null);
            return;
        }
        // A reply is added only when the annotation named by its parent NM already exists on the
        // same page.
        if (!AppCommonUtil.isEmpty(content.getParentNM()) && AppAnnotUtil.getAnnot(page, content.getParentNM()) == null) {
            callback.onResult(false, null, null, null);
            return;
        }

        FmParams param = new FmParams();
        param.setValue(1001, content.isNew);
        AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().addAnnot(page, content, false, new AddAnnotCallback(this));
    }
}
