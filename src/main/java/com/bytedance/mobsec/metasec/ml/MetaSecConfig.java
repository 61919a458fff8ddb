/*
 * Holds the MetasecConfig that MetaSecUtils.initialize hands to the SDK. Callers fill a Builder,
 * which inherits BaseBuilder and records each setting through an inherited apply method. The
 * Builder also writes configC and configD straight to fields. Every setter returns the builder so
 * calls can be chained. build wraps the builder's baseBuilder() result, and the package-private
 * getConfig unwraps it again for the SDK.
 */
package com.bytedance.mobsec.metasec.ml;

import com.bytedance.mobsec.metasec.bridge.MetasecConfig;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;

/*
 * MetaSec 客户端配置类
 * 通过 Builder 构建之后传入
 *      MetaSecUtils.initialize（...）
 * 方法进行初始化
 */
public final class MetaSecConfig extends MetasecConfig
{
    /**
     * 配置类构建器
     * 见 BaseBuilder 类
     */
    public static class Builder extends BaseBuilder<Builder> {
        public Builder(String aid, String appKey) { super(aid, appKey); }
        public Builder(String aid, String appKey, int mode) { super(aid, appKey, mode); }
        public Builder(String aid, String appKey, String secretKey) { super(aid, appKey, secretKey); }
        public Builder(String aid, String appKey, String secretKey, int mode) { super(aid, appKey, secretKey, mode); }
        public Builder setParams(Map<String, String> params) {
            // The whole map goes through ZeusTransformUtils.wrapperContextForParams before
            // applyParams receives it.
            applyParams((Map<String, String>) ZeusTransformUtils.wrapperContextForParams(params, Map.class, "com.bytedance.minigame.transfer.plugin")); return this; }
        public  MetaSecConfig build() { return new MetaSecConfig( baseBuilder()); }
        public  Builder putParam(String key, String val)
        {
            // Adds a single entry, where setParams supplies a whole map at once.
            applyParam(key, val);
            return this;
        }

        /** 设置模式 */
        public Builder setMode(int mode) { applyMode(mode); return this; }
        /** 设置标志位 */
        public Builder setFlags(int flags) { applyFlags(flags); return this; }
        /** 设置AppKey */
        public Builder setAppKey(String appKey) { applyAppKey(appKey); return this; }
        /** 设置AppVersion */
        public Builder setAppVersion(String appVersion) { applyAppVersion(appVersion); return this; }
        /** 设置Channel */
        public Builder setChannel(String channel) { applyChannel(channel); return this; }
        /** 设置Region */
        public Builder setRegion(String region) { applyRegion(region); return this; }
        /** 设置SecretKey */
        public Builder setSecret(String secretKey) { applySecret(secretKey); return this; }
        /** 设置 configC（客户机之后以 setConfigC 更新） */
        public Builder setConfigC(String c) { configC = c; return this; }
        /** 设置 configD（客户机之后以 setConfigD 更新） */
        public Builder setConfigD(String d) { configD = d; return this; }
    }
    private final MetasecConfig config;
    /**
     * 由 Builder 构建时调用
     */
    private MetaSecConfig(BaseBuilder builder) { this.config = builder; }
    /**
     * Package-private, so only code in this package, such as MetaSecUtils.initialize, reads the
     * underlying config.
     */
    final MetasecConfig getConfig() { return config; }
}
