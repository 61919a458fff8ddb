/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): the host's app update callback.
 */
package com.bytedance.minigame.transfer.sdk.api.business.api.update;

import com.bytedance.minigame.transfer.sdk.api.callback.Result;

public interface IAppUpdateCallback {
    void onResult(Result<IAppUpdateInfo> result);
}
