/*
 * Reads Android system properties as string, int, long or boolean. Each getter first calls
 * SystemProperties directly. If that throws anything, it falls back to reflection on a lazily
 * created SystemProperties instance, calling the method with the same name and signature. An
 * IllegalArgumentException from the fallback goes to the caller. Any other failure returns the
 * fallback value: "" for getString, otherwise the caller's default.
 */
package com.bytedance.common.wschannel.device;

import android.os.SystemProperties;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.Method;

/**
 * read system properties, using android.os.SystemProperties 1st, fallback to invoke in reflection way when failed
 */
class SystemPropertiesReader {

    /**
     * reflected class: android.os.SystemProperties
     * singleton instance
     */
    private Object systemPropertiesInstance = null;

    // double locked singleton style
    private Object obtainSystemPropertiesInstance() {
        // The outer check avoids locking once the instance exists. The lock is on the class
        // object, so all readers share it. If creation fails, the field stays null and every later
        // call tries again.
        if (systemPropertiesInstance == null) {
            synchronized (SystemPropertiesReader.class) {
                if (systemPropertiesInstance == null) {
                    try {
                        systemPropertiesInstance = ZeusTransformUtils.forName("android.os.SystemProperties", "com.bytedance.minigame.transfer.plugin").newInstance();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }
        return systemPropertiesInstance;
    }

    public String getString(String property) {
        try {
            return SystemProperties.get(property);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        String result = "";

        try {
            // A null instance makes getClass throw here; that Throwable is swallowed and result
            // stays "".
            Object instance = obtainSystemPropertiesInstance();
            // getMethod finds only public methods. Since get is static, invoke ignores the
            // instance it is given.
            Method m = instance.getClass().getMethod("get", String.class);
            Object invoked;
            invoked = m.invoke(instance, property);
            result = (String) ZeusTransformUtils.preCheckCast(invoked, String.class, "com.bytedance.minigame.transfer.plugin");
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Throwable t) {

        }

        return result;

    }

    /**
     * Same two-step path as getString, but the default is passed through to the call and also
     * returned if both attempts fail.
     */
    public String getStringWithDefault(String property, String defaultVal) {
        try {
            return SystemProperties.get(property, defaultVal);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        String result = defaultVal;

        try {
            Object instance = obtainSystemPropertiesInstance();
            Method m = instance.getClass().getMethod("get", new Class[]{String.class, String.class});
            Object invoked;
            invoked = m.invoke(instance, new Object[]{property, defaultVal});
            result = (String) ZeusTransformUtils.preCheckCast(invoked, String.class, "com.bytedance.minigame.transfer.plugin");
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Throwable t) {

        }

        return result;

    }

    /**
     * The lookup uses int.class to match the primitive parameter. Method.invoke boxes the int
     * result into an Integer, and the default is boxed the same way.
     */
    public Integer getInt(String property, int defaultVal) {
        try {
            return SystemProperties.getInt(property, defaultVal);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        Integer result = defaultVal;

        try {
            Object instance = obtainSystemPropertiesInstance();
            Method m = instance.getClass().getMethod("getInt", new Class[]{String.class, int.class});
            Object invoked;
            invoked =  m.invoke(instance, new Object[]{property, defaultVal});
            result = (Integer) ZeusTransformUtils.preCheckCast(invoked, Integer.class, "com.bytedance.minigame.transfer.plugin");
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Throwable t) {

        }

        return result;
    }

    /**
     * Same flow as getInt, using long.class to match the primitive parameter.
     */
    public Long getLong(String property, long defaultVal) {
        try {
            return SystemProperties.getLong(property, defaultVal);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        Long result = defaultVal;

        try {
            Object instance = obtainSystemPropertiesInstance();
            Method m = instance.getClass().getMethod("getLong", new Class[]{String.class, long.class});
            Object invoked;
            invoked = m.invoke(instance, new Object[]{property, defaultVal});
            result = (Long) ZeusTransformUtils.preCheckCast(invoked, Long.class, "com.bytedance.minigame.transfer.plugin");
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Throwable t) {

        }

        return result;
    }

    /**
     * Same flow as getInt, using boolean.class. If both attempts fail, the boxed default is
     * returned.
     */
    public Boolean getBoolean(String property, boolean defaultVal) {
        try {
            return SystemProperties.getBoolean(property, defaultVal);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        Boolean result = defaultVal;

        try {
            Object instance = obtainSystemPropertiesInstance();
            Method m = instance.getClass().getMethod("getBoolean", new Class[]{String.class, boolean.class});
            Object invoked;
            invoked = m.invoke(instance, new Object[]{property, defaultVal});
            result = (Boolean) ZeusTransformUtils.preCheckCast(invoked, Boolean.class, "com.bytedance.minigame.transfer.plugin");
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Throwable t) {

        }

        return result;
    }

}
