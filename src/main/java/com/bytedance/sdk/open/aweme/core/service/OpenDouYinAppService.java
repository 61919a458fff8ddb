/*
 * Declares an open service with one method that authorizes, given an Activity and the Intent that
 * starts the app.
 */
package com.bytedance.sdk.open.aweme.core.service;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.core.IOpenService;

public interface OpenDouYinAppService extends IOpenService {
    void authWithStartApp(Activity context, Intent intent);
}
