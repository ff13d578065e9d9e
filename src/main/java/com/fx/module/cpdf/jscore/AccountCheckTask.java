/*
 * Picks a sign-in or server check and reports back through the shared result and latch. Paths that
 * open a dialog leave mResult and the signal to the callback they create, so a caller waiting on
 * latch must read mResult only after that signal.
 */
package com.fx.module.cpdf.jscore;

import com.fx.app.AppManager;
import com.fx.app.thread.SignalLatch;
import com.fx.data.FmResult;
import com.fx.module.account.AppZalteroAccount;

import app.startup.EditionConfig;
import app.util.AppCommonUtil;

class AccountCheckTask implements Runnable {
	final FmResult result;
	final SignalLatch latch;
	final String serverUrl;

	AccountCheckTask(JSC_ToolHandler handler, FmResult result, SignalLatch latch, String serverUrl) {
		this.result = result;
		this.latch = latch;
		this.serverUrl = serverUrl;
	}
	
	@Override
	public void run() {
		// With no activity no dialog can be shown, so the result is forced to 0 and the latch is
		// signalled here.
		if (AppManager.getInstance().getActivity() == null){
			result.mResult = 0;
			latch.signal();
			return;
		}
		
		// An empty serverUrl skips any server comparison and only asks for sign-in.
		if (AppCommonUtil.isEmpty(this.serverUrl)) {
			/** check sign in */
			if (AppManager.getInstance().getActivity() != null){
				AppZalteroAccount.fromModuleManager().showLoginDialog(AppManager.getInstance().getActivity(), new AccountSignInCallback(this));
			} else {
				latch.signal();
			}
			return;
		}
		
		/** change server */
		String currentServer = EditionConfig.getEndPoint();
		
		if (JSC_Util.isSameServer(this.serverUrl, currentServer)) {
			/** no need to change */
			if (AppManager.getInstance().getActivity() != null){
				/** check sign in */
				AppZalteroAccount.fromModuleManager().showLoginDialog(AppManager.getInstance().getActivity(), new AccountSyncCallback(this));
			} else {
				latch.signal();
			}
			return;
		}
		
		// A different server goes through the change-server dialog, whose callback writes mResult.
		JSC_Util.showChangeServerDialog(this.serverUrl, new AccountLoginResultCallback(this));
	}
}
