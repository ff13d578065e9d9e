/*
 * Static helpers for the RMS module: debug logging under a fixed tag, translation of a rights
 * policy into the permission bit mask used elsewhere, and reading and writing one stored
 * preference value.
 */
package com.fx.security.rms;

import com.fx.app.AppManager;
import com.fx.util.log.AndroidLogger;
import com.microsoft.rightsmanagement.UserPolicy;

public class RmsUtils {
    protected static void log(Object msg){
        AndroidLogger.debug("##RMS Module##", msg.toString());
    }

    /**
     * A null policy yields 0, and an owner right yields 1 alone. Otherwise each granted right ORs
     * in its bits, e.g. PRINTLOW plus FILLFORM gives 0x1100.
     */
    protected static int getPermissionFlags(UserPolicy safePolicy) {
        if(safePolicy == null)
            return 0;
        if (safePolicy.accessCheck(("OWNER")))
            return 1;
        int permFlags = 0;
        if (safePolicy.accessCheck(("EDIT")))
            permFlags |= 1320;
        if (safePolicy.accessCheck(("PRINT")) || safePolicy.accessCheck(("PRINTHIGH")))
            permFlags |= 0x804;
        if (safePolicy.accessCheck(("PRINTLOW")))
            permFlags |= 0x1000;
        if (safePolicy.accessCheck(("FILLFORM")))
            permFlags |= 0x100;
        if (safePolicy.accessCheck(("COMMENT")) || safePolicy.accessCheck(("ANNOTATE")))
            permFlags |= 0x120;
        if (safePolicy.accessCheck(("ASSEMBLE")))
            permFlags |= 0x400;
        if (safePolicy.accessCheck(("MODIFY")))
            permFlags |= 0x508;
        if (safePolicy.accessCheck(("EXPORT")) || safePolicy.accessCheck(("EXTRACT")))
            permFlags |= 0x210;
        if (safePolicy.accessCheck(("EXTRACTACCESS")))
            permFlags |= 0x200;
        if (safePolicy.accessCheck(("RUNJAVASCRIPT")))
            permFlags |= 0x2000;
        return permFlags;
    }

    /**
     * The value comes from the RMS email preference, and setCurrentPath writes the same key.
     */
    public static String getCurrentPath(){
        return AppManager.getInstance().getPreferenceKeys().getRmsEmail();
    }

    protected static void setCurrentPath(String path){
        AppManager.getInstance().getPreferenceKeys().setRmsEmail(path);
    }
}
