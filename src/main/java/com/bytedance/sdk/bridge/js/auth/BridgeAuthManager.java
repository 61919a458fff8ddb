/*
 * Fetches per-domain bridge authorization rules from a remote service and stores them in the
 * privilege config's rule map. requestAuth reads app details from the bridge service, builds a
 * JSON body that asks for the auth channel of this app's access key, and sends it asynchronously.
 * The callback walks data, then packages, then the access key's first entry, then content, and
 * turns each domain's array into a list of FilterRule objects. Two volatile flags carry state
 * between calls and the callback: requesting turns away overlapping calls while a request is
 * pending, and authLoaded stops all later requests once a content object has been parsed.
 */
package com.bytedance.sdk.bridge.js.auth;

import android.text.TextUtils;

import com.bytedance.common.utility.JsonUtils;
import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.Response2;
import com.bytedance.sdk.bridge.AppInfo;
import com.bytedance.sdk.bridge.BridgeLogger;
import com.bytedance.sdk.bridge.api.BridgeService;
import com.bytedance.sdk.bridge.js.util.StringUtils;
import com.bytedance.sdk.bridge.monitor.BridgeMonitor;
import com.bytedance.sdk.bridge.privilege.PrivilegeConfig;
import com.bytedance.sdk.bridge.b.a.FilterRule;
import com.bytedance.melveren.utils.RetrofitUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeAuthManager {
  private static final String TAG = BridgeAuthManager.class.getSimpleName();
  private static final String CHANNEL_KEY = "channel";
  private static final String DATA_KEY = "data";
  private static final String STATUS_KEY = "status";
  private static final String MESSAGE_KEY = "message";

  private static final String AUTH_CHANNEL = "_jsb_auth";
  private static final String PACKAGE_TYPE_KEY = "package_type";

  private static final String PACKAGES_KEY = "packages";
  private static final String CONTENT_KEY = "content";
  private static final String PATTERN_KEY = "pattern";
  private static final String GROUP_KEY = "group";
  private static final String INCLUDED_METHODS_KEY = "included_methods";
  private static final String EXCLUDED_METHODS_KEY = "excluded_methods";
  /**
   * A response entry is accepted only when its package_type equals this value and its channel
   * equals AUTH_CHANNEL.
   */
  private static final int PACKAGE_TYPE_AUTH = 3;
  /**
   * Set to true only in the response callback, after a content object has been parsed. Once it is
   * true, requestAuth returns at once.
   */
  private volatile boolean authLoaded;
  /**
   * Set before any other work and cleared on every exit path, including the early returns, both
   * callback methods and the catch block, so that a failed attempt can be retried later.
   */
  private volatile boolean requesting;

  private BridgeAuthManager() {
  }

  public void requestAuth() {
    if (authLoaded) {
      return;
    }
    if (requesting) {
      return;
    }
    requesting = true;
    // Used only to report the elapsed milliseconds when the synchronous part throws.
    final long userBeginTime = System.currentTimeMillis();
    try {
      BridgeService bridgeService = (BridgeService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(BridgeService.class),
              BridgeService.class, "com.bytedance.minigame.transfer.plugin");
      if (bridgeService != null) {
        AppInfo bridgeLazyConfig = bridgeService.initBridgeLazyConfig();
        if (bridgeLazyConfig != null) {
          // When privilege checking is disabled no request is sent. requesting is cleared and
          // authLoaded stays false, so a later call can still fetch the rules.
          if (!PrivilegeConfig.getInstance().isEnabled()) {
            requesting = false;
            return;
          }
          NewAuthRequestApi newAuthRequestApi = (NewAuthRequestApi) ZeusTransformUtils.preCheckCast(RetrofitUtils.createService("https://jsb" +
                          ".bridge.example/",
                  NewAuthRequestApi.class), NewAuthRequestApi.class, "com.bytedance.minigame.transfer.plugin");
          // 参数
          final String accessKey = bridgeLazyConfig.getAccessKey();
          // Resulting body: {"common": {aid, app_version, device_id, os}, "deployment":
          // {<accessKey>: [{"local_version": 0, "channel": "_jsb_auth"}]}}. The same accessKey is
          // used later to find the answer under data.packages.
          JsonObject param = new JsonObject();

          JsonObject deployment = new JsonObject();
          JsonObject localVersion = new JsonObject();
          JsonArray localVersionArray = new JsonArray();

          JsonObject common = new JsonObject();
          common.addProperty("aid", bridgeLazyConfig.getAppId());
          common.addProperty("app_version", bridgeLazyConfig.getAppVersion());
          common.addProperty("device_id", bridgeLazyConfig.getDeviceId());
          common.addProperty("os", 0);
          param.add("common", common);

          localVersion.addProperty("local_version", 0);
          localVersion.addProperty(CHANNEL_KEY, AUTH_CHANNEL);
          localVersionArray.add(localVersion);

          deployment.add(accessKey, localVersionArray);

          param.add("deployment", deployment);

          // enqueue returns at once, so requestAuth finishes before either callback runs and
          // requesting stays true until one of them does.
          newAuthRequestApi.requesAuthInfo(param).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
              call = (Call<String>) ZeusTransformUtils.wrapperContextForParams(call,
                      Call.class, "com.bytedance.minigame.transfer.plugin");
              // authLoaded is left false, so the next requestAuth call sends a new request.
              requesting = false;
              BridgeLogger.INSTANCE.error(TAG, "auth 请求异常: " + throwable.getMessage());
            }

            @Override
            public void onResponse(Call<String> call, Response2<String> response) {
              call = (Call<String>) ZeusTransformUtils.wrapperContextForParams(call,
                      Call.class, "com.bytedance.minigame.transfer.plugin");
              BridgeLogger.INSTANCE.error(TAG, "auth 请求成功: ");
              // Cleared before the body is parsed, so an empty, invalid or unusable body still
              // allows a retry.
              requesting = false;
              String resp = (String) ZeusTransformUtils.preCheckCast(response.getBody(), String.class, "com.bytedance.minigame.transfer.plugin");
              if (!StringUtils.isEmpty(resp)) {
                try {
                  JSONObject respJson = new JSONObject(resp);
                  String message = respJson.optString(MESSAGE_KEY);
                  int status = respJson.optInt(STATUS_KEY);
                  // Success requires a status of exactly 0. A missing status is read as -1 and
                  // counts as failure.
                  if (isSuccess(respJson)) {
                    JSONObject dataObject = respJson.optJSONObject(DATA_KEY);
                    if (dataObject != null) {
                      JSONObject packagesObject = dataObject.optJSONObject(PACKAGES_KEY);
                      if (packagesObject != null) {
                        JSONArray accessKeys = packagesObject.optJSONArray(accessKey);
                        if (accessKeys != null && accessKeys.length() > 0) {
                          // Only the first entry in the access key's array is read. Any further
                          // entries are ignored.
                          JSONObject responseContent = accessKeys.optJSONObject(0);
                          if (responseContent != null) {
                            String channel = responseContent.optString(CHANNEL_KEY);
                            int packageType = responseContent.optInt(PACKAGE_TYPE_KEY);
                            if (packageType == PACKAGE_TYPE_AUTH && TextUtils.equals(channel, AUTH_CHANNEL)) {
                              JSONObject content = responseContent.optJSONObject(CONTENT_KEY);
                              if (content != null) {
                                // Each key of content is a domain, and its value is an array of
                                // rule objects such as {"pattern", "group", "included_methods",
                                // "excluded_methods"}.
                                for (Iterator<String> iterator = content.keys();
                                     iterator.hasNext(); ) {
                                  String domain = (String) ZeusTransformUtils.preCheckCast(iterator.next(), String.class,
                                          "com.bytedance.minigame.transfer.plugin");
                                  JSONArray authRules = content.optJSONArray(domain);
                                  if (authRules != null) {
                                    List<FilterRule> filterRules = new ArrayList<>();
                                    for (int i = 0; i < authRules.length(); i++) {
                                      FilterRule filterRule = new FilterRule();
                                      JSONObject obj = (JSONObject) ZeusTransformUtils.preCheckCast(authRules.get(i),
                                              JSONObject.class, "com.bytedance.minigame.transfer.plugin");
                                      // Elements that come out null are skipped, so the list can
                                      // be shorter than authRules.
                                      if (null != obj) {
                                        // optString gives "" for a missing key, so pattern and
                                        // group end up empty rather than null.
                                        String pattern = obj.optString(PATTERN_KEY);
                                        String group = obj.optString(GROUP_KEY);
                                        filterRule.setPattern(pattern);
                                        filterRule.setGroup(group);
                                        JSONArray includedMethodArray = obj.optJSONArray(INCLUDED_METHODS_KEY);
                                        // When the array is absent, setIncludes is not called on
                                        // this rule. Elements are read with optString, so
                                        // non-string values are stored as their string form.
                                        if (includedMethodArray != null) {
                                          List<String> includedMethodList = new ArrayList<>();
                                          for (int j = 0; j < includedMethodArray.length(); j++) {
                                            includedMethodList.add(includedMethodArray.optString(j));
                                          }
                                          filterRule.setIncludes(includedMethodList);
                                        } else {
                                          BridgeLogger.INSTANCE.error(TAG, "auth 请求成功，但是 includedMethodArray 为空");
                                        }
                                        JSONArray excludedMethodArray = obj.optJSONArray(EXCLUDED_METHODS_KEY);
                                        if (excludedMethodArray != null) {
                                          List<String> excludedMethodList = new ArrayList<>();
                                          for (int j = 0; j < excludedMethodArray.length(); j++) {
                                            excludedMethodList.add(excludedMethodArray.optString(j));
                                          }
                                          filterRule.setExcludes(excludedMethodList);
                                        } else {
                                          BridgeLogger.INSTANCE.error(TAG, "auth 请求成功，但是 excludedMethodArray 为空");
                                        }
                                        filterRules.add(filterRule);
                                      }
                                    }
                                    // Replaces any list already stored for this domain. An empty
                                    // rules array stores an empty list.
                                    PrivilegeConfig.getInstance().getRuleMap().put(domain, filterRules);
                                  } else {
                                    BridgeLogger.INSTANCE.error(TAG, "auth 请求成功，但是 authRules 为空");
                                  }
                                }
                                // Set even when content has no keys or some domains had no array.
                                // After this, requestAuth sends no further requests.
                                authLoaded = true;
                              } else {
                                BridgeLogger.INSTANCE.error(TAG, "请求成功，但 content 为空");
                              }
                            } else {
                              BridgeLogger.INSTANCE.error(TAG, "auth 请求成功，但不属于鉴权用的域名列表");
                            }
                          } else {
                            BridgeLogger.INSTANCE.error(TAG, "auth 请求成功，但是 responseContent 为空");
                          }
                        } else {
                          BridgeLogger.INSTANCE.error(TAG, "auth 请求成功，但是 accessKeys 为空");
                        }
                      } else {
                        BridgeLogger.INSTANCE.error(TAG, "auth 请求成功，但是 packages 为空");
                      }
                    } else {
                      BridgeLogger.INSTANCE.error(TAG, "auth 请求成功，但是 data 为空");
                    }
                  } else {
                    BridgeLogger.INSTANCE.error(TAG, "auth 请求成功，但是返回结果不 success，message = " + message + " status = " + status);
                  }
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              } else {
                BridgeLogger.INSTANCE.error(TAG, "auth 请求成功，但是内容为空");
              }
            }
          });
        } else {
          requesting = false;
          BridgeLogger.INSTANCE.error(TAG, "bridgeLazyConfig == null");
        }
      } else {
        requesting = false;
        BridgeLogger.INSTANCE.error(TAG, "bridgeService == null");
      }
    } catch (Throwable all) {
      requesting = false;
      BridgeLogger.INSTANCE.error(TAG, "auth 请求异常: " + all.getMessage());
      JSONObject categoryJson = new JSONObject();
      JsonUtils.putSafely(categoryJson, "auth_error_time_cost", System.currentTimeMillis() - userBeginTime);
      JSONObject metricJson = new JSONObject();
      JsonUtils.putSafely(metricJson, "error_msg", "auth 请求异常: " + all.getMessage());
      BridgeMonitor.INSTANCE.reportCallStatus(1, "requestAuth", categoryJson, metricJson);
    }
  }

  private static boolean isSuccess(JSONObject respJson) {
    return respJson != null &&
            respJson.optInt(STATUS_KEY, -1) == 0;
  }

  /**
   * The holder class is initialized on the first call, so a single instance is created lazily
   * without explicit locking.
   */
  public static BridgeAuthManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  private static class InstanceHolder {
    private static final BridgeAuthManager INSTANCE = new BridgeAuthManager();
  }

}
