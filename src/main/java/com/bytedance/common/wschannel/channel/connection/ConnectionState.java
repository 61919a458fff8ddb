/*
 * Holds the shared constants for the WebSocket channel: integer connection lifecycle states,
 * WebSocket close codes, close reason strings and HTTP status codes. The nested holders are inner
 * classes, so callers read them statically, for example ConnectionState.CloseCode.NORMAL_CLOSURE.
 */
package com.bytedance.common.wschannel.channel.connection;

public class ConnectionState {

    /**
     *  connection states
     */
    public static final int STATE_IDLE = 0;
    /**
     * States are plain consecutive ints from 0 to 6, so nothing checks that a stored state is in
     * range or that a transition is allowed.
     */
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_CLOSING = 3;
    public static final int STATE_CLOSED = 4;
    public static final int STATE_FAILED = 5;
    public static final int STATE_RECONNECTING = 6;

    /**
     * 1000 and 1001 are the standard WebSocket close codes for a normal closure and for an
     * endpoint going away.
     */
    class CloseCode {
        public static final int NORMAL_CLOSURE = 1000;
        public static final int GOING_AWAY = 1001;
    }



    class CloseReason {
        public static final String NORMAL_CLOSE_REASON = "normal close";
        public static final String ABNORMAL_CLOSE_REASON = "abnormal close";
    }

    public class HttpStatus {
        /**
         * Zero is not an HTTP status; it marks the case where no error status applies.
         */
        public static final int NO_ERROR = 0;

        public static final int HTTP_NOT_FOUND = 404;

        public static final int HTTP_CONFLICT = 409;

        public static final int HTTP_GONE = 410;

        public static final int HTTP_LENGTH_REQUIRED = 411;

        public static final int HTTP_PRECONDITION_FAILED = 412;

        public static final int HTTP_PAYLOAD_TOO_LARGE = 413;

        public static final int HTTP_URI_TOO_LONG = 414;

        public static final int HTTP_UNSUPPORTED_MEDIA_TYPE = 415;

        public static final int HTTP_RANGE_NOT_SATISFIABLE = 416;

        public static final int HTTP_EXPECTATION_FAILED = 417;

        public static final int HTTP_NOT_EXTENDED = 510;

        public static final int HTTP_NETWORK_AUTH_REQUIRED = 511;

        public static final int STATUS_512 = 512;

        public static final int STATUS_513 = 513;

        public static final int STATUS_514 = 514;

    }
}
