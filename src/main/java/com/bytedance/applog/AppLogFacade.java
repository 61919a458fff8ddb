/*
 * Exposes a static API over one shared AppLogContext that exists as soon as the class loads. Apart
 * from getInstance, createInstance and setDebugEnabled, each method forwards its arguments to that
 * instance and returns its result; getContext is the only one that also wraps what comes back.
 * Before forwarding, Context, Activity, Map, List and callback or config arguments pass through
 * ZeusTransformUtils.wrapperContextForParams under the plugin name. Strings, primitives,
 * JSONObject, Bundle, View, HashMap, HashSet and a few other types go through unwrapped.
 * initialize is the only method with logic of its own: it runs at most once under the class lock
 * and fills in a default cache path, and no other method checks whether it has run.
 */
package com.bytedance.applog;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bytedance.applog.collector.EventCollector;
import com.ss.android.common.applog.EventCallback;
import com.bytedance.applog.extract.ParamsExtractor;
import com.bytedance.applog.filter.BaseStringFilter;
import com.bytedance.applog.filter.SamplingFilter;
import com.bytedance.applog.filter2.StringMatcher;
import com.bytedance.applog.isolate.DataIsolateKey;
import com.bytedance.applog.isolate.DataIsolator;
import com.bytedance.applog.limit.EventSendControl;
import com.bytedance.applog.log.LogRegistry;
import com.bytedance.applog.payload.EventPayload;
import com.bytedance.applog.params.ParamsProvider;
import com.bytedance.applog.thread.ConditionCheck;
import com.bytedance.bdinstall.ErrorLogger;
import com.bytedance.bdinstall.HeaderSupplier;
import com.bytedance.bdinstall.HttpClient;
import com.bytedance.bdinstall.InstallManager;
import com.bytedance.bdinstall.InstallSession;
import com.bytedance.bdinstall.Level;
import com.bytedance.bdinstall.service.KeyValueStore;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.net.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static entry points that delegate to a shared default instance.
 * Parameters crossing the plugin boundary are wrapped by {@link ZeusTransformUtils} first.
 */
public final class AppLogFacade {
    /**
     * Created eagerly when the class loads, so it is never null; it registers through bdinstall's
     * default install manager (BdInstallFacade). Every static method delegates to this one object,
     * including those called before initialize. What the instance does when used
     * uninitialized is up to it.
     */
    private static final AppLogContext defaultInstance = new AppLog2(com.bytedance.bdinstall.BdInstallFacade.impl());
    /**
     * Read and written only inside initialize, under the AppLogFacade class lock. It turns true
     * before any work on the config. A null config, which throws on getCachePath, or an exception
     * from the instance's initialize therefore still leaves the default marked as initialized, and
     * every later initialize call is rejected.
     */
    private static volatile boolean defaultInitialized = false;

    /**
     * Returns the very object every static method delegates to, so state changed through it and
     * through the facade is shared. It is available before initialize, because the field is filled
     * when the class loads.
     */
    public static AppLogContext getInstance() {
        return defaultInstance;
    }

    /**
     * Unlike the other getters, this one does not return the instance's Context as is. The Context
     * is first passed through wrapperContext and then through preCheckCast against Context.class,
     * both under the same plugin name used for arguments.
     */
    public static Context getContext() {
        return (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(defaultInstance.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Builds a separate AppLog2 with its no-argument constructor, while the default instance
     * receives BdInstallFacade.impl(). The result is not stored anywhere in this class, so neither
     * the once-only check in initialize nor any facade method ever touches it.
     */
    public static AppLogContext createInstance() {
        return new AppLog2();
    }

    /**
     * Initializes the default instance only once; later calls are rejected with an error log.
     * An empty cache path falls back to "applog_stats".
     */
    public static void initialize(Context context, AppConfig config) {
        // Wrapping happens before the lock is taken, so the instance receives the wrapped context
        // rather than the caller's object. A rejected second caller still wraps its context before
        // finding out it was too late.
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // The class lock makes the check and the set of defaultInitialized one atomic step. Of two
        // threads calling at once, one goes on to initialize and the other logs the error and
        // returns.
        synchronized (AppLogFacade.class) {
            if (defaultInitialized) {
                Log.e("AppLog", "Default AppLog is initialized, please new a instance by `AppLog.newInstance()`");
                return;
            }
            defaultInitialized = true;
            final String cachePath = config.getCachePath();
            // TextUtils.isEmpty treats both null and a zero-length string as empty. The default is
            // written into the caller's own AppConfig, so the caller sees "applog_stats" through
            // getCachePath afterwards. A path such as "my_cache" is left untouched.
            if (TextUtils.isEmpty(cachePath)) {
                config.setCachePath("applog_stats");
            }
            // Still inside the synchronized block, so a concurrent initialize call waits until
            // this one returns, then sees the flag and exits without initializing again.
            defaultInstance.initialize(context, config);
        }
    }

    /**
     * Forwarded without looking at defaultInitialized. Whether start before initialize does
     * anything is decided by the instance.
     */
    public static void start() {
        defaultInstance.start();
    }

    public static void stop() {
        defaultInstance.stop();
    }

    public static boolean isRunning() {
        return defaultInstance.isRunning();
    }

    public static AppConfig getConfig() {
        return defaultInstance.getConfig();
    }

    /**
     * Still forwards to the instance's flush, which is a different method from flushNow and
     * flushCache further down this class.
     */
    @Deprecated
    public static void flush() {
        defaultInstance.flush();
    }

    public static void syncData() {
        defaultInstance.syncData();
    }

    public static void setLaunchDelay(long delay) {
        defaultInstance.setLaunchDelay(delay);
    }

    public static void setCustomParams(String key, String value) {
        defaultInstance.setCustomParams(key, value);
    }

    /**
     * Only the context is wrapped. appkey, initPa and the Level are handed over unchanged, and the
     * string the instance builds is returned unchanged.
     */
    public static String buildRequestString(Context context, String appkey, boolean initPa, Level mthChannel) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        return defaultInstance.buildRequestString(context, appkey, initPa, mthChannel);
    }

    /**
     * Context is wrapped as in buildRequestString, but the caller's StringBuilder reaches the
     * instance unwrapped. Any change the instance makes to it is therefore visible in the caller's
     * builder.
     */
    public static String buildRequestStringTo(Context context, StringBuilder builder, boolean initPa, Level level
    ) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        return defaultInstance.buildRequestStringTo(context, builder, initPa, level);
    }

    public static void reportCustomMap(Context context, Map<String, String> commonParamsMap, boolean customJson,
                                       Level mthChannel) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // The wrapped map is cast back to the raw Map type. The cast checks only that it is a Map,
        // not that its keys and values are strings.
        commonParamsMap = (Map) ZeusTransformUtils.wrapperContextForParams(commonParamsMap, Map.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.reportCustomMap(context, commonParamsMap, customJson, mthChannel);
    }

    public static void setChannel(String channel) {
        defaultInstance.setChannel(channel);
    }

    /**
     * The instance receives and keeps the wrapped supplier, not the caller's reference.
     */
    public static void addCallback(HeaderSupplier supplier) {
        supplier = (HeaderSupplier) ZeusTransformUtils.wrapperContextForParams(supplier, HeaderSupplier.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.addCallback(supplier);
    }

    public static void setPrivacyStatus(boolean webViewScroll, String twelveId) {
        defaultInstance.setPrivacyStatus(webViewScroll, twelveId);
    }

    public static void setAppName(String name) {
        defaultInstance.setAppName(name);
    }

    /**
     * The HashMap goes through unwrapped, unlike the Map arguments of reportCustomMap and
     * setExtraParams.
     */
    public static void setHeaderParams(HashMap<String, Object> firstIds) {
        defaultInstance.setHeaderParams(firstIds);
    }

    public static void setHeaderValue(String key, Object value) {
        defaultInstance.setHeaderValue(key, value);
    }

    public static void setRegion(String string) {
        defaultInstance.setRegion(string);
    }

    public static void setCity(String city) {
        defaultInstance.setCity(city);
    }

    public static String getAbSdkVersion() {
        return defaultInstance.getAbSdkVersion();
    }

    @Deprecated
    public static String getAbSdkVersionLegacy() {
        return defaultInstance.getAbSdkVersionLegacy();
    }

    public static String getAppId() {
        return defaultInstance.getAppId();
    }

    /**
     * Generic pass-through: defValue and expectType reach the instance unchanged, and its result
     * comes back typed as T without any extra cast here.
     */
    public static <T> T getValue(String key, T defValue, Class<T> expectType) {
        return defaultInstance.getValue(key, defValue, expectType);
    }

    public static void setStringOption(String scanArray) {
        defaultInstance.setStringOption(scanArray);
    }

    /**
     * Forwards all six arguments in order. Nothing here checks category or tag for null or
     * emptiness, and the JSONObject is neither copied nor wrapped.
     */
    public static void trackEventWithExtra(String category, String tag, String ext,
                                           long duration, long firstPurchaseTime, JSONObject
                                                   extJson) {
        defaultInstance.trackEventWithExtra(category, tag, ext, duration, firstPurchaseTime, extJson);
    }

    public static void trackEventSimple(String category, String action, String label,
                                        long duration, long value) {
        defaultInstance.trackEventSimple(category, action, label, duration, value);
    }

    /**
     * Like the other track and event methods below, this passes strings, numbers, JSONObject and
     * Bundle arguments straight through, so any validation is left to the instance.
     */
    public static void onEvent(String fenye, String name) {
        defaultInstance.onEvent(fenye, name);
    }

    public static void setScheme(String scheme) {
        defaultInstance.setScheme(scheme);
    }

    public static void setHost(String host) {
        defaultInstance.setHost(host);
    }

    public static void trackPage(String eventName, JSONObject params) {
        defaultInstance.trackPage(eventName, params);
    }

    public static void trackBundleEvent(String fpid, Bundle clck) {
        defaultInstance.trackBundleEvent(fpid, clck);
    }

    /**
     * The View goes through unwrapped, even though it is an Android object like the Context that
     * other methods wrap.
     */
    public static void bindViewEvent(View view, String root_layout, String flagClick, JSONObject jsonObject) {
        defaultInstance.bindViewEvent(view, root_layout, flagClick, jsonObject);
    }

    public static void trackWithTags(String eventName, JSONObject count, String tag, String label,
                                     String couponId) {
        defaultInstance.trackWithTags(eventName, count, tag, label, couponId);
    }

    public static void trackBundleWithTags(String eventName, Bundle argument, String libraryFilePath,
                                           String libraryContext, String toolTip) {
        defaultInstance.trackBundleWithTags(eventName, argument, libraryFilePath, libraryContext, toolTip);
    }

    public static void trackJsonEvent(String account, JSONObject jar) {
        defaultInstance.trackJsonEvent(account, jar);
    }

    public static void setLogEnabled(boolean arg) {
        defaultInstance.setLogEnabled(arg);
    }

    public static boolean isEventEnabled() {
        return defaultInstance.isEventEnabled();
    }

    public static boolean isLaunchEnabled() {
        return defaultInstance.isLaunchEnabled();
    }

    public static String getDid() {
        return defaultInstance.getDid();
    }

    /**
     * Registration and removal wrap the callback in the same way. Whether unregisterListenerR
     * finds the entry added here depends on how the instance compares the two wrapped objects.
     */
    public static void registerListenerR(EventCallback eventCallback) {
        eventCallback = (EventCallback) ZeusTransformUtils.wrapperContextForParams(eventCallback, EventCallback.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.registerListenerR(eventCallback);
    }

    public static void unregisterListenerR(EventCallback eventCallback) {
        eventCallback = (EventCallback) ZeusTransformUtils.wrapperContextForParams(eventCallback, EventCallback.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.unregisterListenerR(eventCallback);
    }

    /**
     * Only the observer is wrapped; the int reaches the instance as given.
     */
    public static void setPriority(int nManualPtz, EventObserver eventObserver) {
        eventObserver = (EventObserver) ZeusTransformUtils.wrapperContextForParams(eventObserver, EventObserver.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.setPriority(nManualPtz, eventObserver);
    }

    /**
     * addFilterR and removeFilter wrap the observer the same way, so both calls hand the instance
     * an object produced by wrapperContextForParams.
     */
    public static void addFilterR(EventObserver eventObserver) {
        eventObserver = (EventObserver) ZeusTransformUtils.wrapperContextForParams(eventObserver, EventObserver.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.addFilterR(eventObserver);
    }

    public static void removeFilter(EventObserver eventObserver) {
        eventObserver = (EventObserver) ZeusTransformUtils.wrapperContextForParams(eventObserver, EventObserver.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.removeFilter(eventObserver);
    }

    /**
     * The Account is forwarded as is, with no wrapping.
     */
    public static void setAccount(Account account) {
        defaultInstance.setAccount(account);
    }

    public static String getUserId() {
        return defaultInstance.getUserId();
    }

    public static String getUserUniqueId() {
        return defaultInstance.getUserUniqueId();
    }

    public static String getSsidValue() {
        return defaultInstance.getSsidValue();
    }

    public static String getClientUdid() {
        return defaultInstance.getClientUdid();
    }

    public static String getAnonymousId() {
        return defaultInstance.getAnonymousId();
    }

    public static String getOpenUdid() {
        return defaultInstance.getOpenUdid();
    }

    /**
     * The UrlConfig is forwarded unwrapped, unlike DataConfig and the other config objects in this
     * class.
     */
    public static void setInterceptor(UrlConfig urlBuilder) {
        defaultInstance.setInterceptor(urlBuilder);
    }

    /**
     * The caller's context is wrapped first, and the boolean comes straight back from the
     * instance.
     */
    public static boolean isDebug(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        return defaultInstance.isDebug(context);
    }

    public static void setNetworkEnabled(Context context, boolean enable) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.setNetworkEnabled(context, enable);
    }

    /**
     * The context is wrapped on the way in, but the KeyValueStore comes back exactly as the
     * instance returns it.
     */
    public static KeyValueStore getDeviceInfo(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        return defaultInstance.getDeviceInfo(context);
    }

    public static boolean isEncrypted() {
        return defaultInstance.isEncrypted();
    }

    /**
     * As in reportCustomMap, the wrapped value is cast to the raw Map type, so the
     * String-to-String element types are not checked.
     */
    public static void setExtraParams(Map<String, String> queryMap) {
        queryMap = (Map) ZeusTransformUtils.wrapperContextForParams(queryMap, Map.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.setExtraParams(queryMap);
    }

    /**
     * addListener and removeListener both wrap the IDataObserver before handing it over.
     */
    public static void addListener(IDataObserver endLayout) {
        endLayout = (IDataObserver) ZeusTransformUtils.wrapperContextForParams(endLayout, IDataObserver.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.addListener(endLayout);
    }

    public static void removeListener(IDataObserver endLayout) {
        endLayout = (IDataObserver) ZeusTransformUtils.wrapperContextForParams(endLayout, IDataObserver.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.removeListener(endLayout);
    }

    public static void flushNow() {
        defaultInstance.flushNow();
    }

    public static HttpClient getDeviceSession() {
        return defaultInstance.getDeviceSession();
    }

    public static JSONObject getHeaderJson() {
        return defaultInstance.getHeaderJson();
    }

    public static void setHeaderJson(JSONObject header) {
        defaultInstance.setHeaderJson(header);
    }

    public static boolean isActive() {
        return defaultInstance.isActive();
    }

    /**
     * onResume and onPause each wrap their context separately. Matching a resume with its pause is
     * left to the instance.
     */
    public static void onResume(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.onResume(context);
    }

    public static void onPause(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.onPause(context);
    }

    /**
     * Wrapped with Activity.class as the target type, so the cast back to Activity keeps the
     * parameter's declared type.
     */
    public static void trackActivityChange(Activity activity, int mSid) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.trackActivityChange(activity, mSid);
    }

    public static void setIntValue(String ishmac, int dura) {
        defaultInstance.setIntValue(ishmac, dura);
    }

    public static void clearSession() {
        defaultInstance.clearSession();
    }

    /**
     * The setter wraps the DataConfig. getDataConfig below returns whatever the instance holds,
     * with no unwrapping.
     */
    public static void setDataConfig(DataConfig config) {
        config = (DataConfig) ZeusTransformUtils.wrapperContextForParams(config, DataConfig.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.setDataConfig(config);
    }

    public static DataConfig getDataConfig() {
        return defaultInstance.getDataConfig();
    }

    public static void setUserProfile(UserProfile cusEvenType) {
        cusEvenType = (UserProfile) ZeusTransformUtils.wrapperContextForParams(cusEvenType, UserProfile.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.setUserProfile(cusEvenType);
    }

    public static UserProfile getUserProfile() {
        return defaultInstance.getUserProfile();
    }

    public static int getSessionCount() {
        return defaultInstance.getSessionCount();
    }

    public static void setSessionLimit(int filter) {
        defaultInstance.setSessionLimit(filter);
    }

    /**
     * The wrapped list is cast back to the raw List type, and the boolean is forwarded unchanged.
     */
    public static void setBlockList(List<String> areaCode, boolean mLastUpDownIconAttrid) {
        areaCode = (List) ZeusTransformUtils.wrapperContextForParams(areaCode, List.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.setBlockList(areaCode, mLastUpDownIconAttrid);
    }

    public static BaseStringFilter getFilter() {
        return defaultInstance.getFilter();
    }

    public static Map<String, String> getRequestHeader() {
        return defaultInstance.getRequestHeader();
    }

    public static String getSessionId() {
        return defaultInstance.getSessionId();
    }

    public static void setIdProvider(IdProvider idPreProvider) {
        idPreProvider = (IdProvider) ZeusTransformUtils.wrapperContextForParams(idPreProvider, IdProvider.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.setIdProvider(idPreProvider);
    }

    public static void setFlagU(boolean flagU) {
        defaultInstance.setFlagU(flagU);
    }

    public static boolean isFlagU() {
        return defaultInstance.isFlagU();
    }

    public static void setAccountCallback(IBDAccountCallback accountCallback) {
        accountCallback = (IBDAccountCallback) ZeusTransformUtils.wrapperContextForParams(accountCallback, IBDAccountCallback.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.setAccountCallback(accountCallback);
    }

    /**
     * Returns the instance's value as is. Since setAccountCallback hands over the wrapped object,
     * the result need not be the same reference the caller set.
     */
    public static IBDAccountCallback getAccountCallback() {
        return defaultInstance.getAccountCallback();
    }

    public static void setFlagV(boolean flagV) {
        defaultInstance.setFlagV(flagV);
    }

    public static boolean isFlagV() {
        return defaultInstance.isFlagV();
    }

    public static void setFlagW(boolean flagW) {
        defaultInstance.setFlagW(flagW);
    }

    public static boolean isFlagW() {
        return defaultInstance.isFlagW();
    }

    public static boolean isFlagX() {
        return defaultInstance.isFlagX();
    }

    public static void setFlagX(boolean flagX) {
        defaultInstance.setFlagX(flagX);
    }

    public static void setFlagY(boolean flagY) {
        defaultInstance.setFlagY(flagY);
    }

    public static void setFlagZ(boolean flagZ) {
        defaultInstance.setFlagZ(flagZ);
    }

    public static void setProxy(Proxy proxy) {
        defaultInstance.setProxy(proxy);
    }

    /**
     * The flag setters and getters here and below pass the boolean straight through; only some
     * setters have a matching is-getter in this class.
     */
    public static void setFlagA(boolean flagA) {
        defaultInstance.setFlagA(flagA);
    }

    public static boolean isFlagA() {
        return defaultInstance.isFlagA();
    }

    public static void setFlagB(boolean firstPurchase) {
        defaultInstance.setFlagB(firstPurchase);
    }

    public static boolean isFlagB() {
        return defaultInstance.isFlagB();
    }

    public static void setFlagC(boolean firstPurchase) {
        defaultInstance.setFlagC(firstPurchase);
    }

    public static void flushCache() {
        defaultInstance.flushCache();
    }

    public static void setFlagD(boolean firstPurchase) {
        defaultInstance.setFlagD(firstPurchase);
    }

    /**
     * The HashSet is forwarded without wrapping, together with both ints.
     */
    public static void setWhiteList(HashSet<String> filterV2, int paramTyp, int businessType) {
        defaultInstance.setWhiteList(filterV2, paramTyp, businessType);
    }

    public static void clearWhiteList() {
        defaultInstance.clearWhiteList();
    }

    public static void setFlagE(boolean frequency) {
        defaultInstance.setFlagE(frequency);
    }

    /**
     * Wraps both the context and the InstallSession. This path never reads or sets
     * defaultInitialized, so it is not limited to one call the way initialize is.
     */
    public static void initWithTimeout(Context context, boolean kPiVoiceSwitch, long timeOut, InstallSession
            callback) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        callback = (InstallSession) ZeusTransformUtils.wrapperContextForParams(callback, InstallSession.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.initWithTimeout(context, kPiVoiceSwitch, timeOut, callback);
    }

    public static void stopSync() {
        defaultInstance.stopSync();
    }

    /**
     * Only the callback is wrapped; the timeout is forwarded as given.
     */
    public static void setTimeoutCallback(long timeout, InstallSession callback) {
        callback = (InstallSession) ZeusTransformUtils.wrapperContextForParams(callback, InstallSession.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.setTimeoutCallback(timeout, callback);
    }

    public static void setRetryCount(int retryCount) {
        defaultInstance.setRetryCount(retryCount);
    }

    public static Integer getRetryCount() {
        return defaultInstance.getRetryCount();
    }

    /**
     * The setter wraps the sender. getSender returns the instance's value without unwrapping it.
     */
    public static void setSender(EventSender sender) {
        sender = (EventSender) ZeusTransformUtils.wrapperContextForParams(sender, EventSender.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.setSender(sender);
    }

    public static EventSender getSender() {
        return defaultInstance.getSender();
    }

    /**
     * addObserver and removeObserver wrap the EventWatcher the same way before forwarding.
     */
    public static void addObserver(EventWatcher watcher) {
        watcher = (EventWatcher) ZeusTransformUtils.wrapperContextForParams(watcher, EventWatcher.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.addObserver(watcher);
    }

    public static void removeObserver(EventWatcher watcher) {
        watcher = (EventWatcher) ZeusTransformUtils.wrapperContextForParams(watcher, EventWatcher.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.removeObserver(watcher);
    }

    public static SamplingFilter getHeaderFilter() {
        return defaultInstance.getHeaderFilter();
    }

    /**
     * The only setter that does not go to the default instance. It changes static state in
     * LogRegistry instead, so it does not depend on initialize having run.
     */
    public static void setDebugEnabled(boolean enable) {
        LogRegistry.setEnable(enable);
    }

    public static void setFlagG(boolean ipChange) {
        defaultInstance.setFlagG(ipChange);
    }

    public static void resetState() {
        defaultInstance.resetState();
    }

    public static void saveState() {
        defaultInstance.saveState();
    }

    public static void setFlagH(boolean packageInfo) {
        defaultInstance.setFlagH(packageInfo);
    }

    public static boolean isFlagH() {
        return defaultInstance.isFlagH();
    }

    /**
     * The ConditionCheck is wrapped before the instance is asked to remove it.
     */
    public static void removeConditionCheck(ConditionCheck conditionCheck) {
        conditionCheck = (ConditionCheck) ZeusTransformUtils.wrapperContextForParams(conditionCheck, ConditionCheck.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.removeConditionCheck(conditionCheck);
    }

    /**
     * addCollector and removeCollector both wrap the EventCollector with EventCollector.class.
     */
    public static void addCollector(EventCollector collector) {
        collector = (EventCollector) ZeusTransformUtils.wrapperContextForParams(collector, EventCollector.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.addCollector(collector);
    }

    public static void setFlagI(boolean objArray) {
        defaultInstance.setFlagI(objArray);
    }

    /**
     * The DataIsolateKey goes through unwrapped, while the DataIsolator in setDataIsolator is
     * wrapped.
     */
    public static void setIsolateKey(DataIsolateKey isolateKey) {
        defaultInstance.setIsolateKey(isolateKey);
    }

    public static void setDataIsolator(DataIsolator isolator) {
        isolator = (DataIsolator) ZeusTransformUtils.wrapperContextForParams(isolator, DataIsolator.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.setDataIsolator(isolator);
    }

    public static void setLevelD(int emulatorFile) {
        defaultInstance.setLevelD(emulatorFile);
    }

    public static void setLevelE(int nValue) {
        defaultInstance.setLevelE(nValue);
    }

    public static void setFlagJ(boolean jDevice) {
        defaultInstance.setFlagJ(jDevice);
    }

    public static void setStringIntPair(String key, String cType, int time) {
        defaultInstance.setStringIntPair(key, cType, time);
    }

    public static void setFlagK(boolean jDevice) {
        defaultInstance.setFlagK(jDevice);
    }

    public static void setTimeLimit(long nAdId) {
        defaultInstance.setTimeLimit(nAdId);
    }

    public static void setFlagL(boolean urls) {
        defaultInstance.setFlagL(urls);
    }

    public static void setLevelF(int domain) {
        defaultInstance.setLevelF(domain);
    }

    /**
     * Calls the same instance method as isKeyValid, so both names always give the same answer for
     * the same argument.
     */
    @Deprecated
    public static boolean isKeyValidDeprecated(String linkType) {
        return defaultInstance.isKeyValid(linkType);
    }

    /**
     * Calls the same instance method as isEventValid, so both names always give the same answer
     * for the same arguments.
     */
    @Deprecated
    public static boolean isEventValidDeprecated(String jsonString, JSONObject subscribe) {
        return defaultInstance.isEventValid(jsonString, subscribe);
    }

    public static boolean isKeyValid(String linkType) {
        return defaultInstance.isKeyValid(linkType);
    }

    public static boolean isEventValid(String jsonString, JSONObject subscribe) {
        return defaultInstance.isEventValid(jsonString, subscribe);
    }

    /**
     * setEventPayload, setPayloadFilter and setStringMatcher each wrap their object under its own
     * interface type before forwarding.
     */
    public static void setEventPayload(EventPayload payload) {
        payload = (EventPayload) ZeusTransformUtils.wrapperContextForParams(payload, EventPayload.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.setEventPayload(payload);
    }

    public static void setPayloadFilter(PayloadFilter payFilter) {
        payFilter = (PayloadFilter) ZeusTransformUtils.wrapperContextForParams(payFilter, PayloadFilter.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.setPayloadFilter(payFilter);
    }

    public static void setStringMatcher(StringMatcher matcher) {
        matcher = (StringMatcher) ZeusTransformUtils.wrapperContextForParams(matcher, StringMatcher.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.setStringMatcher(matcher);
    }

    public static void setFlagM(boolean sender) {
        defaultInstance.setFlagM(sender);
    }

    public static void setCustomPair(String event, String AppConfig) {
        defaultInstance.setCustomPair(event, AppConfig);
    }

    public static void setLevelG(int catalog) {
        defaultInstance.setLevelG(catalog);
    }

    public static void setFlagN(boolean sender) {
        defaultInstance.setFlagN(sender);
    }

    public static void setFlagO(boolean sender) {
        defaultInstance.setFlagO(sender);
    }

    public static void setFlagP(boolean sender) {
        defaultInstance.setFlagP(sender);
    }

    public static void setFlagQ(boolean sender) {
        defaultInstance.setFlagQ(sender);
    }

    public static void setFlagR(boolean sender) {
        defaultInstance.setFlagR(sender);
    }

    public static void setFlagS(boolean sender) {
        defaultInstance.setFlagS(sender);
    }

    public static void setFlagT(boolean sender) {
        defaultInstance.setFlagT(sender);
    }

    public static void setTagL(String identifier) {
        defaultInstance.setTagL(identifier);
    }

    public static void setTagM(String tag) {
        defaultInstance.setTagM(tag);
    }

    public static void setFlagU2(boolean isImmediateUpload) {
        defaultInstance.setFlagU2(isImmediateUpload);
    }

    public static void setFlagV2(boolean urlConfig) {
        defaultInstance.setFlagV2(urlConfig);
    }

    /**
     * Only the context is wrapped; the JSONObject reaches the instance as the caller passed it.
     */
    public static void setContextJson(Context context, JSONObject installNewDevice) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.setContextJson(context, installNewDevice);
    }

    /**
     * Returns the instance's InstallManager unchanged.
     */
    public static InstallManager getAbConfig() {
        return defaultInstance.getAbConfig();
    }

    public static void removeCollector(EventCollector collector) {
        collector = (EventCollector) ZeusTransformUtils.wrapperContextForParams(collector, EventCollector.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.removeCollector(collector);
    }

    public static void setFlagW2(boolean sender) {
        defaultInstance.setFlagW2(sender);
    }

    public static ParamsProvider getParamsProvider() {
        return defaultInstance.getParamsProvider();
    }

    /**
     * The ErrorLogger is wrapped before the instance stores it.
     */
    public static void setDeviceListener(ErrorLogger deviceListener) {
        deviceListener = (ErrorLogger) ZeusTransformUtils.wrapperContextForParams(deviceListener, ErrorLogger.class, "com.bytedance.minigame.transfer.plugin");
        defaultInstance.setDeviceListener(deviceListener);
    }

    public static void setFlagX2(boolean    addedHeader) {
        defaultInstance.setFlagX2(addedHeader);
    }

    public static void setPageId(String pageId) {
        defaultInstance.setPageId(pageId);
    }

    public static void setTagN(String pageTag) {
        defaultInstance.setTagN(pageTag);
    }

    public static void setFlagY2(boolean    addedHeader) {
        defaultInstance.setFlagY2(addedHeader);
    }

    public static void setFlagZ2(boolean autoUpdateHeaderAb) {
        defaultInstance.setFlagZ2(autoUpdateHeaderAb);
    }

    public static EventSendControl getBridge() {
        return defaultInstance.getBridge();
    }

    public static void setFlagA2(boolean flagA2) {
        defaultInstance.setFlagA2(flagA2);
    }

    public static boolean isFlagA2() {
        return defaultInstance.isFlagA2();
    }

    public static void setNamedInt(String key, int nValue) {
        defaultInstance.setNamedInt(key, nValue);
    }

    /**
     * The message and the Throwable are forwarded unchanged; this class neither logs them itself
     * nor wraps them.
     */
    public static void logError(String hashString, Throwable jDevice) {
        defaultInstance.logError(hashString, jDevice);
    }

    /**
     * Takes a bare number, unlike setTimeoutCallback, which also carries a wrapped InstallSession.
     */
    public static void setTimeout(long nAdId) {
        defaultInstance.setTimeout(nAdId);
    }

    /**
     * Returns the instance's ParamsExtractor without wrapping or copying it.
     */
    public static ParamsExtractor getNetworkClient() {
        return defaultInstance.getNetworkClient();
    }

    public static boolean isFlagB2() {
        return defaultInstance.isFlagB2();
    }

    /**
     * Pairs with isFlagB2 above; both go straight to the default instance.
     */
    public static void setFlagB2(boolean flagB2) {
        defaultInstance.setFlagB2(flagB2);
    }
}
