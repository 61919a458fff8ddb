/*
 * Interface that re-declares the AppContext accessors for app id, context, name, channel and
 * version numbers, so device registration takes app details through one type.
 */
package com.ss.android.deviceregister;

import android.content.Context;

import com.ss.android.common.AppContext;

public interface AppInfoProvider extends AppContext {
    @Override
    int getAid();

    @Override
    Context getContext();

    @Override
    int getManifestVersionCode();

    @Override
    String getAppName();

    @Override
    String getVersion();

    @Override
    int getUpdateVersionCode();

    @Override
    int getVersionCode();

    @Override
    String getChannel();
}
