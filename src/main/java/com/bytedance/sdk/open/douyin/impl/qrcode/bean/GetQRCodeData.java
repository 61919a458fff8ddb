package com.bytedance.sdk.open.douyin.impl.qrcode.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A QR code for authorization: its image (Base64) and the token whose status is polled.
 */
public class GetQRCodeData {
    @SerializedName("qrcode")
    public String qrcode;

    @SerializedName("token")
    public String token;

    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("description")
    public String description;
}
