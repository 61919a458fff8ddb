/*
 * Tracks one send window that is active for 10 seconds from construction, along with running event
 * and byte totals for a batch. add raises the totals, isFull checks them against the LimitConfig
 * limits, and reset zeroes only those totals. isActive and the two sendable checks end the window
 * once the time has run out. markFinished ends it directly and asks the callback to flush if any
 * of the three flags is set.
 */
package com.bytedance.applog.limit;

import com.bytedance.applog.EventType;
import com.bytedance.applog.event.Event;
import com.bytedance.applog.filter.SwitchableStringFilter;

import java.util.ArrayList;
import java.util.List;

public class EventSendState implements EventSendControl {

    private long eventCount = 0;
    private long batchSize = 0;
    private final FlushCallback callback;
    private boolean sessionFlag = false;
    private boolean launchFlag = false;
    private final List<EventType> eventTypes = new ArrayList<>(2);
    private boolean pendingFlag = false;
    private final long startTime;
    /**
     * Once false it never becomes true again, so after the window ends markFinished returns
     * without requesting a flush.
     */
    private boolean active = true;
    private final SwitchableStringFilter eventFilter = new SwitchableStringFilter();

    public EventSendState(FlushCallback callback) {
        this.startTime = System.currentTimeMillis();
        this.callback = callback;
    }

    /**
     * A null list is ignored.
     */
    public void add(ArrayList<Event> events) {
            if (events == null) {
                return;
            }

            for (Event event : events) {
                batchSize += event.size();
            }
        eventCount += events.size();

        }

    /**
     * Full as soon as either limit is reached, for example 2000 events of any size with the
     * default count limit.
     */
    public boolean isFull() {
        if (eventCount < LimitConfig.eventCountLimit && batchSize < LimitConfig.batchSizeLimit) {
                return false;
            }
                return true;
            }

    public void reset() {
        batchSize = 0;
        eventCount = 0;
    }

    @Override
    public void markFinished() {
            boolean stopped = !active;
            if (stopped) {
                return;
            }

        active = false;
        if (pendingFlag || sessionFlag || launchFlag) {
            callback.requestFlush(14);
        }
    }

    @Override
    public void setSessionFlag(boolean flag) {
        sessionFlag = flag;
    }

    @Override
    public void setLaunchFlag(boolean flag) {
        launchFlag = flag;
    }

    @Override
    public void addEventType(EventType type) {
        if (!eventTypes.contains(type)) {
            eventTypes.add(type);
            }
        }

    @Override
    public void setPendingFlag(boolean flag) {
        pendingFlag = flag;
    }

    public boolean isSessionSendable() {
        return sessionFlag && isActive();
            }

    public boolean isActive() {
        if (active) {
            // Example: a check 10,001 ms after construction ends the window, while one at exactly
            // 10,000 ms keeps it open.
            long elapsed = System.currentTimeMillis() - startTime;
            long limit = 10000L;
            if (elapsed > limit) {
                active = false;
            }
        }
        return active;
    }

    public boolean isLaunchSendable() {
        return launchFlag && isActive();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<EventType> getEventTypes() {
        return eventTypes;
    }

    @Override
    public SwitchableStringFilter getEventFilter() {
        return eventFilter;
    }
}
