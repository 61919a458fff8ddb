/*
 * Forwards log entries to an ErrorLogger, choosing the method by level. Level 1 goes to debug, 2
 * to verbose, 3 to warning and 4 to error; any other level goes to info. The message and throwable
 * are passed through, and nothing happens when the delegate is null.
 */
package com.bytedance.applog.log;

import com.bytedance.bdinstall.ErrorLogger;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class BdInstallLogger implements LogHandler {
    private final ErrorLogger delegate;

    public BdInstallLogger(final ErrorLogger delegate) {
        this.delegate = (ErrorLogger) ZeusTransformUtils.wrapperContextForParams(delegate, ErrorLogger.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void handle(LogEntry entry) {
        ErrorLogger errorLogger = this.delegate;
        if (errorLogger != null) {
            switch (entry.getLevel()) {
                case 1:
                    // The message is resolved at forwarding time by resolveMessage, separately for
                    // each entry handled.
                    errorLogger.logDebug(entry.resolveMessage(), entry.getThrowable());
                    return;
                case 2:
                    errorLogger.logVerbose(entry.resolveMessage(), entry.getThrowable());
                    return;
                case 3:
                    errorLogger.logWarning(entry.resolveMessage(), entry.getThrowable());
                    return;
                case 4:
                    errorLogger.logError(entry.resolveMessage(), entry.getThrowable());
                    return;
                default:
                    errorLogger.logInfo(entry.resolveMessage(), entry.getThrowable());
                    return;
            }
        }
    }
}
