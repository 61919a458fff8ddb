/*
 * Declares the application details an install flow reads: identity, channel, context, debug and
 * launch flags, and version name and codes.
 */
package com.bytedance.bdinstall;

import android.content.Context;

public interface AppInfo2 extends AbInfo {

    String getAppId();

    String getAppName();

    String getChannel();

    Context getContext();

    boolean isDebugMode();

    int getLaunchMode();

    String getVersion();

    long getVersionCode();

    long getUpdateVersionCode();

    long getManifestVersionCode();

}
