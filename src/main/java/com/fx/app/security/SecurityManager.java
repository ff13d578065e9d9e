/*
 * Runs the app's startup security checks and supplies the viewer's permission hooks. performChecks
 * shows a dialog and exits the process in three cases: a debugger is attached, the device looks
 * rooted and no stored flag hides that warning, or the app's signing certificate hash is not in a
 * fixed set. Once an exit is scheduled, later checks show no dialog. The constructor registers a
 * storage listener; when storage is ready or refreshed, it installs the permission chain, the
 * combined annotation rules and, in one edition, the system permission provider on the viewer's
 * extensions manager.
 */
package com.fx.app.security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Debug;

import androidx.annotation.NonNull;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.uiextensions.b;
import com.zaltero.uiextensions.c;
import com.fx.app.AppManager;
import com.fx.app.event.ViewListener;
import com.fx.app.old.DM_Event;
import com.fx.app.read.ReaderExtensionsManager;
import com.fx.app.settings.SettingsStore;
import com.fx.data.AbstractResultCallback;
import com.fx.data.ResultCallback;
import com.fx.uicontrol.dialog.JsAlertDialog;
import com.fx.util.res.FmResource;
import app.startup.EditionConfig;
import app.util.AppCommonUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import org.bouncycastle.util.encoders.Hex;

public class SecurityManager {
    /**
     * Created lazily by getInstance; every caller shares this one instance.
     */
    static SecurityManager instance;
    /**
     * Permission providers in the order they were registered; PermissionChain reads them by index.
     */
    ArrayList<b> chainProviders = new ArrayList<>();
    /**
     * Together with certChecked, set after the first performChecks so that the root and
     * certificate checks run at most once per instance.
     */
    boolean rootChecked;
    boolean certChecked;
    /**
     * Set once a dialog that ends in exit has been shown; later checks then stay silent.
     */
    boolean exitScheduled;
    ArrayList<ReaderExtensionsManager.ReadAnnotationPermission> annotationPermissions = new ArrayList<>();
    SecurityManager(){
        // The listener stays registered for the life of the instance, so every storage refresh
        // reinstalls the same providers on whichever extensions manager is current at that time.
        AppManager.getInstance().getEventManager().addViewListener(new ViewListener.StorageStateListener() {
            @Override
            public void onReady() {
                AppManager.getInstance().getReadManager().getUIExtensionsManager().setPermissionProvider(permissionProvider);
                AppManager.getInstance().getReadManager().getUIExtensionsManager().setAnnotationPermission(annotationPermission);
                if(EditionConfig.isCneduEdition()){
                    AppManager.getInstance().getReadManager().getUIExtensionsManager().setSystemPermissionProvider(systemPermissionProvider);
                }
            }
            @Override
            public void onRefresh() {
                onReady();
            }
        });
    }


    /**
     * Entry point for the checks; on first use it builds the singleton and so registers the
     * storage listener.
     */
    public  static void runSecurityCheck() {
        getInstance().performChecks();
    }

    private static boolean isTestBuild() {
        String tags = Build.TAGS;
        // Build tags that contain test-keys mean the system image was signed with test keys, and
        // this counts as rooted.
        return tags != null && tags.contains("test-keys");
    }

    private static boolean isRootedByFile() {
        // Any single one of these paths existing is enough.
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        for (int i = 0; i < paths.length; i++) {
            String path = paths[i];
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasSuCommand() {
        Process process = null;
        try {
            // Asks which for an su binary; any line of output means one was found. The process is
            // destroyed on every path, and any failure, such as a missing which binary, counts as
            // not rooted.
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (in.readLine() != null) {
                if (process != null) {
                    process.destroy();
                }
                return true;
            } else {
                if (process != null) {
                    process.destroy();
                }
                return false;
            }
        } catch (Throwable t) {
            if (process != null) {
                process.destroy();
            }
            return false;
        }
    }

    /**
     * Hashes the first signing certificate twice with MD5, first over the encoded certificate,
     * then over the lowercase hex text of that digest, which gives 32 lowercase hex characters.
     * Any failure is logged and yields an empty string.
     */
    public static String getSignatureHash(Context context) {
        String result = "";

        try {
            //get the signature of the current APK
            Signature sigs[] = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            byte[] signature = sigs[0].toByteArray();
            InputStream is = new ByteArrayInputStream(signature);

            //get MD5 hash code
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            X509Certificate x509cert = (X509Certificate) cf.generateCertificate(is);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] md5 = md.digest(x509cert.getEncoded());
            // The second digest is taken over the hex characters of the first digest, not over its
            // raw bytes.
            byte[] digest = md.digest(new String(Hex.encode(md5)).toLowerCase().getBytes());

            result = new String(Hex.encode(digest)).toLowerCase();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * Not synchronized; the first call builds the instance and registers its listener.
     */
    public static SecurityManager getInstance() {
        if (instance == null) {
            instance = new SecurityManager();
        }
        return instance;
    }

    public static boolean isDeviceRooted() {
        // Short-circuits, so the su command runs only when neither the build tags nor the file
        // paths give a hit.
        return isTestBuild() || isRootedByFile() || hasSuCommand();
    }

    void performChecks() {
        // A debugger always ends the process: the dialog exits on any answer, and the delayed task
        // exits after 5000 ms even if no answer comes.
        if (Debug.isDebuggerConnected() && !exitScheduled) {
            AppCommonUtil.showDialog(AppManager.getInstance().getActivity(), FmResource.getString("",R.string.fx_open_url_title),
                    FmResource.getString("",R.string.security_debug_warning), 0,
                    new AbstractResultCallback<Integer, Void, Void>() {
                        @Override
                        public void onResult(boolean result, Integer input, Void p, Void ctx) {
                            System.exit(0);

                        }
                    });
            AppManager.getInstance().getMainHandler().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 5000);
            exitScheduled = true;
        }
        // Skipped once the check has run, once an exit is scheduled, or when the stored
        // DONT_SHOW_ROOT_WARNING flag is set.
        if (!rootChecked && isDeviceRooted() && !exitScheduled &&
                !AppManager.getInstance().getPreferences().getBoolean(SettingsStore.PREFS_NAME,
                        "DONT_SHOW_ROOT_WARNING", false))
        {
            JsAlertDialog dlg = AppCommonUtil.showDialog(AppManager.getInstance().getActivity(), FmResource.getString("", R.string.fx_open_url_title),
                     String.format( FmResource.getRawString(R.string.security_root_warning_741),AppManager.getInstance().getAppInfo().getAppName()),
                             12,
                    new AbstractResultCallback<Integer, Void, Void>() {
                        @Override
                        public void onResult(boolean result, Integer input, Void p, Void ctx) {
                            // Answer 4 keeps the app running and stores the flag so the warning
                            // doesn't return; every other answer exits.
                            if (input != 4) {
                                System.exit(0);
                            } else {
                                AppManager.getInstance().getPreferences().putBoolean(SettingsStore.PREFS_NAME, "DONT_SHOW_ROOT_WARNING", true);
                            }
                        }
                    });
            // Relabels the dialog's two buttons as continue and exit.
            dlg.getYesButton().setText(FmResource.getString("",com.zaltero.sdk.R.string.continue_button_text));
            dlg.getNoButton().setText(FmResource.getString("",R.string.fx_string_exit));
        }
        // Marked as checked even when no dialog was shown, so root detection, including the su
        // process, runs only once per instance.
        rootChecked = true;
        // This dialog exits on any answer and sets exitScheduled, so no later check shows a
        // dialog.
        if (!certChecked && isCertificateInvalid() && !exitScheduled) {
            AppCommonUtil.showDialog(AppManager.getInstance().getActivity(), FmResource.getString("",R.string.fx_open_url_title),
                    FmResource.getString("",R.string.security_cert_warning), 1,
                    new AbstractResultCallback<Integer, Void, Void>() {
                        @Override
                        public void onResult(boolean result, Integer input, Void p, Void ctx) {
                            System.exit(0);
                        }
                    });
            exitScheduled = true;
        }
        certChecked = true;
    }

    boolean isCertificateInvalid() {
        // The hash must match one of the listed values exactly. A failed lookup returns an empty
        // string, which matches none of them, so it counts as invalid.
        String signatureHash = SecurityManager.getSignatureHash(AppManager.getInstance().getContext());
        if (AppCommonUtil.isEqual(signatureHash, "c024d373b5210b15f93978e7199faccd")
                || AppCommonUtil.isEqual(signatureHash, "9bf56b5491479292127264f9240012cc")
                || AppCommonUtil.isEqual(signatureHash, "8d4e01b8e13126c8d0e3997926e795e9")
                || AppCommonUtil.isEqual(signatureHash, "03a0b6bbcf34e11e853670188670c905")
                || AppCommonUtil.isEqual(signatureHash, "4cdb77010892ba9a8e7581e96b9fe050")
        ) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Rules added here take part in canModify, canReply, canFlatten and canDelete, and each of
     * these denies as soon as any one rule denies.
     */
    public void addAnnotationPermission(ReaderExtensionsManager.ReadAnnotationPermission permission) {
        annotationPermissions.add(permission);
    }

    /**
     * Installed on the extensions manager by the storage listener. Adding a popup is judged here
     * alone; the other actions are judged by every registered rule.
     */
    ReaderExtensionsManager.ReadAnnotationPermission annotationPermission = new ReaderExtensionsManager.ReadAnnotationPermission() {
        @Override
        public boolean canAddPopupAnnot(Annot annot) {
            // With the unlocked setting, popups may be added to any annotation.
            if(AppManager.getInstance().getPreferenceKeys().isSettingSet("unlocked")){
                return true;
            }
            try {
                if (annot != null) {
                    int type = annot.getType();
                    // Types 9, 10, 11 and 12 get no popup; an error while reading the type falls
                    // through to allowing it.
                    if (type == 9 || type == 11 || type == 10 || type == 12) {
                        return false;
                    }
                }
            } catch (PDFException e) {
            }
            return true;
        }

        @Override
        public boolean canModify(Annot annot) {
            // Every registered rule must allow the action; with no rules registered the action is
            // allowed.
            for(int i=0; i < annotationPermissions.size(); i++){
                if(!annotationPermissions.get(i).canModify(annot)){
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean canReply(Annot annot) {
            for(int i=0; i < annotationPermissions.size(); i++){
                if(!annotationPermissions.get(i).canReply(annot)){
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean canFlatten(Annot annot) {
            for(int i=0; i < annotationPermissions.size(); i++){
                if(!annotationPermissions.get(i).canFlatten(annot)){
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean canDelete(Annot annot) {
            for(int i=0; i < annotationPermissions.size(); i++){
                if(!annotationPermissions.get(i).canDelete(annot)){
                    return false;
                }
            }
            return true;
        }

    };

    /**
     * Providers are consulted in the order they were added, starting at index 0.
     */
    public void addPermissionProvider(b requester) {
            chainProviders.add(requester);
    }

    /**
     * Passed to the viewer as its permission provider once storage is ready.
     */
    b permissionProvider = new PermissionChain(this);
    c systemPermissionProvider= new c(){

        @Override
        public void a(boolean requestOnce, String hints, String[] permissions, @NonNull c.a listener) {
            // With requestOnce, only the first requested permission is asked for; otherwise the
            // whole array goes in one request. Either way the result reaches the listener
            // unchanged.
            if(requestOnce){
                AppManager.getInstance().getActivity().checkAndRequestPermissions(new String[]{permissions[0]}, true, hints, new ResultCallback<Void, Void, Void>() {
                    @Override
                    public void onResult(boolean granted, Void input, Void param, Void data) {
                        listener.onResult(granted);
                    }
                });
            }else {
                AppManager.getInstance().getActivity().checkAndRequestPermissions(permissions, false, hints, new ResultCallback<Void, Void, Void>() {
                    @Override
                    public void onResult(boolean result, Void input, Void param, Void data) {
                        listener.onResult(result);
                    }
                });
            }
        }
    };
}
