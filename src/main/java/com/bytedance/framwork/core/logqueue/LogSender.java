/*
 * Base class for a log producer: each instance validates its config, registers itself with the
 * shared queue under the config's log type, and passes payloads to that queue through sendString
 * and sendBytes. Subclasses supply deliver to do the actual transmission and may override receive.
 * Config, response settings, session id and a start/end time pair are kept as plain fields for
 * them.
 */
package com.bytedance.framwork.core.logqueue;

import android.content.Context;
import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;

public abstract class LogSender {

    protected LogConfig config; // config
    protected String logType; // LogSDK type
    protected LogQueue queue; // LogSDK 的队列，这个队列是单例的
    private ResponseConfig responseConfig;
    private String sessionId;
    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Throws IllegalArgumentException for a null config or an empty log type. Registration comes
     * last, so it happens only after both checks pass, and the queue can see this sender before a
     * subclass constructor has finished.
     */
    public LogSender(final Context context, final LogConfig config) {
        Context context2 =((Context) ZeusTransformUtils.wrapperContextForParams(context,
                            Context.class, "com.bytedance.minigame.transfer.plugin"));
        LogConfig config2 =((LogConfig) ZeusTransformUtils.wrapperContextForParams(config,
                            LogConfig.class, "com.bytedance.minigame.transfer.plugin"));
        this.config = config2;
        if (config2 == null) {
            throw new IllegalArgumentException("config is null.");
        }
        this.logType = config2.getLogType();
        if (TextUtils.isEmpty(this.logType)) {
            throw new IllegalArgumentException("type is empty.");
        }
        this.queue = LogQueue.getInstance(context2);
        this.queue.register(logType, this);
    }

    /**
     * Same as the two-argument form but also requires a non-null response config, which only this
     * constructor sets; with the other constructor, getResponseConfig returns null.
     */
    public LogSender(final Context context, final LogConfig config,
                        final ResponseConfig responseConfig) {
        Context context2 =((Context) ZeusTransformUtils.wrapperContextForParams(context,
                            Context.class, "com.bytedance.minigame.transfer.plugin"));
        LogConfig config2 =((LogConfig) ZeusTransformUtils.wrapperContextForParams(config,
                            LogConfig.class, "com.bytedance.minigame.transfer.plugin"));
        ResponseConfig responseConfig2 =((ResponseConfig) ZeusTransformUtils.wrapperContextForParams(responseConfig,
                            ResponseConfig.class, "com.bytedance.minigame.transfer.plugin"));
        this.config = config2;
        this.responseConfig = responseConfig2;
        if (config2 == null) {
            throw new IllegalArgumentException("config is null.");
        }
        if (this.responseConfig == null) {
            throw new IllegalArgumentException("responseConfig is null");
        }
        this.logType = config2.getLogType();
        if (TextUtils.isEmpty(this.logType)) {
            throw new IllegalArgumentException("type is empty.");
        }
        this.queue = LogQueue.getInstance(context2);
        this.queue.register(logType, this);
    }

    /**
     * A null or empty string becomes a null array, which enqueue rejects, so the call returns
     * false.
     */
    public boolean sendString(final String content) {
        return sendBytes(LogUtils2.toUtf8Bytes(content));
    }

    /**
     * Returns false when the queue is stopped, the payload is null or empty, or no sender is
     * registered for this type.
     */
    public boolean sendBytes(final byte[] content) {
        return queue.enqueue(logType, content);
    }

    /**
     * Does nothing by default; subclasses may override it.
     */
    public void receive(final byte[] response, final boolean success) {

    }

    /**
     * A null config is ignored and the previous one is kept; the registered type does not change,
     * even if the new config reports a different one.
     */
    public void setConfig(final LogConfig config) {
        LogConfig config2 =((LogConfig) ZeusTransformUtils.wrapperContextForParams(config,
                            LogConfig.class, "com.bytedance.minigame.transfer.plugin"));
        if (config2 == null) {
            return;
        }
        this.config = config2;
    }

    /**
     * Subclasses implement the actual transmission of one payload of the given type here.
     */
    public abstract boolean deliver(String type, byte[] content);

    /**
     * 获取logType
     * @return log type
     */
    String getType() {
        return logType;
    }

    /**
     * 获取config
     * @return log config
     */
    LogConfig getConfig() {
        return config;
    }

    ResponseConfig getResponseConfig() {
        return responseConfig;
    }

    /**
     * 获取sessionId
     * @return sessionId
     */
    String getSessionId() {
        return sessionId;
    }

    public void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }

    public interface LogConfig {
        /**
         * 获取日志类型
         * @return log type
         */
        String getLogType();

        /**
         * 获取接口都请求地址
         * @return 请求地址
         */
        List<String> getUrls();


        /**
         * 获取端点
         */
        String getEndpoint();

        /**
         * 获取发送超时都大小
         * @return 超时大小
         */
        long getTimeout();

        /**
         * 日志获取重试次数
         * @return 重试次数
         */
        int getRetryCount();

        /**
         * 过期时间
         */
        long getExpireTime();
    }

    public interface ResponseConfig {
        /**
         * 是否可以重试
         */
        boolean isRetryEnabled();

        long getRetryDelay();

        /**
         * 是否可以压缩
         */
        boolean isCompressed();

        /**
         * 最大缓存时间
         */
        long getMaxAge();

        /**
         * 最大缓存数量
         */
        int getMaxCount();
    }

    /**
     * 默认配置
     */
    public abstract static class DefaultConfig implements LogConfig {
        /**
         * Supplies fixed values for retries, timeout, endpoint and expiry; subclasses must still
         * provide the log type and URLs.
         */
        @Override
        public int getRetryCount() {
            return 4;
        }

        @Override
        public long getTimeout() {
            return 15000;
        }

        @Override
        public String getEndpoint() {
            return null;
        }

        @Override
        public long getExpireTime() {
            // 10080 * 60 is computed as an int, then multiplied by 1000L as a long, giving
            // 604,800,000.
            return 10080 * 60 * 1000L;
        }
    }
}
