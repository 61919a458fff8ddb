/*
 * One call starts authorization from an Activity with an app key, an app id and an integer auth
 * type; the outcome arrives through AuthResultCallback as a flag and a Bundle.
 */
package com.ss.android.bytedcert.c;

import android.app.Activity;
import android.os.Bundle;

/**
 * Network-identity authorization service, loaded by reflection when the host bundles it.
 */
public interface AuthLauncher {
    void launchAuth(Activity activity, String appKey, String appId, int authType, AuthResultCallback callback);

    interface AuthResultCallback {
        void onAuthResult(boolean success, Bundle bundle);
    }
}
