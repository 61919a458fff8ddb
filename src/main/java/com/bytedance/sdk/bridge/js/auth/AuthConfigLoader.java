/*
 * Fetches the allow lists for a domain from the config service and hands the result to a cache
 * callback. loadValue issues an asynchronous GET with the caller's query parameters. A reply whose
 * JSON has message success and a data object becomes an AuthConfigModel; anything else becomes
 * null. Every outcome is also reported to BridgeMonitor with a status number and the time elapsed
 * since the request was built.
 */
package com.bytedance.sdk.bridge.js.auth;

import com.bytedance.common.utility.JsonUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.Response2;
import com.bytedance.sdk.bridge.BridgeLogger;
import com.bytedance.sdk.bridge.monitor.BridgeMonitor;
import com.bytedance.sdk.bridge.privilege.TimedLruCache;
import com.bytedance.melveren.utils.RetrofitUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取jsb白名单的功能
 */
public class AuthConfigLoader extends AuthInfoHandler {

    /**
     * Field of the reply that must equal SUCCESS_VALUE for isSuccess to accept it.
     */
    private static final String MESSAGE_KEY = "message";
    private static final String SUCCESS_VALUE = "success";
    private static final String TAG = AuthConfigLoader.class.getSimpleName();

    /**
     * Status codes sent to BridgeMonitor: 0 for a parsed config, 3 for a reply without usable
     * data, 2 for a transport failure, and 1 for an exception while building or enqueuing the
     * call. The callback receives onLoaded on paths 0, 2 and 3 but not on path 1.
     */
    @Override
    public void loadValue(Map<String, String> params, TimedLruCache.CacheCallback<String, AuthConfigModel> callback) {

        Map<String, String> paramsCopy = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(params, Map.class, "com.bytedance.minigame.transfer.plugin");

        // Start time is taken before the request is built, so each reported cost includes service
        // creation and network time.
        long timeMillis = System.currentTimeMillis();
        try {
            // Creates a service bound to HOST_URL and prepares the GET of CONFIG_PATH with params
            // as the query map.
            Call<String> call = ((ConfigRequestApi) ZeusTransformUtils.preCheckCast(RetrofitUtils.createService(ConfigRequestApi.HOST_URL, ConfigRequestApi.class), ConfigRequestApi.class, "com.bytedance.minigame.transfer.plugin")).getConfig(paramsCopy);

            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response2<String> response) {
                    Call<String> callCopy = (Call<String>) ZeusTransformUtils.wrapperContextForParams(call, Call.class, "com.bytedance.minigame.transfer.plugin");

                    String body = (String) ZeusTransformUtils.preCheckCast(response.getBody(), String.class, "com.bytedance.minigame.transfer.plugin");

                    // An empty body skips parsing and goes to the null result below.
                    if (!com.bytedance.sdk.bridge.js.util.StringUtils.isEmpty(body)) {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // Example: {"message":"success","data":{"call":["app.share"]}} builds
                            // a model with callAllowList [app.share] and empty info and event
                            // lists. {"message":"ok"}, or a success reply without data, falls
                            // through to the null result.
                            if (isSuccess(jsonObject)) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (data != null) {
                                    AuthConfigModel authInfo = new AuthConfigModel();
                                    // Each list is filled in place on the new model; a missing
                                    // array leaves its list empty.
                                    appendNonEmpty(data.optJSONArray("call"), (List) ZeusTransformUtils.wrapperContextForParams(authInfo.callAllowList, List.class, "com.bytedance.minigame.transfer.plugin"));
                                    appendNonEmpty(data.optJSONArray("info"), (List) ZeusTransformUtils.wrapperContextForParams(authInfo.infoAllowList, List.class, "com.bytedance.minigame.transfer.plugin"));
                                    appendNonEmpty(data.optJSONArray("event"), (List) ZeusTransformUtils.wrapperContextForParams(authInfo.eventAllowList, List.class, "com.bytedance.minigame.transfer.plugin"));

                                    // The callback gets the model before the success report is
                                    // sent. The early return keeps the null branch below from also
                                    // running.
                                    callback.onLoaded(authInfo);

                                    JSONObject categoryJson = new JSONObject();
                                    JsonUtils.putSafely(categoryJson, "config_success_time_cost", System.currentTimeMillis() - timeMillis);

                                    JSONObject extraJson = new JSONObject();
                                    JsonUtils.putSafely(extraJson, "error_msg", "config success");
                                    BridgeMonitor.INSTANCE.reportCallStatus(0, "requestConfig", categoryJson, extraJson);
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON only prints a stack trace and then
                            // takes the null path.
                            e.printStackTrace();
                        }
                    }

                    // Reached for an empty body, unparsable JSON, a message other than success, or
                    // a missing data object.
                    callback.onLoaded(null);

                    JSONObject categoryJson = new JSONObject();
                    JsonUtils.putSafely(categoryJson, "config_failure_time_cost", System.currentTimeMillis() - timeMillis);
                    JSONObject extraJson = new JSONObject();
                    JsonUtils.putSafely(extraJson, "error_msg", "config success empty");
                    BridgeMonitor.INSTANCE.reportCallStatus(3, "requestConfig", categoryJson, extraJson);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Call<String> callCopy = (Call<String>) ZeusTransformUtils.wrapperContextForParams(call, Call.class, "com.bytedance.minigame.transfer.plugin");

                    // Transport failures also deliver null, so the cache callback sees the same
                    // value as for an empty reply.
                    callback.onLoaded(null);

                    JSONObject categoryJson = new JSONObject();
                    JsonUtils.putSafely(categoryJson, "config_failure_time_cost", System.currentTimeMillis() - timeMillis);

                    JSONObject extraJson = new JSONObject();
                    JsonUtils.putSafely(extraJson, "error_msg", "config_failure: " + t.getMessage());
                    BridgeMonitor.INSTANCE.reportCallStatus(2, "requestConfig", categoryJson, extraJson);
                }
            });
        } catch (Throwable crash) {
            // Exceptions thrown while creating the service or enqueuing are logged and reported,
            // and the callback is not invoked on this path.
            BridgeLogger.INSTANCE.error(TAG, "config请求异常: " + crash.getMessage());
            JSONObject categoryJson = new JSONObject();
            JsonUtils.putSafely(categoryJson, "config_error_time_cost", System.currentTimeMillis() - timeMillis);
            JSONObject extraJson = new JSONObject();
            JsonUtils.putSafely(extraJson, "error_msg", "config请求异常: " + crash.getMessage());
            BridgeMonitor.INSTANCE.reportCallStatus(1, "requestConfig", categoryJson, extraJson);
        }
    }

    /**
     * Copies the string form of each entry of items into collect, skipping empty strings; for
     * ["a","",3] it adds a and 3. A null array or list leaves collect unchanged.
     */
    private static void appendNonEmpty(JSONArray items, List<String> collect) {
        List<String> collectCopy = (List<String>) ZeusTransformUtils.wrapperContextForParams(collect, List.class, "com.bytedance.minigame.transfer.plugin");

        if (items == null || collectCopy == null) {
            return;
        }
        int itemSize = items.length();
        String tempItem;
        for (int i = 0; i < itemSize; i++) {
            tempItem = items.optString(i);
            if (!StringUtils.isEmpty(tempItem)) {
                collectCopy.add(tempItem);
            }
        }
    }

    /**
     * True only for a non-null object whose message field equals success; a missing message reads
     * as an empty string and fails.
     */
    private static boolean isSuccess(JSONObject jsonObject) {
        return jsonObject != null && SUCCESS_VALUE.equals(jsonObject.optString(MESSAGE_KEY));
    }
}
