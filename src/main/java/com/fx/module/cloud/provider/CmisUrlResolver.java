/*
 * Chooses the CMIS AtomPub endpoint: the CN edition reads one configured repository URL, while
 * other editions take the account region's host and add the "/cmis/atom" path.
 */
package com.fx.module.cloud.provider;

import com.fx.module.account.AppZalteroAccount;
import com.fx.module.cpdf.ServiceConfigManager;
import app.startup.EditionConfig;

public class CmisUrlResolver {

    public String getCmisUrl() {
        return EditionConfig.isCnCpdfEdition() ?
                ServiceConfigManager.getInstance().getServiceUrl("fcp_repository")
                : ServiceConfigManager.getInstance().getUrlByKey(AppZalteroAccount.fromModuleManager().getRegionApiHost(), "fcp_cmis_url") + "/cmis/atom";
    }
}
