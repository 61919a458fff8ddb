/*
 * Checks the two kinds of file lock. UpdateLock.tryAcquire returns null at once while another
 * holder has the key and succeeds after release. SelectLock.acquire blocks until the holder
 * releases. The lock files are created in a JUnit temporary folder, so each run starts with none.
 */
package com.bytedance.geckox.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class GeckoLockTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anUpdateLockIsRefusedWhileHeldAndASelectLockWaits() throws Exception {
        String key = new File(folder.getRoot(), "channel/" + UpdateLock.UPDATE_LOCK_FILE).getPath();
        UpdateLock held = UpdateLock.tryAcquire(key);
        assertNotNull(held);
        // Tries from another thread. The 5 s timeout turns a hang into a failure instead of a
        // stuck test.
        assertNull(CompletableFuture.supplyAsync(() -> UpdateLock.tryAcquire(key)).get(5, TimeUnit.SECONDS));
        held.release();
        UpdateLock again = CompletableFuture.supplyAsync(() -> UpdateLock.tryAcquire(key)).get(5, TimeUnit.SECONDS);
        assertNotNull(again);

        String selectKey = new File(folder.getRoot(), SelectLock.SELECT_LOCK_FILE).getPath();
        SelectLock select = SelectLock.acquire(selectKey);
        AtomicLong acquiredAt = new AtomicLong();
        CompletableFuture<Void> waiter = CompletableFuture.runAsync(() -> {
            SelectLock second = SelectLock.acquire(selectKey);
            acquiredAt.set(System.nanoTime());
            second.release();
        });
        // Gives the waiter 300 ms to reach acquire. acquiredAt still being 0 shows that it is
        // blocked.
        Thread.sleep(300);
        assertEquals(0, acquiredAt.get());
        long releasedAt = System.nanoTime();
        select.release();
        waiter.get(5, TimeUnit.SECONDS);
        // The waiter must not get the lock before the moment just ahead of release.
        assertEquals(true, acquiredAt.get() >= releasedAt);
    }
}
