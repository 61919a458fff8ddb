/*
 * Generic contract that turns a BaseRequest subtype into its encoded string form.
 */
package com.ss.android.bytedcert.error;

public interface RequestEncoder<Request extends BaseRequest> {

    /**
     * @param request 网络请求信息
     */
    String encode(Request request);
}
