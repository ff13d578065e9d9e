/*
 * Sends JSON requests for named APIs over HttpURLConnection. get, post and put2 all go through
 * request, which first rejects an empty url. It then checks that each key required for the method
 * and api name is in the url query or the JSON data, and, outside the Cnedu edition, that any
 * access-token given matches the current account's token. Only then do doGet, doPost or doPut send
 * the request. These share openConnection3 for headers and readResponse for the body, and report
 * the HTTP status into a scratch FmResult that request copies into the caller's.
 */
package app.download;

import com.fx.data.FmResult;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.cpdf.CpdfConfig;
import com.fx.util.log.AndroidLogger;
import com.fx.util.log.FileLogger;
import app.startup.EditionConfig;
import app.util.AppCommonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class HttpHelper {
	/**
	 * Required key names per api name for GET requests, null until the first GET lookup fills it;
	 * an api mapped to a null array needs no keys.
	 */
	static HashMap<String, String[]> getRequiredKeys = null;
	static HashMap<String, String[]> postRequiredKeys = null;
	static HashMap<String, String[]> putRequiredKeys = null;

	/**
	 * Builds a connection for the given method with 50-second connect and read timeouts, a JSON
	 * content type, the client parameter header and the language tag; User-Agent is set only when
	 * the configured value is non-empty.
	 */
	static private HttpURLConnection openConnection3(String requestMethod, String url) throws IOException {
		URL httpUrl = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) httpUrl.openConnection();
        connection.setRequestMethod(requestMethod);
		connection.setConnectTimeout(50000);
		connection.setReadTimeout(50000);
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setRequestProperty("X-connectedpdf-UA", CpdfConfig.buildParamString());
		String userAgent = CpdfConfig.getUserAgent();
		if (!AppCommonUtil.isEmpty(userAgent)) {
			connection.setRequestProperty("User-Agent", userAgent);
		}
		connection.setRequestProperty("Accept-Language", CpdfConfig.getLanguageTag());
		return connection;
	}


	/**
	 * Reads the whole body in 1024-char chunks, stores the status code in result when one is
	 * given, and returns an empty string instead of the body when the status is 404. The reader is
	 * closed in the finally block, while IOExceptions propagate to the send helpers, which turn
	 * them into status 404.
	 */
	static private String readResponse(HttpURLConnection conn, FmResult result) throws IOException {
		int resultCode = conn.getResponseCode ();

		BufferedReader reader = null;
		try {
			reader = new BufferedReader (new InputStreamReader (conn.getInputStream ()));

			StringBuffer sbuf = new StringBuffer ();
			char[] data = new char[1024];
			int nRead = -1;

			// read returns -1 at end of stream; a 0 return also ends the loop.
			while (true) {
				nRead = reader.read (data, 0, data.length);
				if (nRead > 0)
					sbuf.append (data, 0, nRead);
				else
					break;

			}
			if (result != null) {
				result.mResult = resultCode;
			}
			if (resultCode == HttpURLConnection.HTTP_NOT_FOUND) {
				return "";
			} else {
				return sbuf.toString ();
			}
		} finally {
			if (reader != null) {
				try {
					reader.close ();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns true when every required key has a non-empty value in the url query or else in the
	 * JSON data. Keys missing from the query are collected in leftArray and removed once found in
	 * the data. For example, required {access-token, cDocID} with only access-token in the url and
	 * {"cDocID":"7"} as data leaves leftArray empty, so the result is true. An api with no entry
	 * or a null array always passes.
	 */
	static boolean hasRequiredParams(String requestMethod, String apiName, String url, String data) {
		String[] nameArray = getRequiredParamNames(requestMethod, apiName);
		ArrayList<String> leftArray = new ArrayList<String>();
		if (nameArray != null && nameArray.length > 0) {
			HashMap<String, String> params = parseQuery(url);
			for (int i = 0; i < nameArray.length; i++) {
				if (AppCommonUtil.isEmpty(params.get(nameArray[i]))) {
					leftArray.add(nameArray[i]);
				}
			}
		}
		if (leftArray.size() > 0) {
			if (!AppCommonUtil.isEmpty(data)) {
				try {
					JSONObject jsonObject = new JSONObject(data);

					// Walks backwards so that removing index i does not shift the indexes still to
					// be visited.
					for (int i = leftArray.size() - 1; i >= 0; i--) {
						if (jsonObject.has(leftArray.get(i)) && !AppCommonUtil.isEmpty(jsonObject.getString(leftArray.get(i)))) {
							leftArray.remove(i);
						}
					}
				} catch (Exception ex) {
					// Data that is not a JSON object is only printed; the keys stay in leftArray,
					// so the check fails.
					ex.printStackTrace();
				}

			}
			if (leftArray.size() > 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Rejects a request whose access-token, in the url query or at the top level of the JSON data,
	 * is empty or differs from the token the current account holds. A request with no access-token
	 * key passes, and data that cannot be parsed as JSON is ignored.
	 */
	static boolean isTokenValid(String url, String data) {
		final HashMap<String, String> params = parseQuery(url);
		final String accessTokenName = "access-token";
		if (params.containsKey(accessTokenName)) {
			final String accessToken = params.get(accessTokenName);
			final String currentAccessToken = AppZalteroAccount.fromModuleManager().getAccessToken();
			if (AppCommonUtil.isEmpty(accessToken) || !AppCommonUtil.isEqual(accessToken, currentAccessToken)) {
				return false;
			}
		}
		if (!AppCommonUtil.isEmpty(data)) {
			try {
				final JSONObject jsonObject = new JSONObject(data);
				if (jsonObject.has(accessTokenName)) {
					final String accessToken = jsonObject.getString(accessTokenName);
					final String currentAccessToken = AppZalteroAccount.fromModuleManager().getAccessToken();
					if (AppCommonUtil.isEmpty(accessToken) || !AppCommonUtil.isEqual(accessToken, currentAccessToken)) {
						return false;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Returns the key array for apiName under the method's table, or null when apiName is empty,
	 * has no entry, is mapped to null, or the method is none of GET, POST or PUT, in which case
	 * the empty local map is searched.
	 */
	static private String[] getRequiredParamNames(String requestMethod, String apiName) {
		if (AppCommonUtil.isEmpty(apiName)) {
			return null;
		}
		// required keys per api name, looked up in the url query or in the data
		HashMap<String, String[]> map = new HashMap<String, String[]>();
		switch (requestMethod) {
		case "GET":
			if (getRequiredKeys == null) {
				getRequiredKeys = new HashMap<String, String[]>();
				getRequiredKeys.put("fcp_server_time", null);
				getRequiredKeys.put("fcp_users", new String[] { "access-token" });
				getRequiredKeys.put("fcp_messages_polling_config", new String[] { "access-token" });
				getRequiredKeys.put("fcp_documents_version_notification", new String[] { "access-token", "cDocID", "cVersionID", "latest" });
				getRequiredKeys.put("fcp_users", new String[] { "access-token" });
				getRequiredKeys.put("fcp_documents_appe_doc_permission", new String[] { "access-token", "cDocID" });
				getRequiredKeys.put("fcp_documents_versions", new String[] { "access-token", "cVersionID" });
				getRequiredKeys.put("fcp_documents", new String[] { "cDocID" }); // cDocID is either in url or in data
				getRequiredKeys.put("fcp_request_permission", new String[] { "access-token", "docId", "permission" }); // docId is either in url or in data
				getRequiredKeys.put("fcp_documents_drm_acl", new String[] { "access-token", "cDocID" });
				getRequiredKeys.put("fcp_message_notification", new String[] { "access-token" });

				getRequiredKeys.put("Internal_ZalteroIapBuy", new String[] { "access-token" });
			}
			map = getRequiredKeys;
			break;
		case "POST":
			if (postRequiredKeys == null) {
				postRequiredKeys = new HashMap<String, String[]>();
                postRequiredKeys.put("fcp_server_client_id", null);
				postRequiredKeys.put("fcp_users_online_state", new String[]{"access-token", "cAppID", "cState"});
				postRequiredKeys.put("fcp_messages_polling", null);
				postRequiredKeys.put("fcp_documents_cpdf", new String[] {"access-token", "cAppID", "cDocID", "createTime", "docName", "modifiedTime", "cVersionID", "docSize", "docPageCount"});
				postRequiredKeys.put("fcp_documents_appe_doc_permission", new String[] {"access-token", "cDocID", "newVersion", "review"});
				postRequiredKeys.put("fcp_documents_log", new String[] {"cAppID", "cDocID", "cVersionID", "startTime", "operatorType", "operator", "docName"});
				postRequiredKeys.put("fcp_documents", new String[] {"cAppID", "cDocID", "createTime", "docName", "modifiedTime"});
                postRequiredKeys.put("fcp_documents_versions", new String[] {"access-token", "cAppID", "cDocID", "cVersionID", "docName", "docSize", "docPageCount"});
				postRequiredKeys.put("fcp_send_ga_event", new String[] {"eventName"});
			}
			map = postRequiredKeys;
			break;
		case "PUT":
			if (putRequiredKeys == null) {
				putRequiredKeys = new HashMap<String, String[]>();
				putRequiredKeys.put("fcp_messages", new String[] {"access-token", "msgType", "id"});
				putRequiredKeys.put("fcp_documents_versions", new String[] {"access-token", "cVersionID"});
			}
			map = putRequiredKeys;
			break;
		}
		return map.get(apiName);
	}

	// hides access-token values before url or data are written to a log
	static private String maskToken(String text) {
		if (text == null) {
			return null;
		}
		// Group 1 keeps the key, an optional quote, the = or : separator and an optional opening
		// quote; the value up to the next &, quote, whitespace, comma or } becomes ***. For
		// example, access-token=abc&x=1 becomes access-token=***&x=1, and "access-token":"abc"
		// becomes "access-token":"***".
		return text.replaceAll("(access-token\"?\\s*[=:]\\s*\"?)[^&\"\\s,}]+", "$1***");
	}

	// GET request; result gets the HTTP status code, or 404 on I/O failure
	static private String doGet(String urlstring, FmResult result) {
		HttpURLConnection conn = null;
		try {
			conn = openConnection3("GET", urlstring);

			return readResponse(conn, result);

		} catch (IOException ex) {
			ex.printStackTrace ();
			if (result != null)
				result.mResult = 404; //return error code: 404
            return "";
		} finally {
			// Disconnect runs on success and failure alike, after readResponse has already
			// consumed the body.
			if (conn != null)
				conn.disconnect ();
		}
	}

	// POST request with optional body; result gets the HTTP status code, or 404 on I/O failure
	static private String doPost(String urlstring, String data, FmResult result) {
		FileLogger.writeRecord("httpPostRequst", maskToken(urlstring) + " | " + maskToken(data));
		HttpURLConnection conn = null;
		OutputStream out = null;
		try {
			conn = openConnection3("POST", urlstring);
			conn.setDoOutput (true);

			// A null or empty body writes nothing, though output stays enabled; getBytes uses the
			// platform default charset.
			if (data != null && data.length () > 0) {
				out = conn.getOutputStream ();
				out.write (data.getBytes());
				out.flush ();
				out.close ();
			}

			return readResponse(conn, result);
		} catch (IOException ex) {
			ex.printStackTrace ();
			if (result != null)
				result.mResult = 404; //return error code: 404
			return "";
		} finally {
			// Closing again here covers a write that threw before the close above ran; an
			// exception from this close is ignored.
			if (out != null) {
				try {
					out.close ();
				} catch (Exception ex) {
				}
			}
			if (conn != null)
				conn.disconnect ();
		}
	}

	// PUT request with optional body; result gets the HTTP status code, or 404 on I/O failure
	static private String doPut(String urlstring, String data, FmResult result) {
		AndroidLogger.debug("httpRequest", maskToken(urlstring) + " | " + maskToken(data));

		HttpURLConnection conn = null;
		OutputStream out = null;
		try {
			conn = openConnection3("PUT", urlstring);
			conn.setDoOutput (true);

			if (data != null && data.length () > 0) {
				out = conn.getOutputStream ();
				out.write (data.getBytes ());
				out.flush ();
				out.close ();
			}

			return readResponse(conn, result);
		} catch (IOException ex) {
			ex.printStackTrace ();
			if (result != null)
				result.mResult = 404; //return error code: 404
			return "";
		} finally {
			if (out != null) {
				try {
					out.close ();
				} catch (Exception ex) {
				}
			}
			if (conn != null)
				conn.disconnect ();
		}
	}


	/**
	 * Splits the text after the first ? on & and then =, keeping only pairs with exactly one = and
	 * a non-empty name and value; a later duplicate name overwrites an earlier one, and values are
	 * not URL-decoded. For example, a?x=1&y=&z=2=3 gives {x=1}. A ? at index 0 or as the last
	 * character yields an empty map.
	 */
	public static HashMap<String, String> parseQuery(String url) {
		HashMap<String, String> map = new HashMap();
		int startIndex = url.indexOf("?");
		if (startIndex > 0 && startIndex < url.length() - 1) {
			String params = url.substring(startIndex + 1);
			String[] paramArray = params.split("&");
			for (String paramstring : paramArray) {
				String[] pair = paramstring.split("=");
				if (pair.length == 2 && !AppCommonUtil.isEmpty(pair[0]) && !AppCommonUtil.isEmpty(pair[1])) {
					map.put(pair[0], pair[1]);
				}
			}

		}
		return map;
	}

	public static String get(String apiName, String url, FmResult result) {
		return request("GET", apiName, url, null, result);
	}

	public static String post(String apiName, String url, String postData, FmResult result) {
		return request("POST", apiName, url, postData, result);
	}

	public static String put2(String apiName, String url, String postData, FmResult result) {
		return request("PUT", apiName, url, postData, result);
	}



	/**
	 * Rejected requests return an empty string without any network call, setting result to 110001
	 * for an empty url or a missing key and 210007 for a token mismatch. Otherwise result gets the
	 * HTTP status, or 404 when sending threw.
	 */
	private static String request(String method, String apiName, String url, String data, FmResult result) {
		if (AppCommonUtil.isEmpty(url)) {
			AndroidLogger.warn("HTTP ERROR", "--- ### HTTP BAD REQUEST " + method + ": " + "NULL url" + " \n" + "url = " + "\n" + "data = " + maskToken(data));
			if (result != null) {
				result.mResult = 110001;
			}
			return "";
		}
		if (!hasRequiredParams(method, apiName, url, data)) {
			AndroidLogger.warn("HTTP ERROR", "--- ### HTTP BAD REQUEST " + method + ": " + "Wrong param"+ " \n" + "url = " + maskToken(url) + "\n" + "data = " + maskToken(data));
			if (result != null) {
				result.mResult = 110001;
			}
			return "";
		}
		// The token check is skipped entirely in the Cnedu edition.
		if (!EditionConfig.isCneduEdition() && !isTokenValid(url, data)) {
			AndroidLogger.warn("HTTP ERROR", "--- ### HTTP BAD REQUEST " + method + ": " + "Wrong Token"+ " \n" + "url = " + maskToken(url) + "\n" + "data = " + maskToken(data));
			if (result != null) {
				result.mResult = 210007;
			}
			return "";
		}
		String response = "";
		// The send helpers write into this local FmResult, so the caller's result is touched once
		// afterwards and only when not null.
		FmResult requestHttpRet = new FmResult();
		switch (method) {
			case "GET":
				response = doGet(url, requestHttpRet);
				break;
			case "POST":
				response = doPost(url, data, requestHttpRet);
				break;
			case "PUT":
				response = doPut(url, data, requestHttpRet);
				break;

		}
		if (result != null) {
			result.mResult = requestHttpRet.mResult;
		}
		// Only named apis with a non-empty body are inspected; a body that is not a JSON object,
		// or whose ret is not an int, falls into the empty catch and is returned unchanged.
		if (!AppCommonUtil.isEmpty(apiName) && !AppCommonUtil.isEmpty(response)) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (!jsonObject.isNull("ret")) {
					int ret = jsonObject.getInt("ret");
					if (ret == 210007 || ret == 100007) {
						AndroidLogger.warn("HTTP ERROR", "--- ### HTTP BAD REQUEST " + method + ": " + "Expired token"+ " \n" + "url = " + maskToken(url) + "\n" + "data = " + maskToken(data));

						// For the purchase api, account data is kept and the reply returned while
						// isEndPointChangedChecked(true) is false.
						if (AppCommonUtil.isEqual(apiName, "Internal_ZalteroIapBuy") && !EditionConfig.isEndPointChangedChecked(true)) {
							AndroidLogger.warn("HTTP ERROR", "--- ### HTTP BAD REQUEST " + method + ": " + "Expired token"+ " \n" + "url = " + maskToken(url) + "\n" + "data = " + maskToken(data));
							return response;
						}

						// Any other reply with ret 210007 or 100007 clears the stored account
						// data; the response is still returned to the caller.
						AppZalteroAccount.fromModuleManager().clearAccountData();
						return response;
					}
				}
			} catch (Exception e) {

			}


		}
		return response;
	}

}
