/*
 * Signals that a task was refused because running it inline is forbidden; callers catching
 * RejectedExecutionException also catch it.
 */
package com.melveren.org.chromium.net;

import java.util.concurrent.RejectedExecutionException;

public final class InlineExecutionProhibitedException extends RejectedExecutionException {
    public InlineExecutionProhibitedException() {
        super("Inline execution is prohibited for this request");
    }
}
