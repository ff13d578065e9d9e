/*
 * Groups helpers around system intents and services: camera capture, image picking, mail compose,
 * clipboard access, locale values and available memory. takePhoto first asks for the camera
 * permission through the AppManager activity, and only once it is granted does it build the
 * capture intent with createImageCaptureIntent and start it for a result. Most helpers read their
 * context from AppManager, so they need it to hold a current activity or context.
 */
package app.share2;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.fx.app.AppManager;
import com.fx.data.AbstractResultCallback;
import com.fx.util.log.AndroidLogger;

import app.startup.EditionConfig;
import app.util.AppCommonUtil;

import java.io.File;
import java.util.List;

public class SystemUtils {

    /**
     * create image capture intent
     */
    public static Intent createImageCaptureIntent(String photoPath) {
        // The path must have a parent directory; getParentFile returns null otherwise, and the
        // next line would throw.
        File photoFile = new File(photoPath);
        if (!photoFile.getParentFile().exists()) {
            photoFile.getParentFile().mkdirs();
        }
        try {
            // Deleting and recreating the file leaves an empty file ready for the camera to write
            // into; a failure here is only printed, and the intent is still returned.
            if (photoFile.exists()) {
                photoFile.delete();
            }
            photoFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Uri uri = Uri.fromFile(photoFile);
        Uri imageUri = uri;
        Intent intent = new Intent();
        // From API 22 on, the output is a FileProvider content URI, and the read grant flag is
        // added to the intent.
        if (EditionConfig.SDK_VERSION >= 22) {
            imageUri = FileProvider.getUriForFile(
                    AppManager.getInstance().getContext(), EditionConfig.getFileProviderAuthority(), photoFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // A separate, plain capture intent is used only to query which activities can handle image
        // capture.
        Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        List<ResolveInfo> resolveInfoList = AppManager.getInstance().getActivity().getPackageManager().queryIntentActivities(captureIntent, 0);
        if (resolveInfoList != null && resolveInfoList.size() > 0) {
            // Prefer the first camera app that is part of the system image
            for (ResolveInfo resInfo : resolveInfoList) {
                ActivityInfo info = resInfo.activityInfo;
                // The first handler flagged as a system application becomes the explicit target;
                // if there is none, the intent stays implicit and the system chooses.
                if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    String packageName = info.packageName;
                    String name = info.name;
                    ComponentName cn = new ComponentName(packageName, name);
                    intent.setComponent(cn);
                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    break;
                }
            }
        }
        return intent;
    }


    public static String getCountry() {
        return AppManager.getInstance().getContext().getResources().getConfiguration().locale.getCountry();
    }

    public static String getLanguage() {
        return AppManager.getInstance().getContext().getResources().getConfiguration().locale.getLanguage();
    }

    public static String getLocaleTag() {
        // Joins language and country with a hyphen: "en" and "US" give "en-US", while an empty
        // country gives "en-".
        return AppManager.getInstance().getContext().getResources().getConfiguration().locale.getLanguage() + "-" + AppManager.getInstance().getContext().getResources().getConfiguration().locale.getCountry();
    }

    public static String getClipboardText(Context context) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (!clipboard.hasPrimaryClip()) {
                return "";
            } else {
                // Only the first item of the primary clip is read, coerced to text; a missing clip
                // or any exception yields "".
                return clipboard.getPrimaryClip().getItemAt(0).coerceToText(context).toString();
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static long getAvailableMemory() {
        ActivityManager am = (ActivityManager) AppManager.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // availMem is measured in bytes.
        return info.availMem;
    }

    public static boolean isViewAction(String action) {
        // Compares each constant against the argument, so a null action simply returns false.
        return Intent.ACTION_VIEW.equals(action) || Intent.ACTION_MAIN.equals(action)
                || "org.chromium.arc.intent.action.VIEW".equals(action) || "com.fx.app.AppMain.SFMC.action".equals(action);
    }

    public static void sendEmail(Activity activity, String emailAddress, int requestCode) {
        // Nothing happens for an empty address or for a second tap that AppCommonUtil treats as a
        // fast double click.
        if (AppCommonUtil.isEmpty(emailAddress)) return;

        if (AppCommonUtil.isFastDoubleClick()) {
            return;
        }

        Intent data = new Intent(Intent.ACTION_SENDTO);
        if (emailAddress.startsWith("mailto:")) {
            data.setData(Uri.parse(emailAddress));
        } else {
            data.setData(Uri.parse("mailto:" + emailAddress));
        }

        data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The result comes back to the given activity under the caller's request code.
        activity.startActivityForResult(Intent.createChooser(data, ""), requestCode);
    }

    public static void takePhoto(final Activity activity, final int requestCode, final String filePath, String message) {
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        AppManager.getInstance().getActivity().checkAndRequestPermissions(permissions, true, message,
                new AbstractResultCallback<Void, Void, Void>() {
                    @Override
                    public void onResult(boolean success, Void void1, Void void2, Void void3) {
                        // When permission is refused, no file is created and nothing is started.
                        if (success) {
                            Intent intent = createImageCaptureIntent(filePath);
                            activity.startActivityForResult(intent, requestCode);
                        }
                    }
                });
    }

    public static void pickImage(Activity activity, int requestCode) {
        // Shows the image entries of external media storage.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void copyToClipboard(String text) {
        ClipboardManager clipMgr = (ClipboardManager) AppManager.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is plain text with an empty label.
        ClipData clip = ClipData.newPlainText("", text);
        clipMgr.setPrimaryClip(clip);
        // The clip is read back after setting it, and logged only when the clipboard returns one.
        ClipData afterClip = clipMgr.getPrimaryClip();
        if (afterClip != null) {
            AndroidLogger.info("", afterClip.toString());
        }
    }
}
