/*
 * Lazily creates a single process-wide WsChannel using double-checked locking on a volatile field.
 * Creation starts a dedicated HandlerThread whose looper is used by both the channel and the
 * dispatcher's handler. It shares one ChannelState between the binder and the channel, then binds
 * the finished channel back into the binder.
 */
package com.bytedance.common.wschannel.server;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class WsChannelManager {

    private static volatile WsChannel instance = null;

    private WsChannelManager() {
    }

    public static WsChannel getInstance(Context context) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Only the first call builds the channel; later calls return it regardless of the context
        // they pass, and volatile ensures other threads see it fully constructed.
        if (instance == null) {
            synchronized(WsChannel.class) {
                if (instance == null) {
                    instance = createInstance(wrappedContext);
                }
            }
        }

        return instance;
    }

    private static WsChannel createInstance(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        HandlerThread thread = new HandlerThread("wschannel");
        // The thread must be started before getLooper is called, because HandlerThread.getLooper
        // returns null for an unstarted thread.
        thread.start();

        ChannelState state = new ChannelState();
        ChannelBinder binder = new ChannelBinder(context, state);
        // The callback body is empty, so this handler takes no action of its own on the messages
        // it receives.
        ChannelDispatcher dispatcher = new ChannelDispatcher(context, new WeakHandler(thread.getLooper(), new WeakHandler.IHandler() {
            @Override
            public void handleMsg(Message message) {
            }
        }));
        WsChannel channel = new WsChannel(context, thread.getLooper(), new ChannelSocketFactory(context), state, binder, dispatcher);
        // The binder exists before the channel, so the channel is attached to it in this separate
        // step after construction.
        binder.bindChannel(channel);
        return channel;
    }
}
