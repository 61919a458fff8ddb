/*
 * Keeps a WebSocket connection alive by sending pings on a Handler and reporting when no pong
 * arrives in time. startHeartbeat stores the channel, reads an optional ping interval from the
 * handshake response, then schedules pingTask. Each run of pingTask sends a ping, arms the pong
 * timeout and reschedules itself. onPong clears pingPending and cancels the timeout. If the
 * timeout fires while pingPending is still set, the heartbeat stops and the listener's
 * onPongTimeout is called.
 */
package com.bytedance.common.wschannel.channel.connection;

import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.wschannel.channel.impl.connection.websocket.WsChannel;
import com.bytedance.common.wschannel.device.ProcessUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Response;

class HeartbeatManager {
    private WsChannel channel;
    private final HeartbeatListener listener;
    private final Handler mHandler;

    /**
     * The default is 270000 ms, which is 4.5 minutes.
     */
    private long defaultPingInterval = 270000;

    /**
     * Only parseHandshakeOptions overwrites this, and only when the header holds a valid value, so
     * a later handshake without the header keeps the previous interval.
     */
    private long pingInterval = defaultPingInterval;

    private long maxPingInterval = 270000;

    /**
     * True from sending a ping until its pong arrives, the timeout fires or the heartbeat stops.
     */
    private AtomicBoolean pingPending = new AtomicBoolean(false);
    private Runnable pingTask;
    private Runnable pongTimeoutTask;

    /**
     * Read each time startPongTimer runs, so a new value from setPongTimeout takes effect at the
     * next ping.
     */
    private long pongTimeoutMs = 5_000;

    private void schedulePing() {
        long interval = pingInterval;
        Logger.d("WsChannelSdk_ok", "interval :" + interval + " ms" + ",the next heartbeat is: "
                + ProcessUtils.formatDateTime(System.currentTimeMillis() + interval));
        // Removing first keeps at most one pending pingTask, so repeated calls do not stack pings.
        mHandler.removeCallbacks(pingTask);
        mHandler.postDelayed(pingTask,interval);
    }

    private void sendPing() {
        try {
            if (channel != null) {
                Logger.d("WsChannelSdk_ok", "send ping");
                channel.sendPing();
                // The timer is armed only after sendPing returns; if it throws, no timeout is
                // armed, but pingTask still reschedules.
                startPongTimer();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void startPongTimer() {
        pingPending.set(true);
        mHandler.removeCallbacks(pongTimeoutTask);
        mHandler.postDelayed(pongTimeoutTask, pongTimeoutMs);
    }


    void setPongTimeout(long pongTimeout) {
        pongTimeoutMs = pongTimeout;
    }

    void stopHeartbeat() {
        mHandler.removeCallbacks(pongTimeoutTask);
        mHandler.removeCallbacks(pingTask);
        pingPending.set(false);
    }

    void setHeartbeatEnabled(boolean enable){
    }

    /**
     * Any pong, whether or not it answers the latest ping, clears the pending flag and cancels the
     * timeout.
     */
    void onPong(WsChannel channel, Connection.Frame frame) {
        WsChannel wrappedChannel = (WsChannel) ZeusTransformUtils.wrapperContextForParams(channel, WsChannel.class, "com.bytedance.minigame.transfer.plugin");
        Logger.d("WsChannelSdk_ok", "receive pong");
        pingPending.set(false);
        mHandler.removeCallbacks(pongTimeoutTask);
    }

    HeartbeatManager(Handler hearBeatHandler, HeartbeatListener listener) {
        HeartbeatListener to = (HeartbeatListener) ZeusTransformUtils.wrapperContextForParams(listener,HeartbeatListener.class,"com.bytedance.minigame.transfer.plugin");
        this.pongTimeoutTask = new Runnable() {
            @Override
            public void run() {
                // getAndSet means the listener fires only if no pong cleared the flag first.
                if (pingPending.getAndSet(false)){
                    // Stopping before the listener is called leaves no ping or timeout queued, so
                    // the listener starts from a clean state.
                    stopHeartbeat();
                    if (HeartbeatManager.this.listener != null){
                        HeartbeatManager.this.listener.onPongTimeout();
                    }
                }
            }
        };
        this.pingTask = new Runnable() {
            @Override
            public void run() {
                sendPing();
                // The next ping is scheduled one interval after this one was sent.
                schedulePing();
            }
        };
        mHandler = hearBeatHandler;
        this.listener = to;
    }

    long getMaxPingInterval(){
        return maxPingInterval;
    }

    void startHeartbeat(WsChannel channel,Response headers){
        this.channel = (WsChannel)ZeusTransformUtils.wrapperContextForParams(channel,WsChannel.class,"com.bytedance.minigame.transfer.plugin");
        // The handshake is parsed before scheduling, so the first ping already uses the negotiated
        // interval.
        parseHandshakeOptions(headers);
        schedulePing();
    }

    private void parseHandshakeOptions(Response headers){
        if (headers == null){
            return;
        }
        // Example: "ping-interval=30;x=y" splits into pairs, and the first one sets pingInterval
        // to 30 * 1000 = 30000 ms and returns. Keys must match exactly, so " ping-interval=30"
        // with a leading space is ignored. A non-numeric value leaves the interval unchanged, and
        // the loop goes on to later pairs.
        String options = headers.header("Handshake-Options");
        if (options != null){
            String[] kvs = options.split(";");
            for (String kvPair: kvs) {
                if (TextUtils.isEmpty(kvPair)){
                    continue;
                }
                String[] kv = kvPair.split("=");
                if ("ping-interval".equals(kv[0])){
                    String value = kv[1];
                    try {
                        pingInterval = Long.parseLong(value) * 1000;
                        return;
                    }catch (NumberFormatException ignore){

                    }
                }
            }
        }

    }

    interface HeartbeatListener {
        void onPongTimeout();
    }
}
