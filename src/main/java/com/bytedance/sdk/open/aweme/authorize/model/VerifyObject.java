/*
 * Holds three strings that Gson maps to the JSON keys verify_scope, verify_tic and verify_openid.
 * The only constructor sets all three, in that order.
 */
package com.bytedance.sdk.open.aweme.authorize.model;

import com.google.gson.annotations.SerializedName;

public class VerifyObject {

    @SerializedName("verify_scope")
    public String verifyScope;

    @SerializedName("verify_tic")
    public String verifyTic;

    @SerializedName("verify_openid")
    public String verifyOpenId;

    public VerifyObject(String verifyScope, String verifyTic, String verifyOpenId) {
        this.verifyScope = verifyScope;
        this.verifyTic = verifyTic;
        this.verifyOpenId = verifyOpenId;
    }

}
