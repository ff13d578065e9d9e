/*
 * Adds a "connect to PC" menu item whose dialog starts and stops WifiService, which in turn runs
 * HttpServer. loadModule builds the menu item, inflates the dialog content with createView(true),
 * sets running to false and then calls bindEvents; bindEvents needs menuItem and actionButton to
 * exist already. The running flag lives only in this module: the action button flips it, starts or
 * stops the service and refreshes both the button look and the prompt text. Each time the menu
 * item is selected, a new ButtonDialog is built around the same cached frameView, so its state
 * carries over between openings.
 */
package com.fx.module.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.event.DocEventListener2;
import com.fx.app.security.AppRights;
import com.fx.app.statistic.StatisticFacade;
import com.fx.app.theme.ThemeUtil2;
import com.fx.app.ui.TabPageListener;
import com.fx.uicontrol.button.UIBtnImageView;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.theme.ThemeRoundRectDrawable;
import com.fx.uicontrol.theme.ThemeStrokeDrawable;
import com.fx.util.res.FmResource;

import app.startup.EditionConfig;
import app.display.ScreenUtils;
import app.util.AppCommonUtil;
import app.menu.MenuItem2;
import app.menu.MenuItemListener;
import app.menu.MenuItemWithHeight;
import com.fx.app.toast.ToastUtil;

public class WifiModule extends AppModule.ModuleAdapter {

    /**
     * Set when this module asks the service to start or stop; it is not read back from the
     * service.
     */
    boolean running;

    MenuItemWithHeight menuItem;
    /**
     * Cached dialog content, together with the views below taken from it; all of them are replaced
     * only when createView inflates again.
     */
    View frameView;
    TextView actionButton;
    UIBtnImageView signalIcon, leftArrow, rightArrow;
    ButtonDialog pcDialog;

    /**
     * Running gives the stop label with white text on a filled rounded background; stopped gives
     * the start label in the primary color on an outlined background. The three icons show their
     * selected state while running.
     */
    private void updateButtons(boolean running) {
        signalIcon.setSelected(running);
        leftArrow.setSelected(running);
        rightArrow.setSelected(running);
        actionButton.setText(FmResource.getString(running ? R.string.nui_wifi_button_stop : R.string.nui_wifi_button_start));
        if (running) {
            actionButton.setTextColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_text_t1_white));
            ThemeRoundRectDrawable btnBgDrawable = new ThemeRoundRectDrawable();
            actionButton.setBackground(btnBgDrawable);
        } else {
            actionButton.setTextColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));
            ThemeStrokeDrawable btnBgDrawable = new ThemeStrokeDrawable();
            actionButton.setBackground(btnBgDrawable);
        }
    }

    /**
     * While running, shows the address to type into a PC browser, built from the device's local IP
     * and port 8080; otherwise it shows the default instruction text.
     */
    private void updatePrompt(boolean running) {
        TextView tv = frameView.findViewById(R.id.nui_wifi_prompt_1);
        String text = FmResource.getString(R.string.nui_wifi_prompt_1);
        tv.setText(running ? "http://" + WifiUtils.getLocalIpAddress(AppManager.getInstance().getActivity()) + ":8080" : text);
    }

    private View createView(boolean isReCreate) {
        // Reuses the existing view unless forced, so reopening the dialog keeps the current
        // running look.
        if (frameView == null || isReCreate) {
            frameView = View.inflate(AppManager.getInstance().getActivity(), R.layout.nui_wifi_frame, null);
            actionButton = frameView.findViewById(R.id.nui_wifi_button);
            signalIcon = frameView.findViewById(R.id.nui_wifi_signal);
            leftArrow = frameView.findViewById(R.id.nui_wifi_left_arrow);
            rightArrow = frameView.findViewById(R.id.nui_wifi_right_arrow);
            signalIcon.setThemeIconColorAttr(0);
            TextView prompt2Tv = frameView.findViewById(R.id.nui_wifi_prompt_2_tv);
            prompt2Tv.setText(String.format(FmResource.getString(R.string.nui_wifi_prompt_2), AppManager.getInstance().getAppInfo().getAppName()));
            // Turns any web address, email address or phone number in the app-name text into
            // tappable links.
            Linkify.addLinks(prompt2Tv, Linkify.ALL);
            if (ScreenUtils.isLargeScreen()) {
                prompt2Tv.setPadding(ScreenUtils.dpToPx(70.0F), 0, ScreenUtils.dpToPx(70.0F), 0);
            }
            // A freshly inflated view always starts in the stopped look, whatever running holds.
            updatePrompt(false);
            updateButtons(false);
        }
        return frameView;
    }

    @Override
    public String getName() {
        return "WiFi";
    }

    boolean isRunning() {
        return running;
    }

    void bindEvents() {
        menuItem.setListener(new MenuItemListener() {
            @Override
            public void onSelected(MenuItem2 item) {
                // The cached view may still belong to the previous dialog; a view can have only
                // one parent, so it is detached before the new dialog takes it.
                AppCommonUtil.removeViewFromParent(createView(false));
                pcDialog = new ButtonDialog(AppManager.getInstance().getActivity());
                pcDialog.applyWindowFlags();
                pcDialog.setTitleText(FmResource.getString(R.string.nui_connect_to_pc));
                pcDialog.setContentView(createView(false));
                pcDialog.showDialog();

                StatisticFacade.logButtonClick("DocMgr_Files_PC");
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AppManager.getInstance().getActivity(), WifiService.class);
                // Starting needs a connected Wi-Fi network; without one, a toast is shown and the
                // state stays stopped.
                if (!isRunning()) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) AppManager.getInstance().getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    boolean isWifiConnected = wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
                    if (!isWifiConnected) {
                        ToastUtil.show(FmResource.getString(R.string.nui_wifi_prompt_3));
                        return;
                    }
                    // On API 26 and above a background start must use startForegroundService,
                    // which WifiService satisfies by calling startForeground in onCreate.
                    if(EditionConfig.SDK_VERSION >= 26){
                        AppManager.getInstance().getActivity().startForegroundService(intent);
                    } else {
                        AppManager.getInstance().getActivity().startService(intent);
                    }
                    // The state switches as soon as the start is requested, without waiting for
                    // the server to report that it is up.
                    setRunning(true);
                    updateButtons(true);
                    updatePrompt(true);
                } else {
                    AppManager.getInstance().getActivity().stopService(intent);
                    setRunning(false);
                    updateButtons(false);
                    updatePrompt(false);
                }
            }
        });
        // 打开文档时，关闭连接PC的弹窗
        AppManager.getInstance().getEventManager().addDocListener(new DocEventListener2.DocEventAdapter() {
            @Override
            public void onDocOpened(PDFDoc pdfDoc, int errCode) {
                // Acts only when a dialog has been created and is still on screen.
                if (pcDialog != null && pcDialog.isShowing()) {
                    pcDialog.unregisterListener();
                }
            }
        });
    }

    void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void updateTheme() {

    }

    @Override
    public boolean loadModule() {
        menuItem = new MenuItemWithHeight(AppManager.getInstance().getContext(), 3, FmResource.getString(R.string.nui_pc), R.drawable.nui_files_pc, null);
        menuItem.getIconView().setThemeIconColorAttr(R.attr.theme_color_primary);
        menuItem.setSubtitle(FmResource.getString(R.string.nui_wifi_sbu_title));
        ImageView expandIcon = new ImageView(AppManager.getInstance().getContext());
        expandIcon.setImageResource(R.drawable.nui_menu_expand);
        menuItem.setThirdView(expandIcon);
        // Only when local storage, cloud storage and saving to other locations are all allowed is
        // the item handed to the listener of tab page 2.
        if (AppManager.getInstance().getRights().isLocalStorageAllowed() && AppManager.getInstance().getRights().isCloudStorageAllowed() && AppManager.getInstance().getRights().isSaveLocationAllowed(AppRights.SaveLocation.OTHER)) {
            ((TabPageListener) AppManager.getInstance().getUiLayout().getTabView(2)).onActionItemClick(menuItem);
        }

        // The view must exist before bindEvents, because bindEvents attaches the click listener to
        // actionButton.
        createView(true);
        setRunning(false);
        bindEvents();
        return true;
    }

}
