/*
 * Runs on a background thread to decide whether the current document can have a new version
 * registered. It queries the permission service with the document id and the access token. When
 * ret is 0 and newVersion is 1, it fetches the current version's id and title and reports success.
 * Otherwise it looks up the document's owner and the owner's email to build a failure message.
 * Each outcome is posted to the main handler as one Report runnable, which calls the callback
 * once.
 */
package com.fx.module.cpdf;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.data.ResultCallback;
import com.fx.data.StringAppender;
import com.fx.module.account.AppZalteroAccount;
import com.fx.util.res.FmResource;
import app.util.AppCommonUtil;
import app.download.HttpHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

class DocPermissionTask implements Runnable {
  /**
   * May be null; every Report runnable checks it before calling.
   */
  final ResultCallback callback;
  
  DocPermissionTask(ConnectPdfModule module, ResultCallback callback) {
    this.callback = callback;
  }
  
  public void run() {
    // For example: the base URL followed by ?cDocID=<id>&access-token=<token>. The token is
    // awaited here on the background thread.
    String permissionUrl = ServiceConfigManager.getInstance().getServiceUrl("fcp_documents_appe_doc_permission") + "?cDocID=" + PdfNativeBridge.getDocumentId(AppManager.getInstance().getReadManager().getPdfViewCtrl().getDoc()) + "&access-token=" + AppZalteroAccount.fromModuleManager().waitForAccessToken();
    String permissionResponse = HttpHelper.get("fcp_documents_appe_doc_permission", permissionUrl, null);
    // An empty or null response ends the task as a failure with no message, which the caller turns
    // into the connection-error toast.
    if (AppCommonUtil.isEmpty(permissionResponse)) {
      AppManager.getInstance().getMainHandler().getHandler().post(new ReportEmptyPermissionResponse(this));
      return;
    } 
    try {
      JSONObject jsonPermission = (JSONObject)(new JSONTokener(permissionResponse)).nextValue();
      // Any ret other than 0 is posted as ReportFailure without a message.
      if (jsonPermission.getInt("ret") == 0) {
        JSONObject jsonData = jsonPermission.isNull("data") ? null : jsonPermission.getJSONObject("data");
        boolean existNewVersion = false;
        // Only a newVersion of exactly 1 counts; a missing value, 0 or 2 all take the owner-lookup
        // branch.
        if (!jsonData.isNull("newVersion")) {
          int num = jsonData.getInt("newVersion");
          if (num == 1) {
            existNewVersion = true;
          }
        } 
        if (existNewVersion) {
          StringAppender stringAppender = new StringAppender();
          stringAppender.appendString("?access-token=");
          stringAppender.appendString(AppZalteroAccount.fromModuleManager().waitForAccessToken());
          stringAppender.appendString("&cVersionID=");
          stringAppender.appendString(PdfNativeBridge.getDocumentVersion(AppManager.getInstance().getReadManager().getPdfViewCtrl().getDoc()));
          // Built from the token and the document's current version id, giving the base URL
          // followed by ?access-token=<token>&cVersionID=<version>.
          String versionsUrl = ServiceConfigManager.getInstance().getServiceUrl("fcp_documents_versions") + stringAppender.toString();
          // a failed version lookup still reports success, with an empty version id
          String versionId;
          String title = "";
          try {
            String versionsResponse = HttpHelper.get("fcp_documents_versions", versionsUrl, null);
            if (AppCommonUtil.isEmpty(versionsResponse)) {
              AppManager.getInstance().getMainHandler().getHandler().post(new ReportEmptyVersionResponse(this));
              return;
            } 
            JSONObject jsonVersions = (JSONObject)(new JSONTokener(versionsResponse)).nextValue();
            if (jsonVersions.getInt("ret") == 0) {
              // data is read as an array of arrays, and only the first object of the first inner
              // array is used.
              if (!jsonVersions.isNull("data"))
                jsonData = jsonVersions.getJSONArray("data").getJSONArray(0).getJSONObject(0);
              // A missing sVersionId gives an empty string, not an exception.
              versionId = jsonData.isNull("sVersionId") ? "" : jsonData.getString("sVersionId");
              // The title is optional; an error while reading it keeps the empty string and does
              // not change versionId.
              try {
                if (!jsonData.isNull("title"))
                  title = jsonData.getString("title");
              } catch (Exception e) {}
            } else {
              versionId = "";
            }
          } catch (Exception e) {
            versionId = "";
          }
          AppManager.getInstance().getMainHandler().getHandler().post(new ReportVersionResult(this, versionId, title));
        } else {
          // No new version: fetch the document record to find its owner.
          StringAppender append2 = new StringAppender();
          append2.appendString("?cDocID=");
          append2.appendString(PdfNativeBridge.getDocumentId(AppManager.getInstance().getReadManager().getPdfViewCtrl().getDoc()));
          append2.appendString("&access-token=");
          append2.appendString(AppZalteroAccount.fromModuleManager().waitForAccessToken());
          String http_doc_url = ServiceConfigManager.getInstance().getServiceUrl("fcp_documents") + append2.toString();
          String result2 = HttpHelper.get("fcp_documents", http_doc_url, null);
          if (AppCommonUtil.isEmpty(result2)) {
            AppManager.getInstance().getMainHandler().getHandler().post(new ReportEmptyDocResponse(this)); 
            return;
          }
          JSONObject docJson = (JSONObject)(new JSONTokener(result2)).nextValue();
          if (docJson.getInt("ret") != 0) {
            AppManager.getInstance().getMainHandler().getHandler().post(new ReportDocError(this)); 
            return;
          }
          JSONArray responsesAttachedToThisPdfDocument = docJson.getJSONArray("data");
          // Only the first record in data is used, and its cUserID names the owner.
          String cUserID = responsesAttachedToThisPdfDocument.getJSONObject(0).getString("cUserID");
          // An empty owner id gives the no-owner message, delivered as value1.
          if (AppCommonUtil.isEmpty(cUserID)) {
            String noOwnerMessage = FmResource.getString("cpdf_no_owner_doc_register_new_version_failed", R.string.cpdf_no_owner_doc_register_new_version_failed);
            AppManager.getInstance().getMainHandler().getHandler().post(new ReportNoOwner(this, noOwnerMessage));
            return;
          } 
          StringAppender stringAppender1 = new StringAppender();
          stringAppender1.appendString("?cUserID=");
          stringAppender1.appendString(cUserID);
          stringAppender1.appendString("&access-token=");
          stringAppender1.appendString(AppZalteroAccount.fromModuleManager().waitForAccessToken());
          String user_url = ServiceConfigManager.getInstance().getServiceUrl("fcp_users") + stringAppender1.toString();
          // Owner details come from the users service, queried with the owner id and the same
          // token.
          String result = HttpHelper.get("fcp_users", user_url, null);
          if (AppCommonUtil.isEmpty(result)) {
            AppManager.getInstance().getMainHandler().getHandler().post(new ReportEmptyUserResponse(this)); 
            return;
          }
          JSONObject userResponseJson = (JSONObject)(new JSONTokener(result)).nextValue();
          if (userResponseJson.getInt("ret") != 0) {
            AppManager.getInstance().getMainHandler().getHandler().post(new ReportUserError(this)); 
            return;
          }
          JSONArray userJson = userResponseJson.getJSONArray("data");
          // Only the first user record is read; its email goes into the message below.
          String email = userJson.getJSONObject(0).getString("userEmail");
          String name = "";
          // Name precedence: firstname, followed by " " and lastname when both are strings,
          // otherwise lastname alone, otherwise fullname. For example, "Ana" and "Li" give "Ana
          // Li".
          if (userJson.getJSONObject(0).get("firstname") instanceof String) {
            name = userJson.getJSONObject(0).getString("firstname");
            if (userJson.getJSONObject(0).get("lastname") instanceof String)
              name = name + " " + userJson.getJSONObject(0).getString("lastname"); 
          } else if (userJson.getJSONObject(0).get("lastname") instanceof String) {
            name = userJson.getJSONObject(0).getString("lastname");
          } else if (userJson.getJSONObject(0).get("fullname") instanceof String) {
            name = userJson.getJSONObject(0).getString("fullname");
          } 
          if (!AppCommonUtil.isEmpty(name))
            name.trim(); 
          String message = FmResource.getString("cpdf_doc_register_new_version_failed", R.string.cpdf_doc_register_new_version_failed);
          // Puts the owner's email in place of the fixed address token in the localized text, so
          // the user sees whom to contact.
          message = message.replace("ssss@xxx.com", email);
          AppManager.getInstance().getMainHandler().getHandler().post(new ReportRegisterFailure(this, message));
          return;
        } 
      } else {
        AppManager.getInstance().getMainHandler().getHandler().post(new ReportFailure(this));
      } 
    } catch (Exception e) {
      AppManager.getInstance().getMainHandler().getHandler().post(new ReportException(this));
      e.printStackTrace();
    } 
  }
}
