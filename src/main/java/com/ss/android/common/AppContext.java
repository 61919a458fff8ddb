/*
 * Read-only view of the host app: every method is a no-argument getter, so implementations supply
 * the values.
 */
package com.ss.android.common;

import android.content.Context;

/**
 * The host app as the legacy app log layer and device registration see it: its context, app id,
 * name, channel and versions.
 */
public interface AppContext {
    int getAid();

    Context getContext();

    int getManifestVersionCode();

    String getAppName();

    String getVersion();

    int getUpdateVersionCode();

    int getVersionCode();

    String getChannel();
}
