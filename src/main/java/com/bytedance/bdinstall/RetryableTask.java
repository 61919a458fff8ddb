/*
 * Base class for a repeating task whose executeRetry runs one attempt and reports the next status
 * and delay in a RetryResult. The timing state lives in the instance: lastRunTime marks the last
 * success, and retryCount counts failures since then. Subclasses supply readiness, the work in
 * doSync, the normal interval from getDelay and failure backoffs from getRetryIntervals. Each
 * instance also looks up the InstallManagerImpl registered under its config's app id.
 */
package com.bytedance.bdinstall;

import android.content.Context;

import com.bytedance.bdinstall.util.NetUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONException;

public abstract class RetryableTask {

    final Context appContext;
    final InstallConfig config;
    private boolean stopped;
    /**
     * Time of the last successful doSync in milliseconds; it stays 0 unless set by the second
     * constructor or by a success.
     */
    private long lastRunTime;
    protected InstallManagerImpl dataStore;
    /**
     * Failures since the last success; it selects the backoff slot and resets to 0 after a
     * success.
     */
    protected int retryCount = 0;

    private TaskRunner.Task.Listener listener;

    /**
     * Delay returned when isReady holds but the network check fails.
     */
    private static final long MAX_DELAY_MS = 60000;
    private static final long DEFAULT_DELAY_MS = 60000;

    public RetryableTask(Context context, InstallConfig config) {
        this.appContext = ZeusTransformUtils.wrapperContext((Context)ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin"),"com.bytedance.minigame.transfer.plugin");
        this.config = config;
        // The manager is looked up by the app id rendered as a string, so tasks with the same app
        // id share one instance.
        this.dataStore = InstallManagerImpl.getInstance(String.valueOf(config.getAppId()));
    }

    public RetryableTask(Context context, InstallConfig config, long lastRunTime) {
        this.appContext = ZeusTransformUtils.wrapperContext((Context)ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin"),"com.bytedance.minigame.transfer.plugin");
        this.config = config;
        this.lastRunTime = lastRunTime;
        this.dataStore = InstallManagerImpl.getInstance(String.valueOf(config.getAppId()));
    }

    public void stop() {
        this.stopped = true;
    }

    boolean isStopped() {
        return this.stopped;
    }

    final RetryResult executeRetry() {
        boolean networkReady = true;
        // The network is checked only when isReady returns true; if isReady is false the task
        // falls through to the timing check.
        if (isReady() && !NetUtils.isNetworkAvailable(this.appContext)) {
            networkReady = false;
        }
        int state;
        long delay;
        RetryResult result = new RetryResult();
        if (!networkReady) {
            state = 1;
            delay = MAX_DELAY_MS;
            Logger2.e("network not ready. delay " + delay + " ms do " + getName());
        } else {
            long nextRunTime = this.lastRunTime + getDelay();
            long now = System.currentTimeMillis();
            // The one-second slack lets a run go ahead slightly early instead of being rescheduled
            // for less than a second; for example, with lastRunTime 0 the task is due at once.
            if (nextRunTime > now + 1000) {
                delay = nextRunTime - now;
                state = 2;
                Logger2.d(getName() + "time not ready. need " + delay);
            } else {
                boolean work = false;
                // Any exception from doSync is logged and treated as a failed attempt.
                try {
                    work = doSync();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.printThrowable(e);
                }

                if (work) {
                    delay = getDelay();
                    state = 0;
                    result.retryCount = this.retryCount;
                    // The failure count is reported before it is cleared, so listeners see how
                    // many retries the success needed.
                    this.retryCount = 0;
                    this.lastRunTime = System.currentTimeMillis();
                } else {
                    long[] retry = getRetryIntervals();
                    this.retryCount++;
                    // Cycles through the intervals, and the array must be non-empty because its
                    // length is the modulo divisor. With {a, b, c}, failures 1 and 2 use a and b
                    // with state 3, failure 3 uses c with state 4 and reports the count, and
                    // failure 4 wraps back to a.
                    int nextIndex = (this.retryCount - 1) % retry.length;
                    delay = retry[nextIndex];
                    if (nextIndex == retry.length - 1) {
                        state = 4;
                        result.retryCount = this.retryCount;
                    } else {
                        state = 3;
                    }
                }
                Logger2.info(getName() + " worked:" + work + " " + delay, null);
            }
        }
        result.nextStatus = state;
        result.success = state == 0;
        result.nextDelay = delay;
        return result;
    }

    public abstract boolean isReady();

    /**
     * 执行任务
     * @return 是否成功
     * @throws JSONException
     */
    public abstract boolean doSync() throws JSONException;

    public abstract boolean checkValid();

    public abstract void onStart();

    /**
     * 任务工作完成到下次重试的间隔
     */
    public abstract long getDelay();

    /**
     * 由于失败的延迟，执行失败后，间隔一段实际再进行重试
     */
    public abstract long[] getRetryIntervals();

    /**
     * Subclasses may use this 60000 ms fallback.
     */
    long getDefaultDelay() {
        return DEFAULT_DELAY_MS;
    }

    public abstract String getName();

    public abstract void setSyncStatus(boolean success);

    public abstract void setSyncCount(int count);

    /**
     * Clears lastRunTime so the next executeRetry treats the task as due, and returns this cast to
     * the caller's type without a check.
     */
    public <T extends RetryableTask> T resetLastRunTime(){
        this.lastRunTime = 0;
        return (T) this;
    }

    public void setListener(TaskRunner.Task.Listener listener) {
        this.listener = (TaskRunner.Task.Listener)ZeusTransformUtils.wrapperContextForParams(listener,TaskRunner.Task.Listener.class,"com.bytedance.minigame.transfer.plugin");
    }

    public TaskRunner.Task.Listener getListener() {
        return this.listener;
    }

    /**
     * Holds the outcome of one executeRetry: success is true only for state 0, nextDelay is the
     * milliseconds to wait, and retryCount is set on success or on reaching the last interval.
     */
    static class RetryResult {
        boolean success = false;
        int nextStatus = RetryState.UNKNOWN;
        long nextDelay = 0L;
        int retryCount = 0;
    }

    /**
     * Numeric states that executeRetry stores in nextStatus; a success also stores 0, which equals
     * UNKNOWN.
     */
    @interface RetryState {
        int UNKNOWN = 0;
        int STATE_NOT_READY = 1;
        int STATE_DELAYED = 2;
        int STATE_RETRYING = 3;
        int STATE_FAILED = 4;
    }

}
