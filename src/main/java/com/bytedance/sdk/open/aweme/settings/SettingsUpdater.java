/*
 * update gates on the running flag and the hourly interval, finds the host network service, then
 * fetches on a background thread, sending the stored version and the reason. The data object of a
 * 2xx reply is saved through SettingsLoader before the callback runs on that thread, and running
 * is cleared whatever happens.
 */
package com.bytedance.sdk.open.aweme.settings;

import android.content.Context;
import android.net.Uri;

import com.bytedance.sdk.open.aweme.core.OpenNetworkService;
import com.bytedance.sdk.open.aweme.core.OpenServiceManager;
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest;
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse;
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext;
import com.bytedance.sdk.open.aweme.utils.LogUtils2;
import com.bytedance.sdk.open.aweme.utils.ThreadUtils;

import org.json.JSONObject;

/**
 * Fetches the open SDK's settings from the platform through the host's network service, at most
 * once an hour unless forced, saves them and hands them to the callback.
 */
public class SettingsUpdater {
    static final String SETTINGS_URL = "https://open.platform.example/api/open_sdk/settings/";
    private static final long MIN_INTERVAL_MS = 60 * 60 * 1000L;

    public interface Callback {
        void onUpdated(SettingsData data);
    }

    private final SettingsLoader loader;
    private final Callback callback;
    /**
     * Start time of the last fetch, 0 at first, so the interval never holds back the first call.
     */
    private volatile long lastRequest;
    private volatile boolean running;

    public SettingsUpdater(Context context, SettingsLoader loader, Callback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    public void update(Object unused, final boolean force, final String reason) {
        long now = System.currentTimeMillis();
        // force skips only the interval. With lastRequest at 0 ms and now at 1,800,000 ms,
        // 1,800,000 < 3,600,000, so a plain call returns, and a running fetch blocks even a forced
        // call.
        if (running || (!force && now - lastRequest < MIN_INTERVAL_MS)) {
            return;
        }
        final OpenNetworkService network = OpenServiceManager.getInst().getService(OpenNetworkService.class);
        // With no service registered, this returns before stamping lastRequest, so the next call
        // tries again.
        if (network == null) {
            return;
        }
        // Stamped before the fetch, so a failed fetch still holds off plain calls for an hour.
        lastRequest = now;
        running = true;
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = Uri.parse(SETTINGS_URL).buildUpon()
                            .appendQueryParameter("client_key", DouYinSdkContext.inst().getClientKey())
                            .appendQueryParameter("settings_version", String.valueOf(loader.load().getVersion()))
                            .appendQueryParameter("caller", reason)
                            .build().toString();
                    OpenHostResponse response = network.newCall(new OpenHostRequest.Builder(url).get().build()).execute();
                    if (response.isSuccessful() && response.body != null) {
                        // A body that is not JSON throws into the catch; a reply without a data
                        // object saves nothing and skips the callback.
                        JSONObject data = new JSONObject(response.body.stringBody()).optJSONObject("data");
                        if (data != null) {
                            SettingsData settings = SettingsData.fromJson(data, System.currentTimeMillis());
                            loader.save(settings);
                            callback.onUpdated(settings);
                        }
                    }
                } catch (Exception e) {
                    LogUtils2.error("SettingsUpdater", e);
                } finally {
                    running = false;
                }
            }
        });
    }
}
