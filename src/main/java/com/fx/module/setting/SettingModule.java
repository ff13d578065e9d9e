/*
 * Builds the settings screen for the home menu and turns taps on its rows into stored preferences.
 * loadModule adds a menu item to a home tab and wires listeners, and choosing the item opens a
 * ButtonDialog whose content comes from getSettingsView(true). getSettingsView inflates the
 * layout, caches its widgets in fields and calls bindSettings, which fills each widget from
 * AppManager's preference keys and makes this object the click listener. onClick then dispatches
 * on the view id: switches write the flipped preference, and rows open option, rename, timeout or
 * account dialogs. The widget fields are shared across these steps, so onClick and the lifecycle
 * refresh rely on a view having been built first.
 */
package com.fx.module.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.data.SuggestionsHelper;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.event.AppEventListener;
import com.fx.app.event.DocEventListener2;
import com.fx.app.statistic.StatisticFacade;
import com.fx.app.ui.HomeMenuListener;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.sharedreview.ReviewerIdentityDialog;
import com.fx.security.rms.RmsManager;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.util.res.FmResource;

import app.menu.MenuItem2;
import app.menu.MenuItemListener;
import app.menu.ThemedMenuItem;
import app.display.ScreenUtils;
import app.dornenix.TrackerDialog;
import app.share2.KeyboardUtils;
import app.startup.EditionConfig;
import app.util.AppCommonUtil;

/**
 * One onClick method serves every row, so each clickable view gets `this` as its listener and is
 * told apart by its resource id.
 */
public class SettingModule extends AppModule.ModuleAdapter implements View.OnClickListener {
    /**
     * Cached copy of the author preference, used to prefill the rename box; bindSettings turns a
     * null stored value into an empty string.
     */
    private String annotAuthorName;
    private TextView annotAuthorView;
    private Switch rtlSwitch;
    private Switch facingSeparatorSwitch;
    private TextView screenTimeoutView;
    private TextView volumeKeyDescription;
    private Switch autoSaveSwitch, keepScaleSwitch
            ,screenHoldSwitch, autoAddPopupSwitch,
            pageFlipTouchBorderSwitch,rememberLastPanelSwitch,restoreLastDocSwitch,highlightLinkSwitch,rememberDocScreenSwitch
            ,screenToolbarSwitch;
    private Switch highlightFormSwitch;
    private Switch aiAssistantSwitch;
    private Switch formSuggestionsSwitch;
    private Switch dataTrackingSwitch;

    /**
     * Widgets below are looked up again each time getSettingsView inflates a new layout, so they
     * always refer to the view most recently built.
     */
    private Switch cpdfConvertImgSwitch;
    private TextView cpdfTitle;
    private ViewGroup cpdfCollectRoot;
    private LinearLayout dataStatisticLearnLayout;
    private LinearLayout clearSuggestionsLayout;
    private LinearLayout cpdfDefaultPermissionLayout;
    private TextView cpdfCollectByText;
    private TextView cpdfCollectPolicyText;
    private LinearLayout cpdfLayout;
    private TextView pageFlipDescription;
    private RelativeLayout volumeKeyLayout;
    private RelativeLayout measuringLayout;

    /**
     * Three rows act as a single choice; the selected one is shown by a visible check image,
     * driven by updateCloudSyncIcons.
     */
    private View cloudSyncDisableLayout;
    private View cloudSyncWifiLayout;
    private View cloudSyncNetworkLayout;

    private View screenTimeoutLayout;
    private TextView measuringKeyDescription;

    private Switch zalteroIdAuthorSwitch;
    private View settingsView;
    /**
     * Reassigned on each showSettingsDialog call and dismissed by the document-opened listener if
     * it is still showing.
     */
    ButtonDialog settingsDialog;
    /**
     * Created in loadModule; registerListeners dereferences it, so loadModule must run first.
     */
    private ThemedMenuItem moduleItem;

    private TextView sharedReviewIdentityDesc;
    private View sharedReviewIdentityInfo;
    private View sharedReviewTrackerLayout;
    private View rmsUserLayout;
    private View rmsNotifyLayout;
    private ImageView rmsGotoIcon;
    private TextView rmsUserText;

    /**
     * Choices offered in the timeout dialog, in row order; index i maps to the dialog rows
     * time_1..time_8, and -1 is rendered with its own label rather than as a number.
     */
    private int[] timeoutValues = {30, 60, 120, 300, 600, 1800, 3600, -1};// seconds
    /**
     * Currently selected timeout; bindSettings turns a stored 0 into 30, and the dialog rows
     * overwrite it when tapped.
     */
    private int screenTimeoutSeconds;// seconds
    /**
     * Pieces of a '#'-separated resource string indexed by formatTimeout: 0 seconds unit, 1
     * singular minute, 2 plural minutes, 3 hour unit, 4 the text for -1.
     */
    private String[] timeoutLabels;
    /**
     * Starts false; when true, bindSettings and bindRmsSection skip attaching click listeners to
     * the author, reviewer identity and RMS rows and hide the RMS arrow icon.
     */
    private boolean isLimitedMode = false;

    /**
     * Maps the stored collect type to its label: 1, 2 and 3 each have their own string.
     */
    private String getCollectModeText(int collectMode) {
        if (collectMode == 1) {
            return FmResource.getString(R.string.setting_cpdf_collect_disable);
        } else if (collectMode == 2) {
            return FmResource.getString(R.string.setting_cpdf_collect_wifi);
        } else if (collectMode == 3) {
            return FmResource.getString(R.string.setting_cpdf_collect_wifi_cell);
        }else {
            // Any other stored value is also written back as 1, so the preference is normalised to
            // the value whose label is returned.
            AppManager.getInstance().getPreferenceKeys().setCpdfCollectType(1);
            return FmResource.getString(R.string.setting_cpdf_collect_disable);
        }
    }


    /**
     * Builds the timeout picker: eight rows labelled from timeoutValues, the row at selectItem
     * marked with the radio drawable, and a listener per row. items must hold at least eight
     * labels in the same order as timeoutValues, since row i shows items[i] on the main screen
     * after selection.
     */
    private LinearLayout createTimeoutView(final String[] items, final int selectItem,
                                           final Dialog dialog) {
        LinearLayout view =
                (LinearLayout) View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_setting_timeout, null);
        TextView textView;
        textView = (TextView) view.findViewById(R.id.time_1);
        textView.setText(formatTimeout(timeoutValues[0], timeoutLabels));

        textView = (TextView) view.findViewById(R.id.time_2);
        textView.setText(formatTimeout(timeoutValues[1], timeoutLabels));

        textView = (TextView) view.findViewById(R.id.time_3);
        textView.setText(formatTimeout(timeoutValues[2], timeoutLabels));

        textView = (TextView) view.findViewById(R.id.time_4);
        textView.setText(formatTimeout(timeoutValues[3], timeoutLabels));

        textView = (TextView) view.findViewById(R.id.time_5);
        textView.setText(formatTimeout(timeoutValues[4], timeoutLabels));

        textView = (TextView) view.findViewById(R.id.time_6);
        textView.setText(formatTimeout(timeoutValues[5], timeoutLabels));

        textView = (TextView) view.findViewById(R.id.time_7);
        textView.setText(formatTimeout(timeoutValues[6], timeoutLabels));

        textView = (TextView) view.findViewById(R.id.time_8);
        textView.setText(formatTimeout(timeoutValues[7], timeoutLabels));

        ImageView imageView;
        // Only the selected row has its image replaced; a selectItem outside 0..7 leaves every row
        // unmarked.
        switch (selectItem) {
            case 0:
                imageView = (ImageView) view.findViewById(R.id.time_radio_1);
                imageView.setImageResource(R.drawable._30500_setting_radio_btn_normal);
                break;
            case 1:
                imageView = (ImageView) view.findViewById(R.id.time_radio_2);
                imageView.setImageResource(R.drawable._30500_setting_radio_btn_normal);
                break;
            case 2:
                imageView = (ImageView) view.findViewById(R.id.time_radio_3);
                imageView.setImageResource(R.drawable._30500_setting_radio_btn_normal);
                break;
            case 3:
                imageView = (ImageView) view.findViewById(R.id.time_radio_4);
                imageView.setImageResource(R.drawable._30500_setting_radio_btn_normal);
                break;
            case 4:
                imageView = (ImageView) view.findViewById(R.id.time_radio_5);
                imageView.setImageResource(R.drawable._30500_setting_radio_btn_normal);
                break;
            case 5:
                imageView = (ImageView) view.findViewById(R.id.time_radio_6);
                imageView.setImageResource(R.drawable._30500_setting_radio_btn_normal);
                break;
            case 6:
                imageView = (ImageView) view.findViewById(R.id.time_radio_7);
                imageView.setImageResource(R.drawable._30500_setting_radio_btn_normal);
                break;
            case 7:
                imageView = (ImageView) view.findViewById(R.id.time_radio_8);
                imageView.setImageResource(R.drawable._30500_setting_radio_btn_normal);
                break;

            default:
                break;
        }

        // Each row listener stores its value in screenTimeoutSeconds, persists it, updates the
        // main-screen label, closes the picker and then applies the timeout to the current
        // activity.
        view.findViewById(R.id.time_layout_1).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        screenTimeoutSeconds = timeoutValues[0];
                        AppManager.getInstance().getStorageManager().setScreenTimeout(screenTimeoutSeconds);
                        screenTimeoutView.setText(items[0]);
                        dialog.dismiss();
                        AppManager.getInstance().getStorageManager().applyScreenTimeout(AppManager.getInstance().getActivity());
                    }
                });
        view.findViewById(R.id.time_layout_2).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        screenTimeoutSeconds = timeoutValues[1];
                        AppManager.getInstance().getStorageManager().setScreenTimeout(screenTimeoutSeconds);
                        screenTimeoutView.setText(items[1]);
                        dialog.dismiss();
                        AppManager.getInstance().getStorageManager().applyScreenTimeout(AppManager.getInstance().getActivity());
                    }
                });
        view.findViewById(R.id.time_layout_3).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        screenTimeoutSeconds = timeoutValues[2];
                        AppManager.getInstance().getStorageManager().setScreenTimeout(screenTimeoutSeconds);
                        screenTimeoutView.setText(items[2]);
                        dialog.dismiss();
                        AppManager.getInstance().getStorageManager().applyScreenTimeout(AppManager.getInstance().getActivity());
                    }
                });
        view.findViewById(R.id.time_layout_4).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        screenTimeoutSeconds = timeoutValues[3];
                        AppManager.getInstance().getStorageManager().setScreenTimeout(screenTimeoutSeconds);
                        screenTimeoutView.setText(items[3]);
                        dialog.dismiss();
                        AppManager.getInstance().getStorageManager().applyScreenTimeout(AppManager.getInstance().getActivity());
                    }
                });
        view.findViewById(R.id.time_layout_5).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        screenTimeoutSeconds = timeoutValues[4];
                        AppManager.getInstance().getStorageManager().setScreenTimeout(screenTimeoutSeconds);
                        screenTimeoutView.setText(items[4]);
                        dialog.dismiss();
                        AppManager.getInstance().getStorageManager().applyScreenTimeout(AppManager.getInstance().getActivity());
                    }
                });
        view.findViewById(R.id.time_layout_6).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        screenTimeoutSeconds = timeoutValues[5];
                        AppManager.getInstance().getStorageManager().setScreenTimeout(screenTimeoutSeconds);
                        screenTimeoutView.setText(items[5]);
                        dialog.dismiss();
                        AppManager.getInstance().getStorageManager().applyScreenTimeout(AppManager.getInstance().getActivity());
                    }
                });
        view.findViewById(R.id.time_layout_7).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        screenTimeoutSeconds = timeoutValues[6];
                        AppManager.getInstance().getStorageManager().setScreenTimeout(screenTimeoutSeconds);
                        screenTimeoutView.setText(items[6]);
                        dialog.dismiss();
                        AppManager.getInstance().getStorageManager().applyScreenTimeout(AppManager.getInstance().getActivity());
                    }
                });
        view.findViewById(R.id.time_layout_8).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        screenTimeoutSeconds = timeoutValues[7];
                        AppManager.getInstance().getStorageManager().setScreenTimeout(screenTimeoutSeconds);
                        screenTimeoutView.setText(items[7]);
                        dialog.dismiss();
                        AppManager.getInstance().getStorageManager().applyScreenTimeout(AppManager.getInstance().getActivity());
                    }
                });

        // Cancel only closes the picker; screenTimeoutSeconds and the stored value stay as they
        // were.
        view.findViewById(R.id.time_cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
        return view;
    }

    /**
     * Copies every preference into the widgets of the freshly inflated view and attaches
     * listeners; it reads widget fields set by getSettingsView, so it must run after that method
     * has inflated the layout.
     */
    private void bindSettings() {
        // setSwitchChecked just mirrors each boolean; the listeners registered below are what
        // write changes back.
        setSwitchChecked(AppManager.getInstance().getPreferenceKeys().isDocAutoSave(), autoSaveSwitch);
        setSwitchChecked(AppManager.getInstance().getPreferenceKeys().isRestoreLastDocument(), restoreLastDocSwitch);
        setSwitchChecked(AppManager.getInstance().getPreferenceKeys().isHighlightLinks(), highlightLinkSwitch);
        setSwitchChecked(AppManager.getInstance().getPreferenceKeys().isRememberLastPanel(), rememberLastPanelSwitch);
        setSwitchChecked(AppManager.getInstance().getPreferenceKeys().isAutoAddPopup(), autoAddPopupSwitch);
        setSwitchChecked(AppManager.getInstance().getPreferenceKeys().isKeepScale(), keepScaleSwitch);
        setSwitchChecked(AppManager.getInstance().getPreferenceKeys().isScreenOn(), screenHoldSwitch);
        setSwitchChecked(AppManager.getInstance().getPreferenceKeys().isRememberDocScreen(), rememberDocScreenSwitch);
        setSwitchChecked(AppManager.getInstance().getPreferenceKeys().isHighlightForm(), highlightFormSwitch);
        setSwitchChecked(AppManager.getInstance().getPreferenceKeys().isFormFillingSuggestions(), formSuggestionsSwitch);
        setSwitchChecked(AppManager.getInstance().getPreferenceKeys().isAiAllowed(), aiAssistantSwitch);
        updateVolumeKeyText(AppManager.getInstance().getPreferenceKeys().getVolumeKeyMode());
        updateMeasureUnit(AppManager.getInstance().getPreferenceKeys().getMeasuringKeyMode());
        setSwitchChecked(AppManager.getInstance().getPreferenceKeys().isPageFlippingByTouchBorder(), pageFlipTouchBorderSwitch);
        setSwitchChecked(AppManager.getInstance().getPreferenceKeys().isShowFullscreenToolbar(), screenToolbarSwitch);
        setSwitchChecked(AppManager.getInstance().getPreferenceKeys().isEnabledRightToLeft(), rtlSwitch);
        setSwitchChecked(AppManager.getInstance().getPreferenceKeys().isHaveFacingSeperator(), facingSeparatorSwitch);
        setSwitchChecked(AppManager.getInstance().getPreferenceKeys().isDataStatistic(), dataTrackingSwitch);

        setSwitchChecked(AppManager.getInstance().getPreferenceKeys().isCpdfConvertAuto(), cpdfConvertImgSwitch);

        // getCollectModeText may rewrite the stored type, so an unknown value becomes 1 the first
        // time the screen is bound.
        cpdfCollectByText.setText(getCollectModeText(AppManager.getInstance().getPreferenceKeys().getCpdfCollectType()));
        String text = FmResource.getString(R.string.setting_cpdf_collect_policy);
        SpannableString policySpan = new SpannableString(text);
        // The whole policy text is one clickable link that opens SettingPolicyAct with the extra
        // "type" set to "toPolicy"; updateDrawState adds the underline on top of the default link
        // styling.
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AppManager.getInstance().getActivity(), SettingPolicyAct.class);
                intent.putExtra("type", "toPolicy");
                AppManager.getInstance().getActivity().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };
        // Both spans cover index 0 to text.length(), so every character is clickable and drawn in
        // grey.
        policySpan.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Resources resources = AppManager.getInstance().getContext().getResources();
        FmResource.checkResource(FmResource.R2.color, "", R.color.ui_color_grey_ff9b9b9b);
        int greyColor = resources.getColor(R.color.ui_color_grey_ff9b9b9b);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(greyColor);
        policySpan.setSpan(colorSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what routes touches on the TextView to the ClickableSpan; without
        // it the link would not react.
        cpdfCollectPolicyText.setMovementMethod(LinkMovementMethod.getInstance());
        cpdfCollectPolicyText.setText(policySpan);


        // The description under the page-flip switch follows the stored flag here and is updated
        // again in onClick when the switch changes.
        if (AppManager.getInstance().getPreferenceKeys().isPageFlippingByTouchBorder()) {
            pageFlipDescription.setText(R.string.setting_page_flipping_by_touch_border_on_description);
        } else {
            pageFlipDescription.setText(R.string.setting_page_flipping_by_touch_border_off_description);
        }

        // All of these resolve to the single onClick below, which switches on the view id.
        autoSaveSwitch.setOnClickListener(this);
        restoreLastDocSwitch.setOnClickListener(this);
        highlightLinkSwitch.setOnClickListener(this);
        keepScaleSwitch.setOnClickListener(this);
        screenHoldSwitch.setOnClickListener(this);
        volumeKeyLayout.setOnClickListener(this);
        measuringLayout.setOnClickListener(this);
        rememberLastPanelSwitch.setOnClickListener(this);
        autoAddPopupSwitch.setOnClickListener(this);
        rememberDocScreenSwitch.setOnClickListener(this);
        highlightFormSwitch.setOnClickListener(this);
        pageFlipTouchBorderSwitch.setOnClickListener(this);
        screenToolbarSwitch.setOnClickListener(this);
        rtlSwitch.setOnClickListener(this);
        facingSeparatorSwitch.setOnClickListener(this);
        dataStatisticLearnLayout.setOnClickListener(this);
        dataTrackingSwitch.setOnClickListener(this);
        cpdfConvertImgSwitch.setOnClickListener(this);
        cpdfCollectRoot.setOnClickListener(this);
        cpdfDefaultPermissionLayout.setOnClickListener(this);
        formSuggestionsSwitch.setOnClickListener(this);
        clearSuggestionsLayout.setOnClickListener(this);
        aiAssistantSwitch.setOnClickListener(this);

        // The sync rows share onClick too; updateCloudSyncIcons then shows the check for the
        // currently stored choice.
        cloudSyncDisableLayout.setOnClickListener(this);
        cloudSyncWifiLayout.setOnClickListener(this);
        cloudSyncNetworkLayout.setOnClickListener(this);
        updateCloudSyncIcons();


        // In limited mode the author row is bound but has no listener, so it displays the name
        // without allowing edits.
        if(!isLimitedMode){
            settingsView.findViewById(R.id.setting_annot_author_layout).setOnClickListener(this);
        }
        // Looked up here rather than in getSettingsView, so it is refreshed on each bind; the row
        // is shown only while the keep-screen-on preference is set.
        screenTimeoutLayout = settingsView.findViewById(R.id.setting_screen_timeout_layout);
        screenTimeoutLayout.setOnClickListener(this);
        if (AppManager.getInstance().getPreferenceKeys().isScreenOn()) {
            screenTimeoutLayout.setVisibility(View.VISIBLE);
        } else {
            screenTimeoutLayout.setVisibility(View.GONE);
        }

        annotAuthorName = AppManager.getInstance().getPreferenceKeys().getAuthor();
        if (annotAuthorName == null) {
            annotAuthorName = "";
        }
        annotAuthorView.setText(annotAuthorName);

        // A stored 0 is treated as the first choice: the label shows the 30-second entry and the
        // field is set to 30 so the picker highlights row 0.
        screenTimeoutSeconds = AppManager.getInstance().getPreferenceKeys().getScreenOnTime();
        String temp = FmResource.getString(R.string.setting_screen_timeout_description);
        // Example: with five pieces, formatTimeout(120, labels) yields "2 " plus piece 2, and
        // formatTimeout(-1, labels) yields piece 4 alone.
        timeoutLabels = temp.split("#");
        if (0 == screenTimeoutSeconds) {
            screenTimeoutView.setText(formatTimeout(timeoutValues[0], timeoutLabels));
            screenTimeoutSeconds = 30;
        } else {
            screenTimeoutView.setText(formatTimeout(screenTimeoutSeconds, timeoutLabels));
        }

        // The shared-review section is shown and wired only when the account reports an active
        // license; otherwise its three views are hidden.
        if (AppZalteroAccount.fromModuleManager().hasActiveLicense()) {
            sharedReviewIdentityDesc = (TextView) settingsView.findViewById(R.id.setting_sharedreview_identity_description);
            sharedReviewIdentityInfo = settingsView.findViewById(R.id.setting_sharedreview_identity_info);
            sharedReviewTrackerLayout = settingsView.findViewById(R.id.setting_sharereview_tracker_llayout);
            if(!isLimitedMode){
                sharedReviewIdentityInfo.setOnClickListener(this);
            }
            sharedReviewTrackerLayout.setOnClickListener(this);

            // display the reviewer identity
            String reviewerID = AppManager.getInstance().getPreferences().getString("ShareReviewModule", "ReviewerID", null);
            // The identity line is written only when a reviewer id is stored, as "id(email)"; the
            // email lookup defaults to an empty string.
            if (reviewerID != null) {
                String reviewerEmail = AppManager.getInstance().getPreferences().getString("ShareReviewModule", "ReviewEmail", "");
                if (reviewerEmail != null) {
                    sharedReviewIdentityDesc.setText(reviewerID + "(" + reviewerEmail + ")");
                }
            }

            settingsView.findViewById(R.id.setting_sharedreview).setVisibility(View.VISIBLE);
            settingsView.findViewById(R.id.setting_sharedreview_identity_info).setVisibility(View.VISIBLE);
            settingsView.findViewById(R.id.setting_sharereview_tracker_llayout).setVisibility(View.VISIBLE);
        } else {
            settingsView.findViewById(R.id.setting_sharedreview).setVisibility(View.GONE);
            settingsView.findViewById(R.id.setting_sharedreview_identity_info).setVisibility(View.GONE);
            settingsView.findViewById(R.id.setting_sharereview_tracker_llayout).setVisibility(View.GONE);
        }

        // Called after the shared-review block; it has its own version and license checks and may
        // return without touching the RMS views.
        bindRmsSection();

        // Looked up here rather than with the other widgets, so its listener and checked state are
        // set on every bind.
        zalteroIdAuthorSwitch = (Switch) settingsView.findViewById(R.id.zaltero_id_as_author);
        zalteroIdAuthorSwitch.setOnClickListener(this);
        setSwitchChecked(AppManager.getInstance().getPreferenceKeys().isUseLoginAccountAsAuthor(), zalteroIdAuthorSwitch);
    }

    /**
     * Fills the RMS account section: when a user name is stored, the user row shows it; otherwise
     * the notice row is shown instead.
     */
    private void bindRmsSection() {
        // Below SDK version 15 nothing in this section is looked up or wired, so the RMS fields
        // stay unset.
        if(EditionConfig.SDK_VERSION < 15){
            return;
        }
        if (AppZalteroAccount.fromModuleManager().hasActiveLicense()) {
            settingsView.findViewById(R.id.setting_rms_layout).setVisibility(View.VISIBLE);

            rmsUserLayout = settingsView.findViewById(R.id.setting_rms_user_layout);
            rmsNotifyLayout = settingsView.findViewById(R.id.setting_rms_notify_layout);
            rmsUserText = (TextView) settingsView.findViewById(R.id.setting_rms_user);
            rmsGotoIcon = (ImageView) settingsView.findViewById(R.id.setting_rms_goto);
            // AppCommonUtil.isEmpty decides which of the two rows is visible; exactly one of them
            // is shown whenever this point is reached.
            String logonUser = AppManager.getInstance().getPreferenceKeys().getRmsCurUser();
            if(AppCommonUtil.isEmpty(logonUser)){
                rmsUserLayout.setVisibility(View.GONE);
                rmsNotifyLayout.setVisibility(View.VISIBLE);
            }else{
                rmsUserLayout.setVisibility(View.VISIBLE);
                rmsNotifyLayout.setVisibility(View.GONE);
                rmsUserText.setText(logonUser);
            }
            if (!isLimitedMode) {
                rmsGotoIcon.setVisibility(View.VISIBLE);
            } else {
                rmsGotoIcon.setVisibility(View.GONE);
            }

            // Click listeners are attached only when limited mode is off. In limited mode the RMS
            // rows do not respond to taps.
            if(isLimitedMode){
                return;
            }

            // All three views trigger the same authentication flow in onClick.
            rmsUserLayout.setOnClickListener(this);
            rmsNotifyLayout.setOnClickListener(this);
            rmsGotoIcon.setOnClickListener(this);
        }
    }

    /**
     * 0 shows inches, 1 centimetres, and any other value falls through to millimetres.
     */
    private void updateMeasureUnit(final int currentState) {
        if (currentState == 0) {
            measuringKeyDescription.setText(R.string.measure_unit_inches);
        } else if (currentState == 1) {
            measuringKeyDescription.setText(R.string.measure_unit_cms);
        } else {
            measuringKeyDescription.setText(R.string.measure_unit_mms);
        }
    }

    /**
     * Same as button.setChecked(isChecked); used so the switch reflects a given boolean regardless
     * of its current state.
     */
    private void setSwitchChecked(boolean isChecked, Switch button) {
        if (isChecked) {
            button.setChecked(true);
        } else {
            button.setChecked(false);
        }
    }

    /**
     * 0 shows "none", 1 page flipping, 2 zoom; any other value shows the page-flipping label, the
     * same as 1.
     */
    private void updateVolumeKeyText(final int currentState) {
        if (currentState == 0) {
            volumeKeyDescription.setText(R.string.fx_string_none);
        } else if (currentState == 1) {
            volumeKeyDescription.setText(R.string.setting_volume_key_action_page_flipping);
        } else if (currentState == 2) {
            volumeKeyDescription.setText(R.string.setting_volume_key_action_zoom);
        } else {
            volumeKeyDescription.setText(R.string.setting_volume_key_action_page_flipping);
        }
    }

    /**
     * Turns a number of seconds into display text using the label pieces; returns an empty string
     * when the pieces are not loaded yet. 30 and 3600 are special-cased, -1 uses piece 4, and
     * other values are shown in whole minutes.
     */
    private String formatTimeout(int mSeconds, String[] strings) {
        if (null == strings) {
            return "";
        }
        String text;
        if (-1 == mSeconds) {
            text = strings[4];
        } else if (30 == mSeconds) {
            text = 30 + " " + strings[0];
        } else if (3600 == mSeconds) {
            text = 1 + " " + strings[3];
        } else {
            // Integer division by 60: 60 gives "1 " plus the singular piece, 600 gives "10 " plus
            // the plural piece, and 1800 gives "30 " plus the plural piece.
            int temp = mSeconds / 60;
            if (temp == 1) {
                text = temp + " " + strings[1];
            } else {
                text = temp + " " + strings[2];
            }
        }
        return text;
    }

    /**
     * Shows the check image of the row matching the stored value 1, 2 or 3 and hides the others;
     * INVISIBLE keeps each row's layout space, and any other value leaves all three hidden.
     */
    private void updateCloudSyncIcons() {
        int cloudSyncSelect = AppManager.getInstance().getPreferenceKeys().getCloudSyncAuto();
        if (cloudSyncSelect == 1) {
            cloudSyncDisableLayout.findViewById(R.id.setting_sync_disable_iv).setVisibility(View.VISIBLE);
        }else {
            cloudSyncDisableLayout.findViewById(R.id.setting_sync_disable_iv).setVisibility(View.INVISIBLE);
        }

        if (cloudSyncSelect == 2) {
            cloudSyncWifiLayout.findViewById(R.id.setting_sync_wifi_iv).setVisibility(View.VISIBLE);
        }else {
            cloudSyncWifiLayout.findViewById(R.id.setting_sync_wifi_iv).setVisibility(View.INVISIBLE);
        }

        if (cloudSyncSelect == 3) {
            cloudSyncNetworkLayout.findViewById(R.id.setting_sync_network_iv).setVisibility(View.VISIBLE);
        }else {
            cloudSyncNetworkLayout.findViewById(R.id.setting_sync_network_iv).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the settings view, inflating a new one when none exists or when needUpdate is true,
     * and always rebinding it from preferences before returning.
     */
    public View getSettingsView(boolean needUpdate) {
        // A new inflation replaces every cached widget field, so listeners and values from an
        // older view no longer reach these fields.
        if (settingsView == null || needUpdate) {
            settingsView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_setting_layout, null);

            autoSaveSwitch = (Switch) settingsView.findViewById(R.id.setting_general_settings_auto_save);
            restoreLastDocSwitch = (Switch) settingsView.findViewById(R.id.setting_restore_last_doc);
            highlightLinkSwitch = (Switch) settingsView.findViewById(R.id.setting_highlight_link);
            keepScaleSwitch = (Switch) settingsView.findViewById(R.id.setting_keep_scale);
            rememberLastPanelSwitch = (Switch) settingsView.findViewById(R.id.setting_remember_last_panel);
            autoAddPopupSwitch = (Switch) settingsView.findViewById(R.id.setting_auto_add_popup_to_textmarkup);
            screenHoldSwitch = (Switch) settingsView.findViewById(R.id.setting_screen_hold);
            volumeKeyLayout = (RelativeLayout) settingsView.findViewById(R.id.setting_volume_key_action_set_rl);
            measuringLayout = (RelativeLayout) settingsView.findViewById(R.id.setting_measuring_set_rl);
            facingSeparatorSwitch = (Switch) settingsView.findViewById(R.id.setting_facing_seperator_switch);
            pageFlipTouchBorderSwitch = (Switch) settingsView.findViewById(R.id.setting_page_flipping_by_touch_border);
            screenToolbarSwitch = (Switch) settingsView.findViewById(R.id.setting_screen_toolbar);
            rtlSwitch = (Switch) settingsView.findViewById(R.id.setting_rtl_switch);
            rememberDocScreenSwitch = (Switch) settingsView.findViewById(R.id.setting_remember_document_screen);
            screenTimeoutView = (TextView) settingsView.findViewById(R.id.setting_screen_timeout);
            annotAuthorView = (TextView) settingsView
                    .findViewById(R.id.setting_annot_author);
            volumeKeyDescription = (TextView) settingsView.findViewById(R.id.setting_volume_key_action_description);
            measuringKeyDescription = (TextView) settingsView.findViewById(R.id.setting_measuring_key_action_description);
            pageFlipDescription = (TextView) settingsView.findViewById(R.id.setting_page_flipping_by_touch_border_description);
            highlightFormSwitch = (Switch) settingsView.findViewById(R.id.setting_highlight_form);

            dataTrackingSwitch = (Switch) settingsView.findViewById(R.id.setting_data_statistic_allow_tracking);
            dataStatisticLearnLayout = (LinearLayout) settingsView.findViewById(R.id.setting_data_statistic_learn_ll);

            cpdfTitle = (TextView) settingsView.findViewById(R.id.setting_cpdf_title);
            cpdfLayout = (LinearLayout) settingsView.findViewById(R.id.setting_cpdf_llayout);
            // The CPDF title and block are shown only when EditionConfig.editionCheckEnabled is
            // set.
            if (!EditionConfig.editionCheckEnabled) {
                cpdfTitle.setVisibility(View.GONE);
                cpdfLayout.setVisibility(View.GONE);
            } else {
                cpdfTitle.setVisibility(View.VISIBLE);
                cpdfLayout.setVisibility(View.VISIBLE);
            }
            cpdfConvertImgSwitch = (Switch) settingsView.findViewById(R.id.setting_cpdf_convert_img);
            cpdfCollectRoot = (ViewGroup) settingsView.findViewById(R.id.setting_cpdf_collect_root);
            cpdfCollectByText = (TextView) settingsView.findViewById(R.id.setting_cpdf_collect_by);
            cpdfCollectPolicyText = (TextView) settingsView.findViewById(R.id.setting_cpdf_collect_policy);
            cpdfDefaultPermissionLayout = (LinearLayout) settingsView.findViewById(R.id.setting_cpdf_default_permission);
            formSuggestionsSwitch = (Switch) settingsView.findViewById(R.id.setting_form_suggestions_switch);
            clearSuggestionsLayout = (LinearLayout) settingsView.findViewById(R.id.setting_clear_suggestions_ll);
            aiAssistantSwitch = (Switch) settingsView.findViewById(R.id.setting_ai_assistant_switch);

            cloudSyncDisableLayout = settingsView.findViewById(R.id.setting_cloudsync_disable_ly);
            cloudSyncWifiLayout = settingsView.findViewById(R.id.setting_cloudsync_wifi_ly);
            cloudSyncNetworkLayout = settingsView.findViewById(R.id.setting_cloudsync_network_ly);
        }

        // Runs on every call, reused view or not, hiding both AI assistant views outside the
        // Google generic edition.
        if (!EditionConfig.isGoogleGenEdition()) {
            View aiContainer = settingsView.findViewById(R.id.setting_ai_assistant);
            View aiLayout = settingsView.findViewById(R.id.setting_ai_assistant_ll);
            aiContainer.setVisibility(View.GONE);
            aiLayout.setVisibility(View.GONE);
        }

        // Binding happens on each call, so a cached view is refreshed with current preferences
        // too.
        bindSettings();
        return settingsView;
    }

    /**
     * Hooks the module into the app: the menu item opens the dialog, app start refreshes labels
     * set elsewhere, and opening a document closes the dialog.
     */
    void registerListeners() {
        // Selecting the menu item opens a new dialog and then logs the button click for
        // statistics.
        moduleItem.setListener(new MenuItemListener() {
            @Override
            public void onSelected(MenuItem2 item) {
                showSettingsDialog();
                StatisticFacade.logButtonClick("DocMgr_Discover_Setting");
            }
        });
        AppManager.getInstance().getEventManager().addLifecycleListener(new AppEventListener.CreateEventAdapter() {
            @Override
            public void onStart(Activity act) {
                // cpdfCollectByText is non-null only after a settings view has been built, so this
                // refresh is skipped until then; it re-reads the volume key, measuring unit and
                // collect type preferences.
                if (cpdfCollectByText != null) {
                    updateVolumeKeyText(AppManager.getInstance().getPreferenceKeys().getVolumeKeyMode());
                    updateMeasureUnit(AppManager.getInstance().getPreferenceKeys().getMeasuringKeyMode());
                    int collectMode = AppManager.getInstance().getPreferenceKeys().getCpdfCollectType();
                    cpdfCollectByText.setText(getCollectModeText(collectMode));

                }
            }
        });

        // Opening a document dismisses the settings dialog if it is still on screen; the error
        // code is not checked.
        AppManager.getInstance().getEventManager().addDocListener(new DocEventListener2.DocEventAdapter() {

            @Override
            public void onDocOpened(PDFDoc document, int errCode) {
                if (settingsDialog != null && settingsDialog.isShowing()) {
                    settingsDialog.dismiss();
                }

            }
        });
    }

    /**
     * Creates a fresh ButtonDialog each time; passing true to getSettingsView forces a newly
     * inflated, newly bound view.
     */
    void showSettingsDialog() {
        settingsDialog = new ButtonDialog(AppManager.getInstance().getActivity());
        settingsDialog.applyWindowFlags();
        // Window flags are applied before the content is set, and the bottom padding uses the
        // dialog corner radius dimension.
        settingsDialog.setContentView(getSettingsView(true));
        settingsDialog.setTitleText(FmResource.getString(R.string.fx_string_setting));
        settingsDialog.setContentPadding(0, 0, 0, FmResource.getDimension(R.dimen.ui_dialog_radius));
        settingsDialog.showDialog();
    }

    public SettingModule() {
    }

    /**
     * Creates the menu item with its expand arrow, hands it to the home tab's listener and then
     * registers listeners; registerListeners needs moduleItem, so the order matters. Always
     * returns true.
     */
    @Override
    public boolean loadModule() {
        moduleItem = new ThemedMenuItem(AppManager.getInstance().getContext(), 2, FmResource.getString(R.string.nui_setting), 0, null);
        ImageView imageView = new ImageView(AppManager.getInstance().getContext());
        imageView.setImageResource(R.drawable.nui_menu_expand);
        moduleItem.setThirdView(imageView);
        // The tab view at index 5 is cast to HomeMenuListener; if it is not that type this cast
        // throws.
        HomeMenuListener menuListener = (HomeMenuListener) AppManager.getInstance().getUiLayout().getTabView(5);
        menuListener.onContentItemTap(moduleItem);
        registerListeners();
        return true;
    }

    @Override
    public String getName() {
        return "Setting";
    }

    @Override
    public void updateTheme() {
    }

    /**
     * Central click handler for the settings view; toggles read the stored value, set the switch
     * to its opposite and store that opposite, while rows open dialogs.
     */
    @Override
    public void onClick(final View view) {
        // Taps that AppCommonUtil reports as too quick after the previous one are dropped before
        // any dispatch.
        if(AppCommonUtil.isFastDoubleClick()){
            return;
        }

        switch (view.getId()) {
            // Rename flow for the annotation author: a ConfirmDialog with its prompt hidden and an
            // input limited to 15 characters and filtered, prefilled with the current name.
            case R.id.setting_annot_author_layout:
                final ConfirmDialog confirmDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                FmResource.checkResource(FmResource.R2.string, "fx_string_rename", R.string.fx_string_rename);
                confirmDialog.setTitleResource(R.string.fx_string_rename);
                confirmDialog.getPromptView().setVisibility(View.GONE);
                final EditText nameInput = confirmDialog.getInputEdit();
                InputFilter lengthFilters = new InputFilter.LengthFilter(15);
                // rejects input containing emoji surrogates or a few symbol characters
                InputFilter nameFilter = new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Checks every char of the inserted text; any match rejects the entire
                        // insertion.
                        char[] vChars = source.toString().toCharArray();
                        for (int index = 0; index < vChars.length; index++) {
                            if (vChars[index] == 0xD83C || vChars[index] == 0xD83D || vChars[index] == 0x2693
                                    || vChars[index] == 0x270C || vChars[index] == 0x263A) {
                                // Returning an empty string drops the whole inserted chunk, not
                                // just the matching char.
                                return "";
                            }
                        }

                        // Null tells the framework to accept the source text unchanged.
                        return null;
                    }
                };
                // The length filter runs first, then the character filter, on each edit.
                nameInput.setFilters(new InputFilter[]{lengthFilters, nameFilter});
                nameInput.setText(annotAuthorName);
                nameInput.selectAll();
                confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The name is trimmed before it is shown and stored, so a name of only
                        // spaces becomes an empty string.
                        annotAuthorName = nameInput.getText().toString().trim();
                        annotAuthorView.setText(annotAuthorName);
                        AppManager.getInstance().getPreferenceKeys().setAuthor(annotAuthorName);
                        KeyboardUtils.hideKeyboard(nameInput);
                        confirmDialog.dismiss();
                    }
                });
                // Cancel hides the keyboard and closes without changing annotAuthorName or the
                // preference.
                confirmDialog.getCancelButton().setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                KeyboardUtils.hideKeyboard(nameInput);
                                confirmDialog.dismiss();
                            }
                        });
                confirmDialog.show();
                // Keyboard is requested after show() so the input is on screen when it receives
                // focus.
                KeyboardUtils.showKeyboard(nameInput);
                break;

            // Reads the flag once and uses its negation for both the switch and the stored value.
            case R.id.setting_general_settings_auto_save:
                boolean autoSaveEnabled = AppManager.getInstance().getPreferenceKeys().isDocAutoSave();
                setSwitchChecked(!autoSaveEnabled, autoSaveSwitch);
                AppManager.getInstance().getPreferenceKeys().setDocAutoSave(!autoSaveEnabled);
                break;
            case R.id.setting_restore_last_doc:
                // Both lines read the preference before it is written, so the switch and the
                // stored value get the same flipped value; the remaining toggles follow this
                // pattern.
                setSwitchChecked(!AppManager.getInstance().getPreferenceKeys().isRestoreLastDocument(), restoreLastDocSwitch);
                AppManager.getInstance().getPreferenceKeys().setRestoreLastDocument(!AppManager.getInstance().getPreferenceKeys().isRestoreLastDocument());
                break;
            case R.id.setting_highlight_link:
                setSwitchChecked(!AppManager.getInstance().getPreferenceKeys().isHighlightLinks(), highlightLinkSwitch);
                AppManager.getInstance().getPreferenceKeys().setHighlightLinks(!AppManager.getInstance().getPreferenceKeys().isHighlightLinks());
                break;
            case R.id.setting_remember_last_panel:
                setSwitchChecked(!AppManager.getInstance().getPreferenceKeys().isRememberLastPanel(), rememberLastPanelSwitch);
                AppManager.getInstance().getPreferenceKeys().setRememberLastPanel(!AppManager.getInstance().getPreferenceKeys().isRememberLastPanel());
                break;
            case R.id.setting_auto_add_popup_to_textmarkup:
                setSwitchChecked(!AppManager.getInstance().getPreferenceKeys().isAutoAddPopup(), autoAddPopupSwitch);
                AppManager.getInstance().getPreferenceKeys().setAutoAddPopup(!AppManager.getInstance().getPreferenceKeys().isAutoAddPopup());
                break;
            case R.id.setting_keep_scale:
                setSwitchChecked(!AppManager.getInstance().getPreferenceKeys().isKeepScale(), keepScaleSwitch);
                AppManager.getInstance().getPreferenceKeys().setKeepScale(!AppManager.getInstance().getPreferenceKeys().isKeepScale());
                break;
            case R.id.setting_remember_document_screen:
                setSwitchChecked(!AppManager.getInstance().getPreferenceKeys().isRememberDocScreen(), rememberDocScreenSwitch);
                AppManager.getInstance().getPreferenceKeys().setRememberDocScreen(!AppManager.getInstance().getPreferenceKeys().isRememberDocScreen());
                break;
            case R.id.setting_highlight_form:
                setSwitchChecked(!AppManager.getInstance().getPreferenceKeys().isHighlightForm(), highlightFormSwitch);
                AppManager.getInstance().getPreferenceKeys().setHighlightForm(!AppManager.getInstance().getPreferenceKeys().isHighlightForm());
                break;
            case R.id.setting_form_suggestions_switch:
                setSwitchChecked(!AppManager.getInstance().getPreferenceKeys().isFormFillingSuggestions(), formSuggestionsSwitch);
                AppManager.getInstance().getPreferenceKeys().setFormFillingSuggestions(!AppManager.getInstance().getPreferenceKeys().isFormFillingSuggestions());
                break;
            case R.id.setting_ai_assistant_switch:
                setSwitchChecked(!AppManager.getInstance().getPreferenceKeys().isAiAllowed(), aiAssistantSwitch);
                AppManager.getInstance().getPreferenceKeys().setAiAllowed(!AppManager.getInstance().getPreferenceKeys().isAiAllowed());
                // After flipping the AI flag, a "ai_btn_show" event is dispatched through the
                // resource manager.
                AppManager.getInstance().getResourceManager().dispatch("ai_btn_show", null, null);
                break;
            // Asks for confirmation before clearing form suggestions; the prompt is shown and the
            // input hidden.
            case R.id.setting_clear_suggestions_ll:
                final ConfirmDialog clearDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                clearDialog.getPromptView().setVisibility(View.VISIBLE);
                clearDialog.getInputEdit().setVisibility(View.GONE);
                clearDialog.setupButtons();
                clearDialog.setTitle(FmResource.getString(R.string.form_clear_suggestions));
                clearDialog.getPromptView().setText(FmResource.getString(R.string.form_clear_suggestions_prompt));
                clearDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearDialog.dismiss();
                        // OK closes the dialog, empties the stored suggestions string and clears
                        // the helper's suggestions with argument 0.
                        AppManager.getInstance().getPreferenceKeys().setFormFillingSuggestionsInfo("");
                        SuggestionsHelper.getInstance().clearSuggestions(0);
                    }
                });
                clearDialog.show();
                break;
            // Unlike the earlier toggles, the new value is computed once, stored, applied to the
            // switch and then used to pick the description text.
            case R.id.setting_page_flipping_by_touch_border:
                boolean pageFlipTouchBorder = !AppManager.getInstance().getPreferenceKeys().isPageFlippingByTouchBorder();
                AppManager.getInstance().getPreferenceKeys().setPageFlippingByTouchBorder(pageFlipTouchBorder);
                setSwitchChecked(pageFlipTouchBorder, pageFlipTouchBorderSwitch);
                if (pageFlipTouchBorder) {
                    FmResource.checkResource(FmResource.R2.string, "", R.string.setting_page_flipping_by_touch_border_on_description);
                    pageFlipDescription.setText(R.string.setting_page_flipping_by_touch_border_on_description);
                } else {
                    FmResource.checkResource(FmResource.R2.string, "", R.string.setting_page_flipping_by_touch_border_off_description);
                    pageFlipDescription.setText(R.string.setting_page_flipping_by_touch_border_off_description);
                }
                break;
            // Volume key and measuring unit choices are made in SettingOptionDialog; the labels
            // here are refreshed by the onStart listener.
            case R.id.setting_volume_key_action_set_rl:
                new SettingOptionDialog(AppManager.getInstance().getActivity(), "volume_key_mode").showDialog();
                break;
            case R.id.setting_measuring_set_rl:
                new SettingOptionDialog(AppManager.getInstance().getActivity(), "measuring_key_mode").showDialog();
                break;
            // Turning keep-screen-on on shows the timeout row and first re-applies the current
            // timeout value; turning it off hides the row.
            case R.id.setting_screen_hold:
                boolean screenHold = AppManager.getInstance().getPreferenceKeys().isScreenOn();
                setSwitchChecked(!screenHold, screenHoldSwitch);
                if (!screenHold) {
                    screenTimeoutLayout.setVisibility(View.VISIBLE);
                    AppManager.getInstance().getStorageManager().setScreenTimeout(screenTimeoutSeconds);
                } else {
                    screenTimeoutLayout.setVisibility(View.GONE);
                }
                // The new state is handed to the storage manager together with the current
                // activity; the preference itself is not written in this case.
                AppManager.getInstance().getStorageManager().setKeepScreenOn(!screenHold, AppManager.getInstance().getActivity());
                break;
            case R.id.setting_screen_toolbar:
                boolean isScreenToolbarOn = !AppManager.getInstance().getPreferenceKeys().isShowFullscreenToolbar();
                AppManager.getInstance().getPreferenceKeys().setShowFullscreenToolbar(isScreenToolbarOn);
                setSwitchChecked(isScreenToolbarOn, screenToolbarSwitch);
                break;
            case R.id.setting_rtl_switch:
                boolean isRtl = !AppManager.getInstance().getPreferenceKeys().isEnabledRightToLeft();
                AppManager.getInstance().getPreferenceKeys().setEnabledRightToLeft(isRtl);
                setSwitchChecked(isRtl, rtlSwitch);
                break;

            case R.id.setting_facing_seperator_switch:
                boolean separatorEnable = !AppManager.getInstance().getPreferenceKeys().isHaveFacingSeperator();
                AppManager.getInstance().getPreferenceKeys().setHaveFacingSeperator(separatorEnable);
                setSwitchChecked(separatorEnable, facingSeparatorSwitch);
                break;
            // Flips the tracking flag and enables StatisticFacade when tracking was off, disables
            // it when tracking was on.
            case R.id.setting_data_statistic_allow_tracking:
                boolean isTracking = AppManager.getInstance().getPreferenceKeys().isDataStatistic();
                setSwitchChecked(!isTracking, dataTrackingSwitch);
                AppManager.getInstance().getPreferenceKeys().setDataStatistic(!isTracking);
                if (isTracking) {
                    StatisticFacade.setEnabled(false, null);
                } else {
                    StatisticFacade.setEnabled(true, null);
                }
                break;
            // The learn-more row only dispatches a "Learn More" event through the resource
            // manager.
            case R.id.setting_data_statistic_learn_ll:
                AppManager.getInstance().getResourceManager().dispatch("Learn More", null, null);
                break;
            // Opens the timeout picker with labels built from timeoutValues and the row matching
            // screenTimeoutSeconds preselected.
            case R.id.setting_screen_timeout_layout:
                new AlertDialog.Builder(AppManager.getInstance().getActivity());

                int length = timeoutValues.length;
                String[] strings = new String[timeoutValues.length];
                int index = 0;

                // If no entry equals screenTimeoutSeconds, index stays 0 and the first row is
                // marked.
                for (int i = 0; i < length; i++) {
                    strings[i] = formatTimeout(timeoutValues[i], timeoutLabels);
                    if (screenTimeoutSeconds == timeoutValues[i]) {
                        index = i;
                    }
                }

                // The picker's own row listeners persist the choice; this dialog closes on an
                // outside touch without changing anything.
                final Dialog dialog = new Dialog(AppManager.getInstance().getActivity(),
                        R.style.setting_timeout_dialog_style);
                LinearLayout timeoutView = createTimeoutView(strings, index, dialog);
                dialog.setContentView(timeoutView);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                // The dialog width is set on the window after show(), using
                // ScreenUtils.getDialogWidth.
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.width = ScreenUtils.getDialogWidth();
                dialog.getWindow().setAttributes(params);
                break;
            // Opens the reviewer identity dialog; on confirm the description is re-read from
            // preferences.
            case R.id.setting_sharedreview_identity_info:
                ReviewerIdentityDialog mIdentityDialog = new ReviewerIdentityDialog(AppManager.getInstance().getActivity(), 0);
                mIdentityDialog.init();
                mIdentityDialog.showDialog();
                mIdentityDialog.setConfirmListener(new ReviewerIdentityDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(int id) {
                        String reviewerID = AppManager.getInstance().getPreferences().getString("ShareReviewModule", "ReviewerID", null);
                        String reviewerEmail = AppManager.getInstance().getPreferences().getString("ShareReviewModule", "ReviewEmail", "");
                        // Shows "id(email)" when both are stored; otherwise falls back to the
                        // identity dialog title string.
                        if (reviewerID != null && reviewerEmail != null) {
                            sharedReviewIdentityDesc.setText(reviewerID + "(" + reviewerEmail + ")");
                        } else {
                            sharedReviewIdentityDesc.setText(R.string.rv_sharereview_identity_dgtitle);
                        }
                    }
                });

                break;
            // Opens the tracker dialog; nothing on this screen is updated afterwards.
            case R.id.setting_sharereview_tracker_llayout:
                TrackerDialog mTrackerDialog = new TrackerDialog(AppManager.getInstance().getActivity());
                mTrackerDialog.showDialog();
                break;
            // Every RMS view starts the same email authentication; the callback result decides
            // which row is shown.
            case R.id.setting_rms_notify_layout:
            case R.id.setting_rms_user_layout:
            case R.id.setting_rms_goto:
                RmsManager manager = new RmsManager();
                manager.authenticateForEmail(AppManager.getInstance().getActivity(), new RmsManager.UserIdCallback() {
                    @Override
                    public void onUserIdReceived(final String user) {
                        // The result is posted to the main handler so the view changes run on the
                        // main thread, whichever thread delivers the callback.
                        AppManager.getInstance().getMainHandler().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // An empty or missing user shows the notice row; otherwise the
                                // user row is shown with the returned name.
                                if(AppCommonUtil.isEmpty(user)) {
                                    rmsNotifyLayout.setVisibility(View.VISIBLE);
                                    rmsUserLayout.setVisibility(View.GONE);
                                }else{
                                    rmsNotifyLayout.setVisibility(View.GONE);
                                    rmsUserLayout.setVisibility(View.VISIBLE);
                                    rmsUserText.setText(user);
                                }
                            }
                        });
                    }
                });
                break;
            // Same toggle pattern as the others, for using the logged-in account as annotation
            // author.
            case R.id.zaltero_id_as_author:
                setSwitchChecked(!AppManager.getInstance().getPreferenceKeys().isUseLoginAccountAsAuthor(), zalteroIdAuthorSwitch);
                AppManager.getInstance().getPreferenceKeys().setUseLoginAccountAsAuthor(!AppManager.getInstance().getPreferenceKeys().isUseLoginAccountAsAuthor());
                break;
            // Each sync row writes its value 1, 2 or 3 only when it differs from the stored one,
            // then refreshes the check images.
            case R.id.setting_cloudsync_disable_ly:
                if(AppManager.getInstance().getPreferenceKeys().getCloudSyncAuto() != 1){
                    AppManager.getInstance().getPreferenceKeys().setCloudSyncAuto(1);
                    updateCloudSyncIcons();
                }
                break;
            case R.id.setting_cloudsync_wifi_ly:
                if(AppManager.getInstance().getPreferenceKeys().getCloudSyncAuto() != 2){
                    AppManager.getInstance().getPreferenceKeys().setCloudSyncAuto(2);
                    updateCloudSyncIcons();
                }
                break;
            case R.id.setting_cloudsync_network_ly:
                if(AppManager.getInstance().getPreferenceKeys().getCloudSyncAuto() != 3){
                    AppManager.getInstance().getPreferenceKeys().setCloudSyncAuto(3);
                    updateCloudSyncIcons();
                }
                break;
            // Opens SettingOptionDialog for the cloud sync collection key.
            case R.id.setting_cloudsync_network_status:
                new SettingOptionDialog(AppManager.getInstance().getActivity(),"setting_cloud_sync_collection").showDialog();
                break;
            // The chosen collect type is shown after the onStart refresh re-reads it through
            // getCollectModeText.
            case R.id.setting_cpdf_collect_root:
                new SettingOptionDialog(AppManager.getInstance().getActivity(),"setting_cpdf_collect_type").showDialog();
                break;
            // Same toggle pattern, for the automatic CPDF conversion flag.
            case R.id.setting_cpdf_convert_img:
                setSwitchChecked(!AppManager.getInstance().getPreferenceKeys().isCpdfConvertAuto(), cpdfConvertImgSwitch);
                AppManager.getInstance().getPreferenceKeys().setCpdfConvertAuto(!AppManager.getInstance().getPreferenceKeys().isCpdfConvertAuto());
                break;
            // Opens SettingOptionDialog for the CPDF default permission key.
            case R.id.setting_cpdf_default_permission:
                new SettingOptionDialog(AppManager.getInstance().getActivity(),"setting_cpdf_permission").showDialog();
                break;
            default:
                break;
        }

    }
}
