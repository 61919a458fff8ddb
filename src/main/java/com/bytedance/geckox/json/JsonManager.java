/*
 * Eager singleton holding one Gson with default settings, shared for the statistic JSON. A Gson
 * instance can be reused across threads.
 */
package com.bytedance.geckox.json;

import com.google.gson.Gson;

/**
 * The updater's one Gson.
 */
public final class JsonManager {
    private static final JsonManager INSTANCE = new JsonManager();
    private final Gson gson = new Gson();

    private JsonManager() {
    }

    public static JsonManager getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }
}
