/*
 * Fetches and decrypts a license key in two HTTP steps. doInBackground GETs a secret key and
 * session from the first parameter, encrypts the constructor's first argument with that key, and
 * posts it with the session to the second parameter. The LicenseKey in the reply is decrypted into
 * the keyFile field. onPostExecute later reads that field together with the parsed Code and passes
 * both to the listener.
 */
package com.fx.app.license2;

import com.fx.app.thread.BackgroundTask;
import com.fx.util.log.AndroidLogger;
import com.fx.util.nativ.FmNativeUtil;
import app.download.WebHelper;
import app.util.AppCommonUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LicenseKeyTask extends BackgroundTask {
	private String serialNumber;
	
	private LicenseListener callback;
	private String keyFile;
	
	public LicenseKeyTask(String serialNumber, LicenseListener callback) {
		this.serialNumber = serialNumber;
		this.callback = callback;
	}

	/**
	 * Posts the encrypted request with "&" and the session appended, e.g. "abc" and "s1" give
	 * "abc&s1". The raw reply is returned even when it has no LicenseKey or decryption fails,
	 * which leaves keyFile unchanged or null, so onPostExecute can still report the server's Code.
	 */
	private String fecthLicense(String key, String url, String session, String request) {
		if (AppCommonUtil.isEmpty(request)) {
			return null;
		}
		
		request = request + "&" + session;
		String responseData = WebHelper.httpPostJson(url, request, null, null);
		AndroidLogger.info("==doInBackground", "responseData:" + responseData);
		
		if (AppCommonUtil.isEmpty(responseData)) {
			return null;
		}
		
		String licenseKey = parseXmlValue(responseData, "LicenseKey");
		AndroidLogger.info("==doInBackground", "licenseKey length:" + (licenseKey == null ? 0 : licenseKey.length()));
		if (!AppCommonUtil.isEmpty(licenseKey)) {
			try {
				keyFile = FmNativeUtil.decryptData(licenseKey, key);
			} catch (Exception e) {
				e.printStackTrace();
				keyFile = null;
			} finally {
				AndroidLogger.info("==doInBackground", "mKeyFile length:" + (keyFile == null ? 0 : keyFile.length()));
			}
		}
		
		return responseData;
	}
	
	/**
	 * Returns the text of the first child of the first element with the given tag anywhere under
	 * the root, e.g. "Code" in <r><Code>OK</Code></r> gives "OK"; an empty element, a missing tag
	 * or a parse error gives null.
	 */
	private String parseXmlValue(String responseData, String name) {
		if(responseData == null) {
			return null;
		}
		
		ByteArrayInputStream bais = new ByteArrayInputStream(responseData.getBytes());
        try {
        	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        	// External general and parameter entities are turned off, so parsing the reply does
        	// not load outside content.
        	factory.setFeature("http://xml.org/sax/features/external-general-entities", false); 
        	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        	factory.setValidating(true);
        	DocumentBuilder builder = factory.newDocumentBuilder();
        	Document document = builder.parse(bais);
        	Element root = document.getDocumentElement();
        	
        	NodeList nodeList = root.getElementsByTagName(name);
        	if (nodeList.getLength() > 0) {
        		Node node = nodeList.item(0).getFirstChild();
        		if (node != null) {
        			String value = node.getNodeValue();
        			return value;
        		}
        	}
        } catch (ParserConfigurationException e) {
        	e.printStackTrace();
        } catch (SAXException e) {
        	e.printStackTrace();
        } catch (IOException e) {
        	e.printStackTrace();
        } finally {
        	try {
				bais.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        
		return  null;
	}
	
	@Override
	public String doInBackground(Object... params) {
		String responseData = "";
		
		String secretKeyUrl = String.valueOf(params[0]);
		AndroidLogger.info("==doInBackground", "secretKeyUrl:" + secretKeyUrl);
		String result = WebHelper.httpGet(secretKeyUrl, null, null);
		AndroidLogger.info("==doInBackground", "result length:" + (result == null ? 0 : result.length()));
		
		if (AppCommonUtil.isEmpty(result)) {
			return null;
		}
		
		String key = "";
		String session = "";
		// The key is the text before the first CRLF and the session the text after the last, e.g.
		// "K\r\nX\r\nS" gives K and S. A body with no CRLF, or one starting with it, leaves both
		// empty and ends the task with null.
		int start = result.indexOf("\r\n");
		int end = result.lastIndexOf("\r\n");
		if (start > 0 && end > 0) {
			key = result.substring(0, result.indexOf("\r\n"));
			session = result.substring(result.lastIndexOf("\r\n") + 2);
		}
		
		AndroidLogger.info("==doInBackground", "secretKey length:" + key.length());
		AndroidLogger.info("==doInBackground", "sessionId length:" + session.length());
		if (AppCommonUtil.isEmpty(key)
				|| AppCommonUtil.isEmpty(session)) {
			return null;
		}
		
		String mRequestContent = "";
		try {
			mRequestContent = FmNativeUtil.encryptData(serialNumber, key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		String mActiveUrl = String.valueOf(params[1]);
		AndroidLogger.info("==doInBackground", "mActiveUrl:" + mActiveUrl);
		responseData = fecthLicense(key, mActiveUrl, session, mRequestContent);
		return responseData;
	}
	
	@Override
	public void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		// Both an empty reply and a reply without a Code element reach the listener as two empty
		// strings.
		String responseData = String.valueOf(result);
		if (AppCommonUtil.isEmpty(responseData)) {
			callback.onResult("", "");
		} else {
			String responseCode = parseXmlValue(responseData, "Code");
			if (AppCommonUtil.isEmpty(responseCode)) {
				callback.onResult("", "");
			} else {
				callback.onResult(responseCode, keyFile);
			}
		}
	}
}
