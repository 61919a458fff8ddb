package com.bytedance.retrofit2;

/**
 * 这个接口用来实现延迟任务分发
 */
public interface DelayedExecutor {
    /**
     * 安排一个延迟任务
     * @param r Runnable
     * @param delayTime 延迟时间
     */
    void schedule(Runnable r, long delayTime);
}
