package com.bytedance.bdinstall;

/**
 * How much of the device's data a request may carry: L0 is everything the app may collect, L1
 * leaves out the sensitive ids.
 */
public enum Level {
    L0,
    L1
}
