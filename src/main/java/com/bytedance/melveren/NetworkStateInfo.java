/*
 * Exposes carrier names plus Wi-Fi frequency and signal strength as getters.
 */
package com.bytedance.melveren;

public interface NetworkStateInfo {
    String getNetworkOperator();

    String getSimOperator();

    int getWifiFrequency();

    int getWifiRssi();
}
