/*
 * Holds the metadata of one PDF document and turns it into a flat JSON object for upload to the
 * "fcp_documents_cpdf" service. The package-private fields are filled by CpdfHelper.fillDocRecord;
 * toJson and getUploadUrl are then read when the record is sent. Every null field is written as an
 * empty string, so each wire key is always present. The upload URL carries an access-token query
 * parameter only when the account returns a non-empty token.
 */
package com.fx.module.cpdf;

import com.fx.module.account.AppZalteroAccount;
import app.util.AppCommonUtil;

import java.util.Date;

import org.json.JSONObject;

class CpdfDocRecord extends FileNameSanitizer {

    String appId;
    String docId;
    String parentId;
    String userId;

    String createTime;
    String docName;
    String locale;
    String originalAuthor;
    String originalFilename;

    String versionId;

    String docPath;
    String docUri;
    /**
     * Size and page count are decimal numbers kept as strings, because fillDocRecord builds them
     * by concatenating with "".
     */
    String docSize;
    String docPageCount;

    @Override
    public String getUploadUrl() {
        // When the token is empty, the bare service URL is returned; otherwise "?access-token="
        // and the token are appended. The token is requested a second time to get the appended
        // value.
        return AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())
                ? ServiceConfigManager.getInstance().getServiceUrl("fcp_documents_cpdf")
                : ServiceConfigManager.getInstance().getServiceUrl("fcp_documents_cpdf") + "?access-token=" + AppZalteroAccount.fromModuleManager().waitForAccessToken();
    }

    /**
     * Maps each field to a fixed wire key, such as docUri to "docURI" and appId to "cAppID". If
     * any put throws, the stack trace is printed and null is returned instead of a partial object.
     */
    public String toJson() {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            if (this.appId != null) {
                jsonObj.put("cAppID", this.appId);
            } else {
                jsonObj.put("cAppID", "");
            }
            if (this.docId != null) {
                jsonObj.put("cDocID", this.docId);
            } else {
                jsonObj.put("cDocID", "");
            }
            if (this.parentId != null) {
                jsonObj.put("parentID", this.parentId);
            } else {
                jsonObj.put("parentID", "");
            }
            if (this.userId != null) {
                jsonObj.put("cUserID", this.userId);
            } else {
                jsonObj.put("cUserID", "");
            }
            if (this.createTime != null) {
                jsonObj.put("createTime", this.createTime);
            } else {
                jsonObj.put("createTime", "");
            }
            if (this.docName != null) {
                jsonObj.put("docName", this.docName);
            } else {
                jsonObj.put("docName", "");
            }
            // modifiedTime is not a field: it is the current time, formatted as UTC when toJson
            // runs, so two calls on the same record can produce different values.
            jsonObj.put("modifiedTime", AppCommonUtil.formatUtcDateTime(new Date()));
            if (this.originalAuthor != null) {
                jsonObj.put("originalAuthor", this.originalAuthor);
            } else {
                jsonObj.put("originalAuthor", "");
            }
            if (this.originalFilename != null) {
                jsonObj.put("originalFilename", this.originalFilename);
            } else {
                jsonObj.put("originalFilename", "");
            }
            // Always sent as an empty string.
            jsonObj.put("connectedNotification", "");

            if (this.versionId != null) {
                jsonObj.put("cVersionID", this.versionId);
            } else {
                jsonObj.put("cVersionID", "");
            }
            if (this.docPath != null) {
                jsonObj.put("docPath", this.docPath);
            } else {
                jsonObj.put("docPath", "");
            }
            if (this.docUri != null) {
                jsonObj.put("docURI", this.docUri);
            } else {
                jsonObj.put("docURI", "");
            }
            if (this.docSize != null) {
                jsonObj.put("docSize", this.docSize);
            } else {
                jsonObj.put("docSize", "");
            }
            if (this.docPageCount != null) {
                jsonObj.put("docPageCount", this.docPageCount);
            } else {
                jsonObj.put("docPageCount", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            jsonObj = null;
        }
        return jsonObj != null ? jsonObj.toString() : null;
    }

    @Override
    public String getRecordType() {
        // Matches the service key that getUploadUrl uses to look up its URL.
        return "fcp_documents_cpdf";
    }
}
