/*
 * A single yes-or-no switch, asked with no arguments each time.
 */
package com.ss.android.bytedcert.b;

/**
 * Tells whether the flow's failures are to be reported to the caller as an interruption.
 */
public interface ActionChecker {
    boolean isEnabled();
}
