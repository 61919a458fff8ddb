/*
 * Contract for reading device and app values through an Android Context; most calls also take an
 * AppInfo, but getAppListJson and getProperty do not.
 */
package com.bytedance.bdinstall;

import android.content.Context;

import org.json.JSONArray;

public interface SystemInfoProvider {
    String[] getAllValues(Context context, AppInfo appInfo);

    /**
     * Single values are looked up by integer, either by index or by id, while getAllValues returns
     * them as an array.
     */
    String getAppValue(Context context, int index, AppInfo appInfo);

    String getAppValueById(Context context, int id, AppInfo appInfo);

    JSONArray getAppListJson(Context context);

    String getDeviceId(Context context, AppInfo appInfo);

    String getProperty(Context context, int index);

    String getSimInfo(Context context, AppInfo appInfo);

    String getUserAgent(Context context, AppInfo appInfo);
}
