/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): a result with a code and a message only.
 */
package com.bytedance.minigame.transfer.sdk.api.callback;

public class SimpleResult extends Result<Object> {
    private SimpleResult(int code, String message) {
        super(code, message, null, null);
    }

    public static SimpleResult success() {
        return new SimpleResult(0, "success");
    }

    public static SimpleResult fail(int code, String message) {
        return new SimpleResult(code, message);
    }
}
