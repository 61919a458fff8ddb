/*
 * Declares the abstract, fluent configuration surface for building a NetworkEngine: each setter or
 * enable method returns the builder so calls can be chained, and buildEngine() produces the engine
 * from whatever has been set. Subclasses supply every abstract method. setThreadPriority,
 * setBypassPrivateIp and setBypassProxy have bodies here that ignore their argument and return
 * this, so they do nothing unless overridden.
 */
package com.melveren.org.chromium.net;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public abstract class EngineBuilderBase {
    public abstract EngineBuilderBase setIntervalMillis(int i, long j);

    public abstract EngineBuilderBase setCertificateList(ArrayList<byte[]> arrayList);

    public abstract EngineBuilderBase setThreadConfigs(ArrayList<TTThreadConfigInfoProvider.ThreadConfigInfo> arrayList);

    public abstract EngineBuilderBase enableFeatures(boolean z, boolean z2);

    public abstract EngineBuilderBase setMinLogLevel(int i);

    /**
     * Concrete default: the priority is discarded, so a subclass that does not override this
     * silently drops the setting.
     */
    public EngineBuilderBase setThreadPriority(int i) {
        return this;
    }

    public abstract EngineBuilderBase setStoragePath(String str);

    public abstract EngineBuilderBase setAcceptLanguage(String str);

    public abstract EngineBuilderBase setDataReductionProxyKey(String str);

    public abstract EngineBuilderBase setDataReductionProxyPrimary(String str);

    public abstract EngineBuilderBase setDataReductionProxyFallback(String str);

    public abstract EngineBuilderBase setExperimentalOptions(String str);

    public abstract EngineBuilderBase setHostResolverRules(String str);

    public abstract EngineBuilderBase setSslKeyLogFile(String str);

    public abstract EngineBuilderBase setQuicUserAgentId(String str);

    public abstract EngineBuilderBase setAppInfo(TTAppInfoProvider.AppInfo appInfo);

    public abstract EngineBuilderBase setThreadSettings(TTThreadConfigInfoProvider.ThreadSettings threadSettings);

    public abstract EngineBuilderBase setThreadEntry(ThreadEntryConfig.Group.ThreadEntry threadEntry);

    /**
     * Pins are passed as a Set of byte arrays; arrays compare by identity, so two arrays with
     * equal bytes count as distinct members and are not merged as duplicates.
     */
    public abstract EngineBuilderBase addPublicKeyPins(String str, Set<byte[]> set, boolean z, Date date);

    /**
     * Terminal step of the chain, and the only method here that returns a NetworkEngine instead of
     * the builder.
     */
    public abstract NetworkEngine buildEngine();

    public abstract EngineBuilderBase enableNetworkQualityEstimator();

    /**
     * Keys are String arrays, which hash and compare by identity, so a lookup in this map only
     * finds an entry through the same array instance that was put.
     */
    public abstract EngineBuilderBase setHostPins(Map<String[], Pair<byte[], byte[]>> map);

    public abstract EngineBuilderBase setAppInfoProvider(TTAppInfoProvider tTAppInfoProvider);

    public abstract EngineBuilderBase setSamplingSettings(TTSamplingSettingProvider.TTSlaSamplingSetting tTSlaSamplingSetting);

    public abstract EngineBuilderBase setTrafficListener(TrafficListener trafficListener);

    public abstract EngineBuilderBase setEventListener(EventListener eventListener);

    public abstract EngineBuilderBase setIdleTimeout(long j);

    public abstract EngineBuilderBase setSessionTimeout(long j);

    public abstract String getDefaultUserAgent();

    public abstract EngineBuilderBase setLibraryLoader(boolean z, String str);

    public abstract EngineBuilderBase addQuicHint(String str, int i, int i2);

    public abstract EngineBuilderBase enableBrotli(boolean z);

    public abstract EngineBuilderBase enableHttp2(boolean z);

    public abstract EngineBuilderBase enableQuic(boolean z);

    public abstract EngineBuilderBase enableSdch(boolean z);

    public abstract EngineBuilderBase enableNetworkQuality(boolean z);

    public abstract EngineBuilderBase enableDoNotTrack(boolean z);

    public abstract EngineBuilderBase enableHttpCache(boolean z);

    public abstract EngineBuilderBase enableSpdy(boolean z);

    public abstract EngineBuilderBase enablePublicKeyPinning(boolean z);

    /**
     * Like setThreadPriority, this method and setBypassProxy below accept the flag but keep
     * nothing unless a subclass overrides them.
     */
    public EngineBuilderBase setBypassPrivateIp(boolean z) {
        return this;
    }

    public EngineBuilderBase setBypassProxy(boolean z) {
        return this;
    }

    public abstract EngineBuilderBase enableQuicConnectionMigration(boolean z);

    public abstract EngineBuilderBase enableHttpCacheDisk(boolean z);
}
