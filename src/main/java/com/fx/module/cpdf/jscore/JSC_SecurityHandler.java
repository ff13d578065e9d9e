package com.fx.module.cpdf.jscore;

import com.zaltero.sdk.pdf.PDFDoc;

/**
 * State of the connected-PDF DRM handling: the document whose protection is being opened.
 * JSC_ToolHandler clears it once that document has opened.
 */
class JSC_SecurityHandler {
    PDFDoc mCurrentDoc;
}
