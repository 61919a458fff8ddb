/*
 * Holds one pay process as public fields: a process id, a create time and process info, which
 * start as empty strings and 0.
 */
package com.android.ttcjpaysdk.base.service.bean

/** The counter's current pay process: its id, when it was made and its opaque info. */
class CJPayProcessInfoBean {
    @JvmField var processId: String = ""
    @JvmField var createTime: Long = 0
    @JvmField var processInfo: String = ""
}
