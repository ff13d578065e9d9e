package com.zaltero.uiextensions.event;

import com.zaltero.sdk.PDFViewCtrl;

/** A document listener of the reader's modules: the view control's, with every event optional. */
public interface DocEventListener extends PDFViewCtrl.IDocEventListener {
}
