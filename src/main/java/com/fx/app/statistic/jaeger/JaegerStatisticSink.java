/*
 * Sends each statistic call as one OpenTracing span to the Jaeger endpoint configured under
 * "fcp_jaeger_trace". Every log method queues a background task that, holding this instance's
 * lock, builds a new sender, remote reporter, always-on sampler and tracer, tags and finishes one
 * span named "data", then closes the tracer, so nothing is kept between calls. With an empty URL
 * the task ends without sending. setEnabled keeps no state and always reports success.
 */
package com.fx.app.statistic.jaeger;

import android.os.Build;

import app.display.DeviceUtil;
import app.share2.SystemUtils;
import app.util.AppCommonUtil;

import com.fx.app.AppManager;
import com.fx.app.statistic.StatisticSink;
import com.fx.data.ResultCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.cpdf.ServiceConfigManager;

import io.jaegertracing.Configuration;
import io.jaegertracing.internal.JaegerTracer;
import io.jaegertracing.internal.reporters.RemoteReporter;
import io.jaegertracing.internal.samplers.ConstSampler;
import io.jaegertracing.spi.Sender;
import io.opentracing.Span;
import io.opentracing.Tracer;

import org.json.JSONException;
import org.json.JSONObject;

public class JaegerStatisticSink implements StatisticSink
{
    @Override
    public void logEventWithData(final String event, final String key, final String value)
    {
        // The URL and every tag value are read when the task runs, not when this method is called.
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable()
        {
            @Override
            public void run()
            {
                // Locking on this instance serializes the tasks, so one tracer at a time is built
                // and closed.
                synchronized (JaegerStatisticSink.this)
                {
                    String url = ServiceConfigManager.getInstance().getServiceUrl("fcp_jaeger_trace");
                    // No URL means the event is dropped; nothing is kept for a later retry.
                    if (AppCommonUtil.isEmpty(url))
                    {
                        return;
                    }
                    // These objects live for this one event; ConstSampler(true) samples every
                    // span, so each call yields one report, and the product name serves as the
                    // tracer's service name.
                    Sender sender = new Configuration.SenderConfiguration().withEndpoint(url).getSender();
                    RemoteReporter reporter = new RemoteReporter.Builder().withSender(sender).build();
                    ConstSampler sampler = new ConstSampler(true);
                    Tracer tracer = new JaegerTracer.Builder(AppManager.getInstance().getAppInfo().getProductName()).withReporter(reporter)
                            .withSampler(sampler).build();

                    // Every span has the name "data"; the operationName tag tells the events
                    // apart.
                    Span span = tracer.buildSpan("data").start();
                    span.setTag("uuid", DeviceUtil.getDeviceUuid());
                    span.setTag("osLang", SystemUtils.getLanguage());
                    span.setTag("osVersion", String.valueOf( Build.VERSION.SDK_INT));
                    span.setTag("productName", AppManager.getInstance().getAppInfo().getProductName());
                    span.setTag("productLang", "-");
                    span.setTag("productVersion", AppManager.getInstance().getAppInfo().getVersionName());
                    span.setTag("productType", AppManager.getInstance().getAppInfo().getEditionName());
                    span.setTag("category", "event");
                    span.setTag("operationName", event);
                    // The caller's key and value go beside the fixed tags, one extra pair per
                    // event.
                    span.setTag(key, value);
                    // The account's last email goes on spans from every method except
                    // logOperation.
                    span.setTag("email", AppZalteroAccount.fromModuleManager().getLastEmail());

                    // Finishing hands the span to the reporter; closing the tracer then shuts that
                    // reporter down, since no later call reuses it.
                    span.finish();
                    tracer.close();
                }
            }
        });
    }

    @Override
    public void logEvent(final String event)
    {
        // Create a span

        AppManager.getInstance().getMainHandler().runInBackground(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (JaegerStatisticSink.this)
                {
                    String url = ServiceConfigManager.getInstance().getServiceUrl("fcp_jaeger_trace");
                    if (AppCommonUtil.isEmpty(url))
                    {
                        return;
                    }
                    Sender sender = new Configuration.SenderConfiguration().withEndpoint(url).getSender();
                    RemoteReporter reporter = new RemoteReporter.Builder().withSender(sender).build();
                    ConstSampler sampler = new ConstSampler(true);
                    Tracer tracer = new JaegerTracer.Builder(AppManager.getInstance().getAppInfo().getProductName()).withReporter(reporter)
                            .withSampler(sampler).build();

                    Span span = tracer.buildSpan("data").start();
                    span.setTag("uuid", DeviceUtil.getDeviceUuid());
                    span.setTag("osLang", SystemUtils.getLanguage());
                    span.setTag("osVersion", String.valueOf( Build.VERSION.SDK_INT));
                    span.setTag("productName", AppManager.getInstance().getAppInfo().getProductName());
                    span.setTag("productLang", "-");
                    span.setTag("productVersion", AppManager.getInstance().getAppInfo().getVersionName());
                    span.setTag("productType", AppManager.getInstance().getAppInfo().getEditionName());
                    span.setTag("category", "event");
                    // Same tags as logEventWithData, without the caller's extra pair.
                    span.setTag("operationName", event);
                    span.setTag("email", AppZalteroAccount.fromModuleManager().getLastEmail());

                    span.finish();
                    tracer.close();
                }
            }
        });
    }

    @Override
    public void logOperation(final String name, final String type)
    {
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (JaegerStatisticSink.this)
                {
                    String url = ServiceConfigManager.getInstance().getServiceUrl("fcp_jaeger_trace");
                    if (AppCommonUtil.isEmpty(url))
                    {
                        return;
                    }
                    Sender sender = new Configuration.SenderConfiguration().withEndpoint(url).getSender();
                    RemoteReporter reporter = new RemoteReporter.Builder().withSender(sender).build();
                    ConstSampler sampler = new ConstSampler(true);
                    Tracer tracer = new JaegerTracer.Builder(AppManager.getInstance().getAppInfo().getProductName()).withReporter(reporter)
                            .withSampler(sampler).build();

                    Span span = tracer.buildSpan("data").start();
                    span.setTag("uuid", DeviceUtil.getDeviceUuid());
                    span.setTag("osLang", SystemUtils.getLanguage());
                    span.setTag("osVersion", String.valueOf( Build.VERSION.SDK_INT));
                    // Unlike the other methods, product name and version are literals, productLang
                    // is the system language, productType is the caller's type, and no email tag
                    // is sent.
                    span.setTag("productName", "Acme Contracts");
                    span.setTag("productLang", SystemUtils.getLanguage());
                    span.setTag("productVersion", "2.0");
                    span.setTag("productType", type);
                    span.setTag("operationName", name);
                    span.setTag("category", "event");
                    try {
                        // Nests app name, edition and version under one key, giving a string
                        // shaped like
                        // {"extraInformation":{"appName":...,"appType":...,"appVersion":...}}.
                        JSONObject extra = new JSONObject();
                        extra.put("appName",AppManager.getInstance().getAppInfo().getProductName());
                        extra.put("appType",AppManager.getInstance().getAppInfo().getEditionName());
                        extra.put("appVersion",AppManager.getInstance().getAppInfo().getVersionName());
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("extraInformation",extra);
                        span.setTag("extraInformation",jsonObject.toString());
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    span.finish();
                    tracer.close();
                }
            }
        });

    }

    @Override
    public void logButtonClick(final String button)
    {
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (JaegerStatisticSink.this)
                {
                    String url = ServiceConfigManager.getInstance().getServiceUrl("fcp_jaeger_trace");
                    if (AppCommonUtil.isEmpty(url))
                    {
                        return;
                    }
                    Sender sender = new Configuration.SenderConfiguration().withEndpoint(url).getSender();
                    RemoteReporter reporter = new RemoteReporter.Builder().withSender(sender).build();
                    ConstSampler sampler = new ConstSampler(true);
                    Tracer tracer = new JaegerTracer.Builder(AppManager.getInstance().getAppInfo().getProductName()).withReporter(reporter)
                            .withSampler(sampler).build();

                    Span span = tracer.buildSpan("data").start();
                    span.setTag("uuid", DeviceUtil.getDeviceUuid());
                    span.setTag("osLang", SystemUtils.getLanguage());
                    span.setTag("osVersion", String.valueOf( Build.VERSION.SDK_INT));
                    span.setTag("productName", AppManager.getInstance().getAppInfo().getProductName());
                    span.setTag("productLang", "-");
                    span.setTag("productVersion", AppManager.getInstance().getAppInfo().getVersionName());
                    span.setTag("productType", AppManager.getInstance().getAppInfo().getEditionName());
                    span.setTag("category", "event");
                    // operationName is always "buttonClick"; the button name goes into a flat tag
                    // whose key itself contains a dot.
                    span.setTag("operationName", "buttonClick");
                    span.setTag("extraInformation.Button", button);
                    span.setTag("email", AppZalteroAccount.fromModuleManager().getLastEmail());

                    span.finish();
                    tracer.close();
                }
            }
        });

    }

    @Override
    public void setEnabled(boolean value, ResultCallback<Void, Void, Void> callback)
    {
        // Nothing is switched; a null callback is skipped and any other hears success at once, so
        // StatisticFacade sets its flag within the same call.
        if (callback != null)
        {
            callback.onResult(true, null, null, null);
        }
    }

}
