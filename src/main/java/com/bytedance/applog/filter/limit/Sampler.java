package com.bytedance.applog.filter.limit;

public class Sampler {

    // Keeps roughly num out of every total seeds, bucketed by the upper 32 bits of the seed's hash.
    public static boolean shouldSample(String seed, long total, long num) {
        if (num <= 0 || num > total) {
            return true;
        }
        // Integer step: with total 10000 and num 3000 the step is 3, keeping about one in three.
        long v = HashUtil.hash(seed).longValue();
        return ((v >>> 32) % (total / num)) == 0;
    }

}
