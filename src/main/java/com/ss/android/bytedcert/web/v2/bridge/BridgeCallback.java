package com.ss.android.bytedcert.web.v2.bridge;

import android.app.Activity;

import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.BridgeContext;
import com.ss.android.cert.manager.activity.ActivityCallback;
import com.ss.android.cert.manager.util.CertLogger;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

/**
 * Adapts ActivityCallback onto a BridgeContext bridge. Every result and event goes out through sendResult.
 */
public class BridgeCallback implements ActivityCallback {

    private final BridgeContext bridge;

    public BridgeCallback(BridgeContext bridge) {
        bridge = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridge, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
        this.bridge = bridge;
    }

    @Override
    public void onResult(JSONObject data) {
        // A null payload goes out as an empty success instead of a success with data.
        if (data == null) {
            CertLogger.d("bytedcert", "jsb on success");
            bridge.sendResult(BridgeResult.Companion.createSuccessEmptyResult());
        } else {
            CertLogger.d("bytedcert", "jsb on success:" + data);
            bridge.sendResult(BridgeResult.Companion.createSuccessResult(data));
        }
    }

    /**
     * The log text marks this as the error path. Key and data go out together as an error result.
     */
    @Override
    public void sendEvent(String key, JSONObject data) {
        CertLogger.d("bytedcert", "jsb on error");
        bridge.sendResult(BridgeResult.Companion.createErrorResult(key, data));
    }

    @Override
    public Activity getActivity() {
        return (Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.bridge.getActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin");
    }
}
