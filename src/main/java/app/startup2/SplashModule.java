/*
 * Runs the first-launch flow of the main activity and the app-rating prompt. StartupEventListener
 * calls shouldShowStartup and showStartupPage when the activity is created. The page's buttons
 * lead to proceedAfterPolicy, which removes the page, deals with storage access, stores the
 * statistics choice from the checkbox and dispatches the ready event. runGuideTask then copies a
 * bundled guide PDF into the download folder and appends it to the media manager's item list.
 * checkPolicyUpdate compares a fetched policy version with the stored one and answers through a
 * callback. updateOpenTimes counts launches in preferences, and checkRatePrompt uses those counts
 * and a stored timestamp on each document close to decide when to show the rate dialog.
 */
package app.startup2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.event.ActionCallback2;
import com.fx.app.event.ActivityListener;
import com.fx.app.event.AppEventListener;
import com.fx.app.event.DocEventListener2;
import com.fx.app.event.PermissionResultListener;
import com.fx.app.history.AppHistory;
import com.fx.app.old.Placeholder;
import com.fx.app.read.ReadSettings;
import com.fx.app.settings.SettingsStore;
import com.fx.app.statistic.StatisticFacade;
import com.fx.app.theme.ThemeUtil2;
import com.fx.app.thread.BackgroundTask;
import com.fx.app.ui.AppActivity;
import com.fx.app.ui.HomeMenuListener;
import com.fx.data.AbstractResultCallback;
import com.fx.data.FmResult;
import com.fx.data.ResultCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;

import app.activation.HelpModule;
import app.annot.util.PdfDocUtil;
import app.display.ScreenUtils;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.download.UrlConfig;
import app.download.WebHelper;
import app.menu.MenuItem2;
import app.menu.MenuItemListener;
import app.menu.ThemedMenuItem;
import app.startup.EditionConfig;
import app.util.AppCommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 开屏页模块
 */
public class SplashModule extends AppModule.ModuleAdapter {
    /**
     * A non-null startupView means the startup page is inflated and not yet removed;
     * isSplashShown, the Back-key handler and onConfigChanged all test it. clearStartupView resets
     * only this field, so the child view fields below keep pointing at the old page, and
     * agreeCheckBox is still read after removal.
     */
    private View startupView;
    private TextView titleView, promptView, promptView2, startButton;
    private TextView allowButton, laterButton;
    private ImageView startupImage;
    private View partTwoView, partThreeView, stubView;
    private CheckBox agreeCheckBox;
    private ThemedMenuItem rateMenuItem;

    /**
     * Set when a storage dialog is shown instead of starting the guide copy right away;
     * themeListener consumes it on the next ready event and calls runGuideTask.
     */
    boolean pendingGuide = false;
    private ActionCallback2 themeListener = new ActionCallback2.ActionCallbackAdapter() {
        @Override
        public void onAction() {
            // Clearing the flag before running means a second ready event does not start another
            // copy unless the flag is set again.
            if (pendingGuide) {
                pendingGuide = false;
                runGuideTask();
            }
        }
    };
    /**
     * Handles creation of the main activity: chooses between the startup page, the storage-access
     * dialog and an immediate guide copy, then starts the policy check and updates launch counts.
     */
    private AppEventListener lifecycleListener = new StartupEventListener(this);

    /**
     * checkRatePrompt is called only from here, so the rate dialog can appear only after a
     * document has been closed, using whatever activity is current at that moment.
     */
    DocEventListener2 documentCloseListener = new DocEventListener2.DocEventAdapter() {
        @Override
        public void onDocClosed(PDFDoc pdfDoc, int error_code) {
            checkRatePrompt(AppManager.getInstance().getActivity());
        }
    };
    private ActivityListener activityListener = new ActivityListener.ActivityAdapter() {
        @Override
        public void onConfigChanged(Activity activity, Configuration configuration) {
            if (activity != null && activity instanceof AppActivity) {
                // Re-applies weights, paddings and the image for the new orientation or size, but
                // only while the page exists and the current index is 1.
                if (startupView != null && AppManager.getInstance().getCurrentIndex() == 1) {
                    updateStartupLayout();
                }
            }
        }

        @Override
        public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
            if (activity != null && activity instanceof AppActivity) {
                // Consumes Back while the page is still attached to the root view, so the user can
                // leave it only through its buttons; returning false in every other case lets
                // other handlers process the key.
                if (keyCode == KeyEvent.KEYCODE_BACK && startupView != null && AppManager.getInstance().getCurrentIndex() == 1
                        && AppManager.getInstance().getUiLayout().getRootView().indexOfChild(startupView) >= 0) {
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Runs only for non-China editions. showRateDialog increments rate_dialog_popup_times, so only
     * the counts 0 and 1 match a branch below, and the dialog appears at most twice until
     * updateOpenTimes resets that count.
     */
    private void checkRatePrompt(final Activity activity) {
        if (!EditionConfig.isChinaEdition()) {
            int openTimes = AppManager.getInstance().getPreferences().getInt(SettingsStore.PREFS_NAME, "rate_app_open_times", 0);
            // Five counted launches is the floor for any popup; without network the check is
            // skipped and retried on the next document close.
            if (openTimes >= 5 && WebHelper.isNetworkAvailable()) {
                int popupTimes = AppManager.getInstance().getPreferences().getInt(SettingsStore.PREFS_NAME, "rate_dialog_popup_times", 0);
                String clickLaterTime = AppManager.getInstance().getPreferences().getString(SettingsStore.PREFS_NAME, "rate_dialog_click_later_time", "");
                // An empty timestamp means none was ever stamped by updateOpenTimes or
                // showRateDialog, so no prompt is possible yet.
                if (AppCommonUtil.isEmpty(clickLaterTime)) {
                    return;
                }
                if (popupTimes == 0) {//第一次弹窗
                    try {
                        // The pattern must match the one used wherever
                        // rate_dialog_click_later_time is written. A mismatch throws
                        // ParseException, which is only logged, and no dialog appears.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
                        Date lastClickTime = dateFormat.parse(clickLaterTime);
                        Date curTime = new Date();
                        long timeDistance = curTime.getTime() - lastClickTime.getTime();
                        // Three days is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, measured from
                        // the stored timestamp, which updateOpenTimes first sets at install time.
                        if (timeDistance > 1000l * 60l * 60l * 24l * 3l) {// >3天
                            showRateDialog(activity);
                            // Resetting the launch count to 5 after the first popup means the
                            // second popup needs another 10 counted launches to reach 15.
                            AppManager.getInstance().getPreferences().putInt(SettingsStore.PREFS_NAME, "rate_app_open_times", 5);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (popupTimes == 1) {//第二次弹窗
                    // Skipped once rate_dialog_no_popup is set, which happens when the user picks
                    // rate, send feedback or the decline label.
                    if (!AppManager.getInstance().getPreferences().getBoolean(SettingsStore.PREFS_NAME, "rate_dialog_no_popup", false)) {
                        try {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
                            Date lastClickTime = dateFormat.parse(clickLaterTime);
                            Date curTime = new Date();
                            long timeDistance = curTime.getTime() - lastClickTime.getTime();
                            // The second popup needs at least 15 counted launches as well as this
                            // elapsed-time test against the timestamp written when the first popup
                            // was shown.
                            if (openTimes >= 15 && timeDistance >= -813934592L) {// >=15次
                                showRateDialog(activity);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private void clearStartupView() {
        this.startupView = null;
    }

    /**
     * For editions that require consent, and for the China edition, returns the stored
     * policy-prompt flag unchanged; for every other edition returns false. No network check is
     * made.
     */
    public static boolean isPolicyAccepted() {
        if (EditionConfig.requiresPolicyConsent() || EditionConfig.isChinaEdition()) {
            return AppManager.getInstance().getAppInfo().isPolicyPromptNeeded();
        }
        return false;
    }

    private void removeStartupView(Activity activity) {
        // The page is removed only when the activity is the main AppActivity at index 1; otherwise
        // startupView stays set and the Back-key block remains active.
        if (activity != null && activity instanceof AppActivity && AppManager.getInstance().getCurrentIndex() == 1) {
            if (startupView != null) {
                AppCommonUtil.removeViewFromParent(startupView);
                clearStartupView();
            }
        }
    }

    /**
     * Maintains the launch counter that checkRatePrompt reads. When the stored version equals the
     * current one, the count grows by one on each call.
     */
    final void updateOpenTimes() {
        String curVersion = AppManager.getInstance().getAppInfo().getVersionName();
        String firstOpenVersion = AppManager.getInstance().getPreferences().getString(SettingsStore.PREFS_NAME, "rate_first_open_version", "none");
        if ("none".equals(firstOpenVersion)) {//初次安装
            // The "none" default marks a missing key. This branch seeds every rate key so
            // checkRatePrompt sees a full set, and stamping the current time makes the first popup
            // wait 3 days from install.
            AppManager.getInstance().getPreferences().putString(SettingsStore.PREFS_NAME, "rate_first_open_version", curVersion);
            AppManager.getInstance().getPreferences().putInt(SettingsStore.PREFS_NAME, "rate_app_open_times", 1);
            AppManager.getInstance().getPreferences().putInt(SettingsStore.PREFS_NAME, "rate_dialog_popup_times", 0);
            AppManager.getInstance().getPreferences().putBoolean(SettingsStore.PREFS_NAME, "rate_dialog_no_popup", false);

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
            String clickLaterTime = dateFormat.format(new Date());
            AppManager.getInstance().getPreferences().putString(SettingsStore.PREFS_NAME, "rate_dialog_click_later_time", clickLaterTime);
        } else {
            // For a different version name, counting continues if only the part after the first
            // dot changed; everything resets, as on first install, when the part before the first
            // dot changes.
            if (!AppCommonUtil.isEqual(curVersion, firstOpenVersion)) {//非初次安装
                boolean isStored = true;
                AppManager.getInstance().getPreferences().putString(SettingsStore.PREFS_NAME, "rate_first_open_version", curVersion);
                String clickLaterTime = AppManager.getInstance().getPreferences().getString(SettingsStore.PREFS_NAME, "rate_dialog_click_later_time", "");
                // An existing install may lack the timestamp. Stamping it here lets
                // checkRatePrompt work, since it returns early on an empty value.
                if (AppCommonUtil.isEmpty(clickLaterTime)) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
                    clickLaterTime = dateFormat.format(new Date());
                    AppManager.getInstance().getPreferences().putString(SettingsStore.PREFS_NAME, "rate_dialog_click_later_time", clickLaterTime);
                }
                int curVersionInt;
                int compareVersionInt;
                try {
                    // For "5.2" the parsed prefix is 5. A name with no dot makes substring(0, -1)
                    // throw, and a non-numeric prefix makes parseInt throw; both are swallowed, so
                    // isStored stays true and counting simply continues.
                    curVersionInt = Integer.parseInt(curVersion.substring(0, curVersion.indexOf('.')));
                    compareVersionInt = Integer.parseInt(firstOpenVersion.substring(0, firstOpenVersion.indexOf('.')));
                    if (curVersionInt != compareVersionInt) {// 主版本号不等于初始化所存储的主版本号
                        isStored = false;
                    }
                } catch (Exception e) {
                }
                if (isStored) {// 主版本没升级
                    // Math.min caps the stored counter at 10000, so endless launches cannot push
                    // it toward int overflow.
                    int openTimes = Math.min(AppManager.getInstance().getPreferences().getInt(SettingsStore.PREFS_NAME, "rate_app_open_times", 0) + 1, 10000);
                    AppManager.getInstance().getPreferences().putInt(SettingsStore.PREFS_NAME, "rate_app_open_times", openTimes);
                } else {
                    // A major-version change restarts the cycle: count 1, no popups, opt-out
                    // cleared and a fresh timestamp, so a user who declined earlier is asked
                    // again.
                    AppManager.getInstance().getPreferences().putInt(SettingsStore.PREFS_NAME, "rate_app_open_times", 1);
                    AppManager.getInstance().getPreferences().putInt(SettingsStore.PREFS_NAME, "rate_dialog_popup_times", 0);
                    AppManager.getInstance().getPreferences().putBoolean(SettingsStore.PREFS_NAME, "rate_dialog_no_popup", false);

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
                    clickLaterTime = dateFormat.format(new Date());
                    AppManager.getInstance().getPreferences().putString(SettingsStore.PREFS_NAME, "rate_dialog_click_later_time", clickLaterTime);
                }
            } else {
                int openTimes = Math.min(AppManager.getInstance().getPreferences().getInt(SettingsStore.PREFS_NAME, "rate_app_open_times", 0) + 1, 10000);
                AppManager.getInstance().getPreferences().putInt(SettingsStore.PREFS_NAME, "rate_app_open_times", openTimes);
            }
        }
    }

    /**
     * Lowercases each installed package name with the English locale before an exact comparison,
     * so targetPackage must already be lowercase to match. A null list gives false.
     */
    static boolean isPackageInstalled(Context context, String targetPackage) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                if (pInfo.get(i).packageName.toLowerCase(Locale.ENGLISH).equals(targetPackage))
                    return true;
            }
        }
        return false;
    }

    public static boolean isSplashShown() {
        // Looks the module up by the name returned from getName; true only while the startup page
        // view is held.
        SplashModule startup = (SplashModule) AppManager.getInstance().findModule("SplashScreen");
        return startup != null && startup.startupView != null;
    }

    /**
     * Concatenates the named assets, in array order, into one output file through an 8 KB buffer,
     * so several asset parts form a single file. An IOException is printed and execution still
     * reaches the close below; any other Throwable closes the stream and is rethrown.
     */
    private boolean copyAssetsToFile(File outPath, String[] fileName) {
        OutputStream os = null;
        try {
            os = new FileOutputStream(outPath);
            byte[] buffer = new byte[8192];
            for (String name : fileName) {
                InputStream is = AppManager.getInstance().getContext().getAssets().open(name);
                int count = is.read(buffer);
                while (count != -1) {
                    os.write(buffer, 0, count);
                    count = is.read(buffer);
                }
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (IOException e) {
                }
            }
            throw t;
        }
        // the result only depends on whether the stream could be opened and closed
        if (os != null) {
            try {
                os.flush();
                os.close();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Wraps a VIEW intent in a chooser with an empty title, with FLAG_ACTIVITY_NEW_TASK set on the
     * inner intent. Both store helpers use it as their fallback to the web listing.
     */
    static void openUrlInBrowser(Activity activity, String url) {
        Uri browserUri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(browserUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(intent, ""));
    }

    private void openAmazonStore(Activity activity) {
        // Targets the store package set on the intent with a market URI for this app's package. If
        // starting it throws, for example because no activity handles it, the web listing opens in
        // a browser instead.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.amazon.venezia");
            intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            openUrlInBrowser(activity, "https://play.google.com/store/apps/details?id=com.zaltero.mobile.pdf.lite");
        }
    }

    static void openPlayStore(Activity activity) {
        try {
            // The market URI opens in the store package only when isPackageInstalled finds that
            // package. Otherwise, or if starting the activity throws, the web listing opens
            // instead.
            if (isPackageInstalled(AppManager.getInstance().getContext(), "com.android.vending")) {
                Uri marketUri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage("com.android.vending");
                intent.setData(marketUri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } else {
                openUrlInBrowser(activity, "https://play.google.com/store/apps/details?id=com.zaltero.mobile.pdf.lite");
            }
        } catch (Exception e) {
            e.printStackTrace();
            openUrlInBrowser(activity, "https://play.google.com/store/apps/details?id=com.zaltero.mobile.pdf.lite");
        }
    }

    private void showRateDialog(final Activity activity) {
        // The popup count and timestamp are saved before the view is built, so they count even if
        // the user dismisses the dialog by Back or an outside touch. checkRatePrompt measures its
        // next wait from this moment.
        int popupTimes = AppManager.getInstance().getPreferences().getInt(SettingsStore.PREFS_NAME, "rate_dialog_popup_times", 0);
        popupTimes += 1;
        AppManager.getInstance().getPreferences().putInt(SettingsStore.PREFS_NAME, "rate_dialog_popup_times", popupTimes);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
        String clickLaterTime = dateFormat.format(new Date());
        AppManager.getInstance().getPreferences().putString(SettingsStore.PREFS_NAME, "rate_dialog_click_later_time", clickLaterTime);

        LayoutInflater inflate = LayoutInflater.from(activity);
        final View rateContent = inflate.inflate(R.layout._50200_rate_content, null, false);
        FmResource.getIdByName(FmResource.R2.id, "", R.id.rate_dialog_item_rate);
        View rateItem = rateContent.findViewById(R.id.rate_dialog_item_rate);
        FmResource.getIdByName(FmResource.R2.id, "", R.id.rate_dialog_button_send);
        final TextView sendBtn = (TextView) rateContent.findViewById(R.id.rate_dialog_button_send);
        FmResource.getIdByName(FmResource.R2.id, "", R.id.rate_dialog_button_cancel);
        final TextView laterBtn = (TextView) rateContent.findViewById(R.id.rate_dialog_button_cancel);
        // The first popup shows a rate-later label and any later popup a decline label; laterBtn's
        // handler compares its text to tell the two apart.
        if (popupTimes == 1) {
            FmResource.getIdByName(FmResource.R2.string, "", R.string.app_rate_dialog_ratelater);
            laterBtn.setText(R.string.app_rate_dialog_ratelater);
        } else {
            FmResource.getIdByName(FmResource.R2.string, "", R.string.app_rate_dialog_rateno);
            laterBtn.setText(R.string.app_rate_dialog_rateno);
        }
        // The dialog has a transparent background, is 268 dp wide, wraps its content's height, and
        // can be closed by Back or by touching outside it.
        final ButtonDialog dialog = new ButtonDialog(activity, R.style.selectorDialog);
        dialog.setTitleView(null);
        dialog.setButtonFlags(0L);
        dialog.setBackgroundColor(Color.TRANSPARENT);
        dialog.setContentView(rateContent);
        dialog.setDialogWidth(ScreenUtils.dpToPx(268.0F));
        dialog.setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.showKeepAlive(false);
        rateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing to rate disables future prompts before leaving for the store.
                AppManager.getInstance().getPreferences().putBoolean(SettingsStore.PREFS_NAME, "rate_dialog_no_popup", true);
                if (dialog != null)
                    dialog.dismiss();
                String packageName = activity.getPackageName();
                // The store is chosen by EditionConfig.ALLOW_EXPORT; an empty or null package name
                // opens nothing.
                if (packageName != null && !"".equals(packageName)) {
                    if (!EditionConfig.ALLOW_EXPORT) {
                        openPlayStore(activity);
                    } else {
                        openAmazonStore(activity);
                    }
                }
            }
        });
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().getPreferences().putBoolean(SettingsStore.PREFS_NAME, "rate_dialog_no_popup", true);
                if (dialog != null)
                    dialog.dismiss();

                // The subject joins app name, build string, device brand and model, and Android
                // release, giving for example "<app> <build>, <brand> <model>, Android
                // <release>_Send Feedback".
                StringBuilder sb = new StringBuilder();
                String appName = AppManager.getInstance().getAppInfo().getAppName();
                String appVersionNo = "2024.5.0.0425.0426";
                String DeviceBrand = android.os.Build.BRAND;
                String DeviceModel = android.os.Build.MODEL;
                String SystemVersion = android.os.Build.VERSION.RELEASE;
                sb.append(appName).append(" ").append(appVersionNo).append(", ")
                        .append(DeviceBrand).append(" ").append(DeviceModel).append(", ")
                        .append("Android").append(" ").append(SystemVersion).append("_").append("Send Feedback");

                String subject = sb.toString();
                String[] receivers = new String[]{};
                String[] ccs = new String[]{};
                String[] bccs = new String[]{};
                Intent it = new Intent(Intent.ACTION_VIEW);
                // setAction replaces the ACTION_VIEW passed to the constructor, so the intent is
                // ACTION_SENDTO on a mailto URI. Because the address arrays are empty, the
                // recipient comes from that URI.
                it.setAction(Intent.ACTION_SENDTO);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.setData(Uri.parse("mailto:support@company.example"));
                it.putExtra(Intent.EXTRA_EMAIL, receivers);
                it.putExtra(Intent.EXTRA_CC, ccs);
                it.putExtra(Intent.EXTRA_BCC, bccs);
                it.putExtra(Intent.EXTRA_SUBJECT, subject);
                it.putExtra(Intent.EXTRA_TEXT, "");
                activity.startActivity(Intent.createChooser(it, ""));
            }
        });
        laterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the decline label opts out for good; the rate-later label just closes the
                // dialog, which leaves the second popup possible.
                if (AppCommonUtil.isEqual(laterBtn.getText().toString(), FmResource.getStringByName("", R.string.app_rate_dialog_rateno))) {
                    AppManager.getInstance().getPreferences().putBoolean(SettingsStore.PREFS_NAME, "rate_dialog_no_popup", true);
                }
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }

    /**
     * Shows a policy dialog that cannot be cancelled. The callback is called only with true, from
     * the accept button; declining finishes the activity instead, so this method never reports
     * false.
     */
    final void showPolicyDialog(final Activity activity, final ResultCallback<Void, Void, Void> callback) {
        LayoutInflater inflate = LayoutInflater.from(activity);
        final View policyContent = inflate.inflate(R.layout.nui_start_policy, null, false);
        TextView promptView = (TextView) policyContent.findViewById(R.id.policy_prompt_content);
        TextView acceptView = (TextView) policyContent.findViewById(R.id.policy_accept);
        TextView notAcceptView = (TextView) policyContent.findViewById(R.id.policy_not_accept);
        String promptStr = FmResource.getString(R.string.cn_welcome_policy_prompt);
        String elua = FmResource.getString(R.string.nui_legal_elua);
        String policy = FmResource.getString(R.string.nui_legal_policy);
        SpannableString spannableString = new SpannableString(promptStr);
        // indexOf finds only the first occurrence of each label. Links are added only when both
        // labels occur verbatim in the localized prompt; if either is missing, the prompt is shown
        // as plain text.
        int eluaIndex = promptStr.indexOf(elua);
        int policyIndex = promptStr.indexOf(policy);
        if (eluaIndex >= 0 && policyIndex >= 0) {
            ClickableSpan clickSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Clicking a label dispatches a named action to the resource manager; no URL
                    // is opened here.
                    AppManager.getInstance().getResourceManager().dispatch("Term Service", null, null);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);   //不显示下划线
                }
            };
            // Each label gets a ClickableSpan and a blue ForegroundColorSpan over the same range;
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the spans from growing if text is inserted at their
            // edges.
            spannableString.setSpan(clickSpan1, eluaIndex, eluaIndex + elua.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(FmResource.getColor(R.color.ui_color_blue_ff179cd8)), eluaIndex, eluaIndex + elua.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    AppManager.getInstance().getResourceManager().dispatch("Learn More", null, null);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);   //不显示下划线
                }
            };
            spannableString.setSpan(clickSpan2, policyIndex, policyIndex + policy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(FmResource.getColor(R.color.ui_color_blue_ff179cd8)), policyIndex, policyIndex + policy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the
            // labels would only be coloured.
            promptView.setMovementMethod(LinkMovementMethod.getInstance());
            promptView.setText(spannableString);
        } else {
            promptView.setText(promptStr);
        }

        final ButtonDialog dialog = new ButtonDialog(activity, R.style.selectorDialog);
        dialog.setTitleView(null);
        dialog.setButtonFlags(0L);
        dialog.setBackgroundColor(Color.TRANSPARENT);
        dialog.setContentView(policyContent);
        dialog.setDialogWidth(ScreenUtils.dpToPx(268.0F));
        dialog.setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Back and outside touches are disabled, so the only ways out are accept and decline.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.showKeepAlive(false);
        acceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler does not call dismiss; it unregisters the dialog's listener and
                // reports true.
                dialog.unregisterListener();
                callback.onResult(true, null, null, null);
            }
        });
        notAcceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining finishes the activity without calling the callback, so the
                // policy-prompt flag is left unchanged.
                activity.finish();
            }
        });
    }

    @SuppressLint("SourceLockedOrientationActivity")
    final void showStartupPage(final Activity activity) {
        LayoutInflater mInflater = LayoutInflater.from(activity);
        startupView = mInflater.inflate(R.layout.nui_startup_page, null, false);
        this.startupImage = (ImageView) startupView.findViewById(R.id.nui_startup_img);
        this.titleView = (TextView) startupView.findViewById(R.id.nui_startup_title_tv);
        this.promptView = (TextView) startupView.findViewById(R.id.nui_startup_prompt_tv);
        this.promptView2 = (TextView) startupView.findViewById(R.id.nui_startup_prompt_tv2);
        this.startButton = (TextView) startupView.findViewById(R.id.nui_startup_button);
        this.allowButton = (TextView) startupView.findViewById(R.id.nui_startup_button_allow);
        this.laterButton = (TextView) startupView.findViewById(R.id.nui_startup_button_later);
        this.partTwoView = startupView.findViewById(R.id.starting_vp_item_ll_part2);
        this.partThreeView = startupView.findViewById(R.id.starting_vp_item_ll_part3);
        this.stubView = startupView.findViewById(R.id.nui_startup_stub);
        this.agreeCheckBox = (CheckBox) startupView.findViewById(R.id.nui_startup_checkbox);
        // Two anchors are built from the help URLs and link labels. The first %s of
        // startup_new_prompt receives the policy link and the second the help link, and
        // Html.fromHtml turns them into URL spans.
        String policyHtml = String.format(Locale.ROOT, "<a href='%s'>%s</a>", HelpModule.getPolicyUrl(), FmResource.getString(R.string.nui_legal_policy));
        String helpHtml = String.format(Locale.ROOT, "<a href='%s'>%s</a>", HelpModule.getHelpUrl(), FmResource.getString(R.string.nui_legal_elua));
        String policyString = String.format(Locale.ROOT, FmResource.getString(R.string.startup_new_prompt), policyHtml, helpHtml);
        this.promptView.setText(Html.fromHtml(policyString));
        this.promptView.setLinkTextColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_link));
        this.promptView.setMovementMethod(LinkMovementMethod.getInstance());
        // The China edition starts with the statistics box unchecked and every other edition with
        // it checked; the box's value is stored when proceedAfterPolicy finishes.
        if (EditionConfig.isChinaEdition()) {
            this.agreeCheckBox.setChecked(false);
        } else {
            this.agreeCheckBox.setChecked(true);
        }

        updateStartupLayout();
        startupView.setId(R.id.nui_startup_page_id);
        // Removing any view that already has this id keeps a single startup page in the root even
        // if onCreate runs again.
        View old = AppManager.getInstance().getUiLayout().getRootView().findViewById(R.id.nui_startup_page_id);
        if (old != null) {
            AppCommonUtil.removeViewFromParent(old);
        }
        AppManager.getInstance().getUiLayout().getRootView().addView(startupView);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With notifications denied, the page hides the second part and shows the third,
                // which holds the allow and later buttons; otherwise it moves on at once.
                if (ContextCompat.checkSelfPermission(AppManager.getInstance().getContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                    partTwoView.setVisibility(View.GONE);
                    partThreeView.setVisibility(View.VISIBLE);
                } else {
                    proceedAfterPolicy();
                }
            }
        });
        allowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flow continues whatever the permission result is, since the callback ignores
                // b.
                AppManager.getInstance().getActivity().checkAndRequestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, true, FmResource.getString(R.string.post_notifications_fun), new AbstractResultCallback<Void, Void, Void>() {

                    @Override
                    public void onResult(boolean b, Void aVoid, Void aVoid2, Void aVoid3) {
                        proceedAfterPolicy();
                    }
                });
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedAfterPolicy();
            }
        });
    }

    /**
     * Removes the startup page and finishes first-run setup. On Android R or later without storage
     * access it shows a dialog that cannot be cancelled. Otherwise it goes through
     * ensureStoragePermission, and in both cases it then opens the subscribe login dialog.
     */
    private void proceedAfterPolicy() {
        removeStartupView(AppManager.getInstance().getActivity());
        // 判断是否获取存储权限。若无，弹窗提示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !AppCommonUtil.hasStoragePermission()) {
            AndroidLogger.debug("jdoe", "new install version");
            ConfirmDialog d = new ConfirmDialog(AppManager.getInstance().getActivity());
            d.setTitle(R.string.nui_warning);
            d.getPromptView().setText(R.string.r_store_permission_prompt);
            d.getPromptView().setVisibility(View.VISIBLE);
            d.getDetailView().setVisibility(View.GONE);
            d.getOkButton().setText(R.string.fx_string_go_to_settings);
            d.getCancelButton().setText(R.string.fx_string_not_now);
            d.setupButtons();
            d.getDialog().setCanceledOnTouchOutside(false);
            d.getDialog().setCancelable(false);
            d.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going to settings does not dispatch ready here; only the dismiss listener
                    // below runs, which sets pendingGuide for a later ready event.
                    d.dismiss();
                    AppCommonUtil.openAllFilesAccessSettings();
                }
            });
            d.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                    // Dispatching ready lets the app continue even though all-files access was
                    // declined.
                    AppManager.getInstance().getEventManager().dispatchReady();
                }
            });
            d.show();
            // Registered after show, it runs for both buttons because each calls dismiss. It
            // clears startup-pending, sets pendingGuide, stores the statistics choice and opens
            // the login dialog.
            d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AppManager.getInstance().getAppInfo().setStartupPending(false);
                    pendingGuide = true;
                    // agreeCheckBox still refers to the removed page's checkbox, because
                    // clearStartupView nulls only startupView.
                    AppManager.getInstance().getPreferenceKeys().setDataStatistic(agreeCheckBox.isChecked());
                    StatisticFacade.setEnabled(agreeCheckBox.isChecked(), null);

                    AppZalteroAccount.fromModuleManager().showLoginDialogForSubscribe(AppManager.getInstance().getActivity());
                }
            });
        } else {
            // 其他版本或者外部存储权限满足，不弹窗提示
            AppManager.getInstance().getActivity().ensureStoragePermission(new AbstractResultCallback<Void, Void, Void>() {

                @Override
                public void onResult(boolean b, Void aVoid, Void aVoid2, Void aVoid3) {
                    // Only a granted result clears startup-pending, starts the guide copy and
                    // stores the statistics choice. Ready is dispatched in both cases, so after a
                    // refusal startup stays pending and shouldShowStartup can return true again.
                    if (b) {
                        AppManager.getInstance().getAppInfo().setStartupPending(false);
                        runGuideTask();
                        AppManager.getInstance().getPreferenceKeys().setDataStatistic(agreeCheckBox.isChecked());
                        if (agreeCheckBox.isChecked()) {
                            StatisticFacade.setEnabled(true, null);
                        } else {
                            StatisticFacade.setEnabled(false, null);
                        }
                    }
                    AppManager.getInstance().getEventManager().dispatchReady();
                }
            });

            // Runs right after the permission request is made, without waiting for its result.
            AppZalteroAccount.fromModuleManager().showLoginDialogForSubscribe(AppManager.getInstance().getActivity());
        }
    }

    /**
     * A background task: doInBackground takes a directory in params[0] and returns the path of the
     * saved guide PDF, or null. onPostExecute receives that value and adds the file to the media
     * manager's list.
     */
    class GuideCopyTask extends BackgroundTask {

        @Override
        public String doInBackground(Object... params) {
            String result = null;
            String currentStatus = Environment.getExternalStorageState();
            // Nothing is copied and null is returned unless external storage reports
            // MEDIA_MOUNTED.
            if (currentStatus.equals(Environment.MEDIA_MOUNTED)) { // 判断SDCard状态
                String language = AppManager.getInstance().getContext().getResources().getConfiguration().locale.getLanguage();
                String country = AppManager.getInstance().getContext().getResources().getConfiguration().locale.getCountry();
                String dirPath = (String) params[0];
                File dirFile = new File(dirPath);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                String configFile = "Get Started.pdf";
                // params[0] is both the directory created above and the prefix of the temporary
                // guide path.
                String configPath = String.valueOf(params[0]) + File.separator + configFile;
                String[] fileName = getEnGuideAssets();

                // Only language zh with country CN selects the Chinese guide and file name; every
                // other locale, including zh with another country, gets the English guide.
                if (!AppCommonUtil.isEmpty(language) && language.equals("zh") && country.equals("CN")) {
                    configFile = "快速指南.pdf";
                    configPath = params[0] + File.separator + configFile;
                    fileName = getCnGuideAssets();
                }

                try {
                    File configFiles = new File(configPath);
                    boolean exists = configFiles.exists();
                } catch (Exception e) {
                }

                // The assets are first assembled in the params[0] directory and then copied to the
                // download folder.
                if (copyAssetsToFile(new File(configPath), fileName)) {
                    File config2 = new File(configPath);
                    // On Android R or later the file goes through FileUtils2.saveToDownloads, and
                    // the result path is rebuilt from the download folder and the file name.
                    // Earlier versions copy the file directly and return the copy's path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        FileUtils2.SaveRequest request = new FileUtils2.SaveRequest();
                        request.fileName = config2.getName();
                        request.filePath = config2.getPath();
                        request.subDir = "/";
                        FileUtils2.saveToDownloads(AppManager.getInstance().getContext(), request);
                        result = StoragePaths.getDownloadZalteroPath() + File.separator + FileUtils2.getFileName(configPath);
                    } else {
                        File config3 = new File(StoragePaths.getDownloadZalteroPath() + File.separator + configFile);
                        config3.getParentFile().mkdirs();
                        FileUtils2.copyFile(config2, config3);
                        result = config3.getPath();
                    }

                    // The temporary copy is deleted in both branches, so the returned path is the
                    // only remaining copy.
                    config2.delete();

                    // 拷贝icu文件  icudtl.dat
                    try {
                        // Copied into the app's files path only after the guide copy succeeded.
                        // Failures are ignored and do not change the returned path.
                        String[] fileNames = {"icudtl.dat"};
                        String dirPath2 = StoragePaths.getFilesPath();
                        String configPath2 = dirPath2 + "/" + "icudtl.dat";
                        copyAssetsToFile(new File(configPath2), fileNames);
                    } catch (Exception e) {
                    }
                }
            }
            return result;
        }

        @Override
        public void onPostExecute(Object result) {
            String time = "1970-01-01 00:00:00";
            if (result != null) {
                Placeholder converter = new Placeholder();

                String fileName = PdfDocUtil.randomUUID("");
                String openTime = result.toString();
                ReadSettings cppOptions = new ReadSettings();
                int defaultLayoutMode = AppManager.getInstance().getPreferenceKeys().getPageLayoutMode();
                // Only a positive stored layout mode replaces the ReadSettings default.
                if (defaultLayoutMode > 0) {

                    cppOptions.pageDisplayMode = defaultLayoutMode;
                }

                String remark = "";
                String bookmarkCmp = "";
                String bookmarkRead = "";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                // File.lastModified returns 0 for a missing file, which would format as the epoch.
                String lastModifyTime = simpleDateFormat.format(new Date(new File(result.toString()).lastModified()));

                AppHistory.HistoryItem item = new AppHistory.HistoryItem(result.toString(), remark, bookmarkCmp, bookmarkRead, lastModifyTime, cppOptions);
                item.migrate(converter);

                List<AppHistory.HistoryItem> items = AppManager.getInstance().getMediaManager().getItems();
                try {
                    // The loop keeps the earliest open time among the existing entries; dataMax is
                    // lowered whenever an item is older. The guide then gets that time minus 24
                    // hours, one day before every existing entry, unless that falls before the
                    // 1970 start string, which it keeps instead. With no entries it gets the
                    // current time.
                    if (items.size() > 0) {

                        String openTime1 = items.get(0).getOpenTime();
                        Date data1 = AppCommonUtil.getDateTimeFormat().parse(openTime1);
                        for (int i = 0; i < items.size(); i++) {
                            String openTime2 = items.get(i).getOpenTime();
                            Date data2 = AppCommonUtil.getDateTimeFormat().parse(openTime2);
                            Date dataMax = data1;

                            if (dataMax.compareTo(data2) > 0) {
                                dataMax = data2;
                            }

                            data1 = dataMax;
                        }

                        long yesterdayMills = data1.getTime() - 24L * 60L * 60L * 1000L;
                        long startMills = AppCommonUtil.getDateTimeFormat().parse(time).getTime();
                        if (yesterdayMills >= startMills) {
                            time = AppCommonUtil.getDateTimeFormat().format(new Date(yesterdayMills));
                        }

                    } else {
                        time = AppCommonUtil.getDateTimeFormat().format(new Date());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                item.setOpenTime(time);
                // The guide entry is appended at the end of the current list.
                int insertIndex = AppManager.getInstance().getMediaManager().getItems().size();
                AppManager.getInstance().getMediaManager().insertItem(insertIndex, item);

                AppManager.getInstance().getEventManager().dispatchContentRemoved(item.getPath());
            }
        }
    }

    /**
     * Returns, in order, the asset parts that copyAssetsToFile joins into the Chinese guide; both
     * branches return the same single part.
     */
    public String[] getCnGuideAssets() {
        if (EditionConfig.IS_TRIAL_BUILD) {
            return new String[]{"quickguide/guide_cn_part_a"};
        }
        return new String[]{"quickguide/guide_cn_part_a"};
    }

    /**
     * English counterpart of getCnGuideAssets; both branches return the same single part.
     */
    public String[] getEnGuideAssets() {
        if (EditionConfig.IS_TRIAL_BUILD) {
            return new String[]{"quickguide/guide_en_part_a"};
        }
        return new String[]{"quickguide/guide_en_part_a"};
    }

    /**
     * Creates the storage root directory if needed and passes its path to GuideCopyTask as
     * params[0].
     */
    void runGuideTask() {
        Runnable copyProc = new Runnable() {
            @Override
            public void run() {
                File sdcardHome = new File(StoragePaths.getRootPath());
                if (!sdcardHome.exists()) {
                    sdcardHome.mkdirs();
                }
                GuideCopyTask task2 = new GuideCopyTask();
                AppManager.getInstance().getMainHandler().execute(task2, sdcardHome.getPath());
            }
        };
        // On Android R or later, or when external storage is mounted, the copy starts at once;
        // otherwise it waits for a permission result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            copyProc.run();
        } else if (StoragePaths.isExternalStorageMounted()) {
            copyProc.run();
        } else {
            // The listener runs copyProc for each READ_EXTERNAL_STORAGE entry in any later
            // permission result, whether or not grantResults shows it granted.
            AppManager.getInstance().getEventManager().addPermissionListener(new PermissionResultListener.PermissionResultAdapter() {
                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (AppCommonUtil.isEqual(permissions[i], Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            copyProc.run();
                        }
                    }
                }
            });
        }
    }

    /**
     * Answers through callback whether the policy dialog should be shown. Editions that need no
     * consent get false at once. A stored prompt-needed flag gives true immediately.
     */
    void checkPolicyUpdate(final AbstractResultCallback<Void, Void, Void> callback) {
        if (!EditionConfig.requiresPolicyConsent() && !EditionConfig.isChinaEdition()) {
            callback.onResult(false, null, null, null);
            return;
        }
        // result.mResult is set only to TRUE and is read as a marker that an answer was already
        // given, which stops the code below from answering a second time.
        final FmResult result = new FmResult();
        if (AppManager.getInstance().getAppInfo().isPolicyPromptNeeded()) {
            result.mResult = Boolean.TRUE;
            callback.onResult(true, null, null, null);
        }
        // Without network, false is reported only if nothing was reported yet.
        if (!WebHelper.isNetworkAvailable()) {
            if (result.mResult == null) {
                callback.onResult(false, null, null, null);
            }
            return;
        }
        // The remote check runs on a background thread, so the callback may run off the UI thread;
        // PolicyCheckCallback posts its work to the UI thread.
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                // When no version has been stored yet, productCode serves as the stored value, so
                // any non-empty remote value that differs from it counts as a change.
                String policyVersionDefault = UrlConfig.productCode;
                String policyVersionStored = AppManager.getInstance().getPreferences().getString(SettingsStore.PREFS_NAME,
                        "PolicyVersion", policyVersionDefault);
                String url = UrlConfig.termsHashtagUrl;
                String policyVersionRemote = WebHelper.httpGet(url, null, null);
                // A changed remote version is saved at once, even when true was already reported,
                // so the change is reported by this one check only. An empty response counts as no
                // change.
                if (!AppCommonUtil.isEmpty(policyVersionRemote)
                        && !AppCommonUtil.isEqual(policyVersionRemote, policyVersionStored)) {
                    AppManager.getInstance().getPreferences().putString(SettingsStore.PREFS_NAME,
                            "PolicyVersion", policyVersionRemote);
                    if (result.mResult == null) {
                        callback.onResult(true, null, null, null);
                    }
                } else {
                    if (result.mResult == null) {
                        callback.onResult(false, null, null, null);
                    }
                }
            }
        });
    }

    /**
     * True only on a new-version launch while the startup-pending flag is still set;
     * proceedAfterPolicy clears that flag on its completion paths, and then the page stops
     * reappearing.
     */
    boolean shouldShowStartup() {
        if (AppManager.getInstance().getAppInfo().isNewVersionLaunch()) {
            if (AppManager.getInstance().getAppInfo().isStartupPending()) {
                return true;
            }
            if (AppManager.getInstance().getAppInfo().isNewVersionLaunch()) {
            }
        }
        return false;
    }

    /**
     * When titleView or startupImage is null, that part is skipped, which makes it callable from
     * onConfigChanged at any time. partTwoView, partThreeView, stubView and promptView2 are used
     * without null checks, relying on their being bound together with startupImage in
     * showStartupPage.
     */
    void updateStartupLayout() {
        if (titleView != null) {
            titleView.setText(String.format(FmResource.getString(R.string.nui_startup_welcome), AppManager.getInstance().getAppInfo().getAppName()));
        }
        if (startupImage != null) {
            if (ScreenUtils.isLargeScreen()) {
                int sidePadding = ScreenUtils.dpToPx(100.0F);
                // On large screens the two content parts and the stub split the height by weight:
                // 9.5, 9.5 and 0.5 in landscape, 9, 9 and 1 in portrait. Side padding is 100 dp
                // and bottom padding is 16 or 10 dp; phones only swap the image.
                if (ScreenUtils.isLandscape()) {
                    ((LinearLayout.LayoutParams) partTwoView.getLayoutParams()).weight = 9.5F;
                    ((LinearLayout.LayoutParams) partThreeView.getLayoutParams()).weight = 9.5F;
                    ((LinearLayout.LayoutParams) stubView.getLayoutParams()).weight = 0.5F;
                    promptView.setPadding(sidePadding, promptView.getPaddingTop(), sidePadding, ScreenUtils.dpToPx(16.0F));
                    promptView2.setPadding(sidePadding, promptView2.getPaddingTop(), sidePadding, ScreenUtils.dpToPx(16.0F));
                    startupImage.setImageResource(R.drawable._trademark_startup_pad_h);
                } else {
                    ((LinearLayout.LayoutParams) partTwoView.getLayoutParams()).weight = 9.0F;
                    ((LinearLayout.LayoutParams) partThreeView.getLayoutParams()).weight = 9.0F;
                    ((LinearLayout.LayoutParams) stubView.getLayoutParams()).weight = 1.0F;
                    promptView.setPadding(sidePadding, promptView.getPaddingTop(), sidePadding, ScreenUtils.dpToPx(10.0F));
                    promptView2.setPadding(sidePadding, promptView2.getPaddingTop(), sidePadding, ScreenUtils.dpToPx(10.0F));
                    startupImage.setImageResource(R.drawable._trademark_startup_pad_v);
                }
            } else {
                startupImage.setImageResource(R.drawable._trademark_startup_phone);
            }
        }
    }

    /**
     * Registers the creation, activity, document-close and ready listeners that drive the flow,
     * and always returns true.
     */
    @Override
    public boolean loadModule() {
        AppManager.getInstance().getEventManager().addLifecycleListener(lifecycleListener);
        AppManager.getInstance().getEventManager().addActivityListener(activityListener);
        AppManager.getInstance().getEventManager().addDocListener(documentCloseListener);
        AppManager.getInstance().getEventManager().addReadyListener(themeListener);
        if (!EditionConfig.isChinaEdition()) {
            // Non-China editions also add a rate item, with an expand icon, to the content of the
            // home menu in tab 5.
            rateMenuItem = new ThemedMenuItem(AppManager.getInstance().getContext(), 6, FmResource.getString(R.string.rate_on_app_store), 0, null);
            ImageView ivThird = new ImageView(AppManager.getInstance().getContext());
            ivThird.setImageResource(R.drawable.nui_menu_expand);
            rateMenuItem.setThirdView(ivThird);
            if (!EditionConfig.isChinaEdition()) {
                ((HomeMenuListener) AppManager.getInstance().getUiLayout().getTabView(5)).onContentItemTap(rateMenuItem);
            }
            // Selecting the menu item always goes through openPlayStore, whatever ALLOW_EXPORT
            // says, unlike the rate dialog.
            rateMenuItem.setListener(new MenuItemListener() {
                @Override
                public void onSelected(MenuItem2 menuItem) {
                    openPlayStore(AppManager.getInstance().getActivity());
                }
            });
        }
        return true;
    }

    @Override
    public String getName() {
        // isSplashShown passes this same string to findModule, so the two must stay equal.
        return "SplashScreen";
    }

    @Override
    public void updateTheme() {

    }
}
