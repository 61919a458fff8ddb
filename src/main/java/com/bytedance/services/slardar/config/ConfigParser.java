/*
 * Callback that receives a configuration JSON object to parse.
 */
package com.bytedance.services.slardar.config;

import org.json.JSONObject;

public abstract interface ConfigParser
{
  public abstract void parseConfig(JSONObject config);
}
