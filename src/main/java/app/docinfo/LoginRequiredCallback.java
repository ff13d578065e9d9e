/*
 * Handles the login result for the licence path. Only when login succeeds and a licence is now
 * active does it post a RefocusRunnable to the UI thread.
 */
package app.docinfo;

import com.fx.app.AppManager;
import com.fx.iab.PurchaseCallback;
import com.fx.module.account.AppZalteroAccount;

class LoginRequiredCallback implements PurchaseCallback
{
	final LoginRequiredClickListener listener;
	
	LoginRequiredCallback(LoginRequiredClickListener listener)
	{
		this.listener = listener;
	}
	

	@Override
	public void onPurchased(boolean purchased)
	{
		if (purchased && AppZalteroAccount.fromModuleManager().hasActiveLicense())
        {
            AppManager.getInstance().getMainHandler().runOnUiThread(new RefocusRunnable(this));
        }
    }
}
