/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): the result the host's callbacks carry: a code (0 is success), a message, a cause and data.
 */
package com.bytedance.minigame.transfer.sdk.api.callback;

public class Result<T> {
    private final int code;
    private final String message;
    private final Throwable cause;
    private final T data;

    protected Result(int code, String message, Throwable cause, T data) {
        this.code = code;
        this.message = message == null ? "" : message;
        this.cause = cause;
        this.data = data;
    }

    public static <T> Result<T> result(int code, String message, Throwable cause, T data) {
        return new Result<>(code, message, cause, data);
    }

    public static <T> Result<T> success(T data) {
        return new Result<>(0, "success", null, data);
    }

    public static <T> Result<T> fail(int code, String message) {
        return new Result<>(code, message, null, null);
    }

    public static <T> Result<T> fail(int code, String message, Throwable cause, T data) {
        return new Result<>(code, message, cause, data);
    }

    public boolean isSuccess() { return code == 0; }

    public int getCode() { return code; }

    public String getMessage() { return message; }

    public Throwable getCause() { return cause; }

    public T getData() { return data; }

    @Override
    public String toString() {
        return "Result{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
