package com.bytedance.applog.collector

/**
 * Key names for process attributes.
 */
object PidKeys {
    /** Key for the process id. */
    const val PID_KEY = "__pid"

    /** Key for the SDK's process id. */
    const val SDK_PID_KEY = "__sdk_pid"

    /** Key for the process name. */
    const val PROCESS_NAME_KEY = "__pname"
}
