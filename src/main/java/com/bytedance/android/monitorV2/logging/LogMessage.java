package com.bytedance.android.monitorV2.logging;

/**
 * A message of the monitor's former logger, which {@link MonitorLogger#logDeprecated} no longer writes.
 */
public class LogMessage {
}
