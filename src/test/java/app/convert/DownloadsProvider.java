package app.convert;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's MediaStore downloads collection, for tests: an inserted entry is a file under the
 * public Downloads folder at its RELATIVE_PATH and DISPLAY_NAME, and a query of an entry answers
 * its path and name. Register it with
 * Robolectric.setupContentProvider(DownloadsProvider.class, MediaStore.AUTHORITY).
 */
public class DownloadsProvider extends ContentProvider {
    public static final List<File> files = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String relative = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)
                .replaceFirst("^" + Environment.DIRECTORY_DOWNLOADS, "");
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), relative);
        dir.mkdirs();
        files.add(new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
        return Uri.withAppendedPath(uri, String.valueOf(files.size() - 1));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        File file = files.get(Integer.parseInt(uri.getLastPathSegment()));
        try {
            file.createNewFile();
        } catch (IOException e) {
            throw new java.io.FileNotFoundException(e.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** An entry's columns, as MediaStore answers them: its file's path (_data) and its name (the display name). */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (projection == null || !uri.getLastPathSegment().matches("\\d+")) return null;
        File file = files.get(Integer.parseInt(uri.getLastPathSegment()));
        MatrixCursor cursor = new MatrixCursor(projection);
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            row[i] = MediaStore.MediaColumns.DATA.equals(projection[i]) ? file.getPath() : file.getName();
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
