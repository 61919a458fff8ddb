/*
 * Contract for a send window: callers set session, launch and pending flags, register event types,
 * read its filter, then finish it.
 */
package com.bytedance.applog.limit;

import com.bytedance.applog.EventType;
import com.bytedance.applog.filter.SwitchableStringFilter;

public interface EventSendControl {

    void markFinished();

    void setSessionFlag(boolean flag);

    void setLaunchFlag(boolean flag);

    void addEventType(EventType type);

    void setPendingFlag(boolean flag);

    SwitchableStringFilter getEventFilter();
}
