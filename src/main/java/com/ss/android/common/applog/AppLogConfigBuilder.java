/*
 * Collects settings for an AppLogConfig through chained setters, each of which returns the same
 * builder. build() then checks the required values and passes the stored values, plus the builder
 * itself, to the AppLogConfig constructor. Instances come only from create(), because the
 * constructor is private; create() stores the three values that build() requires. Interface-typed
 * arguments such as listeners, callbacks, stores, options and the policy are passed through
 * ZeusTransformUtils.wrapperContextForParams before they are stored, while plain values are stored
 * as given. Fields without the private modifier are not constructor arguments, so they reach
 * AppLogConfig only through the builder reference that build() passes last.
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.applog.HeaderFilter;
import com.bytedance.bdinstall.store.KeyValueStore;
import com.ss.android.common.AppContext;
import com.ss.android.common.applog.interceptor.DataInterceptor;
import com.ss.android.deviceregister.CallbackHolder;
import com.ss.android.deviceregister.DeviceRegisterOptions;
import com.ss.android.deviceregister.SdkVersionProvider;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class AppLogConfigBuilder {
    KeyValueStore installConfig;
    boolean sendEnabled;
    private String channel;
    private Context context;
    private AppContext appContext;
    private boolean serviceEnabled;
    private ServiceFilter dataProvider;
    private DataInterceptor dataInterceptor;
    /**
     * Explicitly false, which is the same as the field default; register is forced only when
     * setForceRegister(true) is called.
     */
    private boolean forceRegister = false;
    private boolean debugEnabled;
    private boolean encryptEnabled;
    private boolean syncEnabled;
    private AccountInfo accountInfo;
    private Bundle extras;
    private AppLog.AppLogListener listener;
    private AppLogNetwork.HttpCallback httpCallback;
    private UrlConfig urlConfig;
    boolean reportEnabled;
    private CallbackHolder deviceRegisterCallback;
    DeviceRegisterOptions deviceRegisterOptions;
    SdkVersionProvider deviceIdProvider;
    HeaderFilter policy;
    /**
     * Stays -1 unless setRetryCount is called. setRetryCount does no range check, so any int,
     * including negatives, is kept.
     */
    int retryCount = -1;
    /**
     * Unlike the other boolean settings, this one starts as true, so boot stays enabled unless
     * setBootEnabled(false) is called.
     */
    boolean bootEnabled = true;

    /**
     * Private, so create() is the only way to get a builder, and the required context, urlConfig
     * and appContext are always assigned at least once.
     */
    private AppLogConfigBuilder() {
    }

    /**
     * The context goes through two steps, both with the same plugin id: first
     * wrapperContextForParams, then wrapperContext. The stored context is the result of the second
     * step. Nothing is null-checked here; a null context, urlConfig or appContext shows up only
     * when build() runs.
     */
    public static AppLogConfigBuilder create(Context context, boolean serviceEnabled, UrlConfig urlConfig, AppContext appContext) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams((Object) context, Context.class, "com.bytedance.minigame.transfer.plugin");
        AppContext appContext2 = (AppContext) ZeusTransformUtils.wrapperContextForParams((Object) appContext, AppContext.class, "com.bytedance.minigame.transfer.plugin");
        AppLogConfigBuilder builder = new AppLogConfigBuilder();
        builder.context = ZeusTransformUtils.wrapperContext(context2, "com.bytedance.minigame.transfer.plugin");
        builder.urlConfig = urlConfig;
        builder.serviceEnabled = serviceEnabled;
        builder.appContext = appContext2;
        return builder;
    }

    public AppLogConfigBuilder setHttpCallback(AppLogNetwork.HttpCallback callback) {
        this.httpCallback = (AppLogNetwork.HttpCallback) ZeusTransformUtils.wrapperContextForParams((Object) callback, AppLogNetwork.HttpCallback.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    /**
     * Stored as given, with no wrapping; null is allowed and reaches AppLogConfig unchanged.
     */
    public AppLogConfigBuilder setAccountInfo(AccountInfo info) {
        this.accountInfo = info;
        return this;
    }

    /**
     * Any value is accepted, including 0 and negatives; the builder does no validation.
     */
    public AppLogConfigBuilder setRetryCount(int count) {
        this.retryCount = count;
        return this;
    }

    public AppLogConfigBuilder setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public AppLogConfigBuilder setExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    /**
     * The store is wrapped before it is kept. It is not a constructor argument of AppLogConfig, so
     * it is passed on only through the builder reference.
     */
    public AppLogConfigBuilder setInstallConfig(KeyValueStore installConfig) {
        this.installConfig = (KeyValueStore) ZeusTransformUtils.wrapperContextForParams((Object) installConfig, KeyValueStore.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public AppLogConfigBuilder setListener(AppLog.AppLogListener listener) {
        this.listener = (AppLog.AppLogListener) ZeusTransformUtils.wrapperContextForParams((Object) listener, AppLog.AppLogListener.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public AppLogConfigBuilder setForceRegister(boolean forceRegister) {
        this.forceRegister = forceRegister;
        return this;
    }

    public AppLogConfigBuilder setDataInterceptor(DataInterceptor dataInterceptor) {
        this.dataInterceptor = (DataInterceptor) ZeusTransformUtils.wrapperContextForParams((Object) dataInterceptor, DataInterceptor.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public AppLogConfigBuilder setDataProvider(ServiceFilter dataProvider) {
        this.dataProvider = dataProvider;
        return this;
    }

    public AppLogConfigBuilder setEncryptEnabled(boolean encryptEnabled) {
        this.encryptEnabled = encryptEnabled;
        return this;
    }

    public AppLogConfigBuilder setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
        return this;
    }

    public AppLogConfigBuilder setDeviceRegisterCallback(CallbackHolder holder) {
        this.deviceRegisterCallback = (CallbackHolder) ZeusTransformUtils.wrapperContextForParams((Object) holder, CallbackHolder.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public AppLogConfigBuilder setDeviceRegisterOptions(DeviceRegisterOptions options) {
        this.deviceRegisterOptions = (DeviceRegisterOptions) ZeusTransformUtils.wrapperContextForParams((Object) options, DeviceRegisterOptions.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public AppLogConfigBuilder setDeviceIdProvider(SdkVersionProvider provider) {
        this.deviceIdProvider = (SdkVersionProvider) ZeusTransformUtils.wrapperContextForParams((Object) provider, SdkVersionProvider.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public AppLogConfigBuilder setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
        return this;
    }

    /**
     * Checks run in this order: context, urlConfig, appContext. The first null throws
     * IllegalArgumentException from CommonUtils.checkNotNull and no config is created. All other
     * values may be null or left at their defaults. Because the builder itself is the last
     * argument, setter calls made on this builder after build() change the same object the config
     * was given.
     */
    public AppLogConfig build() {
        CommonUtils.checkNotNull(this.context, "context");
        CommonUtils.checkNotNull(this.urlConfig, "urlConfig");
        CommonUtils.checkNotNull(this.appContext, "appContext");
        return new AppLogConfig(this.appContext, this.accountInfo, this.channel, this.extras, this.listener, this.forceRegister, this.context, this.serviceEnabled, this.urlConfig, this.dataProvider, this.httpCallback, this.dataInterceptor, this.debugEnabled, this.deviceRegisterCallback, this.encryptEnabled, this.syncEnabled, this);
    }

    public AppLogConfigBuilder setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
        return this;
    }

    /**
     * Wrapped like the other interface-typed settings, and, like them, reachable only through the
     * builder passed to AppLogConfig.
     */
    public AppLogConfigBuilder setPolicy(HeaderFilter policy) {
        this.policy = (HeaderFilter) ZeusTransformUtils.wrapperContextForParams((Object) policy, HeaderFilter.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public AppLogConfigBuilder setSendEnabled(boolean sendEnabled) {
        this.sendEnabled = sendEnabled;
        return this;
    }

    /**
     * Overrides the true default; it is read from the builder, not passed to the constructor.
     */
    public AppLogConfigBuilder setBootEnabled(boolean bootEnabled) {
        this.bootEnabled = bootEnabled;
        return this;
    }
}
