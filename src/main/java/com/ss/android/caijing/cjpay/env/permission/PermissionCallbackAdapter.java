/*
 * Turns the per-permission results into one granted or denied call. Any result of -1, or a null or
 * empty names or results array, leads to onDenied; otherwise onGranted runs. The isAllAccept flag
 * passed in is not read.
 */
package com.ss.android.caijing.cjpay.env.permission;

public abstract class PermissionCallbackAdapter implements PermissionManager.PermissionCallback {
    @Override
    public void onPermissionResult(String[] permissionNames, int[] permissionResults, boolean isAllAccept) {
        if (permissionNames == null || permissionNames.length == 0 || permissionResults == null || permissionResults.length == 0) {
            onDenied();
        } else {
            // -1为未同意
            boolean isAllAcceptTmp = true;
            for (int result: permissionResults) {
                if (result == -1) {
                    isAllAcceptTmp = false;
                    break;
                }
            }
            if (isAllAcceptTmp) {
                onGranted();
            } else {
                onDenied();
            }
        }
    }

    /**
     * Both hooks are empty, so a subclass overrides only the outcome it handles.
     */
    public void onGranted() {

    }

    public void onDenied() {

    }
}
