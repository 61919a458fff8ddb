package com.bytedance.sdk.bridge;

public class BridgeParam {

  /**
   * type of param<br/>
   * 0: a param with typedef from JS<br/>
   * 1: context param<br/>
   */
  private int type;

  /**
   * type define of param
   */
  private Class<?> paramType;

  /**
   * name of param
   */
  private String paramName;

  /**
   * default value of param
   */
  private Object defaultValue;

  /**
   * is optional or not
   */
  private boolean optional;

  /**
   * Context-only param (type 1): paramType, paramName and defaultValue stay null, and optional is
   * false.
   */
  public BridgeParam(int type) {
    this.type = type;
  }

  /**
   * For example, (0, JSONObject.class, "__all_params__", null, false) passes the whole JS params
   * object as one required argument.
   */
  public BridgeParam(int type, Class<?> paramType, String paramName,
      Object defaultValue, boolean optional) {
    this.type = type;
    this.paramType = paramType;
    this.paramName = paramName;
    this.defaultValue = defaultValue;
    this.optional = optional;
  }

  public int getType() {
    return this.type;
  }

  public Class<?> getParamType() {
    return this.paramType;
  }

  public String getParamName() {
    return this.paramName;
  }

  public Object getDefaultValue() {
    return this.defaultValue;
  }

  public boolean getOptional() {
    return this.optional;
  }
}
