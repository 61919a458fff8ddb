/*
 * Builds one DeviceInfo per process from the content in DeviceFileStore plus ids from
 * DeviceInfoProvider, and keeps it in a static field. getCachedInfo fills the cache with buildInfo
 * on first use, and buildInfo stamps the current time and stores an Adler32 checksum over all
 * fields. Once built, the info never changes for the life of the process.
 */
package com.alipay.sdk.device;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.m.common.DeviceInfoProvider;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.zip.Adler32;

public class DeviceInfoCache {

    public static final Object LOCK = new Object();

    public static DeviceInfo cachedInfo;

    /**
     * Get cached device info, building it on first use.
     * @param rawContext Application context for file operations
     * @return DeviceInfo, or null if the context is null or no content is stored
     */
    public static synchronized DeviceInfo getCachedInfo(Context rawContext) {
        Context context = (Context) ZeusTransformUtils.wrapperContextForParams(rawContext, Context.class, "com.bytedance.minigame.transfer.plugin");
        // A cached value is returned without looking at the context, even if the context is null.
        if (cachedInfo != null) {
            return cachedInfo;
        }

        if (context == null) {
            return null;
        }

        // A null build result, when the content is empty, is stored as null, so the next call
        // tries the build again.
        cachedInfo = buildInfo(context);
        return cachedInfo;
    }

    public static long computeChecksum(DeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            // The fields are joined with no separator, in the order content, deviceId, timestamp,
            // secondaryId, primaryId. For example, content "ab" with timestamp 0 and empty ids
            // gives "ab0".
            String combined = String.format("%s%s%s%s%s", deviceInfo.getContent(),
                    deviceInfo.getDeviceId(), deviceInfo.getTimestamp(),
                    deviceInfo.getSecondaryId(), deviceInfo.getPrimaryId());

            if (!TextUtils.isEmpty(combined)) {
                Adler32 adler32 = new Adler32();
                adler32.reset();
                adler32.update(combined.getBytes());
                return adler32.getValue();
            }
        }

        // A null info gives 0.
        return 0;
    }

    public static DeviceInfo buildInfo(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (context == null) {
            return null;
        }

        // buildInfo can be called directly, so this separate lock serializes those builds even
        // though getCachedInfo is already synchronized.
        synchronized (LOCK) {
            DeviceFileStore store = DeviceFileStore.load(context);
            String content = store.loadContent();

            if (TextUtils.isEmpty(content)) {
                return null;
            }

            // Only one trailing newline is removed, so content ending in "\n\n" keeps one.
            if (content.endsWith("\n")) {
                content = content.substring(0, content.length() - 1);
            }

            DeviceInfo info = new DeviceInfo();
            // The timestamp is part of the checksum input, so two builds over the same content
            // give different checksums.
            long timestamp = System.currentTimeMillis();
            String primaryId = DeviceInfoProvider.getDeviceId(context);
            String secondaryId = DeviceInfoProvider.getDeviceIdFallback(context);

            // deviceId and primaryId both take the value from DeviceInfoProvider.getDeviceId.
            info.setDeviceId(primaryId);
            info.setPrimaryId(primaryId);
            info.setTimestamp(timestamp);
            info.setSecondaryId(secondaryId);
            info.setContent(content);

            // Calculate checksum
            long checksum = computeChecksum(info);
            info.setChecksum(checksum);

            return info;
        }
    }
}
