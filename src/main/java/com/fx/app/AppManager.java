/*
 * Process-wide singleton holding the application context, the current activity, lazily built
 * managers and the list of app modules. Startup order matters: initLocale (called from AppMain)
 * sets the context. The first attachActivity loads the base modules and then either schedules
 * delayedInit at once or waits for a view-attached event. delayedInit later runs MIP setup,
 * initModules, the ad refresh and the event heartbeat on the main handler. Later attachActivity
 * calls only reattach the reader view, because a non-empty module list marks startup as already
 * done.
 */
package com.fx.app;

import android.content.Context;
import android.os.Build;

import com.fx.app.actions.ActionRegistry;
import com.fx.app.db.DatabaseManager;
import com.fx.app.dialog.DialogManager;
import com.fx.app.event.AppEventMgr;
import com.fx.app.event.ViewListener;
import com.fx.app.handlers.HandlerChain;
import com.fx.app.history.AppHistory;
import com.fx.app.prefs.PrefsHelper;
import com.fx.app.read.ReaderDocManager;
import com.fx.app.read.ReaderSetup;
import com.fx.app.screen.ScreenWakeController;
import com.fx.app.security.AppRights;
import com.fx.app.security.SecurityManager;
import com.fx.app.settings.SettingsStore;
import com.fx.app.theme.ThemeUtil2;
import com.fx.app.thread.ThreadKeyLimiter;
import com.fx.app.toast.ToastUtil;
import com.fx.app.ui.AppActivity;
import com.fx.app.ui.HomeFrame;
import com.fx.app.ui.TabManager;
import com.fx.app.ui.propertybar.PropertyBarManager;
import com.fx.util.nativ.FmNativeUtil;
import com.microsoft.informationprotection.MipLibrary;

import app.startup.EditionConfig;
import app.startup.ModuleRegistry;
import app.document.StoragePaths;
import app.util.AppCommonUtil;
import app.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class AppManager {

    static {
        // The static block runs during class initialization, before the instance field further
        // down is assigned. Any first use of AppManager therefore loads the native libraries. The
        // "mip-lib" library is only loaded on API 24 (N) and above, matching the same guard around
        // MipLibrary.Init in delayedInit.
        NativeLibrary.loadLibrary("rdk");

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            NativeLibrary.loadLibrary("mip-lib");
        }
    }

    /**
     * This index only changes through setCurrentIndex, and only while an activity is attached.
     */
    int currentIndex = 1;

    private Context context;

    MarketingCloudSetup pushModule;
    private AppActivity activity;
    private AppInfo appInfo;
    private AppRights rights;
    private DatabaseManager moduleManager;
    private DialogManager dataStore;
    private AppEventMgr eventManager;
    private HandlerChain settingsManager;
    private AppHistory mediaManager;
    private HomeFrame uiLayout;
    private ActionRegistry resourceManager;
    private ReaderDocManager readManager;
    private PrefsHelper preferences;
    private SettingsStore preferenceKeys;
    private ScreenWakeController storageManager;
    private ThreadKeyLimiter mainHandler;
    private ToastUtil statistics;
    /**
     * Modules are kept in registration order. initModules uses positions in this list to tell base
     * modules from the ones added by registerExtraModules.
     */
    private List<AppModule> modules = new ArrayList<>();
    private PropertyBarManager themeManager;

    public static AppManager getInstance() {
        return instance;
    }

    /**
     * The instance is built eagerly at class load. getInstance is declared above it but reads the
     * field at call time, so it never returns null.
     */
    private static AppManager instance = new AppManager();

    void delayedInit(){
        // The work is posted with a 100 ms delay on the main handler, so it runs after
        // attachActivity has returned rather than inside it.
        getMainHandler().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    MipLibrary.Init(getContext());
                }

                initModules();
                uiLayout.refreshAdItem();
                getEventManager().startHeartbeat();

            }
        },100);
    }

    /**
     * Every module in the list after registerBaseModules returns gets loadModule in list order.
     * The boolean result of each loadModule call is ignored.
     */
    void loadModules() {
        ModuleRegistry.registerBaseModules();
        for (AppModule module : modules) {
            module.loadModule();
        }
    }

    /**
     * Base modules are initialized first. The list size is then recorded so that only modules
     * appended by registerExtraModules are handled next. For example, with 5 base modules and 2
     * extras, indices 5 and 6 are both loaded before either one is initialized.
     */
    void initModules() {
        for (AppModule module : modules) {
            module.initialize();
        }

        int size = modules.size();

        // modules registered here are loaded and initialized separately
        ModuleRegistry.registerExtraModules();
        for (int i = size; i < modules.size(); ++i) {
            modules.get(i).loadModule();
        }

        for (; size < modules.size(); ++size) {
            modules.get(size).initialize();
        }


        // The view-detached notification is only sent when the stored policy flag for the current
        // version name is true. That flag defaults to true when nothing has been stored yet.
        if (getAppInfo().isPolicyAcceptedFor(getAppInfo().getVersionName())) {
            getInstance().getEventManager().notifyViewDetached();
        }

        ThemeUtil2.setApiLevel(ThemeUtil2.isWhiteBackground() ? 32 : 16);
    }

    /**
     * Duplicates are allowed, and ArrayList.add always returns true, so the result is always true.
     */
    public boolean registerModule(AppModule module) {
        return modules.add(module);
    }

    public void attachActivity(AppActivity a) {
        activity = a;
        getSecurity();

        // An empty module list marks the first attach. That path clears the storage cache,
        // initializes the reader library and loads the modules. Any other attach only reattaches
        // the reader view.
        if (modules.size() == 0) {
            StoragePaths.clearCache();
            ReaderSetup.initLibrary();
            modules.clear();
            loadModules();
            // When isFirstInstall() is true, init waits for the policy check (notifyPolicyChecked)
            // instead of being scheduled now.
            if(!getAppInfo().isFirstInstall()){
                delayedInit();
            }
            else{
                // The listener calls delayedInit when onViewAttached fires, so module
                // initialization is held back until that event is dispatched.
                getEventManager().addViewListener(new ViewListener.StorageStateListener() {
                    @Override
                    public void onViewAttached() {
                        delayedInit();
                    }
                });
            }


        } else {
            getReadManager().attachReaderView();
        }
    }

    /**
     * The context is saved first, because AppInfo and other callers read it through getContext.
     * editionCheckEnabled depends on the edition and the device locale. For the Phee edition,
     * "ko-KR" sets it to true, while "ko" with no country forms "ko-" and sets it to false. The
     * Cnedu edition enables it only for zh-CN, and every other edition leaves it false.
     */
    public void initLocale(Context context) {
        this.context = context;

        String language = context.getResources().getConfiguration().locale.getLanguage();
        String country = this.context.getResources().getConfiguration().locale.getCountry();

        if(EditionConfig.isPheeEdition()) {
            switch (language + "-" + country) {
                case "en-US":
                case "ko-KR":
                case "zh-CN":
                case "zh-TW":
                    EditionConfig.editionCheckEnabled = true;
                    break;
                default:
                    EditionConfig.editionCheckEnabled = false;
                    break;
            }
        } else if(EditionConfig.isCneduEdition()) {
            if(language.equals("zh") && country.equals("CN")) {
                EditionConfig.editionCheckEnabled = true;
            } else {
                EditionConfig.editionCheckEnabled = false;
            }
        } else {
            if(language.equals("en"))
                EditionConfig.editionCheckEnabled = false;
            else
                EditionConfig.editionCheckEnabled = false;
        }

        FmNativeUtil.setReadSupport(new FmNativeUtil.CommandCallback());

    }

    public void updateModulesTheme() {
        for (AppModule module : modules) {
            module.updateTheme();
        }
    }

    /**
     * When no activity is attached, the call does nothing and the stored index keeps its old
     * value.
     */
    public void setCurrentIndex(int currentIndex) {
        if (getActivity() != null) {
            this.currentIndex = currentIndex;
            getActivity().updateLayoutForOrientation(currentIndex);
        }
    }

    public DatabaseHelper getModuleConfig() {
        return getModuleManager().getDatabase();
    }

    public SecurityManager getSecurity() {
        return SecurityManager.getInstance();
    }

    public AppActivity getActivity() {
        return activity;
    }

    public Context getContext() {
        return context;
    }

    public AppInfo getAppInfo() {
        // This getter and the ones below each create their object on first call and return that
        // same object afterwards.
        if (appInfo == null) {
            appInfo = new AppInfo();
        }
        return appInfo;
    }

    public AppRights getRights() {
        if (rights == null) {
            rights = new AppRights();
        }
        return rights;
    }

    public DatabaseManager getModuleManager() {
        if (moduleManager == null) {
            // registerDefaultHandlers runs only once, when the manager is first created, not on
            // every getModuleManager call.
            moduleManager = new DatabaseManager();
            moduleManager.registerDefaultHandlers();
        }
        return moduleManager;
    }

    public DialogManager getDataStore() {
        if (dataStore == null) {
            dataStore = new DialogManager();
        }
        return dataStore;
    }

    public AppEventMgr getEventManager() {
        if (eventManager == null) {
            eventManager = new AppEventMgr();
        }
        return eventManager;
    }

    public HandlerChain getSettingsManager() {
        if (settingsManager == null) {
            settingsManager = new HandlerChain();
        }
        return settingsManager;
    }

    public AppHistory getMediaManager() {
        if (mediaManager == null) {
            mediaManager = new AppHistory();
        }
        return mediaManager;
    }

    public TabManager getUiLayout() {
        // The field has the HomeFrame type so that delayedInit can call refreshAdItem on it. This
        // getter returns the same object as a TabManager.
        if (uiLayout == null) {
            uiLayout = new HomeFrame();
        }
        return uiLayout;
    }

    public AppModule findModule(String name) {
        // A linear search in registration order, so the first module with a matching name wins.
        // Returns null when no module matches.
        for (AppModule module : modules) {
            if (AppCommonUtil.isEqual(name, module.getName())) {
                return module;
            }
        }
        return null;
    }

    public ActionRegistry getResourceManager() {
        if (resourceManager == null) {
            resourceManager = new ActionRegistry();
        }
        return resourceManager;
    }

    public ReaderDocManager getReadManager() {
        if (readManager == null) {
            readManager = new ReaderDocManager();
        }
        return readManager;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public MarketingCloudSetup getPushModule() {
        if (pushModule == null) {
            pushModule = new MarketingCloudSetup();
        }
        return pushModule;
    }

    public PrefsHelper getPreferences() {
        if (preferences == null) {
            preferences = new PrefsHelper();
        }
        return preferences;
    }

    public SettingsStore getPreferenceKeys() {
        if (preferenceKeys == null) {
            // The key store wraps the PrefsHelper from getPreferences, creating that helper first
            // if needed.
            preferenceKeys = new SettingsStore(getPreferences());
        }
        return preferenceKeys;
    }

    public ThreadKeyLimiter getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new ThreadKeyLimiter();
        }
        return mainHandler;
    }

    public ToastUtil getStatistics() {
        if (statistics == null) {
            statistics = new ToastUtil();
        }
        return statistics;
    }

    public PropertyBarManager getThemeManager() {
        if (themeManager == null) {
            themeManager = new PropertyBarManager();
        }
        return themeManager;
    }

    public Context getSdkContext() {
        // When EditionConfig.SDK_VERSION is KITKAT (19) or lower, the activity is returned
        // instead, which is null before attachActivity runs.
        if(EditionConfig.SDK_VERSION<= Build.VERSION_CODES.KITKAT){
            return getActivity();
        }
        return getContext();
    }

    public ScreenWakeController getStorageManager() {
        if (storageManager == null) {
            storageManager = new ScreenWakeController();
        }
        return storageManager;
    }
}
