package com.fx.module.cpdf.jscore;

import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.uiextensions.utils.AppAnnotUtil;
import com.zaltero.uiextensions.utils.Event;

/**
 * Hears the end of PageAnnotAdder's add and hands the added annot, looked up on its page by NM,
 * to the adder's callback. A failed add, or an annot that cannot be found, reports failure.
 */
class AddAnnotCallback implements Event.Callback {
    final PageAnnotAdder owner;

    AddAnnotCallback(PageAnnotAdder owner) {
        this.owner = owner;
    }

    @Override
    public void result(Event event, boolean success) {
        Annot annot = success ? AppAnnotUtil.getAnnot(owner.page, owner.content.getNM()) : null;
        owner.callback.onResult(annot != null, annot, null, null);
    }
}
