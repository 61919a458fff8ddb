/*
 * Decides whether event records are sampled out by passing sampling decisions to a
 * SamplingManager. It supplies the manager with the current app, device, session and user
 * identifiers through one lazily built provider. The static factories build the manager from the
 * Android context and device id, either by restoring it or by building it from a JSON config,
 * optionally seeded with the previous filter's manager. Each new filter also registers a log data
 * provider that reports the app id and the manager's JSON form.
 */
package com.bytedance.applog.filter;

import android.content.Context;
import android.util.Pair;

import com.bytedance.applog.IBDAccountCallback;
import com.bytedance.applog.core.AppLogContext;
import com.bytedance.applog.filter3.SamplingConfigFactory;
import com.bytedance.applog.filter3.SamplingEvent;
import com.bytedance.applog.filter3.SamplingManager;
import com.bytedance.applog.log.AsyncLogger;
import com.bytedance.applog.log.LogRegistry;
import com.bytedance.applog.monitor.MonitorKey;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

public class SamplingFilter implements MonitorFilter {
    public static final String SAMPLING_LIST = "sampling_list";
    private final SamplingManager samplingConfig;
    private final AppLogContext appLogContext;
    /**
     * Built on first use by getIdentityProvider; volatile so that a provider set on one thread is
     * visible to others.
     */
    private volatile SamplingEvent identityProvider = null;

    public SamplingFilter(AppLogContext appLogContext, final SamplingManager samplingConfig) {
        this.appLogContext = appLogContext;
        this.samplingConfig = samplingConfig;
        if (!LogRegistry.isDisabled()) {
            // The app id and manager JSON are read each time provide() runs, not at registration;
            // any failure while filling the object is swallowed and the partly filled JSON is
            // returned.
            LogRegistry.register("sampling_config", new AsyncLogger.DataProvider() {
                @Override
                public Object provide() {
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("appId", appLogContext.getAppLogInstance().getAppId());
                        jo.put("config", samplingConfig.toJson());
                    } catch (Throwable ignored) {
                    }
                    return jo;
                }
            });
        }
    }

    public SamplingManager getSamplingConfig() {
        return samplingConfig;
    }

    @Override
    public boolean isRejected(MonitorKey pattern, String url, String eventName) {
        // Only event_v3 and log_data keys are sampled, every other key passes, and the url
        // argument is never read. The manager's shouldSample answer is returned as the rejection
        // itself.
        if (MonitorKey.event_v3.equals(pattern) || MonitorKey.log_data.equals(pattern)) {
            return samplingConfig.shouldSample(getIdentityProvider(), eventName);
        }

        return false;
    }

    @Override
    public boolean isFilterEmpty() {
        // The filter counts as empty when the manager holds no rules.
        return !samplingConfig.hasRules();
    }

    /**
     * Same decision as isRejected, but the manager is also given the event's JSON body.
     */
    public boolean isRejectedEvent(String eventName, JSONObject event) {
        return samplingConfig.shouldSampleByJson(getIdentityProvider(), eventName, event);
    }

    public static SamplingFilter create(AppLogContext context, String did) {
        // Wraps the application context through the transform utility and casts it back to
        // Context, then restores the saved manager for this device id.
        Context appContext = (Context) ZeusTransformUtils.preCheckCast(
                ZeusTransformUtils.wrapperContext(context.getContext(), "com.bytedance.minigame.transfer.plugin"),
                Context.class, "com.bytedance.minigame.transfer.plugin");
        return new SamplingFilter(context, SamplingConfigFactory.restore(appContext, did));
    }

    public static SamplingFilter create(AppLogContext context, JSONObject config, SamplingFilter old, String did) {
        // A null config keeps the current filter, which may itself be null; otherwise a new filter
        // is returned and old is never updated in place.
        if (config == null) {
            return old;
        }
        if (old == null) {
            Context appContext = (Context) ZeusTransformUtils.preCheckCast(
                    ZeusTransformUtils.wrapperContext(context.getContext(), "com.bytedance.minigame.transfer.plugin"),
                    Context.class, "com.bytedance.minigame.transfer.plugin");
            return new SamplingFilter(context,
                    SamplingConfigFactory.build(appContext, did, config, null));
        } else {
            Context appContext = (Context) ZeusTransformUtils.preCheckCast(
                    ZeusTransformUtils.wrapperContext(context.getContext(), "com.bytedance.minigame.transfer.plugin"),
                    Context.class, "com.bytedance.minigame.transfer.plugin");
            // The previous filter's manager is handed to the factory along with the new config.
            return new SamplingFilter(context,
                    SamplingConfigFactory.build(
                            appContext,
                            did,
                            config,
                            old.getSamplingConfig())
            );
        }
    }

    private SamplingEvent getIdentityProvider() {
        // Two threads racing here may each build a provider; either one works, since neither holds
        // state and both read live values from appLogContext.
        if (identityProvider != null) {
            return identityProvider;
        }
        identityProvider = new SamplingEvent() {
            @Override
            public String getEventName() {
                return appLogContext.getAppLogInstance().getAppId();
            }

            @Override
            public String getEventId() {
                return appLogContext.getAppLogInstance().getDid();
            }

            @Override
            public String getSessionId() {
                return appLogContext.getAppLogInstance().getSessionId();
            }

            @Override
            public String getUserId2() {
                // The account callback's pair wins when its second value is positive, so a pair of
                // (7, 42) yields "42". Otherwise the user state's userId is used only when its
                // status is 0. Without a callback, the stored user id is used when positive, else
                // null.
                IBDAccountCallback accountCallback = appLogContext.getAppLogInstance().getAccountCallback();
                if (accountCallback != null) {
                    Pair pair = accountCallback.getOdinUserInfo();
                    if ((Long) ZeusTransformUtils.preCheckCast(
                            pair.second, Long.class, "com.bytedance.minigame.transfer.plugin") > 0) {
                        return String.valueOf(pair.second);
                    } else if (appLogContext.getUserState().status == 0) {
                        return String.valueOf(appLogContext.getUserState().userId);
                    }
                } else if (appLogContext.getUserState().getStoredUserId() > 0) {
                    return String.valueOf(appLogContext.getUserState().getStoredUserId());
                }
                return null;
            }

            @Override
            public String getAppId2() {
                // Mirrors getUserId2 but returns the pair's first value, or secondaryId when the
                // status is 0. With no callback the result is always null.
                IBDAccountCallback accountCallback = appLogContext.getAppLogInstance().getAccountCallback();
                if (accountCallback != null) {
                    Pair pair = accountCallback.getOdinUserInfo();
                    if ((Long) ZeusTransformUtils.preCheckCast(
                            pair.second, Long.class, "com.bytedance.minigame.transfer.plugin") > 0) {
                        return String.valueOf(pair.first);
                    } else if (appLogContext.getUserState().status == 0) {
                        return String.valueOf(appLogContext.getUserState().secondaryId);
                    }
                }
                return null;
            }
        };
        return identityProvider;
    }
}
