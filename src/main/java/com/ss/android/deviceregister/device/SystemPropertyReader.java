/*
 * Reads Android system properties as strings, integers, longs or booleans, calling the platform
 * SystemProperties class directly first. When that call throws anything, each getter prints the
 * error and calls the same method reflectively on an instance loaded through a plugin class
 * loader. That instance is built once and shared by all readers through a static field. If the
 * reflective path also fails, the getter returns its default (an empty string for getString),
 * except that an IllegalArgumentException is rethrown to the caller.
 */
package com.ss.android.deviceregister.device;

import android.os.SystemProperties;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class SystemPropertyReader {
    /**
     * Shared by every instance; it stays null if loading failed, so the load is tried again on the
     * next fallback.
     */
    private static volatile Object reflectedProperties;

    // Fallback instance loaded through the plugin class loader when direct access fails.
    private Object getReflectedProperties() {
        if (reflectedProperties == null) {
            synchronized (SystemPropertyReader.class) {
                if (reflectedProperties == null) {
                    try {
                        // Needs a public no-argument constructor on the loaded class; any failure
                        // is only printed, leaving the field null.
                        reflectedProperties = ZeusTransformUtils.forName("android.os.SystemProperties", "com.bytedance.minigame.transfer.plugin").newInstance();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            }
        }
        return reflectedProperties;
    }

    public String getString(String key) {
        try {
            return SystemProperties.get(key);
        } catch (Throwable th) {
            th.printStackTrace();
            String result = "";
            try {
                // If props is null, getClass throws a NullPointerException that the Throwable
                // catch swallows, so result stays empty.
                Object props = getReflectedProperties();
                result = (String) ZeusTransformUtils.preCheckCast(
                        props.getClass().getMethod("get", String.class).invoke(props, key),
                        String.class,
                        "com.bytedance.minigame.transfer.plugin"
                );
            } catch (IllegalArgumentException e) {
                // Only IllegalArgumentException escapes the fallback; every other failure keeps
                // the preset result.
                throw e;
            } catch (Throwable e2) {
            }
            return result;
        }
    }

    public String getStringWithDefault(String key, String defaultValue) {
        try {
            return SystemProperties.get(key, defaultValue);
        } catch (Throwable th) {
            th.printStackTrace();
            String result = defaultValue;
            try {
                Object props = getReflectedProperties();
                // The reflective get also receives defaultValue, so the loaded class applies that
                // default itself when the key is unset.
                result = (String) ZeusTransformUtils.preCheckCast(
                        props.getClass().getMethod("get", String.class, String.class).invoke(props, key, result),
                        String.class,
                        "com.bytedance.minigame.transfer.plugin"
                );
            } catch (IllegalArgumentException e) {
                throw e;
            } catch (Throwable e2) {
            }
            return result;
        }
    }

    public Integer getInteger(String key, int defaultValue) {
        Integer result;
        try {
            return SystemProperties.getInt(key, defaultValue);
        } catch (Throwable th) {
            th.printStackTrace();
            result = Integer.valueOf(defaultValue);
            try {
                Object props = getReflectedProperties();
                // Integer.TYPE selects the getInt(String, int) overload; invoke unboxes the boxed
                // default to match it.
                result = (Integer) ZeusTransformUtils.preCheckCast(
                        props.getClass().getMethod("getInt", String.class, Integer.TYPE).invoke(props, key, Integer.valueOf(defaultValue)),
                        Integer.class,
                        "com.bytedance.minigame.transfer.plugin"
                );
            } catch (IllegalArgumentException e) {
                throw e;
            } catch (Throwable e2) {
            }
            return result;
        }
    }

    public Long getLong(String key, long defaultValue) {
        Long result;
        try {
            // The primitive result is boxed to Long; unlike getInteger, the default is assigned
            // only inside the catch, with the same outcome.
            return SystemProperties.getLong(key, defaultValue);
        } catch (Throwable th) {
            th.printStackTrace();
            try {
                Object props = getReflectedProperties();
                result = (Long) ZeusTransformUtils.preCheckCast(
                        props.getClass().getMethod("getLong", String.class, Long.TYPE).invoke(props, key, Long.valueOf(defaultValue)),
                        Long.class,
                        "com.bytedance.minigame.transfer.plugin"
                );
                return result;
            } catch (IllegalArgumentException e) {
                throw e;
            } catch (Throwable e2) {
                result = Long.valueOf(defaultValue);
                return result;
            }
        }
    }

    public Boolean getBoolean(String key, boolean defaultValue) {
        Boolean result;
        try {
            return SystemProperties.getBoolean(key, defaultValue);
        } catch (Throwable th) {
            th.printStackTrace();
            try {
                Object props = getReflectedProperties();
                result = (Boolean) ZeusTransformUtils.preCheckCast(
                        props.getClass().getMethod("getBoolean", String.class, Boolean.TYPE).invoke(props, key, Boolean.valueOf(defaultValue)),
                        Boolean.class,
                        "com.bytedance.minigame.transfer.plugin"
                );
            } catch (IllegalArgumentException e) {
                throw e;
            } catch (Throwable e2) {
                // Any failure other than IllegalArgumentException, including a null props, yields
                // the boxed default, so getBoolean(key, true) returns Boolean.TRUE.
                result = Boolean.valueOf(defaultValue);
            }
            return result;
        }
    }
}
