/*
 * Returns a cdid string for the device: the one CdidManager gives for the registered AppInfo, or
 * else a random UUID kept in SharedPreferences under the key "cdid", so that later calls return
 * the same id. getCdid runs the same lookup with a null context, and persistDeviceId only triggers
 * CdidManager without returning anything.
 */
package com.ss.android.deviceregister.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.bdinstall.AppInfo;
import com.bytedance.bdinstall.BdInstallFacade;
import com.bytedance.bdinstall.CdidManager;
import com.bytedance.bdinstall.util.DeviceRegisterUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.UUID;

public final class DeviceIdHelper {
    private DeviceIdHelper() {
    }

    public static String getOrCreateCdid(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        String cdid = null;
        AppInfo appInfo = BdInstallFacade.getAppInfo();
        if (appInfo != null) {
            cdid = CdidManager.getCdid(appInfo);
        }
        // Fall back to a locally generated id when none is provided.
        if (cdid == null) {
            // Reached when no AppInfo is registered or when CdidManager returns null for it.
            cdid = loadOrCreateCdid(context);
        }

        return cdid;
    }

    public static String getCdid() {
        return getOrCreateCdid(null);
    }

    /**
     * Does nothing when no AppInfo callbacks are registered; else the app's cdid is loaded or
     * made, and kept in its stores.
     */
    public static void persistDeviceId(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        AppInfo appInfo = BdInstallFacade.getAppInfo();
        if (appInfo != null) {
            CdidManager.getCdid(appInfo);
        }
    }

    private static String loadOrCreateCdid(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Without a context there is no preference store to read, so null is returned and no id is
        // created.
        if (context == null) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(DeviceRegisterUtils.getDecodedValue(), 0);
        String cdid = sharedPreferences.getString("cdid", null);
        // A missing or an empty stored value both lead to a new UUID. For example, a first run
        // stores a fresh 36-character id that later calls read back.
        if (TextUtils.isEmpty(cdid)) {
            cdid = UUID.randomUUID().toString();
            // apply writes asynchronously, so the new id is returned at once without waiting for
            // the write to finish.
            sharedPreferences.edit().putString("cdid", cdid).apply();
        }
        return cdid;
    }

}
