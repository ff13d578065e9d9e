/*
 * Shows a dialog where the user picks edit, print and copy rights and sends them to the
 * permission-request service. The constructor takes the title and content containers from the base
 * dialog. initViews then builds the toolbar, inflates a pad or phone layout and wires the
 * listeners, in that order. Pressing send turns the checkboxes into a bit mask, starts a GET on a
 * new thread and closes the dialog at once; the reply is shown later as a toast on the UI thread.
 * Dismissal signals the latch passed in, so a waiting caller resumes when the dialog closes, not
 * when the request finishes.
 */
package com.fx.module.cpdf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.thread.SignalLatch;
import com.fx.data.StringAppender;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.dialog.listener.DismissListener;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.util.res.FmResource;
import com.fx.util.log.AndroidLogger;
import app.display.ScreenUtils;
import app.download.HttpHelper;
import app.util.AppCommonUtil;
import com.fx.app.toast.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.json.JSONTokener;

public class PermissionRequestDialog extends ButtonDialog {
    private CheckBox copyCheckBox;
    private RelativeLayout layoutRoot;
    private LinearLayout contentContainer;
    private View sendButton;
    /**
     * Decided once at construction. It picks the pad or phone layout and whether the scroll view
     * fills its viewport.
     */
    private boolean isPadLayout = ScreenUtils.isLargeScreen();
    private View rootView4;
    private IUIBaseBar toolbar;
    private IUIBaseBarItem closeItem;
    private LinearLayout titleContainer2;
    /**
     * Caller-supplied query prefix. requestPermission appends the permission, message, type and
     * notice parameters directly after it, so it must already be in the form the service expects
     * after its base URL.
     */
    private String requestParams;
    private CheckBox readCheckBox;
    private CheckBox printCheckBox;
    private CheckBox editCheckBox;
    /**
     * May be null; when set, it is signalled from the dismiss listener.
     */
    private SignalLatch signalLatch;
    private Drawable icon;
    private String prompt;

    public PermissionRequestDialog(Activity activity, String params, Drawable icon, String message, String notice, SignalLatch latch) {
        super(activity);
        // The root view and both containers must be fetched before initViews, because initToolbar
        // fills titleContainer2 and initContentView fills contentContainer.
        rootView4 = getRootView();
        titleContainer2 = (LinearLayout) rootView4.findViewById(R.id.dlg_top_title);
        contentContainer = (LinearLayout) rootView4.findViewById(R.id.dlg_contentview_root);
        requestParams = params;
        signalLatch = latch;
        this.icon = icon;
        this.prompt = message;
        // Touches outside do not close the dialog, so it closes only through its own controls or
        // an explicit dismiss.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void bindListeners() {
        closeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View bcv) {
                dismissDialog();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View bcv) {
                // requestPermission reads the checkboxes before its thread starts, so dismissing
                // straight afterwards does not change the flags it sends.
                requestPermission();
                dismissDialog();
            }
        });

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                // Returning false consumes no key event, so keys such as back keep their default
                // dialog behaviour.
                return false;
            }
        });

        this.setDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                // Wakes whoever waits on the latch once the dialog has been dismissed.
                if (signalLatch != null)
                    signalLatch.signal();
            }
        });
    }

    private void dismissDialog() {
        dismiss();
    }

    /**
     * Read is not part of the mask; it stays checked and disabled. Each checked box ORs in fixed
     * bits: edit 8|32|256|1024 (1320), print 4|2048 (2052), copy 16|512 (528). For example, edit
     * plus print gives 1320 | 2052 = 3372, all three give 3900, and none gives 0.
     */
    private int buildPermissionFlags() {
        int perm = 0;
        if (editCheckBox.isChecked())
            perm |= 8 | 32 | 256 | 1024;
        if (printCheckBox.isChecked())
            perm = perm | 4 | 2048;
        if (copyCheckBox.isChecked())
            perm = perm | 16 | 512;
        return perm;
    }

    private void initContentView() {
        // The tablet flag picks the pad layout; any other screen gets the phone layout.
        if (isPadLayout)
            layoutRoot = (RelativeLayout) View.inflate(AppManager.getInstance().getSdkContext(),
                    R.layout._60200_cdrm_request_permission_pad, null);
        else
            layoutRoot = (RelativeLayout) View.inflate(AppManager.getInstance().getSdkContext(),
                    R.layout._60200_cdrm_request_permission_phone, null);

        ScrollView dialogContentRoot = (ScrollView) layoutRoot
                .findViewById(R.id.cpdfdrm_request_perm_scrollview);
        readCheckBox = (CheckBox) layoutRoot
                .findViewById(R.id.cpdfdrm_request_permission_read);
        editCheckBox = (CheckBox) layoutRoot
                .findViewById(R.id.cpdfdrm_request_permission_edit);
        printCheckBox = (CheckBox) layoutRoot
                .findViewById(R.id.cpdfdrm_request_permission_print);
        copyCheckBox = (CheckBox) layoutRoot
                .findViewById(R.id.cpdfdrm_request_permission_copy);
        sendButton = layoutRoot.findViewById(R.id.cpdfdrm_request_permission_send_request);

        SpannableString homepage = new SpannableString(FmResource.getString(
                "cpdfdrm_request_permission_show_homepage",
                R.string.cpdfdrm_request_permission_show_homepage));
        homepage.setSpan(new ForegroundColorSpan(AppManager.getInstance().getContext()
                .getResources().getColor(R.color.ui_color_blue_ff3399ff)), 0, homepage.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // On pads the scroll view stretches its content to fill the viewport; on phones the
        // content keeps its natural height.
        dialogContentRoot.setFillViewport(isPadLayout);
        // Read access is always requested: the box is forced on and disabled so the user cannot
        // clear it.
        readCheckBox.setChecked(true);
        readCheckBox.setEnabled(false);
        // Whatever the base dialog had in its content area is replaced by the inflated layout.
        contentContainer.removeAllViews();
        contentContainer.addView(layoutRoot);

        if (icon != null) {
            // The icon is wrapped in a StateListDrawable whose only entry has an empty state set.
            // That entry matches every state, so the same image shows whether the view is pressed,
            // focused or idle.
            StateListDrawable d = new StateListDrawable();
            d.addState(new int[] {}, icon);

            ImageView imgView = (ImageView) layoutRoot.findViewById(R.id.cpdfdrm_request_permission_icon);
            imgView.setImageDrawable(d);
        }
        TextView textView = (TextView) layoutRoot.findViewById(R.id.cpdfdrm_request_perm_prompt1);
        // A null or empty prompt keeps the text defined in the layout.
        if (!AppCommonUtil.isEmpty(prompt)) {
            textView.setText(prompt);
        }
    }

    private void initToolbar() {
        // Builds a toolbar with the title and a close item at the left-top position, and puts it
        // in place of the base dialog's title area.
        toolbar = new BaseBar2(AppManager.getInstance().getContext());
        toolbar.setTitle(FmResource.getString("",
                R.string.nui_drm_request_permission_title));
        closeItem = new ToolbarItem(AppManager.getInstance().getContext(),
                R.drawable._70000_close_x);
        toolbar.addItemAt(closeItem, IUIBaseBar.ItemPosition.Position_LT);

        titleContainer2.removeAllViews();
        titleContainer2.addView(toolbar.getContentView());
    }

    private void requestPermission() {
        // The mask is computed on the calling thread before the worker starts. The worker
        // therefore uses the choices as they were when send was pressed, even though the dialog is
        // dismissed right after this call.
        final int permissionFlags = buildPermissionFlags();
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringAppender appender = new StringAppender();
                appender.appendString(requestParams);
                appender.appendString("&permission=");
                appender.appendInt(permissionFlags);

                // The message is an empty string, so encoding leaves it empty and the message
                // parameter is sent without a value. The catch exists only for the checked
                // exception, since UTF-8 is a standard charset.
                String msg = "";
                try {
                    msg = URLEncoder.encode(msg, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }

                appender.appendString("&message=");
                appender.appendString(msg);
                appender.appendString("&type=4");
                appender.appendString("&notice=");
                appender.appendInt(1);

                final String url = ServiceConfigManager.getInstance().getServiceUrl("fcp_request_permission") + appender;

                // The GET blocks this worker thread. The reply is handled on the UI thread because
                // that code shows toasts.
                final String response = HttpHelper.get("fcp_request_permission", url, null);
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                // An empty response, a missing ret or unparsable JSON shows the failure toast. ret
                // 0 shows the success toast. Any other ret shows nothing.
                if (AppCommonUtil.isEmpty(response)) {
                    AppManager.getInstance().getStatistics();
                    ToastUtil.show(FmResource.getString("cpdf_drm_request_permission_failed",
                            R.string.cpdf_drm_request_permission_failed));
                } else {
                    try {
                        JSONObject obj = (JSONObject) new JSONTokener(response).nextValue();
                        if (obj.isNull("ret")) {
                            AppManager.getInstance().getStatistics();
                            ToastUtil.show(FmResource.getString("cpdf_drm_request_permission_failed",
                                    R.string.cpdf_drm_request_permission_failed));
                            // This early return also skips the URL logging below, so the
                            // missing-ret case is the one outcome that goes unlogged.
                            return;
                        } else {
                            int ret = obj.getInt("ret");
                            if (ret == 0) {
                                AppManager.getInstance().getStatistics();
                                ToastUtil.show(FmResource.getString("cpdf_drm_request_permission_success",
                                        R.string.cpdf_drm_request_permission_success_new_60200));
                            }
                        }
                    } catch (Exception e) {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.show(FmResource.getString("cpdf_drm_request_permission_failed",
                                R.string.cpdf_drm_request_permission_failed));
                    }
                }
                AndroidLogger.info("_cpdf_requestPerm", url);
                    }
                });
            }
        }).start();
    }

    /**
     * Order matters: the toolbar creates closeItem and the content view creates sendButton, and
     * bindListeners uses both.
     */
    private void initViews() {
        initToolbar();
        initContentView();
        bindListeners();
        setButtonFlags(0L);
    }
}
