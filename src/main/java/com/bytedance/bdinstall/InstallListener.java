/*
 * Callback contract for persisting a device token and supplying request headers.
 */
package com.bytedance.bdinstall;

import java.util.Map;

public interface InstallListener {
    void saveDeviceToken(String str, InstallConfig installConfig);

    Map<String, String> getRequestHeader();
}
