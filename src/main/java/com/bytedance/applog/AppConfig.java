/*
 * Holds the configuration a client is started with: a required app id and channel, plus on/off
 * flags, identity and version values, storage names and pluggable callbacks such as HTTP clients,
 * filters and a key-value store. Callers write values through setters and read them back through
 * matching getters. Many setters return the same instance so calls can be chained, while others
 * return void and end a chain. Callback setters pass their argument through
 * ZeusTransformUtils.wrapperContextForParams with the interface type and a plugin package name,
 * then store the cast result. A few reads derive a value instead of returning the field as set,
 * such as the database name when none was given.
 */
package com.bytedance.applog;

import android.accounts.Account;
import android.text.TextUtils;

import com.bytedance.applog.util.StringUtils;
import com.bytedance.bdinstall.AbInfo;
import com.bytedance.bdinstall.ErrorLogger;
import com.bytedance.bdinstall.HttpClient;
import com.bytedance.bdinstall.SystemInfoProvider;
import com.bytedance.bdinstall.ConfigHolder;
import com.bytedance.bdinstall.service.KeyValueStore;
import com.bytedance.bdinstall.storage.Storage;
import com.bytedance.bdinstall.util.DeviceCategory;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;

/**
 * Fields are plain and unsynchronized except keyValueStore, so a write to any other field on one
 * thread has no visibility guarantee for a reader on another thread.
 */
public class AppConfig {
    /**
     * Suffix of the default database name built in getDatabaseName.
     */
    private static final String DB_NAME = "bd_tea_agent.db";
    /**
     * Final and checked non-empty in the constructor, so it cannot be null or empty afterwards and
     * it feeds the default database name.
     */
    private final String appId;
    private String channel;
    private String sourceTag;
    private String appName;
    private String version;
    private String releaseChannel;
    private long versionCode;
    private long updateVersion;
    private long installTime;
    private boolean lazyInit;
    private boolean abEnabled;
    private boolean gameMode;
    private boolean crashReport;
    private boolean autoTrackEnabled;
    private boolean debugMode;
    private String userUniqueId;
    private String customHeader;
    private String customSource;
    private boolean remoteEnabled;
    private boolean logEnabled;
    private boolean pendingStart;
    /**
     * Starts true, unlike most boolean fields here, which start false.
     */
    private boolean sendOnWifi = true;
    private boolean sendEnabled = true;
    private String databaseName;
    private String cachePath;
    private boolean trackEnabled = false;
    private boolean forceInit = false;
    private Account account;
    private UrlConfig urlConfig;
    private HttpClient httpClient;
    private HttpClient networkClient;
    private SystemInfoProvider deviceProvider;
    private boolean eventEnabled;
    private boolean pageEnabled;
    private ErrorLogger headerProvider;
    private AbInfo logger;
    private StringArrayFilter filter = null;
    private ConfigHolder configHolder;
    private Map<String, Object> customParams;
    private boolean encryptEnabled;
    // 0 = not set, 1 = enabled, 2 = disabled
    private int locationMode = 0;
    private String region;
    private String language;
    private String extraData;
    private boolean dataEncrypt;
    private HeaderFilter headerFilter;
    private Storage storage;
    /**
     * Volatile, so a store set through setKeyValueStore on one thread is seen by getKeyValueStore
     * on any other thread without extra locking.
     */
    private volatile KeyValueStore keyValueStore;
    private boolean adEnabled;
    /**
     * Starts true and stays so unless setCloudEnabled(false) is called.
     */
    private boolean cloudEnabled = true;
    private DeviceCategory deviceCategory;
    /**
     * Starts true and is a separate field from abEnabled, which starts false; the two are set
     * independently.
     */
    private boolean abtestEnabled = true;

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either argument being null or ""
     * throws IllegalStateException before any field is assigned. The app id is checked first, so
     * if both are empty the message names the app id. The event, page and log flags are then
     * turned on.
     */
    public AppConfig(String appId, String channel) {
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalStateException("App id must not be empty!");
        }
        if (TextUtils.isEmpty(channel)) {
            throw new IllegalStateException("Channel must not be empty!");
        }
        this.appId = appId;
        this.channel = channel;
        this.eventEnabled = true;
        this.pageEnabled = true;
        this.logEnabled = true;
    }

    public AppConfig setHeaderProvider(ErrorLogger provider) {
        // The provider is stored only after it passes through the wrapping call, so the getter
        // returns that result rather than the argument itself.
        headerProvider = (ErrorLogger) ZeusTransformUtils.wrapperContextForParams(provider, ErrorLogger.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public ErrorLogger getHeaderProvider() {
        return headerProvider;
    }

    public boolean isSendEnabled() {
        return sendEnabled;
    }

    public AppConfig setSendEnabled(boolean enabled) {
        this.sendEnabled = enabled;
        return this;
    }

    public AppConfig setConfigHolder(ConfigHolder holder) {
        this.configHolder = (ConfigHolder) ZeusTransformUtils.wrapperContextForParams(holder, ConfigHolder.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    /**
     * Unlike the constructor, this does no emptiness check and returns void, so getChannel may
     * return null or "" after this call.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public AppConfig setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
        return this;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public AppConfig setCustomParams(Map<String, Object> customParams) {
        // The cast to Map<String, Object> is unchecked; the getter returns whatever the wrapping
        // call produced.
        this.customParams = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(customParams, Map.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public AppConfig setAbEnabled(boolean abEnabled) {
        this.abEnabled = abEnabled;
        return this;
    }

    public boolean isAbEnabled() {
        return abEnabled;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public AppConfig setLanguage(String language) {
        this.language = language;
        return this;
    }

    public String getLanguage() {
        return language;
    }

    public AppConfig setRegion(String region) {
        this.region = region;
        return this;
    }

    public String getRegion() {
        return region;
    }

    /**
     * true maps to 1 and false to 2. Once this has been called, the field cannot go back to 0,
     * which only a never-configured instance reports.
     */
    public AppConfig setLocationMode(boolean gps) {
        this.locationMode = gps ? 1 : 2;
        return this;
    }

    public int getLocationMode() {
        return locationMode;
    }

    public void setForceInit(boolean forceInit) {
        this.forceInit = forceInit;
    }

    public boolean isForceInit() {
        return forceInit;
    }

    /**
     * UrlConfig.forMode hands the mode to UrlConfigFactory.forMode. This writes the same field as
     * setUrlConfig, so whichever of the two is called last decides the URLs.
     */
    public AppConfig setUrlConfigType(int type) {
        this.urlConfig = UrlConfig.forMode(type);
        return this;
    }

    public AppConfig setUrlConfig(UrlConfig urlConfig) {
        this.urlConfig = urlConfig;
        return this;
    }

    public UrlConfig getUrlConfig() {
        return urlConfig;
    }

    public AppConfig setHttpClient(HttpClient client) {
        // Kept in its own field, apart from networkClient set by setNetworkClient, even though
        // both hold an HttpClient.
        this.httpClient = (HttpClient) ZeusTransformUtils.wrapperContextForParams(client, HttpClient.class,
                "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public AppConfig setEncryptEnabled(boolean encryptEnabled) {
        this.encryptEnabled = encryptEnabled;
        return this;
    }

    public boolean isEncryptEnabled() {
        return encryptEnabled;
    }

    public AppConfig setTrackEnabled(boolean trackEnabled) {
        this.trackEnabled = trackEnabled;
        return this;
    }

    public boolean isTrackEnabled() {
        return trackEnabled;
    }

    public AppConfig setAccount(Account account) {
        this.account = account;
        return this;
    }

    public Account getAccount() {
        return account;
    }

    public AppConfig setNetworkClient(HttpClient client) {
        // Stored apart from httpClient, so setting one client leaves the other unchanged.
        networkClient = (HttpClient) ZeusTransformUtils.wrapperContextForParams(client, HttpClient.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public HttpClient getNetworkClient() {
        return networkClient;
    }

    public AppConfig setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public String getAppName() {
        return appName;
    }

    public AppConfig setVersion(String version) {
        this.version = version;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public AppConfig setReleaseChannel(String releaseChannel) {
        this.releaseChannel = releaseChannel;
        return this;
    }

    public String getReleaseChannel() {
        return releaseChannel;
    }

    public AppConfig setLazyInit(boolean lazyInit) {
        this.lazyInit = lazyInit;
        return this;
    }

    public boolean isLazyInit() {
        return lazyInit;
    }

    public AppConfig setVersionCode(long versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public AppConfig setUpdateVersion(long updateVersion) {
        this.updateVersion = updateVersion;
        return this;
    }

    public long getUpdateVersion() {
        return updateVersion;
    }

    public AppConfig setInstallTime(long installTime) {
        this.installTime = installTime;
        return this;
    }

    public long getInstallTime() {
        return installTime;
    }

    public AppConfig setUserUniqueId(String userUniqueId) {
        this.userUniqueId = userUniqueId;
        return this;
    }

    public String getUserUniqueId() {
        return userUniqueId;
    }

    public AppConfig setCustomHeader(String customHeader) {
        this.customHeader = customHeader;
        return this;
    }

    public String getCustomHeader() {
        return customHeader;
    }

    public AppConfig setCustomSource(String customSource) {
        this.customSource = customSource;
        return this;
    }

    public String getCustomSource() {
        return customSource;
    }

    public boolean isRemoteEnabled() {
        return remoteEnabled;
    }

    public void setRemoteEnabled(boolean remoteEnabled) {
        this.remoteEnabled = remoteEnabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public boolean isPendingStart() {
        return pendingStart;
    }

    public void setPendingStart(boolean pendingStart) {
        this.pendingStart = pendingStart;
    }

    public boolean isSendOnWifi() {
        return sendOnWifi;
    }

    public void setSendOnWifi(boolean sendOnWifi) {
        this.sendOnWifi = sendOnWifi;
    }

    public String getDatabaseName() {
        if (TextUtils.isEmpty(databaseName)) {
            return StringUtils.toString(appId) + "@" + DB_NAME;
        }
        return databaseName;
    }

    public AppConfig setDatabaseName(String databaseName) {
        // A null or empty argument is ignored rather than stored. Once a name is set, it cannot be
        // cleared to fall back to the default.
        if (!TextUtils.isEmpty(databaseName)) {
            this.databaseName = databaseName;
        }
        return this;
    }

    /**
     * No default is derived, so this returns null until setCachePath receives a non-empty value.
     */
    public String getCachePath() {
        return cachePath;
    }

    public AppConfig setCachePath(String cachePath) {
        // Same rule as setDatabaseName: null or "" leaves the previous path in place.
        if (!TextUtils.isEmpty(cachePath)) {
            this.cachePath = cachePath;
        }
        return this;
    }

    public AppConfig setLogger(AbInfo logger) {
        this.logger = (AbInfo) ZeusTransformUtils.wrapperContextForParams(logger, AbInfo.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public AbInfo getLogger() {
        return logger;
    }

    public ConfigHolder getConfigHolder() {
        return configHolder;
    }

    public SystemInfoProvider getDeviceProvider() {
        return deviceProvider;
    }

    public void setDeviceProvider(SystemInfoProvider provider) {
        // Returns void, so it cannot be chained, although the provider is wrapped like the
        // chainable callback setters.
        deviceProvider = (SystemInfoProvider) ZeusTransformUtils.wrapperContextForParams(provider, SystemInfoProvider.class, "com.bytedance.minigame.transfer.plugin");
    }

    public boolean isEventEnabled() {
        return eventEnabled;
    }

    public void setEventEnabled(boolean eventEnabled) {
        this.eventEnabled = eventEnabled;
    }

    public boolean isPageEnabled() {
        return pageEnabled;
    }

    public void setPageEnabled(boolean pageEnabled) {
        this.pageEnabled = pageEnabled;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public boolean isDataEncrypt() {
        return dataEncrypt;
    }

    public void setDataEncrypt(boolean dataEncrypt) {
        this.dataEncrypt = dataEncrypt;
    }

    public AppConfig setFilter(StringArrayFilter filter) {
        // The filter starts null; wrapping happens here, so a later read returns the wrapped
        // object.
        this.filter = (StringArrayFilter) ZeusTransformUtils.wrapperContextForParams(filter, StringArrayFilter.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public StringArrayFilter getFilter() {
        return filter;
    }

    public void setKeyValueStore(KeyValueStore keyValueStore) {
        // The wrapped result is written to the volatile field and becomes visible to other threads
        // at once.
        this.keyValueStore = (KeyValueStore) ZeusTransformUtils.wrapperContextForParams(keyValueStore, KeyValueStore.class, "com.bytedance.minigame.transfer.plugin");
    }

    public KeyValueStore getKeyValueStore() {
        return keyValueStore;
    }

    public AppConfig setHeaderFilter(HeaderFilter filter) {
        this.headerFilter = (HeaderFilter) ZeusTransformUtils.wrapperContextForParams(filter, HeaderFilter.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public HeaderFilter getHeaderFilter() {
        return headerFilter;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public AppConfig setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
        return this;
    }

    public boolean isAutoTrackEnabled() {
        return autoTrackEnabled;
    }

    public AppConfig setCrashReport(boolean crashReport) {
        this.crashReport = crashReport;
        return this;
    }

    public boolean isCrashReport() {
        return crashReport;
    }

    public AppConfig setGameMode(boolean gameMode) {
        this.gameMode = gameMode;
        return this;
    }

    public boolean isGameMode() {
        return gameMode;
    }

    public void setDeviceCategory(DeviceCategory deviceCategory) {
        // Stored as given, without the wrapping call the callback setters use.
        this.deviceCategory = deviceCategory;
    }

    public DeviceCategory getDeviceCategory() {
        return deviceCategory;
    }

    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public void setCloudEnabled(boolean cloudEnabled) {
        this.cloudEnabled = cloudEnabled;
    }

    public boolean isCloudEnabled() {
        return cloudEnabled;
    }

    public void setAbtestEnabled(boolean abtestEnabled) {
        this.abtestEnabled = abtestEnabled;
    }

    public boolean isAbtestEnabled() {
        return abtestEnabled;
    }

    public void setStorage(Storage storage) {
        // Stored as given, without wrapping; getStorage returns null until this is called.
        this.storage = storage;
    }

    public Storage getStorage() {
        return storage;
    }

    // No-op; the value is ignored.
    @Deprecated
    public AppConfig setLegacyValue(String value) {
        return this;
    }

    // No-op; the value is ignored.
    @Deprecated
    public AppConfig setLegacyOption(String value) {
        return this;
    }

    /**
     * The interface type passed to the wrapping call in setFilter. An implementation answers true
     * or false for a whole array of strings at once.
     */
    public interface StringArrayFilter {
        boolean accept(String[] values);
    }
}
