/*
 * Contract for reading and setting device identifiers, binding an account and refreshing ids.
 */
package com.bytedance.bdinstall.service;

import android.accounts.Account;

public interface DeviceIdSource {

    /**
     * BaseDeviceIdSource treats an Android id equal to this value as invalid.
     */
    String NULL_DEVICE_ID = "9774d56d682e549c";

    /**
     * generate/get OpenUDID
     */
    public String getOpenUdid(boolean fromCacheOnly);

    /**
     * generate/get ClientUDID
     */
    public String getClientUdid();

    public String getDeviceId();

    public void setDeviceId(String deviceId);

    public void setAccount(Account account);

    public void refreshIds();
}
