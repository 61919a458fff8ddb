/*
 * Takes a blocking lock for a key by combining a cross-process file lock with an in-process
 * ReentrantLock kept per key in LOCK_MAP. A single static mutex is locked in acquire and unlocked
 * only in release, so acquire and release must run on the same thread, and any other thread's
 * acquire blocks until then, whatever its key.
 */
package com.bytedance.geckox.lock;

import com.bytedance.geckox.utils.FileLock;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SelectLock {
    private static final Map<String, Lock> LOCK_MAP = new HashMap<>();
    private static ReentrantLock mutex = new ReentrantLock();

    private String lockKey;
    private FileLock fileLock;
    public static final String SELECT_LOCK_FILE = "select.lock";

    private SelectLock(String lockKey, FileLock fileLock) {
        this.lockKey = lockKey;
        this.fileLock = fileLock;
    }

    public static SelectLock acquire(String lockKey){
        mutex.lock();
        try {
            FileLock fileLock = FileLock.lock(lockKey);
            Lock lock = (Lock) ZeusTransformUtils.preCheckCast(LOCK_MAP.get(lockKey), Lock.class,
                    "com.bytedance.minigame.transfer.plugin");
            if (lock == null) {
                lock = new ReentrantLock();
                LOCK_MAP.put(lockKey, lock);
            }
            lock.lock();
            return new SelectLock(lockKey, fileLock);
        } catch (Exception e) {
            // Unlocks the mutex before rethrowing so a failed acquire leaves it free.
            mutex.unlock();
            throw e;
        }
    }

    public void release() {
        try {
            fileLock.unlock();
            fileLock.release();
            Lock lock = (Lock) ZeusTransformUtils.preCheckCast(LOCK_MAP.get(lockKey), Lock.class,
                    "com.bytedance.minigame.transfer.plugin");
            if (lock != null) {
                lock.unlock();
            }
        } finally {
            // In finally so the mutex is freed even if releasing the file lock throws.
            mutex.unlock();
        }
    }
}
