/*
 * One entry of a handwriting-language list: a language tag, the string resource of its title, a
 * download status that is one of the three constants, and a selected flag. The title can be
 * derived from the tag by prefix matching, and getCurrentRegionalLanguage builds a tag from the
 * device locale.
 */
package com.zaltero.uiextensions.annots.ink.ocr;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.modules.panel.bean.BaseBean;

import java.util.Locale;

/** A handwriting language in the list: its tag, title, whether its model is downloaded and picked. */
public class ModelLanguageContainer extends BaseBean {
    public static final int downLoad = 0;
    public static final int downloaded = 1;
    public static final int downLoading = 2;

    private final int mStrId;
    private final String mLanguageTag;
    /**
     * New entries start as not downloaded.
     */
    private int mDownloadStatus = downLoad;
    private boolean mSelector;

    public ModelLanguageContainer(String languageTag) {
        this(getLanguagesId(languageTag), languageTag);
    }

    public ModelLanguageContainer(int strId, String languageTag) {
        mStrId = strId;
        mLanguageTag = languageTag;
    }

    /** The title of the language of the tag. */
    public static int getLanguagesId(String languageTag) {
        // A null tag becomes the empty string and falls through to English; lowercasing lets
        // "zh-Hani-TW" match the lowercase prefixes.
        String language = languageTag == null ? "" : languageTag.toLowerCase(Locale.ROOT);
        // Checked before the plain "zh" prefix, which would otherwise give traditional Chinese
        // tags the simplified title.
        if (language.startsWith("zh-hani-tw")) return R.string.ocr_languages_chinese_traditional;
        if (language.startsWith("zh")) return R.string.ocr_languages_chinese_simplified;
        if (language.startsWith("de")) return R.string.ocr_languages_german;
        if (language.startsWith("es")) return R.string.ocr_languages_spanish;
        if (language.startsWith("fr")) return R.string.ocr_languages_french;
        if (language.startsWith("it")) return R.string.ocr_languages_italian;
        if (language.startsWith("ja")) return R.string.ocr_languages_japanese;
        if (language.startsWith("ko")) return R.string.ocr_languages_korean;
        if (language.startsWith("nl")) return R.string.ocr_languages_dutch;
        if (language.startsWith("pt")) return R.string.ocr_languages_portuguese;
        if (language.startsWith("ru")) return R.string.ocr_languages_russian;
        // Any tag that matches no prefix, such as "en-US" or "sv", gets the English title.
        return R.string.ocr_languages_english;
    }

    /** The tag of the device's language in the form the models use ("en-US", "ja", "zh-Hani-CN"). */
    public static String getCurrentRegionalLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Chinese becomes "zh-Hani-TW" for the country TW and "zh-Hani-CN" for every other
        // country.
        if ("zh".equals(language)) return "TW".equals(locale.getCountry()) ? "zh-Hani-TW" : "zh-Hani-CN";
        // These four languages use the bare language code with no country.
        if ("ja".equals(language) || "ko".equals(language) || "ru".equals(language) || "es".equals(language)) return language;
        // Other languages join language and country with a dash: English in the US gives "en-US".
        return language + "-" + locale.getCountry();
    }

    public int getStrId() {
        return mStrId;
    }

    public String getLanguageTag() {
        return mLanguageTag;
    }

    public int getDownloadStatus() {
        return mDownloadStatus;
    }

    public void setDownloadStatus(int status) {
        mDownloadStatus = status;
    }

    public boolean isSelector() {
        return mSelector;
    }

    public void setSelector(boolean selector) {
        mSelector = selector;
    }
}
