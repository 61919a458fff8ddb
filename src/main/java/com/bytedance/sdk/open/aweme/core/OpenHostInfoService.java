/*
 * Host service reporting the host app's names, versions, ids and channel as strings, plus
 * int-keyed extras in a SparseArray.
 */
package com.bytedance.sdk.open.aweme.core;

import android.util.SparseArray;

public interface OpenHostInfoService extends IOpenService {
    String getAppName();

    String getVersionName();

    String getAppId();

    String getUpdateVersionCode();

    String getVersionCode();

    String getChannel();

    String getDeviceId();

    String getInstallId();

    SparseArray<String> extraInfo();
}
