/*
 * Stand-in for Keva (the maker's key-value storage library, not served here): each repo is kept in
 * the platform's SharedPreferences of the same name; byte arrays are stored as Base64.
 */
package com.bytedance.keva;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.Map;
import java.util.Set;

public final class Keva {
    private final SharedPreferences prefs;

    private Keva(String name) {
        Context context = KevaBuilder.getInstance().context;
        if (context == null) {
            throw new IllegalStateException("KevaBuilder has no context");
        }
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static Keva getRepo(String name, int mode) {
        return new Keva(name);
    }

    public static Keva getRepoSync(String name, int mode) {
        return new Keva(name);
    }

    public Map<String, ?> getAll() { return prefs.getAll(); }

    public boolean contains(String key) { return prefs.contains(key); }

    public void erase(String key) { prefs.edit().remove(key).apply(); }

    public void clear() { prefs.edit().clear().apply(); }

    public String getString(String key, String defValue) { return prefs.getString(key, defValue); }

    public void storeString(String key, String value) { prefs.edit().putString(key, value).apply(); }

    public String getStringJustDisk(String key, String defValue) { return getString(key, defValue); }

    public void storeStringJustDisk(String key, String value) { storeString(key, value); }

    public Set<String> getStringSet(String key, Set<String> defValues) { return prefs.getStringSet(key, defValues); }

    public void storeStringSet(String key, Set<String> values) { prefs.edit().putStringSet(key, values).apply(); }

    public Set<String> getStringSetJustDisk(String key, Set<String> defValues) { return getStringSet(key, defValues); }

    public void storeStringSetJustDisk(String key, Set<String> values) { storeStringSet(key, values); }

    public int getInt(String key, int defValue) { return prefs.getInt(key, defValue); }

    public void storeInt(String key, int value) { prefs.edit().putInt(key, value).apply(); }

    public long getLong(String key, long defValue) { return prefs.getLong(key, defValue); }

    public void storeLong(String key, long value) { prefs.edit().putLong(key, value).apply(); }

    public float getFloat(String key, float defValue) { return prefs.getFloat(key, defValue); }

    public void storeFloat(String key, float value) { prefs.edit().putFloat(key, value).apply(); }

    public boolean getBoolean(String key, boolean defValue) { return prefs.getBoolean(key, defValue); }

    public void storeBoolean(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }

    public byte[] getBytes(String key, byte[] defValue) {
        String value = prefs.getString(key, null);
        return value == null ? defValue : Base64.decode(value, Base64.NO_WRAP);
    }

    public void storeBytes(String key, byte[] value) {
        prefs.edit().putString(key, Base64.encodeToString(value, Base64.NO_WRAP)).apply();
    }
}
