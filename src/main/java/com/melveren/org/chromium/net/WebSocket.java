/*
 * Defines an abstract WebSocket client in three parts. A builder collects the URL, subprotocols,
 * headers, priority, ping interval, maximum message size and compression flags before build
 * creates the socket. A listener receives open, frame, message, close and failure events. The
 * socket itself sends text or binary data, starts or stops receiving, and reports or ends its
 * connection.
 */
package com.melveren.org.chromium.net;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

public abstract class WebSocket {

    /**
     * Each setter returns the builder, so calls can be chained before build.
     */
    public static abstract class WebSocketBuilder {


        public abstract WebSocketBuilder setUrl(String url);

        public abstract WebSocketBuilder setProtocol(String protocol);

        public abstract WebSocketBuilder setMethod(String method);

        public abstract WebSocketBuilder setSubprotocols(List<String> subprotocols);

        public abstract WebSocketBuilder setHeaders(Map<String, String> headers);

        public abstract WebSocketBuilder setParameters(Map<String, String> parameters);

        public abstract WebSocketBuilder setPriority(int priority);

        public abstract WebSocketBuilder setLoadFlags(int loadFlags);

        public abstract WebSocketBuilder setPingInterval(long interval);

        public abstract WebSocketBuilder setMaxMessageSize(long maxMessageSize);

        public abstract WebSocketBuilder setDeflateEnabled(boolean flag);

        public abstract WebSocketBuilder setCompressionEnabled(boolean flag);

        public abstract WebSocketBuilder setTrafficStatsTag(int tag);

        public abstract WebSocket build();
    }

    /**
     * onOpen and onFrame do nothing by default, so a subclass must implement only onClose,
     * onFailure and onMessage.
     */
    public abstract static class WebSocketListener {

        public void onOpen(WebSocket webSocket, String socketName) {
        }

        public abstract void onClose(WebSocket webSocket, int disconnectCode, String disconnectMessage);

        public abstract void onFailure(WebSocket webSocket, int failureCode, String failureMessage, String socketName);

        public void onFrame(WebSocket webSocket, String socketName, long type, long attributes, boolean released) {
        }

        public abstract void onMessage(WebSocket webSocket, ByteBuffer data, int type);
    }

    public static class WebSocketErrorCodes {
        public static final int ERROR_UNKNOWN = -1;
        public static final int ERROR_NONE = 0;
        public static final int ERROR_CONNECTION = 1;
        public static final int ERROR_TIMEOUT = 2;
        public static final int ERROR_CLOSED = 3;
        public static final int ERROR_PROTOCOL = 4;


        /**
         * The private constructor stops this constants-only holder from being instantiated.
         */
        private WebSocketErrorCodes() {
        }
    }

    /**
     * Outgoing data goes as a String for text frames or as a ByteBuffer for binary frames.
     */
    public abstract void sendText(String data);

    public abstract void sendBinary(ByteBuffer data);

    public abstract void startReceiving();

    public abstract void stopReceiving();

    public abstract boolean isConnected();

    public abstract void stopConnection();
}
