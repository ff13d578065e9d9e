/*
 * Receives the login result for LoginOnClickListener. On success it posts a
 * FocusAfterLoginRunnable to the UI thread without checking the licence; otherwise the field stays
 * locked.
 */
package app.docinfo;

import com.fx.app.AppManager;
import com.fx.iab.PurchaseCallback;

class LoginResultCallback implements PurchaseCallback
{
	final LoginOnClickListener listener;
	
	LoginResultCallback(LoginOnClickListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void onPurchased(boolean purchased)
	{
		if (purchased)
		{
			AppManager.getInstance().getMainHandler().runOnUiThread(new FocusAfterLoginRunnable(this));
		}
	}
	
}
