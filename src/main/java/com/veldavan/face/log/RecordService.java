/*
 * Singleton that collects event lines in memory and hands them out in batches. recordEvent builds
 * a line of fixed header fields, then the name and pairs, and appends it under a lock; flush takes
 * and clears the list under the same lock, sends the batch through ChainedNetworkHandler, and puts
 * the batch back in front on error. Until a network handler exists, flush leaves the lines where
 * they are.
 */
package com.veldavan.face.log;

import android.os.Build;
import android.util.Log;

import com.veldavan.face.FaceVerifyManager;
import com.veldavan.face.network.APICallback;
import com.veldavan.face.network.ChainedNetworkHandler;
import com.veldavan.face.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The run's event log. Each event is one comma-separated line whose field 15 is the event's name,
 * followed by its key=value pairs; flush hands the lines to the log upload.
 */
public class RecordService {
    /** Whether the log lines are also kept in files (the client config decides). */
    public static boolean NEED_FILE_LOG = false;
    /**
     * Fields 0 to 7 are filled and 8 to 14 stay empty, so the name always lands at index 15.
     */
    private static final int HEADER_FIELDS = 15;
    private static volatile RecordService instance;

    private final List<String> logs = new ArrayList<>();

    public static RecordService getInstance() {
        if (instance == null) {
            synchronized (RecordService.class) {
                if (instance == null) {
                    instance = new RecordService();
                }
            }
        }
        return instance;
    }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public void initLogEnv() {
        if (!NEED_FILE_LOG) {
            // Without file logging the memory list is flushed right away, which does nothing if no
            // handler is set yet.
            flush(false);
        }
    }

    public void recordEvent(int level, String name, String... keyValues) {
        recordEventWithZimId(FaceVerifyManager.getInstance().getZimId(), level, name, keyValues);
    }

    public void recordEventCustomZimId(String zimId) {
        recordEventWithZimId(zimId, 2, "customZimId");
    }

    public void recordException(Throwable t) {
        recordEvent(4, "exception", "msg", getStackTraceString(t));
    }

    private void recordEventWithZimId(String zimId, int level, String name, String... keyValues) {
        String[] header = new String[HEADER_FIELDS];
        java.util.Arrays.fill(header, "");
        header[0] = String.valueOf(System.currentTimeMillis());
        header[1] = String.valueOf(level);
        header[2] = zimId == null ? "" : zimId;
        header[3] = DeviceUtils.getProcessSessionId();
        header[4] = Build.BRAND;
        header[5] = Build.MODEL;
        header[6] = Build.VERSION.RELEASE;
        header[7] = "android";
        StringBuilder line = new StringBuilder(String.join(",", header)).append(',').append(name);
        // Keys and values alternate, and an odd last key is dropped. Commas in a value become ';'
        // so the line keeps its field count, e.g. a value "1,2" is written a=1;2. Keys and the
        // name are not changed, and a null value is written as "null".
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            line.append(',').append(keyValues[i]).append('=').append(String.valueOf(keyValues[i + 1]).replace(',', ';'));
        }
        synchronized (logs) {
            logs.add(line.toString());
        }
    }

    /**
     * Hands the recorded lines to the log upload; lines whose upload fails are kept for the next
     * flush.
     */
    public void flush(boolean force) {
        final List<String> batch;
        ChainedNetworkHandler chain = ChainedNetworkHandler.getInstance();
        synchronized (logs) {
            // Before the SDK is installed no handler takes the upload, so the lines wait for it.
            if (logs.isEmpty() || (chain.primaryHandler == null && !chain.hasSecondaryHandler())) {
                return;
            }
            // The copy is taken and the list cleared in one locked step, so lines recorded during
            // the upload join the next batch.
            batch = new ArrayList<>(logs);
            logs.clear();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("logs", batch);
        chain.onRequestFailed(params, new APICallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
            }

            @Override
            public void onError(String code, String message, String detail) {
                synchronized (logs) {
                    // Put back at index 0, the failed lines stay ahead of lines recorded since,
                    // keeping time order.
                    logs.addAll(0, batch);
                }
            }
        });
    }
}
