package com.bytedance.common.wschannel.device;

import com.ss.android.common.config.FixSwitch;

public class MiuiUtils {

    /**
     * system property holding the miui version name
     */
    public static final String MIUI_VERSION_PROP = "ro.miui.ui.version.name";

    public static final int MIUI_12_MILESTONE = 12;
    // cached system property reader
    private static final SystemPropertiesReader propertyReader = new SystemPropertiesReader();

    /**
     * When FixSwitch is disabled this always answers false, without reading the property.
     */
    public static boolean isMiuiV12OrLater() {
        boolean fixEnable = FixSwitch.isEnabled();
        if (!fixEnable) {
            return false;
        }
        String v = getSystemProperty(MIUI_VERSION_PROP);

        // extract miui milestone version
        try {
            String versionStr = v.substring(1);
            int milestoneVersion = Integer.parseInt(versionStr);
            if (milestoneVersion >= MIUI_12_MILESTONE) {
                return true;
            }
        } catch (Exception e) {
            // ignore all exception
        }

        return false;
    }

    /**
     * read system property
     *
     * @param prop request property name
     * @return system property value, empty string if the reflective fallback fails
     */
    private static String getSystemProperty(String prop) {
        return propertyReader.getString(prop);
    }

}
