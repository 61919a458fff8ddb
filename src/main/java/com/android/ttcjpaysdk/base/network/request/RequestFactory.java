/*
 * Fluent builder that collects a URL, callback, headers and a query, form or JSON payload, then
 * produces a RequestImpl. build() yields a JSON request when a JSON body was supplied and a query
 * request otherwise, while buildForm() carries the form map; each product holds only the fields
 * its path sets. The returned RequestInfo is then sent through its send methods or an
 * HttpDispatcher.
 */
package com.android.ttcjpaysdk.base.network.request;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;

import org.json.JSONObject;

public class RequestFactory {
    /**
     * Each call returns a new Builder, so settings never carry over between requests.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String mUrl;

        private boolean async = false;

        /**
         * Stored on the request and read by HttpDispatcher; when left null, results go to a no-op
         * callback.
         */
        private BaseCallback callback;

        private Map<String, String> formParams;

        private Map<String, String> queryParams;

        private Map<String, String> headerParams;

        private JSONObject jsonBody;

        public Builder withUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder withAsync(boolean async) {
            this.async = async;
            return this;
        }

        public Builder withCallback(BaseCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder withQueryParams(Map<String, String> map) {
            map = (Map<String, String>)ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.bytedance.minigame.transfer.plugin");

            queryParams = map;
            return this;
        }

        public Builder withJsonBody(JSONObject jsonBody) {
            this.jsonBody = jsonBody;
            return this;
        }

        public Builder withHeaderParams(Map<String, String> map) {
            map = (Map<String, String>)ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.bytedance.minigame.transfer.plugin");

            headerParams = map;
            return this;
        }

        public Builder withFormParams(Map<String, String> map) {
            map = (Map<String, String>)ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.bytedance.minigame.transfer.plugin");

            formParams = map;
            return this;
        }

        /**
         * Builds a request with query parameters and headers but no JSON body or form map; like
         * createJsonRequest, it ignores the builder's own fields and uses only its arguments.
         */
        public RequestInfo createQueryRequest(String url, Map<String, String> queryParams, BaseCallback callback, Map<String, String> headerParams) {
            queryParams = (Map<String, String>)ZeusTransformUtils.wrapperContextForParams(queryParams, Map.class, "com.bytedance.minigame.transfer.plugin");

            headerParams = (Map<String, String>)ZeusTransformUtils.wrapperContextForParams(headerParams, Map.class, "com.bytedance.minigame.transfer.plugin");

            RequestInfo requestInfo = createEmptyRequest();
            requestInfo.setUrl(url);
            requestInfo.setQueryParams(queryParams);
            requestInfo.setCallback(callback);
            requestInfo.setHeaderParams(headerParams);
            return requestInfo;
        }

        public RequestInfo createJsonRequest(String url, JSONObject jsonBody, BaseCallback callback, Map<String, String> headerParams) {
            headerParams = (Map<String, String>)ZeusTransformUtils.wrapperContextForParams(headerParams, Map.class, "com.bytedance.minigame.transfer.plugin");

            RequestInfo requestInfo = createEmptyRequest();
            requestInfo.setUrl(url);
            requestInfo.setJsonBody(jsonBody);
            requestInfo.setCallback(callback);
            requestInfo.setHeaderParams(headerParams);
            return requestInfo;
        }

        /**
         * Every builder path goes through here, so every product is a RequestImpl.
         */
        public RequestInfo createEmptyRequest() {
            RequestInfo requestInfo = new RequestImpl();
            return requestInfo;
        }

        /**
         * The choice rests only on jsonBody being non-null: with a body, query params are dropped;
         * without one, withUrl(u).withQueryParams(q) gives a request holding u and q. Form params
         * are ignored here.
         */
        public RequestInfo build() {
            RequestInfo requestInfo;
            if (jsonBody != null) {
                requestInfo = createJsonRequest(mUrl, jsonBody, callback, headerParams);
            } else {
                requestInfo = createQueryRequest(mUrl, queryParams, callback, headerParams);
            }
            return requestInfo;
        }

        /**
         * Form path: uses formParams and ignores both queryParams and jsonBody.
         */
        public RequestInfo buildForm() {
            RequestInfo requestInfo = createEmptyRequest();
            requestInfo.setUrl(mUrl);
            requestInfo.setFormParams(formParams);
            requestInfo.setCallback(callback);
            requestInfo.setHeaderParams(headerParams);
            return requestInfo;
        }
    }
}
