/*
 * Reads values from the application's own manifest meta-data bundle, which the package manager
 * returns with GET_META_DATA, and hands them back with a type. getMetaData does the lookup and
 * returns null for a null context, a missing bundle, a missing key or any exception. The typed
 * getters cast its result and pick their own value for absence.
 */
package com.bytedance.common.utility.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class MetaDataUtil {
    /**
     * Any exception, including NameNotFoundException, becomes null, so callers cannot tell a
     * failed lookup from an absent key.
     */
    private static Object getMetaData(Context context, String key) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (context != null) {
            try {
                ApplicationInfo ai = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);

                if (ai.metaData != null) {
                    return ai.metaData.get(key);
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Null when the key is absent; the stored value is cast, not converted to text.
     */
    public static String getMetaString(Context context, String key) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        Object metaData = getMetaData(context, key);

        if (metaData == null) {
            return null;
        }

        return (String) ZeusTransformUtils.preCheckCast(metaData, String.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Returns -1 for a missing key or a failed lookup, so a stored -1 reads the same as an absent
     * entry.
     */
    public static int getMetaInt(Context context, String key) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        Object metaData = getMetaData(context, key);

        if (metaData == null) {
            return -1;
        }

        return ((Integer) ZeusTransformUtils.preCheckCast(metaData, Integer.class, "com.bytedance.minigame.transfer.plugin"));
    }

    /**
     * Returns a boxed Boolean, so null can report absence separately from a stored false.
     */
    public static Boolean getMetaBoolean(Context context, String key) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        Object metaData = getMetaData(context, key);

        if (metaData == null) {
            return null;
        }

        return (Boolean) ZeusTransformUtils.preCheckCast(metaData, Boolean.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Returns the raw bundle value with no cast, for types the typed getters do not cover.
     */
    public static Object getMetaObject(Context context, String key) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        return getMetaData(context, key);
    }
}
