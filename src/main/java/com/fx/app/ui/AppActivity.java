/*
 * Hosts the app's main screen: two full-size views stacked in one RelativeLayout, a root view and
 * the reader's document content, with only one visible at a time according to AppManager's current
 * index. Lifecycle, key, configuration, activity-result and permission-result callbacks are
 * forwarded in turn to AppManager's storage, read and event managers. Runtime permission requests
 * carry per-request callbacks kept in a map keyed by request code and resolved in
 * onRequestPermissionsResult. Incoming view intents are first offered to handleAppIntent's custom
 * URI schemes and otherwise handed to the read manager, always posted 100 ms later on the main
 * handler.
 */
package com.fx.app.ui;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.theme.ThemeConfig;
import com.zaltero.uiextensions.utils.AppDevice;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.SystemUiHelper;
import com.fx.app.AppManager;
import com.fx.app.event.DocEventListener2;
import com.fx.app.event.StateListener;
import com.fx.app.license.LicenseHelper;
import com.fx.app.old.DM_Event;
import com.fx.app.plat.FxFragmentActivityV4;
import com.fx.app.theme.ThemeUtil2;
import com.fx.data.AbstractResultCallback;
import com.fx.data.FmParams;
import com.fx.data.FmResult;
import com.fx.data.ResultCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;
import app.startup.EditionConfig;
import app.startup2.SplashModule;
import com.fx.app.toast.ToastUtil;
import app.util.AppCommonUtil;
import app.display.ScreenUtils;
import app.share2.SystemUtils;
import app.download.WebHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Single activity that owns the frame layout and relays platform callbacks to AppManager
 * singletons; most work is delegated, so the order of those relays is what this class controls.
 */
public class AppActivity extends FxFragmentActivityV4 {
    /**
     * Document content shown whenever AppManager's current index is not 1; its root view is the
     * second child of frameRoot.
     */
    ContentFragment documentFragment;
    /**
     * Set true only at the very end of handleDestroy; isDestroyed returns this flag, so the layout
     * and middle-view methods become no-ops once destruction has run.
     */
    boolean destroyed;
    View middleView;
    /**
     * Holds the last seen result of AppCommonUtil.hasStoragePermission, not a stylus state;
     * onStart and handleActivityResult compare it with a fresh check and dispatch a ready event
     * only when the two differ.
     */
    boolean stylusEnabled;
    /**
     * Nothing in this class assigns it after this initializer; when true, handleCreate inflates a
     * fixed layout instead of building frameRoot, and the fragment lookups and view-swapping
     * methods all return early.
     */
    boolean useSingleFrame = false;
    /**
     * Root view shown when AppManager's current index is 1; its root view group is the first child
     * of frameRoot.
     */
    RootViewFragment toolbarFragment;

    /**
     * Built in code in handleCreate; child 0 is the toolbar root, child 1 the document content,
     * and showMiddleFragment may insert a view at index 1 between them.
     */
    RelativeLayout frameRoot;
    /**
     * One intent reused for the pause and resume broadcasts; each call overwrites the action and
     * the "package" extra before sending.
     */
    Intent settingsIntent = new Intent();

    /**
     * Pending permission callbacks keyed by request code; an entry is added before the system
     * request and removed as soon as its result arrives.
     */
    HashMap<Integer, ResultCallback<Void, Void, Void>> permissionCallbacks = new HashMap<>();
    int nextRequestCode = 1;

    /**
     * Registers a wrapping callback under a fresh request code, then asks the system for every
     * permission in perms; the wrapper may show the settings dialog before passing the result on.
     */
    private void requestPermissionsWithCallback(final List<String> perms, final boolean doRational, final String rational, ResultCallback<Void, Void, Void> callback) {
        // Without a callback the request goes out with code 0, which is never stored in the map,
        // so its result reaches only the event manager and the document handler.
        int requestCode = 0;
        if (callback != null) {
            requestCode = nextRequestCode;
            // Example: after code 254 is handed out, the counter becomes 255 and is reset to 1, so
            // codes stay positive and below 255.
            nextRequestCode++;
            // request codes cycle within 1..254
            if (nextRequestCode >= 255) {
                nextRequestCode = 1;
            }

            // On denial with doRational set, the dialog names only the first permission in the
            // list, then the caller's callback still receives the failure.
            permissionCallbacks.put(
                    requestCode,
                    new AbstractResultCallback<Void, Void, Void>() {
                        @Override
                        public void onResult(boolean success, Void p1, Void p2, Void p3) {
                            if (!success && doRational) {
                                showPermissionDialog(perms.get(0), rational);
                            }
                            callback.onResult(success, null, null, null);
                        }
                    });
        }

        String[] permissions = new String[perms.size()];
        for (int i = 0; i < perms.size(); i++) {
            permissions[i] = perms.get(i);
        }
        // Answers arrive asynchronously in onRequestPermissionsResult with the same requestCode.
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    protected void handlePause() {
        // Reader and event listeners are told about the pause only after the broadcast is sent.
        super.handlePause();
        // an empty package disables the stylus mode
        settingsIntent.setAction("com.nvidia.intent.action.ENABLE_STYLUS");
        settingsIntent.putExtra("package", "");
        sendBroadcast(settingsIntent);
        // The read manager is paused before the event manager broadcasts the pause to its
        // listeners.
        AppManager.getInstance().getReadManager().onPause(this);
        AppManager.getInstance().getEventManager().dispatchPause(this);
    }

    @Override
    protected void handleResume() {
        super.handleResume();
        // Storage manager hears about the resume before the broadcast and before the reader and
        // event listeners.
        AppManager.getInstance().getStorageManager().onActivityResume(this);
        settingsIntent.setAction("com.nvidia.intent.action.ENABLE_STYLUS");
        // Sending this app's package name here undoes the empty-package broadcast sent in
        // handlePause.
        settingsIntent.putExtra("package", getPackageName());
        sendBroadcast(settingsIntent);
        AppManager.getInstance().getReadManager().onResume(this);
        AppManager.getInstance().getEventManager().dispatchResume(this);
    }

    /**
     * Swaps which of the two stacked views is visible and sets status bar colour and orientation
     * to match; the decision reads AppManager's current index, not the currentIndex argument.
     */
    public void updateLayoutForOrientation(int currentIndex) {
        // Returns early after destroy, in single-frame mode, or while either view is not yet
        // built, so the call is safe before handleCreate finishes.
        if (isDestroyed()) {
            return;
        }
        if (useSingleFrame) {
            return;
        }
        if (toolbarFragment == null || toolbarFragment.getRootViewGroup() == null) {
            return;
        }
        if (documentFragment == null || documentFragment.getContainerOrRoot() == null) {
            return;
        }
        // Index 1 shows the root view and hides the document; any other index does the reverse.
        if (AppManager.getInstance().getCurrentIndex() == 1) {
            documentFragment.getContainerOrRoot().setVisibility(View.INVISIBLE);
            toolbarFragment.getRootViewGroup().setVisibility(View.VISIBLE);
            // Replaces the decor view's system UI flags with only LAYOUT_STABLE, clearing any
            // others set earlier.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (ThemeUtil2.getStatusBarColor2() != null) {
                SystemUiHelper.getInstance().setStatusBarColor(AppManager.getInstance().getActivity().getWindow(), ThemeUtil2.getStatusBarColor2());
            }
            // Small screens are locked to portrait on this view and freed to follow the user's
            // setting on the document view; large screens keep whatever orientation they had.
            if (!ScreenUtils.isLargeScreen()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        } else {
            toolbarFragment.getRootViewGroup().setVisibility(View.INVISIBLE);
            documentFragment.getContainerOrRoot().setVisibility(View.VISIBLE);
            ThemeUtil2.getStatusBarColor2();
            // The document view takes its status bar colour from the top-bar theme attribute
            // rather than the alternate colour used for index 1.
            int statusBarColor = ThemeUtil2.resolveThemeColor(R.attr.theme_color_top_bar_main);
            SystemUiHelper.getInstance().setStatusBarColor(AppManager.getInstance().getActivity().getWindow(), statusBarColor);
            if (!ScreenUtils.isLargeScreen()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }

        }
    }

    /**
     * Opens this app's system details page with request code 700, which makes handleActivityResult
     * dispatch a content refresh on return.
     */
    void openAppSettings( ) {
        String packageName = AppManager.getInstance().getAppInfo().getPackageName();
        Uri uri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        startActivityForResult(intent, 700);
    }


    /**
     * Reports success at once below API 23 or for an empty list; otherwise it asks only for the
     * permissions currently denied. Example: with write and read storage passed and read already
     * granted, only write is requested.
     */
    public void checkAndRequestPermissions(String[] perms, boolean doRational, String rational, ResultCallback<Void, Void, Void> callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || perms == null || perms.length == 0) {
            if (callback != null) {
                callback.onResult(true, null, null, null);
            }
            return;
        }
        List<String> list = new ArrayList<>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), perm) == PackageManager.PERMISSION_DENIED) {
                list.add(perm);
            }
        }
        // When nothing is missing the callback gets success without any system prompt.
        if (list.size() > 0) {
            // In the edition checked here, an in-app explanation dialog comes first, naming the
            // first missing permission; only its positive button leads to the system request, its
            // negative button reports failure directly.
            if(EditionConfig.isCneduEdition()){
                showPermissionDialogWithCallback(list.get(0), rational, new DM_Event.Callback() {
                    @Override
                    public void onEvent(DM_Event event, boolean isOpen, int index) {
                        if (isOpen){
                            requestPermissionsWithCallback(list, doRational, rational, callback);
                        }else {
                            callback.onResult(false, null, null, null);
                        }
                    }
                });
            }else {
                requestPermissionsWithCallback(list, doRational, rational, callback);
            }
        } else {
            callback.onResult(true, null, null, null);
        }
    }

    /**
     * API 30 and later are treated as already allowed without asking; below that, both storage
     * permissions go through checkAndRequestPermissions.
     */
    public void ensureStoragePermission(ResultCallback<Void, Void, Void> callback) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            if (callback != null) {
                callback.onResult(true, null, null, null);
            }
        }else {
            // doRational is false, so the generic dialog in requestPermissionsWithCallback is not
            // shown; on failure this method builds its own dialog with an exit choice instead.
            checkAndRequestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, false, FmResource.getString(R.string.rd_function_reading), new AbstractResultCallback<Void, Void, Void>() {
                @Override
                public void onResult(boolean success, Void p1, Void p2, Void p3) {
                    // The edition excluded here already showed its own dialog before the request,
                    // so no second dialog follows a denial.
                    if (!success && !EditionConfig.isCneduEdition()) {
                        String permission = getPermissionDescription(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        String function = FmResource.getString("", R.string.rd_function_reading);
                        // Message is filled with the app name, the storage permission description
                        // and the reading function name, in that order.
                        String message = String.format(FmResource.getString(R.string.rd_request_system_permission), AppManager.getInstance().getAppInfo().getAppName(), permission, function);
                        final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                        dialog.setTitle(FmResource.getString("", R.string.nui_drm_request_permission_title));
                        dialog.getCheckBoxView().setVisibility(View.GONE);
                        dialog.getMessageView().setText(message);
                        dialog.getNegativeButton().setText(FmResource.getString("", R.string.fx_string_exit));
                        dialog.getPositiveButton().setText(FmResource.getString("", R.string.setting));
                        // The dialog cannot be dismissed by touch or back, so the user must pick
                        // exit or settings.
                        dialog.getDialog().setCanceledOnTouchOutside(false);
                        dialog.getDialog().setCancelable(false);
                        AppManager.getInstance().getDataStore().showDialog(dialog.getDialog(), null);
                        dialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Exit closes the whole activity, not just the dialog.
                                finish();
                            }
                        });
                        dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Settings goes through openAppSettings, so returning from the
                                // system page triggers the request-700 refresh.
                                openAppSettings();
                            }
                        });
                    }
                    // The callback runs right after the dialog is shown, without waiting for the
                    // user's choice.
                    if (callback != null) {
                        callback.onResult(success, null, null, null);
                    }
                }
            });
        }

    }

    /**
     * Returns true when the intent was consumed by one of the custom URI schemes here; false sends
     * the caller on to the read manager.
     */
    boolean handleAppIntent(Context context, Intent intent) {
        if (SystemUtils.isViewAction(intent.getAction())) {
            Uri uri = intent.getData();
            // A "customAction" extra can ask for the subscription screen alongside or instead of a
            // data URI.
            String action = intent.getStringExtra("customAction");
            AndroidLogger.debug("jdoe", String.format(Locale.ROOT, "=-=-=-=-  %s\n%s\n%s\n%s\n",
                    intent.getAction() == null ? "null" : intent.getAction(),
                    intent.getExtras() == null ? "null" : intent.getExtras().toString(),
                    intent.getScheme() == null ? "null" : intent.getScheme(),
                    intent.getDataString() != null ? intent.getDataString() : "null"
            ));

            if (uri != null) {
                // Cooperation links dispatch "OpenCoperationDoc" with the filelink query value at
                // slot 0 and docname at slot 1; if getFxEditorUri yields nothing the method falls
                // through and returns false.
                if (uri.getScheme().equals("fxeditor") && uri.toString().startsWith("fxeditor://us-request.cloud.example/cooperation")) {
                    String fxUri = getFxEditorUri(context, intent);
                    if (!AppCommonUtil.isEmpty(fxUri)) {
                        FmParams params = new FmParams();
                        String filelink = uri.getQueryParameter("filelink");
                        String docname = uri.getQueryParameter("docname");
                        params.setValue(0, filelink);
                        params.setValue(1, docname);
                        AppManager.getInstance().getResourceManager().dispatch("OpenCoperationDoc", params, null);
                        return true;
                    }
                } else if (uri.getScheme().equals("fxeditorlogin") && uri.toString().startsWith("fxeditorlogin://us.cloud.example/google")) {
                    // Login callback links hand the whole URI string to the account module and are
                    // consumed.
                    AppZalteroAccount.fromModuleManager().onGoogleLoginResult(uri.toString());
                    return true;
                } else if (uri.getScheme().equals("showview") && uri.getHost().equalsIgnoreCase("Subscribe")) {
                    AndroidLogger.debug("jdoe", "=-=-=- Scheme : Subscribe");
                    AppManager.getInstance().getResourceManager().dispatch("msg_marketCloud", null, null);
                    return true;
                } else if (uri.getScheme().startsWith("http")) {
                    AndroidLogger.debug("jdoe", "=-=-=- go to http");
                    WebHelper.openInBrowser(AppManager.getInstance().getActivity(), intent.getDataString());
                    if (!AppCommonUtil.isEmpty(action) && action.equals("showview://Subscribe")) {
                        AndroidLogger.debug("jdoe", "=-=-=- customAction : Subscribe");
                        AppManager.getInstance().getResourceManager().dispatch("msg_marketCloud", null, null);
                    }
                    return true;
                }
            } else {
                // With no data URI, only a subscription customAction is consumed; anything else
                // returns false.
                if (!AppCommonUtil.isEmpty(action) && action.equals("showview://Subscribe")) {
                    AndroidLogger.debug("jdoe", "=-=-=- customAction : Subscribe");
                    AppManager.getInstance().getResourceManager().dispatch("msg_marketCloud", null, null);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the full URI string when a view intent carries a "fxeditor" scheme, otherwise null;
     * any exception while reading the intent also yields null.
     */
    String getFxEditorUri(Context context, Intent intent) {
        try {
            if (SystemUtils.isViewAction(intent.getAction())) {
                Uri uri = intent.getData();
                if (uri != null) {
                    if (uri.getScheme().equals("fxeditor")) {
                        return uri.toString();
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }




    /**
     * Maps a permission to its user-facing description; unlisted permissions get the initial empty
     * string.
     */
    String getPermissionDescription(String perm) {
        String result = "";
        switch (perm) {
            // Both storage permissions share one description.
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                result = FmResource.getString(result, R.string.rd_permission_access_file);
                break;
            case Manifest.permission.CAMERA:
                result = FmResource.getString(result, R.string.rd_permission_camera);
                break;
            case Manifest.permission.GET_ACCOUNTS:
                result = FmResource.getString(result, R.string.rd_permission_contacts);
                break;
            case Manifest.permission.RECORD_AUDIO:
                result = FmResource.getString(result, R.string.rd_permission_audio);
                break;
            case Manifest.permission.READ_PHONE_STATE:
                result = FmResource.getString(result, R.string.rd_permission_phone_state);
                break;
            case Manifest.permission.POST_NOTIFICATIONS:
                result = FmResource.getString(R.string.rd_post_notifacation);
                break;
        }

        return result;
    }

    /**
     * Accessor for the frame root; null in single-frame mode or before handleCreate builds it.
     */
    ViewGroup getFrameRoot() {
        return frameRoot;
    }

    /**
     * Returns the cached field and ignores fm; on a new instance the field is still null, so
     * handleCreate builds a fresh root view.
     */
    RootViewFragment findToolbarFragment(FragmentManager fm) {
        if (useSingleFrame) {
            return null;
        }
        if (toolbarFragment != null) {
            return toolbarFragment;
        }
        return null;
    }

    /**
     * Same as findToolbarFragment for the document content: the cached field or null, never a
     * lookup in fm.
     */
    ContentFragment findDocumentFragment(FragmentManager fm) {
        if (useSingleFrame) {
            return null;
        }
        if (documentFragment != null) {
            return documentFragment;
        }
        return null;
    }

    /**
     * Registers the document and state listeners once per activity creation; the document
     * listener's handlers do nothing.
     */
    void registerDocListeners() {
        AppManager.getInstance().getEventManager().addDocListener(new DocEventListener2.DocEventAdapter() {
            @Override
            public void onDocOpened(PDFDoc doc, int error_code) {

            }

            @Override
            public void onDocClosed(PDFDoc doc, int error_code) {

            }
        });

        AppManager.getInstance().getEventManager().addStateListener(new StateListener() {
            // Remembers the last toolbar visibility as a Boolean; it starts empty, so the first
            // state event always triggers a relayout.
            FmResult lastState = new FmResult();

            @Override
            public void onStateChanged(int state, int pageIndex) {
                // The work is posted to the main handler, so view access happens on the UI thread
                // whatever thread reports the state.
                AppManager.getInstance().getMainHandler().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Without a document handler or main frame the event is ignored and
                        // lastState stays as it was.
                        if (AppManager.getInstance().getReadManager().getDocHandler() == null) {
                            return;
                        }
                        if (AppManager.getInstance().getReadManager().getDocHandler().getMainFrame() == null) {
                            return;
                        }
                        boolean visible = AppManager.getInstance().getReadManager().getDocHandler().getMainFrame().isToolbarsVisible();
                        // relayout the document view's ancestors only when toolbar visibility changes
                        if (lastState.mResult == null || (Boolean) lastState.mResult != visible) {
                            try {
                                FragmentManager fm = getSupportFragmentManager();
                                // All four ancestor levels above the content view must exist
                                // before any of them is touched; otherwise nothing is relaid out
                                // and lastState is not updated.
                                if (findDocumentFragment(fm) == null || findDocumentFragment(fm).getContainerOrRoot() == null || findDocumentFragment(fm).getContainerOrRoot().getParent() == null || findDocumentFragment(fm).getContainerOrRoot().getParent().getParent() == null || findDocumentFragment(fm).getContainerOrRoot().getParent().getParent().getParent() == null || findDocumentFragment(fm).getContainerOrRoot().getParent().getParent().getParent().getParent() == null) {
                                    return;
                                }
                                // Layout is requested from the fourth ancestor inward to the
                                // direct parent.
                                findDocumentFragment(fm).getContainerOrRoot().getParent().getParent().getParent().getParent().requestLayout();
                                findDocumentFragment(fm).getContainerOrRoot().getParent().getParent().getParent().requestLayout();
                                findDocumentFragment(fm).getContainerOrRoot().getParent().getParent().requestLayout();
                                findDocumentFragment(fm).getContainerOrRoot().getParent().requestLayout();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Updated only after a relayout attempt, so repeated events with the
                            // same visibility cost nothing.
                            lastState.mResult = visible;
                        }
                    }
                });
            }
        });
    }

    /**
     * Public entry to openAppSettings for other classes; the same request code 700 applies.
     */
    public void openAppSettingsAction() {
        openAppSettings();
    }

    /**
     * Generic rationale dialog shown after a denial: the message names the app, the permission
     * description and the caller's reason, and the positive button opens app settings.
     */
    public void showPermissionDialog(String perm, String rational) {
        // A null or empty reason becomes "" so the format call never prints "null".
        if (AppCommonUtil.isEmpty(rational)) {
            rational = "";
        }
        String permission = getPermissionDescription(perm);
        String message = String.format(FmResource.getString(R.string.rd_request_system_permission), AppManager.getInstance().getAppInfo().getAppName(), permission, rational);
        final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        dialog.setTitle(FmResource.getString("", R.string.nui_drm_request_permission_title));
        dialog.getCheckBoxView().setVisibility(View.GONE);
        dialog.getMessageView().setText(message);
        dialog.getPositiveButton().setText(FmResource.getString("", R.string.setting));
        dialog.getDialog().setCanceledOnTouchOutside(false);
        dialog.getDialog().setCancelable(false);
        dialog.show();
        dialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Negative only closes the dialog; no result is reported anywhere.
                dialog.dismiss();
            }
        });
        dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openAppSettings();
            }
        });
    }

    /**
     * Pre-request explanation dialog using the "_cn" message string; the callback learns the
     * choice through its boolean, with a null event and index 0.
     */
    public void showPermissionDialogWithCallback(String perm, String rational, @NonNull DM_Event.Callback callback) {
        if (AppCommonUtil.isEmpty(rational)) {
            rational = "";
        }
        String permission = getPermissionDescription(perm);
        String message = String.format(FmResource.getString(R.string.rd_request_system_permission_cn), AppManager.getInstance().getAppInfo().getAppName(), permission, rational);
        final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        dialog.setTitle(FmResource.getString("", R.string.nui_drm_request_permission_title));
        dialog.getCheckBoxView().setVisibility(View.GONE);
        dialog.getMessageView().setText(message);
        dialog.getDialog().setCanceledOnTouchOutside(false);
        dialog.getDialog().setCancelable(false);
        dialog.show();
        dialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // false means the user declined, and checkAndRequestPermissions then reports
                // failure without a system request.
                callback.onEvent(null, false, 0);
            }
        });
        dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // true means the user agreed, and checkAndRequestPermissions goes on to the system
                // request.
                callback.onEvent(null, true, 0);

            }
        });
    }

    /**
     * Calls the platform method directly, skipping this class's override and its toast, and
     * reports with the return value whether the launch threw.
     */
    public boolean safeStartActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch refreshes the activity timestamp before normal dispatch.
        AppManager.getInstance().getEventManager().recordActivityTime();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void finishActivity(int requestCode) {
        super.finishActivity(requestCode);
    }

    @Override
    public boolean isDestroyed() {
        // Reports the flag set at the end of handleDestroy rather than the platform state.
        return destroyed;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen timeout is reapplied before the reader and event listeners see the new
        // configuration.
        AppManager.getInstance().getStorageManager().applyScreenTimeout(this);
        AppManager.getInstance().getReadManager().onConfigurationChanged(this, newConfig);
        AppManager.getInstance().getEventManager().dispatchConfigurationChanged(this, newConfig);
        // Only explicit night or day values act; an undefined night mode skips the theme work.
        int dayNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (dayNightMode == Configuration.UI_MODE_NIGHT_YES || dayNightMode == Configuration.UI_MODE_NIGHT_NO) {
            ThemeUtil2.syncNightMode();
            // ThemeUtil2's stored level holds the last applied night-mode value, so the recolor,
            // theme event and dialog dismissal run only on an actual day/night switch.
            if (dayNightMode != ThemeUtil2.getApiLevel()) {
                ThemeUtil2.setApiLevel(dayNightMode);
                int statusBarColor = ThemeUtil2.resolveThemeColor(R.attr.theme_color_top_bar_main);
                SystemUiHelper.getInstance().setStatusBarColor(AppManager.getInstance().getActivity().getWindow(), statusBarColor);
                AppManager.getInstance().getEventManager().onThemeChanged();
                // Open dialogs are dismissed so none keeps colours from the old theme.
                AppManager.getInstance().getDataStore().dismissAll();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Index 1 routes keys to event listeners first, other indexes to the read manager;
        // unhandled keys fall through to the platform.
        if (AppManager.getInstance().getCurrentIndex() == 1) {
            if (AppManager.getInstance().getEventManager().dispatchKeyDown(this, keyCode, event)) {
                return true;
            }
        } else {
            if (AppManager.getInstance().getReadManager().onKeyDown(this, keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ResultCallback<Void, Void, Void> callback = permissionCallbacks.get(requestCode);
        if (callback != null) {
            boolean denied = false;
            // Any single denial makes the whole request a failure; denied microphone or camera
            // permissions are also recorded as false in the "reader_permissions" preferences.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                        AppManager.getInstance().getPreferences().putBoolean("reader_permissions", "record_audio", false);
                    } else if (permissions[i].equals(Manifest.permission.CAMERA)) {
                        AppManager.getInstance().getPreferences().putBoolean("reader_permissions", "camera", false);
                    }
                    denied = true;
                }
            }
            // An empty result array leaves denied false, so the callback reports success.
            callback.onResult(!denied, null, null, null);
            // The entry is removed after the callback runs, so a repeated result for the same code
            // finds nothing.
            permissionCallbacks.remove(requestCode);
        }
        AppManager.getInstance().getEventManager().dispatchPermissionsResult(requestCode, permissions, grantResults);
        if (AppManager.getInstance().getReadManager().getDocHandler() != null) {
            AppManager.getInstance().getReadManager().getDocHandler().handleRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // License activation happens before the read and event managers are told about the start.
        LicenseHelper.activate(this);
        AppManager.getInstance().getReadManager().onStart(this);
        AppManager.getInstance().getEventManager().dispatchStart(this);
        // Below API 30 the storage check is deferred by 1000 ms; above it, the permission state is
        // only compared with stylusEnabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            final FmResult result = new FmResult();
            // The runnable is stored in an FmResult and cast back when posted.
            result.mResult = new Runnable() {
                @Override
                public void run() {
                    // While the splash screen is showing the check is skipped for this start.
                    if (SplashModule.isSplashShown()) {
                        return;
                    }
                    ensureStoragePermission(new AbstractResultCallback<Void, Void, Void>() {
                        @Override
                        public void onResult(boolean success, Void p1, Void p2, Void p3) {
                            // The first-run flag is cleared and the content refreshed whatever the
                            // permission outcome.
                            if (AppManager.getInstance().getAppInfo().isFirstRun()) {
                                AppManager.getInstance().getAppInfo().setFirstRun(false);
                            }
                            AppManager.getInstance().getEventManager().dispatchContentRefresh();
                        }
                    });

                }
            };
            AppManager.getInstance().getMainHandler().getHandler().postDelayed((Runnable) result.mResult, 1000);
        } else {
            boolean hasPermission = AppCommonUtil.hasStoragePermission();
            // Example: stylusEnabled false and permission now granted, so the flag flips to true
            // and one ready event is dispatched; if they match, nothing happens.
            if (stylusEnabled != hasPermission) {
                stylusEnabled = !stylusEnabled;
                AppManager.getInstance().getEventManager().dispatchReady();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reader stops before the event manager broadcasts the stop.
        AppManager.getInstance().getReadManager().onStop(this);
        AppManager.getInstance().getEventManager().dispatchStop(this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any interaction reapplies the screen timeout and refreshes the activity timestamp.
        AppManager.getInstance().getStorageManager().applyScreenTimeout(this);
        AppManager.getInstance().getEventManager().recordActivityTime();
        if (AppManager.getInstance().getCurrentIndex() == 1) {
            AppManager.getInstance().getEventManager().recordActivityTime();
        } else {
            AppManager.getInstance().getEventManager().recordActivityTime();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * Removes the view stored by showMiddleFragment; the argument is not used, and a second call
     * does nothing because middleView is cleared.
     */
    public void removeMiddleFragment(View view) {
        if (isDestroyed()) {
            return;
        }
        if (useSingleFrame) {
            return;
        }
        if (middleView != null) {
            frameRoot.removeView(middleView);
            middleView = null;
        }
    }

    /**
     * Wraps the given view and inserts it at index 1, so with both frame views present it sits
     * between the root view and the document content.
     */
    public void showMiddleFragment(View view) {
        if (isDestroyed()) {
            return;
        }
        if (useSingleFrame) {
            return;
        }
        middleView = new ViewWrapperFragment(view).createView(null, null, null);

        // An empty frame root has no index 1, so the view is appended instead.
        if (frameRoot.getChildCount() > 0) {
            frameRoot.addView(middleView, 1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } else {
            frameRoot.addView(middleView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Every launch through this class goes here; failures are absorbed so callers never see
        // the exception.
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // A missing target app shows a toast; any other exception is only printed.
            AppManager.getInstance().getStatistics();
            ToastUtil.show(R.string.rd_openin_app_notfound);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // Code 504 rechecks storage permission and dispatches ready only when the state changed.
        if (requestCode == 504) {
            boolean hasPermission = AppCommonUtil.hasStoragePermission();
            if (stylusEnabled != hasPermission) {
                stylusEnabled = !stylusEnabled;
                AppManager.getInstance().getEventManager().dispatchReady();
            }
        }
        // Code 700 comes from openAppSettings; returning from the settings page refreshes content.
        if (requestCode == 700) {
            AppManager.getInstance().getEventManager().dispatchContentRefresh();
        }
        AppManager.getInstance().getEventManager().dispatchActivityResult(this, requestCode, resultCode, data);
        // Event listeners always get the result; the read manager gets it only while the current
        // index is 2.
        if (AppManager.getInstance().getCurrentIndex() == 2) {
            AppManager.getInstance().getReadManager().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void handleCreate(Bundle savedInstanceState) {
        // Soft input pans the window, and the activity theme is set, before any content view
        // exists.
        super.handleCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setTheme(ThemeUtil2.getActivityTheme());

        ThemeUtil2.enableMenuKey(this);
        // The activity is attached to AppManager before any view is built, so later code that
        // calls AppManager.getActivity reaches this instance.
        AppManager.getInstance().attachActivity(this);
        // Large screens follow the user's orientation, small ones start in portrait.
        if (ScreenUtils.isLargeScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        AppDisplay.Instance(this);
        if (AppDevice.isChromeOs(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                AppDisplay.Instance(this);
                int widht = AppDisplay.dp2px(800);
                int height = AppDisplay.dp2px(750);
                Rect rect = new Rect(0, 0, widht, height);
                ActivityOptions options = ActivityOptions.makeBasic();
                options.setLaunchBounds(rect);
            }
        }
        // The UI extension theme receives the primary colour and two text colours from this
        // activity's theme.
        ThemeConfig.getInstance(AppManager.getInstance().getContext()).setPrimaryColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));
        ThemeConfig.getInstance(AppManager.getInstance().getContext()).t3(AppResource.getColor(AppManager.getInstance().getContext(), R.color.t3));
        ThemeConfig.getInstance(AppManager.getInstance().getContext()).t5(AppResource.getColor(AppManager.getInstance().getContext(), R.color.t5));

        if (useSingleFrame) {
            setContentView(R.layout.nui_app_main_frame);
        } else {
            // Built in code: the toolbar root is added first and the document content second, so
            // the document draws on top when both are visible.
            frameRoot = new RelativeLayout(AppManager.getInstance().getContext());
            frameRoot.setId(R.id.app_frame_root_rl);
            FragmentManager fm = getSupportFragmentManager();
            toolbarFragment = findToolbarFragment(fm);
            documentFragment = findDocumentFragment(fm);
            if (toolbarFragment == null) {
                toolbarFragment = new RootViewFragment();
                toolbarFragment.createRootView(null, null, savedInstanceState);
            }
            // A view that still has a parent cannot be added to another; detaching first avoids
            // that.
            AppCommonUtil.removeViewFromParent(toolbarFragment.getRootViewGroup());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            frameRoot.addView(toolbarFragment.getRootViewGroup(), layoutParams);

            if (documentFragment == null) {
                documentFragment = new ContentFragment();
                documentFragment.createView(null, null, savedInstanceState);
            }
            AppCommonUtil.removeViewFromParent(documentFragment.getContainerOrRoot());
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            frameRoot.addView(documentFragment.getContainerOrRoot(), layoutParams2);

            // Initial visibility follows the same rule as updateLayoutForOrientation: index 1
            // shows the root view, anything else the document.
            if (AppManager.getInstance().getCurrentIndex() == 1) {
                documentFragment.getContainerOrRoot().setVisibility(View.INVISIBLE);
                toolbarFragment.getRootViewGroup().setVisibility(View.VISIBLE);
            } else {
                toolbarFragment.getRootViewGroup().setVisibility(View.INVISIBLE);
                documentFragment.getContainerOrRoot().setVisibility(View.VISIBLE);
            }
            setContentView(frameRoot);
            // Both views are initialized only after the frame root becomes the content view.
            toolbarFragment.onInit(savedInstanceState);
            documentFragment.onInit(savedInstanceState);

        }
        // Listeners are registered after the content is built, since the state listener reaches
        // into the document view's parents.
        registerDocListeners();
        AndroidLogger.debug("jdoe", "=-=-=-=- onCreate");
        // During a restore no intent is routed; the caller-supplied intent is used only on a fresh
        // start.
        if (!AppManager.getInstance().getAppInfo().isRestoring()) {
            AndroidLogger.debug("jdoe", String.format(Locale.ROOT, "=-=-=-=- saveInstanceState: %s", savedInstanceState == null ? "null" : savedInstanceState.toString()));
            // Tries the custom URI handlers first and hands the intent to the read manager only if
            // none consumed it.
            final Runnable routeIntent = new Runnable() {
                @Override
                public void run() {
                    if (!AppActivity.this.handleAppIntent(AppActivity.this, AppActivity.this.getIntent())) {
                        AppManager.getInstance().getReadManager().handleIntent(getIntent());
                    }
                }
            };
            // While the modules wait for the policy check (AppManager.attachActivity), so does the
            // intent: routed after them, the reader session it starts reaches every module.
            if (AppManager.getInstance().getAppInfo().isFirstInstall()) {
                AppManager.getInstance().getEventManager().addViewListener(new com.fx.app.event.ViewListener.StorageStateListener() {
                    @Override
                    public void onViewAttached() {
                        AppManager.getInstance().getMainHandler().getHandler().postDelayed(routeIntent, 100);
                    }
                });
            } else {
                AppManager.getInstance().getMainHandler().getHandler().postDelayed(routeIntent, 100);
            }
        }
        // Seeds the flag so the first onStart on API 30 or later dispatches ready only if
        // permission changed since creation.
        stylusEnabled = AppCommonUtil.hasStoragePermission();
    }

    @Override
    protected void handleDestroy() {
        // Clears the screen-on flag and dismisses dialogs before the read and event managers are
        // told about the destroy.
        AppManager.getInstance().getStorageManager().clearScreenOnFlag(this);
        AppManager.getInstance().getDataStore().dismissAll();
        AppManager.getInstance().getReadManager().onDestroy(this);
        AppManager.getInstance().getEventManager().dispatchDestroy(this);
        if (documentFragment != null) {
            // a later activity attaches the reader content itself, so this content stops listening
            AppManager.getInstance().getEventManager().removeViewListener(documentFragment.listener);
        }
        // The destroyed flag is set after the superclass finishes, so guards read false until
        // then.
        super.handleDestroy();
        destroyed = true;

    }

    @Override
    protected void handleNewIntent(final Intent intent) {
        super.handleNewIntent(intent);
        // Only the activity AppManager currently holds handles new intents; any other instance
        // ignores them.
        if (AppManager.getInstance().getActivity() != this) {
            return;
        }
        AndroidLogger.debug("jdoe", "=-=-=-=- onFxnewIntent");
        // Uses the newly delivered intent rather than getIntent, with the same 100 ms delay and
        // the same fallback to the read manager.
        if (!AppManager.getInstance().getAppInfo().isRestoring()) {
            AppManager.getInstance().getMainHandler().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AppActivity.this.handleAppIntent(AppActivity.this, intent)) {
                        AppManager.getInstance().getReadManager().handleIntent(intent);
                    }
                }
            }, 100);
        }

    }
}
