/*
 * Static helpers for the cooperation screens. They turn review types and statuses between server
 * strings and int codes, build the notification and review web addresses from the region's service
 * host, format dates for display, map SDK annotation types to icon codes, and load user avatars as
 * circular drawables. The string/code pairs invert each other: parseStatusCode with statusName,
 * and parseReviewType with reviewTypeName. loadAvatar downloads off the main thread and passes the
 * bitmap back to the UI thread before createCircleAvatar runs on it.
 */
package com.fx.module.cooperation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.uiextensions.utils.AppResource;
import com.fx.app.AppManager;
import com.fx.app.theme.ThemeUtil2;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.cpdf.CpdfConfig;
import com.fx.module.cpdf.ServiceConfigManager;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.util.res.FmResource;
import app.annot.util.AnnotHelper;
import app.util.AppCommonUtil;
import app.display.ScreenUtils;
import app.document.StoragePaths;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CooperationUtil {
    /**
     * Scales the bitmap to a 28dp square, draws a circle outline on it and wraps it as a circular
     * drawable. Width and height are scaled by separate factors, so a non-square source is
     * stretched. For example, a 200x100 bitmap where 28dp is 84px gets factors 0.42 and 0.84 and
     * comes out about 84x84.
     */
    private static RoundedBitmapDrawable createCircleAvatar(Bitmap bitmap, boolean isLight) {
            Matrix m = new Matrix();
            int sourceWidth = bitmap.getWidth();
            int sourceHeight = bitmap.getHeight();
            m.preScale((float) ScreenUtils.dpToPx(28f) / sourceWidth, (float) ScreenUtils.dpToPx(28f) / sourceHeight);
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, sourceWidth, sourceHeight, m, false);
            // Canvas needs a mutable bitmap, and createBitmap can return an immutable one, so an
            // ARGB_8888 mutable copy is taken first.
            if (!resizedBitmap.isMutable()) {
                resizedBitmap = resizedBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            final int strokeWidth = ScreenUtils.dpToPx(2f);
            Canvas c = new Canvas(resizedBitmap);

            Paint borderPaint = new Paint();
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
            // Only the light case gets a 2dp white stroke; otherwise the paint keeps its default
            // width and colour.
            if (isLight) {
                borderPaint.setStrokeWidth(strokeWidth);
                borderPaint.setColor(Color.WHITE);
            }
            // The stroke is centred on a radius of half the width, so half of it falls outside the
            // bitmap and only the inner part shows as a ring.
            c.drawCircle(c.getWidth() / 2, c.getHeight() / 2, resizedBitmap.getWidth() / 2, borderPaint);

            final RoundedBitmapDrawable rbd =
                    RoundedBitmapDrawableFactory.create(AppManager.getInstance().getContext().getResources(), resizedBitmap);
            rbd.setGravity(Gravity.CENTER);
            // setCircular crops the drawable to a circle, so the square corners of the resized
            // bitmap never show.
            rbd.setCircular(true);
        return rbd;
    }

    /**
     * Turns a file state code string into an English label. Code "1" and any unknown code both
     * give "Commented file". A null argument throws NullPointerException, because Java's string
     * switch calls hashCode on it.
     */
    public static String describeFileState(String filetype) {
        String result = "Commented file";
        switch (filetype) {
            case "1":
                result = "Commented file";
                break;
            case "2":
                result = "Created file";
                break;
            case "3":
                result = "Not opened file";
                break;
            case "4":
                result = "Opened file";
                break;
            default:
                result = "Commented file";
                break;
        }
        return result;
    }

    /**
     * Japanese and Chinese locales get a year-month-day pattern with CJK unit characters; all
     * other languages get an abbreviated month, then day and year. The month name comes from the
     * default locale.
     */
    public static String formatShortDate(Date date) {
        String lan = Locale.getDefault().getLanguage();
        SimpleDateFormat sdf = "ja".equals(lan) || "zh".equals(lan) ? (new SimpleDateFormat("yyyy年MM月dd日"))
                : (new SimpleDateFormat("MMM dd, yyyy"));
        return sdf.format(date);
    }

    public static String sharedByText(FileListItem one) {
        String lan = Locale.getDefault().getLanguage();
        SimpleDateFormat sdf = "ja".equals(lan) || "zh".equals(lan) ? (new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault()))
                : (new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.getDefault()));
        // createTime is read as epoch milliseconds and shown in the same locale-dependent pattern
        // as formatShortDate, plus a 24-hour time.
        return FmResource.getString(R.string.shared_by) + " " + sdf.format(new Date(one.createTime));
    }

    public static String buildNotificationUrl() {
        ServiceConfigManager serviceConfigManager = ServiceConfigManager.getInstance();
        AppZalteroAccount zalteroAccount = AppZalteroAccount.fromModuleManager();
        // The host is looked up under the notification key for the account's region API host, so
        // it differs per region.
        String host = serviceConfigManager.getUrlByKey(zalteroAccount.getRegionApiHost(), "fcp_message_notification");
        // The theme flag is sent as 1 when the background is white and 0 otherwise. The language
        // tag and access token are read at call time.
        return host + "?" + String.format("al=%s&cv=%s&an=%s&av=%s&isBlack=%s&access-token=%s", CpdfConfig.getLanguageTag(), "2.0.0.0", "Example Viewer App", "2024.5.0.0425.0426", ThemeUtil2.isWhiteBackground() ? 1 : 0, AppZalteroAccount.fromModuleManager().waitForAccessToken());
    }

    // Maps an SDK annotation type to the icon type code used for cloud annotations.
    public static int getAnnotIconType(Annot annot) throws Exception {
        int iconType = 0;
        // Unlisted SDK types keep the initial 0. Types 18, 19 and 28 share icon 25. Type 1 is
        // split on whether it has an in-reply-to id.
        switch (annot.getType()) {
            case 1:
                // With no in-reply-to id the annotation gets icon 7; a reply gets 28.
                if (AppCommonUtil.isEmpty(AnnotHelper.getInReplyToId(annot))) {
                    iconType = 7;
                } else {
                    iconType = 28;
                }
                break;
            case 2:
                iconType = 26;
                break;
            case 3:
                iconType = 8;
                break;
            case 4:
                iconType = 15;
                break;
            case 5:
                iconType = 11;
                break;
            case 6:
                iconType = 14;
                break;
            case 7:
                iconType = 12;
                break;
            case 8:
                iconType = 13;
                break;
            case 9:
                iconType = 1;
                break;
            case 10:
                iconType = 3;
                break;
            case 11:
                iconType = 2;
                break;
            case 12:
                iconType = 4;
                break;
            case 13:
                iconType = 23;
                break;
            case 14:
                iconType = 6;
                break;
            case 15:
                iconType = 18;
                break;
            case 17:
                iconType = 27;
                break;
            case 18:
            case 19:
            case 28:
                iconType = 25;
                break;
            default:
                break;
        }
        return iconType;
    }

    public static String buildReviewUrl(String docID, String fileName, String currentCollaborationId) {
        ServiceConfigManager serviceConfigManager = ServiceConfigManager.getInstance();
        AppZalteroAccount zalteroAccount = AppZalteroAccount.fromModuleManager();
        String host = serviceConfigManager.getUrlByKey(zalteroAccount.getRegionApiHost(), "fcp_collaboration_url");
        // Each value is passed through Uri.encode, so a file name such as "a b.pdf" is sent as
        // "a%20b.pdf" and characters like & cannot break the query.
        return String.format("%s?docUrl=%s&fileName=%s&reviewSessionID=%s", host, Uri.encode(docID), Uri.encode(fileName), Uri.encode(currentCollaborationId));
    }

    /**
     * Only "Review" yields 2. "Marked" and any other string yield 1, and a null argument throws
     * from equals. reviewTypeName maps back, so 2 -> "Review" and everything else -> "Marked".
     */
    public static int parseReviewType(String reviewType) {
        int type = 1;
        if (reviewType.equals("Review")) {
            type = 2;
        } else if (reviewType.equals("Marked")) {
            type = 1;
        }

        return type;
    }

    /**
     * Null or empty input and "None" give 0. The six named statuses map to 1 to 6 in the order
     * statusName uses, so for example "Rejected" -> 4 -> "Rejected" round-trips.
     */
    public static int parseStatusCode(String status) {
        int statusCode = 0;
        if(AppCommonUtil.isEmpty(status)){
            return statusCode;
        }
        switch (status){
            case "Marked": statusCode = 1; break;
            case "Unmarked": statusCode = 2; break;
            case "Accepted": statusCode = 3; break;
            case "Rejected": statusCode = 4; break;
            case "Cancelled": statusCode = 5; break;
            case "Completed": statusCode = 6; break;
            case "None":
            default:
                statusCode = 0; break;
        }
        return statusCode;
    }

    /**
     * 24-hour clock in the default time zone, so a quarter past two in the afternoon prints as
     * "14:15:00".
     */
    public static String formatTime(Date reviewTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(reviewTime);
    }

    /**
     * A path counts as collaborative only if it lies under the cReview folder of the cache path.
     * The test is a plain string prefix match, and empty or null paths give false.
     */
    public static boolean isCollaborationFile(String pdfPath) {
        if(!AppCommonUtil.isEmpty(pdfPath)){
            if(pdfPath.startsWith(StoragePaths.getCachePath() + "/cReview/")){
                return true;
            }
        }
        return false;
    }

    /**
     * Sets a circular avatar on imageView. With no URL, a bundled default is chosen by theme: the
     * dark variant on a white background and the light variant otherwise. In both paths the white
     * ring is drawn only when the background is not white.
     */
    public static void loadAvatar(final ImageView imageView, final String avatarUrl) {
        if (AppCommonUtil.isEmpty(avatarUrl)) {
            Bitmap bitmap = AppResource.getBitmapFromDrawable(AppManager.getInstance().getContext(), R.drawable.nui_default_avatar_light);
            imageView.setImageDrawable(createCircleAvatar(ThemeUtil2.isWhiteBackground()
                    ? AppResource.getBitmapFromDrawable(AppManager.getInstance().getContext(), R.drawable.nui_default_avatar_dark)
                    : bitmap, !ThemeUtil2.isWhiteBackground()));
            return;
        }
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                // Runs on a background thread. If the download returns null, the image view is
                // left as it was.
                final Bitmap bitmap = AppCommonUtil.downloadBitmap(avatarUrl);
                if (bitmap != null) {
                    try {
                        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The theme is read again when the bitmap reaches the UI thread,
                                // so a theme change during the download is reflected in the ring.
                                imageView.setImageDrawable(createCircleAvatar(bitmap, !ThemeUtil2.isWhiteBackground()));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static String reviewTypeName(int reviewType) {
        String name = "";
        switch (reviewType) {
            case 2:
                name = "Review";
                break;
            case 1:
            default:
                name = "Marked";
                break;
        }
        return name;
    }

    /**
     * Inverse of parseStatusCode for codes 1 to 6; any other code, including 0, gives "None".
     */
    public static String statusName(int code) {
        String name = "";
        switch (code) {
            case 1:
                name = "Marked";
                break;
            case 2:
                name = "Unmarked";
                break;
            case 3:
                name = "Accepted";
                break;
            case 4:
                name = "Rejected";
                break;
            case 5:
                name = "Cancelled";
                break;
            case 6:
                name = "Completed";
                break;
            default:
                name = "None";
                break;
        }

        return name;
    }

}
