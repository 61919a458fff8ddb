package com.ss.android.bytedcert.error;

/**
 * onCompleteWithFlag also reports, through retrySuccess, whether a retry succeeded.
 */
public interface RequestCallback<Request extends BaseRequest, Response extends BaseResponse> {

    /**
     *
     * @param request 网络请求信息
     * @param response 网络请求结果
     */
    void onComplete(Request request, Response response);

    /**完成网络请求
     *
     * @param request 网络请求信息
     * @param response 网络请求结果
     */
    void onCompleteWithFlag(Request request, Response response, boolean retrySuccess);

}
