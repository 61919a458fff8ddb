/*
 * Runs the registered plugins of an event's app over its payload. Only TransformPlugin instances
 * take part, in list order, and each receives the previous plugin's output. Other plugins are
 * skipped. With no manager registered, the input comes back unchanged.
 */
package com.bytedance.applog.plugin;

import com.bytedance.applog.AppLogContext;
import com.bytedance.applog.model.AppLogEvent;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

public class PluginDispatcher {

    public static String applyStringTransforms(final AppLogEvent event, String data) {
        PluginManager manager = PluginManager.forAppId(event.getAppId());
        if (manager == null) {
            return data;
        }
        // Chained in order. For plugins A and B with data d, the result is B.transform(event,
        // A.transform(event, d)), and a null from A reaches B as is.
        for (Object item : manager.getPlugins()) {
            Plugin plugin = (Plugin) ZeusTransformUtils.preCheckCast(item, Plugin.class, "com.bytedance.minigame.transfer.plugin");
            if (ZeusTransformUtils.instanceOf(plugin, TransformPlugin.class)) {
                data = ((TransformPlugin) ZeusTransformUtils.preCheckCast(plugin, TransformPlugin.class, "com.bytedance.minigame.transfer.plugin")).transform(event, data);
            }
        }
        return data;
    }

    public static JSONObject applyJsonTransforms(final AppLogEvent event, JSONObject data) {
        PluginManager manager = PluginManager.forAppId(event.getAppId());
        if (manager == null) {
            return data;
        }
        // Same chain as the string version, using the JSONObject overload of transform.
        for (Object item : manager.getPlugins()) {
            Plugin plugin = (Plugin) ZeusTransformUtils.preCheckCast(item, Plugin.class, "com.bytedance.minigame.transfer.plugin");
            if (ZeusTransformUtils.instanceOf(plugin, TransformPlugin.class)) {
                data = ((TransformPlugin) ZeusTransformUtils.preCheckCast(plugin, TransformPlugin.class, "com.bytedance.minigame.transfer.plugin")).transform(event, data);
            }
        }
        return data;
    }

    /**
     * flushPlugins takes the manager from the context rather than from the app id, and does
     * nothing for a null context or manager.
     */
    public static void flushPlugins(AppLogContext context) {
        PluginManager manager;
        AppLogContext context2 = (AppLogContext) ZeusTransformUtils.wrapperContextForParams(context, AppLogContext.class, "com.bytedance.minigame.transfer.plugin");
        if (context2 != null && (manager = context2.getPluginManager()) != null) {
            for (Object item : manager.getPlugins()) {
                Plugin plugin = (Plugin) ZeusTransformUtils.preCheckCast(item, Plugin.class, "com.bytedance.minigame.transfer.plugin");
                if (ZeusTransformUtils.instanceOf(plugin, TransformPlugin.class)) {
                    ((TransformPlugin) ZeusTransformUtils.preCheckCast(plugin, TransformPlugin.class, "com.bytedance.minigame.transfer.plugin")).flush();
                }
            }
        }
    }
}
