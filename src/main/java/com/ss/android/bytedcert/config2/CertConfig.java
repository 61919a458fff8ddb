/*
 * Holds fixed settings for a certification flow, copied once from a self-typed Builder: context,
 * extra request params, theme config, dialog factory, loading flag and language. Subclasses pair
 * with a Builder subclass, so each setter returns that subclass for chaining. The context, maps
 * and objects given to the builder pass through ZeusTransformUtils wrapping, with the plugin
 * identifier, before they are stored.
 */
package com.ss.android.bytedcert.config2;

import android.content.Context;

import com.ss.android.bytedcert.c.ThemeConfig;
import com.ss.android.cert.manager.api.DialogFactory;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class CertConfig<B extends CertConfig.Builder<?>> {
    private final ThemeConfig config;
    private final Context context;
    private final String language;
    private final DialogFactory options;
    /**
     * Extra key/value params; null when the builder never received any.
     */
    private final Map<String, String> params;
    private final boolean showLoading;

    /**
     * Each field is read from the builder once, so later setter calls on the builder leave this
     * config unchanged, though the params map is the same instance the builder holds.
     */
    public CertConfig(B builder) {
        // The builder's already wrapped context is wrapped again here with the same identifier.
        this.context = ZeusTransformUtils.wrapperContext(builder.context, "com.bytedance.minigame.transfer.plugin");
        this.params = builder.params;
        this.config = builder.config;
        this.options = builder.options;
        this.showLoading = builder.showLoading;
        this.language = builder.language;
    }

    public Context getContext() {
        return this.context;
    }

    public ThemeConfig getCertConfig() {
        return this.config;
    }

    public Map<String, String> getParams() {
        return this.params;
    }

    public boolean isShowLoading() {
        return this.showLoading;
    }

    public DialogFactory getOptions() {
        return this.options;
    }

    public String getLanguage() {
        return this.language;
    }

    /**
     * Self-typed so each fluent setter can cast this to B; a subclass names itself as B to keep
     * its own methods in the chain.
     */
    public static abstract class Builder<B extends Builder<?>> {
        ThemeConfig config;
        Context context;
        String language;
        DialogFactory options;
        Map<String, String> params;
        /**
         * Loading stays on unless setShowLoading(false) is called.
         */
        boolean showLoading = true;

        public Builder(Context context) {
            this.context = (Context)ZeusTransformUtils.wrapperContext((Context)ZeusTransformUtils.wrapperContextForParams((Object)context, Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
        }

        /**
         * The first non-null map becomes the backing store, and later calls merge into it with new
         * values replacing existing keys; a null map is ignored once a store exists.
         */
        public B putParams(Map<String, String> map) {
            Map pm = (Map) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.bytedance.minigame.transfer.plugin");
            if (this.params == null) {
                this.params = pm;
            } else if (pm != null) {
                this.params.putAll(pm);
            }
            return (B) this;
        }

        /**
         * Creates a HashMap on first use, so this works whether or not putParams ran first; a
         * repeated key keeps the last value.
         */
        public B putParam(String key, String value) {
            if (this.params == null) {
                this.params = new HashMap<>();
            }
            this.params.put(key, value);
            return (B) this;
        }

        public B setOptions(DialogFactory dialogFactory) {
            this.options = (DialogFactory) ZeusTransformUtils.wrapperContextForParams(dialogFactory, DialogFactory.class, "com.bytedance.minigame.transfer.plugin");
            return (B) this;
        }

        public B setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return (B) this;
        }

        public B setConfig(ThemeConfig config) {
            this.config = (ThemeConfig) ZeusTransformUtils.wrapperContextForParams(config, ThemeConfig.class, "com.bytedance.minigame.transfer.plugin");
            return (B) this;
        }

        public B setLanguage(String language) {
            this.language = language;
            return (B) this;
        }
    }
}
