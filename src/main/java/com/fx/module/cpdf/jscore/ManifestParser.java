/*
 * Turns JSON texts for a PDF plugin layer (manifest, DRM access settings, mail, report, tracking,
 * credentials, plugin list, watermark text and DRM key) into values stored in a caller-supplied
 * FmParams under fixed integer indexes, which the caller reads back by the same indexes. It also
 * resolves "__MSG_name__" strings against _locales/<locale>/messages.json, either from a local
 * directory or over HTTP, with a single en-US fallback. Each parse method reads optional keys with
 * defaults, and a failed parse is caught and printed. parseManifest and parseDrmKey are the only
 * parsers whose return value reports a JSON error. The class keeps no state between calls.
 */
package com.fx.module.cpdf.jscore;

import android.graphics.Point;

import com.fx.app.AppManager;
import com.fx.data.FmParams;
import com.fx.data.FmResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.document.FileUtils2;
import app.download.HttpHelper;
import app.share2.SystemUtils;
import app.util.AppCommonUtil;

/**
 * Has no fields, so one instance can be reused for any number of calls; every method works only on
 * its arguments and on the FmParams or lists passed in.
 */
public class ManifestParser {

    /**
     * The string that is not localized should return as it is.
     *
     * @param baseDir     : The extension directory of the local or network.
     * @param str         : The string to be localized, for example: "__MSG_default_locale_string__"
     * @param defaultMsgs : Not used.
     * @return the right of str in the target language
     */

    String resolveMessage(String baseDir, String str, ArrayList<String> defaultMsgs) {
        String msgName;
        // The prefix is six characters long and the suffix two, so "__MSG_title__" yields the
        // message name "title"; any other string is returned unchanged.
        if (str.startsWith("__MSG_") && str.endsWith("__")) {
            msgName = str.substring(6, str.length() - 2);

            // Passes null placeholder values, so any $n markers in the message stay as written; a
            // name found in neither the device locale nor en-US comes back as "", not as the
            // original string.
            return getLocalizedMessage(baseDir, msgName, null);
        } else {
            return str;
        }
    }

    /**
     * Replace placeholders in a message
     * The permissible placeholders are: $1, $2, $3 ...
     *
     * @param message    : The message that holds the placeholders
     * @param defaultMsg : The values that replace the placeholders, in order.
     * @return the message with the placeholders replaced
     */

    String replacePlaceholders(String message, ArrayList<String> defaultMsg) {
        String result = message;

        // A null list leaves the message untouched, which is how resolveMessage gets the raw text.
        if (defaultMsg == null) {
            return result;
        }

        // Values map to markers by position: with values ["Ann", "3"], "Hi $1, you have $2 files"
        // becomes "Hi Ann, you have 3 files". Each marker is replaced everywhere it occurs.
        for (int i = 0; i < defaultMsg.size(); i++) {
            result = result.replace("$" + (i + 1), defaultMsg.get(i));
        }

        return result;
    }

    /**
     * Get the localized value of the corresponding strings in string messages.json
     *
     * @param localeUrl  : The extension directory of the local or network.
     * @param msgName    : The string to be localized, for example:  "default_locale_string"
     * @param defaultMsg : The values that replace the placeholders, in order.
     * @return the localized value of the corresponding strings in string messages.json
     */

    String getLocalizedMessage(String localeUrl, String msgName, ArrayList<String> defaultMsg) {
        // The locale tag is used as the folder name under _locales, and as the path segment in the
        // remote URL.
        String language = SystemUtils.getLocaleTag();
        // Marks that the en-US fallback pass is running; both loops below end after at most two
        // passes.
        boolean isCIK = false;
        File localeDir = new File(localeUrl);
        File localeFile = null;
        // A local directory is tried first; a value that is neither an existing directory nor
        // starts with "http" falls through and yields "".
        if (localeDir.exists() && localeDir.isDirectory()) {
            // 1. Load local locale directory, then fall back to en-US
            localeDir = new File(localeUrl + "/_locales/" + language);
            // The first pass reads the device locale folder and the second reads en-US. If the
            // device locale is en-US, the same file is read twice.
            do {
                if (localeDir.exists() && localeDir.isDirectory()) {
                    localeFile = new File(localeDir.getAbsolutePath() + "/messages.json");
                    if (localeFile.exists() && localeFile.isFile()) {
                        // The file is read as UTF-8 so that non-ASCII translations survive.
                        String jsonContent = FileUtils2.readFileWithEncoding(localeFile, "UTF-8");
                        try {
                            JSONObject rootObj = new JSONObject(jsonContent);
                            // A file without the name, or with unparsable JSON, does not end the
                            // search; control falls to the fallback step below.
                            if (rootObj.has(msgName)) {
                                JSONObject msgObj = rootObj.getJSONObject(msgName);
                                // If the entry has no "message" key, getString throws, and the
                                // catch treats it the same as a missing name.
                                String msgDefine = msgObj.getString("message");
                                if (msgDefine != null) {
                                    return replacePlaceholders(msgDefine, defaultMsg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // On the second pass, meaning en-US also failed, the method gives up with an empty
                // string.
                if (isCIK == true) {
                    return "";
                }
                isCIK = true;
                // Switches to the en-US folder for the one retry.
                localeDir = new File(localeUrl + "/_locales/en-US");
            } while (true);
        } else if (localeUrl.startsWith("http")) {
            // 2. Load remote locale directory, then fall back to en-US
            String messagesUrl = localeUrl + "/_locales/" + language + "/messages.json";

            // Holds the response body of the current pass; an empty or null body means the request
            // gave nothing usable.
            String contentStr = "";
            do {
                // The FmResult acts as a mutable box so the anonymous Runnable can hand the body
                // back. requestUrl is a final copy because messagesUrl is reassigned for the
                // fallback and so cannot be captured.
                final FmResult<String, String> result = new FmResult<>();
                final String requestUrl = messagesUrl;
                boolean isMain = AppManager.getInstance().getMainHandler().isMainThread();
                if (isMain) {
                    AppManager.getInstance().getMainHandler().runInBackgroundAndWait(new Runnable() {
                        @Override
                        public void run() {
                            result.mResult = HttpHelper.get(null, requestUrl, null);
                        }
                    });
                } else {
                    // Off the main thread the request runs directly on the calling thread.
                    result.mResult = HttpHelper.get(null, messagesUrl, null);
                }
                contentStr = result.mResult;

                // A failed or empty download skips parsing and goes to the en-US retry, the same
                // as a missing name.
                if (AppCommonUtil.isEmpty(contentStr) == false) {
                    try {
                        JSONObject rootObj = new JSONObject(contentStr);
                        if (rootObj.has(msgName)) {
                            JSONObject msgObj = rootObj.getJSONObject(msgName);
                            String msgDefine = msgObj.getString("message");
                            if (msgDefine != null) {
                                return replacePlaceholders(msgDefine, defaultMsg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The second remote pass has failed too, so the result is "".
                if (isCIK == true) {
                    return "";
                }
                isCIK = true;
                // The retry fetches the en-US messages.json under the same base URL.
                messagesUrl = localeUrl + "/_locales/en-US/messages.json";
            } while (true);
        }
        // Reached only when localeUrl is neither an existing directory nor an http URL.
        return "";
    }

    /**
     * Analyze the access permission settings
     *
     * @param accessSettingsPath : The JSON content of the access permission settings
     * @param enumParms          : The enumeration parameter of pdf
     * @return int : 0 is success
     */

    int parseAccessSettings(String accessSettingsPath, FmParams enumParms) {
        // Despite its name, the argument is parsed directly as JSON text, not opened as a file.
        try {
            String content = accessSettingsPath;
            JSONObject obj = new JSONObject(content);

            // Every integer setting defaults to 0 when its key is absent.
            int isOffline = 0,
                    offlineDuration = 0,
                    multipleDevice = 0,
                    onlineDuration = 0,
                    permission = 0,
                    canForkPdf = 0,
                    permissionDeny = 0,
                    OfflineAccessDays = 0,
                    isAccessPages = 0,
                    securedType = 0;
            String wrapperContent = "";
            ArrayList<Point> pages = new ArrayList<Point>();
            String watermarks = "";

            // The keys are optional, but a present value that getInt cannot read as a number
            // throws. That jumps to the catch before any setValue runs, so none of slots 1–13 are
            // written.
            isOffline = obj.has("offline") == true ? obj.getInt("offline") : isOffline;
            offlineDuration =
                    obj.has("offlineDuration") == true
                            ? obj.getInt("offlineDuration")
                            : offlineDuration;
            multipleDevice =
                    obj.has("multipleDevice") == true ? obj.getInt("multipleDevice") : multipleDevice;

            // onlineDuration is taken only when the parsed value is an Integer. A string, a
            // fraction or a number parsed as Long leaves 0 instead of throwing.
            if (obj.has("onlineDuration") == true) {
                Object object = obj.get("onlineDuration");
                if (object != null && object instanceof Integer) {
                    onlineDuration = obj.getInt("onlineDuration");
                }
            }
            permission = obj.has("permission") == true ? obj.getInt("permission") : permission;
            // The key is spelled "canForkcPDF" in the JSON, and it is stored in slot 6.
            canForkPdf = obj.has("canForkcPDF") == true ? obj.getInt("canForkcPDF") : canForkPdf;
            permissionDeny =
                    obj.has("permissionDeny") == true ? obj.getInt("permissionDeny") : permissionDeny;
            OfflineAccessDays =
                    obj.has("OfflineAccessDays") ? obj.getInt("OfflineAccessDays") : OfflineAccessDays;

            // "accessPages" groups the page-restriction flag, the wrapper content and the page
            // list; each of its keys is optional.
            if (obj.has("accessPages") == true) {
                JSONObject accessPageObj = obj.getJSONObject("accessPages");
                if (accessPageObj.has("isAccessPages")) {
                    isAccessPages = accessPageObj.getInt("isAccessPages");
                }

                if (accessPageObj.has("wrapperContent")) {
                    wrapperContent = accessPageObj.getString("wrapperContent");
                }

                // Entries are 1-based, either single page numbers or [start, end] pairs, and are
                // stored as 0-based Points. For example, [3, [5, 7]] gives Point(2, 2) and
                // Point(4, 6).
                if (accessPageObj.has("Pages")) {
                    JSONArray pagesArray = accessPageObj.getJSONArray("Pages");
                    for (int i = 0; i < pagesArray.length(); i++) {
                        int page = -1;
                        // optInt gives -1 for an entry that is not a number, so after the
                        // decrement it becomes -2 and the entry is tried as a range. A literal 0
                        // also goes negative and is then dropped, because it is not an array.
                        page = pagesArray.optInt(i, -1);
                        page = page - 1;

                        if (page >= 0) {
                            pages.add(new Point(page, page));
                        } else {
                            JSONArray pageRangArray = pagesArray.optJSONArray(i);
                            // Range arrays need at least two items, and items beyond the second
                            // are ignored.
                            if (pageRangArray != null && pageRangArray.length() >= 2) {
                                Point range = new Point();
                                range.x = pageRangArray.optInt(0, -1);
                                range.x = range.x - 1;
                                range.y = pageRangArray.optInt(1, -1);
                                range.y = range.y - 1;

                                // A range is kept only if both ends were at least 1 in the JSON.
                                // The start is not required to be at most the end, so the order is
                                // stored as given.
                                if (range.x >= 0 && range.y >= 0) {
                                    pages.add(range);
                                }
                            }
                        }
                    }
                }
            }

            securedType = obj.has("securedType") ? obj.getInt("securedType") : securedType;
            watermarks = obj.has("drmWaterMarks") ? obj.getString("drmWaterMarks") : watermarks;

            // Slots 1–13 are written together only after every key has been read, so a parse error
            // leaves all of them unset. Slot 0 is not used here.
            enumParms.setValue(1, isOffline);
            enumParms.setValue(2, offlineDuration);
            enumParms.setValue(3, multipleDevice);
            enumParms.setValue(4, onlineDuration);
            enumParms.setValue(5, permission);
            enumParms.setValue(6, canForkPdf);
            enumParms.setValue(7, permissionDeny);
            enumParms.setValue(8, OfflineAccessDays);
            enumParms.setValue(9, isAccessPages);
            enumParms.setValue(10, wrapperContent);
            enumParms.setValue(11, pages);
            enumParms.setValue(12, securedType);
            enumParms.setValue(13, watermarks);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns 0 whether or not parsing succeeded.
        return 0;
    }

    /**
     * Analytical configuration email parameters
     *
     * @param mailParamsPath : The JSON content of the mail parameters
     * @param enumParms      : The enumeration parameter of pdf
     * @return int : 0 is success
     */

    int parseMailParams(String mailParamsPath, FmParams enumParms) {
        try {
            String content = mailParamsPath;
            JSONObject obj = new JSONObject(content);
            // isNull is true for a missing key and also for an explicit JSON null, so either case
            // leaves slot 1 unset. The other keys are checked with has only.
            if (obj.isNull("toRecipientList") == false) {
                enumParms.setValue(1, obj.getString("toRecipientList"));
            }

            // Slots are written one at a time, so a failure on a later key still leaves the
            // earlier slots filled.
            if (obj.has("ccRecipientList") == true) {
                enumParms.setValue(2, obj.getString("ccRecipientList"));
            }

            if (obj.has("subject") == true) {
                enumParms.setValue(3, obj.getString("subject"));
            }

            if (obj.has("message") == true) {
                enumParms.setValue(4, obj.getString("message"));
            }

            if (obj.has("attachmentPath") == true) {
                enumParms.setValue(5, obj.getString("attachmentPath"));
            }

            if (obj.has("attachmentName") == true) {
                enumParms.setValue(6, obj.getString("attachmentName"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Parse the content of the tracking parameters
     *
     * @param trackingParamsPath : The JSON content of the tracking parameters
     * @param enumParms          : The enumeration parameter of pdf
     * @return int : 0 is success
     */

    int parseTrackingParams(String trackingParamsPath, FmParams enumParms) {
        // Null or empty input sets slot 0 to 0 without parsing. Unparsable text leaves slot 0
        // unwritten.
        if (trackingParamsPath == null || trackingParamsPath.length() == 0) {
            enumParms.setValue(0, 0);
        } else {
            try {
                String content = trackingParamsPath;
                JSONObject obj = new JSONObject(content);
                // Tracking is stored as 0 unless the JSON gives "bEnforcedTracking".
                enumParms.setValue(0,
                        obj.has("bEnforcedTracking") == true ? obj.getInt("bEnforcedTracking") : 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Analytical report parameters
     *
     * @param reportParamsPath : The JSON content of the report parameters
     * @param enumParms        : The enumeration parameter of pdf
     * @return int : 0 is success
     */

    int parseReportParams(String reportParamsPath, FmParams enumParms) {
        try {
            String content = reportParamsPath;
            JSONObject obj = new JSONObject(content);
            // "category" uses isNull, so a JSON null is skipped the same as a missing key. The
            // other keys are written only when present, one slot at a time.
            if (obj.isNull("category") == false) {
                enumParms.setValue(1, obj.getString("category"));
            }
            if (obj.has("buttonID") == true) {
                enumParms.setValue(2, obj.getString("buttonID"));
            }
            if (obj.has("title") == true) {
                enumParms.setValue(3, obj.getString("title"));
            }
            if (obj.has("description") == true) {
                enumParms.setValue(4, obj.getString("description"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Parse the content of the manifest.json
     *
     * @param manifestPath : The path of the manifest.json, or its content
     * @param isContent    : true if manifestPath holds the content itself instead of a path
     * @param fmParams     : The enumeration parameter
     * @return int : 0 is success, 4 when scripts or panel are missing, 10 on a JSON error
     */

    int parseManifest(String manifestPath, Boolean isContent, FmParams fmParams) {

        String content = "";
        // A null isContent counts as false, so manifestPath is then treated as a file path.
        if (isContent != null && isContent == true) {
            content = manifestPath;
        } else {
            File manifestFile = new File(manifestPath);
            if (manifestFile.exists() && manifestFile.isFile()) {
                // If the file is missing, content stays "". The JSONObject constructor then throws
                // and the method returns 10.
                content = FileUtils2.readFileWithEncoding(manifestFile, "UTF-8");
            }
        }

        // "name" and "version" are read with getString, so either one missing makes the method
        // return 10 before any slot is written.
        try {
            JSONObject rootObj = new JSONObject(content);

            // parse name
            String name = rootObj.getString("name");

            // parse version
            String version = rootObj.getString("version");

            // parse scripts
            ArrayList<String> scripts = new ArrayList<>();
            JSONArray arrays = null;
            // "scripts" may be absent, in which case slot 2 gets an empty list. If it is present
            // but empty, the method returns 4 before slots 0–2 are set.
            if (rootObj.has("scripts")) {
                arrays = rootObj.getJSONArray("scripts");
                if (arrays != null) {
                    for (int i = 0; i < arrays.length(); i++) {
                        String script = arrays.getString(i);
                        scripts.add(script);
                    }
                }

                if (scripts.size() == 0) {
                    return 4;
                }
            }

            if (name == null)
                name = "";
            if (version == null)
                version = "";

            // begin to parse path config
            fmParams.setValue(0, name);
            fmParams.setValue(1, version);
            fmParams.setValue(2, scripts);
            // end parsing path config

            if (rootObj.has("panel") == false) {
                // A manifest without "panel" returns 4 after slots 0–2 are already stored. Once
                // the panel is there, its url, title, tooltip and icon are all required: any
                // missing one ends the method with 10 before slots 100–103 are complete.
                return 4;
            }

            // parse the panel configuration
            JSONObject panelObj = rootObj.getJSONObject("panel");

            // parse the url
            String url = panelObj.getString("url");


            // parse the title of panel
            String title = panelObj.getString("title");

            // parse the tooltip
            String tooltip = panelObj.getString("tooltip");

            // parse the icon
            String icon = panelObj.getString("icon");

            // end parsing panel configuration

            fmParams.setValue(100, url);
            fmParams.setValue(101, title);
            fmParams.setValue(102, tooltip);
            fmParams.setValue(103, icon);

            //begin parsing the drm handler
            if (rootObj.has("drm_handler")) {
                // Slot 200 holds 1 or 0, with 0 when the key is absent. A value getBoolean cannot
                // read throws, and the method returns 10.
                boolean isdrmHandler = rootObj.getBoolean("drm_handler");
                fmParams.setValue(200, isdrmHandler ? 1 : 0);
            } else {
                fmParams.setValue(200, 0);
            }
            //end parsing drm handler

            //begin parsing the toolButtons, keeping only the "Connect" ones
            if (rootObj.has("toolButtons")) {
                // Only buttons whose category equals "Connect", as judged by
                // AppCommonUtil.isEqual, are kept. Buttons with another category or none at all
                // are counted in nSkip. The six lists run in parallel, so index i in each
                // describes the same button.
                JSONArray toolButtons = rootObj.getJSONArray("toolButtons");
                int len = toolButtons.length();
                ArrayList<String> categoryArray = new ArrayList<>();
                ArrayList<String> idArray = new ArrayList<>();
                ArrayList<Integer> positionArray = new ArrayList<>();
                ArrayList<String> textArray = new ArrayList<>();
                ArrayList<String> tipArray = new ArrayList<>();
                ArrayList<String> iconArray = new ArrayList<>();
                int nSkip = 0;
                for (int i = 0; i < len; i++) {
                    // A toolButtons element that is not an object throws, which ends the method
                    // with 10 and leaves all 300-range slots unset.
                    JSONObject tool = toolButtons.getJSONObject(i);
                    if (tool.has("category")) {
                        String category = tool.getString("category");

                        if (!AppCommonUtil.isEqual(category, "Connect")) {
                            nSkip++;
                            continue;
                        }

                        String tid = tool.has("id") ? tool.getString("id") : "";
                        int tposition = tool.has("position") ? tool.getInt("position") : 0;
                        String ttext = tool.has("text") ? tool.getString("text") : "";
                        String ttip = tool.has("tip") ? tool.getString("tip") : "";
                        String ticons = tool.has("icons") ? tool.getString("icons") : "";

                        categoryArray.add(category);
                        idArray.add(tid);
                        positionArray.add(tposition);
                        textArray.add(ttext);
                        tipArray.add(ttip);
                        iconArray.add(ticons);
                    } else {
                        nSkip++;
                    }
                }

                // count equals the number of kept buttons. For example, three buttons with
                // categories "Connect", "Edit" and none give 3 − 2 = 1.
                int count = len - nSkip;
                fmParams.setValue(300, count);
                fmParams.setValue(301, categoryArray);
                fmParams.setValue(302, idArray);
                fmParams.setValue(303, positionArray);
                fmParams.setValue(304, textArray);
                fmParams.setValue(305, tipArray);
                fmParams.setValue(306, iconArray);
            }
            //end parsing the toolButtons


            //begin parsing the pinTool
            if (rootObj.has("pinTool")) {
                // Slot 400 is set to 1 only when "pinTool" exists; otherwise slots 400–406 are not
                // written at all. Each field inside defaults to "" or 0.
                JSONObject pinTool = rootObj.getJSONObject("pinTool");

                String tcategory = pinTool.has("category") ? pinTool.getString("category") : "";
                int tposition = pinTool.has("position") ? pinTool.getInt("position") : 0;
                String tttile = pinTool.has("title") ? pinTool.getString("title") : "";
                String ttooltip = pinTool.has("tooltip") ? pinTool.getString("tooltip") : "";
                String ticons = pinTool.has("icons") ? pinTool.getString("icons") : "";
                String tpinIcons = pinTool.has("pinIcons") ? pinTool.getString("pinIcons") : "";

                fmParams.setValue(400, 1);
                fmParams.setValue(401, tcategory);
                fmParams.setValue(402, tposition);
                fmParams.setValue(403, tttile);
                fmParams.setValue(404, ttooltip);
                fmParams.setValue(405, ticons);
                fmParams.setValue(406, tpinIcons);
            }
            //end parsing pinTools

            //begin parsing mobileExtToolButtons
            if (rootObj.has("mobileExtToolButtons")) {
                // Unlike toolButtons, every entry is kept with no category filter. A missing
                // category becomes "", and slot 500 holds the full array length.
                JSONArray mobileExtToolButtons = rootObj.getJSONArray("mobileExtToolButtons");
                int len = mobileExtToolButtons.length();
                ArrayList<String> categoryArray = new ArrayList<>();
                ArrayList<String> idArray = new ArrayList<>();
                ArrayList<Integer> positionArray = new ArrayList<>();
                ArrayList<String> textArray = new ArrayList<>();
                ArrayList<String> tipArray = new ArrayList<>();
                ArrayList<String> iconArray = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    JSONObject tool = mobileExtToolButtons.getJSONObject(i);
                    String category = tool.has("category") ? tool.getString("category") : "";
                    String tid = tool.has("id") ? tool.getString("id") : "";
                    int tposition = tool.has("position") ? tool.getInt("position") : 0;
                    String ttext = tool.has("text") ? tool.getString("text") : "";
                    String ttip = tool.has("tip") ? tool.getString("tip") : "";
                    String ticons = tool.has("icons") ? tool.getString("icons") : "";

                    categoryArray.add(category);
                    idArray.add(tid);
                    positionArray.add(tposition);
                    textArray.add(ttext);
                    tipArray.add(ttip);
                    iconArray.add(ticons);
                }
                fmParams.setValue(500, len);
                fmParams.setValue(501, categoryArray);
                fmParams.setValue(502, idArray);
                fmParams.setValue(503, positionArray);
                fmParams.setValue(504, textArray);
                fmParams.setValue(505, tipArray);
                fmParams.setValue(506, iconArray);
            }
            //end parsing mobileExtToolButtons

            //begin parsing loadflags
            ArrayList<String> loadFlagsArray = new ArrayList<>();
            // Slot 600 is always written, with an empty list when "loadflags" is absent, so
            // readers can rely on it after a successful parse.
            if (rootObj.has("loadflags")) {
                JSONArray loadFlags = rootObj.getJSONArray("loadflags");
                int len = loadFlags.length();
                for (int i = 0; i < len; i++) {
                    String loadFlag = loadFlags.getString(i);
                    loadFlagsArray.add(loadFlag);
                }
            }
            fmParams.setValue(600, loadFlagsArray);
            //end parsing loadflags

            // begin to parse Promotion
            if (rootObj.has("Promotion")) {
                // Slot 700 is written only when "Promotion" exists. In that case a missing
                // "Frequency" is stored as -1.
                JSONObject objectPromotion = rootObj.getJSONObject("Promotion");
                int iFrequency = objectPromotion.has("Frequency") ? objectPromotion.getInt("Frequency") : -1;
                fmParams.setValue(700, iFrequency);
            }
            // end to parse  Promotion


        } catch (JSONException e) {
            e.printStackTrace();

            // Slots written before the failing key keep their values even though 10 is returned.
            return 10;
        }

        return 0;

    }


    /**
     * Parses user details
     *
     * @param authInfo  : The JSON content of the credentials
     * @param enumParms : The enumeration parameter
     * @return int : 0
     */

    int parseCredentials(String authInfo, FmParams enumParms) {
        try {
            String content = authInfo;
            JSONObject obj = new JSONObject(content);
            // "type" is required and "password" defaults to "". Both are read before either slot
            // is written, so a parse error leaves slots 0 and 1 untouched.
            String atype = obj.getString("type");
            String password = obj.has("password") == true ? obj.getString("password") : "";

            enumParms.setValue(0, atype);
            enumParms.setValue(1, password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Analytic plugin list
     *
     * @param platFormPath : The JSON content of the platform configuration
     * @param result       : Receives the value of "platform_base"
     * @param pluginPath   : Receives the urls of the plugins, except "connected_review"
     * @return int : 1 if "platform_base" or "plugins" is missing, else 0
     */

    int parsePluginList(String platFormPath, FmResult<String, String> result, ArrayList<String> pluginPath) {
        try {
            String content = platFormPath;
            JSONObject obj = new JSONObject(content);
            // Both keys must be present. Otherwise the method returns 1 before result or
            // pluginPath is touched.
            if (!obj.has("platform_base") || !obj.has("plugins")) {
                return 1;
            }
            result.mResult = obj.getString("platform_base");
            JSONObject pluginObj = obj.getJSONObject("plugins");
            // pluginPath is appended to, not cleared, so entries already in it remain. Plugin URLs
            // follow the key order of the JSON object, and the "connected_review" entry is
            // skipped.
            Iterator<String> iter = pluginObj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = pluginObj.getString(key);
                if (AppCommonUtil.isEqual(key, "connected_review")) {
                    continue;
                }
                pluginPath.add(value);
            }
        } catch (JSONException e) {
            // malformed content is ignored
        }

        // A parse error after this point still returns 0, with result and part of pluginPath
        // possibly already filled.
        return 0;
    }

    /**
     * Parse the watermark text settings
     *
     * @param textAnnotationPath : The JSON content of the watermark text settings
     * @param enumParms          : The enumeration parameter of pdf
     * @return int : 0 is success
     */

    int parseTextAnnotation(String textAnnotationPath, FmParams enumParms) {
        try {
            // The fields up to fontColor are read without an inner try. A value there that has the
            // wrong type goes to the outer catch, and no slot is written.
            JSONObject rootObj = new JSONObject(textAnnotationPath);

            String textContent = rootObj.has("textContent") ? rootObj.getString("textContent") : "";
            int textRotate = 0;
            if (rootObj.has("textRotate")) {
                textRotate = rootObj.getInt("textRotate");
            }
            int textOpacity = rootObj.has("textOpacity") ? rootObj.getInt("textOpacity") : 0;
            float fontSize = 0;
            if (rootObj.has("fontSize")) {
                fontSize = (float) rootObj.getDouble("fontSize");
            }
            String fontType = rootObj.has("fontType") ? rootObj.getString("fontType") : "";
            int fontColor = 0;
            if (rootObj.has("fontColor")) {
                JSONArray fontColorArray = rootObj.getJSONArray("fontColor");
                int R = fontColorArray.optInt(0, 0);
                int G = fontColorArray.optInt(1, 0);
                int B = fontColorArray.optInt(2, 0);
                // The colour is packed as RGB with no alpha. For example, [255, 128, 0] gives
                // (255<<16)|(128<<8)|0 = 16744448 (0xFF8000). Components missing from the array
                // count as 0.
                fontColor = (R << 16) | (G << 8) | B;
            }

            // malformed optional values below are left as null
            Float watermarkWidth = null;
            Float watermarkHeight = null;
            // If the width parses but the height does not, the width stays set and the height
            // stays null; the same holds for the position offsets below.
            if (rootObj.has("watermarkSize")) {
                try {
                    JSONArray watermarkSize = rootObj.getJSONArray("watermarkSize");
                    watermarkWidth = (float) watermarkSize.getDouble(0);
                    watermarkHeight = (float) watermarkSize.getDouble(1);
                } catch (Exception e) {
                }
            }
            Float watermarkOffsetX = null;
            Float watermarkOffsetY = null;
            if (rootObj.has("position")) {
                try {
                    JSONArray watermarkOffset = rootObj.getJSONArray("position");
                    watermarkOffsetX = (float) watermarkOffset.getDouble(0);
                    watermarkOffsetY = (float) watermarkOffset.getDouble(1);
                } catch (Exception e) {
                }
            }

            // "layout" is either a number or an object with "type" and "mode"
            Integer watermarkLayout = null;
            Integer watermarkpageMode = null;
            // A number is stored as the layout with no page mode. If that fails, an object's
            // "type" and "mode" are tried; when "mode" fails, the layout is still set and the page
            // mode stays null.
            if (rootObj.has("layout")) {
                try {
                    watermarkLayout = rootObj.getInt("layout");
                } catch (Exception e) {
                    try {
                        JSONObject layout = rootObj.getJSONObject("layout");
                        watermarkLayout = layout.getInt("type");
                        watermarkpageMode = layout.getInt("mode");
                    } catch (Exception e2) {
                    }
                }
            }

            Integer ownerShow = null;
            if (rootObj.has("ownerShow")) {
                try {
                    ownerShow = rootObj.getInt("ownerShow");
                } catch (Exception e) {
                }
            }

            Integer watermarkFormat = null;
            if (rootObj.has("format")) {
                try {
                    watermarkFormat = rootObj.getInt("format");
                } catch (Exception e) {
                }
            }
            String cDoc = null;
            if (rootObj.has("cDocID")) {
                try {
                    cDoc = rootObj.getString("cDocID");
                } catch (Exception e) {
                }
            }

            // Optional values that were absent or malformed are passed on as null, not as
            // defaults. The page mode goes to slot 14, so slot numbers do not follow call order.
            enumParms.setValue(1, textContent);
            enumParms.setValue(2, textRotate);
            enumParms.setValue(3, textOpacity);
            enumParms.setValue(4, fontSize);
            enumParms.setValue(5, fontColor);
            enumParms.setValue(6, fontType);

            enumParms.setValue(7, watermarkWidth);
            enumParms.setValue(8, watermarkHeight);
            enumParms.setValue(9, watermarkOffsetX);
            enumParms.setValue(10, watermarkOffsetY);
            enumParms.setValue(11, watermarkLayout);
            enumParms.setValue(14, watermarkpageMode);
            enumParms.setValue(12, ownerShow);
            enumParms.setValue(13, watermarkFormat);
            enumParms.setValue(15, cDoc);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;

    }

    /**
     * Parse the contents of the drmKey
     *
     * @param type    : The key type; only "cDrmKey" is parsed
     * @param content : The content of the drm
     * @param fmParms : The enumeration parameter of pdf
     * @return int : -1 on a JSON error, else 0
     */

    int parseDrmKey(String type, String content, FmParams fmParms) {
        // Switching on a null String throws NullPointerException, so type must be non-null. Any
        // type other than "cDrmKey" leaves fmParms untouched and returns 0.
        switch (type) {
            case "cDrmKey":
                try {
                    String drmKey = "";
                    JSONObject rootObj = new JSONObject(content);

                    // A missing or JSON-null "key" is skipped. "algorithm" is written to slot 2
                    // only when present.
                    if (rootObj.isNull("key") == false) {
                        drmKey = rootObj.getString("key");
                        fmParms.setValue(1, drmKey);
                    }
                    if (rootObj.has("algorithm")) {
                        String algorithm = rootObj.getString("algorithm");
                        fmParms.setValue(2, algorithm);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Returns -1 on a JSON error; slot 1 may already hold the key if the later
                    // "algorithm" read failed.
                    return -1;
                }
                break;

            default:
                break;
        }

        return 0;
    }


}
