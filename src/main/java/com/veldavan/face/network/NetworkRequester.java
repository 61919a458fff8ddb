package com.veldavan.face.network;

import java.util.Map;

/**
 * Transport used by NetworkManager; callers receive results through APICallback rather than return
 * values.
 */
public interface NetworkRequester {

    /**
     * 网络请求方法
     *
     * @param api           接口
     * @param requestParams 请求参数
     * @param extraHeaders  额外需要请求的 headers
     * @param appCallback   回调
     */
    void sendRequest(String api, Map<String, Object> requestParams, Map<String, String> extraHeaders, final APICallback<Map<String, Object>> appCallback);

    /**
     * 上传文件数据
     *
     * @param api         接口
     * @param data        文件数据
     * @param appCallback 回调
     */
    void uploadBytes(String api, byte[] data, APICallback<Map<String, Object>> appCallback);

    /**
     * Observes request results as a whole map, separately from the per-request APICallback.
     */
    public void setResponseListener(ResponseListener responseListener);

    /**
     * 请求结果监听回调
     */
    interface ResponseListener {
        /**
         * 请求结果回调
         *
         * @param map 请求结果 Map
         */
        void onResult(Map<String, Object> map);
    }

    /**
     * The returned map is what the interceptor hands back as the processed parameters, not
     * necessarily the one passed in.
     */
    public void setParamsInterceptor(ParamsInterceptor paramsInterceptor);

    /**
     * 请求参数处理器
     */
    interface ParamsInterceptor {
        /**
         * 请求参数处理
         *
         * @param params 请求 Map 集合
         * @return 处理后的参数
         */
        Map<String, Object> intercept(Map<String, Object> params);
    }

    /**
     * Headers here are typed Map<String, Object>, unlike the Map<String, String> extraHeaders
     * taken by sendRequest.
     */
    public interface RequestTransformer {

        /**
         * 请求转换器
         * @param params 请求参数
         * @param headers 请求 headers
         */
        Map<String, Object> transform(Map<String, Object> params, Map<String, Object> headers);
    }

    public void setRequestTransformer(RequestTransformer requestTransformer);
}
