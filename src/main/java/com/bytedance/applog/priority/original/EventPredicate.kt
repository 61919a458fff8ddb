/*
 * Accepts or rejects events; lazy params need not be built.
 */
package com.bytedance.applog.priority.original

import org.json.JSONObject

interface EventPredicate {
    fun accept(name: String, type: Int, params: Lazy<JSONObject>): Boolean
}
