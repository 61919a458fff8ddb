package com.bytedance.sdk.open.douyin.impl.qrcode.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The passport server's answer: a message and its data.
 */
public class PassportResponse<T> {
    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public T data;
}
