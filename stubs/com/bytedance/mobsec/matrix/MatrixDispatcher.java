package com.bytedance.mobsec.matrix;

/**
 * Stand-in for the security SDK's native dispatcher, whose library is absent. The real one
 * answers hidden strings and native operations; this one answers nothing: every call returns
 * null, and the callers take their "unavailable" paths.
 */
public final class MatrixDispatcher {
    private MatrixDispatcher() {
    }

    public static Object dispatch(int operation, int flags, long handle, String text, Object argument) {
        return null;
    }
}
