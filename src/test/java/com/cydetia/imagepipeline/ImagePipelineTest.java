/*
 * Robolectric tests for the host's image side: the pipeline setup that ImagesJobs reports,
 * BlurHash decoding called directly and through an asynchronous task, the frame-timeline
 * arithmetic in AnimatedArrayUtil, and CloudControl pulling settings from the local server.
 * LocalServer starts once for the class and serves the settings. ImagesEndpoints.PULLS records
 * every settings request, so the settings test compares counts taken before and after each init
 * rather than absolute sizes.
 */
package com.cydetia.imagepipeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.bytedance.fresco.cloudcontrol.CloudControl;
import com.bytedance.fresco.cloudcontrol.InitConfig;
import com.bytedance.minigame.transfer.example.ImagesJobs;
import com.facebook.imagepipeline.animated.util.AnimatedArrayUtil;
import com.facebook.imagepipeline.blur.BlurHashDecodeTask;
import com.facebook.imagepipeline.blur.KeepDialogConfig;
import com.facebook.imagepipeline.executor.ContextSupplier;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import localserver.ImagesEndpoints;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ImagePipelineTest {
    /**
     * A well-formed BlurHash shared by the decode tests. The malformed inputs below are built from
     * it, so each differs from a valid hash in exactly one way.
     */
    private static final String HASH = "LEHV6nWB2yk8pyo0adR*.7kCMdnj";

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the whole class, so all tests here share the server's state, including the
        // endpoint lists.
        LocalServer.start();
    }

    /**
     * The host's image service reaches the pipeline config, which starts Fresco with
     * the plug-in's disk cache factory; an image goes into its disk cache (image-pipeline).
     */
    @Test
    public void hostImageServiceConfiguresThePipeline() throws Exception {
        // The comparison is exact, so any change in the wording or order of the pipeline's report
        // fails this test.
        assertEquals("pipeline started: bitmaps RGB_565, downsample true, disk cache flag null; prefetched true,"
                + " disk cache holds 1", ImagesJobs.pipeline());
        // Compared by identity: the supplier must return the very Application that Robolectric
        // created, not an equal one.
        assertSame(RuntimeEnvironment.getApplication(), ContextSupplier.INSTANCE.invoke());
    }

    /** A BlurHash decodes to its colours off the caller's thread; a malformed one gives null. */
    @Test
    public void blurHashDecodes() throws Exception {
        // The requested size comes back exactly, 8 wide and 6 high.
        Bitmap bitmap = new KeepDialogConfig().decode(HASH, 8, 6, 1f, true);
        assertEquals(8, bitmap.getWidth());
        assertEquals(6, bitmap.getHeight());
        // An ARGB pixel shifted right by 24 leaves only its alpha byte, so 0xff means the pixel at
        // (3, 3) is fully opaque.
        assertEquals(0xff, bitmap.getPixel(3, 3) >>> 24);
        // One character short of a valid hash: decode returns null rather than throwing.
        assertNull(new KeepDialogConfig().decode(HASH.substring(1), 8, 6, 1f, true));
        // The same length as HASH, but one character is replaced by a non-ASCII one, and that must
        // also give null.
        assertNull(new KeepDialogConfig().decode("LEHV6nWB2yk8pyo0adR*.7kCMd\u00e9j", 8, 6, 1f, true));

        // The task gets its callback in its constructor and has no explicit start call. The latch
        // lets the test wait for the bitmap that arrives on another thread, and the
        // AtomicReference carries it back.
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Bitmap> decoded = new AtomicReference<>();
        new BlurHashDecodeTask(HASH, null, b -> {
            decoded.set(b);
            done.countDown();
        });
        // Waits at most 10 seconds; false here means the callback never ran.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // With null as its second argument, the task produces a bitmap 200 pixels wide.
        assertEquals(200, decoded.get().getWidth());
    }

    /** An animation's frame timeline: short delays become 100 ms, and a time maps to its frame. */
    @Test
    public void animatedFrameTimeline() {
        AnimatedArrayUtil util = new AnimatedArrayUtil();
        int[] delays = {10, 50, 0, 200};
        // The array is changed in place: 10 and 0 become 100, while 50 and 200 are kept.
        util.replaceSmallValues(delays);
        assertEquals("[100, 50, 100, 200]", java.util.Arrays.toString(delays));
        // Each frame's start is the sum of the delays before it: 0, then 100, then 100 + 50 = 150,
        // then 150 + 100 = 250.
        int[] starts = util.prefixSums(delays);
        assertEquals("[0, 100, 150, 250]", java.util.Arrays.toString(starts));
        // The total length is 100 + 50 + 100 + 200 = 450.
        assertEquals(450, util.sum(delays));
        // 120 falls between the starts 100 and 150, so its frame is index 1. A time equal to a
        // start, 150, maps to that start's own frame, index 2.
        assertEquals(1, util.findFloorIndex(starts, 120));
        assertEquals(2, util.findFloorIndex(starts, 150));
        // Argument order matters: the pair 3, 1 is inside the range when the third argument is 0,
        // but outside when it is 2.
        assertTrue(AnimatedArrayUtil.isOutsideRange(1, 3, 4));
        assertTrue(!AnimatedArrayUtil.isOutsideRange(3, 1, 0));
        assertTrue(AnimatedArrayUtil.isOutsideRange(3, 1, 2));
        assertTrue(AnimatedArrayUtil.isOutsideRange(-1, 3, 2));
    }

    /** Settings are pulled once per refresh interval and served as flags. */
    @Test
    public void cloudControlPullsOncePerIntervalAndServesFlags() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The settings the server returns under the id later passed to InitConfig. All values are
        // strings, and alog_hosts is comma separated, which is why two hosts are expected later.
        ImagesEndpoints.SETTINGS.put("2001", new JSONObject().put("enable_http2", "1")
                .put("sample_rate_log", "1").put("alog_hosts", "a.example,b.example"));
        // Counting from the current size keeps the assertions independent of any pulls made
        // earlier in this JVM.
        int pulls = ImagesEndpoints.PULLS.size();
        CloudControl.init(new InitConfig(app, "2001", "1.0", 1));
        // Polls up to 100 times, 50 ms apart (about 5 s). Each round idles the main looper so work
        // posted there runs, and the loop stops as soon as the hosts are set.
        for (int i = 0; i < 100 && CloudControl.getAlogHosts() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one pull happened, and the request carried the id as its aid parameter.
        assertEquals(pulls + 1, ImagesEndpoints.PULLS.size());
        assertEquals("2001", ImagesEndpoints.PULLS.get(pulls).get("aid"));
        assertTrue(CloudControl.isHttp2Enabled());
        assertTrue(CloudControl.shouldSampleLog());
        assertEquals(2, CloudControl.getAlogHosts().length);
        // A key that is absent from the settings gives null, not an empty array.
        assertNull(CloudControl.getUploadHosts());

        // A second init with the same config, checked after 300 ms, must not cause another pull.
        CloudControl.init(new InitConfig(app, "2001", "1.0", 1));
        Thread.sleep(300);
        assertEquals(pulls + 1, ImagesEndpoints.PULLS.size());
    }
}
