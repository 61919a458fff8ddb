/*
 * Wraps reflection lookups so failures come back as null or false rather than exceptions.
 * classForName turns a missing class into null, and hasClass, isInstanceOfAny and
 * firstAvailableClass build on it. getFieldValue and setFieldValue read and write a named field,
 * swallowing every Throwable.
 */
package com.bytedance.applog.util;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.Field;

public class ReflectUtils {

    /**
     * class name 对应的class， 不存在返回null
     */
    public static Class<?> classForName(String className) {
        try {
            return ZeusTransformUtils.forName(className, "com.bytedance.minigame.transfer.plugin");
        } catch (final ClassNotFoundException ignore) {
            return null;
        }
    }

    public static boolean hasClass(String clsName) {
        return classForName(clsName) != null;
    }

    /**
     * 判断实例是否是给定的任意类型
     */
    public static boolean isInstanceOfAny(Object inst, String... clsNames) {
        // With no names to test the instance matches nothing; names that fail to load are skipped.
        if (clsNames == null || clsNames.length == 0) {
            return false;
        }

        for (String clsName : clsNames) {
            Class<?> useCls = classForName(clsName);
            if (useCls != null && ZeusTransformUtils.instanceOf(inst, useCls)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取给过类名的第一个可用的Class
     */
    public static Class<?> firstAvailableClass(String... clsNames) {
        // Returns the first name in argument order that loads, e.g. (missing, present) yields the
        // second class.
        if (clsNames == null || clsNames.length == 0) {
            return null;
        }

        for (String clsName : clsNames) {
            Class<?> useCls = classForName(clsName);
            if (useCls != null) {
                return useCls;
            }
        }

        return null;
    }

    /**
     * 从Object取某个字段值
     */
    public static Object getFieldValue(Object inst, String fieldName) {
        if (inst == null) {
            return null;
        }

        Object ret = null;

        try {
            // getDeclaredField searches only the runtime class itself, not its superclasses, so a
            // field declared in a parent gives null, just as a field holding null does.
            Field f = inst.getClass().getDeclaredField(fieldName);
            f.setAccessible(true);

            ret = f.get(inst);
        } catch (Throwable ignore) {
        }

        return ret;
    }

    public static void setFieldValue(Object inst, String fieldName, Object value) {
        if (inst == null) {
            return;
        }

        try {
            // As in getFieldValue, only the runtime class's own fields are visible; a missing
            // field or a value of the wrong type is silently ignored.
            Field f = inst.getClass().getDeclaredField(fieldName);
            f.setAccessible(true);

            f.set(inst, value);
        } catch (Throwable ignore) {
        }
    }
}
