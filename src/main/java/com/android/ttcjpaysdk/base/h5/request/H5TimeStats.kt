/*
 * Records millisecond timestamps of an H5 page load and reports each phase as its offset from
 * startTime. firstPaintTime keeps only the first nonzero value assigned to it.
 */
package com.android.ttcjpaysdk.base.h5.request

import com.android.ttcjpaysdk.base.CJPayCallBackCenter

class H5TimeStats {

    var startTime = 0L
    var endTime = 0L
    var domReadyTime = 0L
    var loadFinishTime = 0L
    var firstPaintTime = 0L
        set(value) {
            if (field == 0L) field = value
        }
    var pageTime = 0L
    var loadResourceTime = 0L

    fun getInitTime(): Long {
        // Example: start 1000 and finish 32001 give 31001, which is over 30000, so the error is
        // logged and 0 is returned.
        if (startTime == 0L || loadFinishTime - startTime > 30000L) {
            CJPayCallBackCenter.getInstance().logError("H5InitTimeStatistics", "getInitTime",
                "H5初始化时间统计异常")
            return 0L
        }
        return loadFinishTime - startTime
    }

    /**
     * This getter and the ones below do no checks, so an unset timestamp gives -startTime.
     */
    fun getDomReadyCost(): Long {
        return domReadyTime - startTime
    }

    fun getLoadFinishCost(): Long {
        return loadFinishTime - startTime
    }

    fun getFirstPaintCost(): Long {
        return firstPaintTime - startTime
    }

    fun getEndCost(): Long {
        return endTime - startTime
    }
}
