/*
 * Builds a confirm dialog showing the given message. The title view is hidden even though a title
 * resource is still set on it, and the message view is made visible.
 */
package app.dornenix;

import android.content.Context;
import android.view.View;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.util.res.FmResource;

public class WarningDialog extends ConfirmDialog {
	
	public WarningDialog(Context context, String message)
	{
		super(context);		
		
		this.getTitleView().setVisibility(View.GONE);
		FmResource.register(FmResource.R2.string, "rv_dornenix_warningdlg_title", R.string.rv_dornenix_warningdlg_title);
		this.setTitleRes(R.string.rv_dornenix_warningdlg_title);
		this.getMessageView().setText(message);
		this.getMessageView().setVisibility(View.VISIBLE);
	}
}
