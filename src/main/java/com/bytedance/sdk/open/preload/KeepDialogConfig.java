package com.bytedance.sdk.open.preload;

import android.content.Context;

import com.bytedance.sdk.open.aweme.core.OpenHostSettingService;
import com.bytedance.sdk.open.aweme.core.OpenServiceManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings exposure: when a setting is read whose experiment id (vid) the settings' extra data
 * names, the vid is added to the host's exposed vids, once.
 */
public class KeepDialogConfig {
    private static volatile KeepDialogConfig instance;

    public static KeepDialogConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (KeepDialogConfig.class) {
                if (instance == null) {
                    instance = new KeepDialogConfig();
                }
            }
        }
        return instance;
    }

    public synchronized void onSettingAccess(String key, JSONObject extra) {
        JSONObject vids = extra == null ? null : extra.optJSONObject("vid_info");
        String vid = vids == null ? "" : vids.optString(key);
        OpenHostSettingService host = OpenServiceManager.getInst().getService(OpenHostSettingService.class);
        if (vid.isEmpty() || host == null) {
            return;
        }
        List<String> exposed = new ArrayList<>(host.getExposeVids());
        if (!exposed.contains(vid)) {
            exposed.add(vid);
            host.setExposeVids(exposed);
        }
    }
}
