/*
 * Carries the bridge settings: enabled, schema, interception, logging and security flags, a
 * BridgeHandler and an Android Context. It is built through the nested Builder, because the
 * constructor is private. Each Builder setter stores one value and returns the Builder, and build
 * passes them all to the constructor in one call. The handler and context go through
 * ZeusTransformUtils both when set on the Builder and again in the constructor.
 */
package com.bytedance.sdk.bridge;

import android.content.Context;

import com.bytedance.sdk.bridge.api.BridgeHandler;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class BridgeConfig {

  /**
   * context
   */
  private Context context;
  /**
   * enable bdjsbridge
   */
  private Boolean enabled;
  /**
   * jsbridge protocol
   */
  private String schema;
  /**
   * can be intercept
   */
  private Boolean interceptable;
  /**
   * enable log
   */
    private Boolean logEnabled;
  /**
   * enable security
   */
  private Boolean secure;
  private BridgeHandler bridgeApi;


  /**
   * Besides wrapperContextForParams, the context also goes through wrapperContext before it is
   * stored, the same two calls setContext already made.
   */
  private BridgeConfig(Boolean enabled, String schema, Boolean interceptable,
      Boolean logEnabled, Boolean secure, BridgeHandler bridgeApi, Context context) {
    bridgeApi = (BridgeHandler)ZeusTransformUtils.wrapperContextForParams(bridgeApi, BridgeHandler.class, "com.bytedance.minigame.transfer.plugin");
    context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    this.enabled = enabled;
    this.schema = schema;
    this.interceptable = interceptable;
    this.logEnabled = logEnabled;
    this.secure = secure;
    this.bridgeApi = bridgeApi;
    this.context = (Context) ZeusTransformUtils.wrapperContext(context, "com.bytedance.minigame.transfer.plugin");
  }

    public Context getContext() {
        return this.context;
    }

    /**
     * Boolean flags may be null when never set; this getter and the other flag getters report null
     * as false, so new Builder().build().getEnabled() returns false.
     */
    public Boolean getEnabled() {
    return enabled == null ? false : enabled;
  }

  /**
   * No default here: schema stays null unless setSchema was called.
   */
  public String getSchema() {
    return schema;
  }

  /**
   * Unlike the other flags, interceptable starts as true in the Builder, so it reads false only if
   * explicitly set to false or null.
   */
  public Boolean getInterceptable() {
    return interceptable == null ? false : interceptable;
  }

  public Boolean getLogEnabled() {
    return logEnabled == null ? false : logEnabled;
  }

  public Boolean getSecure() {
    return secure == null ? false : secure;
  }

  public BridgeHandler getBridgeApi() {
    return bridgeApi;
  }

  public static class Builder {

    private Boolean enabled;
    private String schema;
    private Boolean interceptable;
    private Boolean logEnabled;
    private Boolean secure;
    private BridgeHandler bridgeApi;
    private Context context;

    public Builder() {
      this.interceptable = true;
    }
      @Deprecated
    public Builder setSchema(String schema) {
      this.schema = schema;
      return this;
    }

    public Builder setEnabled(Boolean enabled) {
      this.enabled = enabled;
      return this;
    }

    public Builder setInterceptable(Boolean interceptable) {
      this.interceptable = interceptable;
      return this;
    }

    public Builder setLogEnabled(Boolean logEnabled) {
      this.logEnabled = logEnabled;
      return this;
    }

    public Builder setSecure(Boolean secure) {
      this.secure = secure;
      return this;
    }

    public Builder setBridgeApi(BridgeHandler bridgeApi) {
      bridgeApi = (BridgeHandler) ZeusTransformUtils.wrapperContextForParams(bridgeApi, BridgeHandler.class, "com.bytedance.minigame.transfer.plugin");
      this.bridgeApi = bridgeApi;
      return this;
    }

    public Builder setContext(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        this.context = (Context) ZeusTransformUtils.wrapperContext(context, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    /**
     * Can be called repeatedly; each call creates a separate BridgeConfig from the Builder's
     * current values.
     */
    public BridgeConfig build() {
      return new BridgeConfig(enabled, schema, interceptable, logEnabled, secure, bridgeApi, context);
    }
  }
}
