/*
 * Creates one process-wide WsChannel on the first request using double-checked locking, then
 * returns that same object on later calls. Building it starts a dedicated looper thread and shares
 * one ChannelState between the connector and the channel. It also supplies a listener that always
 * reports enabled and a registry whose getter always returns an empty map. The connector receives
 * the channel only after construction, so the two end up referencing each other.
 */
package com.bytedance.common.wschannel.server;

import android.content.Context;
import android.os.HandlerThread;

import com.bytedance.common.wschannel.callback.WsParams;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Collections;
import java.util.Map;

/**
 * Lazily builds the single {@link WsChannel}, running on its own {@link android.os.HandlerThread}
 * and wired to a {@link WsConnector}, a {@link ConnectionListener} and a {@link ChannelRegistry}.
 */
public class WsChannelFactory {
    /**
     * Volatile so that a thread passing the unlocked null check sees a fully built channel.
     */
    private static volatile WsChannel instance;

    private WsChannelFactory() {
    }

    public static WsChannel getInstance(Context context) {
        // The context is wrapped on every call, but only the first caller's context is used to
        // build the channel.
        Context thdContext2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (instance == null) {
            synchronized (WsChannel.class) {
                // The second check stops two threads that both saw null from each building a
                // channel.
                if (instance == null) {
                    instance = buildChannel(thdContext2);
                }
            }
        }
        return instance;
    }

    private static WsChannel buildChannel(Context context) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // The thread must be started before getLooper is called. It is never quit here, so it
        // lives as long as the channel.
        HandlerThread handlerThread = new HandlerThread("wschannel");
        handlerThread.start();

        final ChannelState channelState = new ChannelState();
        final WsConnector wsConnector = new WsConnector(context2, channelState);
        ConnectionListener connectionListener = new ConnectionListener() {
            @Override
            public void registerCallback(ResultCallback resultCallback) {
                ResultCallback resultCallback2 = (ResultCallback) ZeusTransformUtils.wrapperContextForParams(resultCallback, ResultCallback.class, "com.bytedance.minigame.transfer.plugin");
            }

            @Override
            public void reset() {
            }

            @Override
            public boolean isEnable() {
                return true;
            }
        };
        WsChannel wsChannel = new WsChannel(context2, handlerThread.getLooper(), new ChannelRegistry() {
            @Override
            public Map<Integer, WsParams> getChannels() {
                // Collections.emptyMap is immutable, so callers cannot add entries to the returned
                // map.
                return Collections.emptyMap();
            }

            @Override
            public void setChannels(Map<Integer, WsParams> map) {
                Map map2 = (Map) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.bytedance.minigame.transfer.plugin");
            }
        }, channelState, wsConnector, connectionListener);
        // The connector is built before the channel exists, so its back-reference can only be set
        // here.
        wsConnector.setWsChannel(wsChannel);
        return wsChannel;
    }
}
