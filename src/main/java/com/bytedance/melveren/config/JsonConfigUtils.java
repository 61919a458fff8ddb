/*
 * Static helpers that take a configuration value as a String, a JSONObject or a ConfigPayload, and
 * either test it for content or turn it into a JSONObject. resolveString reads one key: it goes
 * through a process-wide ValueResolver when one is set and the input is a ConfigPayload, and
 * otherwise reads the supplied JSONObject directly. ConfigPayload holds the same JSON as text, as
 * a parsed object, or both, and converts lazily between them. The enabled and debug flags are only
 * stored and returned here.
 */
package com.bytedance.melveren.config;

import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonConfigUtils {
    private static volatile boolean sEnabled;
    private static volatile boolean sDebug;
    private static volatile ValueResolver sValueResolver;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    /**
     * An empty string, an empty object, an invalid payload, null or any other type gives false.
     */
    public static boolean hasContent(Object object) {
        if (ZeusTransformUtils.instanceOf(object, String.class)) {
            return ((String) ZeusTransformUtils.preCheckCast(object, String.class, "com.bytedance.minigame.transfer.plugin")).length() > 0;
        } else if (ZeusTransformUtils.instanceOf(object, JSONObject.class)) {
            return ((JSONObject) ZeusTransformUtils.preCheckCast(object, JSONObject.class, "com.bytedance.minigame.transfer.plugin")).length() > 0;
        } else if (ZeusTransformUtils.instanceOf(object, ConfigPayload.class)) {
            return ((ConfigPayload) ZeusTransformUtils.preCheckCast(object, ConfigPayload.class, "com.bytedance.minigame.transfer.plugin")).isValid();
        }
        return false;
    }

    /**
     * A String is parsed on every call and throws JSONException if malformed; a JSONObject is
     * returned as is; any other type or null gives null.
     */
    public static JSONObject toJsonObject(Object object) throws JSONException {
        if (ZeusTransformUtils.instanceOf(object, String.class)) {
            return new JSONObject((String) ZeusTransformUtils.preCheckCast(object, String.class, "com.bytedance.minigame.transfer.plugin"));
        } else if (ZeusTransformUtils.instanceOf(object, JSONObject.class)) {
            return (JSONObject) ZeusTransformUtils.preCheckCast(object, JSONObject.class, "com.bytedance.minigame.transfer.plugin");
        } else if (ZeusTransformUtils.instanceOf(object, ConfigPayload.class)) {
            return ((ConfigPayload) ZeusTransformUtils.preCheckCast(object, ConfigPayload.class, "com.bytedance.minigame.transfer.plugin")).getJsonObject();
        }
        return null;
    }

    /**
     * Unlike toJsonObject, this does not parse a String, so a String input gets the empty result;
     * a payload yields only its nested "data" object, which optJSONObject returns as null when
     * absent.
     */
    public static JSONObject toJsonObjectOrEmpty(Object object) {
        if (ZeusTransformUtils.instanceOf(object, JSONObject.class)) {
            return (JSONObject) ZeusTransformUtils.preCheckCast(object, JSONObject.class, "com.bytedance.minigame.transfer.plugin");
        } else if (ZeusTransformUtils.instanceOf(object, ConfigPayload.class)) {
            try {
                // Parse errors from getJsonObject are printed, and the method then returns a new
                // empty object.
                return ((ConfigPayload) ZeusTransformUtils.preCheckCast(object, ConfigPayload.class, "com.bytedance.minigame.transfer.plugin")).getJsonObject().optJSONObject("data");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return new JSONObject();
    }

    public static void setValueResolver(ValueResolver valueResolver) {
        JsonConfigUtils.sValueResolver = (ValueResolver) ZeusTransformUtils.wrapperContextForParams(valueResolver, ValueResolver.class, "com.bytedance.minigame.transfer.plugin");
    }

    public static String resolveString(Object objInput, JSONObject json, String[] keys) {
        // The last key names the field to read, so keys {"a","b"} reads "b"; a null or empty
        // array, or an empty last key, returns null.
        String configKey = (keys != null && keys.length > 0) ? keys[keys.length - 1] : null;
        if (TextUtils.isEmpty(configKey)) {
            return null;
        }
        // The resolver gets the payload text and the full key path, and its result is returned
        // even if null; any exception it throws falls through to the direct lookup.
        if (sValueResolver != null && ZeusTransformUtils.instanceOf(objInput, ConfigPayload.class)) {
            try {
                return sValueResolver.resolve(((ConfigPayload) ZeusTransformUtils.preCheckCast(objInput, ConfigPayload.class, "com.bytedance.minigame.transfer.plugin")).getJsonString(), keys);
            } catch (Throwable e) {
                //ignore
            }
        }
        // json must be non-null here; a missing key gives an empty string, not null.
        return json.optString(configKey);
    }

    public interface ValueResolver {
        String resolve(String string, String[] keys);
    }

    /**
     * Either field may be null; each getter fills its own field from the other on first need and
     * caches it.
     */
    public static class ConfigPayload {
        private String jsonString;
        private JSONObject jsonObject;

        public ConfigPayload(String jsonString, JSONObject jsonObject) {
            this.jsonString = jsonString;
            this.jsonObject = jsonObject;
        }

        /**
         * Serializes the object when the text is null or empty, so at least one of the two forms
         * must be present.
         */
        public String getJsonString() {
            if (TextUtils.isEmpty(jsonString)) {
                jsonString = jsonObject.toString();
            }
            return jsonString;
        }

        /**
         * Parses the text once and caches it; malformed text throws JSONException and leaves the
         * field null, so the next call parses again.
         */
        public JSONObject getJsonObject() throws JSONException {
            if (jsonObject == null) {
                jsonObject = new JSONObject(jsonString);
            }
            return jsonObject;
        }

        /**
         * Non-empty text counts as valid without being parsed, so a valid payload can still fail
         * in getJsonObject.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(jsonString) || (jsonObject != null && jsonObject.length() > 0);
        }
    }
}
