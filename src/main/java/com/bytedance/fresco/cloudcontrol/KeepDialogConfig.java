/*
 * Returns the build-time SDK version constant, so the cloud control code reads it from one place.
 */
package com.bytedance.fresco.cloudcontrol;

import com.bytedance.fresco.FrescoBuildConfig;

/**
 * The image SDK's version as the cloud control reports it.
 */
final class KeepDialogConfig {

    static String getSdkVersion() {
        return FrescoBuildConfig.SDK_VERSION;
    }
}
