/*
 * Answers two questions about where code runs: whether the caller is on the main looper's thread,
 * and whether this process is the app's main process, judged by the name read from
 * /proc/self/cmdline.
 */
package com.ss.android.agilelogger;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.BufferedReader;
import java.io.FileReader;

public class ProcessUtils {

    // True if this is the app's UI thread.
    public static boolean isMainThread() {
        // Compares Thread objects by identity, so this holds only for the main thread itself, not
        // for any other thread that has a looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    // False if this is another process.
    public static boolean isMainProcess(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");

        // A null name counts as non-main, and so does any name containing ':'. For example, a name
        // ending in ":remote" returns false before the package-name comparison, while a name equal
        // to the package name or to ApplicationInfo.processName returns true.
        String s = getProcessName(context);
        if (s == null) {
          return false;
        } else if (s.contains(":")) {
          return false;
        }else if (s.equals(context.getPackageName())) {
            return true;
        } else if (s.equals(context.getApplicationInfo().processName)) {
            return true;
        }
        return false;
    }


    /**
     * Get the current process name from /proc/self/cmdline.
     */
    private static String getProcessName(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");

        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(
                    "/proc/self/cmdline"));
            // cmdline holds NUL-separated arguments with no newline, so readLine returns the whole
            // content; trim() then strips the trailing NUL, since it removes leading and trailing
            // characters up to U+0020.
            String processName = bufferedReader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
                if (!TextUtils.isEmpty(processName)) {
                    return processName;
                }
            }

        } catch (Exception e) {
        } finally {
            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                }
            }
        }
        // Reached on a read failure or empty content; isMainProcess treats this null as not the
        // main process.
        return null;
    }

}
