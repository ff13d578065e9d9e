/*
 * Static helpers that move signature and stamp images between files, Base64 strings, rendered text
 * and stored bitmaps. The stamp path starts at renderStampBitmap, which picks one of three sources
 * by the record's page count. Those sources are text drawn through an off-screen text view styled
 * by applyTypefaceStyle, a crop of a stored bitmap, or a picture file decoded by
 * loadPictureBitmap. Several helpers turn white or near-white pixels transparent so the image can
 * sit over page content. The helpers recycle intermediate bitmaps they create, so callers must not
 * keep using a bitmap they passed in for rotation.
 */
package com.fx.module.esign;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import app.document.FileUtils2;
import app.document.StoragePaths;

import com.fx.app.AppManager;
import com.fx.module.esign.model.SignatureData;
import com.fx.util.log.AndroidLogger;
import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.utils.AppFileUtil;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class EsignBitmapUtils {
    /**
     * Type 2 maps to the pictures folder, type 3 to the camera folder, and any other value to the
     * download folder, each appended to the storage root path.
     */
    public static String getSignatureDirectory(int pictureType) {
        String dir;
        if (pictureType == 2) {
            dir = "/Brightleaf Sign/pictures/";
        } else if (pictureType == 3) {
            dir = "/Brightleaf Sign/camera/";
        } else {
            dir = "/Brightleaf Sign/download/";
        }
        return StoragePaths.getRootPath() + dir;
    }

    /**
     * A null bitmap gives an empty string. Missing directories are created first. The absolute
     * path is returned whether or not the PNG write succeeded.
     */
    public static String saveBitmapAsPng(String dir, String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File file = new File(dirFile, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Parses the "left,top,right,bottom" form written by rectToString, so "10,20,110,70" becomes
     * Rect(10,20,110,70). Empty input gives an all-zero Rect. Fewer than four parts or non-numeric
     * parts throw.
     */
    public static Rect parseRect(String rect) {
        if (AppUtil.isEmpty(rect)) {
            return new Rect();
        }
        String[] vertexes = rect.split(",");
        return new Rect(Integer.parseInt(vertexes[0]), Integer.parseInt(vertexes[1]), Integer.parseInt(vertexes[2]), Integer.parseInt(vertexes[3]));
    }

    public static String rectToString(Rect rect) {
        return rect == null ? "" : rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom;
    }

    public static Bitmap renderTextBitmap(String signText, int signFontStyle) {
        // Width -1 is passed with the 40dp dimension as height, so only the height is fixed.
        return renderTextBitmapSized(signText, signFontStyle, -1, AppResource.getDimensionPixelSize(AppManager.getInstance().getContext(), R.dimen.ux_margin_40dp));
    }

    /**
     * Builds a text view that is never attached to a window, measures it, and lays it out by hand.
     * Its drawing cache is then copied into a standalone bitmap. Returns null for empty text.
     */
    public static Bitmap renderTextBitmapSized(String signText, int signFontStyle, int w, int h) {
        if (AppUtil.isEmpty(signText)) {
            return null;
        }
        AppCompatTextView signTextView = new AppCompatTextView(AppManager.getInstance().getContext());
        signTextView.setSingleLine();
        signTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppResource.getDimensionPixelSize(AppManager.getInstance().getContext(), R.dimen.ux_text_size_30sp));
        // Auto-size limits the text to between 1 and 30 sp in 1 sp steps.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(signTextView, 1, 30, 1, TypedValue.COMPLEX_UNIT_SP);
        signTextView.setLayoutParams(new LinearLayout.LayoutParams(w, h));
        signTextView.setDrawingCacheEnabled(true);
        signTextView.setText(signText);

        applyTypefaceStyle(signTextView, signFontStyle);
        signTextView.setTextColor(AppResource.getColor(AppManager.getInstance().getContext(), com.zaltero.sdk.R.color.black));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Keeps the text black when the system applies force-dark.
            signTextView.setForceDarkAllowed(false);
        }
        // The same UNSPECIFIED spec is used for both axes, so the measured size is the natural
        // size of the single line.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        signTextView.measure(widthMeasureSpec, widthMeasureSpec);
        // italic styles need extra room so the slanted glyphs are not clipped
        int z = 0;
        // These are the italic and bold-italic indexes of applyTypefaceStyle, so they match it
        // case by case.
        switch (signFontStyle) {
            case 2:
            case 3:
            case 6:
            case 7:
            case 10:
            case 11:
                z = 10;
                break;
        }
        signTextView.layout(0, 0, signTextView.getMeasuredWidth() + z, signTextView.getMeasuredHeight());
        // The cache is copied before destroyDrawingCache, so the returned bitmap stays valid after
        // the cache is freed.
        Bitmap result = Bitmap.createBitmap(signTextView.getDrawingCache());
        signTextView.destroyDrawingCache();
        return result;
    }


    /**
     * Maps orientation 1, 2 and 3 to 90, 180 and 270 degrees. Zero and any other value map to 0.
     */
    public static int orientationToDegrees(int orientation) {
        int rotation;
        switch (orientation) {
            case 1:
                rotation = 90;
                break;
            case 2:
                rotation = 180;
                break;
            case 3:
                rotation = 270;
                break;
            case 0:
            default:
                rotation = 0;
                break;
        }
        return rotation;
    }

    public static Bitmap rotateBitmap(Bitmap origin, float alpha) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(alpha);
        // Bitmap.createBitmap can return the source itself when no transform is needed, for
        // example a rotation of 0.
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if (newBM.equals(origin)) {
            return newBM;
        }
        // The source is recycled only when a new bitmap was made, so the returned bitmap is never
        // recycled.
        origin.recycle();
        return newBM;
    }

    /**
     * Indexes 0–3 are monospace, 4–7 sans-serif and 8–11 serif. Within each group, index % 4
     * selects normal, bold, italic or bold-italic, so 6 gives sans-serif italic. Other values use
     * the default normal typeface.
     */
    public static void applyTypefaceStyle(TextView textView, int styleIndex) {
        switch (styleIndex) {
            case 0:
                textView.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
                break;
            case 1:
                textView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
                break;
            case 2:
                textView.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
                break;
            case 3:
                textView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
                break;
            case 4:
                textView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                break;
            case 5:
                textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                break;
            case 6:
                textView.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);
                break;
            case 7:
                textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
                break;
            case 8:
                textView.setTypeface(Typeface.SERIF, Typeface.NORMAL);
                break;
            case 9:
                textView.setTypeface(Typeface.SERIF, Typeface.BOLD);
                break;
            case 10:
                textView.setTypeface(Typeface.SERIF, Typeface.ITALIC);
                break;
            case 11:
                textView.setTypeface(Typeface.SERIF, Typeface.BOLD_ITALIC);
                break;
            default:
                textView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
                break;
        }
    }

    /**
     * Cuts at the first '@', so "name@x@y" gives "name". Empty input gives null, and a value
     * without '@' is returned unchanged.
     */
    public static String removeAtSuffix(String originValue) {
        if (AppUtil.isEmpty(originValue)) return null;
        if (originValue.indexOf("@") == -1) return originValue;
        return originValue.substring(0, originValue.indexOf("@"));
    }


    /**
     * Signatures, and files over 2 MiB, are decoded with the given inSampleSize. Other files are
     * decoded at full size. The image is then rotated by the degree from readPictureDegree. Any
     * exception yields null. That includes a failed decode, because getWidth on a null bitmap
     * throws inside the try.
     */
    public static Bitmap loadPictureBitmap(boolean isSign, String spath, int inSampleSize, int removeWhiteBackground) {
        try {
            Bitmap mBitmap;
            if (isSign || FileUtils2.getFileSize(spath) > 1024 * 1024 * 2) {// 压缩
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inSampleSize = inSampleSize;
                mBitmap = BitmapFactory.decodeFile(spath, opt);
            } else {
                mBitmap = BitmapFactory.decodeFile(spath);
            }
            int pictureDegree = AppFileUtil.readPictureDegree(spath);
            if (0 != pictureDegree) {
                Matrix m = new Matrix();
                m.postRotate(pictureDegree);
                // Filtering is on here (true), unlike rotateBitmap.
                mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
            }
            AndroidLogger.debug("alexr", String.format("path : %s\nremoveWB: %d\nw: %d, h: %d", spath, removeWhiteBackground, mBitmap.getWidth(), mBitmap.getHeight()));
            // Only the value 1 triggers background removal. renderStampBitmap passes the
            // signature's type here.
            if (removeWhiteBackground == 1) {
                // turn near-white pixels of a mutable copy transparent
                Bitmap transparentBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
                for (int i = 0; i < transparentBitmap.getWidth(); i++) {
                    for (int j = 0; j < transparentBitmap.getHeight(); j++) {
                        if (AppUtil.isWhiteColorRange(transparentBitmap.getPixel(i, j))) {
                            transparentBitmap.setPixel(i, j, Color.TRANSPARENT);
                        }
                    }
                }
                return transparentBitmap;
            }

            return mBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null format falls back to JPEG. Base64.DEFAULT inserts line breaks into the output.
     * Returns null for a null bitmap or when compression throws.
     */
    public static String bitmapToBase64(Bitmap.CompressFormat format, int quality, Bitmap bitmap) {
        if (bitmap == null) return null;
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            Bitmap.CompressFormat compressFormat = (format == null ? Bitmap.CompressFormat.JPEG : format);
            bitmap.compress(compressFormat, quality, baos);

            baos.flush();
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
            // compressed bytes afterwards.
            baos.close();

            byte[] bitmapBytes = baos.toByteArray();
            result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String bitmapToPngBase64(Bitmap bitmap) {
        return bitmapToBase64(Bitmap.CompressFormat.PNG, 100, bitmap);
    }

    /**
     * Reads the stream's available() byte count in a single read and encodes the raw file bytes.
     * NO_CLOSE only matters for Base64 streams, so the string is wrapped as with DEFAULT. Returns
     * null for an empty path or on any exception.
     */
    public static String readFileToBase64(String path) {
        if (TextUtils.isEmpty(path)) return null;
        String result = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            byte[] data = new byte[fis.available()];
            fis.read(data);
            result = Base64.encodeToString(data, Base64.NO_CLOSE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static Bitmap base64ToBitmap(String base64) {
        if (AppUtil.isEmpty(base64)) {
            return null;
        }
        // DEFAULT decoding accepts the line-wrapped output of bitmapToBase64. Malformed Base64
        // throws IllegalArgumentException. Bytes that are not an image make decodeByteArray return
        // null.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Fits the image inside a desiredWidth × desiredHeight box with its aspect ratio kept, centers
     * it, and makes near-white pixels transparent. Returns null for an empty path.
     */
    public static Bitmap loadScaledBitmap(String path, int desiredWidth, int desiredHeight) {
        if (!TextUtils.isEmpty(path)) {

            Bitmap mBitmap;
            long fileSize = FileUtils2.getFileSize(path);
            if (fileSize > 1024 * 1024 * 2) {// 压缩
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                mBitmap = BitmapFactory.decodeFile(path, options);
            } else {
                mBitmap = BitmapFactory.decodeFile(path);
            }
            int width = mBitmap.getWidth();
            int height = mBitmap.getHeight();

            float widthRatio = desiredWidth / (float) width;
            float heightRatio = desiredHeight / (float) height;

            // The smaller ratio keeps both sides inside the box. For example, a 400×200 image into
            // 200×200 gives ratios 0.5 and 1.0, so the scale is 0.5 and the result is 200×100.
            float heightChangeRatio = Math.min(widthRatio, heightRatio);
            int widthChangeValue = (int) ((width) * heightChangeRatio);
            int heightChangeValue = (int) ((height) * heightChangeRatio);
            Bitmap newBM = com.zaltero.uiextensions.modules.signature.SignatureDrawView.scaleBitmap(mBitmap, widthChangeValue, heightChangeValue);

            // the bitmap whose height and width are desiredHeight ,desiredWidth
            Bitmap newBM2 = Bitmap.createBitmap(desiredWidth, desiredHeight, Bitmap.Config.ARGB_8888);
            newBM2.eraseColor(0xffffff);
            Canvas canvas = new Canvas(newBM2);
            // Centers the scaled image. In the 200×100 example, the offsets are (0, 50).
            canvas.drawBitmap(newBM, (float) Math.abs(desiredWidth - widthChangeValue) / 2, (float) Math.abs(desiredHeight - heightChangeValue) / 2, null);

            canvas.save();
            canvas.restore();
            // Both intermediates are recycled once drawn; only newBM2 is returned.
            mBitmap.recycle();
            newBM.recycle();

            // turn near-white pixels transparent
            for (int i = 0; i < newBM2.getWidth(); i++) {
                for (int j = 0; j < newBM2.getHeight(); j++) {
                    if (AppUtil.isWhiteColorRange(newBM2.getPixel(i, j))) {
                        newBM2.setPixel(i, j, Color.TRANSPARENT);
                    }
                }
            }
            return newBM2;
        }
        return null;
    }

    /**
     * A page count of 0 renders the stored name as text, using pageNo as the font style index. A
     * count of 1 crops the stored signature bitmap to its bounds. Larger counts decode the image
     * file with sample size 2. The front flag selects the signature image over the initials image.
     */
    static Bitmap renderStampBitmap(boolean isStampPageFront, SignatureData signatureData) {
        if (null == signatureData) return null;
        Bitmap bitmap;
        if (signatureData.pageCount == 0) {
            bitmap = renderTextBitmap(isStampPageFront ? signatureData.signImage.name : signatureData.initialsImage.name, isStampPageFront ? signatureData.signImage.pageNo : signatureData.initialsImage.pageNo);
        } else if (signatureData.pageCount == 1) {

            Rect bboxRect = isStampPageFront ? signatureData.signImage.bounds : signatureData.initialsImage.bounds;

            bitmap = cropWhiteToTransparent(isStampPageFront, signatureData.createdTime, bboxRect);

        } else {
            String path = isStampPageFront ? signatureData.signImage.filePath : signatureData.initialsImage.filePath;
            bitmap = loadPictureBitmap(true, path, 2, signatureData.type);
        }
        return bitmap;
    }

    /**
     * Copies the bounds region of the stored bitmap into a new ARGB bitmap. Only fully opaque
     * pure-white pixels become transparent. Returns null when no stored bitmap exists. The
     * original bitmap is recycled.
     */
    static Bitmap cropWhiteToTransparent(boolean isStampPageFront, long createdTime, Rect bboxRect) {
        Bitmap originalBitmap = EsignDao.getSignatureBitmap(createdTime, isStampPageFront);
        if (null == originalBitmap) return null;

        int minY = bboxRect.top;
        int maxY = bboxRect.bottom;
        int minX = bboxRect.left;
        int maxX = bboxRect.right;
        // For bounds (10,20,110,70), the buffer holds 100 × 50 = 5000 pixels. The stride in
        // getPixels equals the region width, so rows are packed without gaps.
        int totalPixels = bboxRect.width() * bboxRect.height();
        int[] buf = new int[totalPixels];
        originalBitmap.getPixels(buf, 0, maxX - minX, minX, minY, maxX - minX, maxY - minY);

        int WHITE = 0xffffffff;
        for (int pos = 0; pos < buf.length; pos++) {
            if (WHITE == buf[pos]) {
                buf[pos] = Color.TRANSPARENT;
            }
        }
        Bitmap result = Bitmap.createBitmap(buf, bboxRect.width(), bboxRect.height(), Bitmap.Config.ARGB_8888);
        originalBitmap.recycle();

        return result;
    }
}
