/*
 * AsyncTask base using Object for parameters, progress and result; subclasses must override
 * doInBackground, because this one throws AbstractMethodError, while the other callbacks only call
 * AsyncTask's own versions.
 */
package com.fx.app.thread;

import android.os.AsyncTask;

public class BackgroundTask extends AsyncTask<Object, Object, Object>{

	@Override
	protected Object doInBackground(Object... arg0) {
		throw new AbstractMethodError();
	}

	
	@Override
	public void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
	}
	
	@Override
	public void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
	
	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}
}
