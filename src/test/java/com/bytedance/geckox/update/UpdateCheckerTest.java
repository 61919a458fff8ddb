/*
 * Runs UpdateChecker as a one-step pipeline, and the full update pipeline from NetworkJobs,
 * against the local server's tables of packages, versions and channels to clean. deploy creates
 * version directories under root/KEY, so the checker finds local deployments. check passes local
 * (channel, version) pairs in and returns the packages to update. update runs the full pipeline
 * with a given NetworkClient and collects the reported statistics. setUp clears the server tables
 * before each test. cleaned and reported are instance fields, and JUnit creates a new instance for
 * each test, so they start empty every time.
 */
package com.bytedance.geckox.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.util.Pair;

import com.bytedance.geckox.GeckoDebugInfo;
import com.bytedance.geckox.listener.UpdateListener;
import com.bytedance.geckox.model.UpdatePackage;
import com.bytedance.geckox.buffer.impl.PositionedBuffer;
import com.bytedance.geckox.net.DefaultNetworkClient;
import com.bytedance.geckox.net.NetworkClient;
import com.bytedance.geckox.net.ResumableDownloader;
import com.bytedance.minigame.transfer.example.NetworkJobs;
import com.bytedance.minigame.transfer.example.StartJobs;
import com.bytedance.pipeline.ChainFactory;
import com.bytedance.pipeline.InterceptorEntry;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import localserver.LocalServer;
import localserver.NetworkEndpoints;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    static final String KEY = "test-key";
    File root;
    final List<String> cleaned = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        NetworkEndpoints.PACKAGES.clear();
        NetworkEndpoints.PACKAGE_VERSIONS.clear();
        NetworkEndpoints.CLEAN_CHANNELS.clear();
        root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gecko-test");
    }

    /**
     * Builds a chain whose only entry is UpdateChecker. Its arguments are the info, an empty map
     * and a listener that records every cleaned channel. The chain's result is cast to the list of
     * packages to update.
     */
    @SuppressWarnings("unchecked")
    List<UpdatePackage> check(Pair<String, Long>... local) {
        Application app = RuntimeEnvironment.getApplication();
        GeckoDebugInfo info = new GeckoDebugInfo(app, KEY, 1, "1.0", "device", "resource-cdn.example", new DefaultNetworkClient(), root);
        return (List<UpdatePackage>) ChainFactory.newChain(Arrays.asList(InterceptorEntry.InterceptorEntryBuilder.builder()
                .setInterceptorClass(UpdateChecker.class)
                .setArgs(info, new HashMap<String, Object>(), (UpdateListener) (key, channel) -> cleaned.add(channel)).build()), null)
                .proceed(Arrays.asList(local));
    }

    void deploy(String... dirs) {
        for (String dir : dirs) {
            // Creates root/KEY/channel/version, the layout the checker reads local deployments
            // from.
            new File(root, KEY + "/" + dir).mkdirs();
        }
    }

    @Test
    public void theCheckOffersNewPackagesAndCleansWhatTheServerSays() throws Exception {
        StartJobs.start();
        deploy("old/1");
        NetworkEndpoints.PACKAGES.put("fresh", new byte[10]);
        NetworkEndpoints.CLEAN_CHANNELS.add("old");
        // Only "old" at version 1 is reported as local. The server offers "fresh" and asks for
        // "old" to be cleaned.
        List<UpdatePackage> updates = check(new Pair<>("old", 1L));
        assertEquals(1, updates.size());
        assertEquals("fresh", updates.get(0).getChannel());
        // "fresh" has no local copy, so its local version is 0.
        assertEquals(0, updates.get(0).getLocalVersion());
        assertEquals(KEY, updates.get(0).getAccessKey());
        assertEquals(Arrays.asList("old"), cleaned);
        // The last check request's "deployments" for KEY must list the deployed "old" channel.
        assertTrue(new JSONObject(NetworkEndpoints.CHECKS.get(NetworkEndpoints.CHECKS.size() - 1)).getJSONObject("deployments").getJSONArray(KEY).toString().contains("old"));
    }

    @Test
    public void theUpdateDownloadsEachPackageAndReportsItsStatisticsOnce() throws Exception {
        StartJobs.start();
        NetworkEndpoints.PACKAGES.put("one", "first".getBytes());
        NetworkEndpoints.PACKAGES.put("two", "second".getBytes());
        List<JSONObject> reported = update(new ResumableDownloader(RuntimeEnvironment.getApplication()));
        // "two" is written as package.bin under version directory 1.
        assertEquals("second", new String(java.nio.file.Files.readAllBytes(new File(root, KEY + "/two/1/package.bin").toPath())));
        // One statistics record per package, two in all, which shows each package is reported
        // once.
        assertEquals(2, reported.size());
        for (JSONObject stats : reported) {
            assertTrue(stats.getBoolean("checkSuccess") && stats.getBoolean("fullSuccess"));
            assertTrue(stats.getLong("packageId") > 0 && stats.getString("downloadUrl").endsWith("/gecko/download/" + stats.getString("channel")));
        }
    }

    @Test
    public void aFailedDownloadReachesTheHostAndItsStatisticsAreReported() {
        NetworkEndpoints.PACKAGES.put("one", "first".getBytes());
        try {
            // Every download throws, so the update cannot finish.
            update(new DefaultNetworkClient() {
                @Override
                public void downloadTo(String url, long length, PositionedBuffer sink) {
                    throw new IllegalStateException("no room left");
                }
            });
            // Reached only if update returns normally instead of failing.
            fail();
        } catch (Exception e) {
            // The pipeline's exception wraps a CompositeException whose first throwable is the
            // download error.
            assertEquals("no room left", ((com.bytedance.exception.CompositeException) e.getCause()).getThrowables().get(0).getMessage());
        }
        // The failed package is still reported exactly once, with the error and the failed URL.
        assertEquals(1, reported.size());
        JSONObject stats = reported.get(0);
        assertFalse(stats.optBoolean("downloadSuccess") || stats.optBoolean("fullSuccess"));
        assertEquals("no room left", stats.optString("fullError"));
        assertTrue(stats.optJSONArray("downloadFailRecords").optJSONObject(0).optString("url").endsWith("/gecko/download/one"));
    }

    final List<JSONObject> reported = new ArrayList<>();

    List<JSONObject> update(NetworkClient client) {
        GeckoDebugInfo info = new GeckoDebugInfo(RuntimeEnvironment.getApplication(), KEY, 1, "1.0", "device", "resource-cdn.example", client, root);
        info.setEventReporter((model, params) -> reported.add(params));
        // Starts with an empty local list, so every package the server offers is downloaded.
        NetworkJobs.updatePipeline(info, (key, channel) -> cleaned.add(channel)).proceed(new ArrayList<Pair<String, Long>>());
        return reported;
    }

    @Test
    public void aRollbackDropsNewerVersionsAndDownloadsOnlyWhenTheOlderIsGone() throws Exception {
        // "kept" has versions 2 and 3 on disk and the server says 2. "gone" has only 5 and the
        // server says 4.
        deploy("kept/2", "kept/3", "gone/5");
        NetworkEndpoints.PACKAGES.put("kept", new byte[1]);
        NetworkEndpoints.PACKAGE_VERSIONS.put("kept", 2L);
        NetworkEndpoints.PACKAGES.put("gone", new byte[1]);
        NetworkEndpoints.PACKAGE_VERSIONS.put("gone", 4L);
        List<UpdatePackage> updates = check(new Pair<>("kept", 3L), new Pair<>("gone", 5L));
        // Only "gone" needs a download: version 2 of "kept" is still on disk, while version 4 of
        // "gone" is not.
        assertEquals(1, updates.size());
        assertEquals("gone", updates.get(0).getChannel());
        // The package for "gone" records 5 as its local version.
        assertEquals(5, updates.get(0).getLocalVersion());
        // Version 3 is first renamed to "3--pending-delete" and removed later, so the test waits
        // up to 100 × 10 ms for it to go.
        for (int i = 0; i < 100 && new File(root, KEY + "/kept/3--pending-delete").exists(); i++) {
            Thread.sleep(10);
        }
        // After the rollback only the server's version 2 of "kept" remains.
        assertEquals(Arrays.asList("2"), Arrays.asList(new File(root, KEY + "/kept").list()));
        // The newer version 5 of "gone" is removed as well.
        assertFalse(new File(root, KEY + "/gone/5").exists());
    }

    @Test
    public void anAppTheServerHasNothingForLosesItsDeployments() {
        // "b" is on disk but not in the local list passed in.
        deploy("a/1", "b/2");
        assertEquals(0, check(new Pair<>("a", 1L)).size());
        // The server has nothing for this access key, so the whole root/KEY directory goes, "b"
        // included.
        assertFalse(new File(root, KEY).exists());
    }
}
