/*
 * Holds device and product fields and serializes ten of them into a JSON object, writing "" for
 * each null field so that every one of those keys is present. The fields serial, vendor, extraInfo
 * and productLocale are held but never written to the JSON. getClientId reads the shared
 * service-URL map of ServiceConfigManager under the same key that getClientIdKey returns, so its
 * result follows that manager's status rules.
 */
package com.fx.module.cpdf;

import com.fx.util.log.AndroidLogger;

import org.json.JSONObject;

class DeviceInfo extends FileNameSanitizer {
    /**
     * Written under the JSON key "type", not "deviceType".
     */
    String deviceType;
    String deviceModel = null;
    String deviceName = null;
    String os = null;
    String productName = null;
    String productVersion = null;
    String productVendor = null;
    String mac = null;
    String mobileDeviceId = null;
    String serial = null;
    String vendor = null;
    String extraInfo = null;
    String productLanguage = null;
    String productLocale = null;

    DeviceInfo() {
    }

    public String getClientIdKey() {
        return "fcp_server_client_id";
    }

    /**
     * Gives null when the loaded list lacks the key, and "" when the status is outside -1 to 1.
     * While the status is -1 it also schedules a background reload of the service list.
     */
    public String getClientId() {
        return ServiceConfigManager.getInstance().getServiceUrl("fcp_server_client_id");
    }

    /**
     * Returns null only if building the object throws. Otherwise all ten keys are present, and
     * null fields appear as "".
     */
    public String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            if (this.deviceType != null) {
                jsonObject.put("type", this.deviceType);
            } else {
                jsonObject.put("type", "");
            }
            if (this.mobileDeviceId != null) {
                jsonObject.put("mobileDeviceId", this.mobileDeviceId);
            } else {
                jsonObject.put("mobileDeviceId", "");
            }
            if (this.deviceModel != null) {
                jsonObject.put("deviceModel", this.deviceModel);
            } else {
                jsonObject.put("deviceModel", "");
            }
            if (this.deviceName != null) {
                jsonObject.put("deviceName", this.deviceName);
            } else {
                jsonObject.put("deviceName", "");
            }
            if (this.mac != null) {
                jsonObject.put("mac", this.mac);
            } else {
                jsonObject.put("mac", "");
            }
            if (this.os != null) {
                jsonObject.put("os", this.os);
            } else {
                jsonObject.put("os", "");
            }
            if (this.productName != null) {
                jsonObject.put("productName", this.productName);
            } else {
                jsonObject.put("productName", "");
            }
            if (this.productVendor != null) {
                jsonObject.put("productVendor", this.productVendor);
            } else {
                jsonObject.put("productVendor", "");
            }
            if (this.productVersion != null) {
                jsonObject.put("productVersion", this.productVersion);
            } else {
                jsonObject.put("productVersion", "");
            }
            if (this.productLanguage != null) {
                jsonObject.put("productLanguage", this.productLanguage);
            } else {
                jsonObject.put("productLanguage", "");
            }
            // The whole payload, including mac and mobileDeviceId, is logged at info level before
            // it is returned.
            AndroidLogger.info("--CTP_AppID", jsonObject.toString());
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
