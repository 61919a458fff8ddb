package com.android.ttcjpaysdk.base.network.request;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Callback that ignores all results; used when a request has no callback of its own.
 */
public class NoopCallback implements Callback {
    /**
     * The dispatcher substitutes this when a request has no callback of its own, so both responses
     * and failures are silently dropped.
     */
    @Override
    public void onFailure(Call call, IOException exception) {
        call = (Call)ZeusTransformUtils.wrapperContextForParams(call, Call.class, "com.bytedance.minigame.transfer.plugin");

    }

    @Override
    public void onResponse(Call call, Response response) {
        call = (Call)ZeusTransformUtils.wrapperContextForParams(call, Call.class, "com.bytedance.minigame.transfer.plugin");
        response.close();

    }
}
