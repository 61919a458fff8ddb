/*
 * Exercises the WebSocket channel against the local server in two ways: WsChannel end to end
 * (connect, send, ack, push, close), and a bare Connection whose states Recorder logs.
 * Robolectric's main looper runs on a fake clock, so await advances it in 10 ms steps while
 * sleeping in real time until a condition holds. NetworkEndpoints holds server-side counters and
 * switches. The tests change pingIntervalSeconds and answerPings, and the After method puts them
 * back so later tests see the defaults.
 */
package com.bytedance.common.wschannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.bytedance.common.wschannel.callback.MessageReceiveListener;
import com.bytedance.common.wschannel.channel.connection.Connection;
import com.bytedance.common.wschannel.channel.connection.ConnectionState;
import com.bytedance.common.wschannel.event.ConnectEvent;
import com.bytedance.common.wschannel.model.WsMessage;
import com.bytedance.common.wschannel.server.WsChannel;
import com.bytedance.common.wschannel.server.WsChannelFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import localserver.NetworkEndpoints;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class WsChannelTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @After
    public void resetServer() {
        // Restores the 270 s interval and the pong answers that the ping test changes, whatever
        // that test's outcome.
        NetworkEndpoints.pingIntervalSeconds = 270;
        NetworkEndpoints.answerPings = true;
    }

    /** Lets the fake clock run with real time until the condition holds or 5 s pass. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s. It returns silently on timeout, so callers
        // assert the condition afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** A connection on a thread of its own, recording the states it goes through. */
    static final class Recorder implements Connection.Callback {
        /**
         * Written from the connection's handler thread and read by the test thread, hence the
         * copy-on-write list.
         */
        final List<Integer> states = new CopyOnWriteArrayList<>();
        final Connection connection;

        Recorder() {
            HandlerThread thread = new HandlerThread("ws-test");
            thread.start();
            // The handler runs on the new HandlerThread's looper, not on the main looper that
            // await advances.
            connection = new Connection(new OkHttpClient(), new Handler(thread.getLooper()), this);
        }

        @Override
        public void onStateChanged(int state, String url, String error) {
            states.add(state);
        }

        @Override
        public void onMessage(WsMessage message) {
        }

        /**
         * Counts how often a state was entered; for example, [CONNECTING, FAILED, CONNECTING]
         * gives 2 for CONNECTING.
         */
        long count(int state) {
            return states.stream().filter(s -> s == state).count();
        }
    }

    static Request request(int port) {
        // The query is fixed and only the port varies; port 1 is passed where the test expects the
        // connection to fail.
        return new Request.Builder().url("ws://frontier.example:" + port + "/ws/v2?device_id=rules").build();
    }

    @Test
    public void theChannelConnectsSendsTakesAcksAndPushes() throws Exception {
        com.bytedance.minigame.transfer.example.StartJobs.start();
        List<Object> events = new CopyOnWriteArrayList<>();
        WsChannel channel = WsChannelFactory.getInstance(RuntimeEnvironment.getApplication());
        // The listener logs connection states and message payloads as strings, and the ack
        // listener logs "seq:id", all into one list in arrival order.
        channel.init(new WsChannelConfig.Builder().setApplication(RuntimeEnvironment.getApplication())
                .setMessageReceiveListener(new MessageReceiveListener() {
                    @Override
                    public void onWsEvent(ConnectEvent event, JSONObject data) {
                        events.add(event.connectionState);
                    }

                    @Override
                    public void onMessage(WsMessage message) {
                        events.add(new String(message.payload, StandardCharsets.UTF_8));
                    }
                }).setAckListener((seq, id) -> events.add(seq + ":" + id)).build());
        // Channel 7 uses the server's WebSocket port and a device_id; the server stores both with
        // each message it receives.
        channel.connect(7, new com.bytedance.common.wschannel.model.ChannelInfo(new JSONObject()
                .put("server_host", "ws://frontier.example:" + NetworkEndpoints.wsPort + "/ws/v2").put("device_id", "test-device")));
        await(channel::isConnected);
        int seq = channel.send("hi".getBytes(StandardCharsets.UTF_8));
        // After the send, index 1 must hold CONNECTED and index 2 the ack, as checked below.
        await(() -> events.size() >= 3);
        // The last stored message is taken to be this send, and its server id must match the ack;
        // for example, seq 3 and id 42 give "3:42".
        JSONObject stored = NetworkEndpoints.WS_MESSAGES.get(NetworkEndpoints.WS_MESSAGES.size() - 1);
        assertEquals("test-device", stored.getString("device_id"));
        assertEquals(7, stored.getInt("channel"));
        assertEquals(seq + ":" + stored.getLong("id"), events.get(2));
        // The server pushes on channel 7, and the listener should record the payload as the string
        // news.
        NetworkEndpoints.push(7, "news".getBytes(StandardCharsets.UTF_8));
        await(() -> events.contains("news"));
        assertEquals(com.bytedance.common.wschannel.event.ConnectionState.CONNECTED, events.get(1));
        assertTrue(events.contains("news"));
        channel.close();
        // Waits up to 5 s for the channel to report that it is no longer connected; the result is
        // not asserted.
        await(() -> !channel.isConnected());
    }

    @Test
    public void pingsFollowTheHandshakeIntervalAndAMissedPongReconnects() throws Exception {
        // With a 1 s interval in the handshake, two pings fit easily within the 5 s that await
        // allows.
        NetworkEndpoints.pingIntervalSeconds = 1;
        Recorder recorder = new Recorder();
        // The baseline is taken before opening, so the final check counts only this connection's
        // handshakes.
        int handshakes = NetworkEndpoints.WS_HANDSHAKES.size();
        recorder.connection.open(request(NetworkEndpoints.wsPort), 1, 1, 500);
        await(() -> recorder.count(ConnectionState.STATE_CONNECTED) == 1);
        int pings = NetworkEndpoints.WS_PINGS.get();
        // At least two more pings must arrive while CONNECTED has still been entered only once, so
        // pings alone do not reconnect.
        await(() -> NetworkEndpoints.WS_PINGS.get() >= pings + 2);
        assertTrue(NetworkEndpoints.WS_PINGS.get() >= pings + 2);
        assertEquals(1, recorder.count(ConnectionState.STATE_CONNECTED));

        // Once the server stops answering, a missed pong is expected to fail the connection and
        // reconnect it: one FAILED, one RECONNECTING and a second CONNECTED.
        NetworkEndpoints.answerPings = false;
        await(() -> recorder.count(ConnectionState.STATE_CONNECTED) == 2);
        assertEquals(1, recorder.count(ConnectionState.STATE_FAILED));
        assertEquals(1, recorder.count(ConnectionState.STATE_RECONNECTING));
        assertEquals(2, recorder.count(ConnectionState.STATE_CONNECTED));
        // Exactly two new handshakes: the first open and the reconnect.
        assertEquals(handshakes + 2, NetworkEndpoints.WS_HANDSHAKES.size());
        recorder.connection.close();
    }

    @Test
    public void retriesStopAtTheRetryCountUntilTheNetworkComesBack() throws Exception {
        Recorder recorder = new Recorder();
        // Port 1 with 2 as the third number; the test expects three failing attempts, the first
        // plus two reconnects.
        recorder.connection.open(request(1), 1, 2, 0);
        await(() -> recorder.count(ConnectionState.STATE_FAILED) == 3);
        // Real sleeps around a 10 s jump of the main clock give any further retry a chance to run,
        // so the counts below show that none did.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(200);
        assertEquals(3, recorder.count(ConnectionState.STATE_CONNECTING));
        assertEquals(2, recorder.count(ConnectionState.STATE_RECONNECTING));

        // onNetworkAvailable starts a fresh round of three attempts, bringing both FAILED and
        // CONNECTING to 6.
        recorder.connection.onNetworkAvailable();
        await(() -> recorder.count(ConnectionState.STATE_FAILED) == 6);
        assertEquals(6, recorder.count(ConnectionState.STATE_CONNECTING));
    }
}
