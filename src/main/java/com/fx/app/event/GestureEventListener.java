/*
 * Local name for the PDF view control's gesture event listener; it adds no methods.
 */
package com.fx.app.event;

import com.zaltero.sdk.PDFViewCtrl;

public interface GestureEventListener extends PDFViewCtrl.IGestureEventListener {

}
