/*
 * Defines the hook through which engine creation and per-request traffic are reported, plus the
 * value types those reports carry. A concrete logger implements logCronetEngineCreation, which
 * receives a snapshot of builder settings, a parsed version and a source constant. It also
 * implements logCronetTrafficInfo, which receives the byte counts, timings and protocol for one
 * request. The nested classes hold only final fields filled in their constructors, so a report
 * cannot change after it is built.
 */
package com.melveren.org.chromium.net.impl;

import java.time.Duration;

public abstract class CronetLogger {
    /**
     * Copies ten settings out of the builder when constructed. Later changes to the builder do not
     * reach an existing snapshot, since each field is final and holds a primitive or a String.
     */
    public static class CronetEngineBuilderInfo {
        private final boolean publicKeyPinningBypassEnabled;
        private final String userAgent;
        private final String storagePath;
        private final boolean quicEnabled;
        private final boolean http2Enabled;
        private final boolean brotliEnabled;
        private final int httpCacheMode;
        private final String experimentalOptions;
        private final boolean networkQualityEstimatorEnabled;
        private final int threadPriority;

        public CronetEngineBuilderInfo(CronetEngineBuilderImpl cronetEngineBuilder) {
            publicKeyPinningBypassEnabled = cronetEngineBuilder.publicKeyPinningBypassEnabled();
            userAgent = cronetEngineBuilder.getUserAgent();
            storagePath = cronetEngineBuilder.storagePath();
            quicEnabled = cronetEngineBuilder.quicEnabled();
            http2Enabled = cronetEngineBuilder.http2Enabled();
            brotliEnabled = cronetEngineBuilder.brotliEnabled();
            httpCacheMode = cronetEngineBuilder.httpCacheMode();
            experimentalOptions = cronetEngineBuilder.experimentalOptions();
            networkQualityEstimatorEnabled = cronetEngineBuilder.networkQualityEstimatorEnabled();
            // Unlike the other reads, this one passes an argument, 10, to the builder; the stored
            // priority is whatever the builder returns for it.
            threadPriority = cronetEngineBuilder.threadPriority(10);
        }

        public boolean isPublicKeyPinningBypassEnabled() {
            return publicKeyPinningBypassEnabled;
        }

        public String getUserAgent() {
            return userAgent;
        }

        public String getStoragePath() {
            return storagePath;
        }

        public boolean isQuicEnabled() {
            return quicEnabled;
        }

        public boolean isHttp2Enabled() {
            return http2Enabled;
        }

        public boolean isBrotliEnabled() {
            return brotliEnabled;
        }

        public int getHttpCacheMode() {
            return httpCacheMode;
        }

        public String getExperimentalOptions() {
            return experimentalOptions;
        }

        public boolean isNetworkQualityEstimatorEnabled() {
            return networkQualityEstimatorEnabled;
        }

        public int getThreadPriority() {
            return threadPriority;
        }
    }

    public static class CronetVersion {
        private final int majorVersion;
        private final int minorVersion;
        private final int buildVersion;
        private final int patchVersion;

        // Parses a dotted version string of four numeric parts.
        public CronetVersion(String versionString) {
            String[] parts = versionString.split("\\.");
            majorVersion = Integer.parseInt(parts[0]);
            minorVersion = Integer.parseInt(parts[1]);
            buildVersion = Integer.parseInt(parts[2]);
            patchVersion = Integer.parseInt(parts[3]);
        }

        public int getMajorVersion() {
            return majorVersion;
        }

        public int getMinorVersion() {
            return minorVersion;
        }

        public int getBuildVersion() {
            return buildVersion;
        }

        public int getPatchVersion() {
            return patchVersion;
        }

        @Override
        public String toString() {
            return majorVersion + "." + minorVersion + "." + buildVersion + "." + patchVersion;
        }
    }

    /**
     * Receives the builder snapshot, the parsed version and the source together for one engine
     * creation; the meaning of the int argument is left to implementations.
     */
    public abstract void logCronetEngineCreation(int i, CronetEngineBuilderInfo cronetEngineBuilderInfo, CronetVersion cronetVersion, CronetSource cronetSource);

    public abstract void logCronetTrafficInfo(int i, RequestInfo requestInfo);

    /**
     * Per-request traffic record passed to logCronetTrafficInfo. Every field is final and Duration
     * is immutable, so instances can be shared across threads without copying.
     */
    public static class RequestInfo {
        private final long sentHeaderBytes;
        private final long sentBodyBytes;
        private final long receivedHeaderBytes;
        private final long receivedBodyBytes;
        private final int statusCode;
        private final Duration headersDuration;
        private final Duration totalDuration;
        private final String protocol;
        private final boolean migrationAttempted;
        private final boolean migrationSucceeded;

        /**
         * Stores the arguments as given with no checks, so negative byte counts and null durations
         * or protocol are kept unchanged.
         */
        public RequestInfo(long sentHeaderBytes, long sentBodyBytes, long receivedHeaderBytes, long receivedBodyBytes,
                int statusCode, Duration headersDuration, Duration totalDuration, String protocol,
                boolean migrationAttempted, boolean migrationSucceeded) {
            this.sentHeaderBytes = sentHeaderBytes;
            this.sentBodyBytes = sentBodyBytes;
            this.receivedHeaderBytes = receivedHeaderBytes;
            this.receivedBodyBytes = receivedBodyBytes;
            this.statusCode = statusCode;
            this.headersDuration = headersDuration;
            this.totalDuration = totalDuration;
            this.protocol = protocol;
            this.migrationAttempted = migrationAttempted;
            this.migrationSucceeded = migrationSucceeded;
        }

        public long getSentHeaderBytes() {
            return sentHeaderBytes;
        }

        public long getSentBodyBytes() {
            return sentBodyBytes;
        }

        public long getReceivedHeaderBytes() {
            return receivedHeaderBytes;
        }

        public long getReceivedBodyBytes() {
            return receivedBodyBytes;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public Duration getHeadersDuration() {
            return headersDuration;
        }

        public Duration getTotalDuration() {
            return totalDuration;
        }

        public String getProtocol() {
            return protocol;
        }

        public boolean isMigrationAttempted() {
            return migrationAttempted;
        }

        public boolean isMigrationSucceeded() {
            return migrationSucceeded;
        }
    }

    /**
     * Passed to logCronetEngineCreation alongside the builder snapshot and version; the four
     * constants name the possible sources.
     */
    public enum CronetSource {
        CRONET_SOURCE_UNSPECIFIED,
        CRONET_SOURCE_STATICALLY_LINKED,
        CRONET_SOURCE_PLAY_SERVICES,
        CRONET_SOURCE_FALLBACK;
    }
}
