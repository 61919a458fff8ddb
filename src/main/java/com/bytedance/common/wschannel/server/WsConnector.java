/*
 * setWsChannel must come first: it creates the Connection on the channel's handler, and connect,
 * send, onNetworkAvailable and close all go through it. Connection reports back through Callback,
 * and onStateChanged mirrors each state into the shared ChannelState before turning it into a
 * ConnectEvent for the channel.
 */
package com.bytedance.common.wschannel.server;

import android.content.Context;
import android.net.Uri;

import com.bytedance.common.wschannel.callback.WsParams;
import com.bytedance.common.wschannel.channel.connection.Connection;
import com.bytedance.common.wschannel.channel.connection.ConnectionState;
import com.bytedance.common.wschannel.event.ChannelType;
import com.bytedance.common.wschannel.event.ConnectEvent;
import com.bytedance.common.wschannel.model.WsMessage;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.chromium.wschannel.ConnectionConstants;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the channel's connection from its parameters (the server URL with the app, device and
 * install ids, and the headers) and reports its states and messages to the {@link WsChannel}.
 */
public class WsConnector implements Connection.Callback {
    private final OkHttpClient client = new OkHttpClient();
    private final ChannelState channelState;
    private WsChannel wsChannel;
    private Connection connection;
    private int channelId;

    public WsConnector(Context context, ChannelState channelState) {
        this.channelState = channelState;
    }

    void setWsChannel(WsChannel wsChannel) {
        this.wsChannel = wsChannel;
        this.connection = new Connection(client, wsChannel.handler, this);
    }

    void connect(int channelId, WsParams params) {
        // Kept so that every later ConnectEvent names this channel.
        this.channelId = channelId;
        // Query parameters are appended after any the host already has; e.g. app id 42 adds aid=42
        // along with device_id and iid.
        Uri url = Uri.parse(params.getServerHost()).buildUpon()
                .appendQueryParameter("aid", String.valueOf(params.getAppId()))
                .appendQueryParameter("device_id", params.getDeviceId())
                .appendQueryParameter("iid", params.getInstallId())
                .build();
        Request.Builder request = new Request.Builder().url(url.toString());
        for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
            // addHeader keeps repeated names instead of replacing them.
            request.addHeader(header.getKey(), header.getValue());
        }
        // The retry count caps reconnects in a row, and the timeout becomes the pong timeout; 0
        // keeps the heartbeat's own.
        connection.open(request.build(), channelId, params.getRetryCount(), params.getTimeoutMs());
    }

    int send(byte[] payload) {
        return connection.send(payload);
    }

    void onNetworkAvailable() {
        connection.onNetworkAvailable();
    }

    void close() {
        connection.close();
    }

    @Override
    public void onStateChanged(int state, String url, String error) {
        // Written before any event, so isConnected already agrees when listeners hear it.
        channelState.setState(state);
        ConnectEvent event;
        if (state == ConnectionState.STATE_CONNECTING) {
            event = new ConnectEvent(com.bytedance.common.wschannel.event.ConnectionState.CONNECTING, ChannelType.CHANNEL_OK, channelId, 0);
        } else if (state == ConnectionState.STATE_CONNECTED) {
            event = new ConnectEvent(com.bytedance.common.wschannel.event.ConnectionState.CONNECTED, ChannelType.CHANNEL_OK, channelId, 0);
        } else if (state == ConnectionState.STATE_FAILED) {
            // Failures carry 1 in the last argument, the other states 0.
            event = new ConnectEvent(com.bytedance.common.wschannel.event.ConnectionState.CONNECT_FAILED, ChannelType.CHANNEL_OK, channelId, 1);
        } else if (state == ConnectionState.STATE_CLOSED) {
            event = new ConnectEvent(com.bytedance.common.wschannel.event.ConnectionState.CONNECT_CLOSED, ChannelType.CHANNEL_OK, channelId, 0);
        } else {
            // RECONNECTING and any other state update ChannelState but send no event.
            return;
        }
        JSONObject data = new JSONObject();
        try {
            // org.json drops a key whose value is null, so the url is missing after close and the
            // error appears only on failure.
            data.put(ConnectionConstants.KEY_CONNECTION_STATE, state).put(ConnectionConstants.KEY_CONNECTION_URL, url)
                    .put(ConnectionConstants.KEY_CONNECTION_ERROR, error);
        } catch (JSONException ignore) {
        }
        wsChannel.onConnection(event, data);
    }

    @Override
    public void onMessage(WsMessage message) {
        wsChannel.onMessage(message);
    }
}
