/*
 * Static helpers for the app's Android screens: formatting, parsing and comparing date-time text,
 * small string checks and trims, a modal dialog that reports which button closed it, checks for
 * storage permission and network state, a blocking bitmap download, fixes for views and WebViews,
 * and opening links. The date formatters are static fields shared by every call. The UTC ones are
 * switched to the UTC zone by each method that uses them, and the others use the device's default
 * zone. Two more pieces of shared state are lastClickTime, used to filter fast repeat taps, and a
 * Calendar reused by formatAmPmTime. The app context and current activity come from the AppManager
 * singleton.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.utils.AppDmUtil;
import com.zaltero.uiextensions.utils.AppUtil;
import com.fx.app.AppManager;
import com.fx.app.ui.AppActivity;
import com.fx.data.AbstractResultCallback;
import com.fx.data.FmResult;
import com.fx.uicontrol.dialog.JsAlertDialog;
import com.fx.util.log.AndroidLogger;

import app.cloud.CloudTaskPanel;
import app.display.ScreenUtils;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extends AppUtil, so inherited helpers such as openUrl are called here both directly and through
 * AppUtil.
 */
public class AppCommonUtil extends AppUtil {
    /**
     * Only utcDateTimeFormat, isoMinuteFormat and utcMillisFormat are set to UTC, and only inside
     * the methods that use them, so the same pattern can mean local time or UTC depending on the
     * field. fileTimestampFormat uses underscores instead of dashes and colons.
     */
    private static DateFormat dateTimeFormat      = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static DateFormat dateTimeMillisFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    private static DateFormat jsDateTimeFormat  = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    private static DateFormat utcDateTimeFormat  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static DateFormat isoMinuteFormat  = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
    private static DateFormat fileTimestampFormat= new SimpleDateFormat("yyyy_MM_dd HH_mm_ss");
    private static DateFormat utcMillisFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    /**
     * Time in milliseconds of the last tap that isFastDoubleClick accepted. It starts at 0, so the
     * first call always passes.
     */
    private static long lastClickTime;
    /**
     * Takes the last match of the delimiter and returns everything one character past it. Example
     * with a one-character delimiter: "a.b.pdf" and "." give pos 3 and return "pdf". A null
     * argument, no match or a match at the very end all give "".
     */
    public static String substringAfterLast(String str, String delimiter) {
        if (str == null || delimiter == null) {
            return "";
        }
        int pos = str.lastIndexOf(delimiter);
        if (pos < 0) {
            return "";
        }
        if (pos >= str.length() - 1) {
            return "";
        }
        return str.substring(pos + 1);
    }

    /**
     * Unlike substringAfterLast, a missing delimiter returns the whole string. Example: "a.b.pdf"
     * and "." return "a.b".
     */
    public static String substringBeforeLast(String str, String delimiter) {
        if (str == null || delimiter == null) {
            return "";
        }
        int pos = str.lastIndexOf(delimiter);
        if (pos < 0) {
            return str;
        }
        return str.substring(0, pos);
    }

    /**
     * compare utc date1,date2 ,return date1>=date2
     * @param date1
     * @param date2
     * @return 0-error 1-true 2-false
     */
    public static int compareUtcDates(String date1,String date2){
        // Pins the shared formatter to UTC before parsing, so both strings are read as UTC times
        // no matter which zone an earlier caller left set.
        utcDateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        long dt1=0;
        long dt2=0;
        try {
            Date tmpDate1 = utcDateTimeFormat.parse(date1);
            Date tmpDate2= utcDateTimeFormat.parse(date2);
            dt1=tmpDate1.getTime();
            dt2=tmpDate2.getTime();
        } catch (Exception e) {
            return 0;
        }
        // The difference is 0 or more when date1 is the same time or later, so equal times return
        // 1.
        if(dt1-dt2>=0){
            return 1;
        }
        return 2;
    }
    /**
     * compare date1,date2 ,return date1>=date2
     * @param date1
     * @param date2
     * @return 0-error 1-true 2-false
     */
    public static int compareDates(String date1,String date2){
        // Same codes as compareUtcDates, but the strings are read in the device's default time
        // zone.
        long dt1=0;
        long dt2=0;
        try {
            Date tmpDate1 = dateTimeFormat.parse(date1);
            Date tmpDate2= dateTimeFormat.parse(date2);
            dt1=tmpDate1.getTime();
            dt2=tmpDate2.getTime();
        } catch (Exception e) {
            return 0;
        }
        if(dt1-dt2>=0){
            return 1;
        }
        return 2;
    }
    public static int valueOne=1;
    public static int valueTwo=2;
    /**
     * Strips c from both ends with two index walks. Example: "xxabcx" and 'x' give start 2 and len
     * 5, so the result is "abc". If every character is c, start reaches len, the second loop never
     * runs and the result is "". The same object is returned when nothing was trimmed.
     */
    public static String trimChar(String str, char c) {
        char[] chars = str.toCharArray();
        int len = chars.length;
        int start = 0;
        while ((start < len) && (chars[start] == c)) {
            start++;
        }
        while ((start < len) && (chars[len - 1] == c)) {
            len--;
        }
        return ((start > 0) || (len < chars.length)) ? str.substring(start,
                len) : str;
    }
    /**
     * Shared Calendar in the default zone and locale; formatAmPmTime overwrites its time on each
     * call.
     */
    public static Calendar calendar=Calendar.getInstance();// 日历对象
    // buttonFlag bits: 1 = OK, 2 = Cancel, 4 = Yes, 8 = No
    public static JsAlertDialog showDialog(final Activity activity, String title, String msg, final int buttonFlag,final AbstractResultCallback<Integer, Void, Void> callback)
    {
        // Back key and outside touches cannot close the dialog, so it closes only through a button
        // or a dismiss call. Each button that is shown passes its own flag bit to the callback.
        final JsAlertDialog alertDialog = new JsAlertDialog(activity);
        alertDialog.setTitleText(title);
        alertDialog.getMessageView().setText(msg);
        alertDialog.getDialog().setCanceledOnTouchOutside(false);
        alertDialog.getDialog().setCancelable(false);
        if(isEmpty(title))
        {
            alertDialog.getTitleView().setVisibility(View.GONE);
        }
        alertDialog.getOkButton().setVisibility((buttonFlag & 1) != 0 ? View.VISIBLE : View.GONE);
        alertDialog.getCancelButton().setVisibility((buttonFlag & 2) != 0 ? View.VISIBLE : View.GONE);
        alertDialog.getYesButton().setVisibility((buttonFlag & 4) != 0 ? View.VISIBLE : View.GONE);
        alertDialog.getNoButton().setVisibility((buttonFlag & 8) != 0 ? View.VISIBLE : View.GONE);

        alertDialog.show();

        // Holder the button handlers mark once they have reported a choice. The dismiss handler
        // uses it to tell a button press from any other dismissal.
        final FmResult result = new FmResult();

        alertDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (callback != null)
                {
                    callback.onResult(true, 1, null, null);
                    result.mResult = Boolean.TRUE;
                }
            }
        });

        alertDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (callback != null)
                {
                    callback.onResult(true, 2, null, null);
                    result.mResult = Boolean.TRUE;
                }
            }
        });

        alertDialog.getYesButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (callback != null)
                {
                    callback.onResult(true, 4, null, null);
                    result.mResult = Boolean.TRUE;
                }
            }
        });

        alertDialog.getNoButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (callback != null)
                {
                    callback.onResult(true, 8, null, null);
                    result.mResult = Boolean.TRUE;
                }
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A dismissal that no button reported counts as No if the No button was requested,
                // and as Cancel otherwise, so the callback still receives a result.
                if (callback != null && result.mResult == null)
                {
                    if ((buttonFlag & 8) != 0)
                    {
                        callback.onResult(true, 8, null, null);
                    }
                    else
                    {
                        callback.onResult(true, 2, null, null);
                    }
                }
            }
        });

        return alertDialog;
    }
    /**
     * On Android 11 and later only the all-files access grant counts, and
     * openAllFilesAccessSettings opens the screen that grants it. Below Android 6 storage
     * permissions are granted at install. In between, both runtime read and write permissions must
     * be granted.
     */
    public static boolean hasStoragePermission() {
        int sdkVer = Build.VERSION.SDK_INT;
        if (sdkVer >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return sdkVer < Build.VERSION_CODES.M || (AppManager.getInstance().getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED &&
                AppManager.getInstance().getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED);
    }
    /**
     * True while now is no more than seven days after start. Example: a start six days ago gives
     * start plus seven days, which is one day in the future, so the result is true. The three
     * values are written to the debug log.
     */
    public static boolean isWithin7Days(Long start) {
        Long SEVEN_DAYS_MILLIS = 7L * 24 * 60 * 60 * 1000; // 7天的毫秒数
        Long now = new Date().getTime();
        String log = String.format("7Day: %d, Start: %d, Now: %d", SEVEN_DAYS_MILLIS, start, now);
        AndroidLogger.debug("suyu",log);
        return  (start + SEVEN_DAYS_MILLIS) >= now;
    }
    public static String formatTimestamp(long timestamp)
    {
        return dateTimeFormat.format(timestamp);
    }
    public static String formatDate(Date date)
    {
        return dateTimeFormat.format(date);
    }
    /**
     * Only BitmapDrawable backgrounds are changed, and they are set to tile in both directions;
     * any other background is left as it is.
     */
    public static void fixBackgroundRepeat(View view) {
        Drawable bg = view.getBackground();
        if(bg != null) {
            if(bg instanceof BitmapDrawable) {
                BitmapDrawable bmp = (BitmapDrawable) bg;
                bmp.mutate(); // make sure that we aren't sharing state anymore
                bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
        }
    }
    public static String formatMillis(Date date)
    {
        return dateTimeMillisFormat.format(date);
    }
    /**
     * Minute-precision ISO-style text in UTC, for example with a 'T' between the date and the
     * hour, and no seconds or zone suffix.
     */
    public static String formatIsoMinute(Date date)
    {
        isoMinuteFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return isoMinuteFormat.format(date);
    }
    public static String formatUtcTimestamp(long timestamp)
    {
        utcDateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utcDateTimeFormat.format(timestamp);
    }
    public static boolean isEmailFormatForRMS(String email) {
        String regex = "[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);
        return matcher.find();
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Two nulls are equal and one null is not. Otherwise the CharSequence's own equals decides, so
     * for Strings the contents are compared.
     */
    public static boolean isEqual(CharSequence str1, CharSequence str2) {
        if(str1 == null && str2 == null) {
            return true;
        } else if(str1 == null || str2 == null) {
            return false;
        }
        return str1.equals(str2);
    }

    /**
     * Returns true for a tap less than 500 ms from the last accepted one, and leaves lastClickTime
     * unchanged. Example: taps at 1000, 1300 and 1600 ms give false, true and false, because 1600
     * is measured from 1000, and 1600 becomes the new mark. Math.abs also rejects a tap when the
     * clock has moved back by less than 500 ms.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( Math.abs(timeD) < 500 ) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static String formatUtcDateTime(Date date)
    {
        utcDateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utcDateTimeFormat.format(date);
    }
    public static String formatUtcMillis(long timestamp)
    {
        utcMillisFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utcMillisFormat.format(timestamp);
    }
    /**
     * Returns the shared local-time instance itself, so callers that change it change it for
     * formatMillis too.
     */
    public static DateFormat getMillisFormat()
    {
        return dateTimeMillisFormat;
    }
    public static String formatReadableDate(long timestamp){
        return AppDmUtil.formatJavaDate("MMM dd, yyyy · HH:mm:ss",new Date(timestamp));
    }
    public static String formatFileTimestamp() {
        return fileTimestampFormat.format(new Date());
    }
    public static DateFormat getDateTimeFormat()
    {
        return dateTimeFormat;
    }
    /**
     * Returns the shared instance after setting it to UTC, so the zone seen by the other UTC
     * methods stays the same.
     */
    public static DateFormat getUtcDateTimeFormat()
    {
        utcDateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utcDateTimeFormat;
    }
    public static boolean isEqualIgnoreCase(CharSequence str1, CharSequence str2) {
        if(str1 == null && str2 == null) {
            return true;
        } else if(str1 == null || str2 == null) {
            return false;
        }
        return str1.toString().equalsIgnoreCase(str2.toString());
    }
    /**
     * Calendar.HOUR runs from 0 to 11, and the values are printed without padding. Example: 12:05
     * in the afternoon gives "PM 0:5". Any exception gives "".
     */
    public static String formatAmPmTime(long timestamp) {
        try {
            calendar.setTimeInMillis(timestamp);
            int hour = calendar.get(Calendar.HOUR);
            int minute = calendar.get(Calendar.MINUTE);
            int amOrpm = calendar.get(Calendar.AM_PM);
            return String.format(Locale.getDefault(), "%s %s:%s", amOrpm > 0 ? "PM" : "AM", hour + "", minute + "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reports true if the mobile, Wi-Fi or WiMAX network is connected. A type the device does not
     * report counts as not connected.
     */
    public static boolean isNetworkConnected()
    {
        ConnectivityManager cm = (ConnectivityManager)AppManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean ismb = (cm.getNetworkInfo(cm.TYPE_MOBILE)==null?false:cm.getNetworkInfo(cm.TYPE_MOBILE).isConnected());//mobile network
        boolean iswf = (cm.getNetworkInfo(cm.TYPE_WIFI)==null?false:cm.getNetworkInfo(cm.TYPE_WIFI).isConnected());//wifi connected
        boolean iswm = (cm.getNetworkInfo(cm.TYPE_WIMAX)==null?false:cm.getNetworkInfo(cm.TYPE_WIMAX).isConnected());//wi-max connected
        return ismb||iswf||iswm;
    }
    /**
     * Blocking HTTP GET, so Android requires it to run off the main thread. Returns null on any
     * status other than 200, on any exception, or when BitmapFactory cannot decode the body.
     */
    public static Bitmap downloadBitmap(String imageUrl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();

            int statusCode = connection.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                InputStream input = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    /**
     * The parent is cast to ViewGroup, and the loop checks that v is really one of its direct
     * children before removing it.
     */
    public static void removeViewFromParent(View v) {
        if (null != v && v.getParent() != null) {
            View tmpView;
            ViewGroup viewGroup = (ViewGroup) v.getParent();
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                tmpView = viewGroup.getChildAt(i);
                if (tmpView == v) {
                    viewGroup.removeView(v);
                    break;
                }
            }
        }
    }
    /**
     * Returns whatever activity AppManager currently holds.
     */
    public static AppActivity getActivity(int d)
    {
        return AppManager.getInstance().getActivity();
    }
    /**
     * From API 11 the settings flag hides the zoom buttons. On older versions reflection replaces
     * WebView's private mZoomButtonsController field with a controller whose controls are hidden.
     * Reflection errors are only printed, and the WebView keeps its default controls.
     */
    public static void setWebViewZoomControlButtonGone(WebView webview) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webview.getSettings().setDisplayZoomControls(false); // zoom button will not displayed
        } else {
            try {
                Field field = WebView.class.getDeclaredField("mZoomButtonsController");
                field.setAccessible(true);
                ZoomButtonsController zoomButtonsController = new ZoomButtonsController(webview);
                zoomButtonsController.getZoomControls().setVisibility(View.GONE);
                try {
                    field.set(webview, zoomButtonsController);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }// end if
    }
    /**
     * Empty input gives 0. A positive id from CloudTaskPanel.getIconForPath is used as it is.
     * Anything else falls back to a generic icon chosen by screen size.
     */
    public static int getDeviceIconResource(String iconStr) {
        if (isEmpty(iconStr)) {
            return 0;
        }
        int resId = CloudTaskPanel.getIconForPath(iconStr);
        if (resId > 0) {
            return resId;
        }
        return ScreenUtils.isLargeScreen() ? R.drawable.fm_where_pad : R.drawable.fm_where_phone;
    }
    public static void openLink(Activity activity,String url,boolean bRMSOnly){
        if(bRMSOnly){
            AppUtil.openUrl(activity, url);
        }else{
            Uri uri;
            if (!url.toLowerCase().startsWith("http://")
                    && !url.toLowerCase().startsWith("https://"))
                uri = Uri.parse("http://" + url);
            else
                uri = Uri.parse(url);

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        }
    }
    /**
     * Reads "yyyy-MM-dd HH:mm:ss:SSS" as UTC; note the colon before the milliseconds. Returns null
     * instead of throwing when the text does not match.
     */
    public static Date parseUtcMillisDate(String dat){
        try{
            utcMillisFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return utcMillisFormat.parse(dat);
        }catch (Exception e){
            return null;
        }
    }
    /**
     * Counts whole days elapsed plus one, so the day of mi itself is day 1. Example: 30 hours ago
     * gives 30/24 = 1, plus 1, which is 2. A time a few minutes ago gives 1. A value of 0 is
     * treated as unset and returns 0.
     */
    public static int daysSince(Long mi) {
        if(mi == 0){
            return 0;
        }
        Long MILLIS_PER_DAY = 24L * 60 * 60 * 1000; // 一天的毫秒数
        Long d2 = new Date().getTime();
        Long delta = d2 - mi;
        return (int) (delta / MILLIS_PER_DAY) + 1;
    }

    /**
     * Opens this app's all-files access screen, the grant that hasStoragePermission checks on
     * Android 11 and later. The outcome comes back to the current AppManager activity's
     * onActivityResult with request code 504.
     */
    public static void openAllFilesAccessSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        intent.setData(Uri.parse("package:" + AppManager.getInstance().getContext().getPackageName()));
        AppManager.getInstance().getActivity().startActivityForResult(intent,504);
    }
}
