/*
 * Shared constants for register state values, the request id JSON key and one fully qualified
 * class name string.
 */
package com.ss.android.deviceregister;

public interface RegisterConstants {
   int STATE_UNKNOWN = 0;
   int STATE_READY = 2;
   String REQUEST_ID_KEY = "req_id";
   String NEW_USER_MODE_MANAGER_CLASS = "com.ss.android.deviceregister.newuser.NewUserModeManager";
}
