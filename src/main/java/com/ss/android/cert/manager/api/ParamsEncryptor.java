/*
 * Takes a String-to-String parameter map and returns another such map.
 */
package com.ss.android.cert.manager.api;

import java.util.Map;

public interface ParamsEncryptor {
    Map<String, String> encryptParams(Map<String, String> originParams);
}
