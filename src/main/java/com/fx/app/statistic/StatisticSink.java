/*
 * Destination for statistic events, whose setEnabled reports its outcome through a callback that
 * StatisticFacade waits on before changing its flag.
 */
package com.fx.app.statistic;

import com.fx.data.ResultCallback;

public interface StatisticSink
{
    void logEventWithData(String event, String key, String value);

    void logEvent(String event);

    void logOperation(String name, String type);

    void logButtonClick(String button);

    void setEnabled(boolean value, ResultCallback<Void, Void, Void> callback);

}
