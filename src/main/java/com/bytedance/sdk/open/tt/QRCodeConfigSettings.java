/*
 * Holds the remotely configured QR-auth settings. getInstance reads them from SettingsManager
 * under "qrcode_auth_config" and falls back to a new instance with the field defaults if that
 * yields null or throws.
 */
package com.bytedance.sdk.open.tt;

import com.bytedance.sdk.open.aweme.settings.SettingsManager;
import com.bytedance.sdk.open.aweme.utils.LogUtils2;
import com.google.gson.annotations.SerializedName;

public class QRCodeConfigSettings {

    @SerializedName("open")
    public int open = 1;

    @SerializedName("max_task_count")
    public int maxTaskCount = 1;////默认一次只运行一个任务

    /**
     * Read in milliseconds by QRCodeAuthTask as the delay between status checks.
     */
    @SerializedName("polling_interval")
    public long pollingInterval = 1000;//默认1s轮询

    public static QRCodeConfigSettings getInstance() {
        try {
            QRCodeConfigSettings settings = SettingsManager.getInstance().getSetting("qrcode_auth_config", QRCodeConfigSettings.class);
            if (settings != null) {
                return settings;
            }
        } catch (Exception e) {
            LogUtils2.error("QRCodeConfigSettings", e);
        }
        return new QRCodeConfigSettings();
    }
}
