/*
 * Exposes one shared FilterChainBase of strings, created lazily by the JVM on the first
 * getInstance call through the holder class.
 */
package com.bytedance.sdk.bridge.js.auth;

import com.bytedance.sdk.bridge.b.FilterChainBase;

public class AuthConfigRegistry extends FilterChainBase<String> {

    public static AuthConfigRegistry getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static AuthConfigRegistry INSTANCE = new AuthConfigRegistry();
    }
}
