/*
 * Pairs a JVM channel lock with the file it was taken on, so that both can be let go later. Both
 * factories go through open, which makes the parent directories and opens the file for read and
 * write. lock blocks until the lock is free, while tryLock returns at once. A holder calls unlock
 * to drop the lock and release to close the file; closing the file also closes its channel, which
 * drops any lock still held on it.
 */
package com.bytedance.geckox.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.OverlappingFileLockException;

/**
 * An exclusive lock on a file, held across processes: {@link #lock} waits for it,
 * {@link #tryLock} gives null while another holds it. The file is made when missing.
 */
public class FileLock {
    private final RandomAccessFile file;
    private final java.nio.channels.FileLock lock;

    private FileLock(RandomAccessFile file, java.nio.channels.FileLock lock) {
        this.file = file;
        this.lock = lock;
    }

    public static FileLock lock(String path) {
        RandomAccessFile file = open(path);
        try {
            // If locking fails, the opened file is closed before rethrowing, so no descriptor is
            // left open.
            return new FileLock(file, file.getChannel().lock());
        } catch (IOException e) {
            CloseableUtils.closeQuietly(file);
            throw new IllegalStateException("lock " + path, e);
        }
    }

    public static FileLock tryLock(String path) throws IOException {
        RandomAccessFile file = open(path);
        java.nio.channels.FileLock lock = null;
        try {
            // Another process holding the lock gives null. An overlapping lock inside this JVM
            // throws instead, and that case is caught so it ends the same way.
            lock = file.getChannel().tryLock();
        } catch (OverlappingFileLockException e) {
            // held by this process
        }
        if (lock == null) {
            CloseableUtils.closeQuietly(file);
            return null;
        }
        return new FileLock(file, lock);
    }

    public void unlock() {
        try {
            lock.release();
        } catch (IOException e) {
            throw new IllegalStateException("unlock", e);
        }
    }

    public void release() {
        CloseableUtils.closeQuietly(file);
    }

    private static RandomAccessFile open(String path) {
        File parent = new File(path).getParentFile();
        if (parent != null) {
            // The result of mkdirs is ignored; a failure shows up when the open below fails.
            parent.mkdirs();
        }
        try {
            return new RandomAccessFile(path, "rw");
        } catch (IOException e) {
            throw new IllegalStateException("open " + path, e);
        }
    }
}
