/*
 * Checks that connectivity broadcasts reconnect a failed channel only when the active network
 * really changed and the stored settings leave the channel enabled. The test wires a WsChannel by
 * hand to a shared ChannelState, a WsConnector that is given the channel afterwards, an empty
 * ChannelRegistry, and a ConnectionListener whose isEnable is always true. Connection states reach
 * the test through the MessageReceiveListener, and settle lets the fake main clock and real time
 * run for about half a second after each step.
 */
package com.bytedance.common.wschannel.server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;
import android.os.Looper;

import com.bytedance.common.wschannel.WsChannelConfig;
import com.bytedance.common.wschannel.callback.MessageReceiveListener;
import com.bytedance.common.wschannel.event.ConnectEvent;
import com.bytedance.common.wschannel.event.ConnectionState;
import com.bytedance.common.wschannel.model.ChannelInfo;
import com.bytedance.common.wschannel.model.WsMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityReceiverTest {
    /**
     * Filled from listener callbacks while the test thread reads it, hence the copy-on-write list.
     */
    final List<ConnectionState> states = new CopyOnWriteArrayList<>();

    long count(ConnectionState state) {
        return states.stream().filter(s -> s == state).count();
    }

    /**
     * 50 rounds of advancing the main looper 10 ms and sleeping 10 ms, about 0.5 s in all, with no
     * condition that stops early.
     */
    void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /**
     * Makes Robolectric's ConnectivityManager report a connected network of the given type, then
     * sends the connectivity broadcast and settles.
     */
    void switchNetwork(Application app, int type) throws InterruptedException {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        settle();
    }

    @Test
    public void aNetworkChangeBringsALostChannelBackOnlyWhileTheSettingsAllowIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HandlerThread thread = new HandlerThread("wschannel-test");
        thread.start();
        // The channel and the connector share this ChannelState; the connector also needs the
        // channel, which is set once the channel exists.
        ChannelState state = new ChannelState();
        WsConnector connector = new WsConnector(app, state);
        WsChannel channel = new WsChannel(app, thread.getLooper(), new ChannelRegistry() {
            @Override
            public void setChannels(Map<Integer, com.bytedance.common.wschannel.callback.WsParams> channels) {
            }

            @Override
            public Map<Integer, com.bytedance.common.wschannel.callback.WsParams> getChannels() {
                return Collections.emptyMap();
            }
        }, state, connector, new ConnectionListener() {
            @Override
            public void registerCallback(ResultCallback callback) {
            }

            @Override
            public boolean isEnable() {
                return true;
            }

            @Override
            public void reset() {
            }
        });
        // Closes the loop: the channel was built with the connector, and now the connector learns
        // the channel.
        connector.setWsChannel(channel);
        channel.init(new WsChannelConfig.Builder().setApplication(app).setMessageReceiveListener(new MessageReceiveListener() {
            @Override
            public void onWsEvent(ConnectEvent event, JSONObject data) {
                states.add(event.connectionState);
            }

            @Override
            public void onMessage(WsMessage message) {
            }
        }).build());
        // retry_count 0 on port 1, so the test expects a single attempt that fails.
        channel.connect(1, new ChannelInfo(new JSONObject().put("server_host", "ws://frontier.example:1/ws/v2").put("retry_count", 0)));
        settle();
        assertEquals(1, count(ConnectionState.CONNECT_FAILED));

        // The first broadcast with the network unchanged is skipped; a changed one reconnects.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        settle();
        // Still one CONNECTING, the first attempt, so the broadcast with the network unchanged
        // started nothing.
        assertEquals(1, count(ConnectionState.CONNECTING));
        switchNetwork(app, ConnectivityManager.TYPE_MOBILE);
        // The switch to mobile made one more attempt, which failed like the first, giving 2
        // CONNECT_FAILED.
        assertEquals(2, count(ConnectionState.CONNECT_FAILED));

        // commit writes synchronously, so the flag is in wschannel_settings before the next
        // broadcast arrives.
        app.getSharedPreferences("wschannel_settings", Context.MODE_PRIVATE).edit().putBoolean("enable", false).commit();
        switchNetwork(app, ConnectivityManager.TYPE_WIFI);
        // The switch to Wi-Fi changes the network, yet CONNECTING stays at 2 now that enable is
        // false.
        assertEquals(2, count(ConnectionState.CONNECTING));
    }
}
