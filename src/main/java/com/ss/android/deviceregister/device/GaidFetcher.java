/*
 * Gets the gaid pair of an id string and a flag from GaidHelper while bounding how long the caller
 * waits. When GaidHelper reports support, the call runs directly on the caller's thread. Otherwise
 * it runs on a new named thread while the caller waits on a latch for up to the timeout. If that
 * thread has not finished in time, the default pair (null, false) is returned.
 */
package com.ss.android.deviceregister.device;

import android.content.Context;
import android.util.Pair;

import com.bytedance.common.utility.thread.NamedThread;
import com.ss.android.deviceregister.GaidHelper;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class GaidFetcher {

    /**
     * Starts a fresh NamedThread with the given name for each runnable, so no thread is reused
     * between calls.
     */
    private static final class ThreadExecutor implements Executor {
        private final String name;

        ThreadExecutor(String name) {
            this.name = name;
        }

        @Override
        public void execute(Runnable runnable) {
            runnable = (Runnable) ZeusTransformUtils.wrapperContextForParams(runnable, Runnable.class, "com.bytedance.minigame.transfer.plugin");
            new NamedThread(runnable, name, false).start();
        }
    }

    public static Pair<String, Boolean> getGaid(Context context, long timeout) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (GaidHelper.isGaidSupported()) {
            return GaidHelper.getGaidInfo(context);
        }

        // Fetch on a background thread and wait at most the given timeout.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // The one-element array lets the anonymous Runnable hand its result back. It starts as the
        // (null, false) default that a timeout returns.
        final Pair[] result = {new Pair<>(null, false)};
        final Context fetchContext = ZeusTransformUtils.wrapperContext((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");

        new ThreadExecutor("DeviceRegister.gaid").execute(new Runnable() {
            @Override
            public void run() {
                result[0] = GaidHelper.getGaidInfo(fetchContext);
                // Counted down only after the result is stored, so a caller released by the latch
                // sees the fetched pair.
                countDownLatch.countDown();
            }
        });

        try {
            // Waits at most timeout milliseconds. With a timeout of 500, a fetch taking two
            // seconds leaves the default pair, and its later result is not returned.
            countDownLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // On interrupt, the stack trace is printed and whatever result holds at that moment is
            // returned.
            e.printStackTrace();
        }

        return result[0];
    }
}
