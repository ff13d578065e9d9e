package com.zaltero.uiextensions.utils;

public class AppDisplay {
    public interface Instance {
    

        boolean isFullScreen();

        boolean isAllowedHideSystemUI();

        Object hideSystemUI(android.app.Activity activity);

        Object hideStatusBar(android.app.Activity activity);

        boolean isStatusBarShown(android.app.Activity activity);

        Object setStatusBarColor(android.view.Window window, int value);

        Object setStatusBarColor(android.view.Window window, Integer integer);

        Object primaryColor(int value);

        Object t3(int value);

        Object t5(int value);

        Object show(String text);

        Object secondColor(int value);

        boolean isStatusBarShown(com.fx.module.esign.AppActivity appActivity);

        int getStatusBarHeight(android.content.Context context);

        Object dismiss(android.app.ProgressDialog progressDialog);

        Object showAllowManager(android.app.ProgressDialog progressDialog, Object object);

        Object getMainThreadHandler();

        Object runOnUiThread(Object object);

        void show(Object object);

        Object hideStatusBar(Object object);

        Object show(String text, int value);

        Object show(Object object, int value);

        int getPrimaryColor();

        Object setAllowedHideSystemUI(Object object, boolean flag);

        Object showNavigationBar(Object object);

        Object show(boolean flag, com.fx.module.esign.ESignCreateFragment eSignCreateFragment, androidx.fragment.app.FragmentManager fragmentManager, String text, Object object);

        Object show(String text, long value);

        Object startThread(Object object);

        boolean getBoolean(String text, String text2, boolean flag);

        Object setBoolean(String text, String text2, boolean flag);

        boolean isFullScreenMode(Object object);

        boolean getAdapter();

        Object setAdapter(com.zaltero.uiextensions.theme.BaseThemeAdapter baseThemeAdapter);

        Object setString(String text, String text2, String text3);

        String getString(String text, String text2, String text3);

        Object dismiss(com.zaltero.uiextensions.security.certificate.CertListDialog certListDialog);

        Object startThread(com.zaltero.uiextensions.security.certificate.CertLoader certLoader);

        Object dismiss(com.zaltero.uiextensions.security.certificate.SecurityInfoDialog securityInfoDialog);

        Object show(int value);

        java.util.ArrayList<String> getGroupNMs(com.zaltero.sdk.PDFViewCtrl pDFViewCtrl, com.zaltero.sdk.pdf.annots.Annot annot);

        Object groupAnnots(com.zaltero.sdk.PDFViewCtrl pDFViewCtrl, com.zaltero.sdk.pdf.PDFPage pDFPage, java.util.ArrayList<String> arrayList);

        Object getGroupUniqueIDs(com.zaltero.sdk.PDFViewCtrl pDFViewCtrl, com.zaltero.sdk.pdf.annots.Annot annot);

        Object setAnnotGroup(com.zaltero.sdk.PDFViewCtrl pDFViewCtrl, com.zaltero.sdk.pdf.PDFPage pDFPage, java.util.ArrayList<String> arrayList);
}

    public static boolean isPad() {
        return false;
    }

    public static void Instance(com.fx.app.ui.AppActivity appActivity) {
        // nothing to do
    }

    public static int dp2px(int value) {
        return 0;
    }

    public static void Instance(android.app.Activity activity) {
        // nothing to do
    }

    public static int getDialogWidth() {
        return 0;
    }

    public static int getActivityWidth() {
        return 0;
    }

    public static int getActivityHeight() {
        return 0;
    }

    public static Object dp2px(float value) {
        return null;
    }

    public static float getFingerArea() {
        return 0f;
    }

    public static void getStatusBarHeight() {
        // nothing to do
    }

    public static int getScreenWidth() {
        return 0;
    }

    public static int getUITextEditDialogWidth() {
        return 0;
    }

    public static int getRealNavBarHeight() {
        return 0;
    }

    public static int getRawScreenHeight() {
        return 0;
    }
}
