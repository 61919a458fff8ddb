/*
 * A named, prioritised request that dispatches itself once through a dispatcher shared by every
 * instance. start flips the started flag so that later calls do nothing, falls back to the
 * DefaultDispatcher singleton when no dispatcher was set, and sends async requests to enqueue and
 * all others to enqueueRouted.
 */
package com.bytedance.frameworks.baselib.network.dispatcher;

import com.bytedance.common.utility.StringUtils;

public abstract class DispatchedRequest extends BaseRequest {

    protected static DefaultDispatcher dispatcher;

    protected final Priority priority;
    private final String mName;

    public static void setDispatcher(DefaultDispatcher dispatcher) {
        DispatchedRequest.dispatcher = dispatcher;
    }

    public DispatchedRequest(String name, Priority priority) {
        this.priority = priority;
        // When StringUtils.isEmpty(name) holds, the concrete subclass's simple name is used
        // instead.
        this.mName = StringUtils.isEmpty(name) ? getClass().getSimpleName() : name;
    }

    public String getName() {
        return mName;
    }

    public boolean isAsync() {
        return false;
    }

    public final void start() {
        if (started.compareAndSet(false, true)) {
            if (dispatcher == null) {
                dispatcher = DefaultDispatcher.getInstance();
            }
            if (isAsync()) {
                dispatcher.enqueue(this);
            } else {
                dispatcher.enqueueRouted(this);
            }
        }
    }

    @Override public Priority getPriority() {
        return priority;
    }

    @Override public int getSequence() {
        return sequence;
    }

    @Override
    public int compareTo(IRequest request) {
        Priority priority = getPriority();
        Priority compared = request.getPriority();
        if (priority == null) {
            priority = Priority.NORMAL;
        }
        if (compared == null) {
            compared = Priority.NORMAL;
        }
        // Higher ordinal sorts first, then lower sequence; a null priority counts as NORMAL.
        // Example: HIGH (3) against NORMAL (2) gives 2 - 3 = -1, so this request is taken first;
        // two NORMAL requests with sequences 5 and 7 give -2, first come first served.
        return priority == compared ? getSequence() - request.getSequence()
            : compared.ordinal() - priority.ordinal();
    }

    @Override public void run() {
    }
}
