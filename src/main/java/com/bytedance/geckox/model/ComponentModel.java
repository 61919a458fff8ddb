/*
 * Gson model read from the check answer's data. Both maps stay null when the answer omits them, so
 * a caller must check before iterating. applyStrategies accepts the strategies map directly and
 * returns on null.
 */
package com.bytedance.geckox.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * The check's data: the packages to update by access key, and the strategies for every app: by
 * access key, the channels to clean from the disk.
 */
public class ComponentModel {
    @SerializedName("packages")
    private Map<String, List<UpdatePackage>> packages;
    @SerializedName("universal_strategies")
    private Map<String, List<String>> universalStrategies;

    public Map<String, List<UpdatePackage>> getPackages() {
        return packages;
    }

    public Map<String, List<String>> getUniversalStrategies() {
        return universalStrategies;
    }
}
