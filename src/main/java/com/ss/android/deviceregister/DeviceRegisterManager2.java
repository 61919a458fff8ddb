/*
 * Declares the contract for a device registration manager: callers pass in app context, channel,
 * region, account and custom header values, start registration, and read back identifiers such as
 * the device ID, install ID, SSID and open UDID. Several getters come in two forms, one taking a
 * Context and one without. Register-state, config, header and data-observer callbacks are all
 * attached through setters. The interface itself fixes no call order.
 */
package com.ss.android.deviceregister;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;

import java.util.Map;

import org.json.JSONObject;

import com.bytedance.applog.monitor.EventFilter;
import com.bytedance.bdinstall.util.DeviceCategory;
import com.ss.android.common.AppContext;
import com.ss.android.deviceregister.service.ConfigCallback;
import com.ss.android.deviceregister.service.Listener;

public interface DeviceRegisterManager2 {
   void saveExtraParams(Map<String, String> params, Context context);

   void setAppContext(AppContext appInfo);

   void bindAccount(Context context, Account account);

   String getChannel(Context context);

   void putCustomValue(String key, Object value);

   void setRegisterStateListener(DeviceRegisterManager.RegisterStateListener listener);

   boolean isDebug(Context context);

   /**
    * Takes the JSON object to fill and a debug flag, and returns a boolean whose meaning is left
    * to the implementation.
    */
   boolean fillHeader(Context context, JSONObject json, boolean debugEnabled);

   /**
    * The three boolean flags are named only first, second and third, so callers must match their
    * order to what the implementation expects.
    */
   void startRegister(Context context, boolean first, boolean second, boolean third);

   String getDeviceId(Context context);

   String getOpenUdid();

   void collectDeviceInfo(Context context);

   void initCache(Context context);

   void saveRegion(Context context, String region);

   void saveChannel(Context context, String channel);

   void applyRemoteConfig(JSONObject config);

   void setAppId(int appId);

   String getSsid();

   void setDeviceCategory(DeviceCategory category);

   void setVersionOverride(String version);

   String getVersionName();

   boolean isDebugMode();

   String getDeviceId();

   String getVersionOverride();

   void setDeviceModel(String model);

   void setRegionOverride(String region);

   void refreshDeviceId();

   String getInstallId();

   void setUploadEnabled(boolean enabled);

   void setDataObserver(CallbackHolder observer);

   /**
    * key and value are both strings, so passing them the wrong way round still compiles.
    */
   void setCustomHeader(Context context, String key, String value);
   boolean isActive();

   boolean isNewInstall();

   /**
    * The delay is a plain long with no unit in the signature, so callers and the implementation
    * must agree on its unit.
    */
   void scheduleSync(boolean retry, long delay, RegisterCallback callback);

   void setUserUniqueId(String userUniqueId);

   void setConfigCallback(ConfigCallback callback);

   void setHeaderCallback(Listener listener);

   void setOsVersion(String osVersion);

   void setSerialNumber(String serialNumber);

   void setChannel(String channel);

   int getAppId();

   String getOpenUdid(Context context);

   String getUdid();

   String getSsid(Context context);

   void setCustomTag(String tag);

   String getInstallId(Context context);

   String getCdid(Context context);

   void saveConfig(Context context, JSONObject config);

   void flushData();

   String getRegionOverride();

   void addMonitorListener(Context context, EventFilter filter);

   void reset(Context context);

   boolean isDebugAllowed(boolean flag);

   String getIpAddress(Context context);

   void setMarketingEnabled(boolean marketingEnabled);

   void setDebugMode(boolean debugEnabled);

   /**
    * The platform string is passed alongside the key array, so one call sets the keys for one
    * platform value.
    */
   void setBlockedKeys(String[] keys, String platform);

   boolean isEncrypted(Context context);

   /**
    * Both arguments are String arrays, so swapping them still compiles.
    */
   void setFilters(String[] first, String[] second);

   void loadCache(Context context);

   Map<String, String> getRequestHeader(Context context);

   boolean isFirstLaunch();

   void restoreState(Bundle state);

   void setTrackingEnabled(boolean enabled);

   int getVersionCode();

   void setLogEnabled(Context context, boolean enabled);

   void setCollectIds(boolean enabled);

   void setEncryptEnabled(boolean enabled);

   void setAbEnabled(boolean abEnabled);
}
