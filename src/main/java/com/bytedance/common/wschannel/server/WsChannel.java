/*
 * connect and close become messages on the handler, so they run on the looper in the order given,
 * while send goes straight to the connector on the caller's thread. The WsConnector creates its
 * Connection on this same handler, so connection work shares that thread. Events come back through
 * onConnection and onMessage, which read the config once per call.
 */
package com.bytedance.common.wschannel.server;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.wschannel.WsChannelConfig;
import com.bytedance.common.wschannel.callback.WsParams;
import com.bytedance.common.wschannel.channel.connection.ConnectionState;
import com.bytedance.common.wschannel.event.ConnectEvent;
import com.bytedance.common.wschannel.model.WsMessage;

import java.nio.ByteBuffer;

import org.json.JSONObject;

/**
 * The web-socket channel: the owner gives it its config, then connects it with a channel's
 * parameters and sends data on it; connection events and messages go to the config's listener,
 * the server's acks to its ack listener. Work runs on the channel's own thread; a network that
 * comes back (message 3, from {@link ConnectivityReceiver}) brings a lost connection back.
 */
public class WsChannel implements WeakHandler.IHandler {
    static final int MSG_CONNECT = 1;
    static final int MSG_NETWORK_CHANGED = 3;
    static final int MSG_CLOSE = 4;

    /**
     * Package-visible because WsConnector builds its Connection on it.
     */
    final WeakHandler handler;
    private final Context context;
    private final ChannelRegistry registry;
    private final ChannelState state;
    private final WsConnector connector;
    private final ConnectionListener connectionListener;
    /**
     * Volatile so that a config set by init is seen by the other threads that read it.
     */
    private volatile WsChannelConfig config;
    private ConnectivityReceiver receiver;

    public WsChannel(Context context, Looper looper, ChannelRegistry registry, ChannelState state, WsConnector connector, ConnectionListener connectionListener) {
        this.context = context;
        this.handler = new WeakHandler(looper, this);
        this.registry = registry;
        this.state = state;
        this.connector = connector;
        this.connectionListener = connectionListener;
    }

    public void init(WsChannelConfig config) {
        this.config = config;
        // The receiver is registered once; later init calls only replace the config.
        if (receiver == null) {
            receiver = new ConnectivityReceiver(context, this);
            context.registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    public void connect(int channelId, WsParams params) {
        // channelId travels as arg1 and the params as obj until handleMsg unpacks them.
        handler.obtainMessage(MSG_CONNECT, channelId, 0, params).sendToTarget();
    }

    /** Sends data; its sequence number, which the server's ack names, or -1 while not connected. */
    public int send(byte[] payload) {
        return connector.send(payload);
    }

    public void close() {
        handler.sendEmptyMessage(MSG_CLOSE);
    }

    public boolean isConnected() {
        return state.getState() == ConnectionState.STATE_CONNECTED;
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_CONNECT:
                // While the listener says disabled, the request is dropped, not kept; a later
                // connect is needed.
                if (connectionListener.isEnable()) {
                    connector.connect(msg.arg1, (WsParams) msg.obj);
                }
                break;
            case MSG_NETWORK_CHANGED:
                // arg1 is a NetworkType value. Anything above NONE (0) reconnects, e.g. WIFI (4),
                // while NONE and UNKNOWN (-1) are ignored.
                if (msg.arg1 > NetworkUtils.NetworkType.NONE.getValue()) {
                    connector.onNetworkAvailable();
                }
                break;
            case MSG_CLOSE:
                connector.close();
                break;
            default:
                break;
        }
    }

    void onConnection(ConnectEvent event, JSONObject data) {
        // Read once, so an init on another thread cannot swap the config between the check and the
        // use.
        WsChannelConfig current = config;
        if (current != null && current.getMessageReceiveListener() != null) {
            current.getMessageReceiveListener().onWsEvent(event, data);
        }
    }

    void onMessage(WsMessage message) {
        WsChannelConfig current = config;
        if (current == null) {
            return;
        }
        if (message.method == WsMessage.METHOD_ACK) {
            // The payload's first 8 bytes are the server's message id as a big-endian long, e.g.
            // seven zero bytes then 0x2A give 42. It is paired with the seqId that send returned,
            // and shorter payloads are dropped.
            if (current.ackListener != null && message.payload.length >= 8) {
                current.ackListener.onAck(message.seqId, ByteBuffer.wrap(message.payload).getLong());
            }
        } else if (current.getMessageReceiveListener() != null) {
            // Every other method reaches the listener; pongs never get here, because Connection
            // hands them to the heartbeat.
            current.getMessageReceiveListener().onMessage(message);
        }
    }
}
