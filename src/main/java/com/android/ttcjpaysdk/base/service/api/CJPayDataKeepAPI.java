/*
 * saveData and fill work from the same list, which keptFields builds from the JsonField-marked
 * fields of the target's class and its superclasses and opens to reflection. saveData writes each
 * field under PREFIX plus its name. restoreData reads those prefixed keys back through fill, while
 * autoWiredData reads bare names from the page's own arguments through fill. So restoreData only
 * sees what saveData wrote, and a field absent from a bundle keeps its current value.
 */
package com.android.ttcjpaysdk.base.service.api;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.ttcjpaysdk.base.config.JsonField;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Keeps a page's fields marked {@link JsonField} across its recreation: saveData writes the
 * serializable ones into the saved state, restoreData reads them back, and autoWiredData fills
 * them from the page's own arguments (the intent's extras or the fragment's arguments) by name.
 */
public class CJPayDataKeepAPI {
    /**
     * The prefix keeps kept fields apart from other entries in the same saved state and from the
     * bare argument names that autoWiredData reads.
     */
    private static final String PREFIX = "cj_pay_keep_data_";

    public static void saveData(Bundle outState, Object target) {
        if (outState == null || target == null) return;
        for (Field field : keptFields(target)) {
            try {
                Object value = field.get(target);
                // field.get boxes primitives, so an int field is saved as an Integer; a null value
                // or one that is not Serializable is skipped.
                if (value instanceof Serializable) {
                    outState.putSerializable(PREFIX + field.getName(), (Serializable) value);
                }
            } catch (IllegalAccessException ignored) {
            }
        }
    }

    public static void restoreData(Bundle savedState, Object target) {
        fill(savedState, target, PREFIX);
    }

    /**
     * The savedState argument is not read; only an Activity's intent extras or an androidx
     * Fragment's arguments are used, and any other target gives null, so fill returns at once.
     */
    public static void autoWiredData(Bundle savedState, Object target) {
        Bundle args = null;
        if (target instanceof Activity && ((Activity) target).getIntent() != null) {
            args = ((Activity) target).getIntent().getExtras();
        } else if (target instanceof Fragment) {
            args = ((Fragment) target).getArguments();
        }
        fill(args, target, "");
    }

    private static void fill(Bundle bundle, Object target, String prefix) {
        if (bundle == null || target == null) return;
        for (Field field : keptFields(target)) {
            Object value = bundle.get(prefix + field.getName());
            // wrap lets a boxed value match a primitive field, for example an Integer 3 fills an
            // int field. A value of another type, such as a Long for an int field, is left out
            // without an error.
            if (value != null && wrap(field.getType()).isInstance(value)) {
                try {
                    field.set(target, value);
                } catch (IllegalAccessException ignored) {
                }
            }
        }
    }

    private static java.util.List<Field> keptFields(Object target) {
        java.util.List<Field> fields = new java.util.ArrayList<>();
        // Walks from the target's class up to, but not including, Object, subclass first; two
        // fields with the same name share one key, so saveData keeps the superclass value.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(JsonField.class)) {
                    // setAccessible lets private fields be read and set by saveData and fill.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Class<?> wrap(Class<?> type) {
        // Only these five primitives are mapped; a short, byte or char field keeps its primitive
        // class, which matches no object, so fill never sets it.
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        return type;
    }
}
