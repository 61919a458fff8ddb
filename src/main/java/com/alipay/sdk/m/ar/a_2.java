/*
 * String and platform helpers that do not depend on each other. They cover reading system
 * properties through reflection, map lookup with a default, blank checks, null-safe equality,
 * SHA-1 hex, two gzip-plus-Base64 encodings, a printable-ASCII check and stack-trace capture. The
 * blank check a(String) also guards cV and dg.
 */
package com.alipay.sdk.m.ar;

import android.util.Base64;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public final class a_2 {

    public static String K(String key, String defaultValue) {
        try {
            // Calls SystemProperties.get(key, default) through reflection, loading the class via
            // the plugin-aware forName. Any failure, such as a missing class or denied access,
            // returns defaultValue.
            Method method = ZeusTransformUtils.forName("android.os.SystemProperties", "com.bytedance.minigame.transfer.plugin").getMethod("get", new Class[]{String.class, String.class});
            return (String) ZeusTransformUtils.preCheckCast(method.invoke(null, new Object[]{key, defaultValue}), String.class, "com.bytedance.minigame.transfer.plugin");
        } catch (Exception exception) {
            return defaultValue;
        }
    }

    public static String a(Map<String, String> map, String name, String defaultValue) {
        // The map goes through the plugin wrapper before the null check. A null map, a missing key
        // or a null value all give defaultValue.
        map = (Map) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.bytedance.minigame.transfer.plugin");
        if (map == null) {
            return defaultValue;
        }
        String value = (String) ZeusTransformUtils.preCheckCast(map.get(name), String.class, "com.bytedance.minigame.transfer.plugin");
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    //判断字符串是否为空
    public static boolean a(String string) {
        // Null, empty and whitespace-only strings all count as blank: " \t" returns true, while "
        // a" returns false at the first non-whitespace character.
        if (string != null && string.length() != 0) {
            int strLen = string.length();
            for (int i = 0; i < strLen; i++) {
                if (!Character.isWhitespace(string.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean a(String s1, String s2) {
        // Null-safe equality: two nulls are equal, and null never equals a non-null string.
        if (s1 == null) {
            return (s2 == null);
        }
        return s1.equals(s2);
    }

    /**
     * 判断字符串不为空
     */
    public static boolean b(String str) {
        return !a(str);
    }

    /**
     * 判断字符串是否为null，若为null返回空字符串
     */
    public static String cS(String str) {
        return str != null ? str : "";
    }

    //获取sha1加密后的数据
    public static String cV(String data) {
        // Does the same as the SHA-1 helper in aq: blank input or any exception leaves result
        // null.
        String result = null;
        try {
            //判断字符串是否为空
            if (a(data)) {
                return result;
            }

            //获取到一个MessageDigest usingthe 执行加密sha1的算法
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            //使用指定的字节更新摘要。
            digest.update(data.getBytes("UTF-8"));
            //对输入数据进行最终的哈希计算。
            byte[] v = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < v.length; i++) {
                sb.append(String.format("%02x", v[i]));
            }
            return sb.toString();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 字符串压缩后使用URL安全的Base64编码
     * 格式为Base64(4字节小端字符串长度 + gzip压缩数据)
     */
    public static String cW(String string) {
        try {
            // The prefix is string.length() in UTF-16 chars, not the UTF-8 byte count, stored
            // little-endian; "abc" gives 03 00 00 00. A null string throws here and ends in "".
            byte[] keyLengthInBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(string.length()).array();
            ByteArrayOutputStream bos = new ByteArrayOutputStream(string.length());
            GZIPOutputStream gos = new GZIPOutputStream(bos);
            gos.write(string.getBytes("UTF-8"));
            // Closing the gzip stream writes its trailer, so it must come before bos.toByteArray()
            // or the data would be truncated.
            gos.close();
            bos.close();
            byte[] bytes = new byte[4 + bos.toByteArray().length];
            System.arraycopy(keyLengthInBytes, 0, bytes, 0, 4);
            System.arraycopy(bos.toByteArray(), 0, bytes, 4, bos.toByteArray().length);
            // URL_SAFE alone keeps '=' padding and inserts line breaks, unlike dg's NO_WRAP
            // output.
            return android.util.Base64.encodeToString(bytes, Base64.URL_SAFE);
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * 判断字符串是否不含ASCII控制字符
     */
    public static boolean cX(String s) {
        // Rejects bytes 0x00–0x1F and 0x7F (DEL); "a\n" fails because '\n' is 0x0A. Uses the
        // platform default charset, and s must be non-null.
        final int asciiFirst = 0x20;
        final int asciiLast = 0x7e;
        for (byte b : s.getBytes()) {
            if ((b >= 0 && b < asciiFirst) || b > asciiLast) {
                return false;
            }
        }
        return true;
    }

    /**
     * 压缩字符串，然后Base64编码
     */
    public static String dg(String conent) {

        // Blank input returns "" without compressing.
        if (a(conent)) {
            return "";
        }

        String encoded = "";
        try {
            ByteArrayInputStream bios = new ByteArrayInputStream(conent.getBytes("utf-8"));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gos = new GZIPOutputStream(bos);

            int count = 0;
            byte data[] = new byte[1024];

            // Copies the UTF-8 bytes into gzip in chunks of up to 1024 bytes until read returns
            // -1.
            while ((count = bios.read(data, 0, 1024)) != -1) {
                gos.write(data, 0, count);
            }

            gos.flush();
            // close() finishes the gzip trailer before toByteArray(); reading the buffer earlier
            // would give an incomplete stream.
            gos.close();

            byte[] output = bos.toByteArray();

            bos.flush();
            bos.close();
            bios.close();

            // Single-line standard Base64 with no length prefix; any exception above leaves
            // encoded as "".
            encoded = new String(Base64.encode(output, Base64.NO_WRAP));
        } catch (Exception e) {
        }
        return encoded;
    }

    public static String g(Throwable throwable) {
        // Captures the full printed stack trace, including causes, as one string.
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        return writer.toString();
    }
}
