/*
 * Keys that data isolation can group by, each tied to its params field name; fromKey returns null
 * for an unknown or null name.
 */
package com.bytedance.applog.isolate;

public enum DataIsolateKey {
    USER_ID("user_id");

    private final String key;

    DataIsolateKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public static DataIsolateKey fromKey(String keyName) {
        for (DataIsolateKey key : values()) {
            if (key.getKey().equals(keyName)) {
                return key;
            }
        }
        return null;
    }
}
