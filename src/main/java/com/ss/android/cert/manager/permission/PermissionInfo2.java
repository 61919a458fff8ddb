/*
 * Serializable value for one runtime permission, its group, display texts and whether it is
 * required. Instances travel inside the request-permissions extra map to PermissionActivity, which
 * records grants by permission and builds overlay rows by group.
 */
package com.ss.android.cert.manager.permission;

import android.Manifest;
import android.content.Context;

import java.io.Serializable;

/**
 * 权限
 */
public class PermissionInfo2 implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable while the class shape is
     * unchanged.
     */
    private static final long serialVersionUID = -4489576172138345207L;

    public final String permission;
    public final String group;
    public final String description;
    public final String rationale;
    /**
     * Only required permissions that stay denied are counted toward the settings dialog.
     */
    public final boolean required;

    public PermissionInfo2(String permission, String group, String description, String rationale, boolean required) {
        this.group = group;
        this.permission = permission;
        this.description = description;
        this.rationale = rationale;
        this.required = required;
    }

    /**
     * Factories ignore the context and create required camera or microphone permissions with no
     * rationale.
     */
    public static PermissionInfo2 createCameraPermission(Context context, String description) {
        return new PermissionInfo2(Manifest.permission.CAMERA, PermissionGroups.CAMERA_GROUP, description, null, true);
    }

    public static PermissionInfo2 createMicrophonePermission(Context context, String description) {
        return new PermissionInfo2(Manifest.permission.RECORD_AUDIO, PermissionGroups.MICROPHONE_GROUP, description, null, true);
    }

    /**
     * Group names use the platform's permission-group strings; STORAGE_GROUP is not used by the
     * factories here.
     */
    public interface PermissionGroups {
        String MICROPHONE_GROUP = "android.permission-group.MICROPHONE";
        String CAMERA_GROUP = "android.permission-group.CAMERA";
        String STORAGE_GROUP = "android.permission-group.STORAGE";
    }

}
