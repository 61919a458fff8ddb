/*
 * Wraps one shared Gson instance for turning objects into JSON and back. Every method goes through
 * getGson, which builds the instance on first use with default settings.
 */
package com.bytedance.sdk.open.aweme.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GsonUtils
{
    private static Gson gson;
    
    private GsonUtils() {
    }
    
    /**
     * Created lazily on the first call and reused after that.
     */
    public static Gson getGson() {
        if (GsonUtils.gson == null) {
            GsonUtils.gson = new Gson();
        }
        return GsonUtils.gson;
    }
    
    public static <T> T fromJson(final String s, final Class<T> clazz) {
        return getGson().fromJson(s, clazz);
    }
    
    /**
     * Parses into an array type such as Foo[].class and copies it into a new ArrayList, so callers
     * get a list they can modify. A null result from Gson, as for null input, becomes an empty
     * list instead of null.
     */
    public static <T> List<T> fromJsonArrayToList(final String s, final Class<T[]> o) {
        final T[] array = getGson().fromJson(s, o);
        List<T> list;
        if (array == null) {
            list = new ArrayList<T>();
        }
        else {
            list = new ArrayList<T>(Arrays.asList(array));
        }
        return list;
    }
    
    /**
     * Takes a full Type, such as one from a TypeToken, so generic targets like List<Foo> keep
     * their element type.
     */
    public static <T> T fromJsonWithType(final String s, final Type type) {
        return getGson().fromJson(s, (Type)ZeusTransformUtils.wrapperContextForParams(type, Type.class, "com.bytedance.minigame.transfer.plugin"));
    }
    
    public static String toJson(final Object o) {
        return getGson().toJson(o);
    }
    
    public static JsonElement toJsonTree(final Object o) {
        return getGson().toJsonTree(o);
    }
}
