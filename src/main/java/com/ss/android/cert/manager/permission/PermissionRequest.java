/*
 * Builder-style holder for one permission request: the result callback, the PermissionInfo2
 * entities keyed by permission name, and the rationale flag. Setters return this for chaining, and
 * the object is read by PermissionHelper.checkAndRequest.
 */
package com.ss.android.cert.manager.permission;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;

public class PermissionRequest {
    /** 权限申请的结果回调 */
    public PermissionHelper.PermissionCallback callback;
    // 权限实体集
    public HashMap<String, PermissionInfo2> grantEntities;
    // 权限是否有提示弹窗
    public boolean showRationale = true;

    public PermissionRequest() {
    }

    /** 设置权限实体集 */
    public PermissionRequest setGrantEntities(HashMap<String, PermissionInfo2> grantEntities) {
        // Stores the caller's map reference; later addEntity calls put into that same map.
        this.grantEntities = grantEntities;
        return this;
    }

    /** 设置权限实体数组 */
    public PermissionRequest addEntities(PermissionInfo2[] requestEntities) {
        // Null or empty arrays are a no-op; null elements are skipped by addEntity.
        if (requestEntities == null || requestEntities.length == 0) return this;
        for (PermissionInfo2 permissionInfo :
                requestEntities) {
            addEntity(permissionInfo);
        }
        return this;
    }

    /** 设置权限实体 */
    public PermissionRequest addEntity(PermissionInfo2 entity) {
        if (entity == null) return this;
        // The map is created on first add, so grantEntities stays null until an entity arrives.
        if (grantEntities == null) {
            grantEntities = new HashMap<>();
        }
        // A second entity with the same permission replaces the first.
        grantEntities.put(entity.permission, entity);
        return this;
    }

    public PermissionRequest setCallback(PermissionHelper.PermissionCallback callback) {
        // Stores the wrapped callback returned by wrapperContextForParams rather than the argument
        // itself.
        this.callback = (PermissionHelper.PermissionCallback) ZeusTransformUtils.wrapperContextForParams(callback, PermissionHelper.PermissionCallback.class,"com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public PermissionRequest setShowRationale(boolean showRationale) {
        this.showRationale = showRationale;
        return this;
    }
}
