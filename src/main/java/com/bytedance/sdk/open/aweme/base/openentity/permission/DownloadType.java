/*
 * Download permission with int codes 1 for allow and 2 for deny. getDownloadType scans the
 * constants in order and returns the one whose code matches, or null for any other code such as 0,
 * so callers must handle null.
 */
package com.bytedance.sdk.open.aweme.base.openentity.permission;

public enum DownloadType {
    AllowDownload(1),
    DenyDownload(2);

    public final int type;

    DownloadType(int value) {
        type = value;
    }

    public static DownloadType getDownloadType(int type) {
        DownloadType[] downloadTypes = DownloadType.values();
        for (DownloadType downloadType:downloadTypes) {
            if (downloadType.type == type) {
                return downloadType;
            }
        }
        return null;
    }
}
