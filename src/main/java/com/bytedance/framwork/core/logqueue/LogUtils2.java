/*
 * Holds a pluggable context checker that can be set at most once through init, plus a UTF-8
 * encoding helper that LogSender.sendString uses.
 */
package com.bytedance.framwork.core.logqueue;

import android.content.Context;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.UnsupportedEncodingException;

public final class LogUtils2 {

    public static final String CHARSET_NAME = "UTF-8";

    /**
     * Set by the first init call, even one passed a null checker, after which every later init
     * call is ignored.
     */
    private static boolean initialized;
    /**
     * The default checker returns false for every context until init installs another one.
     */
    private static Checker checker = new DefaultChecker();

    /**
     * 初始化，传入检查器
     * @param checker 检查器
     */
    public static void init(final Checker checker) {
        Checker checker2 =((Checker) ZeusTransformUtils.wrapperContextForParams(checker,
                            Checker.class, "com.bytedance.minigame.transfer.plugin"));
        if (initialized) {
            return;
        }
        if (checker2 != null) {
            LogUtils2.checker = checker2;
        }
        initialized = true;
    }

    static boolean checkContext(final Context context) {
        Context context2 =((Context) ZeusTransformUtils.wrapperContextForParams(context,
                            Context.class, "com.bytedance.minigame.transfer.plugin"));
        return checker.check(context2);
    }

    /**
     * 检查器
     */
    public interface Checker {
        boolean check(final Context context);
    }

    /**
     * 默认检查器
     */
    public static class DefaultChecker implements Checker {
        @Override
        public boolean check(final Context context) {
            Context context2 =((Context) ZeusTransformUtils.wrapperContextForParams(context,
                            Context.class, "com.bytedance.minigame.transfer.plugin"));
            return false;
        }
    }

    /**
     * 将字符串转换为 UTF-8 格式的 byte[]
     * @param string 字符串
     * @return byte[]
     */
    public static byte[] toUtf8Bytes(final String string) {
        byte[] bytes = null;
        try {
            // Null or empty input yields null rather than an empty array.
            if (string != null && string.length() > 0) {
                bytes = string.getBytes(CHARSET_NAME);
            }
        } catch (UnsupportedEncodingException e) {
            // The fallback uses the platform default charset; string is non-null here because the
            // encoding call was reached.
            bytes = string.getBytes();
        }
        return bytes;
    }
}
