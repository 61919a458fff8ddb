/*
 * Listens for connectivity-change broadcasts and passes the current network type to a WsChannel as
 * a message with what 3 and arg1 set to the type value. The first broadcast after construction is
 * dropped when the network type still matches the one captured in the constructor. On the
 * background executor, each handled broadcast first refreshes the static pushEnabled flag from
 * WsChannelSettings, and the message is sent only when that flag is true. Because pushEnabled is
 * static, every receiver instance reads and writes the same value.
 */
package com.bytedance.common.wschannel.server;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.executor.ThreadPoolManager;
import com.bytedance.common.wschannel.WsChannelSettings;
import com.volcengine.zeus.receiver.PluginBroadcastReceiver;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class ConnectivityReceiver extends PluginBroadcastReceiver {
    /**
     * Stays true until the first CONNECTIVITY_CHANGE broadcast is handled, so only that first
     * broadcast is compared against lastNetworkType.
     */
    private boolean firstEvent = true;
    /**
     * Set only in the constructor and never updated, so the first-event comparison is always
     * against the type seen at construction.
     */
    private NetworkUtils.NetworkType lastNetworkType;
    static boolean pushEnabled;
    WsChannel channel;

    /**
     * This constructor leaves channel null, so onReceive ignores every broadcast sent to such an
     * instance.
     */
    @Deprecated
    public ConnectivityReceiver() {
    }

    public ConnectivityReceiver(Context context, WsChannel channel) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        this.lastNetworkType = NetworkUtils.getNetworkType(context);
        this.channel = channel;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // A null context, intent or channel makes the receiver ignore the broadcast entirely.
        if (context != null && intent != null && this.channel != null) {
            if (!TextUtils.isEmpty(intent.getAction())) {
                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                    // Skip the first broadcast if the network type has not changed since construction
                    if (this.firstEvent) {
                        this.firstEvent = false;
                        // For example, if the device was on Wi-Fi at construction and is still on
                        // Wi-Fi, this broadcast is dropped; if it is now on mobile data, handling
                        // continues.
                        if (NetworkUtils.getNetworkType(context) == this.lastNetworkType) {
                            return;
                        }
                    }

                    final Context taskContext = ZeusTransformUtils.wrapperContext((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
                    // The settings read and message dispatch run on the background executor,
                    // not in onReceive.
                    ThreadPoolManager.getBackgroundExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            ConnectivityReceiver.this.updatePushEnabled((Context) ZeusTransformUtils.wrapperContextForParams(taskContext, Context.class, "com.bytedance.minigame.transfer.plugin"));
                            // Nothing is dispatched when the setting is off, or when the settings
                            // read failed while the previous value was false.
                            if (!ConnectivityReceiver.pushEnabled) {
                                return;
                            }

                            // Any exception from the type lookup or from handleMsg is swallowed,
                            // so a failed dispatch is silently lost.
                            try {
                                if (Logger.debug()) {
                                    Logger.d("WsChannelReceiver", "ConnectivityReceiver");
                                }

                                int networkType = NetworkUtils.getNetworkTypeValue(taskContext);
                                Message message = Message.obtain();
                                // WsChannel.handleMsg receives what 3 with the numeric network
                                // type in arg1.
                                message.what = 3;
                                message.arg1 = networkType;
                                ConnectivityReceiver.this.channel.handleMsg(message);
                            } catch (Exception e) {
                            }

                        }
                    });
                }

            }
        }
    }

    /**
     * Copies isEnable() from WsChannelSettings into the shared static flag; if the read throws,
     * the flag keeps its previous value, which starts as false.
     */
    final void updatePushEnabled(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");

        try {
            boolean enabled = WsChannelSettings.getInstance(context).isEnable();
            if (enabled != pushEnabled) {
                pushEnabled = enabled;
            }
        } catch (Throwable e) {
        }

    }
}
