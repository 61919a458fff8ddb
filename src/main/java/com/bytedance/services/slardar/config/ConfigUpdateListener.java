/*
 * Callback told when configuration is reset or updated, with the local flag.
 */
package com.bytedance.services.slardar.config;

import org.json.JSONObject;

public abstract interface ConfigUpdateListener
{
  public abstract void onConfigReset();
  
  public abstract void onConfigUpdate(JSONObject config, boolean local);
}
