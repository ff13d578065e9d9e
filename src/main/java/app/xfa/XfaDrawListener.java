/*
 * Draw hook that fills each page's visible clip area with flat grey while the owning XfaModule's
 * xfaPending flag is set, hiding the page content.
 */
package app.xfa;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.PDFViewCtrl;
import com.fx.util.res.FmResource;

public class XfaDrawListener implements PDFViewCtrl.IDrawEventListener {
    XfaModule owner;
    Paint boundsPaint;

    XfaDrawListener(XfaModule owner) {
        this.owner = owner;
        boundsPaint = new Paint();
        // The paint colour is read once, at construction.
        boundsPaint.setColor(FmResource.getColor(R.color.ui_color_grey_ff9b9b9b));
    }

    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
        // Cover the page while an unlicensed dynamic XFA document is shown
        if (owner.xfaPending) {
            canvas.drawRect(canvas.getClipBounds(), boundsPaint);
        }
    }
}
