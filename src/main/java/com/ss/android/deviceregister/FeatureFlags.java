/*
 * Provides a single feature switch that is fixed off: isFeatureEnabled returns false.
 */
package com.ss.android.deviceregister;

public class FeatureFlags {
    public static boolean isFeatureEnabled() {
        return false;
    }
}
