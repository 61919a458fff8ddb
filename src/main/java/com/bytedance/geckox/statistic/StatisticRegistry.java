/*
 * Keeps one registry per debugger id, and in each a channel statistic model per access key, both
 * created on first lookup, so repeated calls with the same id or key return the same object. Each
 * map is guarded by synchronizing on the map itself.
 */
package com.bytedance.geckox.statistic;

import com.bytedance.geckox.statistic.model.ChannelStatisticModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class StatisticRegistry {
    private static final Map<Long, StatisticRegistry> instances = new HashMap<>();

    private final Map<String, ChannelStatisticModel> models = new HashMap<>();

    static StatisticRegistry getInstance(long debuggerId) {
        synchronized (instances) {
            StatisticRegistry registry = instances.get(debuggerId);
            if (registry == null) {
                registry = new StatisticRegistry();
                instances.put(debuggerId, registry);
            }
            return registry;
        }
    }

    ChannelStatisticModel getModel(String accessKey) {
        synchronized (models) {
            ChannelStatisticModel model = models.get(accessKey);
            if (model == null) {
                model = new ChannelStatisticModel();
                models.put(accessKey, model);
            }
            return model;
        }
    }

    /**
     * Returns a copy made under the lock, so callers can iterate it while other threads add
     * models.
     */
    List<ChannelStatisticModel> getModels() {
        synchronized (models) {
            return new ArrayList<>(models.values());
        }
    }
}
