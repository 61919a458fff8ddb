/*
 * Describes one permission request and gathers its answers before reporting them to a callback.
 * The builder checks the inputs, and the private constructor seeds a result map with -1 for every
 * permission. putResult then records each answer, and dispatchResult or dispatchDenied hands names
 * and results to the callback. Names and results come from the same HashMap, read once through
 * keySet and once through values. Each name therefore lines up with the result at the same index,
 * as long as no key is added between the two reads.
 */
package com.ss.android.caijing.cjpay.env.permission;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PermissionRequest {
    private PermissionManager.PermissionCallback callback;
    private String[] permissions;
    private String[] rationales;
    private int requestCode;
    private Map<String, Integer> resultMap;
    /**
     * Counts the entries added while seeding the map; it sizes every array handed out below.
     */
    private int count = 0;

    public static class PermissionRequestBuilder {
        private int requestCode;
        private PermissionManager.PermissionCallback callback;
        private String[] permissions;
        private String[] rationales;

        public PermissionRequestBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public PermissionRequestBuilder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public PermissionRequestBuilder setRationales(String... rationales) {
            this.rationales = rationales;
            return this;
        }

        public PermissionRequestBuilder setCallback(PermissionManager.PermissionCallback callback) {
            this.callback = (PermissionManager.PermissionCallback) ZeusTransformUtils.wrapperContextForParams(callback,PermissionManager.PermissionCallback.class,"com.bytedance.minigame.transfer.plugin");
            return this;
        }

        public PermissionRequest build() {
            // Rejects a missing callback, an empty permission list, or a rationale list whose
            // length differs from the permission list; for example, two permissions with one
            // rationale throws.
            if ((this.callback == null) || (this.permissions == null || this.permissions.length == 0)
                    || (this.rationales == null || this.permissions.length != this.rationales.length)) {
                throw new IllegalArgumentException("permission request build failed: params error");
            }
            return new PermissionRequest(this.callback, this.requestCode, this.permissions, this.rationales);
        }
    }

    private PermissionRequest(PermissionManager.PermissionCallback callback, int requestCode, String[] permissions, String[] rationales) {
        PermissionManager.PermissionCallback callbackTmp = (PermissionManager.PermissionCallback) ZeusTransformUtils.wrapperContextForParams(callback,PermissionManager.PermissionCallback.class,"com.bytedance.minigame.transfer.plugin");
        this.callback = callbackTmp;
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.rationales = rationales;
        initResultMap();
    }

    /**
     * Runs once from the constructor, so later setPermissions calls change neither the map nor
     * count.
     */
    private void initResultMap() {
        resultMap = new HashMap<>();
        if (permissions != null && permissions.length != 0) {
            for (String permission: permissions) {
                resultMap.put(permission, -1);
                count++;
            }
        }
    }

    public String[] getPermissions() {
        return permissions;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public String[] getRationales() {
        return rationales;
    }

    public void setRationales(String[] rationales) {
        this.rationales = rationales;
    }

    /**
     * Overwrites the -1 placeholder for a permission; a name that was not passed to the builder
     * becomes a new key.
     */
    public void putResult(String permission, int result) {
        if (resultMap != null) {
            resultMap.put(permission, result);
        }
    }

    /**
     * Returns an empty array when count is 0; otherwise names follow the map's iteration order,
     * not the order given to the builder.
     */
    public String[] getPermissionNames() {
        String[] permissionNames = new String[count];
        if (resultMap != null && count > 0) {
            permissionNames = resultMap.keySet().toArray(new String[count]);
        }
        return permissionNames;
    }

    public int[] getResults() {
        int[] results = new int[count];
        if (resultMap != null && count > 0) {
            Integer[] resultsTmp = resultMap.values().toArray(new Integer[count]);
            for (int i = 0; i < count; i++) {
                results[i] = resultsTmp[i];
            }
        }
        return results;
    }

    public void dispatchResult() {
        if (callback == null) {
            return;
        }
        int[] results = new int[count];
        // Stays true only while every value seen is 0, so {0, 0} gives true, while {0, -1} or a
        // permission still holding -1 gives false; with no permissions the flag stays true.
        boolean isAllAccept = true;
        if (resultMap != null && count > 0) {
            Integer[] resultsTmp = resultMap.values().toArray(new Integer[count]);
            for (int i = 0; i < count; i++) {
                results[i] = resultsTmp[i];
                // 全部同意则认为同意，只要有一个拒绝，则认为全部拒绝
                if (isAllAccept && resultsTmp[i] == 0) {
                    isAllAccept = true;
                } else {
                    isAllAccept = false;
                }
            }
        }
        callback.onPermissionResult(getPermissionNames(), results, isAllAccept);
    }

    public void dispatchDenied() {
        if (callback == null) {
            return;
        }
        // Reports every permission as refused without touching the recorded results; for example,
        // three permissions give {-1, -1, -1} and false.
        int[] allResult = new int[count];
        // -1为未同意
        Arrays.fill(allResult, -1);
        callback.onPermissionResult(getPermissionNames(), allResult, false);
    }
}
