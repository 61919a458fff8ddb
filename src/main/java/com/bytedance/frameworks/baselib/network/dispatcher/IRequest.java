/*
 * Priorities are declared lowest to highest, so comparisons that use the ordinal rank IMMEDIATE
 * above all the others.
 */
package com.bytedance.frameworks.baselib.network.dispatcher;

public interface IRequest {

    Priority getPriority();

    int getSequence();

    enum Priority {

        LOWEST,
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE;

    }

}
