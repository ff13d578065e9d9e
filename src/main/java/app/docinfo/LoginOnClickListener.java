/*
 * Click handler on a metadata field locked in the edition that EditionConfig flags; each click
 * asks the account module for login and passes a LoginResultCallback.
 */
package app.docinfo;

import android.view.View;
import android.widget.EditText;

import com.fx.module.account.AppZalteroAccount;

class LoginOnClickListener implements View.OnClickListener
{
	final EditText editText;
	
    LoginOnClickListener(DocumentInfo.FileInfoPanel panel, EditText editText)
    {
    	this.editText = editText;
	}
	
    @Override
	public void onClick(View v)
	{
		AppZalteroAccount.fromModuleManager().requireLogin(new LoginResultCallback(this));
	}
}
