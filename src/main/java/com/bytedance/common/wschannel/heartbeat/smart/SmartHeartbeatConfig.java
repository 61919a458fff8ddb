/*
 * Holds the tuning values for the adaptive heartbeat along with its changing progress: the current
 * and previous ping interval and the last non-idle state type. The seven-argument constructor
 * starts both intervals at the initial ping interval, while the no-argument one leaves every
 * number zero. advance() does not step this instance; it returns a brand-new default config, so
 * interval progress and the stored state type are dropped.
 */
package com.bytedance.common.wschannel.heartbeat.smart;

import com.bytedance.common.wschannel.heartbeat.model.Advanceable;
import com.bytedance.common.wschannel.heartbeat.smart.state.StateType;

public class SmartHeartbeatConfig implements Advanceable {

    /**
     * Returns a new object and leaves the receiver unchanged, so callers must use the result.
     */
    @Override
    public Advanceable advance() {
        return createDefaults();
    }

    /**
     * Last non-idle state type, written by the manager when it switches away from that state; null
     * until then and in every fresh default config.
     */
    private StateType stateType;

    /**
     * Defaults in milliseconds are a 210 s starting interval capped at 600 s, a 60 s timeout, and
     * a 20 s step with a 5 s minimum step. It also uses 2 failures or 3 recoveries in a row as
     * thresholds. Products such as 210 * 1000 are computed as int and fit before widening to long.
     */
    private static class DefaultHeartbeatConfig extends SmartHeartbeatConfig {
        private static final long DEFAULT_PING_INTERVAL_MS = 210 * 1000;
        private static final long DEFAULT_MAX_PING_INTERVAL_MS = 600 * 1000;
        private static final int DEFAULT_FAILURE_THRESHOLD = 2;
        private static final int DEFAULT_RECOVERY_THRESHOLD = 3;
        private static final long DEFAULT_TIMEOUT_MS = 60 * 1000;
        private static final long DEFAULT_STEP_MS = 20 * 1000;
        private static final long DEFAULT_MIN_STEP_MS = 5 * 1000L;

        /**
         * Calls the same factory, so a default config advances to another fresh default rather
         * than to itself.
         */
        @Override
        public Advanceable advance() {
            return super.createDefaults();
        }

        public DefaultHeartbeatConfig() {
            super(DEFAULT_PING_INTERVAL_MS, DEFAULT_MAX_PING_INTERVAL_MS,
                    DEFAULT_FAILURE_THRESHOLD, DEFAULT_RECOVERY_THRESHOLD,
                    DEFAULT_TIMEOUT_MS, DEFAULT_STEP_MS, DEFAULT_MIN_STEP_MS);
        }

    }

    private long pingIntervalMs;          // 初始心跳间隔（毫秒）
    private long maxPingIntervalMs;       // 最大心跳间隔
    private int failureThreshold;         // 连续失败次数阈值
    private int recoveryThreshold;        // 连续恢复次数阈值
    private long timeoutMs;               // 心跳超时时间阈值
    private long stepMs;                  // 心跳间隔增长、缩短步长
    private long minStepMs;               // 最小步长
    private long currentIntervalMs;       // 当前心跳间隔
    /**
     * Previous interval; the full constructor makes it equal to pingIntervalMs.
     */
    private long lastIntervalMs;

    /**
     * Leaves every field zero and stateType null. Only the current and last interval and the state
     * type have setters, so the thresholds, timeout and steps stay zero.
     */
    public SmartHeartbeatConfig() {
    }

    public SmartHeartbeatConfig(long pingIntervalMs, long maxPingIntervalMs,
                                int failureThreshold, int recoveryThreshold,
                                long timeoutMs, long stepMs, long minStepMs) {
        this.pingIntervalMs = pingIntervalMs;
        this.maxPingIntervalMs = maxPingIntervalMs;
        this.failureThreshold = failureThreshold;
        this.recoveryThreshold = recoveryThreshold;
        this.timeoutMs = timeoutMs;
        this.stepMs = stepMs;
        this.minStepMs = minStepMs;

        // Both intervals begin at the initial value, e.g. 210000 ms for the defaults, so a fresh
        // config has no interval history.
        currentIntervalMs = pingIntervalMs;
        lastIntervalMs = pingIntervalMs;
    }

    public long getPingIntervalMs() {
        return pingIntervalMs;
    }

    public long getMaxPingIntervalMs() {
        return maxPingIntervalMs;
    }

    public int getFailureThreshold() {
        return failureThreshold;
    }

    public int getRecoveryThreshold() {
        return recoveryThreshold;
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }

    public long getStepMs() {
        return stepMs;
    }

    public long getMinStepMs() {
        return minStepMs;
    }

    public long getCurrentIntervalMs() {
        return currentIntervalMs;
    }

    public void setCurrentIntervalMs(long currentIntervalMs) {
        this.currentIntervalMs = currentIntervalMs;
    }

    public StateType getStateType() {
        return stateType;
    }

    public void setStateType(StateType stateType) {
        this.stateType = stateType;
    }

    public long getLastIntervalMs() {
        return lastIntervalMs;
    }

    public void setLastIntervalMs(long lastIntervalMs) {
        this.lastIntervalMs = lastIntervalMs;
    }

    /**
     * Each call builds a new instance; nothing from this object is carried over.
     */
    public SmartHeartbeatConfig createDefaults() {
        return new DefaultHeartbeatConfig();
    }
}
