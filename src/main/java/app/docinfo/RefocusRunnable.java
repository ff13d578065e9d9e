/*
 * Posted to the UI thread when login on the licence path succeeds. It restores focusability in
 * both modes, requests focus and shows the keyboard on the field.
 */
package app.docinfo;

import app.share2.KeyboardUtils;

class RefocusRunnable implements Runnable
{
	final LoginRequiredCallback loginCallback;
	
	RefocusRunnable(LoginRequiredCallback loginCallback)
	{
		this.loginCallback = loginCallback;
	}
	
	@Override
    public void run()
    {
		loginCallback.listener.editText.setFocusable(true);
		loginCallback.listener.editText.setFocusableInTouchMode(true);  
		loginCallback.listener.editText.requestFocus();
		KeyboardUtils.showKeyboard(loginCallback.listener.editText);
    }
}
