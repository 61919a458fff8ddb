/*
 * Names the configuration keys for priority settings, split into single-value keys and list keys.
 */
package com.bytedance.applog.priority

object PriorityConfigKeys {


    const val EVENT_PRIORITY_CONFIG_KEY = "event_priority_config"

    const val BACKOFF_PRIORITY_KEY = "backoff_priority"

    const val GROUP_PRIORITY_KEY = "group_priority"

    const val BACKOFF_PRIORITY_LIST_KEY = "backoff_priority_list"

    const val EVENT_PRIORITY_CONFIG_NAME = "event_priority_config"

    const val GROUP_PRIORITY_LIST_KEY = "group_priority_list"

    /**
     * The order differs from priorityListKeys, so the two lists do not pair up by index.
     */
    val priorityKeys: List<String> = listOf(
        BACKOFF_PRIORITY_KEY,
        GROUP_PRIORITY_KEY,
        EVENT_PRIORITY_CONFIG_KEY
    )

    /**
     * EVENT_PRIORITY_CONFIG_NAME equals EVENT_PRIORITY_CONFIG_KEY, so that string appears in both
     * lists.
     */
    val priorityListKeys: List<String> = listOf(
        BACKOFF_PRIORITY_LIST_KEY,
        EVENT_PRIORITY_CONFIG_NAME,
        GROUP_PRIORITY_LIST_KEY
    )
}
