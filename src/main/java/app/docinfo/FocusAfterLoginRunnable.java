/*
 * Posted to the UI thread after a successful login from the edition-flagged path; it unlocks the
 * clicked metadata field, focuses it and opens the keyboard.
 */
package app.docinfo;

import app.share2.KeyboardUtils;

class FocusAfterLoginRunnable implements Runnable
{
	final LoginResultCallback loginCallback;
	
	FocusAfterLoginRunnable(LoginResultCallback loginCallback)
	{
		this.loginCallback = loginCallback;
	}
	
    @Override
    public void run()
    {
    	loginCallback.listener.editText.setFocusable(true);
    	// setFocusable(false) also cleared touch-mode focusability, so both flags must be restored
    	// for requestFocus to work in touch mode.
    	loginCallback.listener.editText.setFocusableInTouchMode(true);  
    	loginCallback.listener.editText.requestFocus();
    	KeyboardUtils.showKeyboard(loginCallback.listener.editText);
    }
}
