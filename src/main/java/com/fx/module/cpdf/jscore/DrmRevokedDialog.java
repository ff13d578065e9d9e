/*
 * Asks the user about a revoked document and reports the choice through params and latch. params
 * gets setValue(1, 0) first, so a missing activity or a dialog closed without a button keeps that
 * default. The button listeners overwrite it, and the dismiss listener signals latch.
 */
package com.fx.module.cpdf.jscore;

import android.view.View;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.thread.SignalLatch;
import com.fx.data.FmParams;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.util.res.FmResource;

class DrmRevokedDialog implements Runnable {
	final FmParams params;
	final SignalLatch latch;

	DrmRevokedDialog(JSC_ToolHandler handler, FmParams params, SignalLatch latch) {
		this.params = params;
		this.latch = latch;
	}
	
	@Override
	public void run() {

		params.setValue(1, 0);

		// Without an activity no dialog can exist, so the default is returned at once.
		if (AppManager.getInstance().getActivity() == null){
			latch.signal();
			return;
		}
		
		ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
		dialog.getTitleView().setVisibility(View.GONE);
		dialog.setTitle(FmResource.getString("", R.string.cpdf_drm_revoked_title));
		dialog.getMessageView().setText(FmResource
				.getString("", R.string.cpdf_enfore_track_promp));
		dialog.getCancelButton().setText(FmResource
				.getString("", R.string.cpdf_enfore_track_cancel));

		dialog.getOkButton().setOnClickListener(new DrmRevokedConfirmListener(this, dialog));
		
		dialog.getCancelButton().setOnClickListener(new DrmRevokedCancelListener(this, dialog));
		
		dialog.setOnDismissListener(new DrmRevokedDismissListener(this));
		
		dialog.show();
	}
}
