/*
 * Deletes old log files from one directory after handing one of them to an uploader, and runs on
 * its own thread when started through startAsync. deleteOldLogs sorts the file names as strings
 * and keeps today's yyyyMMdd.log file if it sorts last. It reports the newest other file and
 * deletes everything older than it, plus that file too when the uploader's cR call returns true.
 * The method is synchronized on the instance, so overlapping runs on one cleaner take turns.
 */
package com.alipay.sdk.m.log;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.alipay.sdk.m.ar.b_2;
import com.alipay.sdk.m.o.a_2;

public final class LogCleaner {
    public File logDir = null;
    public a_2 uploader = null;

    public LogCleaner(String logPath, a_2 uploder) {
        this.uploader = (a_2) ZeusTransformUtils.wrapperContextForParams((a_2) uploder, a_2.class, "com.bytedance.minigame.transfer.plugin");
        this.logDir = new File(logPath);
    }

    /**
     * Builds a JSON object with type "id" and the given error text, and returns an empty string if
     * building it throws.
     */
    public static String buildErrorJson(String error) {
        JSONObject jobject = new JSONObject();
        try {
            jobject.put("type", "id");
            jobject.put("error", error);
            return jobject.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private synchronized void deleteOldLogs() throws JSONException {
        File file = this.logDir;
        if (file == null) {
            return;
        }
        if (!file.exists() || !this.logDir.isDirectory() || this.logDir.list().length == 0) {
            return;
        }
        List<String> existFileNames = new ArrayList<>();
        String[] files = this.logDir.list();
        for (String file2 : files) {
            existFileNames.add(file2);
        }
        // Sorting as strings puts yyyyMMdd.log names in date order, so the last entry is the
        // newest such file.
        Collections.sort(existFileNames);
        String lastFileName = (String) ZeusTransformUtils.preCheckCast(existFileNames.get(existFileNames.size() - 1), String.class, "com.bytedance.minigame.transfer.plugin");
        int size = existFileNames.size();
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String todayFileName = df.format(date) + ".log";
        int maxIndexToReport = size;
        // Example: with three files and today's sorting last, the limit becomes 2 and index 1 is
        // reported; if cR returns false the limit drops to 1, and only index 0 is deleted, keeping
        // the reported file and today's.
        if (lastFileName.equals(todayFileName)) {
            if (existFileNames.size() < 2) {
                return;
            }
            lastFileName = (String) ZeusTransformUtils.preCheckCast(existFileNames.get(existFileNames.size() - 2), String.class, "com.bytedance.minigame.transfer.plugin");
            maxIndexToReport = size - 1;
        }
        String json = buildErrorJson(b_2.a(this.logDir.getAbsolutePath(), lastFileName));
        if (!this.uploader.cR(json)) {
            maxIndexToReport--;
        }
        for (int i = 0; i < maxIndexToReport; i++) {
            new File(this.logDir, (String) ZeusTransformUtils.preCheckCast(existFileNames.get(i), String.class, "com.bytedance.minigame.transfer.plugin")).delete();
        }
    }

    public final void startAsync() {
        new Thread(new LogCleanTask(this)).start();
    }

    public static void runClean(LogCleaner cleaner) throws JSONException {
        cleaner.deleteOldLogs();
    }
}
