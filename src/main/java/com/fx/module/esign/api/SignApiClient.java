/*
 * Talks to the e-sign web service. Each public call obtains a bearer token through
 * fetchAccessToken, builds a request against a URL from getApiUrl, and parses the JSON reply.
 * getApiUrl prefixes relative paths with a host that ESignSession keeps through setEmail/getEmail,
 * and calls resolveHost only while that value is null. Failures are not thrown. The error text
 * goes into a FileRef's path and is passed to ESignSession.setSignatureInfo, and the method
 * returns null, false or an empty string. refreshCompanyList fills the two static lists and saves
 * a selected company id, which fetchAccessToken later sends when it trades the account JWT for the
 * e-sign token.
 */
package com.fx.module.esign.api;

import android.util.Base64;
import android.util.Log;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.data.FmResult;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.cpdf.ServiceConfigManager;
import com.fx.module.esign.ESignSession;
import com.fx.module.esign.model.EnvelopeActivity;
import com.fx.module.esign.model.FileRef;
import com.fx.module.esign.model.GeoLocation;
import com.fx.module.esign.model.NamePair;
import com.fx.module.esign.model.PageListener;
import com.fx.module.esign.model.PageSelection;
import com.fx.module.esign.model.SignInfo;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.download.UrlConfig;
import app.download.WebHelper;
import app.share2.SystemUtils;
import app.util.AppCommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SignApiClient {
    /**
     * Companies found by loadEnterprises during the current refresh. refreshCompanyList clears it
     * before refilling, and loadEnterprises and loadCompaniesByEmail check it by label to skip
     * companies already seen.
     */
    private static List<SignInfo> enterpriseList = new ArrayList<SignInfo>();
    /**
     * The list that refreshCompanyList sorts, marks one entry as selected in, and passes to
     * ESignSession.setSignatures. It is either a copy of enterpriseList or, for managed accounts,
     * the email lookup's companies that are not already in enterpriseList.
     */
    private static List<SignInfo> companyList = new ArrayList<SignInfo>();

    /**
     * Makes two GET requests in sequence: first an account JWT, then a client request that returns
     * subscription, subscription-type and envelope status, which are saved to the account. Nothing
     * is returned, and no error is recorded in the session.
     */
    public static void refreshSubscription() {
        try {
            // The region's API host selects the configured endpoint, and the account access token
            // is appended as the access-token query value.
            String urlJwt = ServiceConfigManager.getInstance().getUrlByKey(AppZalteroAccount.getInstance().getRegionApiHost(), "fcp_users_jwt") + String.format("?usedFor=ZalteroSign&access-token=%s", AppZalteroAccount.getInstance().waitForAccessToken());
            String jwtToken = WebHelper.httpGet(urlJwt, null, null);

            // An empty reply skips the rest silently, so the saved subscription status keeps its
            // previous values.
            if (!AppCommonUtil.isEmpty(jwtToken)) {
                JSONTokener jwtPaser = new JSONTokener(jwtToken);
                // The cast assumes the reply is a JSON object. Any other value throws, and the
                // broad catch below absorbs it.
                JSONObject out = (JSONObject) jwtPaser.nextValue();
                JSONObject data = out.getJSONObject("data");
                String jwt = data.getString("jwt");

                String urlReqClient = ServiceConfigManager.getInstance().getUrlByKey(AppZalteroAccount.getInstance().getRegionApiHost(), "fcp_client_request");
                // _csrf is just the current time in milliseconds. companyId is the preference that
                // refreshCompanyList saves, so an earlier company refresh decides which company's
                // status is read.
                urlReqClient += String.format("?dist=%s&JWT=%s&_csrf=%s&enterpriseId=%s&companyId=%s", "SIGN", jwt, System.currentTimeMillis() + "", AppZalteroAccount.getInstance().getEnterpriseId(), AppManager.getInstance().getPreferenceKeys().getEsignAccount());
                String reqJson = WebHelper.httpGet(urlReqClient, null, null);

                if (!AppCommonUtil.isEmpty(reqJson)) {
                    JSONTokener tokener = new JSONTokener(reqJson);
                    JSONObject object = (JSONObject) tokener.nextValue();
                    int ret = object.getInt("ret");
                    String message = object.getString("message");
                    // Both checks must pass: ret 0, and a message equal to SUCCESS in any letter
                    // case, so "success" also counts.
                    if (ret == 0 && message.equalsIgnoreCase("SUCCESS")) {
                        JSONObject dataObj = object.getJSONObject("data");
                        AppZalteroAccount.getInstance().saveEsignStatus(dataObj.getInt("subscribe_status"), dataObj.getInt("subscribe_type"), dataObj.getInt("envelop_status"));
                    }
                }

                if (!AppCommonUtil.isEmpty(ESignSession.getInstance().getUserId())) {
                    fetchAccessToken();
                }
            }
        } catch (Exception e) {
            // Network, parse and cast failures all end here, leaving the account's e-sign status
            // unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Registers one file as a new envelope, using the file name as both the only file name and the
     * envelope name. On success it returns a PageSelection with pageNumber set to envelopeId,
     * enabled set to saveDocumentOnline and pageList set to documentIds, and stores the same
     * object in the session with setSignerCertificate. Every failure returns null.
     */
    public static PageSelection createEnvelope(String filename) {
        try {
            String accessToken = fetchAccessToken();
            // An empty token means fetchAccessToken has already recorded why, so this returns at
            // once without replacing that message.
            if (AppCommonUtil.isEmpty(accessToken)) {
                return null;
            }

            String url = getApiUrl(3);
            JSONArray files = new JSONArray();
            files.put(filename);
            JSONObject body = new JSONObject();
            body.put("fileNames", files);
            body.put("envelopeName", filename);
            body.put("envelopeTransactionSource", "zalteroEditor");

            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", "Bearer  " + accessToken);
            // The same two headers go on every authenticated call in this class: the cached e-sign
            // token as a bearer value, and the configured base URL as app_id.
            headers.put("app_id", UrlConfig.cwsBaseUrl);

            // WebHelper reports the HTTP status through mResult. Only exactly 200 is treated as
            // success, so a 201 reply still takes the error branch.
            FmResult errorCode = new FmResult();
            String jsonStr = WebHelper.httpPostJson(url, body.toString(), headers, errorCode);
            Log.i("mytag", "createEnvelope：   " + jsonStr);
            int error = (Integer) errorCode.mResult;
            if (error != 200) {
                FileRef fileRef = new FileRef();
                // The recorded error is the raw response body, or the localized unknown-error text
                // when the body is empty.
                fileRef.path = AppCommonUtil.isEmpty(jsonStr) ? FmResource.getString(R.string.esign_unknown_error_occurred)
                    : jsonStr;
                ESignSession.getInstance().setSignatureInfo(fileRef);
                return null;
            }

            JSONObject signInfo = new JSONObject(jsonStr);
            String result = signInfo.optString("result");
            String message = signInfo.optString("message");

            // The comparison is case-sensitive. A 200 reply whose result is anything other than
            // "success" falls through to the message handling below.
            if (result.equals("success")) {
                PageSelection pageSelection = new PageSelection();
                // getInt, getBoolean and getJSONArray throw if their field is missing. The
                // JSONException catch then returns null without recording any error.
                pageSelection.pageNumber = signInfo.getInt("envelopeId");
                pageSelection.enabled = signInfo.getBoolean("saveDocumentOnline");
                JSONArray ids = signInfo.getJSONArray("documentIds");

                List<Integer> docIds = new ArrayList<Integer>();
                for (int i = 0; i < ids.length(); i++) {
                    docIds.add(ids.getInt(i));
                }
                pageSelection.pageList = docIds;

                ESignSession.getInstance().setSignerCertificate(pageSelection);
                return pageSelection;
            }

            FileRef fileRef = new FileRef();
            // The server's message is preferred. Otherwise error_description is used, which
            // optString turns into an empty string when it is absent.
            fileRef.path = AppCommonUtil.isEmpty(message) ? signInfo.optString("error_description")
                : message;
            ESignSession.getInstance().setSignatureInfo(fileRef);
        } catch (JSONException e) {
            // Only JSON errors are caught here. A malformed reply prints a stack trace and returns
            // null, leaving the session's last error as it was.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Uploads a base64 image as the account's default signature when isSignature is true, or as
     * its default initial otherwise. The flag picks both fieldType and the file name sent. Returns
     * true only when the server answers 200 with result "success".
     */
    public static boolean saveDefaultSignature(boolean isSignature, String imageBase64) {
        try {
            String accessToken = fetchAccessToken();
            if (AppCommonUtil.isEmpty(accessToken)) {
                return false;
            }

            String url = getApiUrl(1);
            JSONObject body = new JSONObject();

            if (isSignature) {
                body.put("fieldType", "signature");
                body.put("imageName", "signature.png");
            } else {
                body.put("fieldType", "initial");
                body.put("imageName", "initial.png");
            }
            body.put("inputType", "base64");
            // The image string is sent exactly as given, with inputType declaring it base64. No
            // encoding or checking happens here.
            body.put("source", imageBase64);

            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", "Bearer  " + accessToken);
            headers.put("app_id", UrlConfig.cwsBaseUrl);

            FmResult errorCode = new FmResult();
            String jsonStr = WebHelper.httpPostJson(url, body.toString(), headers, errorCode);
            int error = (Integer) errorCode.mResult;
            // Same error handling as createEnvelope: on a non-200 status the body or the
            // unknown-error text is recorded, and false is returned.
            if (error != 200) {
                FileRef fileRef = new FileRef();
                fileRef.path = AppCommonUtil.isEmpty(jsonStr) ? FmResource.getString(R.string.esign_unknown_error_occurred)
                    : jsonStr;
                ESignSession.getInstance().setSignatureInfo(fileRef);
                return false;
            }

            JSONObject signInfo = new JSONObject(jsonStr);
            String result = signInfo.optString("result");
            String message = signInfo.optString("message");

            // Any other result records the message, or error_description when there is no message,
            // and returns false.
            if (result.equals("success")) {
                return true;
            }
            FileRef fileRef = new FileRef();
            fileRef.path = AppCommonUtil.isEmpty(message) ? signInfo.optString("error_description")
                : message;
            ESignSession.getInstance().setSignatureInfo(fileRef);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Deletes the default image on the server; an image that is already gone counts as success.
    public static boolean hasDefaultSignature(boolean isSignature) {
        String accessToken = fetchAccessToken();
        if (AppCommonUtil.isEmpty(accessToken)) {
            return false;
        }

        // The endpoint path carries no query of its own, so the field type is added with '?', e.g.
        // "…/deleteDefaultSignImage?fieldType=initial" when isSignature is false.
        String url = getApiUrl(2);
        if (isSignature) {
            url += "?fieldType=signature";
        } else {
            url += "?fieldType=initial";
        }

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer  " + accessToken);
        headers.put("app_id", UrlConfig.cwsBaseUrl);

        FmResult errorCode = new FmResult();
        // The request is a GET carrying both auth headers. Its status is checked before any JSON
        // is read.
        String jsonStr = WebHelper.httpGet(url, headers, errorCode);
        int error = (Integer) errorCode.mResult;
        if (error != 200) {
            FileRef fileRef = new FileRef();
            fileRef.path = AppCommonUtil.isEmpty(jsonStr) ? FmResource.getString(R.string.esign_unknown_error_occurred)
                : jsonStr;
            ESignSession.getInstance().setSignatureInfo(fileRef);
            return false;
        }

        // A reply body that is not valid JSON returns false here without recording an error,
        // unlike the status check above.
        try {
            JSONObject signInfo = new JSONObject(jsonStr);
            String result = signInfo.optString("result");
            String message = signInfo.optString("message");

            if (result.equals("success")) {
                return true;
            } else {
                if (AppCommonUtil.isEmpty(message)) {
                    message = signInfo.optString("error_description");
                }

                // The test is a plain substring match on English text. A reply saying "Image could
                // not be found" returns true, while differently worded text is recorded as the
                // error and returns false.
                if (message.contains("not be found")) {
                    return true;
                }
                FileRef fileRef = new FileRef();
                fileRef.path = message;
                ESignSession.getInstance().setSignatureInfo(fileRef);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Passes the caller's text through as imageSource. generateSignatureFromDefault passes null
     * instead, which leaves that field out of the request.
     */
    public static NamePair generateSignature(boolean isSignature, String signText) {
        return generateFinalSignature(isSignature, signText);
    }

    /**
     * Reads the same JWT lookup reply in two separate passes: first the enterprise's own company
     * ids, then the company ids of each enterprise that invited the user. Every new company gets
     * the account region as its summary and, when the lookup succeeds, its plan name as content.
     * That costs one extra GET per company, run one after another.
     */
    private static void loadEnterprises(String jwt) {
        FmResult errorCode = new FmResult();
        String url = ServiceConfigManager.getInstance().getUrlByKey(AppZalteroAccount.getInstance().getRegionApiHost(), "fcp_get_users_by_jwt");
        // The JWT is appended to the query without URL encoding.
        url += "?JWT=" + jwt;

        String response = WebHelper.httpGet(url, null, errorCode);
        int error = (Integer) errorCode.mResult;
        // When the lookup fails, the error is recorded and nothing is added. enterpriseList stays
        // empty because refreshCompanyList cleared it before calling this.
        if (error != 200) {
            FileRef fileRef = new FileRef();
            fileRef.path = AppCommonUtil.isEmpty(response) ? FmResource.getString(R.string.esign_unknown_error_occurred)
                : response;
            ESignSession.getInstance().setSignatureInfo(fileRef);
            return;
        }

        Map<String, String> headers = new HashMap<String, String>();
        // The subscription detail lookups send only app_id, with no bearer token.
        headers.put("app_id", UrlConfig.cwsBaseUrl);
        try {
            JSONObject jwtPackage = new JSONObject(response);
            JSONObject entList = jwtPackage.getJSONObject("data").getJSONObject("enterpriseList");

            // A missing enterprise or companyId field throws, and the catch below ends this pass.
            // Companies already added stay in the list.
            JSONObject enterprise = entList.getJSONObject("enterprise");
            JSONArray companyIds = enterprise.getJSONArray("companyId");
            for (int i = 0; i < companyIds.length(); i++) {
                SignInfo info = new SignInfo();
                info.label = companyIds.getString(i);
                info.summary = AppZalteroAccount.getInstance().getRegion();

                String detailUrl = getApiUrl(17) + "?companyId=" + info.label;
                String detailRet = WebHelper.httpGet(detailUrl, headers, null);
                // A failed or non-success detail lookup still adds the company, just with content
                // left unset.
                if (!AppCommonUtil.isEmpty(detailRet)) {
                    try {
                        JSONObject object = new JSONObject(detailRet);
                        String result = object.getString("result");
                        if (result.equals("success")) {
                            JSONObject plan = object.getJSONObject("plan");
                            info.content = plan.getString("planName");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                enterpriseList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The reply is parsed again inside its own try block, so a failure in the first pass does
        // not stop the invited companies from loading.
        try {
            JSONObject entList = new JSONObject(response).getJSONObject("data").getJSONObject("enterpriseList");
            JSONArray invitedByEnts = entList.getJSONArray("invitedByEnts");
            for (int i = 0; i < invitedByEnts.length(); i++) {
                JSONObject obj = invitedByEnts.getJSONObject(i);
                JSONArray ids = obj.getJSONArray("companyId");
                for (int j = 0; j < ids.length(); j++) {
                    SignInfo info = new SignInfo();
                    info.label = ids.getString(j);
                    boolean existed = false;

                    // This is a linear scan by label. A company that appears both as owned and as
                    // invited is kept once, with the details from the first pass.
                    for (SignInfo tmp : enterpriseList) {
                        if (tmp.label.equals(info.label)) {
                            existed = true;
                            break;
                        }
                    }

                    if (!existed) {
                        info.summary = AppZalteroAccount.getInstance().getRegion();

                        String detailUrl = getApiUrl(17) + "?companyId=" + info.label;
                        String detailRet = WebHelper.httpGet(detailUrl, headers, null);
                        if (!AppCommonUtil.isEmpty(detailRet)) {
                            try {
                                JSONObject object = new JSONObject(detailRet);
                                String result = object.getString("result");
                                if (result.equals("success")) {
                                    JSONObject plan = object.getJSONObject("plan");
                                    info.content = plan.getString("planName");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        enterpriseList.add(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the companies tied to an email address and adds the ones not already in
     * enterpriseList to companyList, each with the region and plan name. An empty email returns at
     * once without a request or a recorded error.
     */
    private static void loadCompaniesByEmail(String email) {
        if (AppCommonUtil.isEmpty(email)) {
            return;
        }

        try {
            FmResult errorCode = new FmResult();
            // The email is URL-encoded as UTF-8, so "a+b@host" is sent as "a%2Bb%40host".
            String url = getApiUrl(16) + "?email=" + URLEncoder.encode(email, "UTF-8");

            Map<String, String> headers = new HashMap<String, String>();
            headers.put("app_id", UrlConfig.cwsBaseUrl);

            String jsonStr = WebHelper.httpGet(url, headers, errorCode);

            int error = (Integer) errorCode.mResult;
            if (error != 200) {
                FileRef fileRef = new FileRef();
                fileRef.path = AppCommonUtil.isEmpty(jsonStr) ? FmResource.getString(R.string.esign_unknown_error_occurred)
                    : jsonStr;
                ESignSession.getInstance().setSignatureInfo(fileRef);
                return;
            }

            JSONObject response = new JSONObject(jsonStr);
            String result = response.getString("result");

            // getString throws if result is missing. The outer catch then ends the method without
            // recording an error.
            if (result.equals("success")) {
                JSONArray ids = response.getJSONArray("companies");
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject obj = ids.getJSONObject(i);
                    SignInfo info = new SignInfo();
                    info.label = obj.getString("companyId");
                    boolean existed = false;

                    for (SignInfo tmp : enterpriseList) {
                        if (tmp.label.equals(info.label)) {
                            existed = true;
                            break;
                        }
                    }

                    // Duplicates are checked only against enterpriseList. Companies that pass are
                    // added to companyList, not enterpriseList.
                    if (!existed) {
                        info.summary = AppZalteroAccount.getInstance().getRegion();
                        String detailUrl = getApiUrl(17) + "?companyId=" + info.label;
                        AndroidLogger.debug("jdoe", "getDetail info: " + detailUrl);

                        String detailRet = WebHelper.httpGet(detailUrl, headers, null);
                        if (!AppCommonUtil.isEmpty(detailRet)) {
                            try {
                                JSONObject object = new JSONObject(detailRet);
                                String result1 = object.getString("result");
                                if (result1.equals("success")) {
                                    JSONObject plan = object.getJSONObject("plan");
                                    info.content = plan.getString("planName");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        companyList.add(info);
                    }
                }

            } else {
                FileRef fileRef = new FileRef();
                // On a non-success result, error_description is recorded, or the unknown-error
                // text when that field is absent.
                fileRef.path = response.optString("error_description", FmResource.getString(R.string.esign_unknown_error_occurred));
                ESignSession.getInstance().setSignatureInfo(fileRef);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls fetchAccessToken only so that the token gets cached, then reads it back from the
     * session. The result is the documents-list page with the token and the device locale in the
     * query.
     */
    public static String buildSignUrl() {
        fetchAccessToken();
        String url = getApiUrl(14);
        url += "?accessToken=" + ESignSession.getInstance().getUserId() + "&lang=" + SystemUtils.getLocaleTag();
        return url;
    }

    // Returns the cached e-sign token, or exchanges the account JWT for a new one.
    public static String fetchAccessToken() {
        // The session's userId value holds the e-sign access token. Any non-empty value is
        // returned as it is, with no request and no expiry check.
        String userId = ESignSession.getInstance().getUserId();
        if (AppCommonUtil.isEmpty(userId)) {
            // The company id saved by refreshCompanyList goes into the token exchange, so the
            // token is tied to the company selected at that moment.
            String companyId = AppManager.getInstance().getPreferenceKeys().getEsignAccount();

            String region = AppZalteroAccount.getInstance().getRegionApiHost();
            String urlJwt = ServiceConfigManager.getInstance().getUrlByKey(region, "fcp_idoxai_user_jwt");
            urlJwt += "?usedFor=ZalteroSign&access-token=" + AppZalteroAccount.getInstance().waitForAccessToken();

            FmResult reqCode = new FmResult();
            // The first step is the same JWT request that refreshCompanyList makes.
            String jwtToken = WebHelper.httpGet(urlJwt, null, reqCode);
            Log.i("mytag", "jwtToken：  " + reqCode.mResult);
            int reqResult = (Integer) reqCode.mResult;

            // Returning an empty string makes each caller's isEmpty check stop, while the recorded
            // FileRef keeps the reason.
            if (reqResult != 200) {
                FileRef fileRef = new FileRef();
                fileRef.path = AppCommonUtil.isEmpty(jwtToken) ? FmResource.getString(R.string.esign_unknown_error_occurred)
                    : jwtToken;
                ESignSession.getInstance().setSignatureInfo(fileRef);
                return "";
            }

            try {
                JSONObject jwtPackage = new JSONObject(jwtToken);
                // optInt defaults to -1, so a missing ret fails the check below. message defaults
                // to the unknown-error text, which then becomes the recorded error.
                int ret = jwtPackage.optInt("ret", -1);
                String message = jwtPackage.optString("message", FmResource.getString(R.string.esign_unknown_error_occurred));

                if (ret == 0 && "SUCCESS".equalsIgnoreCase(message)) {
                    JSONObject object = jwtPackage.getJSONObject("data");
                    String jwt = object.optString("jwt");

                    String url = getApiUrl(7);
                    // The exchange posts a form body, not JSON. The JWT is URL-encoded and
                    // companyId is appended as is: jwt "a b" with companyId 42 gives
                    // "zaltero_access_token=a+b&companyId=42".
                    jwt = "zaltero_access_token=" + URLEncoder.encode(jwt, "UTF-8");
                    jwt += "&companyId=" + companyId;

                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("app_id", UrlConfig.cwsBaseUrl);
                    headers.put("Content-Type", "application/x-www-form-URLencoded");
                    // reqCode is reused, so its mResult now holds the status of this second
                    // request instead of the first.
                    String jsonStr = WebHelper.httpPostJson(url, jwt, headers, reqCode);

                    Log.i("mytag", "accessToken：   " + reqCode.mResult);
                    reqResult = (Integer) reqCode.mResult;
                    if (reqResult != 200) {
                        FileRef fileRef = new FileRef();
                        fileRef.path = AppCommonUtil.isEmpty(jsonStr) ? FmResource.getString(R.string.esign_unknown_error_occurred)
                            : jsonStr;
                        ESignSession.getInstance().setSignatureInfo(fileRef);
                        return "";
                    }

                    JSONObject responseInfo = new JSONObject(jsonStr);
                    // Success is decided by whether access_token is present, not by a result field
                    // as in the other calls.
                    if (responseInfo.has("access_token")) {
                        String accessToken = responseInfo.optString("access_token");
                        // Caching the token here means later calls skip both requests until the
                        // session value is cleared.
                        ESignSession.getInstance().setUserId(accessToken);

                        String email = responseInfo.optString("instance_url");
                        if (!AppCommonUtil.isEmpty(email)) {
                            // instance_url is stored as the API host only when it ends in '/'.
                            // That slash is removed, so "abc/" is stored as "abc", and getApiUrl
                            // can then add paths that begin with '/'. A value without a trailing
                            // slash is not stored.
                            if (email.charAt(email.length() - 1) == '/') {
                                email = email.substring(0, email.length() - 1);

                                ESignSession.getInstance().setEmail(email);
                            }
                        }
                        return accessToken;
                    }

                    FileRef fileRef = new FileRef();
                    fileRef.path = responseInfo.optString("error_description", FmResource.getString(R.string.esign_unknown_error_occurred));
                    ESignSession.getInstance().setSignatureInfo(fileRef);
                    return "";
                }

                FileRef fileRef = new FileRef();
                fileRef.path = message;
                ESignSession.getInstance().setSignatureInfo(fileRef);
                return "";
            } catch (Exception e) {
                e.printStackTrace();
                // This branch runs only when the value read on entry was empty, so callers see an
                // empty token after a parse failure.
                return userId;
            }
        }
        return userId;
    }

    /**
     * Rebuilds the company lists from the account JWT, sorts companyList by numeric id, and makes
     * sure one company is selected and saved in preferences. Returns true only when a new default
     * company had to be chosen and saved. It returns false when the saved company is still in the
     * list, and on every failure path.
     */
    public static boolean refreshCompanyList() {
        // Both lists are cleared first so that companies from an earlier refresh never mix with
        // the new results.
        enterpriseList.clear();
        companyList.clear();

        String region = AppZalteroAccount.getInstance().getRegionApiHost();
        FmResult errorCode = new FmResult();
        String urlJwt = ServiceConfigManager.getInstance().getUrlByKey(region, "fcp_idoxai_user_jwt");
        urlJwt += "?usedFor=ZalteroSign&access-token=" + AppZalteroAccount.getInstance().waitForAccessToken();
        String jwtToken = WebHelper.httpGet(urlJwt, null, errorCode);

        Log.i("mytag", "jwtToken：  " + errorCode.mResult);
        int reqResult = (Integer) errorCode.mResult;

        if (reqResult != 200) {
            FileRef fileRef = new FileRef();
            fileRef.path = AppCommonUtil.isEmpty(jwtToken) ? FmResource.getString(R.string.esign_unknown_error_occurred)
                : jwtToken;
            ESignSession.getInstance().setSignatureInfo(fileRef);
            return false;
        }

        try {
            JSONObject jwtPackage = new JSONObject(jwtToken);
            int ret = jwtPackage.optInt("ret", -1);
            String message = jwtPackage.optString("message", FmResource.getString(R.string.esign_unknown_error_occurred));
            String jwt = null;
            if (ret == 0 && "SUCCESS".equalsIgnoreCase(message)) {
                JSONObject object = jwtPackage.getJSONObject("data");
                jwt = object.optString("jwt");

                loadEnterprises(jwt);

                // Managed accounts take their companies from the email lookup, keeping only those
                // not already in enterpriseList. Other accounts use every company that
                // loadEnterprises found.
                if (AppZalteroAccount.getInstance().isManagedAccount()) {
                    loadCompaniesByEmail(AppZalteroAccount.getInstance().getLastEmail());
                } else {
                    companyList.addAll(enterpriseList);
                }

                // Labels are parsed as integers and sorted largest first, so "7", "42", "13" end
                // up as 42, 13, 7. A label that is not a number throws, and the outer catch
                // returns false without publishing the list.
                Collections.sort(companyList, new Comparator<SignInfo>() {
                    @Override
                    public int compare(SignInfo o1, SignInfo o2) {
                        int id1 = Integer.parseInt(o1.label);
                        int id2 = Integer.parseInt(o2.label);
                        // The sign of the difference is turned into -1, 1 or 0 with reversed
                        // sense, which is what gives the descending order.
                        int nRet = id1 - id2;
                        if (nRet > 0)
                            return -1;
                        else if (nRet < 0)
                            return 1;
                        else
                            return 0;
                    }
                });

                // A saved company that is still in the list is marked selected and kept, with
                // false returned.
                String savedCompanyId = AppManager.getInstance().getPreferenceKeys().getEsignAccount();
                if (!AppCommonUtil.isEmpty(savedCompanyId)) {
                    boolean existed = false;
                    for (SignInfo info : companyList) {
                        if (info.label.equals(savedCompanyId)) {
                            info.selected = true;
                            existed = true;
                            break;
                        }
                    }

                    if (existed) {
                        ESignSession.getInstance().setSignatures(companyList);
                        return false;
                    } else {
                        // When no saved company matches, the first entry after sorting, the one
                        // with the highest id, becomes selected. It is saved as the new
                        // preference, and true is returned.
                        companyList.get(0).selected = true;
                        AppManager.getInstance().getPreferenceKeys().setEsignAccount(companyList.get(0).label);
                        ESignSession.getInstance().setSignatures(companyList);
                        return true;
                    }
                } else {
                    companyList.get(0).selected = true;
                    AppManager.getInstance().getPreferenceKeys().setEsignAccount(companyList.get(0).label);
                    ESignSession.getInstance().setSignatures(companyList);
                    return true;
                }
            } else {
                FileRef fileRef = new FileRef();
                fileRef.path = message;
                ESignSession.getInstance().setSignatureInfo(fileRef);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uploads one base64 document under the given title and asks for an embedded sending session.
     * Returns that session's URL with the locale added, or an empty string for any failure,
     * without recording an error. The token is sent as an access_token query value rather than as
     * a header.
     */
    public static String createEmbeddedSession(String title, String base64Content) {
        fetchAccessToken();
        String sessionUrl = "";
        try {
            String url = getApiUrl(13);
            url += "?access_token=" + ESignSession.getInstance().getUserId();
            JSONObject body = new JSONObject();
            body.put("folderName", "android");
            body.put("inputType", "base64");
            JSONArray ids = new JSONArray();
            ids.put(base64Content);
            // The content and the title are each wrapped in a one-element array, so the file at
            // index 0 pairs with the name at index 0.
            body.put("base64FileString", ids);
            body.put("envelopeTransactionSource", "zalteroEditor-txn");
            ids = new JSONArray();
            ids.put(title);
            body.put("fileNames", ids);
            body.put("enableStepByStep", true);
            body.put("createEmbeddedSendingSession", true);

            // No headers and no status holder are passed, so only the reply body decides the
            // outcome.
            String jsonStr = WebHelper.httpPostJson(url, body.toString(), null, null);

            if (!AppCommonUtil.isEmpty(jsonStr)) {
                JSONTokener tokener = new JSONTokener(jsonStr);
                JSONObject object = (JSONObject) tokener.nextValue();
                String result = object.getString("result");

                if (result.equals("success")) {
                    JSONObject session = object.getJSONObject("embeddedSendingSession");
                    // The locale tag is added with '&', e.g. "…&lang=en-US".
                    sessionUrl = session.getString("embeddedSessionURL") + "&lang=" + SystemUtils.getLocaleTag();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sessionUrl;
    }

    /**
     * Asks the server for a signature or initial image. When signText is non-null it is sent as
     * imageSource. Returns a NamePair with key set to imageSourceWithDetails and value set to
     * imageSource, or null on any failure.
     */
    private static NamePair generateFinalSignature(boolean isSignature, String signText) {
        try {
            String accessToken = fetchAccessToken();
            if (AppCommonUtil.isEmpty(accessToken)) {
                return null;
            }

            String url = getApiUrl(4);
            JSONObject body = new JSONObject();

            if (isSignature) {
                body.put("fieldType", "signature");
            } else {
                body.put("fieldType", "initial");
            }
            if (signText != null) {
                body.put("imageSource", signText);
            }
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", "Bearer  " + accessToken);
            headers.put("app_id", UrlConfig.cwsBaseUrl);

            FmResult errorCode = new FmResult();
            String jsonStr = WebHelper.httpPostJson(url, body.toString(), headers, errorCode);
            Log.i("mytag", "GenerateFinalSignatures：   " + jsonStr);
            int error = (Integer) errorCode.mResult;
            // A non-200 status records the body, or the unknown-error text when the body is empty,
            // and returns null.
            if (error != 200) {
                FileRef fileRef = new FileRef();
                fileRef.path = AppCommonUtil.isEmpty(jsonStr) ? FmResource.getString(R.string.esign_unknown_error_occurred)
                    : jsonStr;
                ESignSession.getInstance().setSignatureInfo(fileRef);
                return null;
            }

            JSONObject signInfo = new JSONObject(jsonStr);
            String result = signInfo.optString("result");
            String message = signInfo.optString("message");

            if (result.equals("success")) {
                NamePair namePair = new NamePair();
                signInfo.getString("signerId");
                signInfo.getString("addDateTime");
                namePair.key = signInfo.getString("imageSourceWithDetails");
                namePair.value = signInfo.getString("imageSource");
                return namePair;
            }
            FileRef fileRef = new FileRef();
            fileRef.path = AppCommonUtil.isEmpty(message) ? signInfo.optString("error_description")
                : message;
            ESignSession.getInstance().setSignatureInfo(fileRef);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks the target service which e-sign host serves the account region and stores the answer
     * with setEmail, where getApiUrl reads it. getApiUrl(12) returns UrlConfig.esignTargetUrl,
     * which is prefixed with a host only if it does not start with "http".
     */
    private static String resolveHost() {
        String url = getApiUrl(12) + "?region=" + AppZalteroAccount.getInstance().getRegion();
        if (!AppCommonUtil.isEmpty(url)) {
            String jsonStr = WebHelper.httpGet(url, null, null);
            try {
                JSONObject object = new JSONObject(jsonStr);
                // optString gives an empty string when url is missing, and that empty value is
                // what gets stored and returned.
                String host = object.optString("url");
                ESignSession.getInstance().setEmail(host);
                AndroidLogger.debug("mytag", "host:  " + host);
                return host;
            } catch (JSONException e) {
                // A parse failure returns an empty string without storing anything, so the next
                // getApiUrl call tries to resolve the host again.
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * Fetches the supported language codes and copies them into the list shared through
     * ESignSession, replacing whatever it held. It returns that same shared object, not a copy. If
     * the reply cannot be parsed, the shared list ends up empty.
     */
    public static List<String> loadLanguageCodes() {
        String url = getApiUrl(15);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("app_id", UrlConfig.cwsBaseUrl);

        String jsonStr = WebHelper.httpGet(url, headers, null);

        List<String> companyIds = new ArrayList<String>();
        try {
            JSONObject signInfo = new JSONObject(jsonStr);
            JSONArray ids = signInfo.getJSONArray("languageCode");
            for (int i = 0; i < ids.length(); i++) {
                companyIds.add(ids.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<String> locCodes = ESignSession.getInstance().getSignatureIds();
        // Clearing and refilling happen under the list's own lock, so any other code using the
        // list must lock the same object to avoid seeing it half-filled.
        synchronized (locCodes) {
            locCodes.clear();
            locCodes.addAll(companyIds);
        }
        return locCodes;
    }

    /**
     * Finds the device's public IP and location. The primary lookup returns ip, country, region,
     * city and latlong. If it fails or returns nothing, each service in UrlConfig.publicIpServices
     * is tried in order, and the first 200 reply with a body becomes the IP, with country
     * "unknown" and the other fields unset. Any result is cached in the session.
     */
    public static GeoLocation fetchLocationInfo() {
        try {
            GeoLocation info = null;
            String url = getApiUrl(8);
            FmResult errorCode = new FmResult();
            String jsonStr = WebHelper.httpGet(url, null, errorCode);
            int error = (Integer) errorCode.mResult;
            if (error != 200 || AppCommonUtil.isEmpty(jsonStr)) {
                for (String serviceUrl : UrlConfig.publicIpServices) {
                    // errorCode is reused, so each attempt overwrites the previous status before
                    // it is checked.
                    jsonStr = WebHelper.httpGet(serviceUrl, null, errorCode);
                    error = (Integer) errorCode.mResult;
                    if (error == 200 && !AppCommonUtil.isEmpty(jsonStr)) {
                        info = new GeoLocation();
                        info.ip = jsonStr;
                        info.country = "unknown";
                        ESignSession.getInstance().setLastUserLocation(info);
                        Log.i("mytag", "getLocationInfo  ip：   " + info.ip + "  country:" + info.country);
                        break;
                    }
                }
            } else {
                info = new GeoLocation();

                JSONObject json = new JSONObject(jsonStr);

                // All five fields use getString, so a reply missing any of them throws. Null is
                // then returned without caching a location or recording an error.
                info.ip = json.getString("ip");
                info.country = json.getString("country");
                info.region = json.getString("region");
                info.city = json.getString("city");
                info.latlong = json.getString("latlong");

                ESignSession.getInstance().setLastUserLocation(info);

                Log.i("mytag", "getLocationInfo  ip：   " + info.ip + "  country:" + info.country);
            }

            // An error is recorded only when no lookup at all produced an IP.
            if (info == null) {
                FileRef error1 = new FileRef();
                error1.path = FmResource.getString(R.string.esign_unknown_error_occurred);
                ESignSession.getInstance().setSignatureInfo(error1);
            }
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Relative paths are prefixed with the e-sign host, which is resolved on first use.
    public static String getApiUrl(int id) {
        // Several ids share a path: 0 and 4, 6 and 14, 11 and 13. An id outside 0 to 17 returns
        // null without any host lookup. With host "H", getApiUrl(3) gives
        // "H/api/folders/createEnvelope".
        String url = null;
        switch (id) {
            case 0:
            case 4:
                url = "/api/parties/getPartySignImage";
                break;
            case 1:
                url = "/api/parties/saveDefaultSignature";
                break;
            case 2:
                url = "/api/parties/deleteDefaultSignImage";
                break;
            case 3:
                url = "/api/folders/createEnvelope";
                break;
            case 5:
                url = "/api/folders/getPKCS7";
                break;
            case 6:
            case 14:
                url = "/documentsList";
                break;
            case 7:
                url = "/api/v1/oauth2/access_token";
                break;
            case 8:
                url = "https://geolocation.example/lookup";
                break;
            case 9:
                url = "/api/folders/updateEnvelopeHistory";
                break;
            case 10:
                url = "/api/folders/uploadExecutedDocument";
                break;
            case 11:
            case 13:
                url = "/api/folders/createfolder";
                break;
            case 12:
                url = UrlConfig.esignTargetUrl;
                break;
            case 15:
                url = "/api/v1/accounts/getLanguageCode";
                break;
            case 16:
                url = "/api/v1/accounts/usercompanydetail";
                break;
            case 17:
                url = "/api/v1/accounts/subscriptiondetails";
                break;
            default:
                break;
        }

        // Values that start with "http", such as id 8, are returned unchanged and never trigger
        // host resolution.
        if (!AppCommonUtil.isEmpty(url) && !url.startsWith("http")) {
            String host = ESignSession.getInstance().getEmail();
            // Only null triggers resolveHost. Once any value is stored, including an empty one, it
            // is used as it is.
            if (host == null) {
                host = resolveHost();
            }

            // Host and path are joined without a separator, which relies on every path starting
            // with '/' and the host having no trailing slash.
            url = host + url;
        }

        return url;
    }

    /**
     * Passing null leaves imageSource out, so the request sends only the field type.
     */
    public static NamePair generateSignatureFromDefault(boolean isSignature) {
        return generateFinalSignature(isSignature, null);
    }

    /**
     * Sends a base64 digest and returns the server's PKCS#7 data. The return values differ by
     * cause: null when no token could be obtained, an empty string for an HTTP, server or parse
     * failure, and the pkcs7Data text on success.
     */
    public static String signDigest(String cmsData) {
        try {
            String accessToken = fetchAccessToken();
            if (AppCommonUtil.isEmpty(accessToken)) {
                return null;
            }

            String url = getApiUrl(5);
            JSONObject body = new JSONObject();
            body.put("digestBASE64", cmsData);

            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", "Bearer  " + accessToken);
            headers.put("app_id", UrlConfig.cwsBaseUrl);

            FmResult errorCode = new FmResult();
            String jsonStr = WebHelper.httpPostJson(url, body.toString(), headers, errorCode);
            Log.i("mytag", "signDigest：   " + jsonStr);
            int error = (Integer) errorCode.mResult;
            if (error != 200) {
                FileRef fileRef = new FileRef();
                fileRef.path = AppCommonUtil.isEmpty(jsonStr) ? FmResource.getString(R.string.esign_unknown_error_occurred)
                    : jsonStr;
                ESignSession.getInstance().setSignatureInfo(fileRef);
                return "";
            }

            JSONObject signInfo = new JSONObject(jsonStr);
            String result = signInfo.optString("result");

            if (result.equals("success")) {
                // optString returns an empty string if pkcs7Data is missing, even when result is
                // "success".
                return signInfo.optString("pkcs7Data");
            }

            String message = signInfo.optString("message");
            FileRef fileRef = new FileRef();
            fileRef.path = AppCommonUtil.isEmpty(message) ? signInfo.optString("error_description")
                : message;
            ESignSession.getInstance().setSignatureInfo(fileRef);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Records an envelope status change, together with the device IP and country when they are
     * known. Returns a non-null PageListener only when the server answers 200 with result
     * "success". Otherwise it returns null and records the reason, except on JSON errors.
     */
    public static PageListener updateEnvelopeHistory(int status, int envelopeId) {
        try {
            String accessToken = fetchAccessToken();
            if (AppCommonUtil.isEmpty(accessToken)) {
                return null;
            }

            String url = getApiUrl(9);
            JSONObject body = new JSONObject();
            body.put("envelopeId", envelopeId);
            // A status outside 0 to 3 leaves change_type out of the request entirely.
            if (status == 0) // default
            {
                body.put("change_type", "");
            } else if (status == 1) // view
            {
                body.put("change_type", "EnvelopeViewedInSession");
            } else if (status == 2) // sign
            {
                body.put("change_type", "EnvelopeSigned");
            } else if (status == 3) // sign and finished
            {
                body.put("change_type", "EnvelopeExecuted");
            }
            body.put("source", "zalteroEditor");
            GeoLocation geoInfo = ESignSession.getInstance().getLastUserLocation();
            // The first call may run the location lookups, which cache their result in the
            // session. Later calls reuse that result. If no location can be found, both location
            // and ipAddress are left out.
            if (geoInfo == null) {
                geoInfo = fetchLocationInfo();
            }
            if (geoInfo != null) {
                body.put("location", geoInfo.country);
                body.put("ipAddress", geoInfo.ip);
            }

            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", "Bearer  " + accessToken);
            headers.put("app_id", UrlConfig.cwsBaseUrl);

            FmResult errorCode = new FmResult();
            String jsonStr = WebHelper.httpPostJson(url, body.toString(), headers, errorCode);
            Log.i("mytag", "updateEnvelopHistory：   " + jsonStr);
            int error = (Integer) errorCode.mResult;
            if (error != 200) {
                FileRef fileRef = new FileRef();
                fileRef.path = AppCommonUtil.isEmpty(jsonStr) ? FmResource.getString(R.string.esign_unknown_error_occurred)
                    : jsonStr;
                ESignSession.getInstance().setSignatureInfo(fileRef);
                return null;
            }

            JSONObject signInfo = new JSONObject(jsonStr);
            String result = signInfo.optString("result");
            String message = signInfo.optString("message");

            if (result.equals("success")) {
                PageListener envelopeStatus = new PageListener();
                JSONObject details = signInfo.optJSONObject("details");
                if (details != null) {
                    details.optInt("envelopeId");
                    details.optString("enclosedDocuments");
                    details.optString("envelopeRecipients");
                    details.optString("status");
                    details.optString("dateCreated");
                    details.optString("dateSent");
                    details.optString("latestActivityDate");

                    JSONArray activities = details.optJSONArray("activities");
                    if (activities != null) {
                        List<EnvelopeActivity> historyList = new ArrayList<EnvelopeActivity>();
                        for (int i = 0; i < activities.length(); i++) {
                            JSONObject obj = activities.optJSONObject(0);
                            if (obj != null) {
                                EnvelopeActivity history = new EnvelopeActivity();
                                obj.optString("activity");
                                obj.optString("ipAddress");
                                obj.optString("action");
                                obj.optString("time");
                                obj.optString("source");
                                obj.optString("envelopeStatus");
                                historyList.add(history);
                            }
                        }
                    }
                }

                return envelopeStatus;
            }
            FileRef fileRef = new FileRef();
            fileRef.path = AppCommonUtil.isEmpty(message) ? signInfo.optString("error_description")
                : message;
            ESignSession.getInstance().setSignatureInfo(fileRef);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the whole signed file into memory, encodes it as base64, and posts it with the
     * envelope id, document ids, signature source and location. It returns true only on a 200
     * reply whose result is "success". Gson's JsonObject builds the body here, and toString
     * serializes it like the org.json bodies elsewhere.
     */
    public static boolean uploadSignedDocument(int envelopeId, List<Integer> docIds, String filePath,
        String signatureSource) {
        try {
            String accessToken = fetchAccessToken();
            if (AppCommonUtil.isEmpty(accessToken)) {
                return false;
            }

            String url = getApiUrl(10);
            JsonObject body = new JsonObject();
            body.addProperty("envelopeId", envelopeId);
            JsonArray ids = new JsonArray();
            for (int id : docIds) {
                ids.add(id);
            }
            body.add("documentIds", ids);

            try {
                File file = new File(filePath);
                FileInputStream is = new FileInputStream(file);
                // The buffer is sized from file.length() cast to int, so the whole file must fit
                // in one array.
                byte[] buffer = new byte[(int) file.length()];
                is.read(buffer);
                is.close();

                JsonArray fileStr = new JsonArray();
                // Base64.DEFAULT inserts line breaks in its output, and the JSON string escapes
                // them.
                fileStr.add(Base64.encodeToString(buffer, Base64.DEFAULT));
                body.add("base64FileString", fileStr);
            } catch (IOException e) {
                // A file that cannot be read returns false without recording an error in the
                // session.
                return false;
            }

            body.addProperty("signatureSource", signatureSource);
            GeoLocation geoInfo = ESignSession.getInstance().getLastUserLocation();
            if (geoInfo == null) {
                geoInfo = fetchLocationInfo();
            }
            if (geoInfo != null) {
                body.addProperty("ipAddress", geoInfo.ip);
                body.addProperty("location", geoInfo.country);
            }

            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", "Bearer  " + accessToken);
            headers.put("app_id", UrlConfig.cwsBaseUrl);

            FmResult errorCode = new FmResult();
            String jsonStr = WebHelper.httpPostJson(url, body.toString(), headers, errorCode);
            Log.i("mytag", "uploadSignedDoc：   " + jsonStr);
            int error = (Integer) errorCode.mResult;
            if (error != 200) {
                FileRef fileRef = new FileRef();
                fileRef.path = AppCommonUtil.isEmpty(jsonStr) ? FmResource.getString(R.string.esign_unknown_error_occurred)
                    : jsonStr;
                ESignSession.getInstance().setSignatureInfo(fileRef);
                return false;
            }

            JSONObject signInfo = new JSONObject(jsonStr);
            // getString throws when result is missing. The broad catch below then returns false
            // without recording an error.
            String result = signInfo.getString("result");

            if (result.equals("success")) {
                return true;
            }

            String message = signInfo.optString("message");
            FileRef fileRef = new FileRef();
            // A non-success result records the message, or error_description when there is no
            // message, before false is returned.
            fileRef.path = AppCommonUtil.isEmpty(message) ? signInfo.optString("error_description")
                : message;
            ESignSession.getInstance().setSignatureInfo(fileRef);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
