/*
 * Reports traffic on a connection to observers through one shared instance. Each onTrafficChanged
 * call packs the url, the byte counts and the heartbeat flag into a map under the public key
 * constants. dispatch then wraps that map with ZeusTransformUtils and notifies the observers.
 */
package org.chromium.wschannel;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class TrafficMonitor extends Observable {

    public static final String URL_KEY = "url";
    public static final String SENT_BYTES_KEY = "sent_bytes";
    public static final String RECEIVED_BYTES_KEY = "received_bytes";
    public static final String IS_HEARTBEAT_FRAME_KEY = "is_heartbeat_frame";

    /**
     * Double-checked locking takes the lock only while INSTANCE is null, and the volatile field
     * lets other threads see the built instance.
     */
    public static TrafficMonitor getInstance() {
        if (INSTANCE == null) {
            synchronized (TrafficMonitor.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TrafficMonitor();
                }
            }
        }
        return INSTANCE;
    }

    public void onTrafficChanged(String url, long sentBytes, long receivedBytes, boolean isHeartBeatFrame) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put(URL_KEY, url);
        data.put(SENT_BYTES_KEY, Long.valueOf(sentBytes));
        data.put(RECEIVED_BYTES_KEY, Long.valueOf(receivedBytes));
        data.put(IS_HEARTBEAT_FRAME_KEY, isHeartBeatFrame);
        dispatch(data);
    }

    private void dispatch(Map<String, Object> data) {
        Map wrapperdData = (Map) ZeusTransformUtils.wrapperContextForParams(data, Map.class, "com.bytedance.minigame.transfer.plugin");
        // Observable sends notifications only after setChanged, so without it observers would
        // receive nothing.
        setChanged();
        notifyObservers(wrapperdData);
    }

    private static volatile TrafficMonitor INSTANCE = null;

}
