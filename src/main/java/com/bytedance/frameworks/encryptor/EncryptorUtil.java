/*
 * Wraps a native encryption routine behind two static entry points that turn bad input and any
 * native failure into a null result.
 */
package com.bytedance.frameworks.encryptor;

/**
 * 加载 Encryptor 动态库并提供加密接口
 */
public class EncryptorUtil {

    static {
        // A load failure is only printed, so the class still initialises; later native calls then
        // throw, and the Throwable catch blocks below turn that into null.
        try {
            // 加载动态库 libEncryptor.so
            System.loadLibrary("Encryptor");
        } catch (UnsatisfiedLinkError e) {

            e.printStackTrace();
        }
    }

    public static byte[] encrypt(final byte[] content, final int version) {
        try {
            if (content == null || version <= 0) {
                return null;
            }
            return ttEncrypt(content, version);
        } catch (final Throwable ex) {
        }
        return null;
    }

    /**
     * 仅当数据长度与给定长度一致时加密
     * @param content 字节格式的数据
     * @param version 数据的长度
     * @return 加密结果，失败时为 null
     */
    public static byte[] encryptChecked(final byte[] content, final int version) {
        try {
            if (content == null || version <= 0) {
                return null;
            }
            // Example: a 16-byte array with version 16 is encrypted; the same array with version
            // 32 returns null.
            if (content.length != version) {
                return null;
            }
            return ttEncrypt(content, version);
        } catch (final Throwable ex) {
        }
        return null;
    }

    /**
     * native 加密接口
     */
    private static native byte[] ttEncrypt(byte[] content, int version);
}
