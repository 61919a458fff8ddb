/*
 * Only one switch so far; DEFAULT answers true, so back presses stay enabled unless a caller
 * supplies another checker.
 */
package com.ss.android.bytedcert.c;

/**
 * Switches of the certification pages.
 */
public interface SwitchChecker {
    SwitchChecker DEFAULT = new SwitchChecker() {
        @Override
        public boolean isWebBackPressEnabled() {
            return true;
        }
    };

    boolean isWebBackPressEnabled();
}
