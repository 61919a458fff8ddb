/*
 * Appends one line per network action to a log file named after the run, inside the app's files
 * folder. save uses the manager's context without a null check, and needLog tests that context, so
 * needLog must be checked first.
 */
package com.veldavan.face.utils;

import com.veldavan.face.FaceVerifyManager;
import com.veldavan.face.log.RecordService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Keeps the network calls' requests and answers in a file per run when the file log is on.
 */
public class LogUtils {

    public static boolean needLog() {
        return RecordService.NEED_FILE_LOG && FaceVerifyManager.getInstance().getContext() != null;
    }

    public static void save(String zimId, String action, String content) {
        File dir = new File(FaceVerifyManager.getInstance().getContext().getFilesDir(), "dtf_log");
        dir.mkdirs();
        // The writer opens in append mode, so each call adds one "action:content" line to the same
        // file for a given zimId; write errors are dropped.
        try (FileWriter writer = new FileWriter(new File(dir, zimId + ".log"), true)) {
            writer.write(action + ":" + content + "\n");
        } catch (IOException ignored) {
        }
    }
}
