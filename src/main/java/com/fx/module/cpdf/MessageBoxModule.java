/*
 * Registers the message box as an app module named "Zaltero_CTP_MessageBox", initializing its
 * holder on load and exposing the MessageBoxManager the holder returns.
 */
package com.fx.module.cpdf;

import com.fx.app.AppModule;

public class MessageBoxModule extends AppModule.ModuleAdapter {
    public CpdfUpdateManager holder = new CpdfUpdateManager();

    public MessageBoxModule() {
    }

    public String getName() {
        return "Zaltero_CTP_MessageBox";
    }

    public boolean loadModule() {
        this.holder.initialize();
        return true;
    }

    public MessageBoxManager getMessageBox() {
        return this.holder.getNotifier();
    }

    public void updateTheme() {
    }
}
