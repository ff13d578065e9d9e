/*
 * Creates and holds the annotation property bar, the settings popup and the PDF property bar, and
 * routes message-box requests to the registered message-box module. All three objects are built in
 * the constructor from AppManager's context, so AppManager must be set up before construction.
 */
package com.fx.app.ui.propertybar;

import android.view.View;

import com.zaltero.uiextensions.controls.propertybar.imp.PropertyBarImpl;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.data.AbstractResultCallback;
import com.fx.module.cpdf.MessageBoxModule;
import com.fx.uicontrol.propertybar.imp.AnnotPropertyBar;
import com.fx.uicontrol.propertybar.imp.PropertyBarFactory;

import app.ui.popup.Popup;
import app.ui.popup.PropertyPanel;

import java.util.ArrayList;

public class PropertyBarManager {

    AnnotPropertyBar propertyBar;
    Popup settings;
    com.zaltero.uiextensions.controls.propertybar.IPropertyBar pdfPropertyBar;

    public PropertyBarManager() {
        propertyBar = new AnnotPropertyBar(AppManager.getInstance().getContext());
        settings = PropertyBarFactory.createPopup();
        // The PDF bar is bound to the read manager's view control, so a read manager must already
        // exist when this manager is created.
        pdfPropertyBar = new PropertyBarImpl(AppManager.getInstance().getContext(), AppManager.getInstance().getReadManager().getViewCtrl());
    }

    public Popup getSettings() {
        return settings;
    }

    /**
     * The root view is looked up from the UI layout on each call rather than kept in a field.
     */
    public View getRootView() {
        return AppManager.getInstance().getUiLayout().getRootView();
    }

    public PropertyPanel getPropertyBar() {
        return propertyBar;
    }

    public com.zaltero.uiextensions.controls.propertybar.IPropertyBar getPdfPropertyBar() {
        return pdfPropertyBar;
    }

    /**
     * Looks up the module registered as "Zaltero_CTP_MessageBox" and shows the dialog through its
     * holder only when that module exists and has a message box. Otherwise nothing is shown and
     * callback is never invoked.
     */
    public void showMessageBox(boolean flag, String title, String message, String ok, ArrayList<String> items, AbstractResultCallback<Integer, Boolean, Void> callback) {
        AppModule module = AppManager.getInstance().findModule("Zaltero_CTP_MessageBox");
        if (module != null) {
            MessageBoxModule messageBoxModule = (MessageBoxModule) module;
            if (messageBoxModule.getMessageBox() != null) {
                messageBoxModule.holder.showDialog(flag, title, message, ok, items, callback);
            }
        }
    }

}
