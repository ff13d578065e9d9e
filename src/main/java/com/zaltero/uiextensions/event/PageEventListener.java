package com.zaltero.uiextensions.event;

import com.zaltero.sdk.PDFViewCtrl;

/** A page listener of the reader's modules: the view control's, with every event optional. */
public interface PageEventListener extends PDFViewCtrl.IPageEventListener {
}
