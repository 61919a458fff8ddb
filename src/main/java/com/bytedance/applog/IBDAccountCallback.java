/*
 * One-method interface; in the returned pair the Integer is the odin type and the Long is the user
 * id.
 */
package com.bytedance.applog;

import android.util.Pair;

/**
 * Supplies the signed-in user's odin type and id, which sampling by user reads.
 */
public interface IBDAccountCallback {
    Pair<Integer, Long> getOdinUserInfo();
}
