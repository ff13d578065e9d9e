/*
 * Background step after the retried URL map refresh: it runs the pending license task, then
 * dismisses the progress that ConfirmClickListener showed.
 */
package com.fx.module.account;

class PurchaseDoneRunnable implements Runnable {
	final RetryConfigCallback purchaseCallback;

	PurchaseDoneRunnable(RetryConfigCallback o) {

		purchaseCallback = o;
	}

	@Override
	public void run() {
		(purchaseCallback.confirmClickListener.next).run();
		purchaseCallback.confirmClickListener.checkCallback.account
				.dismissProgressDialog();
	}
}
