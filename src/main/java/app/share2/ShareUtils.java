/*
 * Builds share and mail intents for text, images and document files, and sends each one through
 * launchChooser, which opens a system chooser from the AppManager activity. File paths become file
 * URIs, or FileProvider content URIs from API 22 on, before being placed in EXTRA_STREAM. When the
 * chooser returns, launchChooser reports success to an optional ShareCallback and removes its own
 * activity listener. parseMailto separately splits a mailto string into the fields of a
 * MailToData.
 */
package app.share2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.event.ActivityListener;
import com.fx.data.FmResult;
import com.fx.util.res.FmResource;

import app.document.FileUtils2;
import app.startup.EditionConfig;
import app.util.AppCommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {
    /**
     * Checked only by sendMailWithAttachment.
     */
    private static boolean sharingDisabled = false;

    /**
     * Parse mailto string
     */
    public static MailToData parseMailto(String mailtoString) {
        // Fields not found in the string stay null, and an empty input returns an object whose
        // five fields are all null.
        MailToData data = new MailToData();
        if (!AppCommonUtil.isEmpty(mailtoString)) {
            int startIndex, endIndex;
            String temp = null;
            // The recipient runs from "mailto:" up to the first "?" in the whole string, or to the
            // end if there is no "?".
            startIndex = mailtoString.indexOf("mailto:");
            if (startIndex >= 0) {
                endIndex = mailtoString.indexOf("?");
                if (endIndex >= 0) {
                    temp = mailtoString.substring(startIndex, endIndex);
                } else {
                    temp = mailtoString.substring(startIndex);
                }
                data.recipient = temp.replace("mailto:", "");
            }

            String replace = "?cc=";
            startIndex = mailtoString.indexOf("?cc=");
            if (startIndex < 0) {
                replace = "&cc=";
                startIndex = mailtoString.indexOf("&cc=");
            }
            if (startIndex >= 0) {
                endIndex = mailtoString.indexOf("&", startIndex + 1);
                if (endIndex >= 0) {
                    temp = mailtoString.substring(startIndex, endIndex);
                } else {
                    temp = mailtoString.substring(startIndex);
                }
                data.cc = temp.replace(replace, "");
            }

            replace = "?bcc=";
            startIndex = mailtoString.indexOf("?bcc=");
            if (startIndex < 0) {
                replace = "&bcc=";
                startIndex = mailtoString.indexOf("&bcc=");
            }
            if (startIndex >= 0) {
                endIndex = mailtoString.indexOf("&", startIndex + 1);
                if (endIndex >= 0) {
                    temp = mailtoString.substring(startIndex, endIndex);
                } else {
                    temp = mailtoString.substring(startIndex);
                }
                data.bcc = temp.replace(replace, "");
            }

            replace = "?subject=";
            startIndex = mailtoString.indexOf("?subject=");
            if (startIndex < 0) {
                replace = "&subject=";
                startIndex = mailtoString.indexOf("&subject=");
            }
            if (startIndex >= 0) {
                endIndex = mailtoString.indexOf("&", startIndex + 1);
                if (endIndex >= 0) {
                    temp = mailtoString.substring(startIndex, endIndex);
                } else {
                    temp = mailtoString.substring(startIndex);
                }
                data.subject = temp.replace(replace, "");
            }

            replace = "?body=";
            startIndex = mailtoString.indexOf("?body=");
            if (startIndex < 0) {
                replace = "&body=";
                startIndex = mailtoString.indexOf("&body=");
            }
            if (startIndex >= 0) {
                endIndex = mailtoString.indexOf("&", startIndex + 1);
                if (endIndex >= 0) {
                    temp = mailtoString.substring(startIndex, endIndex);
                } else {
                    temp = mailtoString.substring(startIndex);
                }
                data.body = temp.replace(replace, "");
            }
        }

        return data;
    }

    public static int sendMailWithAttachment(Context context, String filePath, String mailTo,
                                             String cc, String bcc,
                                             String subject, String body, final ShareCallback callback) {
        // On every path the method returns 0; when sharing is disabled, it does nothing else.
        if (sharingDisabled) {
            return 0;
        }

        Intent intent = null;
        // An attachment is used only when the path names an existing file; otherwise the code
        // falls through to a plain mailto compose intent.
        if (filePath != null && filePath.length() > 0) {
            File file = new File(filePath);
            if (file.exists()) {
                intent = new Intent(Intent.ACTION_SEND);
                String temp = FileUtils2.getExtension(filePath);
                // The comparison ignores case, so "FDF" also selects the FDF type; every other
                // extension is sent as PDF.
                if (temp.equalsIgnoreCase("fdf")) {
                    intent.setType("application/vnd.fdf");
                } else {
                    intent.setType("application/pdf");
                }

                Uri uri = Uri.fromFile(file);
                Uri uri2 = uri;
                // From API 22 on, the attachment is exposed as a FileProvider content URI under
                // the configured authority instead of a raw file URI.
                if (EditionConfig.SDK_VERSION >= 22) {
                    uri2 = FileProvider.getUriForFile(AppManager.getInstance().getContext(), EditionConfig.getFileProviderAuthority(), file);
                }

                intent.putExtra(Intent.EXTRA_STREAM, uri2);
            }
        }

        if (intent == null) {
            // SENDTO with a bare "mailto:" address limits the chooser to mail apps when there is
            // no attachment.
            intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
        }
        if (mailTo != null && mailTo.length() > 0) {
            intent.putExtra(Intent.EXTRA_EMAIL, mailTo.split(";"));
        }
        if (cc != null && cc.length() > 0) {
            intent.putExtra(Intent.EXTRA_CC, cc.split(";"));
        }
        if (bcc != null && bcc.length() > 0) {
            intent.putExtra(Intent.EXTRA_BCC, bcc.split(";"));
        }
        if (subject != null && subject.length() > 0) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (body != null && body.length() > 0) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }

        // Added because the caller's context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchChooser(context, 2, intent, callback);

        return 0;
    }

    public static void sendMail(Context context, String filePath, String mailTo,
                                String cc, String bcc,
                                String subject, String body) {
        // Passing no callback means the chooser result is not reported to anyone.
        sendMailWithAttachment(context, filePath, mailTo, cc, bcc, subject, body, null);
    }

    public static void shareText(Context context, String text, final ShareCallback callback) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        launchChooser(context, 4, intent, callback);
    }

    public static void shareFile(Context context, String filePath) {
        shareFileWithCallback(context, filePath, null);
    }

    public static void shareFileWithCallback(Context context, String filePath, final ShareCallback callback) {
        // Wraps the single path in a one-element list, so it takes the same route as multi-file
        // sharing.
        List<String> list = new ArrayList<String>(1);
        list.add(filePath);
        shareFilesWithCallback(context, list, callback);
    }

    public static void shareFiles(Context context, List<String> filePaths) {
        shareFilesWithCallback(context, filePaths, null);
    }

    /**
     * filePaths must hold at least one path; with an empty list, the single-file branch calls
     * get(0) and throws IndexOutOfBoundsException.
     */
    public static void shareFilesWithCallback(Context context, List<String> filePaths, final ShareCallback callback) {
        List<Uri> shareFileUris = new ArrayList<Uri>();
        File shareFile = null;
        Uri uri = null;
        for (int i = 0; i < filePaths.size(); i++) {
            shareFile = new File(filePaths.get(i));
            uri = Uri.fromFile(shareFile);
            Uri uri2 = uri;
            if (EditionConfig.SDK_VERSION >= 22) {
                uri2 = FileProvider.getUriForFile(AppManager.getInstance().getContext(), EditionConfig.getFileProviderAuthority(), shareFile);
            }
            shareFileUris.add(uri2);
        }
        // One file uses ACTION_SEND with a single stream; two or more use ACTION_SEND_MULTIPLE
        // with a list of streams, and both declare the PDF type.
        boolean bSendMultiple = shareFileUris.size() > 1;
        Intent intent = new Intent(bSendMultiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        if (bSendMultiple) {
            intent.setType("application/pdf");
            // The cast holds because shareFileUris was created as an ArrayList.
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, (ArrayList<? extends Parcelable>) shareFileUris);
        } else {
            intent.setType("application/pdf");
            intent.putExtra(Intent.EXTRA_STREAM, shareFileUris.get(0));
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        launchChooser(context, 1, intent, callback);
    }

    public static void shareImage(Context context, String filePath, final ShareCallback callback) {
        File shareFile = new File(filePath);

        Uri uri = Uri.fromFile(shareFile);
        Uri uri2 = uri;
        if (EditionConfig.SDK_VERSION >= 22) {
            uri2 = FileProvider.getUriForFile(AppManager.getInstance().getContext(), EditionConfig.getFileProviderAuthority(), shareFile);
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri2);
        intent.setType("image/*");
        launchChooser(context, 3, intent, callback);

    }


    /**
     * The activity is used only for the failure toast; the chooser itself is started from the
     * AppManager activity.
     */
    public static void shareTextWithActivity(Activity activity, String text) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        launchChooser(activity, 0, intent, null);
    }


    /**
     * The chooser is always started from the AppManager activity with request code 500, and
     * context is used only to show the toast when starting fails.
     */
    private static void launchChooser(Context context, int type, Intent intent, final ShareCallback callback) {
        // The holder gives the anonymous listener a reference to itself, so it can unregister once
        // the chooser returns.
        final FmResult result = new FmResult();
        ActivityListener.ActivityAdapter listener = new ActivityListener.ActivityAdapter() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                         Intent data) {
                // Any result code counts as success here, since the callback receives true
                // whenever this request code comes back.
                if (requestCode == 500) {
                    if (callback != null) callback.onShareResult(true);

                    AppManager.getInstance()
                            .getEventManager()
                            .removeActivityListener((ActivityListener) result.mResult);
                }
            }
        };

        // The holder must be filled before the chooser starts, or the listener would remove a null
        // reference.
        result.mResult = listener;
        try {
            AppManager.getInstance()
                    .getActivity()
                    .startActivityForResult(
                            Intent.createChooser(intent, FmResource.loadString("", R.string.fx_string_share)),
                            500);

            // The listener is registered only after startActivityForResult returns without
            // throwing; on failure a toast is shown and the callback is never called.
            AppManager.getInstance()
                    .getEventManager()
                    .addActivityListener(listener);
        } catch (Exception e) {
            Toast.makeText(context, FmResource.getString(R.string.fm_no_app_share), Toast.LENGTH_SHORT).show();
        }
    }

    public interface ShareCallback {
        /**
         * @param success <b>true:</b> succeed to send a message.
         *                <b>false:</b> faile to send a message.
         */
        void onShareResult(boolean success);
    }

    /**
     * Declares no members, so subclasses still have to implement onShareResult.
     */
    public abstract static class ShareCallbackAdapter implements ShareCallback {

    }

    /**
     * Holds the parsed mailto fields; each field is null when the string did not contain it.
     */
    public static class MailToData {
        public String recipient;
        public String cc;
        public String bcc;
        public String subject;
        public String body;
    }
}
