/*
 * Collects install and reporting settings through chained setters, each returning the same
 * builder, and turns them into an AppInfo in build(). Callback and interface dependencies, the
 * context and the custom map are passed through ZeusTransformUtils wrappers with the plugin
 * package name before being stored; plain values are stored as given. build() validates the
 * required values and fills in the fallback channel and the TelephonyManager when they are unset.
 * It then registers the app id with the InstallManager singleton and hands this builder to the
 * AppInfo constructor.
 */
package com.bytedance.bdinstall;

import android.accounts.Account;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bytedance.bdinstall.config.DeviceInfo;
import com.bytedance.bdinstall.InstallConfig;
import com.bytedance.bdinstall.config.KeyValueStore;
import com.bytedance.bdinstall.monitor.Storage;
import com.bytedance.bdinstall.util.DeviceCategory;
import com.bytedance.bdinstall.util.InstallManager;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;

import org.json.JSONObject;

public class AppInfoBuilder {

    /**
     * Required: build() throws IllegalArgumentException while this is null, so the no-argument
     * constructor must be followed by setContext.
     */
    Context context;
    /**
     * Must be positive at build time; the default 0 or any negative id is rejected.
     */
    int appId;
    String appName;
    /**
     * Required and must be non-empty at build time; it is also the value fallbackChannel falls
     * back to.
     */
    String channel;
    /**
     * When left empty, build() copies channel into it, so after a successful build it is never
     * empty.
     */
    String fallbackChannel;

    String version;
    String userAgent;
    String language;
    Account account;
    String serverHost;
    boolean enableStartup;
    /**
     * The only public field, so it can be read or changed directly as well as through
     * setForceInit.
     */
    public boolean forceInit = false;
    boolean useHttps;
    boolean enableHeartbeat = false;
    DeviceCategory deviceCategory;

    /**
     * Defaults: event, upload, storage, install event, launch and security start enabled. Remote
     * config, activate, profile, heartbeat and debug start disabled, and flags without an
     * initializer start false.
     */
    boolean enableEvent = true;
    boolean enableUpload = true;
    boolean enableRemoteConfig = false;

    boolean enableStorage = true;
    boolean enableInstallEvent = true;

    boolean enableLaunch = true;

    boolean enableActivate = false;
    boolean enableProfile = false;

    boolean enableReport;
    boolean enableEncrypt;
    boolean enableSecurity = true;
    boolean enableRetry;
    boolean enableDeviceId;
    boolean enableCrash;

    String region;
    String sessionId;
    Map<String, Object> customParams;

    long sessionTime;

    boolean enableDebug = false;
    boolean logEnabled;

    // inject implementation
    HttpClient networkClient;
    /**
     * Together with networkClient, this must be set unless Logger2.debug() returns true when
     * build() runs.
     */
    EventListener eventDepend;
    AbInfo appDepend;
    HeaderSupplier encryptDepend;
    ExtraParamsProvider routeDepend;
    ErrorLogger localDepend;
    KeyValueStore dataListener;

    /**
     * Has no setter in this class; build() fills it from the context's "phone" system service when
     * it is still null.
     */
    TelephonyManager telephonyManager;
    SystemInfoProvider storageDepend;
    DeviceInfo installListener;
    ConfigHolder headerProvider;
    Storage monitorHandler;

    long connectTimeout;
    long readTimeout;

    /**
     * Starts as an InstallConfig.InstallConfigImpl, and setNetConfig only replaces it with a
     * non-null wrapped value, so it stays non-null.
     */
    InstallConfig netConfig = new InstallConfig.InstallConfigImpl();
    JSONObject extraParams;

    String deviceName;
    String userId;
    String packageName;

    BytesTransformer hostDepend;

    public AppInfoBuilder() {
    }

    /**
     * Sets the values most builds need, wrapping the context the same way setContext does; channel
     * must still be set before build().
     */
    public AppInfoBuilder(Context context, int appId, String appName, boolean enableStartup) {
        this.context = ZeusTransformUtils.wrapperContext((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
        this.appId = appId;
        this.appName = appName;
        this.enableStartup = enableStartup;
    }

    /**
     * Wraps the context for parameters first and then as a context, both with the plugin package
     * name, and keeps the result.
     */
    public AppInfoBuilder setContext(Context context) {
        this.context = ZeusTransformUtils.wrapperContext((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public AppInfoBuilder setAppId(int appId) {
        this.appId = appId;
        return this;
    }

    public AppInfoBuilder setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public AppInfoBuilder setEnableStartup(boolean enableStartup) {
        this.enableStartup = enableStartup;
        return this;
    }

    public AppInfoBuilder setNetworkClient(HttpClient networkClient) {
        this.networkClient = (HttpClient) ZeusTransformUtils.wrapperContextForParams(networkClient, HttpClient.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public AppInfoBuilder setEventDepend(EventListener eventDepend) {
        this.eventDepend = (EventListener) ZeusTransformUtils.wrapperContextForParams(eventDepend, EventListener.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public AppInfoBuilder setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public AppInfoBuilder setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;
        return this;
    }

    public AppInfoBuilder setServerHost(String host) {
        this.serverHost = host;
        return this;
    }

    public AppInfoBuilder setSessionTime(long sessionTime) {
        this.sessionTime = sessionTime;
        return this;
    }

    public AppInfoBuilder setRegion(String region) {
        this.region = region;
        return this;
    }

    public AppInfoBuilder setAppDepend(AbInfo appDepend) {
        this.appDepend = (AbInfo) ZeusTransformUtils.wrapperContextForParams(appDepend, AbInfo.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public AppInfoBuilder setEnableRemoteConfig(boolean enableRemoteConfig) {
        this.enableRemoteConfig = enableRemoteConfig;
        return this;
    }

    public AppInfoBuilder setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public AppInfoBuilder setAccount(Account account) {
        this.account = account;
        return this;
    }

    public AppInfoBuilder setVersion(String version) {
        this.version = version;
        return this;
    }

    public AppInfoBuilder setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public AppInfoBuilder setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public AppInfoBuilder setHeaderProvider(ConfigHolder headerProvider) {
        this.headerProvider = (ConfigHolder) ZeusTransformUtils.wrapperContextForParams(headerProvider, ConfigHolder.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public AppInfoBuilder setEnableInstallEvent(boolean enableInstallEvent) {
        this.enableInstallEvent = enableInstallEvent;
        return this;
    }

    @Deprecated
    public AppInfoBuilder setFallbackChannel(String fallbackChannel) {
        this.fallbackChannel = fallbackChannel;
        return this;
    }

    /**
     * Unlike the other setters this stores nothing on the builder; the flag goes straight to the
     * static JsonUtils.setDebugLog, so it takes effect when called, not at build().
     */
    public AppInfoBuilder setVerboseLog(boolean debug) {
        JsonUtils.setDebugLog(debug);
        return this;
    }

    public AppInfoBuilder setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public AppInfoBuilder setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public AppInfoBuilder setExtraParams(JSONObject extraParams) {
        this.extraParams = extraParams;
        return this;
    }

    public AppInfoBuilder setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public AppInfoBuilder setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public AppInfoBuilder setHostDepend(BytesTransformer hostDepend) {
        this.hostDepend = (BytesTransformer) ZeusTransformUtils.wrapperContextForParams(hostDepend, BytesTransformer.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public AppInfoBuilder setLanguage(String language) {
        this.language = language;
        return this;
    }

    public AppInfoBuilder setCustomParams(Map<String, Object> customParams) {
        this.customParams = (Map) ZeusTransformUtils.wrapperContextForParams(customParams, Map.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public AppInfoBuilder setRouteDepend(ExtraParamsProvider routeDepend) {
        this.routeDepend = (ExtraParamsProvider) ZeusTransformUtils.wrapperContextForParams(routeDepend, ExtraParamsProvider.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public AppInfoBuilder setEnableRetry(boolean enable) {
        this.enableRetry = enable;
        return this;
    }

    public AppInfoBuilder setEnableReport(boolean enable) {
        this.enableReport = enable;
        return this;
    }

    public AppInfoBuilder setEnableEncrypt(boolean enable) {
        this.enableEncrypt = enable;
        return this;
    }

    public AppInfoBuilder setEnableUpload(boolean enableUpload) {
        this.enableUpload = enableUpload;
        return this;
    }

    public AppInfoBuilder setEnableDeviceId(boolean enableDeviceId) {
        this.enableDeviceId = enableDeviceId;
        return this;
    }

    public AppInfoBuilder setLocalDepend(ErrorLogger localDepend) {
        this.localDepend = (ErrorLogger) ZeusTransformUtils.wrapperContextForParams(localDepend, ErrorLogger.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public AppInfoBuilder setStorageDepend(SystemInfoProvider storageDepend) {
        this.storageDepend = (SystemInfoProvider) ZeusTransformUtils.wrapperContextForParams(storageDepend, SystemInfoProvider.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public AppInfoBuilder setDataListener(KeyValueStore dataListener) {
        this.dataListener = (KeyValueStore) ZeusTransformUtils.wrapperContextForParams(dataListener, KeyValueStore.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    @Deprecated
    public AppInfoBuilder setReserved(boolean dontInstall) {
        return this;
    }

    public AppInfoBuilder setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
        return this;
    }

    public AppInfoBuilder setEnableHeartbeat(boolean enableHeartbeat) {
        this.enableHeartbeat = enableHeartbeat;
        return this;
    }

    public AppInfoBuilder setEnableSecurity(boolean enableSecurity) {
        this.enableSecurity = enableSecurity;
        return this;
    }

    public AppInfoBuilder setInstallListener(DeviceInfo installListener) {
        this.installListener = (DeviceInfo) ZeusTransformUtils.wrapperContextForParams(installListener, DeviceInfo.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    /**
     * Passing null, or anything the wrapper turns into null, keeps the current config instead of
     * clearing it.
     */
    public AppInfoBuilder setNetConfig(InstallConfig netConfig) {
        InstallConfig wrapperContextForParams = (InstallConfig) ZeusTransformUtils.wrapperContextForParams(netConfig, InstallConfig.class, "com.bytedance.minigame.transfer.plugin");
        if (wrapperContextForParams != null) {
            this.netConfig = wrapperContextForParams;
        }
        return this;
    }

    public AppInfoBuilder setEncryptDepend(HeaderSupplier encryptDepend) {
        this.encryptDepend = (HeaderSupplier) ZeusTransformUtils.wrapperContextForParams(encryptDepend, HeaderSupplier.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    /**
     * The parameter name differs from the field, but the value goes into enableLaunch.
     */
    public AppInfoBuilder setEnableLaunch(boolean enableDeviceRegister) {
        this.enableLaunch = enableDeviceRegister;
        return this;
    }

    public AppInfoBuilder setEnableActivate(boolean enableActivate) {
        this.enableActivate = enableActivate;
        return this;
    }

    public AppInfoBuilder setEnableProfile(boolean enableProfile) {
        this.enableProfile = enableProfile;
        return this;
    }

    public AppInfoBuilder setEnableStorage(boolean enableStorage) {
        this.enableStorage = enableStorage;
        return this;
    }

    public AppInfoBuilder setEnableEvent(boolean enableEvent) {
        this.enableEvent = enableEvent;
        return this;
    }

    public AppInfoBuilder setForceInit(boolean forceInit) {
        this.forceInit = forceInit;
        return this;
    }

    public AppInfoBuilder setDeviceCategory(DeviceCategory deviceCategory) {
        this.deviceCategory = deviceCategory;
        return this;
    }

    public AppInfoBuilder setEnableCrash(boolean enableCrash) {
        this.enableCrash = enableCrash;
        return this;
    }

    /**
     * Stored as given, without the wrapper that the other dependency setters apply.
     */
    public AppInfoBuilder setMonitorHandler(Storage monitorHandler) {
        this.monitorHandler = monitorHandler;
        return this;
    }

    /**
     * Checks run in order and throw IllegalArgumentException at the first failure. build() also
     * writes fallbackChannel and telephonyManager back into this builder, so a second build()
     * finds them already set and registers the app id again.
     */
    public AppInfo build() {
        // Example: a non-null context with appId 0 and channel "main" fails here with "parameters
        // error:false, 0, main"; the boolean reports whether the context was null.
        if (context == null || appId <= 0 || TextUtils.isEmpty(channel)) {
            throw new IllegalArgumentException("parameters error:" + (context == null)
                    + ", " + appId + ", " + channel);
        }

        if (TextUtils.isEmpty(appName)) {
            throw new IllegalArgumentException("appName is empty");
        }

        // Client and event dependencies are enforced only when Logger2.debug() is false; in debug
        // they may stay null.
        if (!Logger2.debug()) {
            if (networkClient == null) {
                throw new IllegalArgumentException("please set network client");
            }

            if (eventDepend == null) {
                throw new IllegalArgumentException("please set event depend");
            }
        }

        // Example: channel "main" with no fallback set gives fallbackChannel "main"; an explicit
        // non-empty fallback is kept.
        if (TextUtils.isEmpty(fallbackChannel)) {
            fallbackChannel = channel;
        }

        // Looked up only when unset, with the cast done through ZeusTransformUtils.preCheckCast
        // and the plugin package name.
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) ZeusTransformUtils.preCheckCast(context.getSystemService("phone"), TelephonyManager.class, "com.bytedance.minigame.transfer.plugin");
        }
        // Registration comes after every check, so a builder that throws registers nothing.
        InstallManager.getInstance().registerAppId(this.appId);
        // Passes the builder itself rather than copies of its fields.
        return new AppInfo(this);
    }
}
