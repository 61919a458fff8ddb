/*
 * Holds the fields that DeviceInfoCache builds and checksums. Every string starts empty and the
 * numbers start at zero, so an unset field adds an empty string or "0" to the checksum input.
 */
package com.alipay.sdk.device;

public class DeviceInfo {

    public String primaryId = "";
    public String secondaryId = "";
    public String deviceId = "";
    public String content = "";
    public long timestamp = 0;
    /**
     * Only setChecksum writes this field, and no getter reads it, so it is not part of its own
     * checksum input.
     */
    public long checksum = 0;

    public void setChecksum(long checksum) {
        this.checksum = checksum;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSecondaryId() {
        return secondaryId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getPrimaryId() {
        return primaryId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPrimaryId(String primaryId) {
        this.primaryId = primaryId;
    }

    public void setSecondaryId(String secondaryId) {
        this.secondaryId = secondaryId;
    }
}
