/*
 * Keeps the parsed dispatch actions of the latest config as two parallel lists, the actions and
 * their config ids, which updateConfig replaces as a whole and dispatch reads without locks.
 * dispatch takes one snapshot of both lists and lets each action in order test the URL and
 * possibly rewrite it. It collects the ids of the actions that hit or dropped. A request sees
 * either the old or the new list and never one still being built, because updateConfig fills fresh
 * lists and only then publishes them.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl.urldispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the URL dispatch actions of the latest config ({"actions": [{"action": "replace", "id":
 * n, "param": {...}}]}, highest priority first) and runs a request's URL through them in turn:
 * each hit rewrites the URL the next one sees; a drop ends the dispatch with the drop code and no
 * URL.
 */
public class DispatchManager {
    private static volatile DispatchManager instance;
    private volatile List<ConfigurableDispatchAction> actions = Collections.emptyList();
    private volatile List<Long> actionIds = Collections.emptyList();

    private DispatchManager() {
    }

    public static DispatchManager getInstance() {
        if (instance == null) {
            synchronized (DispatchManager.class) {
                if (instance == null) {
                    instance = new DispatchManager();
                }
            }
        }
        return instance;
    }

    public void updateConfig(JSONObject config) {
        List<ConfigurableDispatchAction> configured = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        JSONArray array = config == null ? null : config.optJSONArray("actions");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject entry = array.optJSONObject(i);
            JSONObject param = entry == null ? null : entry.optJSONObject("param");
            if (param == null || !"replace".equals(entry.optString("action"))) {
                continue;
            }
            ConfigurableDispatchAction action = new ReplaceDispatchAction();
            // Only entries whose action accepts its param are kept; the rest are skipped silently.
            // A missing id reads as 0.
            if (action.configure(param, entry.optString("group"), entry.optLong("id"))) {
                int at = 0;
                // Inserts after every action of equal or higher priority, so the list runs highest
                // first and ties keep config order: priorities 5, 9, 5 end as 9, 5, 5, with the
                // two fives in their config order.
                while (at < configured.size() && configured.get(at).getPriority() >= action.getPriority()) {
                    at++;
                }
                configured.add(at, action);
                // Inserted at the same index as the action, so ids.get(i) is always the id of
                // configured.get(i).
                ids.add(at, entry.optLong("id"));
            }
        }
        // Ids are published before actions and dispatch reads actions first, so a dispatch that
        // sees the new actions also sees their ids.
        actionIds = ids;
        actions = configured;
    }

    public DispatchResponse dispatch(DispatchRequest request) {
        List<ConfigurableDispatchAction> current = actions;
        List<Long> ids = actionIds;
        DispatchResponse response = new DispatchResponse();
        String url = request.getUrl();
        // Actions rewrite this list in place; after a hit its first element is the new URL.
        List<String> urls = new ArrayList<>(Collections.singletonList(url));
        for (int i = 0; i < current.size(); i++) {
            ConfigurableDispatchAction action = current.get(i);
            DispatchResultEnum result = action.dispatchAndRecord(request, url, urls, response.rules);
            if (result == DispatchResultEnum.DISPATCH_DROP) {
                response.ids.add(ids.get(i));
                response.code = action.getDropCode();
                response.message = "";
                return response;
            }
            if (result == DispatchResultEnum.DISPATCH_HIT) {
                response.ids.add(ids.get(i));
                // The next action sees the rewritten URL: after a hit turns a.com into b.com, a
                // later rule for b.com can still match.
                url = urls.get(0);
            }
        }
        // With no drop the result is code 0 and the final URL, which is the request's own URL when
        // no action hit or the list is empty.
        response.code = 0;
        response.message = url;
        return response;
    }
}
