/*
 * Static helpers for hex and MD5 formatting, date text, finding the current process name, main or
 * push process checks, a running-service check, map and JSON conversion, and stack-trace text. The
 * process-name lookup tries four sources in a fixed order and stores each result in the shared
 * static cachedProcessName, so later calls return the first non-empty name without asking again.
 * isMainProcess builds on that lookup, while isMainProcessName takes the name from the caller. The
 * other helpers share no state and can be called in any order.
 */
package com.bytedance.common.wschannel.device;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessUtils {
    //0x20 space
    public static String bytesToSpacedHex(byte[] bytes) {
        return bytesToHexWithSeparator(bytes, " ");
    }

    /**
     * Each byte becomes two hex digits followed by the separator, and the whole string is then
     * upper-cased and trimmed; e.g. {0x0A, (byte)0xFF} with " " gives "0a ff " and then "0A FF".
     * trim removes the trailing separator only when it is whitespace. A null array throws.
     */
    public static String bytesToHexWithSeparator(byte[] bytes, String separate) {
        StringBuilder builder = new StringBuilder("");
        int length = bytes.length;
        for (int i = 0; i < length; i++) {
            // Masking with 0xFF stops negative bytes from sign-extending, so (byte)0xFF gives "ff"
            // and not "ffffffff".
            String h = Integer.toHexString(bytes[i] & 0xFF);
            if (h.length() == 1) {
                h = "0" + h;
            }
            builder.append(h).append(separate);
        }
        return builder.toString().toUpperCase().trim();
    }

    /**
     * Returns 32 lowercase hex digits of the MD5 of the text's bytes in the platform default
     * charset. Null or empty text gives "".
     */
    public static String md5(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] bs = md.digest(text.getBytes());
                StringBuilder sb = new StringBuilder();
                for (byte b : bs) {
                    // Same unsigned masking as bytesToHexWithSeparator, with a two-digit pad just
                    // below.
                    int d = b & 255;
                    String hex = Integer.toHexString(d);
                    if (hex.length() == 1) {
                        hex = "0" + hex;
                    }
                    sb.append(hex);
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        // Reached for null or empty input and when no MD5 provider exists.
        return "";
    }

    /**
     * time is epoch milliseconds, formatted in the default locale and time zone.
     */
    public static String formatDateTime(long time) {
        return DateFormat.getDateTimeInstance().format(new Date(time));
    }

    /**
     * A name holding ':' is a secondary process such as "com.app:push", so it is never the main
     * one. Otherwise the name must equal the package name exactly, and a null name gives false.
     */
    public static boolean isMainProcess(Context context) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        String processName = getProcessName(context);
        if (processName != null && processName.contains(":")) {
            return false;
        } else {
            return processName != null && processName.equals(context.getPackageName());
        }
    }

    /**
     * Same rule as isMainProcess, but for a name the caller already has, so no lookup or caching
     * takes place.
     */
    public static boolean isMainProcessName(Context context, String currentProcessName) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (currentProcessName != null && currentProcessName.contains(":")) {
            return false;
        } else {
            return currentProcessName != null && currentProcessName.equals(context.getPackageName());
        }
    }

    /**
     * Sources in order: the public API, ActivityThread by reflection, /proc/<pid>/cmdline, then
     * ActivityManager. Each result is written to the cache before it is tested. If all fail, the
     * last result, possibly null, is cached, so the next call starts the chain again.
     */
    public static String getProcessName(Context context) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        String processName = cachedProcessName;
        if (!StringUtils.isEmpty(processName)) {
            return processName;
        } else {
            processName = getProcessNameFromApi();
            cachedProcessName = processName;
            if (!StringUtils.isEmpty(processName)) {
                return cachedProcessName;
            } else {
                processName = getProcessNameByReflection();
                cachedProcessName = processName;
                if (!StringUtils.isEmpty(processName)) {
                    return cachedProcessName;
                } else {
                    cachedProcessName = getProcessNameFromProc();
                    // The final source's result is cached and returned even when it is null or
                    // empty.
                    return !StringUtils.isEmpty(cachedProcessName) ? cachedProcessName : (cachedProcessName = getProcessNameFromActivityManager(context));
                }
            }
        }
    }

    /**
     * try to get process name from public api
     *
     * @return process name | null when failed
     */
    private static String getProcessNameFromApi() {

        // Application.getProcessName exists only from API 28 (P); older versions go straight to
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                return Application.getProcessName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;

    }

    /**
     * try to get process name from android.app.ActivityThread
     *
     * @return process name | null when failed
     */
    private static String getProcessNameByReflection() {
        String processName = null;
        try {
            // initialize=false loads the class without running its static initializers.
            Class activityThread = Class.forName("android.app.ActivityThread"
                    , false
                    , Application.class.getClassLoader()
            );

            Method m = activityThread.getDeclaredMethod("currentProcessName", (Class[]) null);

            m.setAccessible(true);

            // currentProcessName is static, so invoke needs no receiver.
            Object out = m.invoke(null);

            // A result that is not a String leaves processName null.
            if (ZeusTransformUtils.instanceOf(out, String.class)) {
                processName = (String) ZeusTransformUtils.preCheckCast(out, String.class, "com.bytedance.minigame.transfer.plugin");
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return processName;
    }

    /**
     * Scans the running app processes for an entry whose pid equals this process's pid. No match,
     * or a null list that throws inside the try, yields null.
     */
    private static String getProcessNameFromActivityManager(Context context) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (context == null) {
            return null;
        } else {
            String processName = null;
            try {
                int pid = Process.myPid();
                Object objManager = context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager manager = (ActivityManager) ZeusTransformUtils.preCheckCast(objManager, ActivityManager.class, "com.bytedance.minigame.transfer.plugin");
                List<ActivityManager.RunningAppProcessInfo> processList = manager.getRunningAppProcesses();
                Iterator iterator = processList.iterator();

                while (iterator.hasNext()) {
                    Object o = iterator.next();
                    ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) ZeusTransformUtils.preCheckCast(o, ActivityManager.RunningAppProcessInfo.class, "com.bytedance.minigame.transfer.plugin");
                    // The scan does not stop at a match, so if several entries shared the pid the
                    // last one would win.
                    if (info.pid == pid) {
                        if (Logger.debug()) {
                            Logger.d("Process", "processName = " + info.processName);
                        }

                        processName = info.processName;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return processName;
        }
    }

    /**
     * cmdline holds the argument strings separated by NUL bytes, so reading up to the first NUL
     * gives only the first one, the process name. ISO-8859-1 maps each byte to exactly one char.
     * An empty file gives "" and any error gives null.
     */
    private static String getProcessNameFromProc() {
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + Process.myPid() + "/cmdline"), "iso-8859-1"));
            StringBuilder sb = new StringBuilder();

            int c;
            // read returns 0 at the NUL separator and -1 at end of stream, and both stop the loop.
            while ((c = reader.read()) > 0) {
                sb.append((char) c);
            }

            if (Logger.debug()) {
                Logger.d("Process", "get processName = " + sb.toString());
            }

            return sb.toString();
        } catch (Throwable t) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }

        }
    }

    /**
     * Matches only the exact suffix ":push"; e.g. "com.app:push" is true and "com.app:pushx" is
     * false.
     */
    public static boolean isPushProcess(String processName) {
        return processName != null && processName.endsWith(":push");
    }

    /**
     * Compares the fully qualified class name with each running service's component class name;
     * the package is not compared. Integer.MAX_VALUE asks for every running service. A null
     * argument or any exception gives false.
     */
    public static boolean isServiceRunning(Context context, Class<? extends Service> serviceClz) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (context != null && serviceClz != null) {
            try {
                ActivityManager manager = (ActivityManager) ZeusTransformUtils.preCheckCast(context.getSystemService(Context.ACTIVITY_SERVICE), ActivityManager.class, "com.bytedance.minigame.transfer.plugin");
                List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);

                Iterator iterator = serviceList.iterator();

                while (iterator.hasNext()) {
                    Object o = iterator.next();
                    ActivityManager.RunningServiceInfo info = (ActivityManager.RunningServiceInfo) ZeusTransformUtils.preCheckCast(o, ActivityManager.RunningServiceInfo.class, "com.bytedance.minigame.transfer.plugin");
                    if (info != null && info.service != null && TextUtils.equals(serviceClz.getName(), info.service.getClassName())) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Always returns a new object, empty for a null or empty map. Entries with null or empty keys
     * are skipped. org.json's put with a null value removes the key, so such entries are left out
     * as well.
     */
    public static JSONObject mapToJson(Map<String, String> map) {
        map = (Map)ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.bytedance.minigame.transfer.plugin");

        JSONObject jsonObject = new JSONObject();
        if (map != null && !map.isEmpty()) {
            Iterator iterator = map.entrySet().iterator();

            while (iterator.hasNext()) {
                Object o = iterator.next();
                Map.Entry<String, String> entry = (Map.Entry<String, String>)ZeusTransformUtils.preCheckCast(o, Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
                if (!TextUtils.isEmpty((CharSequence)ZeusTransformUtils.preCheckCast(entry.getKey(), CharSequence.class, "com.bytedance.minigame.transfer.plugin"))) {
                    try {
                        jsonObject.put((String)ZeusTransformUtils.preCheckCast(entry.getKey(), String.class, "com.bytedance.minigame.transfer.plugin"), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return jsonObject;
    }

    /**
     * Values are turned into strings with toString, so 1 becomes "1" and a nested object becomes
     * its JSON text. A null input or no keys gives an empty HashMap, and key order is not kept.
     */
    public static Map<String, String> jsonToMap(JSONObject jsonObj) {
        Map<String, String> extra = new HashMap();
        if (jsonObj == null) {
            return extra;
        } else {
            Iterator iterator = jsonObj.keys();

            while (iterator.hasNext()) {
                String key = (String)ZeusTransformUtils.preCheckCast(iterator.next(), String.class, "com.bytedance.minigame.transfer.plugin");
                if (!TextUtils.isEmpty(key)) {
                    Object object = jsonObj.opt(key);
                    String val = null;
                    if (object != null) {
                        val = object.toString();
                    }

                    extra.put(key, val);
                }
            }

            return extra;
        }
    }

    /**
     * Shared cache for getProcessName. It is null until the first lookup and is only ever written
     * by that method.
     */
    private static String cachedProcessName = null;

    /**
     * After err's full trace, its cause and that cause's own cause are printed again as separate
     * traces, up to two levels. A null err, or a failure while printing, gives null.
     */
    public static String getStackTraceString(Throwable err) {
        if (err == null) {
            return null;
        } else {
            PrintWriter writer = null;

            try {
                StringWriter stringWriter = new StringWriter();
                writer = new PrintWriter(stringWriter);
                err.printStackTrace(writer);
                Throwable throwable = err.getCause();
                if (throwable != null) {
                    throwable.printStackTrace(writer);
                    Throwable throwable2 = throwable.getCause();
                    if (throwable2 != null) {
                        throwable2.printStackTrace(writer);
                    }
                }

                // The text is read before the finally block closes the writer, so closing cannot
                // change the result.
                return stringWriter.toString();
            } catch (Throwable t) {
                t.printStackTrace();
                return null;
            } finally {
                if (writer != null) {
                    writer.close();
                }

            }
        }
    }

}
