package com.ss.android.agilelogger;

import java.util.Queue;

/**
 * Source of queued log items.
 */
public interface LogQueueSource {
    /**
     * Returns the queue this source holds its pending log items in.
     */
    Queue<LogItem> getLogQueue();

    void flushQueue();
}
