/*
 * Declares the operations an analytics logging backend exposes. They cover startup and device
 * registration, foreground and background lifecycle hooks, and event recording and flushing. They
 * also cover identity and A/B version getters and setters, common parameters and headers, report
 * switches, and many callback and listener registrations. No implementation appears here, so call
 * order and threading rules belong to implementers. Several parameter and return types, such as
 * AppLog, UrlConfig and LogData.DataInterceptor, come from the same package.
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.applog.CustomerHeaderCallback;
import com.bytedance.applog.IBDAccountCallback;
import com.ss.android.common.log.LogSink;
import com.ss.android.deviceregister.DeviceCategory;
import com.ss.android.deviceregister.RegisterCallback;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface AppLogApi {

    void prepare(Context ctx);

    /**
     * Returns the concrete AppLog type, whose static methods AppLogFacade also calls directly for
     * the user unique id, session id and date formatting.
     */
    AppLog getInstance(Context ctx);

    String getServerDeviceId(Context ctx);

    void onAppForeground(Context ctx);

    void onAppEvent(String eventName, int inType, int inAppVersionCode);

    void onAppBackground(Context ctx);

    String getInstallId();

    String getClientId();

    String getUserId();

    void waitForInit();

    /**
     * Takes an enabled flag and a UrlConfig; what each one controls is left to the implementation.
     */
    void init(Context context, boolean enabled, UrlConfig urlConfig);

    boolean isEventBlocked(String eventName);

    /**
     * The exclusion flag travels with the list, and its effect on matching is left to the
     * implementation. isEventBlocked is the matching query for a single event name.
     */
    void setEventBlockList(List<String> blockedKeys, boolean exclusion);

    /**
     * setCountry, setLanguage and setRegion carry the same three values that LocaleInfo holds.
     */
    void setCountry(String country);

    void setLanguage(String language);

    void setRegion(String region);

    void setReleaseChannel(String channel);

    void setCustomVersion(String version);

    void putCommonParam(String key, String value);

    String getDeviceId();

    void setAutoActiveEnabled(boolean enabled);

    void setAntiCheatingEnabled(boolean enabled);

    void setEncryptEnabled(boolean enabled);

    void setCompressEnabled(boolean enabled);

    void setLogEnabled(boolean enabled);

    String getOpenUdid();

    void setAbSdkVersion(String version);

    void setExternalAbVersion(String version);

    String getAbSdkVersion();

    long getSessionStartTime();

    void setSessionInterval(long interval);

    void setIntPreference(Context context, String name, int value);

    void increaseIntPreference(Context context, String name, int value);

    void setLaunchFrom(Context context, int launchFrom);

    void recordEventCount(String eventName, int count, long time);

    void setBatchSizes(int minSize, int maxSize);

    void flush();

    void sendLogData(Context context, String logType, JSONObject data);

    void registerDevice(Context context, boolean enabled, long time, RegisterCallback callback);

    void addCustomParams(Bundle bundle);

    void flushSession();

    void clearUserInfo();

    void stopReport();

    void onResume(Context context);

    void onPause(Context context);

    void activate(Context context);

    /**
     * The listener, sender, getter and callback types taken from here on are mostly nested types
     * of AppLog.
     */
    void setAppLogListener(AppLog.AppLogListener appLogListener);

    void addAppIdChangeListener(AppLog.AppIdChangeListener inAppIdChangeListener);

    void removeAppIdChangeListener(AppLog.AppIdChangeListener inAppIdChangeListener);

    void setGaEventSender(AppLog.GaEventSender gaEventSender);

    void setGaidGetter(AppLog.GaidGetter gaidGetter);

    void setCustomerHeaderCallback(CustomerHeaderCallback customerHeaderCallback);

    void resetAbConfig();

    /**
     * Two header callback types coexist. This one, from com.service.middleware.applog, pairs with
     * registerHeaderCustomCallback. CustomerHeaderCallback, from com.bytedance.applog, pairs with
     * setCustomerHeaderCallback.
     */
    com.service.middleware.applog.HeaderCustomCallback getHeaderCustomCallback();

    String getExternalAbVersion();

    CustomerHeaderCallback getCustomerHeaderCallback();

    int getSdkVersionCode();

    String getUserAgent(Context ctx);

    void setTokenProvider(TokenProvider tokenProvider);

    JSONObject getAbConfig();

    JSONObject getHeaderCopy();

    void setHeaderInfo(JSONObject header);

    String getSessionId();

    String getUserUniqueId();

    void setUserUniqueId(String userUniqueId);

    void setCustomHeaders(Map<String, String> headers);

    /**
     * ListenerRegistry is itself a SessionListener, so it can be registered here to fan one
     * session notification out to many listeners.
     */
    void addSessionListener(SessionListener listener);

    void removeSessionListener(SessionListener listener);

    void setAppContext(com.ss.android.common.AppContext appContext);

    void updateConfig(boolean enabled, AppLog.ConfigUpdateCallback callback);

    void setDeviceCategory(DeviceCategory deviceCategory);

    void setAccountCallback(IBDAccountCallback accountCallback);

    void setUserId(long userId);

    int getVersionCode();

    void setDataInterceptor(LogData.DataInterceptor dataInterceptor);

    void registerHeaderCustomCallback(com.service.middleware.applog.HeaderCustomCallback callback);

    /**
     * The category, tag, label, value, extValue and extJson parameters line up with those of
     * AppLogFacade.logEvent. That method takes a user id and a timestamp in place of isAd.
     */
    void onEvent(Context context, String category, String tag, String label, long value, long extValue, boolean isAd, JSONObject extJson);

    /**
     * EventCallback.onEvent receives the category, tag and label, two counts, the ad flag and the
     * event_v3 payload as a string.
     */
    void setEventCallback(EventCallback eventCallback);

    void setConfigListener(AppLog.ConfigListener listener);

    void setLogRequestListener(AppLog.LogRequestListener listener);

    void setHttpCallback(NetworkClient.HttpCallback httpCallback);

    void setExtensionCallback(LogExtension.Callback callback);

    void setLogSink(LogSink logSink);

    void setDebugMode(boolean enabled);

    int collectException(Throwable throwable, String[] filters);

    /**
     * The four flags are positional and carry no names, so callers must keep the order the
     * implementation reads them in.
     */
    void setReportSwitches(boolean first, boolean second, boolean third, boolean fourth);

    void setTouristMode(boolean enabled);

    void setChildMode(boolean enabled);

    void setMaxBatchCount(int count);

    void setReportInterval(int interval);

    void setSessionKey(String key);

    void setPrivacyMode(boolean enabled);

    void setRealtimeReportEnabled(boolean enabled);

    void setBatchReportEnabled(boolean enabled);

    void setBackgroundReportEnabled(boolean enabled);

    void setAutoTrackEnabled(boolean enabled);
}
