/*
 * Builds a horizontal strip of promotional cards, one per enabled ad, and wires each card's action
 * and close buttons. The constructor reads one boolean preference per ad (each defaulting to
 * true), lets edition and license checks switch some off, and appends AdItem records in a fixed
 * order: suite, AI, create PDF, subscription, SDK. buildItemViews inflates one cell per record,
 * stores the cell's views back on the record, then calls refreshIcons and updateMargins, which
 * both walk the shared items list. Closing a card removes it from items and from the layout,
 * writes false under its trackingKey so later strips skip it, and notifies the close listener once
 * the list is empty.
 */
package com.fx.module.foxitad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.actions.ActionHandler;
import com.fx.app.settings.SettingsStore;
import com.fx.app.statistic.StatisticFacade;
import com.fx.app.theme.ThemeUtil2;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.iab.AppSku;
import com.fx.iab.BillingFacade;
import com.fx.iab.PurchaseCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.uicontrol.theme.UIThemeLinearLayout;
import com.fx.uicontrol.theme.UIThemeTextView;
import com.fx.util.res.FmResource;

import java.util.ArrayList;
import java.util.Calendar;

import app.startup.EditionConfig;
import app.display.ScreenUtils;
import app.util.AppCommonUtil;

public class ZalteroAdItemViewV2 extends UIThemeLinearLayout implements ActionHandler.ClosablePanel {
    View.OnClickListener closeListener;
    /**
     * Cards still on screen, in display order; close clicks remove entries, so the indices that
     * updateMargins uses shift after each close.
     */
    ArrayList<AdItem> items = new ArrayList<>();
    LinearLayout container;
    View rootView;
    /**
     * Holds the year-stamped suite title only in the JP edition, so the close and click handlers
     * can match that card by title; it stays empty otherwise.
     */
    private String suiteTitle = "";
    /**
     * Assigned only when the AI card is created, otherwise null.
     */
    AdItem aiItem;

    /**
     * Per-card record: the constructor fills the resource ids and texts, and buildItemViews fills
     * the view references. trackingKey is both the preference read at construction and the key
     * written false on close.
     */
    class AdItem {
        int lightIconRes;
        int darkIconRes;
        int lightIconAltRes;
        int darkIconAltRes;
        String title;
        String description;
        String actionText;
        ImageView iconView;
        TextView titleView;
        TextView descView;
        UIThemeTextView clickView;
        ImageView closeView;
        View cellView;
        String trackingKey;
    }

    ZalteroAdItemViewV2(Context ctx) {
        super(ctx);
        // Each flag defaults to true when its preference was never written, so a card keeps
        // appearing until dismissAd stores false under the same key.
        boolean isCreatePdfAdEnabled = AppManager.getInstance().getPreferences()
                .getBoolean(SettingsStore.PREFS_NAME, "zaltero_ad_create_pdf", true);
        boolean isSubscriptionAdEnabled = AppManager.getInstance().getPreferences().getBoolean(
                SettingsStore.PREFS_NAME, "zaltero_ad_subcription", true);
        boolean isSDKAdEnabled = AppManager.getInstance().getPreferences().getBoolean(
                SettingsStore.PREFS_NAME, "zaltero_ad_sdk", true);
        boolean isAIAdEnabled = AppManager.getInstance().getPreferences().getBoolean(
                SettingsStore.PREFS_NAME, "zaltero_ai", true);
        boolean isSuiteAdEnabled = AppManager.getInstance().getPreferences().getBoolean(
                SettingsStore.PREFS_NAME, "zaltero_suite", true);
        // Edition and license checks run after the preference reads and can only turn flags off,
        // never back on.
        if(!EditionConfig.isGoogleGenEdition()){
            isAIAdEnabled = false;
        }
        if(EditionConfig.isCneduEdition()){
            isSuiteAdEnabled = false;
            isSubscriptionAdEnabled = false;
        }
        else if (AppZalteroAccount.fromModuleManager().hasActiveLicense()) {
            isSubscriptionAdEnabled = false;
        }
        // Cards are appended in the order of these blocks, which becomes their left-to-right order
        // in the strip.
        if(isSuiteAdEnabled){
            AdItem item = new AdItem();
            item.lightIconRes = R.drawable._trademark_ad_suite;
            item.lightIconAltRes = R.drawable._trademark_ad_suite;
            item.darkIconRes = R.drawable._trademark_ad_suite_dark;
            item.darkIconAltRes = R.drawable._trademark_ad_suite_dark;

            if(EditionConfig.isJpEdition()){
                // The current calendar year is passed as a string into the placeholder of the JP
                // suite title resource.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                suiteTitle = String.format(FmResource.getString(R.string.nui_suite_jp), "" + year);
                item.title = suiteTitle;
                item.description = FmResource.getString(R.string.nui_suite_ad_desp_jp);
                item.actionText = FmResource.getString(R.string.nui_suite_ad_learn_jp);
            }else{
                item.title = FmResource.getString(R.string.nui_suite);
                item.description = FmResource.getString(R.string.nui_suite_ad_desp);
                item.actionText = FmResource.getString(R.string.nui_startup_learn);
            }
            item.trackingKey = "zaltero_suite";
            items.add(item);
        }
        if(isAIAdEnabled) {
            aiItem = new AdItem();
            aiItem.lightIconRes = R.drawable.nui_ai_ad_light;
            aiItem.lightIconAltRes = R.drawable.nui_ai_ad_light;
            aiItem.darkIconRes = R.drawable.nui_ai_ad_dark;
            aiItem.darkIconAltRes = R.drawable.nui_ai_ad_dark;
            aiItem.title = FmResource.getString(R.string.ai_assistant);
            aiItem.description = FmResource.getString(R.string.ai_ad_contents);
            aiItem.actionText = FmResource.getString(R.string.ai_use_now);
            aiItem.trackingKey = "zaltero_ai";
            items.add(aiItem);
        }
        if (isCreatePdfAdEnabled) {
            AdItem item = new AdItem();
            item.lightIconRes = R.drawable.nui_ad_v2_createpdf_biz;
            item.lightIconAltRes = R.drawable.nui_ad_v2_createpdf_biz;
            item.darkIconRes = R.drawable.nui_ad_v2_createpdf_biz_dark;
            item.darkIconAltRes = R.drawable.nui_ad_v2_createpdf_biz_dark;
            item.title = FmResource.getString(R.string.convert_create_pdf);
            item.description = FmResource.getString(R.string.nui_create_pdf_file);
            item.actionText = FmResource.getString(R.string.convert_create_pdf);
            item.trackingKey = "zaltero_ad_create_pdf";
            items.add(item);
        }

        if (isSubscriptionAdEnabled) {
            AdItem item = new AdItem();
            item.lightIconRes = R.drawable._trademark_50;
            item.lightIconAltRes = R.drawable._trademark_50;
            item.darkIconRes = R.drawable._trademark_50;
            item.darkIconAltRes = R.drawable._trademark_50;
            item.title = FmResource.getString(R.string.nui_unlock_features);
            item.description = FmResource.getString(R.string.nui_subscribe_more);
            item.actionText = FmResource.getString(R.string.nui_subscription);
            item.trackingKey = "zaltero_ad_subcription";
            items.add(item);
        }

        if (isSDKAdEnabled) {
            AdItem item = new AdItem();
            item.lightIconRes = R.drawable.nui_ad_v2_sdk_biz;
            item.lightIconAltRes = R.drawable.nui_ad_v2_sdk_biz;
            item.darkIconRes = R.drawable.nui_ad_v2_sdk_biz_dark;
            item.darkIconAltRes = R.drawable.nui_ad_v2_sdk_biz_dark;
            item.title = FmResource.getString(R.string.nui_sdk);
            item.description = FmResource.getString(R.string.nui_sdk_ad_desp);
            item.actionText = FmResource.getString(R.string.nui_click_to_view);
            item.trackingKey = "zaltero_ad_sdk";
            items.add(item);
        }
        // The item list is complete before buildItemViews runs. With no enabled cards the strip is
        // built empty and getAdItemSize returns 0.
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding(0, ScreenUtils.dpToPx(10.0f), 0, 0);
        buildItemViews(ctx);
    }

    /**
     * With no listener set, closing the last card only updates the list, the layout and the
     * preferences.
     */
    private void dispatchClose(View view) {
        if (closeListener != null) {
            closeListener.onClick(view);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reapplies the theme-dependent icons to every remaining card.
        refreshIcons();
    }

    // Remembers that the user closed this ad so it is not shown again
    void dismissAd(String trackingKey) {
        AppManager.getInstance().getPreferences().putBoolean(SettingsStore.PREFS_NAME, trackingKey, false);
    }

    void buildItemViews(Context ctx) {
        // The strip itself is both root and container, so cells are added directly to this
        // LinearLayout.
        rootView = this;
        container = (LinearLayout) rootView;
        for (int i = 0; i < items.size(); i++) {
            final AdItem item = items.get(i);

            // Inflated with the SDK context and no parent; the params passed to addView below give
            // each cell a size of 300 by 128 dp.
            final View cellView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_zaltero_ad_item_v2_cell, null);
            item.cellView = cellView;
            item.iconView = (ImageView) cellView.findViewById(R.id.ad_item_icon);
            item.titleView = (TextView) cellView.findViewById(R.id.ad_item_text);
            item.descView = (TextView) cellView.findViewById(R.id.ad_item_desp);
            item.clickView = cellView.findViewById(R.id.ad_item_click);
            item.closeView = cellView.findViewById(R.id.ad_item_close);
            item.titleView.setText(item.title);
            item.descView.setText(item.description);
            item.clickView.setText(item.actionText);
            container.addView(cellView, new ViewGroup.LayoutParams(ScreenUtils.dpToPx(300.0f), ScreenUtils.dpToPx(128.0f)));

            item.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The card is removed from the list before updateMargins runs, so margins are
                    // recomputed for the remaining cards only. For example, closing the first of
                    // three cards makes the former middle card index 0 and gives it the 12 dp left
                    // margin.
                    items.remove(item);
                    container.removeView(cellView);
                    updateMargins();
                    // When the last card goes, the close listener is notified with the close
                    // button as the view, before the dismissal is stored.
                    if(items.size() == 0){
                        dispatchClose(view);
                    }
                    dismissAd(item.trackingKey);
                    // Close analytics are chosen by comparing the title with the current localized
                    // strings, so a card matching none logs nothing. The suite card matches either
                    // the generic title or, in the JP edition, suiteTitle.
                    if (AppCommonUtil.isEqual(item.title, FmResource.getString(R.string.convert_create_pdf))) {
                        StatisticFacade.logButtonClick(" DocMgr_Home_AdCloseCreatePDF");
                    } else if (AppCommonUtil.isEqual(item.title, FmResource.getString(R.string.nui_unlock_features))) {
                        StatisticFacade.logButtonClick("DocMgr_Home_AdCloseSubscription");
                    } else if (AppCommonUtil.isEqual(item.title, FmResource.getString(R.string.nui_sdk))) {
                        StatisticFacade.logButtonClick("DocMgr_Home_AdCloseSDK");
                    } else if(AppCommonUtil.isEqual(item.title, FmResource.getString(R.string.ai_assistant))){
                        StatisticFacade.logButtonClick("DocMgr_home_AdCloseAi");
                    } else if (AppCommonUtil.isEqual(item.title, FmResource.getString(R.string.nui_suite)) ||
                            (EditionConfig.isJpEdition() && AppCommonUtil.isEqual(item.title, suiteTitle))){
                        StatisticFacade.logButtonClick("DocMgr_home_AdCloseSuite");
                    }
                }
            });

            // The action is chosen by comparing titles, and the first equal branch wins. The SDK
            // card opens the dialog of the module registered under the name "ZalteroAD".
            item.clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The create-PDF card dispatches the blank-PDF action with empty params and a
                    // callback that does nothing, so the result is ignored.
                    if (AppCommonUtil.isEqual(item.title, FmResource.getString(R.string.convert_create_pdf))) {
                        final FmParams params = new FmParams();
                        AppManager.getInstance().getResourceManager().dispatch("CreateBlankPdfItem", params, new ResultCallback<FmParams, Void, Void>() {
                            @Override
                            public void onResult(boolean success, FmParams fmParams, Void aVoid, Void aVoid2) {

                            }
                        });

                    } else if (AppCommonUtil.isEqual(item.title, FmResource.getString(R.string.nui_unlock_features))) {
                        // Users tagged "Free" go straight to purchase; an empty or other tag opens
                        // the account dialog instead.
                        String level = AppManager.getInstance().getPreferenceKeys().getIabUserinfoTag();
                        if(!AppCommonUtil.isEmpty(level) && level.equals("Free")) {
                            BillingFacade.purchaseFromAccount(AppManager.getInstance().getActivity(), AppSku.ZALTERO_SUBSCRIBE_MOBILE, new PurchaseCallback() {
                                @Override
                                public void onPurchased(boolean success) {
                                    // Whether or not the purchase succeeds, the "fromaccount" flag
                                    // in the "Buy" preferences is reset to false.
                                    AppManager.getInstance().getPreferences().putBoolean("Buy", "fromaccount", false);
                                }
                            });
                        }
                        else {
                            AppZalteroAccount.fromModuleManager().showAccountDialog();
                            // The subscription state is refreshed only when both the access token
                            // and the contact info are non-empty after the dialog call.
                            if(!AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken()) && !AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().getContactInfo())){
                                AppZalteroAccount.fromModuleManager().refreshSubscriptionState(false, true);
                            }
                        }

                    } else if (AppCommonUtil.isEqual(item.title, FmResource.getString(R.string.nui_sdk))) {
                        ((ZalteroAdModule) AppManager.getInstance().findModule("ZalteroAD")).showAdDialog(1);
                    }else if(AppCommonUtil.isEqual(item.title, FmResource.getString(R.string.ai_assistant))){
                        // The AI and suite cards log their clicks inside their own branches, which
                        // is why the trailing logging block covers only the other three cards.
                        AppManager.getInstance().getResourceManager().dispatch("ai_open_file", null, null);
                        StatisticFacade.logButtonClick("DocMgr_home_AdAi");
                    } else if (AppCommonUtil.isEqual(item.title, FmResource.getString(R.string.nui_suite)) ||
                            (EditionConfig.isJpEdition() && AppCommonUtil.isEqual(item.title, suiteTitle))){
                        // A failure to start the view activity is caught and printed, so the suite
                        // click is still logged afterwards.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The JP edition opens its own site; every other edition opens the
                            // default one.
                            if (EditionConfig.isJpEdition()) {
                                intent.setData(Uri.parse("https://www.vendor-jp.example"));
                            } else {
                                intent.setData(Uri.parse("https://www.vendor.example"));
                            }
                            AppManager.getInstance().getActivity().startActivity(intent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        StatisticFacade.logButtonClick("DocMgr_home_AdSuite");
                    }

                    if (AppCommonUtil.isEqual(item.title, FmResource.getString(R.string.convert_create_pdf))) {
                        StatisticFacade.logButtonClick("DocMgr_Home_AdCreatePDF");
                    } else if (AppCommonUtil.isEqual(item.title, FmResource.getString(R.string.nui_unlock_features))) {
                        StatisticFacade.logButtonClick("DocMgr_Home_AdSubscription");
                    } else if (AppCommonUtil.isEqual(item.title, FmResource.getString(R.string.nui_sdk))) {
                        StatisticFacade.logButtonClick("DocMgr_Home_AdSDK");
                    }
                }
            });
        }
        refreshIcons();
        updateMargins();
    }

    /**
     * A white background takes the dark icon variants and any other background takes the light
     * ones. Custom themes use the Alt ids, which the constructor sets equal to the base ids for
     * every card. Close icons follow the same dark/light split.
     */
    void refreshIcons() {
        for (int i = 0; i < items.size(); i++) {
            final AdItem item = items.get(i);
            if (ThemeUtil2.isWhiteBackground()) {
                if (ThemeUtil2.isCustomThemeEnabled()) {
                    item.iconView.setImageResource(item.darkIconAltRes);
                } else {
                    item.iconView.setImageResource(item.darkIconRes);
                }
                item.closeView.setImageResource(R.drawable.nui_ad_v2_close_dark);
            } else {
                if (ThemeUtil2.isCustomThemeEnabled()) {
                    item.iconView.setImageResource(item.lightIconAltRes);
                } else {
                    item.iconView.setImageResource(item.lightIconRes);
                }
                item.closeView.setImageResource(R.drawable.nui_ad_v2_close);
            }
        }
    }

    /**
     * Counts the cards still present; the module uses it to decide whether to hand this strip out.
     */
    int getAdItemSize() {
        return items.size();
    }

    @Override
    public View getView() {
        // This view itself, set as rootView by buildItemViews.
        return rootView;
    }

    // Outer cells get a wider margin towards the screen edge
    void updateMargins() {
        // With one card, index 0 takes the first branch (12 dp left, 6 dp right). With three cards
        // the middle one gets 6 and 6, and the last gets 6 left and 12 right. The cast holds
        // because LinearLayout converts the plain ViewGroup.LayoutParams given to addView into its
        // own margin-bearing type.
        for (int i = 0; i < items.size(); i++) {
            final AdItem item = items.get(i);
            if (i == 0) {
                ((LayoutParams) item.cellView.getLayoutParams()).leftMargin = ScreenUtils.dpToPx(12.0f);
                ((LayoutParams) item.cellView.getLayoutParams()).rightMargin = ScreenUtils.dpToPx(6.0f);
            } else if (i == items.size() - 1) {
                ((LayoutParams) item.cellView.getLayoutParams()).leftMargin = ScreenUtils.dpToPx(6.0f);
                ((LayoutParams) item.cellView.getLayoutParams()).rightMargin = ScreenUtils.dpToPx(12.0f);
            } else {
                ((LayoutParams) item.cellView.getLayoutParams()).leftMargin = ScreenUtils.dpToPx(6.0f);
                ((LayoutParams) item.cellView.getLayoutParams()).rightMargin = ScreenUtils.dpToPx(6.0f);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setCloseListener(View.OnClickListener listener) {
        // Only one listener is kept; a later call replaces it.
        closeListener = listener;
    }
}
