/*
 * Holds the metadata of one document version as strings and turns it into a JSON body and a
 * service address for version requests. toJson writes every field except extra under the server's
 * key names, so its output always carries the same set of keys. getVersionsUrl reads the account's
 * access token and adds it as a query parameter when it is non-empty. getTableName overrides the
 * parent's table name with the same key that getVersionsUrl uses.
 */
package com.fx.module.cpdf;

import com.fx.module.account.AppZalteroAccount;

import app.util.AppCommonUtil;

import org.json.JSONObject;

class DocumentVersion extends FileNameSanitizer {
    /**
     * All fields are plain strings and may be null, including times, size and page count; toJson
     * turns any null into "".
     */
    String appId;
    String docId;
    String versionId;
    String parentId;
    String userId;
    String createTime;
    String docName;
    String modifiedTime;
    String originalAuthor;
    String docPath;
    String docUri;
    String docSize;
    String pageCount;
    String extra;

    /**
     * Looks up the "fcp_documents_versions" service address. With a non-empty token the result is
     * that address plus "?access-token=" and the token; otherwise it is the bare address.
     */
    public String getVersionsUrl() {
        if (!AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
            return ServiceConfigManager.getInstance().getServiceUrl(
                    "fcp_documents_versions") + "?access-token=" + AppZalteroAccount.fromModuleManager().waitForAccessToken();
        } else {
            return ServiceConfigManager.getInstance().getServiceUrl(
                    "fcp_documents_versions");
        }
    }

    /**
     * Each field is written under its JSON key, and each null field is written as an empty string.
     * A version with only docId set still yields all thirteen keys, twelve of them "". The method
     * returns null only if building the JSON throws.
     */
    public String toJson() {
        try {
            JSONObject payload = new JSONObject();
            // Key names differ from field names: appId goes out as cAppID, docUri as docURI and
            // pageCount as docPageCount. The non-empty checks in
            // PermissionRequestService.isInvalidRequest read the same cAppID, cDocID and
            // cVersionID keys.
            if (appId != null)
                payload.put("cAppID", appId);
            else
                payload.put("cAppID", "");
            if (docId != null)
                payload.put("cDocID", docId);
            else
                payload.put("cDocID", "");
            if (versionId != null)
                payload.put("cVersionID", versionId);
            else
                payload.put("cVersionID", "");
            if (parentId != null)
                payload.put("parentID", parentId);
            else
                payload.put("parentID", "");
            if (userId != null)
                payload.put("cUserID",userId);
            else
                payload.put("cUserID", "");
            if (createTime != null)
                payload.put("createTime", createTime);
            else
                payload.put("createTime", "");

            if (docName != null)
                payload.put("docName", docName);
            else
                payload.put("docName", "");

            if (modifiedTime != null)
                payload.put("modifiedTime", modifiedTime);
            else
                payload.put("modifiedTime", "");

            if (originalAuthor != null)
                payload.put("originalAuthor", originalAuthor);
            else
                payload.put("originalAuthor", "");
            if (docPath != null)
                payload.put("docPath", docPath);
            else
                payload.put("docPath", "");
            if (docUri != null)
                payload.put("docURI", docUri);
            else
                payload.put("docURI", "");
            if (docSize != null)
                payload.put("docSize", docSize);
            else
                payload.put("docSize", "");
            if (pageCount != null)
                payload.put("docPageCount", pageCount);
            else
                payload.put("docPageCount", "");
            return payload.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getTableName() {
        return "fcp_documents_versions";
    }
}
