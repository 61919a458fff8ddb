/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): a permission with the hint the host shows for it.
 */
package com.bytedance.minigame.transfer.sdk.api.init.config.permission;

public class PermissionInfo {
    private final String permission;
    private final String permissionTitle;
    private final String permissionScene;

    public PermissionInfo(String permission, String permissionTitle, String permissionScene) {
        this.permission = permission;
        this.permissionTitle = permissionTitle;
        this.permissionScene = permissionScene;
    }

    public String getPermission() {
        return permission;
    }

    public String getPermissionTitle() {
        return permissionTitle;
    }

    public String getPermissionScene() {
        return permissionScene;
    }
}
