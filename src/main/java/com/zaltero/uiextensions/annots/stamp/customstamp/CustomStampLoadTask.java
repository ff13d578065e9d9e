/*
 * Decodes an image stamp's file at half size on the task's thread, turns it by the degree read
 * from the file, and keeps it until the finish callback hands it over. The constructor marks the
 * stamp as loading and the callback clears that mark. The bitmap passed on is null when there is
 * no path or decoding fails.
 */
package com.zaltero.uiextensions.annots.stamp.customstamp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.zaltero.sdk.Task;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.utils.AppFileUtil;

/** Loads the picture of an image stamp, turned by its recorded rotation, on the task thread. */
public class CustomStampLoadTask extends Task {
    private final CustomImageStamp mStamp;
    private Bitmap mBitmap;

    @SuppressWarnings("unchecked")
    public CustomStampLoadTask(Context context, UIExtensionsManager uiExtensionsManager, final CustomImageStamp stamp,
                               final StampLoadCallback callback) {
        // Runs after execute with the finished task; casting it back reaches this task's stamp and
        // bitmap.
        super(task -> {
            CustomStampLoadTask self = (CustomStampLoadTask) task;
            self.mStamp.loading = false;
            if (callback != null) callback.onLoaded(self, self.mStamp, self.mBitmap);
        });
        mStamp = stamp;
        stamp.loading = true;
    }

    public CustomImageStamp getStamp() {
        return mStamp;
    }

    @Override
    protected void execute() {
        if (mStamp.filePath == null) return;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves both sides, so a 4000 by 3000 picture decodes as 2000 by 1500.
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(mStamp.filePath, options);
        if (bitmap == null) return;
        int degree = AppFileUtil.readPictureDegree(mStamp.filePath);
        // At zero degrees the decoded bitmap is kept; otherwise a rotated copy replaces it, and 90
        // degrees swaps width and height.
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        mBitmap = bitmap;
    }
}
