/*
 * Exercises the face verification flow against a local server whose FaceEndpoints tables record
 * sessions, log lines, stored objects and card data. startRun goes through the cert adapter,
 * builds the loading screen and polls the main looper until the caller's response arrives. Later
 * tests reuse the certify id it returns to reach the collector upload and the verify and OCR
 * calls. The remaining tests check the chained network handler, the config downloader's error
 * paths, the result callback's code filter and the collector's holding of a result until its
 * uploads end. The server and the FaceVerifyManager, FaceCollector, ChainedNetworkHandler and
 * NetworkManager instances are shared across tests, so records are picked out by a per-run certify
 * id.
 */
package com.veldavan.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.ss.android.cert.manager.CertAdapterManager;
import com.ss.android.cert.manager.result.CertResponse;
import com.ss.android.cert.zim.ZimFaceCertifier;
import com.bytedance.minigame.transfer.example.StartJobs;
import com.veldavan.face.config.OSSConfig;
import com.veldavan.face.network.APICallback;
import com.veldavan.face.network.AbstractNetworkHandler;
import com.veldavan.face.network.ChainedNetworkHandler;
import com.veldavan.face.network.ConfigDownloader;
import com.veldavan.face.network.NetworkManager;
import com.veldavan.face.network.a.RequestCallback;
import com.veldavan.face.network.b.RequestParams;
import com.veldavan.face.ui.PortFaceLoadingActivity;
import com.veldavan.face.ui.ToygerPortActivity;
import com.veldavan.face.ui.toyger.FaceShowFragment;
import com.veldavan.face.verify.callback.ResultCallback;
import com.veldavan.toyger.base.face.ToygerFaceInfo;
import com.veldavan.toyger.base.face.ToygerPairFaceInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import localserver.FaceEndpoints;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class FaceVerifyTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class, so the FaceEndpoints tables keep records from every
        // test that has run before.
        LocalServer.start();
    }

    /** Starts a run as the cert flow does: its adapter calls the facade, which launches the loading screen. */
    private static String startRun(AtomicReference<CertResponse> result) throws Exception {
        StartJobs.start();
        Application app = RuntimeEnvironment.getApplication();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front camera at index 0 and the camera and audio permissions let the run get past its
        // camera and permission checks.
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // nanoTime makes the id unique per run, so this run's session, log lines and stored
        // objects can be found among those of earlier runs.
        String certifyId = "sha" + System.nanoTime();
        new ZimFaceCertifier().init(app);
        Map<String, String> params = new HashMap<>();
        params.put("certifyId", certifyId);
        CertAdapterManager.getInstance().startMetaInfoCollection(app, params, result::set);
        Intent started = shadowOf(app).getNextStartedActivity();
        // Builds the loading screen from the intent the adapter started, since Robolectric only
        // records started activities and does not create them.
        Robolectric.buildActivity(PortFaceLoadingActivity.class, started).setup();
        // Polls up to 100 times with 50 ms sleeps, about 5 s in all. Sleeping lets other threads
        // advance, and idling runs what they posted to the main looper. The loop stops at the
        // first response, and if none arrives it returns with the reference still null.
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return certifyId;
    }

    /** Environment check, init call, protocol, permissions; the absent native library ends it. */
    @Test
    public void verifyRunsToTheNativeLibraryAndAnswersTheCaller() throws Exception {
        AtomicReference<CertResponse> result = new AtomicReference<>();
        String certifyId = startRun(result);

        assertNotNull(FaceEndpoints.SESSIONS.get(certifyId));
        // The session the server stored for this id carries the collected MetaInfo, which must
        // include deviceType.
        assertTrue(FaceEndpoints.SESSIONS.get(certifyId).getString("MetaInfo").contains("deviceType"));
        assertNotNull(result.get());
        assertFalse(result.get().success);
        // The run is expected to end unsuccessfully with detail code 1001 and message Z5115_4.
        assertEquals(1001, result.get().detailErrorCode);
        assertEquals("Z5115_4", result.get().detailErrorMsg);
        // The OSS config comes from this run's init answer, so the file prefix equals the certify
        // id.
        OSSConfig oss = FaceVerifyManager.getInstance().getOSSConfig();
        assertEquals("face", oss.BucketName);
        assertEquals(certifyId, oss.FileNamePrefix);
        boolean initLogged = false;
        for (String line : FaceEndpoints.LOGS) {
            // Log lines are comma-separated and field index 15 holds the action name. A line
            // counts only if it also carries this run's certify id.
            initLogged |= line.split(",")[15].equals("startNetInit") && line.contains(certifyId);
        }
        assertTrue(initLogged);
    }

    /** Face upload, then the verify and OCR calls: the collected faces are uploaded under the run's keys, verify passes, OCR reads the card holder. */
    @Test
    public void collectedFacesUploadAndVerifyPasses() throws Exception {
        // The response is not checked: the run only sets up this certify id's session and OSS
        // config for the upload below.
        String certifyId = startRun(new AtomicReference<>());
        ToygerFaceInfo face = new ToygerFaceInfo();
        face.frame = new ToygerFaceInfo.ToygerFrame();
        face.frame.data = new byte[]{1, 2, 3, 4};
        face.frame.width = 2;
        face.frame.height = 2;
        // A 2x2 frame with four bytes. The rotation of 90 is expected to show up in the stored
        // object name as faceCollect_90_.
        face.frame.rotation = 90;
        ToygerPairFaceInfo pair = new ToygerPairFaceInfo();
        pair.faceInfos = Collections.singletonList(face);
        Map<String, Object> extras = new HashMap<>();
        extras.put("metaInfo", "{\"case\":1}");
        FaceCollector collector = FaceCollector.getInstance();
        // The counter is raised first, as it would be for a queued upload, and the assertion below
        // checks that the task brings it back to zero.
        collector.pendingUploads.incrementAndGet();
        // run() is called on the test thread, so the upload has finished before the next line.
        new FaceCollectTask(collector, Collections.singletonList(pair), extras).run();

        assertEquals(0, collector.pendingUploads.get());
        List<String> stored = new ArrayList<>();
        for (String name : FaceEndpoints.OBJECTS.keySet()) {
            // Objects are keyed by bucket and prefix, "face/<certifyId>". This run must store two
            // of them, one of which is the face frame.
            if (name.startsWith("face/" + certifyId)) {
                stored.add(name);
            }
        }
        assertEquals(2, stored.size());
        assertTrue(stored.toString().contains("faceCollect_90_"));

        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> outcome = new AtomicReference<>();
        Map<String, Object> verify = new HashMap<>();
        verify.put("validateParams", new RequestParams().setZimId(certifyId).setData("{\"zimData\":\"d\"}"));
        verify.put("zimValidateCallback", new RecordingCallback(outcome, done));
        // The verify call takes its params and its callback from the map, so the handler's own
        // callback argument is null.
        ChainedNetworkHandler.getInstance().onRequestSubmit(verify, null);
        // The answer comes back on another thread, so the test waits on the latch for up to 5 s.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("success", outcome.get());

        // Gives the server card data for this id, so the OCR call has a holder name to return.
        FaceEndpoints.CERTS.put(certifyId, new org.json.JSONObject().put("certName", "Li Lei").put("certNo", "110"));
        CountDownLatch read = new CountDownLatch(1);
        AtomicReference<String> ocr = new AtomicReference<>();
        Map<String, Object> card = new HashMap<>();
        card.put("zimId", certifyId);
        card.put("ossFileName", "front.jpeg");
        card.put("isFront", true);
        card.put("data", "{}");
        ChainedNetworkHandler.getInstance().onRequestComplete(card, new APICallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                ocr.set(String.valueOf(result.get("data")));
                read.countDown();
            }

            @Override
            public void onError(String code, String message, String detail) {
                ocr.set(code);
                read.countDown();
            }
        });
        assertTrue(read.await(5, TimeUnit.SECONDS));
        // The message argument is the outcome itself, so a failure shows the error code that
        // onError stored.
        assertTrue(ocr.get(), ocr.get().contains("\"name\":\"Li Lei\""));
    }

    /** The scan screen (stub-mapped ToygerPortActivity): its close button ends the run as the user's exit. */
    @Test
    public void scanScreenCloseEndsTheRunWithUserExit() {
        AtomicReference<String> sent = new AtomicReference<>();
        FaceVerifyManager.getInstance().setVerifyCallback((code, message) -> sent.set(code));
        ToygerPortActivity activity = Robolectric.buildActivity(ToygerPortActivity.class).setup().get();
        // After setup the activity shows a FaceShowFragment, whose close button is clicked below.
        FaceShowFragment fragment = (FaceShowFragment) activity.currentFragment;
        assertNotNull(activity.presenter);
        fragment.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Z1008", sent.get());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void verifyWithoutInitSessionFailsWithTheServerCode() throws Exception {
        ConfigDownloader downloader = new ConfigDownloader();
        // Points this downloader at the local server instead of its configured host.
        downloader.networkEnv.safHost = FaceEndpoints.API_HOST;
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> outcome = new AtomicReference<>();
        // An id with no init session makes the server answer with an error that reaches onDetail,
        // recorded as "detail Z1012".
        downloader.startVerify(new RequestParams().setZimId("unknown"), new RecordingCallback(outcome, done));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("detail Z1012", outcome.get());
    }

    @Test
    public void chainAsksPrimaryFirstExceptForFailuresAndKeepsTheFirstSecondary() {
        List<String> calls = new ArrayList<>();
        ChainedNetworkHandler chain = new ChainedNetworkHandler();
        chain.setPrimaryHandler(new NamedHandler("primary", false, calls));
        chain.setSecondaryHandler(new NamedHandler("secondary", true, calls));
        // A second secondary handler does not replace the first: the calls below only ever name
        // "secondary".
        chain.setSecondaryHandler(new NamedHandler("ignored", true, calls));

        // The primary does not handle the start, so the chain goes on to the secondary and returns
        // its true.
        assertTrue(chain.onRequestStart(new HashMap<>(), null));
        assertEquals("[primary start, secondary start]", calls.toString());
        calls.clear();
        // A failure skips the primary and goes straight to the secondary.
        assertTrue(chain.onRequestFailed(new HashMap<>(), null));
        assertEquals("[secondary failed]", calls.toString());
    }

    @Test
    public void noRequesterAnswersNullAndBadOssConfigFails() {
        List<String> errors = new ArrayList<>();
        APICallback<Map<String, Object>> callback = new APICallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                errors.add("success");
            }

            @Override
            public void onError(String code, String message, String detail) {
                errors.add(code + "/" + message + "/" + detail);
            }
        };
        NetworkManager.getInstance().release();
        // After release there is no requester, and the request is answered with onError("NULL",
        // "NULL", "NULL").
        NetworkManager.getInstance().sendRequest("x", new HashMap<>(), new HashMap<>(), callback);
        Map<String, Object> upload = new HashMap<>();
        upload.put("ossConfig", "not a config");
        // An ossConfig value that is not a config makes onRequestTimeout return false and report
        // onError(null, "NULL", null).
        assertFalse(new ConfigDownloader().onRequestTimeout(upload, callback));
        assertEquals("[NULL/NULL/NULL, null/NULL/null]", errors.toString());
    }

    @Test
    public void resultCallbackKeepsOnlyKnownErrorCodes() {
        List<String> reported = new ArrayList<>();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void reportResult(String code, String msg) {
                reported.add(code);
            }
        };
        callback.onError("Z1028", "m");
        callback.onError("Z6003", "m");
        callback.onError("Z9999", "m");
        callback.onSuccess();
        // Z1028 and Z6003 are passed through, the unlisted Z9999 is reported as Z1027, and
        // onSuccess reports Z5120.
        assertEquals("[Z1028, Z6003, Z1027, Z5120]", reported.toString());
    }

    @Test
    public void resultWaitsForPendingUploads() {
        AtomicReference<String> sent = new AtomicReference<>();
        FaceVerifyManager.getInstance().setVerifyCallback((code, message) -> sent.set(code));
        // A fresh collector, so the count of pending uploads starts at zero and does not depend on
        // the shared instance.
        FaceCollector collector = new FaceCollector();
        collector.pendingUploads.incrementAndGet();
        // With one upload pending, the result is held back and the verify callback stays unset.
        collector.sendResult("Z1008", null);
        assertNull(sent.get());
        collector.pendingUploads.decrementAndGet();
        // Once the count is back to zero, onUploadFinished delivers the held Z1008.
        collector.onUploadFinished();
        assertEquals("Z1008", sent.get());
    }

    /**
     * Turns each final callback into a prefixed outcome string and releases the latch. onProgress
     * is ignored so that progress reports do not end the wait.
     */
    private static final class RecordingCallback implements RequestCallback {
        final AtomicReference<String> outcome;
        final CountDownLatch done;

        RecordingCallback(AtomicReference<String> outcome, CountDownLatch done) {
            this.outcome = outcome;
            this.done = done;
        }

        private void end(String value) {
            // The outcome is set before the countdown, so a thread returning from await reads the
            // stored value.
            outcome.set(value);
            done.countDown();
        }

        @Override
        public void onServerError(String code, String msg) {
            end("server " + code);
        }

        @Override
        public void onError(String code, String msg) {
            end("error " + code);
        }

        @Override
        public void onSuccess() {
            end("success");
        }

        @Override
        public void onProgress(int progress, String msg) {
        }

        @Override
        public void onDetail(String code, String msg, String body) {
            end("detail " + code);
        }
    }

    /**
     * Logs start and failure calls to the shared list and answers every call with its fixed
     * handles flag. Cancel is not logged.
     */
    private static final class NamedHandler extends AbstractNetworkHandler {
        final String name;
        final boolean handles;
        final List<String> calls;

        NamedHandler(String name, boolean handles, List<String> calls) {
            this.name = name;
            this.handles = handles;
            this.calls = calls;
        }

        @Override
        public boolean onRequestStart(Map<String, Object> params, APICallback<Map<String, Object>> callback) {
            calls.add(name + " start");
            return handles;
        }

        @Override
        public boolean onRequestCancel(Map<String, Object> params, APICallback<Map<String, Object>> callback) {
            return handles;
        }

        @Override
        public boolean onRequestFailed(Map<String, Object> params, APICallback<Map<String, Object>> callback) {
            calls.add(name + " failed");
            return handles;
        }
    }
}
