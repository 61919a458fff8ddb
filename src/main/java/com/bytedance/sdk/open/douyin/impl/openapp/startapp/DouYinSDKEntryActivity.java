/*
 * Activity that receives replies sent back to this app. onCreate passes its intent to the
 * DouYinApi handler, which calls onResp, and onResp hands the response to
 * OpenAppManager.onResponse to find the waiting launch. Requests and error intents are ignored.
 */
package com.bytedance.sdk.open.douyin.impl.openapp.startapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.callback.ApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinApi;
import com.bytedance.sdk.open.tt.BaseOpenApi;
import com.volcengine.zeus.activity.GeneratePluginActivity;

/**
 * 开放平台统一回调Activity
 *
 */
public class DouYinSDKEntryActivity extends GeneratePluginActivity implements ApiEventHandler {

    public String getPluginPkgName() {
        return "com.bytedance.minigame.transfer.plugin";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseOpenApi apiHandler = DouYinApi.getHandler(this);
        if (apiHandler != null) {
            apiHandler.handleIntent(getIntent(), this);
        }
        // Finishes whether or not a handler was found, so the activity never stays on screen.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        OpenAppManager.getInstance().onResponse(this, baseResp);
    }

    @Override
    public void onErrorIntent(Intent intent) {

    }
}
