package com.bytedance.sdk.open.aweme.authorize.model;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.google.gson.Gson;

/**
 * The authorization request (type 1) and its response (type 2), carrying the auth code.
 */
public class Authorization {

    public static class Request extends BaseReq {
        public String state;
        public String clientKey;
        public String redirectUri;
        public String scope;
        public String optionalScope0;
        public String optionalScope1;
        public boolean isSupportLite;
        public String commentId;
        public VerifyObject verifyObject;

        public Request() {
        }

        public Request(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public boolean checkArgs() {
            return scope != null;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_bytedance_params_state", state);
            bundle.putString("_bytedance_params_client_key", clientKey);
            bundle.putString("_bytedance_params_redirect_uri", redirectUri);
            bundle.putString("_bytedance_params_scope", scope);
            bundle.putString("_bytedance_params_optional_scope0", optionalScope0);
            bundle.putString("_bytedance_params_optional_scope1", optionalScope1);
            bundle.putBoolean("_bytedance_params_support_lite", isSupportLite);
            bundle.putString("_bytedance_params_comment_id", commentId);
            bundle.putString("_bytedance_params_verify_object", verifyObject == null ? null : new Gson().toJson(verifyObject));
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            state = bundle.getString("_bytedance_params_state");
            clientKey = bundle.getString("_bytedance_params_client_key");
            redirectUri = bundle.getString("_bytedance_params_redirect_uri");
            scope = bundle.getString("_bytedance_params_scope");
            optionalScope0 = bundle.getString("_bytedance_params_optional_scope0");
            optionalScope1 = bundle.getString("_bytedance_params_optional_scope1");
            isSupportLite = bundle.getBoolean("_bytedance_params_support_lite");
            commentId = bundle.getString("_bytedance_params_comment_id");
            verifyObject = new Gson().fromJson(bundle.getString("_bytedance_params_verify_object"), VerifyObject.class);
        }
    }

    public static class Response extends BaseResp {
        public String authCode;
        public String state;
        public String grantedPermissions;

        public Response() {
        }

        public Response(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_bytedance_params_authcode", authCode);
            bundle.putString("_bytedance_params_state", state);
            bundle.putString("_bytedance_params_granted_permission", grantedPermissions);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            authCode = bundle.getString("_bytedance_params_authcode");
            state = bundle.getString("_bytedance_params_state");
            grantedPermissions = bundle.getString("_bytedance_params_granted_permission");
        }
    }
}
