/*
 * Supplies share-host settings: a client key given at construction, a fixed target package name,
 * and an entry activity name that a setter can override. startShare writes the request into the
 * caller's bundle, and handleIntent adds launch flags to the given intent in place.
 */
package com.bytedance.sdk.open.douyin.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.share.ShareHostApi;
import com.bytedance.sdk.open.aweme.share.ShareModel;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class DouyinShareConfig implements ShareHostApi {

    private final String clientKey;
    /**
     * Null makes getCallerLocalEntry return its built-in activity name, so call the setter before
     * that method for an override to apply.
     */
    private String customActivityName = null;

    public DouyinShareConfig(String clientKey) {
        this.clientKey = clientKey;
    }

    @Override
    public void startShare(Context context, ShareModel.ShareRequest request, Bundle bundle) {
        Context newContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Fills the caller-supplied bundle in place and returns nothing, so the caller reads the
        // request back from that bundle.
        request.toBundle(bundle);
    }

    public void setCustomActivityName(String customActivityName) {
        this.customActivityName = customActivityName;
    }

    @Override
    public String getCallerLocalEntry() {
        if (customActivityName != null) {
            return customActivityName;
        }
        return "com.ss.android.ugc.aweme.share.SystemShareActivity";
    }

    @Override
    public String getClientKey() {
        return clientKey;
    }

    @Override
    public String getPackageName() {
        return "com.ss.android.ugc.aweme.lite";
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
        Context newContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Together with NEW_TASK, this brings an existing instance of the target activity forward
        // and clears the activities above it, and it allows the launch from a context that is not
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
