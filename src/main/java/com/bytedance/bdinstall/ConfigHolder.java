/*
 * Abstract class with no state or defaults, so a subclass must implement every getter; the int
 * parameters are named slot.
 */
package com.bytedance.bdinstall;

import android.net.wifi.WifiInfo;
import android.telephony.SubscriptionInfo;

/**
 * Supplies the device's sensitive ids (IMEI, MEID, SIM and Wi-Fi ids) when the app chooses to
 * collect them; the app overrides each getter.
 */
public abstract class ConfigHolder {
    public abstract String getImei(int slot);

    public abstract String getDeviceId();

    public abstract String getMeid(int slot);

    public abstract String getSimSerialNumber();

    public abstract String getSubscriberId();

    public abstract String getIccId(SubscriptionInfo info);

    public abstract String getMacAddress(WifiInfo info);
}
