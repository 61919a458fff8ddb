/*
 * sendResult moves the collector to FINISH and resetSession back to INIT.
 */
package com.veldavan.face;

/**
 * Where the collector stands in a run.
 */
public enum WorkState {
    INIT,
    RUNNING,
    FINISH
}
