/*
 * Tests the certification flow against local server sessions in CertEndpoints.SESSIONS, keyed by
 * the ticket each test passes. Page tests open a web page through check or CertJobs.openPage. They
 * send bridge calls by method name with a callback id and read the answer back by that id. Where a
 * page's close ends the flow, the test destroys the page and idles the main looper before reading
 * result. The recorder tests swap ThreadPoolManager's default and serial executors for a paused
 * one, so queued frame work runs only when runAll is called.
 */
package com.ss.android.bytedcert.flow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.bytedance.common.utility.executor.ThreadPoolManager;
import com.bytedance.minigame.transfer.example.CertJobs;
import com.bytedance.minigame.transfer.example.StartJobs;
import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.bytedcert.dialog.MessageDialog;
import com.ss.android.bytedcert.face.FaceVideoRecorder;
import com.ss.android.bytedcert.ocr.OCRManualActivity;
import com.ss.android.bytedcert.ocr.OCRTakePhotoActivity;
import com.ss.android.bytedcert.video.VideoUploadActivity;
import com.ss.android.bytedcert.web.v1.SDKWebActivity;
import com.ss.android.bytedcert.web.v2.SDKWebActivityV2;

import org.json.JSONObject;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaCodec;

import java.lang.reflect.Proxy;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import localserver.CertEndpoints;

@RunWith(RobolectricTestRunner.class)
public class CertFlowTest extends CertFlowBase {
    @Test
    public void theFullFlowInitsTheSdkAndOpensItsDefaultPage() throws Exception {
        // The failure message prints result, so an early flow outcome shows up when no page intent
        // comes back.
        Intent page = check("tk-c4", false);
        assertNotNull("result instead of a page: " + result.get(), page);
        // The server logged this ticket's sdk_init call with its flow and scene.
        JSONObject init = CertEndpoints.SESSIONS.get("tk-c4").getJSONObject("sdk_init");
        assertEquals("cert_flow", init.getString("flow"));
        assertEquals("minigame_cert", init.getString("scene"));
        // No container is configured (a null token): the first page, not a crash.
        assertEquals("com.ss.android.bytedcert.web.v1.SDKWebActivity", page.getComponent().getClassName());
        // web_url carries the ticket, jsb_version 101 and the same flow_id as the intent's extra.
        Uri url = Uri.parse(page.getStringExtra("web_url"));
        assertEquals("tk-c4", url.getQueryParameter("ticket"));
        assertEquals("101", url.getQueryParameter("jsb_version"));
        assertEquals(page.getStringExtra("flow_id"), url.getQueryParameter("flow_id"));
        // The page loads it; left without the page's answer, the caller gets the default error.
        ActivityController<SDKWebActivity> web = Robolectric.buildActivity(SDKWebActivity.class, page).setup();
        assertEquals(url.toString(), shadowOf((WebView) web.get().findViewById(R.id.webview)).getLastLoadedUrl());
        // Destroying the page without its answer and then idling the main looper lets the posted
        // outcome arrive: a failure with code -4004.
        web.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(result.get().isSuccess());
        assertEquals(-4004, result.get().getCode());
    }

    /** cert-ocr: the page's takePhoto gets the album's card, the server keeps and reads it. */
    @Test
    public void thePageTakesTheCardFromTheAlbumAndTheServerReadsIt() throws Exception {
        ActivityController<SDKWebActivityV2> web = CertJobs.openPage(app, "tk-t-ocr", new AtomicReference<>("no answer"));
        WebView page = web.get().findViewById(R.id.webview);
        // The id p1 ties this call to the answer read after the photo is picked.
        CertJobs.send(page, "bytedcert.takePhoto", new JSONObject().put("type", "front").put("is_only_camera", true)
                .put("show_album_entry", true), "p1");
        // pick presses the album entry on the take-photo page with the t-front card; its returned
        // text ends in status 0.
        assertTrue(CertJobs.pick(web.get(), OCRTakePhotoActivity.class, R.id.ocr_take_photo_choose_photo, "t-front")
                .endsWith("status 0"));
        // The p1 answer carries the picked image as a JPEG data URL.
        assertTrue(new JSONObject(CertJobs.answer(page, "p1")).getJSONObject("data").getString("image_b64")
                .startsWith("data:image/jpeg;base64,"));
        // send returns the WebView, so the p2 answer is read straight from its result.
        JSONObject ocr = new JSONObject(CertJobs.answer(CertJobs.send(page, "bytedcert.doOCR", new JSONObject(), "p2"), "p2"));
        assertEquals(0, ocr.getInt("status_code"));
        // The card the server read is the album's whole 640 x 400 image.
        JSONArray corners = ocr.getJSONObject("data").getJSONArray("front_image_card_corners");
        assertEquals("639 399", corners.getString(4) + " " + corners.getString(5));
    }

    /** cert-manual: the manual page's check gives the identity; the page's close ends the flow. */
    @Test
    public void theManualPageReadsTheCardAndThePagesCloseReachesTheCaller() throws Exception {
        // Holds no answer until the page's close delivers the outcome, which CertJobs.close
        // returns.
        AtomicReference<String> left = new AtomicReference<>("no answer");
        ActivityController<SDKWebActivityV2> web = CertJobs.openPage(app, "tk-t-manual", left);
        WebView page = web.get().findViewById(R.id.webview);
        // preManualCheck supplies the identity. The m2 answer, given after the manual page's album
        // pick, must return the same name.
        CertJobs.send(page, "bytedcert.preManualCheck", new JSONObject().put("identity_code", "110101199001011234")
                .put("identity_name", "张三").put("identity_type", "0"), "m1");
        CertJobs.send(page, "bytedcert.takeOCRPhoto", new JSONObject().put("type", "front"), "m2");
        CertJobs.pick(web.get(), OCRManualActivity.class, R.id.ocr_from_ablum_txt, "t-manual");
        JSONObject read = new JSONObject(CertJobs.answer(page, "m2")).getJSONObject("data");
        assertEquals("张三", read.getString("identity_name"));
        CertJobs.send(page, "bytedcert.closePage", new JSONObject().put("data", new JSONObject().put("error_code", 0)
                .put("error_msg", "certificate_success")), "m3");
        // A closePage with error_code 0 comes out as 0 success.
        assertEquals("0 success", CertJobs.close(web, left));
    }

    /** cert-video: the record page shows the server's code; the user leaves it and the page hears -1006. */
    @Test
    public void theVideoPageShowsTheServersCodeAndTheUserLeavesIt() throws Exception {
        ActivityController<SDKWebActivityV2> web = CertJobs.openPage(app, "tk-t-video", new AtomicReference<>("no answer"));
        WebView page = web.get().findViewById(R.id.webview);
        // openVideoRecord starts VideoUploadActivity, which is built from the next intent the app
        // starts.
        CertJobs.send(page, "bytedcert.openVideoRecord", new JSONObject().put("data", new JSONObject()), "v1");
        ActivityController<VideoUploadActivity> video = Robolectric.buildActivity(VideoUploadActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        String code = ((android.widget.TextView) video.get().findViewById(R.id.tv_code)).getText().toString();
        // The code shown on screen is the read_content the server's get_video_shoot_config
        // returned for this ticket.
        assertEquals(CertEndpoints.SESSIONS.get("tk-t-video").getJSONObject("get_video_shoot_config").getString("read_content"), code);
        video.get().onBackPressed();
        // Leaving the record page answers the pending v1 call with status_code -1006.
        assertEquals(-1006, new JSONObject(CertJobs.answer(page, "v1")).getInt("status_code"));
        video.pause().stop().destroy();
    }

    /** cert-page (v1): the first page's calls answer it, and its close ends the flow. */
    @Test
    public void theFirstPagesCallsAnswerItAndItsCloseEndsTheFlow() throws Exception {
        Intent opened = check("tk-t-page", false);
        ActivityController<SDKWebActivity> web = Robolectric.buildActivity(SDKWebActivity.class, opened).setup();
        WebView page = web.get().findViewById(R.id.webview);
        // doRequest relays a POST to /ucenter_auth/query through the page to the local server,
        // which answers cert_code 1.
        JSONObject query = new JSONObject(CertJobs.answer(CertJobs.send(page, "bytedcert.doRequest", new JSONObject()
                .put("method", "POST").put("path", "/ucenter_auth/query").put("data", new JSONObject()), "w1"), "w1"));
        assertEquals("1", query.getJSONObject("data").getString("cert_code"));
        CertJobs.send(page, "bytedcert.closePage", new JSONObject().put("data", new JSONObject().put("error_code", 0)
                .put("error_msg", "certificate_success")), "w2");
        // Unlike the default error case, closePage finishes the page itself, and after idling the
        // flow's result is a success.
        assertTrue(web.get().isFinishing());
        web.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result.get().isSuccess());
    }

    /** The voice prompt's dialog, recreated on a rotation, still tells its caller the choice. */
    @Test
    public void theMessageDialogKeepsItsListenersAcrossARotation() {
        AtomicReference<String> chosen = new AtomicReference<>("none");
        StartJobs.skipStarted();
        // The host's stub activity gives it an AppCompat theme.
        ActivityInfo stub = new ActivityInfo();
        stub.name = MessageDialog.class.getName();
        stub.packageName = app.getPackageName();
        stub.theme = R.style.byted_cert_activity_style;
        // Without this registration, Robolectric could not resolve the dialog activity's theme.
        shadowOf(app.getPackageManager()).addOrUpdateActivity(stub);
        // show starts the MessageDialog activity, built below from the next started intent.
        new MessageDialog.Builder(app).setMessage("voice?").setPositiveButton("on", () -> chosen.set("on")).show();
        ActivityController<MessageDialog> dialog = Robolectric.buildActivity(MessageDialog.class,
                shadowOf(app).getNextStartedActivity()).setup().recreate();
        dialog.get().findViewById(R.id.tv_confirm).performClick();
        assertEquals("on", chosen.get());
    }

    /** A frame still queued when the recorder resets goes to the encoder it came for, which drops it. */
    @Test
    public void aFrameQueuedWhenTheRecorderResetsIsDropped() {
        withPausedExecutors(paused -> {
            FaceVideoRecorder recorder = recorder();
            // The first frame starts the recording; the second is queued for its encoder.
            byte[] frame = new byte[64 * 64 * 3 / 2];
            recorder.onFrame(frame, 64, 64);
            // Runs the work the first frame queued, so the second frame lands on a started
            // recording.
            paused.runAll();
            recorder.onFrame(frame, 64, 64);
            recorder.reset();
            // runAll returns the number of tasks it ran, so exactly one task, the queued frame,
            // still ran after reset.
            assertEquals(1, paused.runAll());
        });
    }

    /** A camera frame (NV21, V before U) reaches the encoder as its semi-planar input takes it, U first. */
    @Test
    public void theEncoderGetsTheFramesChromaUFirst() {
        byte[][] seen = new byte[1][];
        // The callback copies each input buffer, so seen ends up holding the last frame the
        // encoder was fed.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(6, 6, (in, out) -> {
            seen[0] = new byte[in.remaining()];
            in.get(seen[0]);
        }));
        withPausedExecutors(paused -> {
            FaceVideoRecorder recorder = recorder();
            // A 2 × 2 frame is 4 luma bytes (10 to 40) followed by one chroma pair, V = 1 then U =
            // 2.
            byte[] frame = {10, 20, 30, 40, 1, 2};
            recorder.onFrame(frame, 2, 2);
            paused.runAll();
            recorder.onFrame(frame, 2, 2);
            paused.runAll();
        });
        // Luma passes unchanged and the chroma pair arrives swapped to 2, 1.
        assertArrayEquals(new byte[]{10, 20, 30, 40, 2, 1}, seen[0]);
    }

    private FaceVideoRecorder recorder() {
        FaceVideoRecorder recorder = new FaceVideoRecorder();
        // The proxy answers getContext with app and returns null for every other method.
        recorder.configure(1, false, (FaceVideoRecorder.RecorderHost) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{FaceVideoRecorder.RecorderHost.class}, (p, m, a) -> m.getName().equals("getContext") ? app : null));
        return recorder;
    }

    /** Runs the body with the default and serial executors paused, then puts them back. */
    private static void withPausedExecutors(Consumer<PausedExecutorService> body) {
        // Both executors are saved first, because the finally block must restore them even if the
        // body throws.
        ExecutorService pool = ThreadPoolManager.getDefaultExecutor();
        ExecutorService serial = ThreadPoolManager.getSerialExecutor();
        PausedExecutorService paused = new PausedExecutorService();
        ThreadPoolManager.setDefaultExecutor(paused);
        // Both slots point at the same paused service, so runAll drains frame work queued on
        // either.
        ThreadPoolManager.setSerialExecutor(paused);
        try {
            body.accept(paused);
        } finally {
            ThreadPoolManager.setDefaultExecutor(pool);
            ThreadPoolManager.setSerialExecutor(serial);
        }
    }
}
