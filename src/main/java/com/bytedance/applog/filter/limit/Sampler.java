package com.bytedance.applog.filter.limit;

public class Sampler {

    // Keeps roughly num out of every total seeds, bucketed by the upper 32 bits of the seed's hash.
    public static boolean shouldSample(String seed, long total, long num) {
        if (num <= 0 || num > total) {
            return true;
        }
        // Bucket in [0, total): with total 10000 and num 3000 about three in ten are kept.
        long v = HashUtil.hash(seed).longValue();
        return ((v >>> 32) % total) < num;
    }

}
