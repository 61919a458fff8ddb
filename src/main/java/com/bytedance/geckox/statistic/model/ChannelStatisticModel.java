/*
 * Plain record with public fields, serialized by the statistic report through Gson. There are no
 * SerializedName annotations, so the field names are the JSON keys exactly as written.
 */
package com.bytedance.geckox.statistic.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What one update run records for one channel: each step's outcome, stamp (uptime ms) and error,
 * the package's ids and addresses, and every failed download try. Reported once.
 */
public class ChannelStatisticModel {
    public String accessKey;
    public String groupName;
    public String channel;
    public long packageId;
    public long patchId;
    public String ac;

    public boolean checkSuccess;
    /**
     * Stamps default to 0 and flags to false, so a step that was never reached reads as failed at
     * time 0.
     */
    public long checkFinishTime;
    public String checkError;

    public String downloadUrl;
    public boolean downloadSuccess;
    public long downloadStartTime;
    public long downloadFinishTime;
    /**
     * Both failure lists start empty, so they serialize as [] instead of being left out.
     */
    public List<StatisticModel.PackageStatisticModel.DownloadFailRecords> downloadFailRecords = new ArrayList<>();

    public String patchUrl;
    public boolean patchSuccess;
    public long patchStartTime;
    public long patchFinishTime;
    public List<StatisticModel.PackageStatisticModel.DownloadFailRecords> patchFailRecords = new ArrayList<>();

    public boolean fullSuccess;
    public long fullDownloadTime;
    public long fullUnzipTime;
    public String fullError;

    public boolean preloadSuccess;
    public long preloadTime;
    public String preloadError;
    public boolean preloadUnzipSuccess;
    public long preloadUnzipTime;
    public String preloadUnzipError;

    public boolean fallbackSuccess;
    public long fallbackTime;
    public String fallbackError;

    /**
     * transient keeps this flag out of the JSON. ConfigDownloader.report sets it before sending.
     */
    public transient boolean reported;
}
