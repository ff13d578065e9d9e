package app.share2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

import app.startup.EditionConfig;

/** Content (MIME) types of files by extension, and opening a file in the app that shows its type. */
public class ContentTypes {
    private static final ContentTypes instance = new ContentTypes();

    public static ContentTypes getInstance() {
        return instance;
    }

    /** The type for an extension with or without the dot, e.g. "pdf" or ".pdf"; unknown gives any binary type. */
    public static String getMimeType(String extension) {
        String ext = extension == null ? "" : extension.toLowerCase(Locale.ROOT);
        if (ext.startsWith(".")) {
            ext = ext.substring(1);
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (type == null && "pdf".equals(ext)) {
            type = "application/pdf";
        }
        return type != null ? type : "application/octet-stream";
    }

    public static String fromExtension(String extension) {
        return getMimeType(extension);
    }

    /** Opens the file in another app; false when no app takes it. */
    public static boolean openFile(Activity activity, String path) {
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = getMimeType(dot >= 0 ? name.substring(dot + 1) : "");
        Uri uri = FileProvider.getUriForFile(activity, EditionConfig.getFileProviderAuthority(), file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
