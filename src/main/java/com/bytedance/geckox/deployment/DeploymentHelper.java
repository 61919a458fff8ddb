/*
 * Works on the directory tree root/accessKey/channel. getDeployments lists an access key's channel
 * directories for the check request. applyStrategies deletes the channels the server names and
 * tells the listener about each one. clearDeployments removes an access key's whole subtree.
 */
package com.bytedance.geckox.deployment;

import android.content.Context;

import com.bytedance.geckox.GeckoDebugInfo;
import com.bytedance.geckox.listener.UpdateListener;
import com.bytedance.geckox.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The channels deployed on the disk (root/accessKey/channel): the check reports them, the
 * server's strategies clean some, and an app the server has nothing for has all of them cleared.
 */
public final class DeploymentHelper {
    private DeploymentHelper() {
    }

    public static Map<String, List<String>> getDeployments(GeckoDebugInfo config) {
        List<String> channels = new ArrayList<>();
        // listFiles returns null when the directory is missing or unreadable. The loop guard then
        // leaves the list empty, so a fresh install reports {key: []}.
        File[] dirs = new File(config.getRootDir(), config.getAccessKey()).listFiles(File::isDirectory);
        for (int i = 0; dirs != null && i < dirs.length; i++) {
            channels.add(dirs[i].getName());
        }
        // singletonMap is immutable and holds only this one access key.
        return Collections.singletonMap(config.getAccessKey(), channels);
    }

    public static void applyStrategies(Context context, Map<String, List<String>> cleanChannels, File rootDir, UpdateListener listener) {
        if (cleanChannels == null) {
            return;
        }
        for (Map.Entry<String, List<String>> entry : cleanChannels.entrySet()) {
            for (String channel : entry.getValue()) {
                // Channels are resolved against the rootDir argument, not a config, so the caller
                // chooses which tree is cleaned.
                File dir = new File(rootDir, entry.getKey() + File.separator + channel);
                // Only existing channels are deleted and reported; a channel that is already gone
                // produces no callback.
                if (dir.exists()) {
                    FileUtils.delete(dir);
                    if (listener != null) {
                        listener.onChannelCleaned(entry.getKey(), channel);
                    }
                }
            }
        }
    }

    public static void clearDeployments(GeckoDebugInfo config) {
        FileUtils.delete(new File(config.getRootDir(), config.getAccessKey()));
    }
}
