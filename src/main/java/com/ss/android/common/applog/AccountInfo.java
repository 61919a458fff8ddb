/*
 * Holds an app key, an Android Account and an access and refresh token pair. All four are set once
 * by the constructor and read through getters; with no setters, an instance does not change after
 * construction.
 */
package com.ss.android.common.applog;

import android.accounts.Account;

public class AccountInfo {
    private String appKey;
    private Account account;
    private String accessToken;
    private String refreshToken;

    public AccountInfo(String appKey, Account account, String accessToken, String refreshToken) {
        this.appKey = appKey;
        this.account = account;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public Account getAccount() {
        return this.account;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }
}
