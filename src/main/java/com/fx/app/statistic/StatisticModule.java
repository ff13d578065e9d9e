/*
 * Registers as the app module "Statistic" and forwards every StatisticSink call to a delegate,
 * which loadModule sets to a Jaeger sink. When the data-statistic preference allows, loadModule
 * turns statistics on through StatisticFacade at load and on each file-operation progress, then
 * logs one startup event after success. initialize attaches a UI click listener each time a view
 * is created or changed, routing clicks back through the facade so its enabled flag still applies.
 */
package com.fx.app.statistic;

import com.zaltero.uiextensions.IUIInteractionEventListener;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.event.FileOpListener;
import com.fx.app.event.ViewListener;
import com.fx.app.statistic.jaeger.JaegerStatisticSink;
import com.fx.data.AbstractResultCallback;
import com.fx.data.ResultCallback;
import com.fx.module.cpdf.ServiceConfigManager;

import app.util.AppCommonUtil;

public class StatisticModule implements AppModule, StatisticSink
{
    /**
     * Null until loadModule; earlier log and setEnabled calls do nothing, and the setEnabled
     * callback never fires.
     */
    StatisticSink delegate;
    /**
     * Limits the startup event to once per module instance.
     */
    boolean started;

    @Override
    public void logEventWithData(String event, String key, String value)
    {
        if (delegate != null)
        {
            delegate.logEventWithData(event, key, value);
        }
    }

    @Override
    public void logEvent(String event)
    {
        if (delegate != null)
        {
            delegate.logEvent(event);
        }
    }

    @Override
    public void logOperation(String name, String type)
    {
        if (delegate != null)
        {
            delegate.logOperation(name, type);
        }
    }

    @Override
    public void logButtonClick(String button)
    {
        if (delegate != null)
        {
            delegate.logButtonClick(button);
        }
    }

    @Override
    public void initialize()
    {
        // A single listener instance is kept so the unregister in onViewCreated removes the same
        // object it registers next.
        final IUIInteractionEventListener listener = new IUIInteractionEventListener()
        {
            @Override
            public void onUIInteractElementClicked(String button, String desc)
            {
                StatisticFacade.logButtonClick(button);
            }
        };

        ViewListener.StorageStateListener viewlistener = new ViewListener.StorageStateListener()
        {
            @Override
            public void onViewCreated()
            {
                if (AppManager.getInstance().getReadManager().getUIExtensionsManager() == null)
                {
                    return;
                }
                // re-register so the listener is attached exactly once
                AppManager.getInstance().getReadManager().getUIExtensionsManager().unregisterUIInteractionEventListener(listener);
                AppManager.getInstance().getReadManager().getUIExtensionsManager().registerUIInteractionEventListener(listener);
            }

            @Override
            public void onViewChanged()
            {
                // Repeats the null check, then reuses onViewCreated, which checks again.
                if (AppManager.getInstance().getReadManager().getUIExtensionsManager() == null)
                {
                    return;
                }
                onViewCreated();
            }
        };
        AppManager.getInstance().getEventManager().addViewListener(viewlistener);
    }

    @Override
    public void setEnabled(boolean value, ResultCallback<Void, Void, Void> callback)
    {
        if (delegate != null)
        {
            delegate.setEnabled(value, callback);
        }
    }

    void logStartup()
    {
        // Also needs a non-empty trace URL; started is set once the event is handed to the facade,
        // whether or not the background send later succeeds.
        if (!started && !AppCommonUtil.isEmpty(ServiceConfigManager.getInstance().getServiceUrl("fcp_jaeger_trace")))
        {
            StatisticFacade.logEvent("startUp");
            started = true;
        }
    }

    @Override
    public boolean loadModule()
    {
        // Must come before enableAndLogStartup: the facade's setEnabled reaches the sink through
        // this delegate, and without one the success callback never runs.
        delegate = new JaegerStatisticSink();

        AppManager.getInstance().getEventManager().addFileOpListener(new FileOpListener.FileOpAdapter()
        {
            @Override
            public void onFileOpProgress(int process)
            {
                // Once enabled, the facade's same-value shortcut reports success again, so
                // logStartup runs but started blocks a second event.
                enableAndLogStartup();
            }
        });
        enableAndLogStartup();
        return true;
    }

    /**
     * With data statistics allowed, enables the facade and logs the startup event once that
     * succeeds.
     */
    void enableAndLogStartup()
    {
        if (AppManager.getInstance().getPreferenceKeys().isDataStatistic())
        {
            StatisticFacade.setEnabled(true, new AbstractResultCallback<Void, Void, Void>()
            {
                @Override
                public void onResult(boolean success, Void aVoid, Void aVoid2, Void aVoid3)
                {
                    if (success)
                    {
                        logStartup();
                    }
                }
            });
        }
    }

    @Override
    public String getName()
    {
        // Must match the "Statistic" name that StatisticFacade looks up.
        return "Statistic";
    }

    @Override
    public void updateTheme()
    {

    }
}
