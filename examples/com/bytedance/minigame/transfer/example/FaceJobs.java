/*
 * Drives the face SDK's verification and upload paths inside the Robolectric host. verify prepares
 * a front camera and permissions, starts a run through the cert adapter, and builds the loading
 * activity from the intent the flow started. It then pumps the main looper until the callback sets
 * the response or about five seconds pass. face-verify reports what the local server recorded for
 * that certify id. face-collect feeds a hand-made face pair through the collect task and lists the
 * objects stored under the id.
 */
package com.bytedance.minigame.transfer.example;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.ss.android.cert.manager.CertAdapterManager;
import com.ss.android.cert.manager.result.CertResponse;
import com.ss.android.cert.zim.ZimFaceCertifier;
import com.veldavan.face.FaceCollectTask;
import com.veldavan.face.FaceCollector;
import com.veldavan.face.ui.PortFaceLoadingActivity;
import com.veldavan.toyger.base.face.ToygerFaceInfo;
import com.veldavan.toyger.base.face.ToygerPairFaceInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

import localserver.FaceEndpoints;

import static org.robolectric.Shadows.shadowOf;

/**
 * The face part's jobs: a face verification run started by the cert flow's meta-info
 * adapter through the face SDK's facade, as far as the absent native library lets it; its calls to
 * the verification server are followed on the local stand-in server; the faces the absent
 * algorithm would collect are uploaded.
 */
final class FaceJobs {

    private FaceJobs() {
    }

    static void register(Map<String, ExampleHost.Job> jobs) {
        jobs.put("face-verify", () -> {
            AtomicReference<CertResponse> result = new AtomicReference<>();
            // The log list outlives a single run, so its size is taken first; only lines added
            // after this point are searched and counted.
            int logs = FaceEndpoints.LOGS.size();
            String certifyId = verify(result);
            // The run's error goes up with its log lines as the result comes back: they may still be on their way.
            for (int i = 0; i < 100 && FaceEndpoints.LOGS.stream().skip(logs).noneMatch(line -> line.contains(",sendErrorCode,")); i++) {
                Thread.sleep(50);
            }
            // A null response means the polling in verify ran out before the callback fired. It is
            // reported as pending rather than as a failure.
            return "init session " + (FaceEndpoints.SESSIONS.containsKey(certifyId) ? "opened" : "missing")
                    + " for " + certifyId + "; response "
                    + (result.get() == null ? "pending" : result.get().success + " " + result.get().detailErrorCode
                    + " " + result.get().detailErrorMsg)
                    + "; log lines uploaded " + (FaceEndpoints.LOGS.size() - logs);
        });
        jobs.put("face-collect", () -> {
            // This job does not look at the run's response, so a throwaway holder is passed.
            String certifyId = verify(new AtomicReference<>());
            ToygerFaceInfo face = new ToygerFaceInfo();
            face.frame = new ToygerFaceInfo.ToygerFrame();
            // The job reports only the names of stored objects, so these frame bytes never appear
            // in its result.
            face.frame.data = new byte[]{1, 2, 3, 4};
            face.frame.width = 2;
            face.frame.height = 2;
            ToygerPairFaceInfo pair = new ToygerPairFaceInfo();
            pair.faceInfos = Collections.singletonList(face);
            Map<String, Object> extras = new HashMap<>();
            extras.put("metaInfo", "{}");
            // The absent liveness algorithm hands its collected faces over like this.
            FaceCollector.getInstance().pendingUploads.incrementAndGet();
            // run is called directly rather than submitted to an executor, so the task's own work
            // happens on this thread before the listing below.
            new FaceCollectTask(FaceCollector.getInstance(), Collections.singletonList(pair), extras).run();
            StringBuilder stored = new StringBuilder();
            // The TreeSet sorts names so the printed list has a stable order. The face/certifyId
            // prefix leaves out objects stored by earlier runs.
            for (String name : new TreeSet<>(FaceEndpoints.OBJECTS.keySet())) {
                if (name.startsWith("face/" + certifyId)) {
                    stored.append(name).append(' ');
                }
            }
            return "stored " + stored;
        });
    }

    /** Starts a run as the cert flow does and drives the loading screen; returns the certify id. */
    static String verify(AtomicReference<CertResponse> result) throws Exception {
        StartJobs.start();
        Application app = RuntimeEnvironment.getApplication();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera 0 is registered through Robolectric's shadow as front-facing, so a front camera
        // can be found during the run.
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The timestamp gives each run a distinct id, so server records from earlier runs never
        // match it.
        String certifyId = "sha" + System.currentTimeMillis();
        // As the cert flow's CertSdkDepend.prepare does: the face certifier registers itself as the
        // meta-info adapter and installs the face SDK; the flow then hands the run to the adapter.
        new ZimFaceCertifier().init(app);
        Map<String, String> params = new HashMap<>();
        params.put("certifyId", certifyId);
        CertAdapterManager.getInstance().startMetaInfoCollection(app, params, result::set);
        // Robolectric records the started intent instead of launching an activity. The loading
        // activity is therefore built from that intent and taken through its lifecycle by hand.
        Intent started = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(PortFaceLoadingActivity.class, started).setup();
        // Polls up to 100 times at 50 ms, about five seconds, and stops as soon as a response is
        // set. Idling the main looper each time lets work posted to the main thread run.
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The grants end with the run, so later jobs in the same host find the system's defaults.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return certifyId;
    }
}
