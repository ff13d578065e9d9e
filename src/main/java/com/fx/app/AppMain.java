/*
 * Sets up the Android application process. After the base creation it stores the context and
 * locale-driven edition flags in AppManager, applies the app theme and night mode, enables the
 * HTTP cache, and starts the push module only for the Google edition. attachBaseContext installs
 * MultiDex, and getResources holds the font scale at 1.0 so the system text-size setting does not
 * resize the app's text.
 */
package com.fx.app;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.BuildCompat;
import androidx.multidex.MultiDex;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.plat.FxApplication;

import app.startup.EditionConfig;
import app.document.StoragePaths;

public class AppMain extends FxApplication {

    @Override
    public void performCreate() {
        super.performCreate();

        // This must run before anything that calls AppManager.getContext(), because initLocale is
        // where AppManager receives its context.
        AppManager.getInstance().initLocale(this);
        setTheme(R.style.fm_app_theme);

        if (BuildCompat.isAtLeastQ()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }

        StoragePaths.enableHttpCache();

        if (EditionConfig.isGoogleGenEdition()) {
            // Init push module
            AppManager.getInstance().getPushModule().setup(this);
        }


    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs after super.attachBaseContext so the base context is attached
        // before the secondary dex files are loaded.
        MultiDex.install(base);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration config = resources.getConfiguration();
        if (config.fontScale != 1.0f) {//非默认值
            // A copy is edited and pushed back through updateConfiguration. For example, a user
            // scale of 1.3 is replaced by 1.0, so sp-sized text renders at its default size.
            Configuration newConfig = new Configuration(config);
            newConfig.fontScale = 1.0f;
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        }
        return resources;
    }


}
