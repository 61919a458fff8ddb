/*
 * Holds process-wide static settings for device registration: the register endpoint URLs, a
 * verbose flag, a test-mode flag and an optional plugin that decides readiness. The URL setters
 * keep a stored array only when its first entry is non-empty. getRegisterUrls falls back to
 * addresses built from host while no such array is stored.
 */
package com.ss.android.deviceregister.config;

import com.bytedance.common.utility.StringUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class DeviceRegisterConfig {
    public interface TransferPlugin {
        boolean isAvailable();
    }

    private static String host = "registration.example";
    private static String[] primaryUrls;
    private static String[] backupUrls;

    private static TransferPlugin transferPlugin;
    private static boolean testMode;

    public static boolean verbose = false;

    public static void setTransferPlugin(TransferPlugin transferPlugin) {
        // The plugin is stored only when the wrapper returns non-null; otherwise any plugin set
        // earlier stays in place.
        TransferPlugin t = (TransferPlugin) ZeusTransformUtils.wrapperContextForParams(transferPlugin, TransferPlugin.class, "com.bytedance.minigame.transfer.plugin");
        if (t != null) {
            DeviceRegisterConfig.transferPlugin = t;
        }
    }

    public static String[] getRegisterUrls() {
        if (primaryUrls == null || primaryUrls.length <= 0 || StringUtils.isEmpty(primaryUrls[0])) {
            // Fallback gives two identical entries built from host.
            return new String[]{"https://" + host + "/service/2/device_register/", "https://" + host + "/service/2/device_register/"};
        } else {
            // Returns the array the caller passed to setPrimaryUrls, not a copy, so changes to it
            // alter later results.
            return primaryUrls;
        }
    }

    public static boolean getVerbose() {
        return verbose;
    }

    public static void setVerbose(boolean verbose) {
        DeviceRegisterConfig.verbose = verbose;
    }

    public static void setPrimaryUrls(String[] primaryUrls) {
        if (primaryUrls != null && primaryUrls.length > 0 && !StringUtils.isEmpty(primaryUrls[0])) {
            DeviceRegisterConfig.primaryUrls = primaryUrls;
        }
    }

    public static void setBackupUrls(String[] backupUrls) {
        if (backupUrls != null && backupUrls.length > 0 && !StringUtils.isEmpty(backupUrls[0])) {
            DeviceRegisterConfig.backupUrls = backupUrls;
        }
    }

    public static void setTestMode(boolean testMode) {
        DeviceRegisterConfig.testMode = testMode;
    }

    public static boolean getTestMode() {
        return testMode;
    }

    public static boolean isPluginReady() {
        TransferPlugin plugin = transferPlugin;
        // With no plugin set, registration counts as ready.
        return plugin != null ? plugin.isAvailable() : true;
    }

}
