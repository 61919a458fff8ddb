/*
 * Supplies message text lazily, when a LogEntry has no non-empty message.
 */
package com.bytedance.applog.log;

public interface MessageProvider {
    String callback();
}
