/*
 * Returns the current process name by reading /proc/<pid>/cmdline once and caching it in a static
 * field. Later calls reuse the cache, and a failed read returns null so the next call tries again.
 */
package com.bytedance.framwork.core.sdklib.util;

import android.content.Context;
import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class ProcessUtils {
    private static String processName = null;

    public static String getProcessName(Context context) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Only a non-empty cached name is reused, so a null or empty result is read again on the
        // next call. The context argument plays no part in the result.
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        processName = readProcessCmdline();
        return processName;
    }

    private static String readProcessCmdline() {
        BufferedReader reader = null;
        try {
            StringBuilder sb = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
            while (true) {
                int c = reader.read();
                // The first NUL byte ends argv[0], and -1 marks end of stream. Either stops the
                // read, so only the process name is kept.
                if (c <= 0) {
                    break;
                }
                sb.append((char) c);
            }
            String sb2 = sb.toString();
            // A failure while closing still returns the name that was already read.
            try {
                reader.close();
                return sb2;
            } catch (Exception e) {
                return sb2;
            }
        } catch (Throwable th) {
        }
        // Reached only after an exception, so the reader is closed here and null is returned.
        if (reader != null) {
            try {
                reader.close();
            } catch (Exception e3) {
            }
        }
        return null;
    }
}
