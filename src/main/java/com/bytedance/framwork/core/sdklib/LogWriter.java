/*
 * Turns one app's event batch into a single JSON body and sends it synchronously, in a loop,
 * through the uploader registered for that app id. The context passed to getInstance is not kept,
 * and one writer serves all apps.
 */
package com.bytedance.framwork.core.sdklib;

import android.content.Context;

import com.bytedance.framwork.core.sdklib.config.ConfigRegistry;
import com.bytedance.framwork.core.sdklib.model.LogEvent;
import com.bytedance.framwork.core.sdklib.transport.UploadResult;
import com.bytedance.framwork.core.sdklib.transport.Uploader;
import com.bytedance.framwork.core.sdklib.transport.UploaderRegistry;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the batches that MonitorManager hands over: each batch goes as one report, its events
 * under "data", through the uploader that UploaderRegistry holds for the app id (the app's monitor
 * registers it and knows where its reports go, so no url is given). A batch whose upload fails is
 * tried again up to the app's retry count; with no uploader registered it is dropped.
 */
public class LogWriter {
    private static volatile LogWriter instance;

    private LogWriter() {
    }

    public static LogWriter getInstance(Context context) {
        if (instance == null) {
            synchronized (LogWriter.class) {
                if (instance == null) {
                    instance = new LogWriter();
                }
            }
        }
        return instance;
    }

    public void saveLogs(String appId, List<LogEvent> logs) throws JSONException {
        Uploader uploader = UploaderRegistry.getSender(appId);
        if (uploader == null) {
            return;
        }
        JSONArray data = new JSONArray();
        for (LogEvent log : logs) {
            // Each event's data must be JSON object text; bad text throws JSONException here,
            // before anything is sent.
            data.put(new JSONObject(log.data));
        }
        byte[] body = new JSONObject().put(MonitorConstants.DATA_KEY, data).toString().getBytes(StandardCharsets.UTF_8);
        // The first try plus the retry count: a retry count of 2 gives at most three sends. A null
        // result or any code other than 200 counts as a failure.
        for (int i = 0; i <= ConfigRegistry.getRetryCount(appId); i++) {
            UploadResult result = uploader.send(null, body);
            if (result != null && result.resultCode == 200) {
                return;
            }
        }
    }
}
