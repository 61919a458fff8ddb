/*
 * Constant string keys for connection data and integer codes for connection states.
 */
package org.chromium.wschannel;

public class ConnectionConstants {
    public static final String KEY_CONNECTION_STATE = "state";
    public static final String KEY_CONNECTION_URL = "url";
    public static final String KEY_CONNECTION_ERROR = "error";

    /**
     * The states run in order from idle (0) through connecting (1) to connected (2).
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
}
