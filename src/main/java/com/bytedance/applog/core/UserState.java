/*
 * Holds sign-in state in volatile fields that signIn writes and other threads read without
 * locking.
 */
package com.bytedance.applog.core;

/**
 * The signed-in user as the app log knows it: status 0 when signed in, with the user's id and
 * secondary (odin type) id; the id last stored stays after sign-out.
 */
public class UserState {
    /**
     * -1 means no signIn has happened yet.
     */
    public volatile int status = -1;
    public volatile long userId;
    public volatile long secondaryId;
    private volatile long storedUserId;

    public void signIn(long userId, long secondaryId) {
        this.userId = userId;
        this.secondaryId = secondaryId;
        this.storedUserId = userId;
        // status is written last, so a reader that sees 0 also sees the ids written before it.
        this.status = 0;
    }

    public long getStoredUserId() {
        return storedUserId;
    }
}
