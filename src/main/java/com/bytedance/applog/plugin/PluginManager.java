/*
 * Keeps the plugins of one app in a CopyOnWriteArrayList. The dispatcher's loops therefore iterate
 * a snapshot, unaffected by concurrent add or remove. forAppId reaches a manager through the
 * AppLog2 registered for an id.
 */
package com.bytedance.applog.plugin;

import com.bytedance.applog.AppLog2;
import com.bytedance.applog.AppLogRegistry;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PluginManager {
    private final List<Plugin> plugins = new CopyOnWriteArrayList<>();

    public void addPlugin(final Plugin plugin) {
        Plugin plugin2 = (Plugin) ZeusTransformUtils.wrapperContextForParams(plugin, Plugin.class, "com.bytedance.minigame.transfer.plugin");
        // Duplicates are allowed, and a plugin added twice runs twice per transform.
        this.plugins.add(plugin2);
    }

    public void addPlugins(final List<Plugin> plugins) {
        List plugins2 = (List) ZeusTransformUtils.wrapperContextForParams(plugins, List.class, "com.bytedance.minigame.transfer.plugin");
        this.plugins.addAll(plugins2);
    }

    public void removePlugin(final Plugin plugin) {
        Plugin plugin2 = (Plugin) ZeusTransformUtils.wrapperContextForParams(plugin, Plugin.class, "com.bytedance.minigame.transfer.plugin");
        // Removes only the first matching occurrence.
        this.plugins.remove(plugin2);
    }

    public List<Plugin> getPlugins() {
        // Returns the live list, so changes made by the caller alter the registered plugins.
        return this.plugins;
    }

    /**
     * Returns null when no AppLog2 is registered for appId.
     */
    public static PluginManager forAppId(final String appId) {
        AppLog2 instance = AppLogRegistry.getInstance(appId);
        if (instance != null) {
            return instance.getPluginManager();
        }
        return null;
    }
}
