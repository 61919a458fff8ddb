/*
 * Wraps a single optional integer duration limit, which may be null.
 */
package com.bytedance.ies.xbridge.base.runtime.model

class DurationLimit(val durationLimit:Int?) {
}
