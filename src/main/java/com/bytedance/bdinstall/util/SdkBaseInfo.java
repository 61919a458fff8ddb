/*
 * Gives each app id its own private preferences file, so apps with equal ids read and write the
 * same one.
 */
package com.bytedance.bdinstall.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.bdinstall.AppInfo;

/**
 * Base of DeviceRegisterUtils: where each app's install data is kept.
 */
public class SdkBaseInfo {
    /** The preferences an app's ids (did, iid, cdid) are kept in, one file per app id. */
    public static SharedPreferences getAppPreferences(Context context, AppInfo appInfo) {
        // For example, app id 42 opens "bdinstall_42".
        return context.getSharedPreferences("bdinstall_" + appInfo.getAppId(), Context.MODE_PRIVATE);
    }
}
