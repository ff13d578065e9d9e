/*
 * Package-private callback that receives a result as a key string and a data string.
 */
package com.fx.app.license2;

interface LicenseListener {
	public void onResult(String key, String data);
}
