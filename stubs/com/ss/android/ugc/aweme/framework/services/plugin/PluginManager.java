/*
 * Stand-in for the host app's plug-in manager, which unloads a plug-in by name. The host is absent
 * here: there is no plug-in to unload, so the call does nothing.
 */
package com.ss.android.ugc.aweme.framework.services.plugin;

public enum PluginManager {
    INSTANCE;

    public void unloadPlugin(String pluginName) {
    }
}
