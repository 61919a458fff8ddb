/*
 * Passes with chance prob out of bound: prob 30 with bound 100 passes about 30% of calls, and a
 * non-positive prob never passes.
 */
package com.bytedance.applog.monitor.v3;

import java.security.SecureRandom;

public class LimitUtils {

    public static boolean shouldSample(int prob, int bound) {
        if (prob <= 0) {
            return false;
        } else if (prob >= bound) {
            return true;
        } else {
            return new SecureRandom().nextInt(bound) < prob;
        }
    }
}
