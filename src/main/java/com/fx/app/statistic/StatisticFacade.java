/*
 * Gates statistic calls behind a static enabled flag and forwards them to the module registered as
 * "Statistic". Each log method returns at once while disabled or when no such module is found. The
 * flag changes only after the module reports success from setEnabled.
 */
package com.fx.app.statistic;

import com.fx.app.AppManager;
import com.fx.data.AbstractResultCallback;
import com.fx.data.ResultCallback;

public class StatisticFacade
{
    /**
     * False at start, so nothing is logged until a setEnabled(true, ...) call succeeds.
     */
    private static boolean enabled;

    public static void logEvent(String event)
    {
        if (!enabled)
        {
            return;
        }
        StatisticModule module = (StatisticModule) AppManager.getInstance().findModule("Statistic");
        if (module != null)
        {
            module.logEvent(event);
        }
    }

    public static void logEventWithData(String event, String key, String value)
    {
        if (!enabled)
        {
            return;
        }
        StatisticModule module = (StatisticModule) AppManager.getInstance().findModule("Statistic");
        if (module != null)
        {
            module.logEventWithData(event, key, value);
        }
    }

    public static void logButtonClick(String button)
    {
        if (!enabled)
        {
            return;
        }
        StatisticModule module = (StatisticModule) AppManager.getInstance().findModule("Statistic");
        if (module != null)
        {
            module.logButtonClick(button);
        }
    }

    public static void logOperation(String name, String type)
    {
        if (!enabled)
        {
            return;
        }
        StatisticModule module = (StatisticModule) AppManager.getInstance().findModule("Statistic");
        if (module != null)
        {
            module.logOperation(name, type);
        }
    }

    public static void setEnabled(final boolean value, final ResultCallback<Void, Void, Void> callback)
    {
        // Asking for the current value succeeds at once without involving the module.
        if (value == enabled)
        {
            if (callback != null)
            {
                callback.onResult(true, null, null, null);
            }
            return;
        }

        StatisticModule module = (StatisticModule) AppManager.getInstance().findModule("Statistic");
        // With no module, the flag stays as it is and the callback is never called.
        if (module != null)
        {
            module.setEnabled(value, new AbstractResultCallback<Void, Void, Void>()
            {
                @Override
                public void onResult(boolean success, Void aVoid, Void aVoid2, Void aVoid3)
                {
                    // A failed change keeps the old flag but still passes the result on to the
                    // caller.
                    if (success)
                    {
                        enabled = value;
                    }
                    if (callback != null)
                    {
                        callback.onResult(success, aVoid, aVoid2, aVoid3);
                    }
                }
            });
        }
    }
}
