/*
 * Namespace classes only, since neither outer class has fields. DownloadFailRecords is an
 * immutable value whose public fields Gson writes as url, error and costTime.
 */
package com.bytedance.geckox.statistic.model;

/**
 * The package statistics' record types.
 */
public class StatisticModel {
    public static class PackageStatisticModel {
        /**
         * One failed download try: its address, error and how long it took (ms).
         */
        public static class DownloadFailRecords {
            public final String url;
            public final String error;
            public final long costTime;

            public DownloadFailRecords(String url, String error, long costTime) {
                this.url = url;
                this.error = error;
                this.costTime = costTime;
            }
        }
    }
}
