/*
 * Defines the contract for an executable action, which takes parameters and a result callback and
 * returns an int status, and for a closable panel, which exposes its view and accepts a close
 * listener.
 */
package com.fx.app.actions;

import android.view.View;

import com.fx.data.FmParams;
import com.fx.data.ResultCallback;

public interface ActionHandler {
	int execute(FmParams param,
			ResultCallback<FmParams, Void, Void> callback);

	public interface ClosablePanel {
		void setCloseListener(View.OnClickListener l);
		
		View getView();
	}

}
