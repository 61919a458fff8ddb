/*
 * Holds a heartbeat ping interval and timeout. advance() swaps any config for a new DefaultConfig,
 * whose interval is -1 and timeout is 5_000. Advancing a DefaultConfig again yields yet another
 * default with the same values.
 */
package com.bytedance.common.wschannel.heartbeat.config;

import com.bytedance.common.wschannel.heartbeat.model.Advanceable;

/**
 * heartbeat configuration
 */
public class HeartBeatConfig implements Advanceable {
    public final static long DEFAULT_INTERVAL = 270_000;

    private long pingInterval;
    private long timeout;

    /**
     * Leaves both pingInterval and timeout at 0.
     */
    public HeartBeatConfig() {
    }

    public HeartBeatConfig(long pingInterval, long timeout) {
        this.pingInterval = pingInterval;
        this.timeout = timeout;
    }

    public long getPingInterval() {
        return pingInterval;
    }

    /**
     * Package-private, so only code in this package can change the interval after construction.
     */
    void setPingInterval(long pingInterval) {
        this.pingInterval = pingInterval;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * default heartbeat
     */
    private static class DefaultConfig extends HeartBeatConfig {
        private static final long NO_PING_INTERVAL = -1;
        private static final long DEFAULT_TIMEOUT = 5_000;

        private DefaultConfig() {
            super(NO_PING_INTERVAL, DEFAULT_TIMEOUT);
        }

        @Override
        public Advanceable advance() {
            // super.createDefault() reaches the base method, which builds a new DefaultConfig.
            // Advancing from a default therefore never returns to a caller-supplied config.
            return super.createDefault();
        }
    }

    public HeartBeatConfig createDefault() {
        return new DefaultConfig();
    }

    @Override
    public Advanceable advance() {
        return createDefault();
    }
}
