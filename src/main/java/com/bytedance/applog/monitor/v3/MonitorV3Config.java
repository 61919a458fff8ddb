/*
 * Bundles what the v3 monitor needs into one immutable object: a context, the AppConfig, an event
 * report interval, an HTTP client, a report URL, an executor and a JSON provider. Values are
 * collected on MonitorV3ConfigBuilder, whose setters pass the context, client, executor and
 * provider through the plugin wrapper utilities. build hands the builder to the private
 * constructor, which wraps the context again before storing it.
 */
package com.bytedance.applog.monitor.v3;

import android.content.Context;

import com.bytedance.bdinstall.HttpClient;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.concurrent.ExecutorService;

public class MonitorV3Config {
    private final Context context;
    private final AppConfig appConfig;
    /**
     * The 60000 initializer is always overwritten by the constructor with the builder's value,
     * which is 0 unless setEventReportInterval was called.
     */
    private long eventReportInterval = 60000;
    private final HttpClient networkClient;
    private final String reportUrl;
    private final ExecutorService executor;
    private final JsonProvider jsonProvider;

    private MonitorV3Config(MonitorV3ConfigBuilder builder) {
        // The builder's context is wrapped, cast-checked to Context and wrapped once more, all
        // under the same plugin name.
        this.context = ZeusTransformUtils.wrapperContext((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(builder.context, "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
        this.appConfig = builder.appConfig;
        this.eventReportInterval = builder.eventReportInterval;
        this.networkClient = builder.networkClient;
        this.reportUrl = builder.reportUrl;
        this.executor = builder.executor;
        this.jsonProvider = builder.jsonProvider;
    }

    @Override
    public String toString() {
        // Prints every field except jsonProvider; appConfig appears under the label appLogConfig,
        // and because AppConfig defines no toString it prints as Object's default form.
        return "MonitorV3Config{" +
                "context=" + context +
                ", appLogConfig=" + appConfig +
                ", eventReportInterval=" + eventReportInterval +
                ", networkClient=" + networkClient +
                ", executor=" + executor +
                ", reportUrl='" + reportUrl + '\'' +
                '}';
    }

    public Context getContext() {
        return context;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public long getEventReportInterval() {
        return eventReportInterval;
    }

    public HttpClient getNetworkClient() {
        return networkClient;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public JsonProvider getJsonProvider() {
        return jsonProvider;
    }

    /**
     * Chainable builder with no required fields: build performs no checks, so anything not set
     * reaches the config as null or 0.
     */
    public static final class MonitorV3ConfigBuilder {

        private Context context;
        private AppConfig appConfig;
        private long eventReportInterval;
        private HttpClient networkClient;
        private String reportUrl;
        private ExecutorService executor;
        private JsonProvider jsonProvider;

        public MonitorV3ConfigBuilder setContext(Context context) {
            // The argument is wrapped as a parameter and then as a context before it is stored,
            // and the constructor repeats the wrapping on build.
            this.context = ZeusTransformUtils.wrapperContext((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
            return this;
        }

        public MonitorV3ConfigBuilder setAppConfig(AppConfig appConfig) {
            this.appConfig = appConfig;
            return this;
        }

        public MonitorV3ConfigBuilder setEventReportInterval(long eventReportInterval) {
            this.eventReportInterval = eventReportInterval;
            return this;
        }

        public MonitorV3ConfigBuilder setNetworkClient(HttpClient networkClient) {
            this.networkClient = (HttpClient) ZeusTransformUtils.wrapperContextForParams(networkClient, HttpClient.class, "com.bytedance.minigame.transfer.plugin");
            return this;
        }

        public MonitorV3ConfigBuilder setReportUrl(String reportUrl) {
            this.reportUrl = reportUrl;
            return this;
        }

        public MonitorV3ConfigBuilder setExecutor(ExecutorService executor) {
            this.executor = (ExecutorService) ZeusTransformUtils.wrapperContextForParams(executor, ExecutorService.class, "com.bytedance.minigame.transfer.plugin");
            return this;
        }

        public MonitorV3ConfigBuilder setJsonProvider(JsonProvider jsonProvider) {
            this.jsonProvider = (JsonProvider) ZeusTransformUtils.wrapperContextForParams(jsonProvider, JsonProvider.class, "com.bytedance.minigame.transfer.plugin");
            return this;
        }

        /**
         * Each call creates a new config from the builder's current values, so one builder can
         * produce several configs.
         */
        public MonitorV3Config build() {
            return new MonitorV3Config(this);
        }
    }
}
