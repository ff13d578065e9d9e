/*
 * Builds and runs the subscription upgrade screen: the constructor inflates the layout and wires
 * its buttons, and getView() fills the feature list and price before returning the root view. The
 * price shown is read from stored preferences, so getView() first displays whatever was saved
 * earlier. requestPrice() then fetches the current plan from the cloud server on a background
 * thread, stores the formatted price and period, and posts a UI-thread update. Subscribe and close
 * taps go to the UpgradeListener set with setListener(); without one, taps do nothing. refresh()
 * re-inflates a new root, so getView() must be called again afterwards to fill and obtain it.
 */
package com.fx.iab.zaltero;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.iab.AppSku;
import com.fx.module.account.AppZalteroAccount;
import com.fx.uicontrol.theme.UIThemeImageView;
import com.fx.uicontrol.theme.UIThemeRelativeLayout;
import com.fx.uicontrol.theme.UIThemeTextView;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;
import app.display.ScreenUtils;
import app.download.WebHelper;
import app.startup.EditionConfig;
import app.util.AppCommonUtil;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountUpgradeIntroView {

    private View rootView;
    private LinearLayout listLayout;
    private ImageView closeButton;
    private View subscribeButton;
    /**
     * Points at either the tablet or the phone variant of the price views, chosen by screen size
     * in inflateView(); priceLayout is picked the same way.
     */
    private TextView priceText;
    private View priceLayout;

    private UpgradeListener listener;
    /**
     * Feature rows rendered into listLayout, rebuilt from scratch by buildIntroItems() on every
     * show().
     */
    private ArrayList<ProductInfo> items = new ArrayList<>();

    /**
     * Plan index passed to onSelect and purchase; nothing in this class changes it from 0.
     */
    private int selectedPlan = 0;
    /**
     * Package-private and not assigned in this class; when non-null, show() notifies it with
     * selectedPlan.
     */
    PlanSelectListener selectListener;

    /**
     * Inflating here means the price and button views exist before setListener() or getView() is
     * called.
     */
    public AccountUpgradeIntroView(AppSku productID) {
        inflateView();
    }

    private void addIntroItems(){
        // Every row spans the full width with a fixed height from the ux_list_item_height_50
        // dimension, so rows do not size to their content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FmResource.getDimensionPixelSize(R.dimen.ux_list_item_height_50));
        for (ProductInfo itemInfo : items) {
            // A new row view is inflated per item with no parent, then added with the shared
            // layout params.
            View view = View.inflate(AppManager.getInstance().getSdkContext(), R.layout._50300_iab_zaltero_introduce_list_item, null);

            UIThemeImageView imgView = view.findViewById(R.id.iab_zaltero_account_introduce_item_img);
            UIThemeTextView bigText = view.findViewById(R.id.iab_zaltero_account_introduce_item_big_text);
            // The row icon comes from the item's quantity field and its text from productId.
            imgView.setImageResource(itemInfo.quantity);
            bigText.setText(itemInfo.productId);

            listLayout.addView(view, layoutParams);
        }
    }

    private void bindClickListeners() {
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a tap that AppCommonUtil treats as a fast repeat, so a rapid double tap
                // does not fire purchase twice.
                if (AppCommonUtil.isFastDoubleClick()) {
                    return;
                }
                if (listener != null) {
                    // The education edition goes straight to purchase, skipping the account checks
                    // below.
                    if (EditionConfig.isCneduEdition()) {
                        listener.purchase(selectedPlan);
                    } else {
                        // A non-empty access token leads to the app-identity check; an empty one
                        // falls through to purchase directly.
                        if (!AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
                            // Purchase proceeds if the Buy/fromaccount preference is true, or if
                            // the stored app id is neither of the two education ids; otherwise the
                            // view closes and the account dialog opens. Example: app id
                            // phantom_ga_education with fromaccount false takes the dialog path.
                            if (AppManager.getInstance().getPreferences().getBoolean("Buy", "fromaccount", false) || (!AppManager.getInstance().getPreferenceKeys().getIabUserinfoApp().equals("phantom_ga_education") && !AppManager.getInstance().getPreferenceKeys().getIabUserinfoApp().equals("phantom_ga_education_org"))) {
                                listener.purchase(selectedPlan);
                            } else {
                                listener.onClose();
                                AppZalteroAccount.fromModuleManager().showAccountDialog();
                            }
                        } else {
                            listener.purchase(selectedPlan);
                        }
                    }
                }
            }
        });

        // Close only notifies the listener; dismissing the view is left to it.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    private void show() {
        if (selectListener != null)selectListener.onSelect(selectedPlan);
        priceLayout.setVisibility(View.VISIBLE);

        // Shows the cached preference price at once; requestPrice() overwrites it later when the
        // server answers.
        updatePriceText();

        // Rebuilt on each call, so repeated getView() calls do not duplicate rows.
        buildIntroItems();
    }

    /**
     * Maps a currency code to a display prefix; JPY and CNY share one sign, and any unlisted code,
     * such as GBP, falls back to $.
     */
    private static String currencySymbol(String currency)
    {
        boolean isEuro = currency.equals("EUR");
        boolean isBRL = currency.equals("BRL");
        boolean isRUB = currency.equals("RUB");
        boolean isCNY = currency.equals("JPY") || currency.equals("CNY");
        boolean isKRW = currency.equals("KRW");
        boolean isTWD = currency.equals("TWD");

        String symbol = "$";
        if (isEuro)
            symbol = "\u20ac";
        else if (isBRL)
            symbol = "R\u0024";
        else if (isRUB)
            symbol = "\u0440\u002e";
        else if (isCNY)
            symbol = "\u00a5";
        else if (isKRW)
            symbol = "\uffe6";
        else if (isTWD)
            symbol = "NT\u0024";

        return symbol;
    }

    /**
     * Parses the price as a float and, except for ja-JP and ko-KR, divides by 100, then formats
     * two decimals. Example: en-US with 1299 gives 12.99; ja-JP with 1200 gives 1200.00. A
     * non-numeric price throws NumberFormatException, which the catch in requestPrice absorbs.
     * String.format uses the default locale, so the decimal separator follows it, giving 12,99
     * under de-DE.
     */
    private static String formatPrice(String lang, String price)
    {
        Float value = Float.valueOf(price);
        // Prices are delivered in cents except for Japanese and Korean
        boolean asIntegralValue = (lang.equals("ja-JP") || lang.equals("ko-KR"));
        if (!asIntegralValue)
            value = value/100;
        return String.format("%.2f", value);
    }

    /**
     * Builds language-country from the default locale and returns it only if it is in the
     * supported list; anything else, such as en-GB or fr-CA, becomes en-US. A locale with no
     * country yields a code like en-, which also maps to en-US.
     */
    private static String localeCode()
    {
        String locale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        if (locale.equals("en-US")
                || locale.equals("de-CH")
                || locale.equals("de-DE")
                || locale.equals("es-LA")
                || locale.equals("fr-FR")
                || locale.equals("it-IT")
                || locale.equals("ja-JP")
                || locale.equals("ko-KR")
                || locale.equals("nl-NL")
                || locale.equals("pt-BR")
                || locale.equals("ru-RU")
                || locale.equals("zh-CN")
                || locale.equals("zh-TW"))
        {
            return locale;
        }
        return "en-US";
    }


    /**
     * Refills items with nine fixed feature entries, each built from two strings and an icon
     * drawable, then clears listLayout and renders them.
     */
    private void buildIntroItems() {
        // Without clearing, each show() would append another nine entries to the field.
        items.clear();
        // Added intro items:
        items.add(new ProductInfo(FmResource.getNamedString("account_upgrade_edit_big", R.string.account_upgrade_editor_big), FmResource.getNamedString("account_upgrade_edit_small", R.string.account_upgrade_edit_small), R.drawable.nui_account_upgrade_edit));
        items.add(new ProductInfo(FmResource.getNamedString("account_upgrade_organize_document_big", R.string.account_upgrade_organize_document_big), FmResource.getNamedString("", R.string.merge_subscrip_descript2), R.drawable.nui_account_upgrade_organize));
        items.add(new ProductInfo(FmResource.getNamedString("account_upgrade_create_document_big", R.string.account_upgrade_create_document_big), FmResource.getNamedString("", R.string.account_upgrade_create_document_small3), R.drawable._trademark_account_upgrade_pdfcreator));
        items.add(new ProductInfo(FmResource.getNamedString("account_upgrade_ocr_document_big", R.string.ocr_recognize_text), "", R.drawable.nui_ocr_recognize_text));
        items.add(new ProductInfo(FmResource.getString(R.string.cloud_docs), "", R.drawable.nui_account_upgrade_cloud_doc));
        items.add(new ProductInfo(FmResource.getNamedString("account_upgrade_optimize_document_big", R.string.account_upgrade_optimize_document_big), FmResource.getNamedString("account_upgrade_optimize_document_small_2", R.string.account_upgrade_optimize_document_small_2), R.drawable.nui_account_upgrade_compression));
        items.add(new ProductInfo(FmResource.getNamedString("account_upgrade_digital_signtures_big", R.string.account_upgrade_digital_signtures_big), FmResource.getNamedString("account_upgrade_digital_signtures_small_2", R.string.account_upgrade_digital_signtures_small_2), R.drawable.nui_account_upgrade_sign));
        items.add(new ProductInfo(FmResource.getString(R.string.account_upgrade_protect_document_big_2), FmResource.getNamedString("account_upgrade_protect_document_small_3", R.string.account_upgrade_protect_document_small_3), R.drawable.nui_account_upgrade_protect));
        items.add(new ProductInfo(FmResource.getNamedString("account_upgrade_rms_big_2", R.string.account_upgrade_rms_big), FmResource.getNamedString("account_upgrade_rms_small_2", R.string.account_upgrade_rms_small_2), R.drawable.nui_account_upgrade_rms));

        // listLayout is looked up here, so it stays null until the first show(); addIntroItems()
        // depends on this order.
        listLayout = rootView.findViewById(R.id.iab_zaltero_account_upgrade_introduce_listview_layout);
        // Removes the rows from a previous show() before adding them again.
        listLayout.removeAllViews();
        addIntroItems();
    }

    private void inflateView() {
        // Replaces rootView and every view field; after refresh() the earlier root is no longer
        // referenced by these fields.
        rootView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_iab_zaltero_introduce, null);
        // Measuring with zero specs (unspecified) gives the title a measured width before the view
        // is attached, which the Chinese-layout branch reads.
        rootView.measure(0,0);

        // Uses the app context's configuration locale language, not the default Locale that
        // localeCode() reads.
        String lang = AppManager.getInstance().getContext().getResources().getConfiguration().locale.getLanguage();
        if (lang.equals("zh")) {
            // For Chinese, the second title's width is set to the first title line's width plus 32
            // dp on large screens or 16 dp otherwise. Example: 300 px plus 16 dp at density 3 (48
            // px) gives 348 px.
            int width = rootView.findViewById(R.id.iab_zaltero_title_line1).getMeasuredWidth() + (ScreenUtils.isLargeScreen()? ScreenUtils.dpToPx(32.0f): ScreenUtils.dpToPx(16.0f));
            rootView.findViewById(R.id.iab_zaltero_account_upgrade_introduce_more_title).getLayoutParams().width = width;
        }

        closeButton = rootView.findViewById(R.id.iab_zaltero_close_btn);

        // Both branches assign priceLayout and priceText, so they always match the bottom layout
        // used: pad views and pad height on large screens, phone ones otherwise.
        if (ScreenUtils.isLargeScreen()) {
            ((UIThemeRelativeLayout)rootView.findViewById(R.id.iab_zaltero_introduce_bottom)).getLayoutParams().height = FmResource.getDimensionPixelSize(R.dimen.ui_subscription_bottom_pad_height);
            priceLayout = rootView.findViewById(R.id.iab_zaltero_mobile_price_pad_ly);
            priceText = rootView.findViewById(R.id.iab_zaltero_mobile_price_pad);
        } else {
            ((UIThemeRelativeLayout)rootView.findViewById(R.id.iab_zaltero_introduce_bottom)).getLayoutParams().height = FmResource.getDimensionPixelSize(R.dimen.ui_subscription_bottom_height);
            priceLayout = rootView.findViewById(R.id.iab_zaltero_mobile_price_ly);
            priceText = rootView.findViewById(R.id.iab_zaltero_mobile_price);
        }
        priceLayout.setVisibility(View.VISIBLE);

        subscribeButton = rootView.findViewById(R.id.iab_zaltero_mobile_subscribe_btn);

        int dpTop = FmResource.getDimensionPixelSize(R.dimen.ui_subscription_top_height);
        int listIcon = FmResource.getDimensionPixelSize(R.dimen.ui_list_icon_size);
        int iconMargin = ScreenUtils.dpToPx(16.0f);
        // Must run after subscribeButton and closeButton are looked up, since it sets click
        // listeners on both.
        bindClickListeners();
    }

    /**
     * Fetches the plan on the shared background handler and posts updatePriceText() to the UI
     * thread. The update is posted even when the response is empty or carries ret, which just
     * shows the stored values again, but any exception skips it.
     */
    private void requestPrice() {
        AndroidLogger.debug("arvena", "Iab require price.");
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                // The Japanese edition forces ja-JP, which also makes formatPrice treat the price
                // as whole units.
                String lang = localeCode();
                if (EditionConfig.isJpEdition()) {
                    lang = "ja-JP";
                }

                AndroidLogger.debug("arvena", String.format("requirePrice lang : %s", lang));
                String mobileUrl = "/api/appstore-subscription/get-plan";
                mobileUrl = EditionConfig.getCloudServerDomain() + mobileUrl;
                // The app_code is MobilePDF unless the education edition replaces it with
                // phantom_ga_education.
                String query = String.format("lang=%s&app_code=%s", lang, "MobilePDF");

                if (EditionConfig.isCneduEdition()) {
                    query = String.format("lang=%s&app_code=%s", lang, "phantom_ga_education");
                }
                mobileUrl += "?" + query;
                AndroidLogger.debug("arvena", String.format("mobile Url: %s", mobileUrl));

                // Returns the body synchronously, which is why the whole request runs inside
                // runInBackground.
                String result = WebHelper.httpGet(mobileUrl, null, null);
                AndroidLogger.debug("arvena", String.format("requirePrice result: %s", result));

                try {
                    if (!AppCommonUtil.isEmpty(result)) {
                        final JSONArray arr = new JSONArray(result);
                        // Only the first plan in the array is used; an empty array throws and the
                        // catch skips the UI update.
                        final JSONObject objJson = arr.getJSONObject(0);
                        // A response object with a ret key carries no plan data, and the stored
                        // price is left as it was.
                        if (!objJson.has("ret")) {
                            String planName = objJson.getString("plan_name");
                            String price = objJson.getString("price");
                            String currency = objJson.getString("currency");

                            // Example: en-US, price 999, currency USD gives $9.99; with plan_name
                            // month the stored period is /month and the label reads $9.99/month.
                            price = AccountUpgradeIntroView.formatPrice(lang, price);
                            String symbol = AccountUpgradeIntroView.currencySymbol(currency);

                            price = symbol + price;
                            AndroidLogger.debug("arvena", String.format("mobile : price %s", price +"/"+planName));
                            // Period and price are stored separately; updatePriceText() joins them
                            // as price followed by period.
                            AppManager.getInstance().getPreferenceKeys().setIabMobileDate("/"+planName);
                            AppManager.getInstance().getPreferenceKeys().setIabMobilePrice(price);
                        }
                    }
                    // The label may only be changed on the UI thread, so the update is posted back
                    // from the background task.
                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updatePriceText();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void updatePriceText() {
        // Reads both parts from preferences, showing what requestPrice() last stored; the local
        // string shadows the field, hence this.priceText below.
        String priceText = AppManager.getInstance().getPreferenceKeys().getIabMobilePrice() + AppManager.getInstance().getPreferenceKeys().getIabMobileDate();

        this.priceText.setText(priceText);
    }

    /**
     * Each call rebuilds the list and starts a new network request.
     */
    public View getView() {
        show();

        requestPrice();
        return rootView;
    }

    /**
     * Only re-inflates: the new root has no rows and no price text until getView() runs show()
     * again, while listener keeps its value.
     */
    public void refresh() {
        inflateView();
    }

    public void setListener (UpgradeListener listener) {
        this.listener = listener;
    }
}
