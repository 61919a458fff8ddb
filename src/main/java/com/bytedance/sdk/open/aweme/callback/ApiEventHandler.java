/*
 * Declares three callbacks a handler must implement: one receives a BaseReq, one a BaseResp, and
 * one an Intent for error cases.
 */
package com.bytedance.sdk.open.aweme.callback;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public interface ApiEventHandler {
  void onReq(BaseReq req);

  void onResp(BaseResp resp);

  void onErrorIntent(Intent intent);
}
