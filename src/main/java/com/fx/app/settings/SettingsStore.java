/*
 * Keeps the app's user settings as typed getters and setters over one preferences section named by
 * PREFS_NAME, reading and writing everything through the PrefsHelper passed to the constructor.
 * Each getter supplies its own default, which applies while nothing is stored under the key. Some
 * setters read the old value, write the new one and then notify every registered SettingListener
 * in registration order. The other setters write without notifying anyone. A few getters choose
 * their default or their answer from edition, screen or network state at the moment of the call.
 */
package com.fx.app.settings;

import app.display.ScreenUtils;
import app.download.WebHelper;
import app.startup.EditionConfig;
import com.fx.app.prefs.PrefsHelper;

import java.util.ArrayList;

public class SettingsStore {
    private PrefsHelper prefs;
    /**
     * The helper is kept as given, and every accessor calls it without a null check, so a null
     * helper makes the first get or put throw NullPointerException.
     */
    public SettingsStore(PrefsHelper prefs) {
        this.prefs=prefs;
    }
    /**
     * Because the value comes from a method call rather than a literal, this is not a compile-time
     * constant: other classes read it at run time, and it cannot serve as a switch case label.
     */
    public static  final String PREFS_NAME = defaultPrefsName();
    public static  final String ANNOTATION_KEY = defaultAnnotationName();
    /** The section of the annotation property bar's custom colours. */
    public static final String CUSTOM_COLOR_SECTION = "custom_color";
    /**
     * The key is the literal preference key, and the values arrive boxed as Boolean or String.
     * Notifying setters call this after the write, so reading the store inside the callback
     * already returns newValue. It is also called when the old and new values are equal.
     */
    public static interface SettingListener {
        void onSettingChanged(String key, Object oldValue, Object newValue);
    }
    /**
     * Notifying setters iterate this list directly, so listeners run in the order they were added,
     * on the caller's thread.
     */
    ArrayList<SettingListener> listeners = new ArrayList<>();

    private static final String defaultPrefsName() {
        return "Settings";
    }
    private static final String defaultAnnotationName() {
        return "Annotation";
    }

    /**
     * The contains check uses equals, so registering the same or an equal listener again has no
     * effect, and it is still notified once per change.
     */
    public void addListener(SettingListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Returns 2 when nothing is stored. The setter stores any int without a range check, and the
     * same holds for the other int settings here.
     */
    public int getCloudSyncAuto() {
        return prefs.getInt(PREFS_NAME, "setting_cloud_sync_auto", 2);
    }
    public void setCloudSyncAuto(int value) {
        prefs.putInt(PREFS_NAME, "setting_cloud_sync_auto", value);
    }
    public int getCloudSyncSize() {
        return prefs.getInt(PREFS_NAME, "setting_cloud_sync_size", 10);
    }
    public void setCloudSyncSize(int value) {
        prefs.putInt(PREFS_NAME, "setting_cloud_sync_size", value);
    }

    public void setCloudSyncBySecurity(boolean value) {
        prefs.putBoolean(PREFS_NAME, "setting_cloud_sync_by_security", value);
    }
    /**
     * Like most string getters in this class, this returns "" when the key is absent, so an empty
     * result cannot tell a missing entry from a stored empty value.
     */
    public String getIabMobileDate() {
        return prefs.getString(PREFS_NAME, "zaltero_iab_mobile_date", "");
    }
    public void setIabMobileDate(String value) {
        prefs.putString(PREFS_NAME, "zaltero_iab_mobile_date", value);
    }
    public String getIabMobilePrice() {
        return prefs.getString(PREFS_NAME, "zaltero_iab_mobile_price", "");
    }
    public void setIabMobilePrice(String value) {
        prefs.putString(PREFS_NAME, "zaltero_iab_mobile_price", value);
    }
    public String getIabUserinfoApp() {
        return prefs.getString(PREFS_NAME, "zaltero_iab_userinfo_app", "");
    }
    public void setIabUserinfoApp(String value) {
        prefs.putString(PREFS_NAME, "zaltero_iab_userinfo_app", value);
    }
    public String getIabUserinfoDate() {
        return prefs.getString(PREFS_NAME, "zaltero_iab_userinfo_date", "");
    }
    public void setIabUserinfoDate(String value) {
        prefs.putString(PREFS_NAME, "zaltero_iab_userinfo_date", value);
    }
    public String getIabUserinfoExpireDate() {
        return prefs.getString(PREFS_NAME, "zaltero_iab_userinfo_expire_date", "");
    }
    public void setIabUserinfoExpireDate(String value) {
        prefs.putString(PREFS_NAME, "zaltero_iab_userinfo_expire_date", value);
    }
    public String getIabLastCheckPurchasedTime() {
        return prefs.getString(PREFS_NAME, "zaltero_iab_lastCheckPurchasedTime", "");
    }
    public void setIabLastCheckPurchasedTime(String value) {
        prefs.putString(PREFS_NAME, "zaltero_iab_lastCheckPurchasedTime", value);
    }
    /**
     * Defaults to -1 rather than 0, so an unset price stays distinguishable from a stored 0,
     * unless -1 itself was stored.
     */
    public int getIabUserinfoPrice() {
        return prefs.getInt(PREFS_NAME, "zaltero_iab_userinfo_price", -1);
    }
    public void setIabUserinfoPrice(int value) {
        prefs.putInt(PREFS_NAME, "zaltero_iab_userinfo_price", value);
    }
    public String getIabUserinfoTag() {
        return prefs.getString(PREFS_NAME, "zaltero_iab_userinfo_tag", "");
    }
    public void setIabUserinfoTag(String value) {
        prefs.putString(PREFS_NAME, "zaltero_iab_userinfo_tag", value);
    }
    public void setIabPhantomFrom(String value) {
        prefs.putString(PREFS_NAME, "zaltero_iab_phantom_from", value);
    }
    /**
     * Each setter and getter pair repeats its key literal. Changing the key in only one of the two
     * makes the getter fall back to its default, and the earlier stored value is left behind under
     * the old key.
     */
    public void setRmsOwner(String value) {
        prefs.putString(PREFS_NAME, "RMS_OWNER_KEY", value);
    }
    public String getRmsOwner() {
        return prefs.getString( PREFS_NAME, "RMS_OWNER_KEY", "");
    }
    public void setRmsCurUser(String value) {
        prefs.putString(PREFS_NAME, "RMS_CUR_USER_KEY", value);
    }
    public String getRmsCurUser() {
        return prefs.getString( PREFS_NAME, "RMS_CUR_USER_KEY", "");
    }
    public void setRmsContentId(String value) {
        prefs.putString(PREFS_NAME, "RMS_CONTENTID_KEY", value);
    }
    public String getRmsContentId() {
        return prefs.getString(PREFS_NAME, "RMS_CONTENTID_KEY", "");
    }
    public void setRmsEmail(String value) {
        prefs.putString(PREFS_NAME, "RMS_EMAIL_KEY", value);
    }
    public String getRmsEmail() {
        return prefs.getString(PREFS_NAME, "RMS_EMAIL_KEY", "");
    }
    public void setTrialDate(int value) {
        prefs.putInt(PREFS_NAME, "zaltero_14_trial_date", value);
    }
    public int getTrialDate() {
        // Returns -1 while no trial date has been stored.
        return prefs.getInt(PREFS_NAME, "zaltero_14_trial_date", -1);
    }
    public void setAiAllowed(boolean value) {
        prefs.putBoolean(PREFS_NAME, "setting_ai_allowed", value);
    }
    /** Whether the AI service answered that it serves this device's region. */
    public void setAiSupported(boolean value) {
        prefs.putBoolean(PREFS_NAME, "setting_ai_supported", value);
    }
    public boolean isAiAllowed() {
        // Defaults to true, so an install that never stored this key counts as allowed. The value
        // is written only by setAiAllowed; setAiSupported writes a different key.
        return prefs.getBoolean(PREFS_NAME, "setting_ai_allowed", true);
    }
    public void setStartTrail(String value) {

        prefs.putString(PREFS_NAME, "setting_zaltero_start_trail_14", value);
    }
    public String getStartTrail() {
        return prefs.getString(PREFS_NAME, "setting_zaltero_start_trail_14", "");
    }
    public void setAiBtnShow(boolean value) {
        prefs.putBoolean(PREFS_NAME, "setting_ai_btn_show", value);
    }
    public boolean isAiBtnShow() {
        return prefs.getBoolean(PREFS_NAME, "setting_ai_btn_show", true);
    }
    public void setUpdateVersionShowLogin( boolean value){
        prefs.putBoolean(PREFS_NAME, "setting_update_version_show_login", value);
    }

    public boolean isUpdateVersionShowLogin(){
        return prefs.getBoolean(PREFS_NAME, "setting_update_version_show_login",true);
    }
    public void setAutoAddPopup( boolean value){
        prefs.putBoolean(PREFS_NAME, "auto_add_popup", value);
    }

    public boolean isAutoAddPopup(){
        return prefs.getBoolean(PREFS_NAME, "auto_add_popup",false);
    }


    public void setDocAutoSave(boolean val) {
        // The old value is read before the write so listeners receive the previous state. On a
        // fresh store, setDocAutoSave(false) notifies (true, false), because the getter's default
        // is true. Calling it again with false notifies (false, false).
        boolean oldVal = isDocAutoSave();
        prefs.putBoolean(PREFS_NAME, "doc_auto_save", val);

        for (SettingListener listener : listeners) {
            listener.onSettingChanged("doc_auto_save", oldVal , val);
        }
    }

    public boolean isDocAutoSave() {
        return prefs.getBoolean(PREFS_NAME, "doc_auto_save", true);
    }
    public void setEsignAccount(String id) {
        prefs.putString(PREFS_NAME, "setting_esign_account", id);
    }

    public String getEsignAccount() {
        return prefs.getString(PREFS_NAME, "setting_esign_account", "");
    }
    public void setCpdfCollectType(int collectType) {
        prefs.putInt(PREFS_NAME, "setting_cpdf_collect_type", collectType);
    }

    public int getCpdfCollectType() {
        return prefs.getInt(PREFS_NAME, "setting_cpdf_collect_type", 1);
    }

    public void setCpdfConvertAuto(boolean isAuto) {
        prefs.putBoolean(PREFS_NAME, "setting_cpdf_convert_auto", isAuto);
    }

    public boolean isCpdfConvertAuto() {
        return prefs.getBoolean(PREFS_NAME, "setting_cpdf_convert_auto", false);
    }

    public int getFilesSubtab() {
        return prefs.getInt(PREFS_NAME, "_zaltero_files_subtab_", -1);
    }

    public void setFilesSubtab(int value) {
        prefs.putInt(PREFS_NAME, "_zaltero_files_subtab_", value);
    }

    public void setKeepScale(boolean keepScale) {


        boolean oldValue = isKeepScale();
        prefs.putBoolean(PREFS_NAME, "keep_scale", keepScale);


        for (SettingListener listener : listeners) {
            listener.onSettingChanged("keep_scale", oldValue, keepScale);
        }
    }

    public boolean isKeepScale() {
        return prefs.getBoolean(PREFS_NAME, "keep_scale", true);
    }

    public String getAuthor() {

        // A null default is used so an absent key can be detected and mapped to "". This getter
        // therefore never returns null.
        String author =  prefs.getString(PREFS_NAME, "Author", null);

        if (author == null) {
            author = "";
        }

        return author;
    }
    public void setAuthor(String author) {

        // The old value comes from getAuthor, so listeners see "" rather than null when no author
        // was stored. The new value is passed on exactly as given.
        String oldVal = getAuthor();
        prefs.putString(PREFS_NAME, "Author", author);

        for (SettingListener listener : listeners) {
            listener.onSettingChanged("Author", oldVal , author);
        }
    }
    public void setFormFillingSuggestions(boolean val) {
        boolean oldVal = isFormFillingSuggestions();
        prefs.putBoolean(PREFS_NAME, "setting_form_filling_suggestions", val);

        for (SettingListener listener : listeners) {
            listener.onSettingChanged("setting_form_filling_suggestions", oldVal, val);
        }
    }

    public boolean isFormFillingSuggestions()
    {
        // Defaults to false. The companion info string below is stored separately and triggers no
        // notification.
        return prefs.getBoolean(PREFS_NAME, "setting_form_filling_suggestions", false);
    }

    public String getFormFillingSuggestionsInfo() {
        return prefs.getString(PREFS_NAME, "setting_form_filling_suggestions_info", "");
    }
    public void setFormFillingSuggestionsInfo(String info) {
        prefs.putString(PREFS_NAME, "setting_form_filling_suggestions_info", info);
    }

    public void setUseLoginAccountAsAuthor(boolean val) {
        boolean oldVal = isUseLoginAccountAsAuthor();
        prefs.putBoolean(PREFS_NAME, "use_login_account_as_author", val);

        for (SettingListener listener : listeners) {
            listener.onSettingChanged("use_login_account_as_author", oldVal, val);
        }
    }

    public boolean isUseLoginAccountAsAuthor()
    {
        return prefs.getBoolean(PREFS_NAME, "use_login_account_as_author", true);
    }

    public boolean isHaveFacingSeperator()
    {
        return prefs.getBoolean(PREFS_NAME, "have_facing_seperator", true);
    }

    public void setHaveFacingSeperator(boolean val)
    {
        boolean oldVal = isHaveFacingSeperator();
        prefs.putBoolean(PREFS_NAME, "have_facing_seperator", val);

        for (SettingListener listener : listeners) {
            listener.onSettingChanged("have_facing_seperator", oldVal, val);
        }
    }

    public void setScreenOn(boolean value) {
        // The screen, rotation and restore settings below write without notifying listeners. Code
        // that reacts to them has to read them again itself.
        prefs.putBoolean(PREFS_NAME, "screen_on", value);
    }

    public boolean isScreenOn() {
        return prefs.getBoolean(PREFS_NAME, "screen_on", false);
    }

    public void setScreenOnTime(int value) {
        prefs.putInt(PREFS_NAME, "screen_on_time", value);
    }

    public int getScreenOnTime() {
        // Returns 0 while no time has been stored.
        return prefs.getInt(PREFS_NAME, "screen_on_time", 0);
    }

    public void setScreenRotation(boolean screenRotation) {
        prefs.putBoolean(PREFS_NAME, "screen_rotation", screenRotation);
    }

    public boolean isScreenRotation() {
        return prefs.getBoolean(PREFS_NAME, "screen_rotation", false);
    }
    public void setRestoreLastDocument(boolean restore) {

        prefs.putBoolean(PREFS_NAME, "restore_last_document", restore);
    }

    public boolean isRestoreLastDocument() {
        return prefs.getBoolean(PREFS_NAME, "restore_last_document", false);
    }

    public void setEditToolBar(boolean editToolBar) {

        boolean oldVal = isEditToolBar();
        prefs.putBoolean(PREFS_NAME, "edit_tool_bar", editToolBar);

        for (SettingListener listener : listeners) {
            listener.onSettingChanged("edit_tool_bar", oldVal , editToolBar);
        }
    }

    public boolean isEditToolBar() {
        return prefs.getBoolean(PREFS_NAME, "edit_tool_bar", false);
    }

    public void setMeasuringKeyMode(int keyMode) {

        // Stores the value the same way in every edition. Only the default chosen by the getter
        // depends on the edition.
        prefs.putInt(PREFS_NAME, "measuring_key_mode", keyMode);
    }

    public int getMeasuringKeyMode() {
        // The edition only picks the default. With nothing stored, the result is 1 when
        // EditionConfig.isCneduEdition() is true and 0 otherwise. A stored 2 is returned as 2 in
        // both cases.
        if(EditionConfig.isCneduEdition()) {
            return prefs.getInt(PREFS_NAME, "measuring_key_mode", 1);
        }else{
            return prefs.getInt(PREFS_NAME, "measuring_key_mode", 0);
        }
    }

    public void setDataStatistic(boolean statistic) {

        // Concatenating with "" stores the text "true" or "false" under a string entry, so this
        // setting has to be read back through isDataStatistic, not as a boolean.
        prefs.putString(PREFS_NAME, "data_statistic", statistic + "");
    }

    public boolean isDataStatistic() {
        // Boolean.parseBoolean returns true only for "true", ignoring case. The default "false"
        // makes an absent key read as false.
        return Boolean.parseBoolean(prefs.getString(PREFS_NAME, "data_statistic", "false"));
    }

    public boolean isStatisticAllowed() {
        // Thanks to short-circuit evaluation, network availability is queried only when statistics
        // are enabled.
        return isDataStatistic() && WebHelper.isNetworkAvailable();
    }

    public void setPageLayoutMode(int layoutMode) {

        prefs.putInt(PREFS_NAME, "page_layout_mode", layoutMode);
    }

    public int getPageLayoutMode() {
        // The default is worked out again on every call from ScreenUtils.isLargeScreen(): 1 on a
        // large screen, 268435456 otherwise. Once a mode has been stored, it wins regardless of
        // screen size.
        return prefs.getInt(PREFS_NAME, "page_layout_mode", ScreenUtils.isLargeScreen() ? 1 : 268435456);
    }

    public void setVolumeKeyMode(int volumeMode) {

        prefs.putInt(PREFS_NAME, "volume_key_mode", volumeMode);
    }

    public int getVolumeKeyMode() {
        // Returns 1 while nothing is stored.
        return prefs.getInt(PREFS_NAME, "volume_key_mode", 1);
    }

    public void setShowFullscreenToolbar(boolean show) {

        boolean oldValue = isShowFullscreenToolbar();
        prefs.putBoolean(PREFS_NAME, "show_fullscreen_toolbar", show);

        for (SettingListener listener : listeners) {
            listener.onSettingChanged("show_fullscreen_toolbar", oldValue, show);
        }
    }

    public boolean isShowFullscreenToolbar() {
        return prefs.getBoolean(PREFS_NAME, "show_fullscreen_toolbar", true);
    }

    public void setHighlightLinks(boolean highlight) {

        boolean oldValue = isHighlightLinks();
        prefs.putBoolean(PREFS_NAME, "highlight_links", highlight);

        for (SettingListener listener : listeners) {
            listener.onSettingChanged("highlight_links", oldValue, highlight);
        }
    }

    public boolean isHighlightLinks() {
        return prefs.getBoolean(PREFS_NAME, "highlight_links", true);
    }

    public void setHighlightForm(boolean highlight) {
        // Follows the same read-old, write, notify order as the other notifying setters.
        boolean oldValue = isHighlightForm();
        prefs.putBoolean(PREFS_NAME, "highlight_form", highlight);

        if (null != listeners) {
            for (SettingListener listener : listeners) {
                listener.onSettingChanged("highlight_form", oldValue, highlight);
            }
        }

    }

    public boolean isHighlightForm() {
        return prefs.getBoolean(PREFS_NAME, "highlight_form", true);
    }

    public void setEnabledRightToLeft(boolean enabledRightToLeft) {

        boolean oldValue = isEnabledRightToLeft();
        prefs.putBoolean(PREFS_NAME, "enabled_right_to_left", enabledRightToLeft);

        for (SettingListener listener : listeners) {
            listener.onSettingChanged("enabled_right_to_left", oldValue, enabledRightToLeft);
        }
    }

    public boolean isEnabledRightToLeft() {
        return prefs.getBoolean(PREFS_NAME, "enabled_right_to_left", false);
    }

    public void setPageFlippingByTouchBorder(boolean pageFlippingByTouchBorder) {

        boolean oldValue = isPageFlippingByTouchBorder();
        prefs.putBoolean(PREFS_NAME, "page_flipping_by_touch_border", pageFlippingByTouchBorder);

        for (SettingListener listener : listeners) {
            listener.onSettingChanged("page_flipping_by_touch_border", oldValue, pageFlippingByTouchBorder);
        }
    }

    public boolean isPageFlippingByTouchBorder() {
        return prefs.getBoolean(PREFS_NAME, "page_flipping_by_touch_border", false);
    }

    public void setSharedReviewTitle(String sharedReviewTitle) {

        String oldValue = getSharedReviewTitle();
        prefs.putString(PREFS_NAME, "shared_review_title", sharedReviewTitle);

        for (SettingListener listener : listeners) {
            listener.onSettingChanged("shared_review_title", oldValue, sharedReviewTitle);
        }
    }

    public String getSharedReviewTitle() {
        return prefs.getString(PREFS_NAME, "shared_review_title", "");
    }
    public void setDorneNixTitle(String dorneNixTitle){
        // The old value defaults to "" on first use, so the first notification carries "" as
        // oldValue.
        String oldValue = getDorneNixTitle();
        prefs.putString(PREFS_NAME, "dornenix_title", dorneNixTitle);

        for (SettingListener listener : listeners) {
            listener.onSettingChanged("dornenix_title", oldValue, dorneNixTitle);
        }
    }
    public String getDorneNixTitle(){
        return prefs.getString(PREFS_NAME, "dornenix_title", "");
    }

    /** The module whose review toolbar is up ("dornenix"), or "". */
    public void setCurrentModule(String module) {
        // Written silently, and no listener is told.
        prefs.putString(PREFS_NAME, "current_module", module);
    }

    // Collect type 2 requires Wi-Fi, type 3 accepts any network.
    public boolean canCollectCpdf() {
        // With nothing stored the type is 1, so the result is false and neither network check
        // runs. For type 2 without Wi-Fi, the first test fails and the second compares 3 with 2,
        // which also gives false.
        int collectType = getCpdfCollectType();

        if (2 == collectType
                && WebHelper.isWifiConnected())
            return true;

        return 3 == collectType
                && WebHelper.isNetworkAvailable();
    }

    public boolean isApplyAipMandatoryLabel() {
        // Returns false while the key is absent.
        return prefs.getBoolean( PREFS_NAME, "apply_aip_mandatory_label", false);
    }

    public boolean isSettingSet(String name) {
        // Reads any key in the same section. Names can overlap with the named settings:
        // isSettingSet("keep_scale") reads the same entry as isKeepScale, but answers false
        // instead of true when the key is absent.
        return prefs.getBoolean( PREFS_NAME, name, false);
    }

    public void setSettingValue(String name, boolean set) {
        // Writes directly and notifies no listener, even for keys such as "keep_scale" whose named
        // setter would.
        prefs.putBoolean(PREFS_NAME, name, set);
    }

    /** Whether a changed watermark property also becomes the default for new items. */
    public boolean isSaveDefault() {
        return prefs.getBoolean(PREFS_NAME, "setting_save_default", true);
    }

    /** The account's subscription ("VIP", "SVIP", "Free"), as the subscription check stores it (getIabUserinfoTag). */
    public String getSubscriptionType() {
        // Reads the same stored entry as getIabUserinfoTag, so writing through either setter
        // changes what both getters return.
        return getIabUserinfoTag();
    }
    public void setSubscriptionType(String value) {
        setIabUserinfoTag(value);
    }
    public String getSubscriptionName() {
        return prefs.getString(PREFS_NAME, "zaltero_subscription_name", "");
    }
    public void setSubscriptionName(String value) {
        prefs.putString(PREFS_NAME, "zaltero_subscription_name", value);
    }
    /** The subscribed product, as the subscription check stores it (getIabUserinfoApp). */
    public String getProductCode() {
        // Shares its stored entry with getIabUserinfoApp in the same way, so the two names are
        // aliases for one value.
        return getIabUserinfoApp();
    }
    public void setProductCode(String value) {
        setIabUserinfoApp(value);
    }
    /** 0 monthly, 1 yearly, -1 none. */
    public int getBillingPeriod() {
        // Returns -1 while nothing is stored.
        return prefs.getInt(PREFS_NAME, "zaltero_billing_period", -1);
    }
    public void setBillingPeriod(int value) {
        prefs.putInt(PREFS_NAME, "zaltero_billing_period", value);
    }
    /** Accounts that have had the trial, joined by '#'. */
    public String getTrialAccounts() {
        // Kept as one string. This class neither splits nor joins the accounts, so callers build
        // and parse the list themselves.
        return prefs.getString(PREFS_NAME, "zaltero_trial_accounts", "");
    }
    public void setTrialAccounts(String value) {
        prefs.putString(PREFS_NAME, "zaltero_trial_accounts", value);
    }

    public boolean hasUsedOldSucceed(String fileMD5) {
        // The key is built per file by appending a fixed suffix to the argument, so each file has
        // its own entry. By Java string concatenation, a null argument produces the key
        // "null_use_old_succeed".
        return prefs.getBoolean(PREFS_NAME,  fileMD5 + "_use_old_succeed", false);
    }

    public boolean isRememberLastPanel() {
        // Defaults to true, and the setter writes without notifying listeners.
        return prefs.getBoolean(PREFS_NAME, "remember_last_panel", true);
    }

    public void setRememberLastPanel(boolean value) {
        prefs.putBoolean(PREFS_NAME, "remember_last_panel", value);
    }

    public boolean isRememberDocScreen() {
        // Defaults to true, so an install with no stored value remembers the document screen.
        return prefs.getBoolean(PREFS_NAME, "remember_document_screen", true);
    }

    public void setRememberDocScreen(boolean value) {
        prefs.putBoolean(PREFS_NAME, "remember_document_screen", value);
    }
}
