package com.ss.android.bytedcert.error;

/**
 * request returns nothing. The response arrives later through ResultCallback.onResult.
 */
public interface RequestHandler<Request extends BaseRequest, Response extends BaseResponse> {

    void request(Request request, ResultCallback<Response> resultCallback);

    /**
     * Interface to deliver Response results
     */
    interface ResultCallback<Response extends BaseResponse> {
        /**
         * @param response Response from the request
         */
        void onResult(Response response);
    }
}
