/*
 * Open service whose only method initializes it with an Android Context.
 */
package com.bytedance.sdk.open.aweme.core.service;

import android.content.Context;

import com.bytedance.sdk.open.aweme.core.IOpenService;

public interface OpenSdkFollowService extends IOpenService {
    void init(Context context);
}
