/*
 * Shared access point to the current CertConfig. Every getter checks whether a config has been set
 * and, if not, returns a fixed default instead of failing. The defaults are null for objects,
 * false for flags, 10 for the attempt limit, true for the prompt, 0 for retry count and timeout,
 * and "" for the token. The manager keeps a reference to the config object, so setter calls made
 * on it after setConfig are seen by later reads.
 */
package com.ss.android.cert.manager;

import com.ss.android.cert.manager.api.DialogFactory;
import com.ss.android.cert.manager.api.SettingsProvider;

import java.util.List;

public class CertManager {
    private static CertManager instance;

    private CertConfig config;

    public CertManager() {

    }

    /**
     * Creates the instance on first call, checking again inside the class lock so two racing
     * callers do not both construct one.
     */
    public static CertManager getInstance() {
        if (instance == null) {
            synchronized (CertManager.class) {
                if (instance == null) {
                    instance = new CertManager();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the whole config; passing null brings back every default.
     */
    public void setConfig(CertConfig config) {
        this.config = config;
    }

    public CertConfig.AccessPolicy getPolicy() {
        return config == null ? null : config.getPolicy();
    }

    /**
     * Never returns null: with no config or no resolver set, it returns a provider whose lookup
     * answers null for any key.
     */
    public SettingsProvider getResolver() {
        if (config == null) {
            return s -> null;
        }
        SettingsProvider resolver = config.getResolver();
        if (resolver == null) {
            return s -> null;
        }
        return resolver;
    }

    public CertConfig.AppInfo getAppInfo() {
        return config == null ? null : config.getAppInfo();
    }

    public CertConfig.FaceAction getStatusHandler() {
        return config == null ? null : config.getStatusHandler();
    }

    public DialogFactory getSettings() {
        return config == null ? null : config.getSettings();
    }

    public boolean isDetectionEnabled() {
        return config == null ? false : config.isDetectionEnabled();
    }

    public CertConfig.AppCredentials getCredentials() {
        return config == null ? null : config.getCredentials();
    }

    public boolean isFaceCheckEnabled() {
        return config == null ? false : config.isFaceCheckEnabled();
    }


    public boolean isSkipCheck() {
        return config == null ? false : config.isSkipCheck();
    }


    /**
     * Gives false when no config is set, even though a fresh CertConfig defaults to true.
     */
    public boolean isAllowRetry() {
        return config == null ? false : config.isAllowRetry();
    }

    public boolean isDebug() {
        return config == null ? false : config.isDebug();
    }

    public boolean isWhitelisted(String appId) {
        return config == null ? false : config.isWhitelisted(appId);
    }

    public int getMaxAttempts() {
        // 10 applies only when no config is set; a config whose limit was never set gives 0.
        return config == null ? 10 : config.getMaxAttempts();
    }

    /**
     * Inverts the stored flag, so an unset promptDisabled reads as enabled.
     */
    public boolean isPromptEnabled() {
        return config == null ? true : !config.isPromptDisabled();
    }

    public List<CertConfig.FaceAnchor> getRegions() {
        return config == null ? null : config.getRegions();
    }

    /**
     * "" when no config is set or the config has no token.
     */
    public String getBizToken() {
        return config == null || config.getBizToken() == null ? "" : config.getBizToken();
    }

    public CertConfig.CertPageFactory getPageFactory() {
        return config == null ? null : config.getPageFactory();
    }

    public boolean isVideoRecording() {
        return config == null ? false : config.isVideoRecording();
    }

    public boolean isAgreementRequired() {
        return config == null ? false : config.isAgreementRequired();
    }

    public boolean isLightMode() {
        return config == null ? false : config.isLightMode();
    }

    public int getRetryCount() {
        return config == null ? 0 : config.getRetryCount();
    }

    public long getTimeoutMillis() {
        return config == null ? 0l : config.getTimeoutMillis();
    }
}
