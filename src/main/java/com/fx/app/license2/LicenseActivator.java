/*
 * Runs license activation. activate first re-checks a stored key natively, and when there is none
 * or it fails, starts an online request that the status field limits to one at a time.
 * Registration builds an XML request, runs LicenseKeyTask against two UrlConfig addresses, and
 * routes the reply through handleResponse; serial activation goes through Activator,
 * ActivationHandler and ActivationResult into the same handleResponse or showError. A key that
 * passes is stored with the activated flag so a later activate can check it offline, and every
 * error dialog ends the process when dismissed.
 */
package com.fx.app.license2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.license.LicensePolicy;
import com.fx.app.settings.SettingsStore;
import com.fx.util.log.AndroidLogger;
import com.fx.util.nativ.FmNativeUtil;
import com.fx.util.res.FmResource;
import app.activation.Activator;
import app.activation.HelpModule;
import app.download.UrlConfig;
import app.download.WebHelper;
import app.util.AppCommonUtil;

public class LicenseActivator extends LicensePolicy {
 
    /**
     * Passed as the task's first parameter, which LicenseKeyTask uses as the URL to fetch the key
     * and session from.
     */
    private String productUrl = UrlConfig.firstRunUrl;
    
    /**
     * Passed as the task's second parameter, the URL the encrypted registration is posted to.
     */
    private String productId = UrlConfig.rmsUrl;
    
    /**
     * Sent in the registration request and given to every native key check; its length picks
     * registration or serial activation in checkSerialAndActivate.
     */
    private String serialNumber = "";
    
    // --mobile pdf product info.
    private String productName = "MobilePDF Business";
    private String productVersion = "1.0.0000";
    private String productCode = "MPRMS";
    private String platform = "Android";
    
    /**
     * ACTIVING blocks a second online request, showError sets ERROR, and a key that passes sets
     * SUCCESS.
     */
    private LicenseStatus status = LicenseStatus.UNKNOWN;
    
    enum LicenseStatus {
        SUCCESS, ACTIVING, ERROR, UNKNOWN
    }
    
    @Override
    public void activate(final Activity context) {
        boolean needActivated = HelpModule.needsActivationCheck();
        boolean actived = AppManager.getInstance().getPreferences()
                .getBoolean(SettingsStore.PREFS_NAME,
                        "license_control_actived", false);
        
        AndroidLogger.info("==checkLicense", "actived:" + actived);
        // Only a device already marked activated, with no activation check asked for by
        // HelpModule, re-checks the stored key offline; otherwise it goes straight online.
        if (actived && !needActivated) {
            String keyFile = AppManager.getInstance().getPreferences()
                    .getString(SettingsStore.PREFS_NAME,
                            "license_control_licenseKey", "");
            // Normalise line endings to CRLF before the native check; going to LF first keeps an
            // existing CRLF from becoming CR CR LF, e.g. "a\r\nb\nc" becomes "a\nb\nc" and then
            // "a\r\nb\r\nc".
            keyFile = keyFile.replace("\r\n", "\n");
            keyFile = keyFile.replace("\n", "\r\n");
            String result = "";
            // A native exception leaves result empty, which counts as a failed check.
            try {
                result = FmNativeUtil.checkLicense(keyFile, serialNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            AndroidLogger.info("==checkLicense", "keyFile length:" + keyFile.length());
            AndroidLogger.info("==checkLicense", "checkResult:" + result);
            if ("Success".equals(result)) {
                status = LicenseStatus.SUCCESS;
            } else {
                // A stored key that fails clears the flag before going online, so it is not
                // trusted again if the online step does not succeed.
                AppManager.getInstance().getPreferences().putBoolean(SettingsStore.PREFS_NAME,
                        "license_control_actived", false);
                
                checkSerialAndActivate(context);
            }
        } else {
            checkSerialAndActivate(context);
        }
    }

    /**
     * Builds the id sent as IMEI: with both the telephony device id and ANDROID_ID they are
     * joined, e.g. "123" and "abc" give "123abc"; with one, that one is used; with neither, the
     * result is null, which registerDevice turns into an empty string.
     */
    private String getDeviceId(Activity context) {
        String deviceId = null;
        
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            deviceId = telephonyManager.getDeviceId();
        }
        
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        
        if (deviceId != null) {
            AndroidLogger.info("==getDeviceId", "deviceId:" + deviceId);
        }
        
        if (androidId != null) {
            AndroidLogger.info("==getDeviceId", "androidId:" + androidId);
        }
        
        if (deviceId != null && androidId != null) {
            return deviceId + androidId;
        } else if(deviceId == null && androidId == null) {
            return null;
        }
        
        return deviceId == null ? androidId : deviceId;
    }
    
    /**
     * Exactly 12 characters selects serial activation; null or any other length, including the
     * empty default, goes to device registration.
     */
    private void checkSerialAndActivate(final Activity context) {
        if (serialNumber == null || serialNumber.length() != 12) {
            registerDevice(context);
        } else { 
            verifySerial(context);
        }
    }
    
    /**
     * Sets ERROR, which clears ACTIVING, and shows a dialog that cannot be cancelled; its only
     * button exits the process with code 0, so every path that reaches here ends the app once the
     * user taps OK.
     */
    final void showError(Activity context, String info) {
        status = LicenseStatus.ERROR;
        
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(info); 
        builder.setCancelable(false);
        builder.setPositiveButton(FmResource.getStringByName(context, "fx_string_ok", R.string.fx_string_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        
        builder.show();
    }
    
    /**
     * Turns a server reply into the final state. It dismisses the progress dialog passed in, then
     * either stores a key that passes the native check or shows an exiting error. OK needs a
     * non-empty key that checks as Success; the listed ERR codes fill the generic error template,
     * ERR202 has its own message, and any other code gets the unknown-error text.
     */
    final void handleResponse(Activity context, String responseCode, String keyFile, AlertDialog dialog) {
        AndroidLogger.info("==showInfo", "responseCode:" + responseCode);
        // 去掉activting的提示框
        dialog.dismiss();
        
        if ("OK".equals(responseCode)) {
            if (!AppCommonUtil.isEmpty(keyFile)) {
                String result = "";
                try {
                    result = FmNativeUtil.checkLicense(keyFile, serialNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                    
                AndroidLogger.info("==showInfo", "keyFile length:" + keyFile.length());
                AndroidLogger.info("==showInfo", "checkResult:" + result);
                            
                // Store the flag and the key together so the offline check in activate has a key
                // to validate next time.
                if ("Success".equals(result)) {
                    AppManager.getInstance().getPreferences().putBoolean(SettingsStore.PREFS_NAME, "license_control_actived", true);
                    AppManager.getInstance().getPreferences().putString(SettingsStore.PREFS_NAME, "license_control_licenseKey", keyFile);
                    status = LicenseStatus.SUCCESS;
                } else {
                    // Key rejected: clear the flag so the next activate does not take the offline
                    // path.
                    AppManager.getInstance().getPreferences().putBoolean(SettingsStore.PREFS_NAME, "license_control_actived", false);
                    
                    showError(context, FmResource.getStringByName(context, "rv_license_info_error_unknown", R.string.rv_license_info_error_unknown));
                }
            } else {
                AppManager.getInstance().getPreferences().putBoolean(SettingsStore.PREFS_NAME, "license_control_actived", false);
                
                showError(context, FmResource.getStringByName(context, "rv_license_info_error_unknown", R.string.rv_license_info_error_unknown));
            }
        } else if ("ERR001".equals(responseCode)) {
            String info = FmResource.getStringByName(context, "rv_license_info_error_info", R.string.rv_license_info_error_info);
            
            showError(context, String.format(info, "ERR001"));
        } else if ("ERR002".equals(responseCode)) {
            String info = FmResource.getStringByName(context, "rv_license_info_error_info", R.string.rv_license_info_error_info);
            
            showError(context, String.format(info, "ERR002"));
        } else if ("ERR003".equals(responseCode)) {
            String info = FmResource.getStringByName(context, "rv_license_info_error_info", R.string.rv_license_info_error_info);
            
            showError(context, String.format(info, "ERR003"));
        } else if ("ERR101".equals(responseCode)) {
            String info = FmResource.getStringByName(context, "rv_license_info_error_info", R.string.rv_license_info_error_info);
            
            showError(context, String.format(info, "ERR101"));
        } else if ("ERR104".equals(responseCode)) {
            String info = FmResource.getStringByName(context, "rv_license_info_error_info", R.string.rv_license_info_error_info);
            
            showError(context, String.format(info, "ERR104"));
        } else if ("ERR105".equals(responseCode)) {
            String info = FmResource.getStringByName(context, "rv_license_info_error_info", R.string.rv_license_info_error_info);
            
            showError(context, String.format(info, "ERR105"));
        } else if ("ERR106".equals(responseCode)) {
            String info = FmResource.getStringByName(context, "rv_license_info_error_info", R.string.rv_license_info_error_info);
            
            showError(context, String.format(info, "ERR106"));
        } else if ("ERR107".equals(responseCode)) {
            String info = FmResource.getStringByName(context, "rv_license_info_error_info", R.string.rv_license_info_error_info);
            
            showError(context, String.format(info, "ERR107"));
        } else if ("ERR201".equals(responseCode)) {
            String info = FmResource.getStringByName(context, "rv_license_info_error_info", R.string.rv_license_info_error_info);
            
            showError(context, String.format(info, "ERR201"));
        } else if ("ERR202".equals(responseCode)) {
            // ERR202 uses its own string as is, without formatting.
            String info = FmResource.getStringByName(context, "rv_license_info_error_numlimit", R.string.rv_license_info_error_numlimit);
            
            showError(context, info);
        } else {
            String info = FmResource.getStringByName(context, "rv_license_info_error_unknown", R.string.rv_license_info_error_unknown);
            
            showError(context, info);
        }
    }
    
    /**
     * Activates the serial through Activator while a progress dialog is shown whose Cancel button
     * exits the process. The result reaches handleResponse or showError through ActivationHandler
     * and ActivationResult. Without a network it shows the network error instead.
     */
    private void verifySerial(final Activity context) {
        // Same test as status == ACTIVING: with a request already open, this call does nothing.
        if ("ACTIVING".equals(status.name())) {
            return;
        }
        
        boolean network = WebHelper.isNetworkAvailable();
        if (network) {
            // Set before the request starts so a repeated activate during the request returns
            // early above.
            status = LicenseStatus.ACTIVING;
            
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(String.format(FmResource.getStringById(R.string.rv_license_info_avtivating), 
                    AppManager.getInstance().getAppInfo().getAppName())); 
            builder.setCancelable(false);
            builder.setNegativeButton(FmResource.getStringByName(context, "fx_string_cancel", R.string.fx_string_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
            
            // The handler keeps this activator, the dialog and the activity so the result can
            // close the dialog and report back on the UI thread.
            ActivationHandler callback = new ActivationHandler(this, dialog, context);
            Activator activator = new Activator();
            activator.activate(serialNumber, callback);
        } else {
            String info = FmResource.getStringByName(context, "rv_license_info_error_network", R.string.rv_license_info_error_network);
            showError(context, info);
        }
    }
    
    /**
     * Registers the device online. It shows the same progress dialog, builds the XML request from
     * the product fields, device id, serial number and platform, and runs LicenseKeyTask with
     * productUrl and productId as its two parameters.
     */
    private void registerDevice(final Activity context) {
        if ("ACTIVING".equals(status.name())) {
            return;
        }
        
        boolean network = WebHelper.isNetworkAvailable();
        if (network) {
            status = LicenseStatus.ACTIVING;
            
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(String.format(FmResource.getStringById(R.string.rv_license_info_avtivating), 
                    AppManager.getInstance().getAppInfo().getAppName())); 
            builder.setCancelable(false);
            builder.setNegativeButton(FmResource.getStringByName(context, "fx_string_cancel", R.string.fx_string_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
            
            // A device with neither id still registers, sending an empty IMEI element.
            String mDeviceId = getDeviceId(context);
            if (mDeviceId == null) {
                mDeviceId = "";
            }
            
            AndroidLogger.info("==startActive", "deviceId:" + mDeviceId);
            
            String mRequestContent = "<?xml version=\"1.0\" encoding=\"utf-8\"?><registration_request>" +
                    "<Product name=\"" + productName + "\" version=\"" + 
                    productVersion + "\" code=\"" + productCode +"\" language=\"en_us\" />" +
                    "<IMEI>" + mDeviceId + "</IMEI>" +
                    "<SerialNumber>" + serialNumber + "</SerialNumber>" +
                    "<Platform>" + platform + "</Platform>" +
                    "</registration_request>";
            AndroidLogger.info("==startActive", "mSerialNumber:" + serialNumber);
            AndroidLogger.info("==startActive", "mRequestContent:" + mRequestContent);
            
            // The request XML is the task's first constructor argument, which the task encrypts
            // and posts.
            LicenseKeyTask mLicenseTask = new LicenseKeyTask(mRequestContent, new LicenseListener() {
                @Override
                public void onResult(String code, String keyFile) {
                    // Two empty strings are how LicenseKeyTask reports that no response code was
                    // obtained, so the unknown error is shown directly.
                    if ("".equals(code) && "".equals(keyFile)) {
                        // 去掉activting的提示框
                        dialog.dismiss();
                        
                        showError(context, FmResource.getStringByName(context, "rv_license_info_error_unknown", R.string.rv_license_info_error_unknown));
                    } else {
                        handleResponse(context, code, keyFile, dialog);
                    }
                }
            });
            
            // Runs the task through the main handler; the listener is called from the task's
            // onPostExecute.
            AppManager.getInstance().getMainHandler().execute(mLicenseTask, productUrl, productId);
        } else {
            String info = FmResource.getStringByName(context, "rv_license_info_error_network", R.string.rv_license_info_error_network);
            showError(context, info);
        }
        
    }
}
