/*
 * Holds the settings a Gecko debug session needs: the application context, access keys tagged with
 * a type, app and device identity, host, group types, version, and optional uid, region, cache
 * directory and network client. Callers fill a Builder with chained setters and call build(),
 * which runs the private constructor. The constructor rejects any missing required value, so every
 * getter can rely on those fields being set. The access-key lookups scan the key/type pairs in
 * list order.
 */
package com.bytedance.geckox.debug;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.geckox.net.NetworkClient;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class GeckoDebugConfig {
    private final Application                       application;
    private final List<Pair<String, AccessKeyType>> accessKeys;
    private final String                            uid;
    private final String                            region;
    private final Long                              appId;
    private final String                            deviceId;
    private final NetworkClient                     globalConfig;
    private final String                            host;
    private final File                              cacheDir;
    private final String[]                          groupTypes;
    private final String                            version;

    /**
     * Checks run in a fixed order, so when several values are missing the exception names the
     * first one: application, then access keys, appId, version, deviceId, host, and last group
     * types. The uid, region, cacheDir and globalConfig values are not checked and may be null.
     */
    private GeckoDebugConfig(Builder builder) {
        this.application = (Application) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(builder.application, "com.bytedance.minigame.transfer.plugin"), Application.class, "com.bytedance.minigame.transfer.plugin");
        // The application is checked straight after it is assigned, before any other field is
        // copied, so a null context fails first.
        if (application == null) {
            throw new IllegalArgumentException("application is empty");
        }
        this.accessKeys = builder.accessKeys;
        this.appId = builder.appId;
        this.deviceId = builder.deviceId;
        this.region = builder.region;
        this.uid = builder.uid;
        this.cacheDir = builder.cacheDir;
        this.groupTypes = builder.groupTypes;
        this.version = builder.version;
        if (accessKeys == null || accessKeys.isEmpty()) {
            throw new IllegalArgumentException("access key empty");
        }
        if (appId == null) {
            throw new IllegalArgumentException("appId == null");
        }
        // TextUtils.isEmpty treats null and the empty string alike, so setVersion("") fails here
        // just as an unset version does.
        if (TextUtils.isEmpty(version)) {
            throw new IllegalArgumentException("version == null");
        }
        if (TextUtils.isEmpty(deviceId)) {
            throw new IllegalArgumentException("deviceId key empty");
        }
        this.globalConfig = builder.globalConfig;
        this.host = builder.host;
        if (TextUtils.isEmpty(host)) {
            throw new IllegalArgumentException("host == empty");
        }
        // A call like setGroupTypes() with no arguments yields a zero-length array, which this
        // check rejects in the same way as a null array.
        if (groupTypes == null || groupTypes.length <= 0) {
            throw new IllegalArgumentException("groupType == empty");
        }
    }

    public Context getContext() {
        return application;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Builds a new array on each call from the first element of each pair, in list order. For
     * example, pairs (k1, ONLINE) and (k2, LOCAL_TEST) give {k1, k2}.
     */
    public String[] getAccessKeyArray() {
        final String[] keys = new String[accessKeys.size()];
        for (int i = 0; i < accessKeys.size(); i++) {
            keys[i] = (String) ZeusTransformUtils.preCheckCast(((Pair<String, AccessKeyType>) ZeusTransformUtils.preCheckCast(accessKeys.get(i), Pair.class, "com.bytedance.minigame.transfer.plugin")).first, String.class, "com.bytedance.minigame.transfer.plugin");
        }
        return keys;
    }

    /**
     * Gives the same keys as getAccessKeyArray, but wraps the new array with Arrays.asList. The
     * result is a fixed-size list, so add and remove throw.
     */
    public List<String> getAccessKeyList() {
        final String[] keys = new String[accessKeys.size()];
        for (int i = 0; i < accessKeys.size(); i++) {
            keys[i] = (String) ZeusTransformUtils.preCheckCast(((Pair<String, AccessKeyType>) ZeusTransformUtils.preCheckCast(accessKeys.get(i), Pair.class, "com.bytedance.minigame.transfer.plugin")).first, String.class, "com.bytedance.minigame.transfer.plugin");
        }
        return Arrays.asList(keys);
    }

    public String[] getGroupTypes() {
        return groupTypes;
    }

    /**
     * Returns the builder's list object itself, not a copy. When it came from setAccessKeys it is
     * fixed-size.
     */
    public List<Pair<String, AccessKeyType>> getAccessKeyPairs() {
        return accessKeys;
    }

    /**
     * Compares keys with TextUtils.equals, so a null argument matches a pair whose key is null.
     * When a key appears more than once, the first pair wins; when no key matches, the result is
     * null.
     */
    public AccessKeyType getAccessKeyType(String accessKey) {
        for (int i = 0; i < accessKeys.size(); i++) {
            if (TextUtils.equals(accessKey, (CharSequence) ZeusTransformUtils.preCheckCast(((Pair<String, AccessKeyType>) ZeusTransformUtils.preCheckCast(accessKeys.get(i), Pair.class, "com.bytedance.minigame.transfer.plugin")).first, CharSequence.class, "com.bytedance.minigame.transfer.plugin"))) {
                return (AccessKeyType) ZeusTransformUtils.preCheckCast(((Pair<String, AccessKeyType>) ZeusTransformUtils.preCheckCast(accessKeys.get(i), Pair.class, "com.bytedance.minigame.transfer.plugin")).second, AccessKeyType.class, "com.bytedance.minigame.transfer.plugin");
            }
        }
        return null;
    }

    /**
     * Uses the same first-match scan as getAccessKeyType but returns the type's label. For
     * example, a key paired with LOCAL_TEST gives "local test".
     */
    public String getAccessKeyValue(String accessKey) {
        for (int i = 0; i < accessKeys.size(); i++) {
            if (TextUtils.equals(accessKey, (CharSequence) ZeusTransformUtils.preCheckCast(((Pair<String, AccessKeyType>) ZeusTransformUtils.preCheckCast(accessKeys.get(i), Pair.class, "com.bytedance.minigame.transfer.plugin")).first, CharSequence.class, "com.bytedance.minigame.transfer.plugin"))) {
                return ((AccessKeyType) ZeusTransformUtils.preCheckCast(((Pair<String, AccessKeyType>) ZeusTransformUtils.preCheckCast(accessKeys.get(i), Pair.class, "com.bytedance.minigame.transfer.plugin")).second, AccessKeyType.class, "com.bytedance.minigame.transfer.plugin")).getValue();
            }
        }
        // When no key matches, this returns an empty string rather than null, unlike
        // getAccessKeyType.
        return "";
    }

    public NetworkClient getGlobalConfig() {
        return globalConfig;
    }

    public String getHost() {
        return host;
    }

    /**
     * Unboxes the Long field. The constructor has already rejected a null appId, so this cannot
     * throw.
     */
    public long getAppId() {
        return appId;
    }

    public String getUid() {
        return uid;
    }

    public String getRegion() {
        return region;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public static class Builder {
        private Application                       application;
        private List<Pair<String, AccessKeyType>> accessKeys;
        private Long                              appId;
        private String                            deviceId;
        private String                            uid;
        private String                            region;
        private NetworkClient                     globalConfig;
        private String                            host;
        private File                              cacheDir;
        private String[]                          groupTypes;
        private String                            version;

        /**
         * The application passed in here is the only value the built config must have that is not
         * set through a setter.
         */
        public Builder(Application application) {
            this.application = (Application) ZeusTransformUtils.wrapperContextForParams(application, Application.class, "com.bytedance.minigame.transfer.plugin");
        }

        /**
         * Arrays.asList wraps the varargs array, so the stored list is fixed-size and is backed by
         * that array.
         */
        public Builder setAccessKeys(Pair<String, AccessKeyType>... accessKeys) {
            this.accessKeys = Arrays.asList(accessKeys);
            return this;
        }

        public Builder setAccessKeyList(List<Pair<String, AccessKeyType>> accessKeys) {
            this.accessKeys = (List<Pair<String, AccessKeyType>>) ZeusTransformUtils.wrapperContextForParams(accessKeys, List.class, "com.bytedance.minigame.transfer.plugin");
            return this;
        }

        /**
         * Boxes the primitive argument into the Long field. While this setter has not been called
         * the field stays null, and build() throws.
         */
        public Builder setAppId(long appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        /**
         * Stores the array reference as given. Changes the caller later makes to that array are
         * seen by the built config through getGroupTypes.
         */
        public Builder setGroupTypes(String... groupTypes) {
            this.groupTypes = groupTypes;
            return this;
        }

        public Builder setGlobalConfig(NetworkClient globalConfig) {
            this.globalConfig = (NetworkClient) ZeusTransformUtils.wrapperContextForParams(globalConfig, NetworkClient.class, "com.bytedance.minigame.transfer.plugin");
            return this;
        }

        public Builder setCacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        /**
         * Each call builds a fresh config from the builder's current fields. It throws
         * IllegalArgumentException when a required value is missing or empty.
         */
        public GeckoDebugConfig build() {
            return new GeckoDebugConfig(this);
        }
    }

    /**
     * Each constant pairs an int code with a readable label: ONLINE is 1 with "online", and
     * LOCAL_TEST is 0 with "local test". Only the label is exposed, through getValue.
     */
    public static enum AccessKeyType {
        ONLINE(1, "online"), LOCAL_TEST(0, "local test");

        int type;
        String value;

        public String getValue() {
            return value;
        }

        AccessKeyType(int type, String value) {
            this.type = type;
            this.value = value;
        }
    }
}
