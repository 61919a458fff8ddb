/*
 * Holds the logger's settings, built through the nested Builder, which starts from defaults, lets
 * callers override each one, and fills logPrefix and logDir from LogFileUtils when they are left
 * empty. The context is wrapped through ZeusTransformUtils when the Builder resolves it and again
 * when build() stores it with setContext. The constructor is private, so instances come only from
 * Builder.build(), yet the public setters still let holders change any value afterwards.
 */
package com.ss.android.agilelogger;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.agilelogger.utils.LogFileUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class LogConfig {
    /**
     * Holds what setContext's wrapping returns, which is not necessarily the object passed in.
     */
    private Context context;
    private int retentionDays;
    private int maxFileSize;
    private int bufferSize;
    private String logPrefix;
    private String logDir;
    private boolean compressEnabled;
    private boolean consoleEnabled;
    private int level;
    private String encryptKey;
    private boolean asyncEnabled;

    private LogConfig(){}

    public Context getContext() {
        return context;
    }

    /**
     * Applies wrapperContextForParams and then wrapperContext, both tagged with the same plugin
     * package string, so build() wraps the Builder's already wrapped context once more.
     */
    public void setContext(Context context) {
        this.context = ZeusTransformUtils.wrapperContext((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
    }

    public int getRetentionDays() {
        return retentionDays;
    }

    public void setRetentionDays(int retentionDays) {
        this.retentionDays = retentionDays;
    }

    public int getMaxFileSize() {
        return maxFileSize;
    }

    public void setMaxFileSize(int maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public String getLogPrefix() {
        return logPrefix;
    }

    public void setLogPrefix(String logPrefix) {
        this.logPrefix = logPrefix;
    }

    public String getLogDir() {
        return logDir;
    }

    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    public boolean isCompressEnabled() {
        return compressEnabled;
    }

    public void setCompressEnabled(boolean compressEnabled) {
        this.compressEnabled = compressEnabled;
    }

    public boolean isConsoleEnabled() {
        return consoleEnabled;
    }

    public void setConsoleEnabled(boolean consoleEnabled) {
        this.consoleEnabled = consoleEnabled;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public boolean isAsyncEnabled() {
        return asyncEnabled;
    }

    public void setAsyncEnabled(boolean asyncEnabled) {
        this.asyncEnabled = asyncEnabled;
    }

    /**
     * Fluent builder: each setter returns this so calls chain, and none of them validates, so zero
     * or negative sizes and day counts reach the config as given.
     */
    public static class Builder{
        private Context context;
        /**
         * The defaults below apply when the matching setter is never called.
         */
        private int retentionDays = 14;
        /**
         * Evaluates to 20971520, far below Integer.MAX_VALUE, so the int product does not
         * overflow.
         */
        private int maxFileSize = 20 * 1024 * 1024;
        /**
         * Evaluates to 2097152.
         */
        private int bufferSize = 2 * 1024 * 1024;
        private String logPrefix;
        private String logDir;
        private boolean compressEnabled = true;
        private boolean consoleEnabled = true;
        /**
         * The same value 3 that LogFacade.isDebugEnabled passes to isLevelEnabled.
         */
        private int level = 3;
        /**
         * Unlike logPrefix and logDir, build() copies this as is, so an empty or null key set here
         * is not replaced by a default.
         */
        private String encryptKey = "YOUR_LOG_ENCRYPT_KEY";
        private boolean asyncEnabled = true;

        public Builder(Context context){
            Context sourceContext = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
            // A null result from wrapperContextForParams fails fast here, before
            // getApplicationContext would be called on it.
            if (sourceContext == null) {
                throw new RuntimeException("context must not be null");
            }

            Context appContext = (Context) ZeusTransformUtils.preCheckCast(
                    ZeusTransformUtils.wrapperContext(sourceContext.getApplicationContext(),"com.bytedance.minigame.transfer.plugin"),
                    Context.class,
                    "com.bytedance.minigame.transfer.plugin");

            // Prefers the application context; if the wrap-and-cast chain yields null, the source
            // context is wrapped and kept instead.
            if (appContext != null) {
                this.context = ZeusTransformUtils.wrapperContext(appContext, "com.bytedance.minigame.transfer.plugin");
            } else {
                this.context = ZeusTransformUtils.wrapperContext(sourceContext, "com.bytedance.minigame.transfer.plugin");
            }
        }

        public Builder retentionDays(int retentionDays){
            this.retentionDays = retentionDays;
            return this;
        }

        public Builder maxFileSize(int maxFileSize){
            this.maxFileSize = maxFileSize;
            return this;
        }

        public Builder bufferSize(int bufferSize){
            this.bufferSize = bufferSize;
            return this;
        }

        public Builder logPrefix(String logPrefix){
            this.logPrefix = logPrefix;
            return this;
        }

        public Builder logDir(String logDir){
            this.logDir = logDir;
            return this;
        }

        public Builder compressEnabled(boolean compressEnabled){
            this.compressEnabled = compressEnabled;
            return this;
        }

        public Builder consoleEnabled(boolean consoleEnabled){
            this.consoleEnabled = consoleEnabled;
            return this;
        }

        public Builder level(int level){
            this.level = level;
            return this;
        }

        public Builder encryptKey(String encryptKey){
            this.encryptKey = encryptKey;
            return this;
        }

        public Builder asyncEnabled(boolean asyncEnabled){
            this.asyncEnabled = asyncEnabled;
            return this;
        }

        /**
         * Reads the builder's current values, so calling it again after more setter calls produces
         * a second, separate config object.
         */
        public LogConfig build(){
            LogConfig config = new LogConfig();
            config.setContext(context);
            config.setRetentionDays(retentionDays);
            config.setMaxFileSize(maxFileSize);
            config.setBufferSize(bufferSize);
            // TextUtils.isEmpty is true for both null and an empty string, so either one triggers
            // the default. For example, logDir("") ends up as the absolute path of
            // LogFileUtils.getDefaultLogDir(context).
            config.setLogPrefix(TextUtils.isEmpty(logPrefix) ? LogFileUtils.getDefaultLogPrefix(context) : logPrefix);
            config.setLogDir(TextUtils.isEmpty(logDir) ? LogFileUtils.getDefaultLogDir(context).getAbsolutePath() : logDir);
            config.setCompressEnabled(compressEnabled);
            config.setConsoleEnabled(consoleEnabled);
            config.setLevel(level);
            config.setEncryptKey(encryptKey);
            config.setAsyncEnabled(asyncEnabled);
            return config;
        }
    }
}
