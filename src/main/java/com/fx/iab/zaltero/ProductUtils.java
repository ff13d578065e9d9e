/*
 * Decides which product codes from the account server's order list this app recognizes, and builds
 * the URL of that list. Recognition is an exact, case-sensitive string match, so a null or
 * differently cased code is never recognized.
 */
package com.fx.iab.zaltero;

import com.fx.module.account.AppZalteroAccount;
import com.fx.util.res.FmResource;
import com.zaltero.mobile.pdf.cnedu.R;

import app.startup.EditionConfig;

/**
 * The products of the account server's order list that this app knows.
 */
public class ProductUtils {
    /**
     * The education family; isEducationSku scans this array, and both isSupportedSku and
     * getAppName depend on it.
     */
    private static final String[] EDUCATION_SKUS = {"phantom_ga_education", "phantom_ga_education_org", "phantom_ga_education_pro_plus"};

    public static boolean isEducationSku(String sku) {
        for (String s : EDUCATION_SKUS) {
            if (s.equals(sku)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recognized codes are the education family plus the single subscription code "mobilepdf".
     */
    public static boolean isSupportedSku(String sku) {
        return isEducationSku(sku) || "mobilepdf".equals(sku);
    }

    /**
     * Premium means exactly the same as supported here.
     */
    public static boolean isPremiumProduct(String product) {
        return isSupportedSku(product);
    }

    /**
     * Only education codes get a display name; any other code, null included, gets an empty
     * string.
     */
    public static String getAppName(String productCode) {
        return isEducationSku(productCode) ? FmResource.getString(R.string.nui_iab_appname_eduction) : "";
    }

    /** The signed-in user's order list on the account server. */
    public static String getMyAppsUrl() {
        return EditionConfig.getEndPoint() + "/api/order/my-apps?access-token=" + AppZalteroAccount.getInstance().getAccessToken();
    }
}
