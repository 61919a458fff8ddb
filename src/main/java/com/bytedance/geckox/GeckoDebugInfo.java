/*
 * Carries the updater's per-access-key configuration to the pipeline steps and helpers.
 * DownloadTask builds package paths from getRootDir and downloads through getNetClient, and
 * DeploymentHelper lists and deletes directories under root/accessKey. The statistic report reads
 * getEventReporter. Every field except the reporter is fixed at construction; the reporter starts
 * as null and can be set or replaced later.
 */
package com.bytedance.geckox;

import android.content.Context;

import com.bytedance.geckox.net.NetworkClient;
import com.bytedance.geckox.statistic.EventReporter;

import java.io.File;

/**
 * What the package updater runs with for one access key: the app and device it asks for, the
 * server and client it asks through, and the root directory its channels live under
 * (root/accessKey/channel/version).
 */
public class GeckoDebugInfo {
    private final Context context;
    private final String accessKey;
    private final long aid;
    private final String appVersion;
    private final String deviceId;
    private final String host;
    private final NetworkClient netClient;
    /**
     * Every access key sharing this root gets its own subtree root/accessKey, so two configs with
     * the same root and key work on the same files.
     */
    private final File rootDir;
    private EventReporter eventReporter;

    /**
     * No argument is checked. A null rootDir makes new File(null, child) resolve the child on its
     * own, relative to the working directory.
     */
    public GeckoDebugInfo(Context context, String accessKey, long aid, String appVersion, String deviceId, String host,
                          NetworkClient netClient, File rootDir) {
        this.context = context;
        this.accessKey = accessKey;
        this.aid = aid;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
        this.host = host;
        this.netClient = netClient;
        this.rootDir = rootDir;
    }

    public Context getContext() {
        return context;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public long getAid() {
        return aid;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getHost() {
        return host;
    }

    public NetworkClient getNetClient() {
        return netClient;
    }

    public File getRootDir() {
        return rootDir;
    }

    /**
     * Where the update statistics go; none are reported without one.
     */
    public EventReporter getEventReporter() {
        return eventReporter;
    }

    public void setEventReporter(EventReporter eventReporter) {
        this.eventReporter = eventReporter;
    }
}
