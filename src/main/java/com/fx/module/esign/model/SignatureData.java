/*
 * Holds a signature and optional initials images with page and time metadata. It can copy itself
 * without bitmaps, test emptiness, recycle bitmaps and delete its own image files.
 */
package com.fx.module.esign.model;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.zaltero.uiextensions.modules.panel.bean.BaseBean;
import com.zaltero.uiextensions.utils.AppUtil;

import java.io.File;

public class SignatureData extends BaseBean {

    public int type;
    public boolean hasSigned = false;
    public boolean hasInitials = false;
    public long timestamp;
    /**
     * Set when the object is built; copy then overwrites it with the source's value.
     */
    public long createdTime = System.currentTimeMillis();
    public SignImage signImage;
    public SignImage initialsImage;
    public int pageIndex;
    public int pageCount;

    /**
     * Deletes only a non-empty path containing the fixed folder marker in the check, so files
     * elsewhere are kept. Any exception is printed and swallowed.
     */
    private void deleteFileIfOwned(String filePath){
        try {
            if (!AppUtil.isEmpty(filePath) && filePath.contains("Zaltero eSign")){
                File file = new File(filePath);
                if (file.exists()){
                    file.delete();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void deleteTempFiles() {
        if (signImage != null) {
            deleteFileIfOwned(signImage.filePath);
        }
        if (initialsImage != null) {
            deleteFileIfOwned(initialsImage.filePath);
        }
    }

    public static class SignImage {
        public String name;
        public String sourceUrl;
        public Bitmap bitmap;
        public Bitmap thumbnail;
        public int pageNo;
        public String filePath;
        public Rect bounds;

        public int rotation;
        public float scale;

        /**
         * The bitmap and thumbnail are not copied, so the copy starts with null images; bounds
         * refers to the same Rect object as the source.
         */
        SignImage copy(){
            SignImage signImage = new SignImage();
            signImage.name = name;
            signImage.sourceUrl = sourceUrl;
            signImage.pageNo = pageNo;
            signImage.filePath = filePath;
            signImage.bounds = bounds;
            signImage.rotation = rotation;
            signImage.scale = scale;
            return signImage;
        }
    }

    /**
     * Each image is copied only when present, so a null signImage or initialsImage stays null in
     * the copy.
     */
    public SignatureData copy() {
        SignatureData signatureData = new SignatureData();
        signatureData.hasSigned = hasSigned;
        signatureData.hasInitials = hasInitials;
        signatureData.pageCount = pageCount;
        signatureData.type = type;
        signatureData.createdTime = createdTime;
        signatureData.pageIndex = pageIndex;
        signatureData.timestamp = timestamp;
        if (signImage != null){
            signatureData.signImage = signImage.copy();
        }
        if (initialsImage != null) {
            signatureData.initialsImage = initialsImage.copy();
        }
        return  signatureData;
    }

    /**
     * An image counts as empty when it is null or has no sourceUrl, filePath and bounds. Missing
     * initials count as empty, so an image holding only bounds makes the whole object non-empty.
     */
    public boolean isEmpty(){
        boolean emptySign = signImage == null || (AppUtil.isEmpty(signImage.sourceUrl)
                && AppUtil.isEmpty(signImage.filePath) && signImage.bounds == null);
        if (initialsImage == null){
            return emptySign ;
        }
        return emptySign && AppUtil.isEmpty(initialsImage.sourceUrl)
                && AppUtil.isEmpty(initialsImage.filePath) && initialsImage.bounds == null;
    }

    /**
     * Each bitmap is recycled only once and then set to null; thumbnails are left untouched.
     */
    public void recycleBitmaps() {
        if (signImage != null && signImage.bitmap != null && !signImage.bitmap.isRecycled()){
            signImage.bitmap.recycle();
            signImage.bitmap = null;
        }
        if (initialsImage != null && initialsImage.bitmap != null && !initialsImage.bitmap.isRecycled()){
            initialsImage.bitmap.recycle();
            initialsImage.bitmap = null;
        }
    }

    /**
     * Files are deleted before the images are dropped, because the paths are read from those
     * images.
     */
    public void reset() {
        deleteTempFiles();
        signImage = null;
        initialsImage = null;
    }
}
