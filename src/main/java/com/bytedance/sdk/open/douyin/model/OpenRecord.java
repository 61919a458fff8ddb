package com.bytedance.sdk.open.douyin.model;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

/**
 * Opening the host app's recorder: request type 7, response type 8.
 */
public class OpenRecord {

    public static class Request extends BaseReq {
        public int requireApi = 1;

        public Request() {
        }

        public Request(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return 7;
        }
    }

    public static class Response extends BaseResp {
        public Response() {
        }

        public Response(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return 8;
        }
    }
}
