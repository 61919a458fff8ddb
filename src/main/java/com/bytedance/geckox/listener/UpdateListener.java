/*
 * Callback that DeploymentHelper.applyStrategies calls after it deletes a channel directory.
 */
package com.bytedance.geckox.listener;

/**
 * Told of each channel that the server's strategies had cleaned from the disk.
 */
public interface UpdateListener {
    void onChannelCleaned(String accessKey, String channel);
}
