/*
 * Visibility level with int codes 0 public, 1 private and 2 friends. getPrivateStatus returns the
 * constant whose code matches, or null for any other value, for example 3 or -1.
 */
package com.bytedance.sdk.open.aweme.base.openentity.permission;

public enum PrivateStatus {
    Public(0),
    Private(1),
    Friends(2);

    public final int type;

    PrivateStatus(int value) {
        type = value;
    }

    public static PrivateStatus getPrivateStatus(int type) {
        PrivateStatus[] list = PrivateStatus.values();
        for (PrivateStatus privateStatus:list) {
            if (privateStatus.type == type) {
                return privateStatus;
            }
        }
        return null;
    }
}
