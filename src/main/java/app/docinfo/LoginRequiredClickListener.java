/*
 * Click handler on a field locked for lacking a licence or the modify bit. It does nothing while a
 * licence is active; otherwise it requests login with a LoginRequiredCallback.
 */
package app.docinfo;

import android.view.View;
import android.widget.EditText;

import com.fx.module.account.AppZalteroAccount;

class LoginRequiredClickListener implements View.OnClickListener
{
	final EditText editText;
	
	LoginRequiredClickListener(DocumentInfo.FileInfoPanel panel, EditText editText)
	{
		this.editText = editText;
	}
	
    @Override
	public void onClick(View v)
	{
		if (AppZalteroAccount.fromModuleManager().hasActiveLicense())
            return;
        AppZalteroAccount.fromModuleManager().requireLogin(new LoginRequiredCallback(this));
	}
}
