/*
 * Moves the reader's UI preferences between the app preference store (group "APP_RDK_SETTING") and
 * the live PDF view control and UI extensions manager, in both directions. applySettings reads
 * stored JSON strings and flags and pushes them into the viewer in a fixed order, and saveSettings
 * reads the viewer's current state back and writes it as JSON strings under the same keys. Tool
 * properties are written by writeToolProperty and read back by readToolProperty, so those two must
 * agree on key names. A listener added in the constructor re-runs parts of the apply logic
 * whenever single preference keys change. buildUiConfig and readStream produce the UI config JSON
 * from a raw resource, with the saved "continuous" flag merged in.
 */
package com.fx.app.read;

import com.zaltero.sdk.R;
import com.zaltero.sdk.Task;
import com.zaltero.uiextensions.IAppInfoProvider;
import com.zaltero.uiextensions.annots.redaction.RedactModule;
import com.zaltero.uiextensions.annots.redaction.RedactProperty;
import com.zaltero.uiextensions.controls.propertybar.IViewSettingsWindow;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.controls.toolbar.ToolProperty;
import com.zaltero.uiextensions.controls.toolbar.ToolbarItemConfig;
import com.zaltero.uiextensions.data.SuggestionsHelper;
import com.zaltero.uiextensions.modules.thumbnail.ThumbnailModule;
import com.zaltero.uiextensions.modules.tts.TTSModule;
import com.zaltero.uiextensions.pdfreader.AddToolsBean;
import com.zaltero.uiextensions.pdfreader.MainCenterItemBean;
import com.fx.app.AppManager;
import com.fx.app.settings.SettingsStore.SettingListener;
import com.fx.module.account.AppZalteroAccount;
import com.fx.util.res.FmResource;

import app.document.StoragePaths;
import app.util.AppCommonUtil;
import app.startup.CpdfToolbarConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReaderSettings {
    /**
     * Holds the list last built by loadCenterItems or serialized by
     * saveCenterItems/persistCenterItems; it is the same reference passed to, or read from, the
     * main frame's center items.
     */
    List<MainCenterItemBean> centerItems = new ArrayList<>();
    /**
     * Passed unchanged to the UI extensions manager on each applyGeneralSettings call; being
     * static, the value is shared by every instance.
     */
    static long formHighlightColor = 0x2B0350FFL;
    static long linkHighlightColor = 0x16007FFFL;

    /**
     * Each new instance adds one more listener to the preference keys, so constructing several
     * instances makes every change trigger the apply methods once per instance.
     */
    public ReaderSettings() {
        registerSettingListener();
    }

    /**
     * Slot 0 of SuggestionsHelper is driven by the comma-joined string that saveSuggestions
     * writes; for example "a,b" becomes ["a","b"]. String.split drops trailing empty parts, so
     * "a,b," also gives two entries. An empty stored string still turns suggestions on, but with
     * an empty list.
     */
    private void applyFormSuggestions() {
        if (AppManager.getInstance().getPreferenceKeys().isFormFillingSuggestions()) {
            ArrayList<String> mysuggestions = new ArrayList<String>();
            String temp = AppManager.getInstance().getPreferenceKeys().getFormFillingSuggestionsInfo();
            if (!AppCommonUtil.isEmpty(temp)) {
                mysuggestions.addAll(Arrays.asList(temp.split(",")));
            }
            SuggestionsHelper.getInstance().setShowSuggestions(0, true);
            SuggestionsHelper.getInstance().setSuggestions(0, mysuggestions);
        } else {
            SuggestionsHelper.getInstance().removeSuggestions(0);
            SuggestionsHelper.getInstance().setShowSuggestions(0, false);
        }
    }

    /**
     * Runs from applyDisplaySettings and again when "enabled_right_to_left" changes. The stored
     * binding (default 0) goes to the view first, then to the settings window item, which is shown
     * only while right-to-left is enabled.
     */
    private void applyPageBinding() {
        int bindingType = AppManager.getInstance().getPreferences().getInt("APP_RDK_SETTING", "PAGE_BINDING", 0);
        AppManager.getInstance().getReadManager().getPdfViewCtrl().setPageBinding(bindingType);
        IViewSettingsWindow settingsWindow = AppManager.getInstance().getReadManager().getUIExtensionsManager().getSettingWindow();
        if (settingsWindow != null) {
            // 608: page binding item of the view settings window
            settingsWindow.setProperty(608, bindingType);
            settingsWindow.setVisible(608, AppManager.getInstance().getPreferenceKeys().isEnabledRightToLeft());
        }
    }

    void prepare() {

    }

    /**
     * Only the "continuous" flag of the saved PAGE_COLOR JSON is used here, and it defaults to
     * false when the preference is empty or fails to parse. The flag is then written into the
     * "uiSettings" object of the bundled config.
     */
    static String buildUiConfig() {
        boolean isContinuous = false;
        String pageColorSettings = AppManager.getInstance().getPreferences().getString("APP_RDK_SETTING", "PAGE_COLOR", "");
        if (!AppCommonUtil.isEmpty(pageColorSettings)) {
            try {
                JSONObject o = new JSONObject(pageColorSettings);
                if (o.has("continuous")) {
                    isContinuous = o.getBoolean("continuous");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The raw resource is read completely and decoded as UTF-8 by readStream before any
        // parsing.
        InputStream is = AppManager.getInstance().getContext().getResources()
                .openRawResource(com.zaltero.mobile.pdf.cnedu.R.raw.uiextensions_config);
        String config = readStream(is);
        try {
            JSONObject o = new JSONObject(config);
            JSONObject o1 = o.getJSONObject("uiSettings");
            // put replaces any "continuous" value already in the resource. If "uiSettings" is
            // missing or the text is not valid JSON, the exception is caught and the config is
            // returned exactly as read.
            o1.put("continuous", isContinuous);
            config = o.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return config;
    }

    /**
     * Copies the whole stream into memory in 8 KB chunks and returns it as a UTF-8 string, or null
     * if reading throws IOException, since data is assigned only after the loop finishes.
     */
    static String readStream(InputStream inStream) {
        byte[] buffer = new byte[1024 * 8];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        String data = null;
        try {
            // read returns -1 only at end of stream; a short read can fill less than the buffer,
            // so only len bytes are written.
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            // Decoding happens once, after all bytes are collected, so a multi-byte UTF-8
            // character that straddles two 8 KB chunks still decodes correctly.
            data = outStream.toString("utf-8");

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                outStream.flush();
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Closes the reader's open menus: the more menu.
     */
    void dismissAll() {
        ReaderSetup.MoreMenuHelper.hideMoreMenu();
    }

    /**
     * Load order matters: center items are set (and the home tab selected) before display and
     * general settings. loadCustomToolItems only queues a task on the view control, so its result
     * can arrive after this method returns. saveSettings is the matching write path.
     */
    void applySettings(){
        prepare();
        loadCenterItems();
        loadCustomToolItems();
        applyDisplaySettings();
        applyGeneralSettings();
        applyFormSuggestions();
    }

    /**
     * Both values are looked up on each call, not cached; the provider is handed to the UI
     * extensions manager at the end of applyGeneralSettings.
     */
    IAppInfoProvider appInfoProvider = new IAppInfoProvider() {
        @Override
        public String getAppName() {
            return AppManager.getInstance().getContext().getResources().getString(R.string.app_name);
        }

        @Override
        public String getAppVersion() {
            return AppManager.getInstance().getAppInfo().getVersionName();
        }
    };

    /**
     * Pushes each general preference into the UI extensions manager and view control. Every step
     * is a plain setter, so running it again from the setting listener after any single key change
     * gives the same result as one full run.
     */
    void applyGeneralSettings() {
        AppManager.getInstance().getReadManager().getUIExtensionsManager().setAutoSaveDoc(AppManager.getInstance().getPreferenceKeys().isDocAutoSave());
        AppManager.getInstance().getReadManager().getUIExtensionsManager().enableFormHighlight(AppManager.getInstance().getPreferenceKeys().isHighlightForm());
        AppManager.getInstance().getReadManager().getUIExtensionsManager().setFormHighlightColor(formHighlightColor);
        AppManager.getInstance().getReadManager().getUIExtensionsManager().enableLinkHighlight(AppManager.getInstance().getPreferenceKeys().isHighlightLinks());
        AppManager.getInstance().getReadManager().getUIExtensionsManager().setLinkHighlightColor(linkHighlightColor);
        AppManager.getInstance().getReadManager().getPdfViewCtrl().setKeepZoomRatio(AppManager.getInstance().getPreferenceKeys().isKeepScale());
        // The facing separator preference chooses between a page spacing of 2 and 0.
        if (AppManager.getInstance().getPreferenceKeys().isHaveFacingSeperator()) {
            AppManager.getInstance().getReadManager().getPdfViewCtrl().setPageSpacing(2);
        } else {
            AppManager.getInstance().getReadManager().getPdfViewCtrl().setPageSpacing(0);
        }
        AppManager.getInstance().getReadManager().getPdfViewCtrl().enablePageFlippingByTouchBorder(AppManager.getInstance().getPreferenceKeys().isPageFlippingByTouchBorder());
        AppManager.getInstance().getReadManager().getUIExtensionsManager().enableSmallTopToolbar(AppManager.getInstance().getPreferenceKeys().isEditToolBar());
        AppManager.getInstance().getReadManager().getUIExtensionsManager().enableSmallBottomToolbar(AppManager.getInstance().getPreferenceKeys().isEditToolBar());
        // Author precedence: an explicit author wins; otherwise the login account's user name is
        // used when that option is on and both name and id are non-empty; otherwise getAuthor() is
        // passed as is. For example author "", option on, name "reader1", id "7" gives "reader1";
        // with id "" it falls through to the empty author.
        if (!AppCommonUtil.isEmpty(AppManager.getInstance().getPreferenceKeys().getAuthor())) {
            AppManager.getInstance().getReadManager().getUIExtensionsManager().setAnnotAuthor(AppManager.getInstance().getPreferenceKeys().getAuthor());
        } else if (AppManager.getInstance().getPreferenceKeys().isUseLoginAccountAsAuthor() && !AppCommonUtil.isEmpty(AppZalteroAccount.getInstance().getUserName()) && !AppCommonUtil.isEmpty(AppZalteroAccount.getInstance().getUserId())) {
            AppManager.getInstance().getReadManager().getUIExtensionsManager().setAnnotAuthor(AppZalteroAccount.getInstance().getUserName());
        } else {
            AppManager.getInstance().getReadManager().getUIExtensionsManager().setAnnotAuthor(AppManager.getInstance().getPreferenceKeys().getAuthor());
        }
        AppManager.getInstance().getReadManager().getUIExtensionsManager().setUpdateAnnotDefaultProperties(AppManager.getInstance().getPreferenceKeys().isSaveDefault());
        // Snapshots go to an "Image" subfolder of the download path.
        com.zaltero.uiextensions.modules.snapshot.SnapshotSettings.setSaveFolder(StoragePaths.getDownloadZalteroPath() + "/Image");

        // Only modes 0, 1 and 2 are forwarded, each to the same number; any other value leaves the
        // manager's measurement units as they were.
        int measuringUnits = AppManager.getInstance().getPreferenceKeys().getMeasuringKeyMode();
        switch (measuringUnits) {
            case 0:
                AppManager.getInstance().getReadManager().getUIExtensionsManager().setMeasurementUnits(0);
                break;
            case 1:
                AppManager.getInstance().getReadManager().getUIExtensionsManager().setMeasurementUnits(1);
                break;
            case 2:
                AppManager.getInstance().getReadManager().getUIExtensionsManager().setMeasurementUnits(2);
                break;
        }

        AppManager.getInstance().getReadManager().getUIExtensionsManager().setAPPInfoProvider(appInfoProvider);
    }


    /**
     * Parsing and applying run inside a Task added to the view control, not inline. The stored
     * JSON is {"addItems":[{"type":n,"toolItems":[{"type":n,"property":{...}}]}]}, the shape
     * saveCustomToolItems writes. Any exception abandons the whole load, so setAddToolsProperty is
     * called either with every group or not at all; an empty preference does nothing.
     */
    void loadCustomToolItems() {
        Task task = new Task(null) {
            @Override
            protected void execute() {
                String customToolItemProp = AppManager.getInstance().getPreferences().getString("APP_RDK_SETTING", "CUSTOM_TOOL_ITEMS", "");
                if (!AppCommonUtil.isEmpty(customToolItemProp)) {
                    try {
                        JSONObject o = new JSONObject(customToolItemProp);
                        JSONArray addItems = o.getJSONArray("addItems");
                        ArrayList<AddToolsBean> tb = new ArrayList<AddToolsBean>();
                        for (int i = 0; i < addItems.length(); i++) {
                            JSONObject jsAddToolsBean = addItems.getJSONObject(i);
                            AddToolsBean bean = new AddToolsBean();

                        // "type" is required for groups and for tool items; getInt throws on a
                        // missing key, which drops the entire list via the catch.
                        bean.toolsType = jsAddToolsBean.getInt("type");
                        bean.toolItems = new ArrayList<ToolItemBean>();


                            JSONArray toolItems = jsAddToolsBean.getJSONArray("toolItems");

                            for (int j = 0; j < toolItems.length(); j++) {
                                JSONObject jsToolItemBean = toolItems.getJSONObject(j);
                                ToolItemBean toolItemBean = new ToolItemBean();
                                toolItemBean.type = jsToolItemBean.getInt("type");
                                // "property" is optional here; optJSONObject yields null when it
                                // is absent, and the parsed property is kept only if
                                // readToolProperty found at least one known key.
                                JSONObject jsToolProperty = jsToolItemBean.optJSONObject("property");
                                if (jsToolProperty != null) {
                                    ToolProperty toolProperty = new ToolProperty();
                                    if (readToolProperty(toolProperty, jsToolProperty)) {
                                        toolItemBean.property = toolProperty;
                                    }
                                }
                                
                                bean.toolItems.add(toolItemBean);
                            }
                            // Groups with no tool items are left out, so a group saved with an
                            // empty or null list disappears on the next load.
                            if (bean.toolItems.size() > 0) {
                                tb.add(bean);
                            }

                        }
                        AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().setAddToolsProperty(tb);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        AppManager.getInstance().getReadManager().getPdfViewCtrl().addTask(task);
    }

    /**
     * Resets auto full screen, page color mode and night color mode to 0 first, then applies the
     * mapping colors and color mode from the PAGE_COLOR JSON that saveDisplaySettings writes. A
     * parse failure leaves the reset values and the view's previous colors in place.
     */
    void applyDisplaySettings() {
        AppManager.getInstance().getReadManager().getUIExtensionsManager().enableAutoFullScreen(false);
        AppManager.getInstance().getReadManager().getUIExtensionsManager().setPageColorMode(0);
        AppManager.getInstance().getReadManager().getUIExtensionsManager().setNightColorMode(0);
        String pageColorSettings = AppManager.getInstance().getPreferences().getString("APP_RDK_SETTING", "PAGE_COLOR", "");
        if (!AppCommonUtil.isEmpty(pageColorSettings)) {
            try {
                JSONObject o = new JSONObject(pageColorSettings);
                if (o.has("isNightMode")) {
                    o.getBoolean("isNightMode");
                }
                if (o.has("mapBackgroundColor")) {
                    Integer mapBackgroundColor = o.getInt("mapBackgroundColor");
                    AppManager.getInstance().getReadManager().getPdfViewCtrl().setMappingModeBackgroundColor(mapBackgroundColor);
                }
                if (o.has("mapForegroundColor")) {
                    Integer mapForegroundColor = o.getInt("mapForegroundColor");
                    AppManager.getInstance().getReadManager().getPdfViewCtrl().setMappingModeForegroundColor(mapForegroundColor);
                }
                if (o.has("colorMode")) {
                    Integer colorMode = o.getInt("colorMode");
                    // A stored color mode of 1 is applied as 2, and other values pass through
                    // unchanged; saveDisplaySettings writes getColorMode() as is. For example a
                    // saved 1 calls setColorMode(2).
                    if (colorMode == 1) {
                        colorMode = 2;
                    }
                    AppManager.getInstance().getReadManager().getPdfViewCtrl().setColorMode(colorMode);
                }
                if (o.has("continuous")) {
                    o.getBoolean("continuous");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Modules are looked up by name and may be absent; the cast result is null then and the
        // step is skipped. Speech rate defaults to 1.0.
        TTSModule ttsModule = (TTSModule) AppManager.getInstance().getReadManager().getUIExtensionsManager().getModuleByName("TTS Module");
        if (ttsModule != null) {
            float speechRate = AppManager.getInstance().getPreferences().getFloat("APP_RDK_SETTING", "TTS_SPEECH_RATE", 1.0F);
            ttsModule.setTtsSpeechRate(speechRate);
        }

        // Toolbar position defaults to 0 when never saved.
        int toolbarPosition = AppManager.getInstance().getPreferences().getInt("APP_RDK_SETTING", "TOOL_BAR_POSITION", 0);
        AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().getDragToolBar().setToolBarPosition(toolbarPosition);

        ThumbnailModule thumbnailModule = (ThumbnailModule) AppManager.getInstance().getReadManager().getUIExtensionsManager().getModuleByName("Thumbnail Module");
        if (thumbnailModule != null) {
            // Whenever the thumbnail module exists, its share item is made visible.
            thumbnailModule.setShareItemVisible(true);
        }
        // Page binding and redaction properties are applied last, after the view color settings.
        applyPageBinding();
        applyRedactProperty();
    }

    /**
     * Reads back the string saveRedactProperty wrote via toString and rebuilds the property with
     * RedactProperty's string constructor; nothing changes when the module is absent or the
     * preference is null or empty.
     */
    void applyRedactProperty() {
        RedactModule redactModule = (RedactModule) AppManager.getInstance().getReadManager().getUIExtensionsManager().getModuleByName("Redact Module");
        if (redactModule != null) {
            String redactProperty = AppManager.getInstance().getPreferences().getString("APP_RDK_SETTING", "REDACTION_PROPERTY", null);
            if (!AppCommonUtil.isEmpty(redactProperty)) {
                redactModule.setToolProperty(new RedactProperty(redactProperty));
            }
        }
    }

    /**
     * Rebuilds the main frame's center items from the CENTER_ITEMS JSON that saveCenterItems
     * writes. The full list is built before setCenterItems is called, so a parse error part way
     * through leaves the frame and the centerItems field unchanged.
     */
    void loadCenterItems() {
        String centerItemsProp = AppManager.getInstance().getPreferences().getString("APP_RDK_SETTING", "CENTER_ITEMS", "");
        if (!AppCommonUtil.isEmpty(centerItemsProp)) {
            try {
                List<MainCenterItemBean> list = null;
                JSONObject o = new JSONObject(centerItemsProp);
                JSONArray centerList = o.getJSONArray("centerItems");
                list = new ArrayList<MainCenterItemBean>();
                for (int i = 0; i < centerList.length(); i++) {
                    JSONObject oo = centerList.getJSONObject(i);
                    MainCenterItemBean centerBean = new MainCenterItemBean();
                    int itemType = oo.getInt("type");
                    // Only the item whose type equals the CpdfToolbarConfig id gets its icon and
                    // name assigned here; every other item keeps the bean's defaults.
                    if (itemType == CpdfToolbarConfig.TOOLBAR_ITEM_ID) {
                        centerBean.iconId = com.zaltero.mobile.pdf.cnedu.R.drawable.esign_tool_create;
                        centerBean.name = FmResource.getString(com.zaltero.mobile.pdf.cnedu.R.string.esign_top_menu_title);
                    }
                    centerBean.type = itemType;
                    centerBean.position = oo.getInt("position");
                    centerBean.mIsNewItem = oo.optBoolean("isNewItem", false);
                    // Items saved with null toolItems have no "toolItems" key, so skipping here
                    // keeps them null and preserves the round trip.
                    if (!oo.has("toolItems")) {
                        list.add(centerBean);
                        continue;
                    }
                    centerBean.toolItems = new ArrayList<ToolItemBean>();
                    JSONArray toolArray = oo.getJSONArray("toolItems");
                    for (int j = 0; j < toolArray.length(); j++) {
                        JSONObject bb = toolArray.getJSONObject(j);
                        ToolItemBean tb = new ToolItemBean();
                        tb.itemStyle = bb.getInt("itemStyle");
                        tb.type = bb.getInt("type");
                        ToolProperty prop = new ToolProperty();
                        // Unlike loadCustomToolItems, "property" is required here; getJSONObject
                        // throws when it is missing. The save side always writes an object, and an
                        // empty {} makes readToolProperty return false, so a null property saves
                        // as {} and loads back as null.
                        if (readToolProperty(prop, bb.getJSONObject("property"))) {
                            tb.property = prop;
                        } else {
                            tb.property = null;
                        }

                        centerBean.toolItems.add(tb);
                    }
                    list.add(centerBean);
                }


                AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().setCenterItems(list);
                // After the items are replaced the frame is switched to the home tab.
                AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().setCurrentTab(ToolbarItemConfig.ITEM_HOME_TAB);
                centerItems = list;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps changed preference keys to the apply step that reads them; keys not listed are ignored.
     * Each call adds a new listener, and the constructor makes that call.
     */
    void registerSettingListener() {
        AppManager.getInstance().getPreferenceKeys().addListener(new SettingListener() {
            @Override
            public void onSettingChanged(String key, Object oldValue, Object newValue) {
                switch (key) {
                    case "doc_auto_save":
                    case "highlight_form":
                    case "highlight_links":
                    case "page_flipping_by_touch_border":
                    case "edit_tool_bar":
                    case "Author":
                    case "use_login_account_as_author":
                    case "shared_review_title":
                    case "measuring_key_mode":
                    case "have_facing_seperator":
                        applyGeneralSettings();
                        break;
                    case "setting_form_filling_suggestions":
                        applyFormSuggestions();
                        break;
                    case "enabled_right_to_left":
                        // PAGE_BINDING is reset to 0 before applyPageBinding runs, so toggling
                        // right-to-left always returns the view to binding 0 and the settings
                        // window item shows or hides to match.
                        AppManager.getInstance().getPreferences().putInt("APP_RDK_SETTING", "PAGE_BINDING", 0);
                        applyPageBinding();
                        break;
                }
            }
        });
    }

    /**
     * Serializes the main frame's add-tools groups into CUSTOM_TOOL_ITEMS in the format
     * loadCustomToolItems parses. It returns without writing when the manager, the main frame or
     * the list is null, so the stored value stays as it was.
     */
    void saveCustomToolItems() {
        if (AppManager.getInstance().getReadManager().getUIExtensionsManager() == null || AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame() == null || AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().getAddToolsProperty() == null) {
            return;
        }

        List<AddToolsBean> list = AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().getAddToolsProperty();
        try {
            JSONObject o  = new JSONObject();
            JSONArray addItems = new JSONArray();
            o.put("addItems", addItems);

            for (AddToolsBean bean : list) {
                JSONObject jsAddToolBean = new JSONObject();
                jsAddToolBean.put("type", bean.toolsType);
                JSONArray toolItems = new JSONArray();
                jsAddToolBean.put("toolItems", toolItems);
                // A group with null toolItems is written with an empty array; a null tool item
                // becomes an empty object in that array.
                if (bean.toolItems != null) {
                    for (ToolItemBean bb: bean.toolItems) {
                        JSONObject bbb = new JSONObject();
                        if (bb != null) {
                            bbb.put("type", bb.type);
                            ToolProperty prop = bb.property;
                            if (prop != null) {
                                JSONObject pp = new JSONObject();
                                writeToolProperty(pp, prop);
                                bbb.put("property", pp);
                            }
                        }

                        toolItems.put(bbb);

                    }
                }
                addItems.put(jsAddToolBean);

            }
            AppManager.getInstance().getPreferences().putString("APP_RDK_SETTING", "CUSTOM_TOOL_ITEMS", o.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only while suggestions are enabled, the slot 0 suggestions are joined with commas; the
     * trailing comma is cut at lastIndexOf. For example ["a","b"] gives "a,b," and then "a,b". An
     * empty list stores "", and a null list stores nothing.
     */
    void saveSuggestions() {
        if (AppManager.getInstance().getPreferenceKeys().isFormFillingSuggestions()) {
            String suggestion = "";
            ArrayList<String> suggestions = SuggestionsHelper.getInstance().getSuggestions(0);
            if (suggestions != null) {
                int count = suggestions.size();
                if (count > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < count; i++) {
                        sb.append(suggestions.get(i)).append(",");
                    }
                    String temp = sb.toString();
                    suggestion = temp.substring(0, temp.lastIndexOf(","));
                }
                AppManager.getInstance().getPreferenceKeys().setFormFillingSuggestionsInfo(suggestion);
            }
        }
    }

    /**
     * Returns early when there is no view control, skipping every save below, including redaction.
     * The five PAGE_COLOR keys are the ones applyDisplaySettings and buildUiConfig read back;
     * colorMode is stored without the 1 to 2 mapping used when applying.
     */
    void saveDisplaySettings() {
        if (AppManager.getInstance().getReadManager().getPdfViewCtrl() == null) {
            return;
        }
        int colorMode = AppManager.getInstance().getReadManager().getPdfViewCtrl().getColorMode();
        int mappingModeBG = AppManager.getInstance().getReadManager().getPdfViewCtrl().getMappingModeBackgroundColor();
        int mappingModeFG = AppManager.getInstance().getReadManager().getPdfViewCtrl().getMappingModeForegroundColor();
        boolean nightMode = AppManager.getInstance().getReadManager().getPdfViewCtrl().isNightMode();
        boolean isContinuous = AppManager.getInstance().getReadManager().getPdfViewCtrl().isContinuous();

        try {
            JSONObject colObj = new JSONObject();
            colObj.put("colorMode", colorMode);
            colObj.put("mapBackgroundColor", mappingModeBG);
            colObj.put("mapForegroundColor", mappingModeFG);
            colObj.put("isNightMode", nightMode);
            colObj.put("continuous", isContinuous);
            AppManager.getInstance().getPreferences().putString("APP_RDK_SETTING", "PAGE_COLOR", colObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Speech rate is saved only when the TTS module is present, so the previous stored value
        // stays otherwise.
        TTSModule ttsModule = (TTSModule) AppManager.getInstance().getReadManager().getUIExtensionsManager().getModuleByName("TTS Module");
        if (ttsModule != null) {
            float speechRate = ttsModule.getTtsSpeechRate();
            AppManager.getInstance().getPreferences().putFloat("APP_RDK_SETTING", "TTS_SPEECH_RATE", speechRate);
        }

        // Toolbar position and page binding are saved unconditionally once the view control
        // exists.
        int toolbarPosition = AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().getDragToolBar().getToolBarPosition();
        AppManager.getInstance().getPreferences().putInt("APP_RDK_SETTING", "TOOL_BAR_POSITION", toolbarPosition);

        int pageBinding = AppManager.getInstance().getReadManager().getPdfViewCtrl().getPageBinding();
        AppManager.getInstance().getPreferences().putInt("APP_RDK_SETTING", "PAGE_BINDING", pageBinding);
        saveRedactProperty();
    }

    /**
     * Stores the redact tool property as its toString form, which applyRedactProperty feeds back
     * into RedactProperty's string constructor.
     */
    void saveRedactProperty() {
        if (AppManager.getInstance().getReadManager().getPdfViewCtrl() == null) {
            return;
        }
        RedactModule redactModule = (RedactModule) AppManager.getInstance().getReadManager().getUIExtensionsManager().getModuleByName("Redact Module");
        if (redactModule != null) {
            String redactProperty = redactModule.getToolProperty().toString();
            AppManager.getInstance().getPreferences().putString("APP_RDK_SETTING", "REDACTION_PROPERTY", redactProperty);
        }
    }

    /**
     * Writes the main frame's center items to CENTER_ITEMS, and skips the write when the manager,
     * frame or list is null or when the open document is restricted, so the last saved layout
     * survives.
     */
    void saveCenterItems() {
        if (AppManager.getInstance().getReadManager().getUIExtensionsManager() == null || AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame() == null || AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().getCenterItems() == null) {
            return;
        }

        List<MainCenterItemBean> list = AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().getCenterItems();
        // The restricted check needs the open document from the view control and happens after the
        // list is read.
        if (AppManager.getInstance().getReadManager().isRestrictedDocument(AppManager.getInstance().getReadManager().getPdfViewCtrl().getDoc())) {
            return;
        }

        try {
            JSONObject o  = new JSONObject();
            JSONArray centerItems = new JSONArray();
            o.put("centerItems", centerItems);

            for (MainCenterItemBean bean: list) {
                JSONObject cb = new JSONObject();
                cb.put("type", bean.type);
                cb.put("position", bean.position);
                cb.put("isNewItem", bean.mIsNewItem);

                if (bean.toolItems != null) {
                    JSONArray toolItems = new JSONArray();
                    cb.put("toolItems", toolItems);

                    for (ToolItemBean tb : bean.toolItems) {
                        JSONObject jb = new JSONObject();
                        jb.put("itemStyle", tb.itemStyle);
                        jb.put("type", tb.type);
                        ToolProperty prop = tb.property;
                        // A property object is always written, empty when the property is null,
                        // because loadCenterItems requires the key.
                        JSONObject pp = new JSONObject();
                        if (prop != null) {
                            writeToolProperty(pp, prop);
                        }
                        jb.put("property", pp);
                        toolItems.put(jb);
                    }
                }

                centerItems.put(cb);
            }
            AppManager.getInstance().getPreferences().putString("APP_RDK_SETTING", "CENTER_ITEMS", o.toString());
            // The field tracks the list just saved; it is not reached if serialization throws.
            this.centerItems = list;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the same way as saveCenterItems but without the restricted-document check, so it
     * writes even while a restricted document is open.
     */
    void persistCenterItems() {
        if (AppManager.getInstance().getReadManager().getUIExtensionsManager() == null || AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame() == null || AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().getCenterItems() == null) {
            return;
        }

        List<MainCenterItemBean> list = AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().getCenterItems();
        try {
            JSONObject o  = new JSONObject();
            JSONArray centerItems = new JSONArray();
            o.put("centerItems", centerItems);

            for (MainCenterItemBean bean: list) {
                JSONObject cb = new JSONObject();
                cb.put("type", bean.type);
                cb.put("position", bean.position);
                cb.put("isNewItem", bean.mIsNewItem);

                if (bean.toolItems != null) {
                    JSONArray toolItems = new JSONArray();
                    cb.put("toolItems", toolItems);

                    for (ToolItemBean tb : bean.toolItems) {
                        JSONObject jb = new JSONObject();
                        jb.put("itemStyle", tb.itemStyle);
                        jb.put("type", tb.type);
                        ToolProperty prop = tb.property;
                        JSONObject pp = new JSONObject();
                        if (prop != null) {
                            writeToolProperty(pp, prop);
                        }
                        jb.put("property", pp);
                        toolItems.put(jb);
                    }
                }

                centerItems.put(cb);
            }
            AppManager.getInstance().getPreferences().putString("APP_RDK_SETTING", "CENTER_ITEMS", o.toString());
            this.centerItems = list;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves in the same broad order applySettings loads. saveDisplaySettings can return early when
     * there is no view control, but saveSuggestions still runs afterwards.
     */
    void saveSettings() {
        saveCenterItems();
        saveCustomToolItems();
        saveDisplaySettings();
        saveSuggestions();
    }

    /**
     * Writes every ToolProperty field that readToolProperty knows, plus "tag" when non-null. If
     * any put throws, for example on a NaN or infinite float, the remaining keys are left out and
     * the exception is only printed.
     */
    void writeToolProperty(JSONObject o, ToolProperty prop) {
        try {
            o.put("type", prop.type);
            o.put("color", prop.color);
            o.put("fillColor", prop.fillColor);
            o.put("opacity", prop.opacity);
            o.put("style", prop.style);
            o.put("rotation", prop.rotation);
            o.put("lineWidth", prop.lineWidth);
            o.put("fontSize", prop.fontSize);
            o.put("fontName", prop.fontName);

            o.put("scaleFromUnitIndex", prop.scaleFromUnitIndex);
            o.put("scaleToUnitIndex", prop.scaleToUnitIndex);
            o.put("scaleFromValue", prop.scaleFromValue);
            o.put("scaleToValue", prop.scaleToValue);
            o.put("eraserShape", prop.eraserShape);

        // The tag is stored as whatever object it is, and readToolProperty reads it back with get,
        // as the JSON value type rather than the original class.
        Object oo = prop.mTag;
        if (oo != null) {
            o.put("tag", oo);
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every key is optional, and a field changes only when its key is present. It returns true if
     * at least one key was read. On an exception it returns false, but fields assigned before the
     * failure stay changed on prop.
     */
    boolean readToolProperty(ToolProperty prop, JSONObject bb) {
        try {
            boolean ret = false;
            if (bb.has("type")) {
                prop.type = bb.getInt("type");
                ret = true;
            }

            if (bb.has("color")) {
                prop.color = bb.getInt("color");
                ret = true;
            }

            if (bb.has("fillColor")) {
                prop.fillColor = bb.getInt("fillColor");
                ret = true;

            }

            if (bb.has("opacity")) {
                prop.opacity = bb.getInt("opacity");
                ret = true;

            }

            if (bb.has("style")) {
                prop.style = bb.getInt("style");
                ret = true;

            }

            if (bb.has("rotation")) {

                prop.rotation = bb.getInt("rotation");
                ret = true;

            }

            if (bb.has("lineWidth")) {
                // JSON numbers are read as double and narrowed to float for lineWidth and
                // fontSize.
                prop.lineWidth = (float) bb.getDouble("lineWidth");
                ret = true;

            }

            if (bb.has("fontSize")) {
                prop.fontSize = (float) bb.getDouble("fontSize");
                ret = true;

            }

            if (bb.has("fontName")) {
                prop.fontName = bb.getString("fontName");
                ret = true;

            }

            if (bb.has("scaleFromUnitIndex")) {
                prop.scaleFromUnitIndex = bb.getInt("scaleFromUnitIndex");
                ret = true;

            }

            if (bb.has("scaleToUnitIndex")) {
                prop.scaleToUnitIndex = bb.getInt("scaleToUnitIndex");
                ret = true;

            }

            if (bb.has("scaleFromValue")) {

                // BigDecimal.valueOf uses the double's shortest decimal form before floatValue;
                // for example 0.1 becomes 0.1f.
                prop.scaleFromValue = BigDecimal.valueOf(bb.getDouble("scaleFromValue"))
                        .floatValue();
                ret = true;

            }

            if (bb.has("scaleToValue")) {
                prop.scaleToValue = BigDecimal.valueOf(bb.getDouble("scaleToValue"))
                        .floatValue();
                ret = true;

            }

            if (bb.has("eraserShape")) {
                prop.eraserShape = bb.getInt("eraserShape");
                ret = true;

            }

            if (bb.has("tag")) {

                 prop.mTag = bb.get("tag");
                 ret = true;

            }

            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
