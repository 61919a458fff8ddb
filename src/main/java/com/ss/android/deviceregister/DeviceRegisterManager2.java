package com.ss.android.deviceregister;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;

import java.util.Map;

import org.json.JSONObject;

import com.bytedance.applog.monitor.EventFilter;
import com.ss.android.common.AppContext;
import com.ss.android.deviceregister.service.ConfigCallback;
import com.ss.android.deviceregister.service.Listener;

/**
 * Contract of the device registration manager. Several methods take more than one argument of the
 * same type, so a swapped order still compiles.
 */
public interface DeviceRegisterManager2 {
   void saveExtraParams(Map<String, String> params, Context context);

   void addEventListener(AppContext appContext);

   void bindAccount(Context context, Account account);

   String getUserAgent(Context context);

   void putCustomValue(String key, Object value);

   void addRegisterStateListener(RegisterStateListener listener);

   boolean checkPermission(Context context);

   boolean sendEvent(Context context, JSONObject event, boolean flag);

   /**
    * The three flags are positional booleans, and swapping them gives no compile error, so keep
    * the order callers use.
    */
   void startRegister(Context context, boolean first, boolean second, boolean third);

   String getOaid(Context context);

   String getBuildSerial();

   void collectDeviceInfo(Context context);

   void initCache(Context context);

   void saveRegion(Context context, String region);

   void saveValue(Context context, String value);

   void applyRemoteConfig(JSONObject config);

   void setAppId(int appId);

   String getSsid();

   void setDeviceCategory(DeviceCategory category);

   void setSsid(String ssid);

   String getVersionName();

   boolean isDeviceIdValid();

   String getDeviceId();

   String getRegion();

   void setDeviceModel(String model);

   void setAbVersion(String abVersion);

   void refreshDeviceId();

   String getInstallId();

   void setUploadEnabled(boolean enabled);

   void setDataObserver(RegisterCallbacks.CallbackHolder holder);

   /**
    * key and authority are both strings, so passing them the wrong way round still compiles.
    */
   void updateParams(Context context, String key, String authority);
   boolean isActive();

   boolean isNewInstall();

   /**
    * The signature gives no unit for delay, so check the implementation before choosing a value.
    */
   void scheduleSync(boolean flag, long delay, SyncCallback callback);

   void setUserUniqueId(String userUniqueId);

   void setConfigCallback(ConfigCallback callback);

   void setHeaderCallback(Listener listener);

   void setOsVersion(String osVersion);

   void setSerialNumber(String serialNumber);

   void setChannel(String channel);

   int getAppId();

   String getMacAddress(Context context);

   String getUdid();

   String getImei(Context context);

   void setSessionId(String sessionId);

   String getAndroidId(Context context);

   String getWifiMac(Context context);

   void saveConfig(Context context, JSONObject config);

   void flushData();

   String getCarrier();

   void addMonitorListener(Context context, EventFilter filter);

   void reset(Context context);

   boolean isDebugAllowed(boolean flag);

   String getIpAddress(Context context);

   void setSyncEnabled(boolean enabled);

   void setRealtimeSync(boolean enabled);

   void setBlockedKeys(String[] keys, String platform);

   boolean hasPermission(Context context);

   /**
    * Both arrays share one type, so the compiler does not catch a swap of first and second.
    */
   void setFilters(String[] first, String[] second);

   void loadCache(Context context);

   Map<String, String> getExtraParams(Context context);

   boolean isFirstLaunch();

   void restoreState(Bundle state);

   void setTrackingEnabled(boolean enabled);

   int getRegisterState();

   void setLogEnabled(Context context, boolean enabled);

   void setCollectIds(boolean enabled);

   void setEncryptEnabled(boolean enabled);

   void setPrivacyMode(boolean enabled);
}
