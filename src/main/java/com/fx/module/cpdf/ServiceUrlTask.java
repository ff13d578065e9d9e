/*
 * Background job that requestUrl queues while the status is -1. It reloads the service list
 * synchronously, shows a connection-error toast if the key is still empty and the status is still
 * -1, and posts the looked-up URL, possibly null, to the callback on the UI thread through
 * UrlResultTask.
 */
package com.fx.module.cpdf;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.util.res.FmResource;

import app.util.AppCommonUtil;
import com.fx.app.toast.ToastUtil;

class ServiceUrlTask implements Runnable {
    final String key;
    final ServiceConfigManager owner;
    final ServiceConfigManager.UrlCallback callback;
    final boolean showMessage;

    ServiceUrlTask(ServiceConfigManager owner, String key, ServiceConfigManager.UrlCallback callback, boolean z) {
        this.owner = owner;
        this.key = key;
        this.callback = callback;
        this.showMessage = z;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.loadServiceList(null);
        String serviceUrl = this.owner.serviceUrls.get(this.key);
        if (AppCommonUtil.isEmpty(serviceUrl) && this.owner.status == -1) {
            AppManager.getInstance().getStatistics();
            ToastUtil.show(FmResource.getString("", R.string.nui_internet_connection_err));
        }
        AppManager.getInstance().getMainHandler().runOnUiThread(new UrlResultTask(this, serviceUrl));
        // Uses the status produced by the reload, so a list that now reports 1 or 2 can open the
        // cws page.
        if (this.showMessage && (this.owner.status == 1 || this.owner.status == 2)) {
            this.owner.openCwsIfNeeded();
        }
    }
}
