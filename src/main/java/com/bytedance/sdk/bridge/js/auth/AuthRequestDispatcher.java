/*
 * Shared PrivilegeAuthFilter whose store is chosen once, when getInstance first loads the holder.
 * It takes the AuthUrlManager config if present, otherwise a new AuthPermissionChecker, and a
 * config set later does not replace it.
 */
package com.bytedance.sdk.bridge.js.auth;

import com.bytedance.sdk.bridge.privilege.PrivilegeAuthFilter;
import com.bytedance.sdk.bridge.privilege.PrivilegeStore;

public class AuthRequestDispatcher extends PrivilegeAuthFilter<String, AuthConfigModel> {

    private AuthRequestDispatcher(PrivilegeStore<String, AuthConfigModel> store) {

        super(store);
    }

    public static AuthRequestDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static AuthRequestDispatcher INSTANCE = new AuthRequestDispatcher(AuthUrlManager.INSTANCE.getAuthConfig() == null ? new AuthPermissionChecker() : AuthUrlManager.INSTANCE.getAuthConfig());
    }
}
