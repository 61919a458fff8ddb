package com.bytedance.sdk.open.douyin.impl.qrcode.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The status of a QR code (new, scanned, confirmed, expired...) and, once confirmed, the auth code.
 */
public class QrCheckData {
    @SerializedName("error_code")
    public int code;

    @SerializedName("description")
    public String description;

    @SerializedName("status")
    public String status;

    @SerializedName("code")
    public String authCode;

    @SerializedName("scopes")
    public String grantedPermissions;
}
