/*
 * Holds the settings for a certification flow as one mutable object whose setters return the same
 * instance, so calls can be chained and the result handed to CertManager. Nested types carry the
 * pieces: FaceAction starts and stops a detection, AccessPolicy decides whether an auth code may
 * proceed, AppInfo and AppCredentials hold identifiers, CertPageFactory builds a page for an
 * activity, and FaceAnchor holds an index with two scale values. The resolver, settings,
 * whitelist, regions and page factory setters pass their argument through
 * ZeusTransformUtils.wrapperContextForParams before storing it; the other setters store the value
 * as given.
 */
package com.ss.android.cert.manager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ss.android.cert.manager.api.DialogFactory;
import com.ss.android.cert.manager.api.SettingsProvider;
import com.ss.android.cert.manager.fragment.FragmentCallback;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CertConfig {

    /**
     * Abstract class rather than an interface, so subclasses must implement all four methods;
     * start and stop each receive the listener to notify.
     */
    public abstract static class FaceAction {
        /**
         * 两个参数
         * param1: 是否真实通过检查
         * param2: 是否用户主动取消
         */
        public interface ResultListener {
            void onResult(boolean result, boolean isCancel);
        }

        /**
         * 启动检测
         *
         * @param listener 检查结果通知
         */
        public abstract void start(ResultListener listener);

        /**
         * 停止检测
         */
        public abstract void stop(ResultListener listener);

        /**
         * 是否交互式检测
         *
         * @return 是否交互式检测
         */
        public abstract boolean isInteractive();

        /**
         * 是否静默执行
         *
         * @return 是否静默执行
         */
        public abstract boolean isSilent();
    }

    /**
     * Fixed at construction; the getters return the stored maps themselves.
     */
    public static class AccessPolicy {

        private final boolean enabled;
        private final Map<String, String> params;
        private final Map<String, Map<String, String>> groupParams;

        /**
         * Leaves groupParams null, so isAllowed can succeed only through a non-empty params map.
         */
        public AccessPolicy(boolean enabled, Map<String, String> params) {
            Map<String, String> params2 = (Map) ZeusTransformUtils.wrapperContextForParams( params, Map.class, "com.bytedance.minigame.transfer.plugin" );
            this.enabled = enabled;
            this.params = params2;
            this.groupParams = null;

        }

        /**
         * Both maps go through the wrapper; a groupParams entry lets a matching auth code through
         * even when params is empty.
         */
        public AccessPolicy(boolean enabled, Map<String, String> params, Map<String, Map<String, String>> groupParams) {
            Map<String, String> params2 = (Map) ZeusTransformUtils.wrapperContextForParams( params, Map.class, "com.bytedance.minigame.transfer.plugin" );
            Map<String, Map<String, String>> groupParams2 = (Map) ZeusTransformUtils.wrapperContextForParams( groupParams, Map.class, "com.bytedance.minigame.transfer.plugin" );
            this.enabled = enabled;
            this.params = params2;
            this.groupParams = groupParams2;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public Map<String, Map<String, String>> getGroupParams() {
            return groupParams;
        }

        /**
         * Returns false whenever the policy is disabled. When it is enabled, a non-empty authCode
         * that is a key of groupParams returns true at once; otherwise the answer is whether
         * params has any entry. For example, enabled with params {} and groupParams holding key a
         * gives true for a and false for b.
         */
        public boolean isAllowed(String authCode) {
            boolean z = false;
            if (this.enabled) {
                // TextUtils.isEmpty treats null and "" alike, so neither can match a group key.
                if (!TextUtils.isEmpty( authCode ) && this.groupParams != null && this.groupParams.containsKey( authCode )) {
                    return true;
                }
                if (this.params != null && !this.params.isEmpty()) {
                    z = true;
                }
            }
            return z;
        }
    }

    public static class AppInfo {
        private final String appId;

        public AppInfo(String appId) {
            this.appId = appId;
        }

        public String getAppId() {
            return appId;
        }
    }

    public static class AppCredentials {
        private final String appKey;
        private final String appId;

        public AppCredentials(String appKey, String appId) {
            this.appKey = appKey;
            this.appId = appId;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppKey() {
            return appKey;
        }
    }

    /**
     * Builds a FragmentCallback from the holding activity and an argument bundle.
     */
    public interface CertPageFactory {
        FragmentCallback createPage(Activity holdingActivity, Bundle args);
    }

    /**
     * Immutable triple; the constructor's x and y are stored as scaleX and scaleY without range
     * checks.
     */
    public static class FaceAnchor {

        private final int index;

        private final float scaleX;

        private final float scaleY;

        public FaceAnchor(int index, float x, float y) {
            this.index = index;
            this.scaleX = x;
            this.scaleY = y;
        }

        public int getIndex() {
            return index;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }
    }

    private List<String> whitelist;
    private SettingsProvider resolver;
    private FaceAction statusHandler;
    private AccessPolicy policy;
    private DialogFactory settings;
    private AppInfo appInfo;
    private boolean faceCheckEnabled;
    private boolean skipCheck;
    /**
     * Defaults to true, unlike the other flags.
     */
    private boolean allowRetry = true;
    private AppCredentials credentials;
    private boolean debug;
    /**
     * Stays 0 unless set; CertManager's fallback of 10 applies only when no config exists at all.
     */
    private int maxAttempts;
    /**
     * Stored as the opposite of CertManager.isPromptEnabled, so the default false means prompts
     * are enabled.
     */
    private boolean promptDisabled;
    private boolean detectionEnabled;
    private List<FaceAnchor> regions;
    private String bizToken;
    private CertPageFactory pageFactory;
    //是否录制视频
    private boolean videoRecording;
    //是否必须同意用户协议
    private boolean agreementRequired;
    private boolean lightMode;
    private int retryCount;
    private long timeoutMillis;

    public CertConfig() {
    }

    public SettingsProvider getResolver() {
        return resolver;
    }

    public CertConfig setResolver(SettingsProvider resolver) {
        // The stored resolver may be null; CertManager replaces a null resolver with one that
        // answers null for every key.
        this.resolver = (SettingsProvider) ZeusTransformUtils.wrapperContextForParams( resolver, SettingsProvider.class, "com.bytedance.minigame.transfer.plugin" );
        return this;
    }

    public FaceAction getStatusHandler() {
        return statusHandler;
    }

    public CertConfig setStatusHandler(FaceAction statusHandler) {
        // Stored without wrapping, unlike the resolver and the dialog factory.
        this.statusHandler = statusHandler;
        return this;
    }


    public AccessPolicy getPolicy() {
        return policy;
    }

    public CertConfig setPolicy(AccessPolicy policy) {
        this.policy = policy;
        return this;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public CertConfig setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
        return this;
    }

    public DialogFactory getSettings() {
        return settings;
    }

    public CertConfig setSettings(DialogFactory settings) {
        this.settings = (DialogFactory) ZeusTransformUtils.wrapperContextForParams( settings, DialogFactory.class, "com.bytedance.minigame.transfer.plugin" );
        return this;
    }

    public boolean isDetectionEnabled() {
        return detectionEnabled;
    }

    public CertConfig setDetectionEnabled(boolean detectionEnabled) {
        this.detectionEnabled = detectionEnabled;
        return this;
    }

    /**
     * Separate from detectionEnabled; the two flags are stored and read independently.
     */
    public CertConfig setFaceCheckEnabled(boolean faceCheckEnabled) {
        this.faceCheckEnabled = faceCheckEnabled;
        return this;
    }

    public boolean isFaceCheckEnabled() {
        return faceCheckEnabled;
    }

    public boolean isSkipCheck() {
        return skipCheck;
    }

    public CertConfig setSkipCheck(boolean skipCheck) {
        this.skipCheck = skipCheck;
        return this;
    }

    public boolean isAllowRetry() {
        return allowRetry;
    }

    public CertConfig setAllowRetry(boolean allowRetry) {
        this.allowRetry = allowRetry;
        return this;
    }

    public AppCredentials getCredentials() {
        return credentials;
    }

    public CertConfig setCredentials(AppCredentials credentials) {
        this.credentials = credentials;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public CertConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * A null or empty whitelist rejects every app id, null included.
     */
    public boolean isWhitelisted(String appId) {
        if (whitelist == null || whitelist.isEmpty()) {
            return false;
        }
        return whitelist.contains( appId );
    }

    public CertConfig setWhitelist(List<String> whitelist) {
        this.whitelist = (List) ZeusTransformUtils.wrapperContextForParams( whitelist, List.class, "com.bytedance.minigame.transfer.plugin" );
        return this;
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public CertConfig setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
        return this;
    }


    public boolean isPromptDisabled() {
        return promptDisabled;
    }

    public CertConfig setPromptDisabled(boolean promptDisabled) {
        this.promptDisabled = promptDisabled;
        return this;
    }

    public List<FaceAnchor> getRegions() {
        return regions;
    }

    /**
     * Creates the list on first use and appends the non-null anchors in argument order. A null
     * varargs array or null entries are skipped, so addRegion() with no anchors still leaves an
     * empty list rather than null.
     */
    public CertConfig addRegion(FaceAnchor... faceAnchors) {
        if (regions == null) {
            regions = new ArrayList<>();
        }
        if (faceAnchors != null) {
            for (FaceAnchor item : faceAnchors) {
                if (item != null) {
                    regions.add(item);
                }
            }
        }
        return this;
    }

    /**
     * Replaces any list built by addRegion; later addRegion calls append to whatever list is
     * stored here.
     */
    public CertConfig setRegions(List<FaceAnchor> regions) {
        this.regions = (List) ZeusTransformUtils.wrapperContextForParams( regions, List.class, "com.bytedance.minigame.transfer.plugin" );
        return this;
    }


    public String getBizToken() {
        return bizToken;
    }

    /**
     * May be left null; CertManager then answers "", so the flow opens its default page.
     */
    public CertConfig setBizToken(String bizToken) {
        this.bizToken = bizToken;
        return this;
    }

    public CertPageFactory getPageFactory() {
        return pageFactory;
    }


    public CertConfig setPageFactory(CertPageFactory pageFactory) {
        this.pageFactory = (CertPageFactory) ZeusTransformUtils.wrapperContextForParams( pageFactory, CertPageFactory.class, "com.bytedance.minigame.transfer.plugin" );
        return this;
    }

    public boolean isVideoRecording() {
        return videoRecording;
    }

    public CertConfig setVideoRecording(boolean videoRecording) {
        this.videoRecording = videoRecording;
        return this;
    }

    public boolean isAgreementRequired() {
        return agreementRequired;
    }

    public CertConfig setAgreementRequired(boolean agreementRequired) {
        this.agreementRequired = agreementRequired;
        return this;
    }

    public boolean isLightMode() {
        return lightMode;
    }

    public CertConfig setLightMode(boolean lightMode) {
        this.lightMode = lightMode;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * No range check; CertManager reports 0 when no config is set.
     */
    public CertConfig setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    /**
     * Kept as milliseconds in a long; 0 is both the field default and CertManager's answer when no
     * config is set.
     */
    public CertConfig setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }
}
