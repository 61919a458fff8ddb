/*
 * A DispatchedRequest with no work of its own, adding only a start delay in milliseconds.
 */
package com.bytedance.frameworks.baselib.network.dispatcher;

public class SimpleRequest extends DispatchedRequest {

    public SimpleRequest(String name, Priority priority, int delay) {
        super(name, priority);
        this.delay = delay;
    }
}
