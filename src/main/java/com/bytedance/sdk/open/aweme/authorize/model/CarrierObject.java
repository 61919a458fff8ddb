/*
 * Holds four strings that Gson maps to and from the JSON keys from, token, mask_phone_number and
 * provider_app_id.
 */
package com.bytedance.sdk.open.aweme.authorize.model;

import com.google.gson.annotations.SerializedName;

public class CarrierObject {

    @SerializedName("from")
    public String from;

    @SerializedName("token")
    public String token;

    @SerializedName("mask_phone_number")
    public String maskPhoneNumber;

    @SerializedName("provider_app_id")
    public String providerAppId;
}
