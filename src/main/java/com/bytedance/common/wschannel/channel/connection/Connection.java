/*
 * Public calls and the OkHttp listener callbacks, which arrive on OkHttp's own threads, are all
 * posted to the handler, so fields change on one thread; only send runs on the caller's thread.
 * Each posted callback first checks that its socket is still the current webSocket, which drops
 * late events from a socket already replaced or closed. Every state change goes through setState
 * to the Callback, and decoded messages other than pongs go to Callback.onMessage.
 */
package com.bytedance.common.wschannel.channel.connection;

import android.os.Handler;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.wschannel.channel.impl.connection.websocket.WsChannel;
import com.bytedance.common.wschannel.codec.CodecRegistry;
import com.bytedance.common.wschannel.model.WsMessage;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * The channel's web socket over OkHttp. It opens the socket, keeps it alive with the
 * {@link HeartbeatManager} and opens it again after a failure or a missed pong, waiting one more
 * second before each retry, at most the channel's retry count in a row. All state changes run on
 * the channel's handler.
 */
public class Connection extends WebSocketListener implements HeartbeatManager.HeartbeatListener {
    private static final String TAG = "WsChannelSdk_ok";
    static final long RETRY_STEP_MS = 1000;

    public interface Callback {
        void onStateChanged(int state, String url, String error);

        void onMessage(WsMessage message);
    }

    /** A frame as it came off the socket. */
    public static final class Frame {
        public final byte[] data;

        Frame(byte[] data) {
            this.data = data;
        }
    }

    private final OkHttpClient client;
    private final Handler handler;
    private final Callback callback;
    private final HeartbeatManager heartbeat;
    /**
     * One Runnable instance, so removeCallbacks can cancel a pending retry.
     */
    private final Runnable connectTask = this::connect;
    /**
     * Null before open and after close; connect and retries stop while it is null.
     */
    private Request request;
    private int channelId;
    private int maxRetries;
    private int retries;
    private WebSocket webSocket;
    private WsChannel channel;
    private int state = ConnectionState.STATE_IDLE;

    public Connection(OkHttpClient client, Handler handler, Callback callback) {
        this.client = client;
        this.handler = handler;
        this.callback = callback;
        this.heartbeat = new HeartbeatManager(handler, this);
    }

    public void open(Request request, int channelId, int maxRetries, long pongTimeoutMs) {
        handler.post(() -> {
            this.request = request;
            this.channelId = channelId;
            this.maxRetries = maxRetries;
            this.retries = 0;
            // A timeout of zero or less keeps the heartbeat's current one.
            if (pongTimeoutMs > 0) {
                heartbeat.setPongTimeout(pongTimeoutMs);
            }
            // While the connection is already connecting or connected, connect does nothing, so
            // the new request is used only by the next reconnect.
            connect();
        });
    }

    /** Sends a data message; its sequence number, or -1 when the socket is not open. */
    public int send(byte[] payload) {
        WsChannel open = state == ConnectionState.STATE_CONNECTED ? channel : null;
        // WsChannel.send can also return -1, when OkHttp refuses the frame.
        return open == null ? -1 : open.send(WsMessage.METHOD_DATA, payload);
    }

    public void close() {
        handler.post(() -> {
            // Without this, a queued retry would reopen the connection after close.
            handler.removeCallbacks(connectTask);
            heartbeat.stopHeartbeat();
            WebSocket socket = webSocket;
            // Cleared before closing, so the onClosed that follows no longer matches and triggers
            // no retry.
            webSocket = null;
            request = null;
            if (socket != null) {
                socket.close(ConnectionState.CloseCode.NORMAL_CLOSURE, ConnectionState.CloseReason.NORMAL_CLOSE_REASON);
            }
            // request is already null here, so CLOSED is reported without a url.
            setState(ConnectionState.STATE_CLOSED, null);
        });
    }

    /** A network came back: a channel that is down tries again at once, with its retries renewed. */
    public void onNetworkAvailable() {
        handler.post(() -> {
            if (request != null && state != ConnectionState.STATE_CONNECTED && state != ConnectionState.STATE_CONNECTING) {
                handler.removeCallbacks(connectTask);
                // Resetting the count gives the new attempt the full set of retries.
                retries = 0;
                connect();
            }
        });
    }

    public int getState() {
        return state;
    }

    private void connect() {
        if (request == null || state == ConnectionState.STATE_CONNECTING || state == ConnectionState.STATE_CONNECTED) {
            return;
        }
        setState(ConnectionState.STATE_CONNECTING, null);
        // newWebSocket returns at once; the outcome arrives in onOpen or onFailure and is matched
        // against this stored socket.
        webSocket = client.newWebSocket(request, this);
    }

    private void fail(String error) {
        heartbeat.stopHeartbeat();
        // Cleared before the state changes, so callbacks from the dead socket are ignored.
        webSocket = null;
        channel = null;
        setState(ConnectionState.STATE_FAILED, error);
        // Example with maxRetries 3: failures one to three schedule retries after 1, 2 and 3
        // seconds, while a fourth only reports FAILED until open or onNetworkAvailable resets the
        // count. A maxRetries of 0 never retries.
        if (request != null && retries < maxRetries) {
            retries++;
            setState(ConnectionState.STATE_RECONNECTING, null);
            handler.postDelayed(connectTask, retries * RETRY_STEP_MS);
        }
    }

    private void setState(int newState, String error) {
        state = newState;
        Logger.d(TAG, "state " + newState + (error == null ? "" : ", " + error));
        callback.onStateChanged(newState, request == null ? null : request.url().toString(), error);
    }

    @Override
    public void onPongTimeout() {
        // Taken before fail clears the field; cancel then drops the socket without a close
        // handshake, and its onFailure no longer matches.
        WebSocket socket = webSocket;
        fail("pong timeout");
        if (socket != null) {
            socket.cancel();
        }
    }

    @Override
    public void onOpen(WebSocket socket, Response response) {
        handler.post(() -> {
            if (socket != webSocket) {
                return;
            }
            channel = new WsChannel(socket, channelId);
            // A successful open renews the retry budget.
            retries = 0;
            setState(ConnectionState.STATE_CONNECTED, null);
            // The heartbeat starts only after listeners have heard CONNECTED.
            heartbeat.startHeartbeat(channel, response);
        });
    }

    /**
     * Only binary frames are handled here; text frames fall to WebSocketListener's default, which
     * does nothing with them.
     */
    @Override
    public void onMessage(WebSocket socket, ByteString bytes) {
        handler.post(() -> {
            if (socket != webSocket) {
                return;
            }
            Frame frame = new Frame(bytes.toByteArray());
            try {
                WsMessage message = CodecRegistry.getCodec().decode(frame.data);
                // Pongs feed the heartbeat; every other method, acks included, goes to the
                // callback.
                if (message.method == WsMessage.METHOD_PONG) {
                    heartbeat.onPong(channel, frame);
                } else {
                    callback.onMessage(message);
                }
            } catch (IOException e) {
                // A frame under twelve bytes fails to decode and is only logged.
                Logger.d(TAG, "bad frame: " + e.getMessage());
            }
        });
    }

    @Override
    public void onClosing(WebSocket socket, int code, String reason) {
        // Runs on OkHttp's thread, not posted; echoing the server's code completes the close
        // handshake.
        socket.close(code, null);
    }

    @Override
    public void onClosed(WebSocket socket, int code, String reason) {
        handler.post(() -> {
            // A server close of the current socket counts as a failure, so it is retried like one.
            if (socket == webSocket) {
                fail("closed by server: " + code);
            }
        });
    }

    @Override
    public void onFailure(WebSocket socket, Throwable t, Response response) {
        handler.post(() -> {
            if (socket == webSocket) {
                fail(String.valueOf(t));
            }
        });
    }
}
