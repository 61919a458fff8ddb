/*
 * Gson model of one offered package. The server fields are filled by parsing, while accessKey and
 * localVersion are set by the caller afterwards. UpdateTask reads url, and DownloadTask reads
 * accessKey, channel and version for the file path and size for the download. accessKey must be
 * set before the download step.
 */
package com.bytedance.geckox.model;

import com.google.gson.annotations.SerializedName;

/**
 * A channel's package as the server offers it: its version, size and download address, with the
 * access key it belongs to and the version on the disk.
 */
public class UpdatePackage {
    @SerializedName("channel")
    private String channel;
    @SerializedName("version")
    private long version;
    @SerializedName("size")
    private long size;
    @SerializedName("url")
    private String url;
    @SerializedName("group_name")
    private String groupName;
    @SerializedName("full_package")
    private Package fullPackage;
    @SerializedName("patch")
    private Package patch;
    /**
     * Gson skips transient fields in both directions, so after parsing these always start as null
     * and 0 and are never sent.
     */
    private transient String accessKey;
    private transient long localVersion;

    public String getChannel() {
        return channel;
    }

    public long getVersion() {
        return version;
    }

    /**
     * Passed to downloadTo as the expected length.
     */
    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public long getLocalVersion() {
        return localVersion;
    }

    public void setLocalVersion(long localVersion) {
        this.localVersion = localVersion;
    }

    public String getGroupName() {
        return groupName;
    }

    public Package getFullPackage() {
        return fullPackage;
    }

    /**
     * The diff against the local version; null when the server offers none.
     */
    public Package getPatch() {
        return patch;
    }

    /**
     * One downloadable file of the package, under the id the server gave it.
     */
    public static class Package {
        /**
         * The id is 0 when the answer carries none.
         */
        @SerializedName("id")
        private long id;
        public long getId() {
            return id;
        }
    }
}
