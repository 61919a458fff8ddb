/*
 * Suppresses repeated clicks by remembering, for each View, the time of its last accepted click.
 * isRepeatedClick compares the current monotonic time against that entry and refreshes it only
 * when a click is accepted. clear drops all entries.
 */
package com.bytedance.sdk.open.aweme.utils;

import android.view.View;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.WeakHashMap;

public class ViewClickUtils
{
    private static final int DEFAULT_INTERVAL_MS = 1200;
    /**
     * Weak keys let a discarded View be garbage-collected without being removed here.
     */
    private static final WeakHashMap<View, Long> clickTimeMap;
    
    static {
        clickTimeMap = new WeakHashMap<View, Long>();
    }
    
    public static void clear() {
        ViewClickUtils.clickTimeMap.clear();
    }
    
    /**
     * A null view or a first click returns false, and a first click records its time. A click
     * within n ms (inclusive) is a repeat and does not move the window. With a 1200ms interval,
     * clicks at 1000, 1500 and 2300 give false, true and false, since 2300-1000=1300.
     */
    public static boolean isRepeatedClick(final View view, final long n) {
        final boolean b = false;
        if (view == null) {
            return false;
        }
        final Long time = (Long)ZeusTransformUtils.preCheckCast(ViewClickUtils.clickTimeMap.get(view), Long.class, "com.bytedance.minigame.transfer.plugin");
        // nanoTime is monotonic, so changes to the wall clock cannot make clicks look repeated or
        // stale.
        final long n2 = System.nanoTime() / 1000000L;
        if (time == null) {
            ViewClickUtils.clickTimeMap.put(view, n2);
            return false;
        }
        boolean b2 = b;
        if (n2 - time <= n) {
            b2 = true;
        }
        if (!b2) {
            ViewClickUtils.clickTimeMap.put(view, n2);
        }
        return b2;
    }
    
    public static boolean isRepeatedClickDefault(final View view) {
        return isRepeatedClick(view, 1200L);
    }
}
