/*
 * Non-blocking per-key lock that pairs an in-process ReentrantLock from LOCK_MAP with a
 * cross-process FileLock, returning an UpdateLock only when both are taken and null otherwise.
 * Both tryAcquire and release synchronize on LOCK_MAP, which guards the HashMap and keeps each
 * lock step atomic with respect to the map.
 */
package com.bytedance.geckox.lock;

import com.bytedance.geckox.utils.ExceptionReporter;
import com.bytedance.geckox.utils.FileLock;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class UpdateLock {

    private static final Map<String, Lock> LOCK_MAP = new HashMap<>();
    public static final String UPDATE_LOCK_FILE = "update.lock";

    private String lockKey;
    private FileLock fileLock;

    private UpdateLock(String lockKey, FileLock fileLock) {
        this.lockKey = lockKey;
        this.fileLock = fileLock;
    }

    public static UpdateLock tryAcquire(String lockKey) {
        synchronized (LOCK_MAP) {
            Lock lock = (Lock) ZeusTransformUtils.preCheckCast(LOCK_MAP.get(lockKey), Lock.class,
                    "com.bytedance.minigame.transfer.plugin");
            if (lock == null) {
                lock = new ReentrantLock();
                LOCK_MAP.put(lockKey, lock);
            }

            // ReentrantLock.tryLock also succeeds when the calling thread already holds the lock.
            if (lock.tryLock()) {
                try {
                    FileLock fileLock = FileLock.tryLock(lockKey);
                    if (fileLock != null) {
                        return new UpdateLock(lockKey, fileLock);
                    } else {
                        // Drops the in-process lock when the file lock is busy, so the key is not
                        // left held.
                        lock.unlock();
                        return null;
                    }
                } catch (Exception e) {
                    lock.unlock();
                    // Failures are reported and tryAcquire falls through to return null.
                    ExceptionReporter.report(new RuntimeException(e));
                }
            }
        }
        return null;
    }

    public void release() {
        synchronized (LOCK_MAP) {
            try {
                fileLock.unlock();
                fileLock.release();
            } finally {
                ((Lock) ZeusTransformUtils.preCheckCast(LOCK_MAP.get(lockKey), Lock.class,
                        "com.bytedance.minigame.transfer.plugin")).unlock();
            }
        }
    }
}
