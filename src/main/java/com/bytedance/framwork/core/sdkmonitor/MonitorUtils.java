/*
 * Small static helpers for null-tolerant list checks, copying a string set into an array, and
 * reading a JSON array field as strings or as compiled regular expressions.
 */
package com.bytedance.framwork.core.sdkmonitor;

import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonitorUtils {

    /**
     * True for null as well as for a list of size zero.
     */
    public static boolean isListEmpty(List<?> list) {
        list = (List) ZeusTransformUtils.wrapperContextForParams(list,
                List.class, "com.bytedance.minigame.transfer.plugin");
        return list == null || list.size() == 0;
    }

    public static String[] toStringArray(Set<String> set) {
        set = (Set) ZeusTransformUtils.wrapperContextForParams(set,
                Set.class, "com.bytedance.minigame.transfer.plugin");
        // The array is sized from the set first and then filled in the set's iteration order.
        String[] arr = new String[set.size()];
        Iterator<String> iter = set.iterator();
        int i = 0;
        while (iter.hasNext()) {
            arr[i++] = (String) ZeusTransformUtils.preCheckCast(iter.next(),
                    String.class, "com.bytedance.minigame.transfer.plugin");
        }
        return arr;
    }

    /**
     * Returns null when the field is absent, is not an array or is empty, or when reading any
     * entry throws. Empty strings are skipped, so a non-null result can still be empty: ["", ""]
     * gives an empty list.
     */
    public static List<String> parseStringList(JSONObject jsonObject, String name) {
        try {
            JSONArray jsonArray = jsonObject.optJSONArray(name);
            if (jsonArray != null && jsonArray.length() > 0) {
                int size = jsonArray.length();
                List<String> strings = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    String string = jsonArray.getString(i);
                    if (!TextUtils.isEmpty(string)) {
                        strings.add(string);
                    }
                }
                return strings;
            }
        } catch (Exception ignored) {
        }
        return null;
    }
    /**
     * Same contract as parseStringList, except that each non-empty entry is compiled; one invalid
     * expression makes Pattern.compile throw, so the whole result becomes null instead of a
     * partial list.
     */
    public static List<Pattern> parsePatternList(JSONObject settings, String name) {
        try {
            JSONArray jsonArray = settings.optJSONArray(name);
            if (jsonArray != null && jsonArray.length() > 0) {
                int size = jsonArray.length();
                List<Pattern> patterns = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    String expression = jsonArray.getString(i);
                    if (!TextUtils.isEmpty(expression)) {
                        patterns.add(Pattern.compile(expression));
                    }
                }
                return patterns;
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
