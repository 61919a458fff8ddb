/*
 * Wraps one HTTP result: the raw response, plus either a converted body on success or an
 * unconverted error body otherwise. The two factories check the raw response's own success flag.
 * success stores no error body, and error stores no converted body; the private constructor does
 * no checks of its own. Status, headers, message and success are read through to the raw response
 * on each call. Metrics are attached afterwards through the setter.
 */
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.b.Header;
import com.bytedance.retrofit2.b.RawResponse;
import com.bytedance.retrofit2.mime.TypedInput;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;
import java.util.Objects;

public final class Response2<T> {
    /**
     * Left null until setMetrics is called; SsHttpCall.executeCall sets it on each result it
     * returns.
     */
    private RetrofitMetrics metrics;

    /**
     * Create a synthetic successful response with {@code body} as the deserialized body.
     */
    public static <T> Response2<T> success(T body, RawResponse rawResponse) {
        // The null check comes before isSuccessful, so a missing raw response fails with this
        // message rather than a bare NullPointerException.
        Objects.requireNonNull(rawResponse, "rawResponse == null");
        if (!rawResponse.isSuccessful()) {
            throw new IllegalArgumentException("rawResponse must be successful response");
        }
        return new Response2<>(rawResponse, body, null);
    }

    /**
     * Create a synthetic error response with {@code body} as the error body.
     */
    public static <T> Response2<T> error(TypedInput body, RawResponse rawResponse) {
        // body is reassigned from the wrapper's result before the null check, so the check applies
        // to what the wrapper returns.
        body = (TypedInput) ZeusTransformUtils.wrapperContextForParams(body, TypedInput.class, "com.bytedance.minigame.transfer.plugin");
        Objects.requireNonNull(body, "body == null");
        Objects.requireNonNull(rawResponse, "rawResponse == null");
        // The reverse of the check in success(): here a raw response that reports success is
        // rejected.
        if (rawResponse.isSuccessful()) {
            throw new IllegalArgumentException("rawResponse should not be successful response");
        }
        return new Response2<>(rawResponse, null, body);
    }

    private final RawResponse rawResponse;
    private final T body;
    private final TypedInput errorBody;

    private Response2(RawResponse rawResponse, T body, TypedInput errorBody) {
        errorBody = (TypedInput) ZeusTransformUtils.wrapperContextForParams(errorBody, TypedInput.class, "com.bytedance.minigame.transfer.plugin");
        this.rawResponse = rawResponse;
        this.body = body;
        this.errorBody = errorBody;
    }

    public RetrofitMetrics getMetrics() {
        return metrics;
    }

    public void setMetrics(RetrofitMetrics metrics) {
        this.metrics = metrics;
    }

    public RawResponse getRawResponse() {
        return rawResponse;
    }

    /**
     * HTTP 状态码.
     */
    public int code() {
        return rawResponse.getStatus();
    }

    /**
     * HTTP 响应的头部信息.
     *
     * @return Header 列表.
     */
    public List<Header> getHeaders() {
        return rawResponse.getHeaders();
    }

    /**
     * @return rawResponse 是否成功
     */
    public boolean isSuccessful() {
        return rawResponse.isSuccessful();
    }

    public T getBody() {
        return body;
    }

    public TypedInput getErrorBody() {
        return errorBody;
    }

    public String message() {
        return rawResponse.message();
    }
}
