/*
 * Receives a Context, the requested permission names and their results as Strings.
 */
package com.ss.android.cert.manager.api;

import android.content.Context;

public interface PermissionResultHandler {
    void onPermissionsResult(Context context, String[] permissions, String[] grantResults);

}
