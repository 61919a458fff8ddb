/*
 * Stand-in for the Zeus plug-in framework's ComponentManager: keeps the map from the host's stub
 * activity names to the plug-in's real activity classes.
 */
package com.volcengine.zeus;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ComponentManager {
    private static final Map<String, List<String>> STUB_ACTIVITIES = new HashMap<>();
    private static final Map<String, String> STUB_PLUGINS = new HashMap<>();

    private ComponentManager() {
    }

    public static synchronized void registerActivity(String pluginPackage, String stubActivity, String... targetActivities) {
        STUB_ACTIVITIES.put(stubActivity, Collections.unmodifiableList(Arrays.asList(targetActivities.clone())));
        STUB_PLUGINS.put(stubActivity, pluginPackage);
    }

    /** The real activity classes registered for a stub, empty for a stub without a target. */
    public static synchronized List<String> getTargetActivities(String stubActivity) {
        List<String> targets = STUB_ACTIVITIES.get(stubActivity);
        return targets == null ? Collections.<String>emptyList() : targets;
    }

    public static synchronized String getPluginPackage(String stubActivity) {
        return STUB_PLUGINS.get(stubActivity);
    }

    public static synchronized Map<String, List<String>> getStubActivities() {
        return new HashMap<>(STUB_ACTIVITIES);
    }
}
