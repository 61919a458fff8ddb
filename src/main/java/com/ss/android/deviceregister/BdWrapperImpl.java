/*
 * Implements DeviceRegisterManager2 as a thin adapter. Identifier queries, header and parameter
 * calls and registration callbacks are forwarded to the static AppLogFacade and BdInstallFacade,
 * while settings such as channel, app id and version override are kept locally. Context, listener,
 * callback and map arguments are generally passed through
 * ZeusTransformUtils.wrapperContextForParams with one fixed tag string before use. Instance fields
 * hold per-instance configuration; static fields hold process-wide flags, the blocked keys, the
 * custom tag and the callback holder, which other code reads through the static getters. The
 * object from setAppContext is the fallback for channel, app id, version name and version code, so
 * it should be set before those getters are used.
 */
package com.ss.android.deviceregister;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.applog.AppLogFacade;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.monitor.EventFilter;
import com.bytedance.bdinstall.util.DeviceCategory;
import com.bytedance.bdinstall.AppConfig;
import com.bytedance.bdinstall.BdInstallFacade;
import com.bytedance.bdinstall.InstallSession;
import com.bytedance.bdinstall.JsonUtils;
import com.bytedance.bdinstall.util.DeviceUuid;
import com.bytedance.common.utility.Logger;
import com.ss.android.common.AppContext;
import com.ss.android.deviceregister.device.DeviceIdHelper;
import com.ss.android.deviceregister.service.ConfigCallback;
import com.ss.android.deviceregister.service.Listener;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BdWrapperImpl implements DeviceRegisterManager2 {
   private static final String TAG = "BdWrapperImpl";
   private static final String KEY_APP_VERSION = "app_version";
   /**
    * Fallback source for channel, app id, version name and version code. It stays null until
    * setAppContext is called, and every reader checks for null first.
    */
   private volatile AppContext appInfo;
   /**
    * Holds the channel set through setChannel, or the manifest value that getChannel caches after
    * a lookup.
    */
   private volatile String channel;
   private volatile String regionOverride;
   /**
    * When non-empty, getVersionName returns this value instead of the version reported by
    * AppLogFacade.
    */
   private volatile String versionOverride;
   /**
    * Zero or a negative value means unset, and getAppId then falls back to the app context's aid.
    */
   private volatile int appId;
   private volatile boolean debugMode = false;
   /**
    * Static flags are process-wide: every instance writes the same values that the static getters
    * read. Being volatile, each write becomes visible to other threads without locking.
    */
   private static volatile boolean sPrivacyMode;
   private static volatile boolean sMarketingEnabled;
   private static volatile boolean sAbEnabled;
   private static volatile CallbackHolder sCallbackHolder;
   private static volatile String sCustomTag;
   /**
    * Set together by setBlockedKeys or setFilters, so whichever of them ran last decides both
    * values.
    */
   private static volatile String[] sDeviceKeys;
   private static volatile String sDeviceSecret;

   public BdWrapperImpl() {
   }

   public static boolean isPrivacyMode() {
      return sPrivacyMode;
   }

   @Override
   public void setAppContext(AppContext appInfo) {
      // Stores the wrapped value rather than the argument itself, so every later fallback read
      // goes through the wrapper.
      this.appInfo = (AppContext)ZeusTransformUtils.wrapperContextForParams(appInfo, AppContext.class, "com.bytedance.minigame.transfer.plugin");
   }

   @Override
   public void setMarketingEnabled(boolean marketingEnabled) {
      sMarketingEnabled = marketingEnabled;
   }

   public static void setPrivacyMode(boolean privacyMode) {
      sPrivacyMode = privacyMode;
   }

   public static boolean isMarketingEnabled() {
      return sMarketingEnabled;
   }

   @Override
   public void setBlockedKeys(String[] deviceKeys, String deviceSecret) {
      sDeviceKeys = deviceKeys;
      sDeviceSecret = deviceSecret;
   }

   @Override
   public void setFilters(String[] deviceKeys, String[] deviceSecret) {
      sDeviceKeys = deviceKeys;
      // Only the first element of the array is kept, so the array must be non-null and hold at
      // least one entry.
      sDeviceSecret = deviceSecret[0];
   }

   public static String[] getDeviceKeys() {
      return sDeviceKeys;
   }

   public static String getDeviceSecret() {
      return sDeviceSecret;
   }

   @Override
   public void bindAccount(Context context, Account account) {
      Context wrappedContext = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
      // The account is forwarded only once AppLogFacade is running. A call made before that is
      // logged as an error and the account is dropped, not queued.
      if (AppLogFacade.isRunning()) {
         AppLogFacade.setAccount(account);
      } else {
         Logger.e("BdWrapperImpl", "setAccount should be called after init!");
      }
   }

   @Override
   public void setAppId(int appId) {
      this.appId = appId;
   }

   @Override
   public String getChannel(Context context) {
      Context wrappedContext = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
      // Lookup order is the explicit channel, then the app context's channel, then the manifest
      // meta-data. For example, with no setChannel and an app context returning "beta", the result
      // is "beta" and nothing is cached.
      String result = this.channel;
      if (TextUtils.isEmpty(result) && this.appInfo != null) {
         result = this.appInfo.getChannel();
      }

      if (TextUtils.isEmpty(result)) {
         try {
            // Flag 128 is PackageManager.GET_META_DATA, which is needed for metaData to be filled.
            // If the manifest has no meta-data block, the resulting exception is caught below and
            // the still-empty result is returned.
            result = wrappedContext.getPackageManager()
               .getApplicationInfo(wrappedContext.getPackageName(), 128)
               .metaData
               .getString("UMENG_CHANNEL");
            // A null value is cached when the key is absent, but because a null or empty field
            // fails the first check, the next call looks it up again.
            this.channel = result;
         } catch (Throwable e) {
            Logger.e("BdWrapperImpl", "getChannel " + e);
         }
      }

      return result;
   }

   @Override
   public void setChannel(String channel) {
      this.channel = channel;
   }

   @Override
   public void setDataObserver(CallbackHolder observer) {
      // Stored statically, so getCallbackHolder returns this holder to any caller, whichever
      // instance set it.
      sCallbackHolder = (CallbackHolder)ZeusTransformUtils.wrapperContextForParams(observer, CallbackHolder.class, "com.bytedance.minigame.transfer.plugin");
   }

   public static CallbackHolder getCallbackHolder() {
      return sCallbackHolder;
   }

   @Override
   public String getInstallId() {
      return AppLogFacade.getInstance().getIid();
   }

   @Override
   public String getDeviceId() {
      String did = AppLogFacade.getDid();
      // A null or empty id becomes "", so this overload never returns null, whereas
      // getDeviceId(Context) returns the facade value unchanged.
      if (!TextUtils.isEmpty(did)) {
         return did;
      } else {
         return "";
      }
   }

   @Override
   public String getOpenUdid() {
      return AppLogFacade.getOpenUdid();
   }

   @Override
   public String getSsid() {
      return AppLogFacade.getSsidValue();
   }

   @Override
   public String getUdid() {
      return DeviceUuid.getUuid();
   }

   @Override
   public void loadCache(Context context) {
      Context wrappedContext = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");

      try {
         // Blocks in BdInstallFacade.awaitResult with argument 0. An interruption is printed and
         // swallowed, so callers never see an InterruptedException from this method.
         BdInstallFacade.awaitResult(0);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }
   }

   @Override
   public void setDebugMode(boolean debugEnabled) {
      // Kept only locally; unlike isDebugAllowed, this setter does not pass its flag to
      // AppLogFacade.
      this.debugMode = debugEnabled;
   }

   @Override
   public boolean isDebugMode() {
      return this.debugMode;
   }

   @Override
   public void setAbEnabled(boolean abEnabled) {
      sAbEnabled = abEnabled;
   }

   public static boolean isAbEnabled() {
      return sAbEnabled;
   }

   @Override
   public boolean isDebug(Context context) {
      return AppLogFacade.isDebug((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"));
   }

   @Override
   public void setLogEnabled(Context context, boolean debugEnabled) {
      // The flag goes to AppLogFacade.setNetworkEnabled, not to any logging field in this class.
      AppLogFacade.setNetworkEnabled((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), debugEnabled);
   }

   @Override
   public void setRegisterStateListener(DeviceRegisterManager.RegisterStateListener listener) {
      final DeviceRegisterManager.RegisterStateListener stateListener = (DeviceRegisterManager.RegisterStateListener)ZeusTransformUtils.wrapperContextForParams(
         listener, DeviceRegisterManager.RegisterStateListener.class, "com.bytedance.minigame.transfer.plugin"
      );
      // A listener that is null after wrapping registers nothing, and no observer reaches
      // AppLogFacade.
      if (stateListener == null) {
         return;
      }

      // The observer turns AppLogFacade id events into RegisterStateListener calls and ignores AB
      // and remote-config events.
      AppLogFacade.addListener(new IDataObserver() {
         @Override
         public void onIdLoaded(String did, String iid, String ssid) {
            // Reports the device id as loaded only when the cached id is non-empty.
            stateListener.onDeviceIdLoaded(!TextUtils.isEmpty(did));
         }

         @Override
         public void onRemoteIdGet(boolean changed, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid) {
            stateListener.onDeviceInfoUpdated(newDid, newIid);
            // The first flag is true when the new device id is non-empty, and the second when
            // there was no previous id. For example, oldDid "" and newDid "42" give (true, true),
            // while oldDid "7" and newDid "42" give (true, false).
            stateListener.onRegisterResult(!TextUtils.isEmpty(newDid), TextUtils.isEmpty(oldDid));
         }

         @Override
         public void onAbVidsChange(String abVids, String abVersion) {
         }

         @Override
         public void onRemoteAbConfigGet(boolean local, JSONObject settings) {
         }

         @Override
         public void onRemoteConfigGet(boolean result, JSONObject what) {
         }
      });
   }

   @Override
   public void saveExtraParams(Map<String, String> map, Context context) {
      Map wrappedMap = (Map)ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.bytedance.minigame.transfer.plugin");
      Context wrappedContext = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
      // A null map does nothing. Otherwise the map is handed to AppLogFacade first, and user_id is
      // put into the caller's map afterwards, only when a user id exists.
      if (wrappedMap != null) {
         AppLogFacade.setExtraParams(wrappedMap);
         String userId = AppLogFacade.getUserId();
         if (userId != null) {
            wrappedMap.put("user_id", userId);
         }
      }
   }

   @Override
   public String getDeviceId(Context context) {
      Context wrappedContext = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
      return AppLogFacade.getDid();
   }

   @Override
   public String getOpenUdid(Context context) {
      Context wrappedContext = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
      return AppLogFacade.getOpenUdid();
   }

   @Override
   public String getSsid(Context context) {
      Context wrappedContext = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
      return AppLogFacade.getSsidValue();
   }

   @Override
   public String getInstallId(Context context) {
      Context wrappedContext = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
      return AppLogFacade.getInstance().getIid();
   }

   @Override
   public String getVersionOverride() {
      return this.versionOverride;
   }

   @Override
   public void setVersionOverride(String version) {
      this.versionOverride = version;
   }

   @Override
   public void setRegionOverride(String region) {
      this.regionOverride = region;
   }

   @Override
   public String getRegionOverride() {
      return this.regionOverride;
   }

   @Override
   public void collectDeviceInfo(Context context) {
      Context wrappedContext = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
   }

   @Override
   public boolean isEncrypted(Context context) {
      Context wrappedContext = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
      return AppLogFacade.isEncrypted();
   }

   private boolean isLocalTest() {
      return "local_test".equals(this.channel);
   }

   // Copies the current request header into the given JSON object.
   @Override
   public boolean fillHeader(Context context, JSONObject json, boolean debugEnabled) {
      Context wrappedContext = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
      // When no header is available, json is left untouched and false is returned. The context and
      // debugEnabled arguments have no effect on the result.
      JSONObject header = AppLogFacade.getHeaderJson();
      if (header != null) {
         JsonUtils.merge(json, header);
         return true;
      } else {
         return false;
      }
   }

   @Override
   public boolean isActive() {
      return AppLogFacade.isActive();
   }

   @Override
   public void setCustomTag(String tag) {
      sCustomTag = tag;
   }

   public static String getCustomTag() {
      return sCustomTag;
   }

   @Override
   public Map<String, String> getRequestHeader(Context context) {
      Context wrappedContext = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
      return AppLogFacade.getRequestHeader();
   }

   @Override
   public boolean isNewInstall() {
      // false while no install config exists yet; else new when registration found no earlier ids.
      return BdInstallFacade.getConfig() == null ? false : BdInstallFacade.getResult() == null;
   }

   @Override
   public void setCustomHeader(Context context, String key, String value) {
      Context wrappedContext = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
   }

   @Override
   public boolean isDebugAllowed(boolean verbose) {
      // Passes verbose straight to AppLogFacade.setDebugEnabled and returns true whatever its
      // value.
      AppLogFacade.setDebugEnabled(verbose);
      return true;
   }

   @Override
   public void scheduleSync(boolean retry, long delay, RegisterCallback callback) {
      // The callback may be null, and both outcomes check for that before calling it.
      final RegisterCallback wrappedCallback = (RegisterCallback)ZeusTransformUtils.wrapperContextForParams(callback, RegisterCallback.class, "com.bytedance.minigame.transfer.plugin");
      // Initialisation uses the context already held by AppLogFacade, not one supplied by the
      // caller, so the facade must have a context before this runs.
      Context appContext = (Context)ZeusTransformUtils.preCheckCast(
         ZeusTransformUtils.wrapperContext(AppLogFacade.getContext(), "com.bytedance.minigame.transfer.plugin"),
         Context.class,
         "com.bytedance.minigame.transfer.plugin"
      );

      // retry and delay are passed to initWithTimeout unchanged, and the outcome comes back
      // through the InstallSession below.
      AppLogFacade.initWithTimeout(appContext, retry, delay, new InstallSession() {
         @Override
         public void onSuccess(AppConfig info) {
            if (wrappedCallback != null) {
               // On success, reports the device id and install id taken from the returned
               // AppConfig.
               wrappedCallback.onSuccess(info.getDid(), info.getInstallId());
            }
         }

         @Override
         public void onFailure() {
            if (wrappedCallback != null) {
               wrappedCallback.onFailure();
            }
         }
      });
   }

   @Override
   public void setDeviceModel(String arg0) {
   }

   @Override
   public void setOsVersion(String arg0) {
   }

   @Override
   public void startRegister(Context arg0, boolean arg1, boolean arg2, boolean arg3) {
      Context wrappedContext = (Context)ZeusTransformUtils.wrapperContextForParams(arg0, Context.class, "com.bytedance.minigame.transfer.plugin");
   }

   @Override
   public void setDeviceCategory(DeviceCategory arg0) {
   }

   @Override
   public void setConfigCallback(ConfigCallback arg0) {
      ConfigCallback wrappedCallback = (ConfigCallback)ZeusTransformUtils.wrapperContextForParams(arg0, ConfigCallback.class, "com.bytedance.minigame.transfer.plugin");
   }

   @Override
   public void setHeaderCallback(Listener arg0) {
      Listener wrappedListener = (Listener)ZeusTransformUtils.wrapperContextForParams(arg0, Listener.class, "com.bytedance.minigame.transfer.plugin");
   }

   @Override
   public void restoreState(Bundle arg0) {
   }

   @Override
   public void refreshDeviceId() {
   }

   @Override
   public boolean isFirstLaunch() {
      return true;
   }

   @Override
   public void addMonitorListener(Context arg0, EventFilter arg1) {
      Context wrappedContext = (Context)ZeusTransformUtils.wrapperContextForParams(arg0, Context.class, "com.bytedance.minigame.transfer.plugin");
      EventFilter wrappedFilter = (EventFilter)ZeusTransformUtils.wrapperContextForParams(arg1, EventFilter.class, "com.bytedance.minigame.transfer.plugin");
   }

   @Override
   public void putCustomValue(String key, Object value) {
      // Each call sends a one-entry map, so AppLogFacade receives values one key per call.
      HashMap<String, Object> map = new HashMap<>();
      map.put(key, value);
      AppLogFacade.setHeaderParams(map);
   }

   @Override
   public int getAppId() {
      int appId = this.appId;
      // For example, setAppId(0) with an app context whose aid is 1234 returns 1234. With no app
      // context set, it returns 0.
      if (appId <= 0 && this.appInfo != null) {
         appId = this.appInfo.getAid();
      }

      return appId;
   }

   @Override
   public String getVersionName() {
      String version = (String)ZeusTransformUtils.preCheckCast(
         AppLogFacade.getValue("app_version", "", String.class), String.class, "com.bytedance.minigame.transfer.plugin"
      );
      // An empty value from AppLogFacade, where "" is the default, falls back to the app context's
      // version.
      if (TextUtils.isEmpty(version) && this.appInfo != null) {
         version = this.appInfo.getVersion();
      }

      // The override wins only when it is non-empty and differs from the resolved version. For
      // example, a reported "1.0" with override "2.0" gives "2.0", while an empty override keeps
      // "1.0".
      return !TextUtils.equals(version, this.versionOverride) && !TextUtils.isEmpty(this.versionOverride) ? this.versionOverride : version;
   }

   @Override
   public int getVersionCode() {
      // Returns 0 when setAppContext has not been called.
      if (this.appInfo != null) {
         return this.appInfo.getVersionCode();
      }

      return 0;
   }

   @Override
   public void saveChannel(Context context, String channel) {
      Context wrappedContext = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
      // Only AppLogFacade.setStringOption receives the channel. The local channel field is not
      // updated, so getChannel is unaffected.
      AppLogFacade.setStringOption(channel);
   }

   @Override
   public void saveRegion(Context arg0, String arg1) {
      Context wrappedContext = (Context)ZeusTransformUtils.wrapperContextForParams(arg0, Context.class, "com.bytedance.minigame.transfer.plugin");
   }

   @Override
   public String getCdid(Context context) {
      return DeviceIdHelper.getOrCreateCdid(
         (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin")
      );
   }

   @Override
   public void setUserUniqueId(String userUniqueId) {
      // Passes the user unique id first and the stored app_region value second, read with "" as
      // its default.
      AppLogFacade.setCustomParams(
         userUniqueId,
         (String)ZeusTransformUtils.preCheckCast(AppLogFacade.getValue("app_region", "", String.class), String.class, "com.bytedance.minigame.transfer.plugin")
      );
   }

   @Override
   public void setSerialNumber(String serialNumber) {
      // The argument order is the reverse of setUserUniqueId: the stored app_region value comes
      // first and the serial number second.
      AppLogFacade.setCustomParams(
         (String)ZeusTransformUtils.preCheckCast(AppLogFacade.getValue("app_region", "", String.class), String.class, "com.bytedance.minigame.transfer.plugin"),
         serialNumber
      );
   }

   @Override
   public String getIpAddress(Context context) {
      Context wrappedContext = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
      return null;
   }

   @Override
   public void setTrackingEnabled(boolean trackingEnabled) {
   }

   @Override
   public void setEncryptEnabled(boolean encryptEnabled) {
   }

   @Override
   public void setCollectIds(boolean collectIds) {
   }

   @Override
   public void setUploadEnabled(boolean uploadEnabled) {
   }

   @Override
   public void initCache(Context context) {
      Context wrappedContext = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
   }

   @Override
   public void applyRemoteConfig(JSONObject remoteConfig) {
   }

   @Override
   public void reset(Context context) {
      Context wrappedContext = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
   }

   @Override
   public void saveConfig(Context context, JSONObject json) {
      Context wrappedContext = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
   }

   @Override
   public void flushData() {
   }
}
