/*
 * Builds the app's edition-dependent web addresses and checks whether a URL's host falls under an
 * allow-list of domains. Most fields are filled once during class initialization by calling the
 * static getters, which branch on EditionConfig edition flags, the configured endpoint, or the
 * device language and country. Because static fields initialize in textual order, each getter runs
 * exactly once at first use of the class, and later edition changes do not reach those fields. The
 * public helpers getCwsUrl, isGlobalEnvironment, extractHost and isTrustedDomain are evaluated on
 * every call instead. isTrustedDomain depends on extractHost to reduce a full URL to its host
 * before the suffix match against trustedDomains.
 */
package app.download;

import app.share2.SystemUtils;
import app.startup.EditionConfig;
import app.util.AppCommonUtil;
import com.zaltero.uiextensions.utils.AppUtil;
import com.fx.util.log.AndroidLogger;
import com.fx.util.nativ.FmNativeUtil;

import java.net.URI;

public class UrlConfig {

    /**
     * Three public lookup services that answer an HTTPS request with the caller's public IP
     * address. The array is public and mutable, so any code can replace its entries.
     */
    public static final String[] publicIpServices = {
        "https://bot.whatismyipaddress.com",
        "https://api.ipify.org",
        "https://icanhazip.com"
    };

    /**
     * Adds the first-run query to the fixed RMS address, so it shares whatever getRmsUrl returns.
     */
    public static final String firstRunUrl = UrlConfig.getRmsUrl() + "?do=first";

    /**
     * Both this field and the next hold the same unmodified RMS address.
     */
    public static final String rmsUrl = UrlConfig.getRmsUrl();
    public static final String rmsEndpointUrl = UrlConfig.getRmsUrl();
    /**
     * Public and not final, so other code can overwrite this and the next three values after
     * initialization.
     */
    public static String productCode = "AF9471";
    /**
     * Empty for every edition except the Chinese education edition; see getTermsHashtagUrl.
     */
    public static String termsHashtagUrl = UrlConfig.getTermsHashtagUrl();
    public static String privacyPolicyUrl = UrlConfig.getPrivacyPolicyUrl();
    public static String eulaUrl = UrlConfig.getEulaUrl();

    /**
     * Both this and the next address append a query, including a product name, to the regional
     * base chosen by getGlobeMapUrl.
     */
    public static final String whatsNewUrl = UrlConfig.getGlobeMapUrl() + "?do=whatsnew&product=Zaltero MobilePDF for Android";
    public static final String manualUrl = UrlConfig.getGlobeMapUrl() + "?do=manual&product=zaltero mobilepdf for android";

    static {
        String termsOfServiceRedirectUrl = UrlConfig.getGlobeMapUrl() + "?do=redirect&title=product-terms-of-service&product=Zaltero PDF Editor for Android";
        String privacyPolicyRedirectUrl = UrlConfig.getGlobeMapUrl() + "?do=redirect&title=product-privacy-policy&product=Zaltero PDF Editor for Android";
    }

    /**
     * Chosen by edition: the two Chinese editions share one address, Japan has its own, and all
     * others get the default.
     */
    public static final String supportUrl = UrlConfig.getSupportUrl();

    public static final String developersUrl = UrlConfig.getDevelopersUrl();
    public static final String websiteUrl = UrlConfig.getWebsiteUrl();

    static {
        // Evaluated for its result only; the value is not stored.
        UrlConfig.getSubscriptionUrl();
    }

    /**
     * Depends on the configured endpoint rather than the edition flags; an endpoint matching
     * neither known value yields an empty string.
     */
    public static final String cwsBaseUrl = buildCwsBaseUrl();
    public static final String esignTargetUrl = buildEsignTargetUrl();

    /**
     * Allow-list read by isTrustedDomain on every call, so replacing this public array changes
     * later results. Each entry is compared as a suffix preceded by a dot, so listing a parent
     * domain also covers all of its subdomains.
     */
    public static String[] trustedDomains = {
            "zaltero.com",
            "foxitcloud.com",
            "connectedpdf.com",
            "lorronor.com",
            "lorronor.cn",
            "foxitservice.com",
            "cpdf360.cn",
            "cws.cpdf360.cn",
            "zaltero.co.jp",

            "google.com",
            "accounts.google.com",
            "amazonaws.com",
            "googleapis.com",
            "windows.net",
            "office.com",
            "microsoft.com",

            "box.com", "cdn77.org", "microsoftonline.com",
            "linkedin.com", "facebook.com", "apple.com",
            "seamlessaccess.org",
            "gakunin.nii.ac.jp", "carsi.edu.cn",

            "pku.edu.cn", "xmu.edu.cn", "ecnu.edu.cn", "syau.edu.cn", "ustc.edu.cn", "sdu.edu.cn", "cqjzc.edu.cn",
            "xjtlu.edu.cn", "cust.edu.cn", "xlxy.edu.cn", "zjgsu.edu.cn", "shufe.edu.cn", "tju.edu.cn", "ruc.edu.cn",
            "tsinghua.edu.cn", "whu.edu.cn", "shnu.edu.cn", "szu.edu.cn", "zju.edu.cn", "zqu.edu.cn", "hznu.edu.cn",
            "scut.edu.cn", "hust.edu.cn", "ncwu.edu.cn", "buu.edu.cn", "ujn.edu.cn", "fjnu.edu.cn", "bjtu.edu.cn",
            "wtu.edu.cn", "swufe.edu.cn", "shec.edu.cn", "neusoft.edu.cn", "bjfu.edu.cn", "zju.edu.cn", "tjcu.edu.cn",
            "hfut.edu.cn", "njit.edu.cn", "scau.edu.cn", "jsnu.edu.cn", "ecust.edu.cn", "zzuli.edu.cn", "zufe.edu.cn",
            "seu.edu.cn", "shou.edu.cn", "gxun.edu.cn", "njust.edu.cn", "hbu.edu.cn", "gzucm.edu.cn", "ynu.edu.cn",
            "suibe.edu.cn", "njau.edu.cn", "tmu.edu.cn", "ysu.edu.cn", "dhu.edu.cn", "cau.edu.cn", "sustech.edu.cn",
            "njtech.edu.cn", "nau.edu.cn", "cup.edu.cn", "gxu.edu.cn", "zcmu.edu.cn", "henu.edu.cn", "hstc.edu.cn",
            "cumt.edu.cn", "cuhk.edu.cn", "jnu.edu.cn", "sjtu.edu.cn", "muc.edu.cn", "sdju.edu.cn", "gxnu.edu.cn",
            "v.zzu.edu.cn", "nwpu.edu.cn", "scu.edu.cn", "tiangong.edu.cn", "ujs.edu.cn", "xsyu.edu.cn", "sdwu.edu.cn",
            "fudan.edu.cn", "snnu.edu.cn", "ahpu.edu.cn", "hainnu.edu.cn", "ouc.edu.cn", "haust.edu.cn", "jlsu.edu.cn",
            "cdut.edu.cn", "scuec.edu.cn", "gzhu.edu.cn", "uestc.edu.cn", "shisu.edu.cn", "hrbcu.edu.cn", "lnnu.edu.cn",
            "sau.edu.cn", "xidian.edu.cn", "nwafu.edu.cn", "hebtu.edu.cn", "hnu.edu.cn", "nbu.edu.cn", "sspu.edu.cn",
            "ahau.edu.cn", "hit.edu.cn", "neu.edu.cn", "sztu.edu.cn", "cqupt.edu.cn", "usts.edu.cn", "xcu.edu.cn",
            "shu.edu.cn", "shmtu.edu.cn", "yrcti.edu.cn", "hbue.edu.cn", "xatu.edu.cn", "hzau.edu.cn", "dlut.edu.cn",
            "hrbeu.edu.cn", "nwu.edu.cn", "jyu.edu.cn", "chu.edu.cn", "fynu.edu.cn", "nenu.edu.cn", "cuc.edu.cn",
            "ncu.edu.cn", "hcnu.edu.cn", "sysu.edu.cn", "nju.edu.cn", "zjc.edu.cn", "sdutcm.edu.cn", "xupt.edu.cn",
            "sdycu.edu.cn", "luas.edu.cn", "tlu.edu.cn", "dgut.edu.cn", "zuel.edu.cn", "hufe.edu.cn", "usst.edu.cn",
            "lzu.edu.cn", "yzu.edu.cn", "scnu.edu.cn", "ntu.edu.cn", "sdpei.edu.cn", "sju.edu.cn", "shengda.edu.cn",
            "aust.edu.cn", "imust.edu.cn", "ccu.edu.cn", "cpu.edu.cn", "whut.edu.cn", "id.edu.cn", "ccom.edu.cn",
            "lzjtu.edu.cn", "fafu.edu.cn", "jxust.edu.cn", "ahstu.edu.cn", "xxmu.edu.cn", "hsu.edu.cn", "cauc.edu.cn",
            "upc.edu.cn", "zjut.edu.cn", "cuz.edu.cn", "tjufe.edu.cn", "ahbvc.edu.cn", "xbmu.edu.cn", "gufe.edu.cn",
            "hfnu.edu.cn", "ecupl.edu.cn", "tongji.edu.cn", "hebut.edu.cn", "ahu.edu.cn", "usx.edu.cn", "fjmu.edu.cn",
            "qfnu.edu.cn", "hnnu.edu.cn", "westlake.edu.cn", "chzu.edu.cn", "shcc.edu.cn", "bipt.edu.cn", "nbufe.edu.cn",
            "jlau.edu.cn", "scmc.edu.cn", "sdau.edu.cn", "zjnu.edu.cn", "ahiib.edu.cn", "wuyiu.edu.cn", "sues.edu.cn",
            "sgmart.edu.cn", "hqu.edu.cn", "gdufe.edu.cn", "czu.edu.cn", "hacz.edu.cn", "imu.edu.cn", "usc.edu.cn",
            "zkvtc.edu.cn", "sxmu.edu.cn", "xpu.edu.cn", "zknu.edu.cn", "swmu.edu.cn", "tcu.edu.cn", "cdu.edu.cn",
            "bcu.edu.cn", "axhu.edu.cn", "jmu.edu.cn", "hebust.edu.cn", "smu.edu.cn", "ccut.edu.cn", "wmu.edu.cn",
            "sxnu.edu.cn", "cufe.edu.cn", "zjou.edu.cn", "sias.edu.cn", "wit.edu.cn", "ycit.edu.cn", "ctbu.edu.cn",
            "ahut.edu.cn", "glmc.edu.cn", "ybu.edu.cn", "gzarts.edu.cn", "lit.edu.cn", "ahnu.edu.cn", "hunnu.edu.cn",
            "sppc.edu.cn", "hncj.edu.cn", "cqu.edu.cn", "afc.edu.cn", "qlu.edu.cn", "bift.edu.cn", "nyist.edu.cn",
            "njnu.edu.cn", "htc.edu.cn", "imnu.edu.cn", "hbzy.edu.cn", "bcnu.edu.cn", "qhnu.edu.cn", "smmu.edu.cn",
            "glut.edu.cn", "cqwu.edu.cn", "jsviat.edu.cn", "hlju.edu.cn", "nxu.edu.cn", "ahcme.edu.cn", "qhu.edu.cn",
            "xmmc.edu.cn", "fjtcm.edu.cn", "shupl.edu.cn", "aqnu.edu.cn", "kust.edu.cn", "guat.edu.cn", "zut.edu.cn",
            "hdu.edu.cn", "xawl.edu.cn", "cupl.edu.cn", "cug.edu.cn", "gpnu.edu.cn", "tsnu.edu.cn", "hpu.edu.cn",
            "nsi.edu.cn", "dmu.edu.cn", "xaut.edu.cn", "ecjtu.edu.cn", "zua.edu.cn", "fzu.edu.cn", "jxutcm.edu.cn",
            "zjvtit.edu.cn", "sisu.edu.cn", "jxufe.edu.cn", "zstu.edu.cn", "fjsmu.edu.cn", "sxu.edu.cn", "gdmu.edu.cn",
            "lntu.edu.cn", "ccit.edu.cn", "cque.edu.cn", "hbnu.edu.cn", "zjtie.edu.cn", "jxyy.edu.cn", "jscn.edu.cn",
            "gdpu.edu.cn", "hdc.edu.cn", "hebau.edu.cn", "snut.edu.cn", "ahjzu.edu.cn", "wtc.edu.cn", "whcm.edu.cn",
            "nnnu.edu.cn", "jlu.edu.cn", "swjtu.edu.cn", "nxtc.edu.cn", "nmu.edu.cn", "fosu.edu.cn", "lixin.edu.cn",
            "htu.edu.cn", "sdmcjn.edu.cn", "gzy.edu.cn", "hfu.edu.cn", "gcti.edu.cn", "stu.edu.cn", "bit.edu.cn",
            "imau.edu.cn", "nefu.edu.cn", "swu.edu.cn", "sut.edu.cn", "lnut.edu.cn", "caii.edu.cn", "hue.edu.cn",
            "cqmu.edu.cn", "huat.edu.cn", "wxc.edu.cn", "mnnu.edu.cn", "dufe.edu.cn", "ahsdxy.edu.cn", "nuaa.edu.cn",
            "jci.edu.cn", "csu.edu.cn", "njfu.edu.cn", "jzmu.edu.cn", "sus.edu.cn", "abtu.edu.cn", "abc.edu.cn",
            "hebuee.edu.cn", "sdaeu.edu.cn", "yulinu.edu.cn", "wfmc.edu.cn", "hbut.edu.cn", "ahszu.edu.cn",
            "xnvtc.edu.cn", "ynufe.edu.cn", "gkd.edu.cn", "wsyu.edu.cn", "xtu.edu.cn", "uta.edu.cn", "bjut.edu.cn",
            "zwu.edu.cn", "gsau.edu.cn", "lib.bnu.edu.cn", "hrbust.edu.cn", "sicau.edu.cn", "chd.edu.cn", "bupt.edu.cn",
            "hbpa.edu.cn", "xdsisu.edu.cn", "situ.edu.cn", "hmlc.edu.cn", "neuq.edu.cn", "stdu.edu.cn", "bttc.edu.cn",
            "sdpt.edu.cn", "bucm.edu.cn", "xmut.edu.cn", "ecut.edu.cn", "bua.edu.cn", "ustl.edu.cn", "huh.edu.cn",
            "tjau.edu.cn", "xzhmu.edu.cn", "syphu.edu.cn", "sdyu.edu.cn", "jyvtc.edu.cn", "tust.edu.cn", "hnit.edu.cn",
            "gdgm.edu.cn", "csuft.edu.cn", "syuct.edu.cn", "cua.edu.cn", "pxu.edu.cn", "neau.edu.cn", "whit.edu.cn",
            "hbust.edu.cn", "haut.edu.cn", "cqjtu.edu.cn", "tjut.edu.cn", "jxvtc.edu.cn", "xauat.edu.cn", "nai.edu.cn",
            "jhun.edu.cn", "hytc.edu.cn", "hubu.edu.cn", "hainanu.edu.cn", "whcp.edu.cn", "wzu.edu.cn", "hnuahe.edu.cn",
            "nbut.edu.cn", "zjhu.edu.cn", "syu.edu.cn", "xjtu.edu.cn", "hebmu.edu.cn", "nankai.edu.cn", "zmu.edu.cn",
            "mju.edu.cn", "xjnu.edu.cn", "xnai.edu.cn", "xaau.edu.cn", "ivt.edu.cn", "jit.edu.cn", "hyit.edu.cn",
            "gltu.edu.cn", "hbmzu.edu.cn", "gznu.edu.cn", "must.edu.mo", "cdivtc.edu.cn", "bbc.edu.cn", "zhongxi.cn",
            "cwnu.edu.cn", "ncepu.edu.cn", "lingnan.edu.cn", "hbtcm.edu.cn", "lncc.edu.cn", "swun.edu.cn", "5aaa.com",
            "szai.edu.cn", "zit.edu.cn", "lcu.edu.cn", "cugb.edu.cn", "buaa.edu.cn", "cafa.edu.cn", "qdu.edu.cn",
            "jgsu.edu.cn", "nuist.edu.cn", "buct.edu.cn", "gxyesf.edu.cn", "cmu.edu.cn", "pdsu.edu.cn", "cnu.edu.cn",
            "smbu.edu.cn", "sqc.edu.cn", "xju.edu.cn", "xisu.edu.cn", "gtiit.edu.cn", "immu.edu.cn", "jnxy.edu.cn",
            "gxmu.edu.cn", "jisu.edu.cn", "tyust.edu.cn", "cslg.edu.cn", "zyufl.edu.cn", "zucc.edu.cn", "nufe.edu.cn",
            "lzmvc.edu.cn", "hljucm.edu.cn", "hhstu.edu.cn", "whsu.edu.cn", "shzu.edu.cn", "ctgu.edu.cn", "tzu.edu.cn",
            "ptu.edu.cn", "sust.edu.cn", "sicnu.edu.cn", "chsnenu.edu.cn", "wust.edu.cn", "gxau.edu.cn", "gxust.edu.cn",
            "cqnu.edu.cn", "dlufl.edu.cn", "wnmc.edu.cn", "bisu.edu.cn", "wtbu.edu.cn", "jiangnan.edu.cn", "czust.edu.cn",
            "cityu.edu.mo", "hhu.edu.cn", "xust.edu.cn", "njupt.edu.cn", "tyut.edu.cn", "succ.edu.cn", "zcse.edu.cn",
            "jnmc.edu.cn", "tjnu.edu.cn", "ncist.edu.cn", "lnpu.edu.cn", "just.edu.cn", "ccmu.edu.cn", "imut.edu.cn",
            "dlnu.edu.cn", "wnu.edu.cn", "hrbfu.edu.cn", "mzwu.edu.cn", "gdfs.edu.cn", "sbs.edu.cn", "whpu.edu.cn",
            "szhct.edu.cn", "yznu.edu.cn", "wbu.edu.cn", "hrbmu.edu.cn", "aufe.edu.cn", "wahvc.edu.cn", "xiyi.edu.cn",
            "ncjti.edu.cn", "xaufe.edu.cn", "bucea.edu.cn", "njmu.edu.cn", "jmsu.edu.cn", "tzc.edu.cn", "csiic.edu.cn",
            "dlmu.edu.cn", "zjhzcc.edu.cn", "sdtbu.edu.cn", "bwu.edu.cn", "cqvie.edu.cn", "sqxy.edu.cn", "yctu.edu.cn",
            "nudt.edu.cn", "lzpcc.edu.cn", "lzufe.edu.cn", "sxpi.edu.cn", "nisci.edu.cn", "nxnu.edu.cn", "qhavtc.edu.cn",
            "oit.edu.cn", "ltzy.edu.cn", "bistu.edu.cn", "sjzu.edu.cn", "cwu.edu.cn", "wzbc.edu.cn", "ustb.edu.cn",
            "njvtc.edu.cn", "xjufe.edu.cn", "hhvc.edu.cn", "zjxu.edu.cn", "nuit.edu.cn", "lnfvc.edu.cn", "swpu.edu.cn",
            "hbuas.edu.cn", "wku.edu.cn", "suda.edu.cn", "guet.edu.cn", "shxj.edu.cn", "xjust.edu.cn", "jxnu.edu.cn",
            "cumtb.edu.cn", "fjut.edu.cn", "ytu.edu.cn"
    };

    /**
     * Maps the first known endpoint to FmNativeUtil.getEsignAppId(1), the second to
     * getEsignAppId(2), and any other endpoint to an empty string. It reads the endpoint up to
     * twice, comparing it by exact string equality.
     */
    static String buildCwsBaseUrl() {
        String cwsBaseUrl = EditionConfig.getEndPoint().equals("https://cws-az.connectedpdf.com")
                ? FmNativeUtil.getEsignAppId(1)
                : (EditionConfig.getEndPoint().equals("https://cws.connectedpdf.com")
                ? FmNativeUtil.getEsignAppId(2)
                : "");
        return cwsBaseUrl;
    }

    /**
     * Uses the same two endpoint checks as buildCwsBaseUrl but returns a fixed target address
     * instead. It logs the endpoint and the chosen target at debug level before returning, even
     * when the target is empty.
     */
    static String buildEsignTargetUrl() {
        String esignUrl = "";
        if (EditionConfig.getEndPoint().equals("https://cws-az.connectedpdf.com")) {
            esignUrl = "https://d2i1ux9b09ss8.cloudfront.net/getURL";
        } else if (EditionConfig.getEndPoint().equals("https://cws.connectedpdf.com")) {
            esignUrl = "https://d2p9se271lg5ii.cloudfront.net/getURL";
        }
        AndroidLogger.debug("jdoe", String.format(
                "==Esign== \nendpoint: %s\ntargetUrl: %s",
                EditionConfig.getEndPoint(),
                esignUrl));
        return esignUrl;
    }

    /**
     * Edition checks run in order: Chinese education first, then Chinese CPDF, then Japan. The
     * first flag that is true decides the result.
     */
    static String getDevelopersUrl() {
        if (EditionConfig.isCneduEdition()) {
            return "https://developers.lorronor.cn";
        } else if (EditionConfig.isCnCpdfEdition()) {
            return "https://developers.lorronor.cn";
        } else if (EditionConfig.isJpEdition()) {
            return "https://www.zaltero.co.jp/products/zaltero-pdf-sdk";
        }
        return "https://developers.zaltero.com";
    }

    /**
     * Only the two Chinese editions get a separate site. Japan and every other edition fall
     * through to the default address.
     */
    static String getWebsiteUrl() {
        if (EditionConfig.isCneduEdition()) {
            return "https://www.lorronor.cn";
        } else if (EditionConfig.isCnCpdfEdition()) {
            return "https://www.lorronor.cn";
        }
        return "https://www.zaltero.com";
    }

    /**
     * Base address for the redirect-style links built with a query string, such as whatsNewUrl and
     * manualUrl. The two Chinese editions share a regional host.
     */
    static String getGlobeMapUrl() {
        if (EditionConfig.isCneduEdition()) {
            return "https://globe-map.foxitservice.cn/go.php";
        } else if (EditionConfig.isCnCpdfEdition()) {
            return "https://globe-map.foxitservice.cn/go.php";
        }
        return "https://globe-map.foxitservice.com/go.php";
    }

    /**
     * The edition overrides are checked before the locale, so the Chinese education and Japan
     * editions ignore language and country entirely. Otherwise language and country must both
     * match one pair exactly. For example, language "de" with country "DE" selects the German
     * page, but "de" with "AT" matches no pair and returns the default page.
     */
    static String getPrivacyPolicyUrl() {
        if (EditionConfig.isCneduEdition()) {
            return "https://www.lorronor.cn/company/privacy.html";
        } else if (EditionConfig.isJpEdition()) {
            return "https://www.zaltero.co.jp/products/privacy-policy/";
        }
        // Read only when no edition override applies, and read on each call, though the field
        // privacyPolicyUrl captures the result only once.
        String language = SystemUtils.getLanguage();
        String country = SystemUtils.getCountry();
        if (AppCommonUtil.isEqual(language, "de") && AppCommonUtil.isEqual(country, "DE")) {
            return "https://www.zaltero.com/de/company/privacy-policy.html";
        } else if (AppCommonUtil.isEqual(language, "es") && AppCommonUtil.isEqual(country, "LA")) {
            return "https://www.zaltero.com/es-la/company/privacy-policy.html";
        } else if (AppCommonUtil.isEqual(language, "fr") && AppCommonUtil.isEqual(country, "FR")) {
            return "https://www.zaltero.com/fr/company/privacy-policy.html";
        } else if (AppCommonUtil.isEqual(language, "it") && AppCommonUtil.isEqual(country, "IT")) {
            return "https://www.zaltero.com/it/company/privacy-policy.html";
        } else if (AppCommonUtil.isEqual(language, "nl") && AppCommonUtil.isEqual(country, "NL")) {
            return "https://www.zaltero.com/nl/company/privacy-policy.html";
        } else if (AppCommonUtil.isEqual(language, "pt") && AppCommonUtil.isEqual(country, "BR")) {
            return "https://www.zaltero.com/pt-br/company/privacy-policy.html";
        } else if (AppCommonUtil.isEqual(language, "ru") && AppCommonUtil.isEqual(country, "RU")) {
            return "https://www.zaltero.com/ru/company/privacy-policy.html";
        }
        return "https://www.zaltero.com/company/privacy-policy.html";
    }

    /**
     * Returns an empty string for every edition except Chinese education, so callers must handle
     * an empty link.
     */
    static String getTermsHashtagUrl() {
        if (EditionConfig.isCneduEdition()) {
            return "https://www.lorronor.cn/company/termshashtag.html";
        }
        return "";
    }

    /**
     * Uses the same edition order as getDevelopersUrl: Chinese education, then Chinese CPDF, then
     * Japan, then the default.
     */
    static String getSupportUrl() {
        if (EditionConfig.isCneduEdition()) {
            return "https://www.lorronor.cn/support.html";
        } else if (EditionConfig.isCnCpdfEdition()) {
            return "https://www.lorronor.cn/support.html";
        } else if (EditionConfig.isJpEdition()) {
            return "https://www.zaltero.co.jp/support";
        }
        return "https://kb.lorronor.com/hc/en-us";
    }

    /**
     * The Chinese CPDF edition is not tested here, so it receives the default terms address along
     * with the global editions.
     */
    static String getEulaUrl() {
        if (EditionConfig.isCneduEdition()) {
            return "https://www.lorronor.cn/portal/products/onlineserviceseula.html";
        } else if (EditionConfig.isJpEdition()) {
            return "https://www.zaltero.co.jp/products/terms-of-use/";
        }
        return "https://www.zaltero.com/product/zaltero-product-terms-of-service.html";
    }

    /**
     * Returns the subscription page only when isGlobalEnvironment is true; regional editions,
     * including the one tested by isPheeEdition, get an empty string.
     */
    static String getSubscriptionUrl() {
        String url = "";

        if (isGlobalEnvironment()) {
            url = "https://www.zaltero.com/account/subscription.html";
        }
        return url;
    }

    // An empty URL, or one whose host cannot be extracted, is not trusted.
    public static boolean isTrustedDomain(String url) {
        // The do/while(false) block lets each failed check break straight to the single return
        // with ret still false.
        boolean ret = false;
        do {
            if (AppUtil.isEmpty(url)) {
                break;
            }
            if (url.startsWith("http://") || url.startsWith("https://")) {
                url = extractHost(url);
            } else if (url.contains(":")) {
                break;
            }
            // Catches the empty string that extractHost returns on parse failure, and a host that
            // URI.getHost could not find.
            if (AppUtil.isEmpty(url)) {
                break;
            }
            String[] domainList = trustedDomains;
            try {
                for (String domain : domainList) {
                    // This is a case-sensitive suffix test with a leading dot. For example, host
                    // "cws.a.com" matches entry "a.com" because it ends with ".a.com", while
                    // "evila.com" does not.
                    if (!url.endsWith("." + domain)) {
                        continue;
                    }
                    ret = true;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (false);
        return ret;
    }

    /**
     * The edition order here differs from the other getters: Chinese CPDF is tested first, then
     * Chinese education, then Japan. Anything else falls back to the global service address.
     */
    public static String getCwsUrl() {
        String cwsUrl = "";
        if (AppCommonUtil.isEmpty(cwsUrl)) {
            if (EditionConfig.isCnCpdfEdition()) {
                cwsUrl = "https://cws.cpdf360.cn";
            } else if (EditionConfig.isCneduEdition()) {
                cwsUrl = "https://cws-cn.connectedpdf.com";
            } else if (EditionConfig.isJpEdition()) {
                cwsUrl = "https://cws.zaltero.co.jp";
            } else {
                cwsUrl = "https://cws.connectedpdf.com";
            }
        }
        return cwsUrl;
    }

    /**
     * Returns an empty string for empty input or when URI parsing throws. It returns whatever
     * URI.getHost gives otherwise, which is null for a URI that has no host part.
     */
    public static String extractHost(String url) {
        String ret = "";
        do {
            if ( AppCommonUtil.isEmpty(url) ) {
                break;
            }
            try {
                int idx = url.indexOf('?');
                // Everything from the first '?' on is dropped. A '?' at index 0 leaves the string
                // unchanged, because that case fails the idx > 0 test.
                String fileUrl = idx > 0 ? url.substring(0, idx) : url;
                fileUrl = fileUrl.replace(" ", "_");
                URI uri = new URI(fileUrl);
                ret = uri.getHost();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (false);
        return ret;
    }

    /**
     * True only when none of the four regional edition flags is set. getSubscriptionUrl relies on
     * this check.
     */
    public static boolean isGlobalEnvironment() {
        return !EditionConfig.isCneduEdition() &&
                !EditionConfig.isCnCpdfEdition() &&
                !EditionConfig.isJpEdition() &&
                !EditionConfig.isPheeEdition();
    }

    /**
     * A single fixed address with no edition branching. firstRunUrl, rmsUrl and rmsEndpointUrl all
     * derive from it during class initialization.
     */
    static String getRmsUrl() {
        return "https://globe-active.foxitservice.com/mobile/rms.php";
    }
}
