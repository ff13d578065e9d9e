package com.zaltero.uiextensions.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.fxcrt.Matrix2D;

/** Conversions between the engine's and Android's geometry, strings, files and small UI helpers. */
public class AppUtil {
    private static long sLastClickTime;
    private static Context sApplicationContext;

    /** Set once by the UI extensions manager; the application context for helpers without one. */
    public static void setApplicationContext(Context context) {
        sApplicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    /** True when called again within half a second of the previous call. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - sLastClickTime < 500;
        sLastClickTime = now;
        return fast;
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Editable text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Negative, zero or positive as date a is before, at or after date b. */
    public static int timeCompare(java.util.Date a, java.util.Date b) {
        return a.compareTo(b);
    }

    public static String getFileName(String path) {
        if (path == null) return null;
        int index = path.lastIndexOf('/');
        return index < 0 ? path : path.substring(index + 1);
    }

    public static String getFileFolder(String path) {
        if (path == null) return null;
        int index = path.lastIndexOf('/');
        return index <= 0 ? "" : path.substring(0, index);
    }

    /** The value of the entry {@code key} (for example "CN=") in a distinguished name. */
    public static String getEntryName(String name, String key) {
        if (name == null) return "";
        int start = name.indexOf(key);
        if (start < 0) return "";
        start += key.length();
        int end = name.indexOf(',', start);
        return (end < 0 ? name.substring(start) : name.substring(start, end)).trim();
    }

    public static RectF toRectF(com.zaltero.sdk.common.fxcrt.RectF rect) {
        return new RectF(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom());
    }

    public static com.zaltero.sdk.common.fxcrt.RectF toFxRectF(RectF rect) {
        return new com.zaltero.sdk.common.fxcrt.RectF(rect.left, rect.top, rect.right, rect.bottom);
    }

    public static PointF toPointF(com.zaltero.sdk.common.fxcrt.PointF point) {
        return new PointF(point.getX(), point.getY());
    }

    public static com.zaltero.sdk.common.fxcrt.PointF toFxPointF(PointF point) {
        return new com.zaltero.sdk.common.fxcrt.PointF(point.x, point.y);
    }

    public static Matrix2D toMatrix2D(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        return new Matrix2D(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y], v[Matrix.MSKEW_X], v[Matrix.MSCALE_Y],
                v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y]);
    }

    /** A PDF rectangle (bottom below top) with no area. */
    public static boolean isEmptyPDFRect(RectF rect) {
        return rect == null || rect.left >= rect.right || rect.bottom >= rect.top;
    }

    /** Extends a PDF rectangle (top above bottom) to hold another one. */
    public static void unionFxRectF(RectF rect, RectF other) {
        if (isEmptyPDFRect(rect)) {
            rect.set(other);
            return;
        }
        rect.left = Math.min(rect.left, other.left);
        rect.right = Math.max(rect.right, other.right);
        rect.bottom = Math.min(rect.bottom, other.bottom);
        rect.top = Math.max(rect.top, other.top);
    }

    /** True for a nearly white pixel. */
    public static boolean isWhiteColorRange(int color) {
        return Color.red(color) > 240 && Color.green(color) > 240 && Color.blue(color) > 240;
    }

    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** The size of a thumbnail's background: a third of the display's shorter side, 4:3 high. */
    public static android.graphics.Point getThumbnailBackgroundSize(PDFViewCtrl pdfViewCtrl) {
        int side = Math.max(1, Math.min(pdfViewCtrl.getDisplayViewWidth(), pdfViewCtrl.getDisplayViewHeight()) / 3);
        return new android.graphics.Point(side, side * 4 / 3);
    }

    public static void upperCaseTextView(TextView textView) {
        textView.setAllCaps(true);
    }

    /** The colors of an on/off switch: the primary color when selected, grey otherwise. */
    public static android.content.res.ColorStateList getSelectedButtonColorStateList(Context context) {
        return new android.content.res.ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{com.zaltero.uiextensions.theme.ThemeConfig.getInstance(context).getPrimaryColor(), 0xFFB2B2B2});
    }

    public static void setSelectedButtonState(boolean selected, ImageView button) {
        button.setSelected(selected);
    }

    /** The title of a tool type, as the tool registry names it; empty for a type it does not know. */
    public static String getToolbarItemString(Context context, int type) {
        int res = new com.zaltero.uiextensions.controls.toolbar.ToolItemRegistry().getTitleRes(type);
        return res != 0 ? context.getString(res) : "";
    }

    public static void removeViewFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    public static void showSoftInput(EditText editText) {
        if (editText == null) return;
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void dismissInputSoft(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void dismissInputSoft(EditText editText) {
        dismissInputSoft((View) editText);
    }

    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
