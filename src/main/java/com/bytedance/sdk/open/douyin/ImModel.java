package com.bytedance.sdk.open.douyin;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

/**
 * Sending an IM message through the host app: request type 5, response type 6.
 */
public class ImModel {

    public static class ImRequest extends BaseReq {
        public String state;

        public ImRequest() {
        }

        public ImRequest(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return 5;
        }
    }

    public static class ImResponse extends BaseResp {
        public ImResponse() {
        }

        public ImResponse(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return 6;
        }
    }
}
