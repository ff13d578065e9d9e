/*
 * Describes one logged operation on a document and turns it into JSON for the "fcp_documents_log"
 * service. CpdfHelper.fillLogRecord fills the identity, start time and document fields. The
 * operation fields (operatorType, operator, operands) and the review fields are not set by that
 * method. Unlike CpdfDocRecord, the upload URL never carries an access token.
 */
package com.fx.module.cpdf;

import org.json.JSONObject;

class CpdfLogRecord extends FileNameSanitizer {

    String appId;
    String docId;
    String versionId;
    String userId;

    String startTime;
    String operatorType;
    String operator;
    /**
     * Nested as a JSON object when set, or written as an empty string when null, so the type of
     * the "operands" value varies.
     */
    JSONObject operands;

    String docName;
    String docPath;
    String docUri;
    String docSize;

    /**
     * Serialized as a number under the key "isCreview". The int default of 0 is sent when it is
     * never assigned.
     */
    int isReview;
    String reviewSessionId;

    @Override
    public String getUploadUrl() {
        return ServiceConfigManager.getInstance().getServiceUrl("fcp_documents_log");
    }

    /**
     * Every null field becomes an empty string, so each key is always present. If a put throws,
     * the trace is printed and null is returned.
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
            if (this.versionId != null) {
                jsonObj.put("cVersionID", this.versionId);
            } else {
                jsonObj.put("cVersionID", "");
            }
            if (this.userId != null) {
                jsonObj.put("cUserID", this.userId);
            } else {
                jsonObj.put("cUserID", "");
            }
            if (this.startTime != null) {
                jsonObj.put("startTime", this.startTime);
            } else {
                jsonObj.put("startTime", "");
            }
            if (this.operatorType != null) {
                jsonObj.put("operatorType", this.operatorType);
            } else {
                jsonObj.put("operatorType", "");
            }
            if (this.operator != null) {
                jsonObj.put("operator", this.operator);
            } else {
                jsonObj.put("operator", "");
            }
            if (this.operands != null) {
                jsonObj.put("operands", this.operands);
            } else {
                jsonObj.put("operands", "");
            }
            if (this.docName != null) {
                jsonObj.put("docName", this.docName);
            } else {
                jsonObj.put("docName", "");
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


            // Written directly because a primitive int cannot be null.
            jsonObj.put("isCreview", this.isReview);

            if (this.reviewSessionId != null) {
                jsonObj.put("reviewSessionID", this.reviewSessionId);
            } else {
                jsonObj.put("reviewSessionID", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            jsonObj = null;
        }
        return jsonObj != null ? jsonObj.toString() : null;
    }

    @Override
    public String getRecordType() {
        // Matches the service key used by getUploadUrl.
        return "fcp_documents_log";
    }
}
