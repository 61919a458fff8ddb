package com.bytedance.minigame.transfer.example;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.bytedance.minigame.transfer.plugin.R;
import com.bytedance.minigame.transfer.sdk.api.init.config.InitConfig;
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext;
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator;
import com.bytedance.minigame.transfer.sdk.cert.api.CertInfo;
import com.bytedance.minigame.transfer.sdk.cert.api.CertLauncher;
import com.bytedance.minigame.transfer.sdk.cert.impl.depend.CertSdkDepend;
import com.bytedance.minigame.transfer.sdk.cert.api.CertFlowCallback;
import com.bytedance.minigame.transfer.sdk.cert.api.CertView;
import com.bytedance.minigame.transfer.sdk.cert.impl.guide.FaceLiveGuideActivity;
import com.ss.android.bytedcert.face.ui.FaceDetectFullActivity;
import com.ss.android.bytedcert.ocr.OCRManualActivity;
import com.ss.android.bytedcert.ocr.OCRTakePhotoActivity;
import com.ss.android.bytedcert.web.v2.SDKWebActivityV2;
import com.ss.android.cert.manager.CertConfig;
import com.ss.android.cert.manager.CertConfigFacade;
import com.ss.android.cert.manager.permission.PermissionActivity;
import com.ss.android.cert.manager.permission.PermissionHelper;
import com.ss.android.cert.manager.permission.PermissionInfo2;
import com.ss.android.cert.manager.permission.PermissionRequest;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import localserver.CertEndpoints;

import static org.robolectric.Shadows.shadowOf;

/**
 * The cert part's jobs. cert-permission: the cert SDK asks for the camera through its
 * permission screen; the user denies, then grants from the system settings it is sent to.
 * cert-face: the face-liveness service up to the face SDK, whose native library is absent.
 * cert-guide: the face-check guide page as CertLauncher.start(context, callback) opens it for
 * login and payment; the user closes it and leaves, which ends with the cancel result.
 */
public final class CertJobs {

    private CertJobs() {
    }

    static void register(Map<String, ExampleHost.Job> jobs) {
        jobs.put("cert-face", () -> {
            Application app = RuntimeEnvironment.getApplication();
            // The SDK's own settings (other jobs turn its prompt switch off). No ticket yet: the
            // service fetches one from the platform first.
            CertConfigFacade.setConfig(new CertConfig());
            AtomicReference<String> result = startCert(app, new CertInfo("app", "face_check", "minigame_face",
                    "", "", "", Collections.emptyMap(), true, "login", false, true, false, false, false, null));
            for (int i = 0; i < 200 && result.get().equals("no answer"); i++) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            return "ticket requests " + localserver.LocalServer.requests(CertEndpoints.TICKET_PATH).size()
                    + ", face check: " + result.get();
        });
        jobs.put("cert-flow", () -> {
            Application app = RuntimeEnvironment.getApplication();
            // The native face library is absent (the flow ends in -1004, as cert-face shows): the
            // SDK's own prompt switch is turned off to follow the flow on past that check.
            CertSdkDepend.INSTANCE.prepare(app);
            CertConfigFacade.setConfig(new CertConfig().setPromptDisabled(true));
            AtomicReference<String> result = startCert(app, new CertInfo("app", "cert_flow", "minigame_cert",
                    "tk-flow", "", "", Collections.emptyMap(), false, "pay", false, true, false, false, false, null));
            Intent page = nextPage(app, result);
            if (page == null) {
                return "no page: " + result.get();
            }
            // The page loads its address; the user leaves it without an answer from the page.
            org.robolectric.android.controller.ActivityController<com.ss.android.bytedcert.web.v1.SDKWebActivity> web =
                    Robolectric.buildActivity(com.ss.android.bytedcert.web.v1.SDKWebActivity.class, page).setup();
            String loaded = shadowOf((android.webkit.WebView) web.get().findViewById(R.id.webview)).getLastLoadedUrl();
            web.pause().stop().destroy();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return "sdk_init for " + CertEndpoints.SESSIONS.get("tk-flow").optJSONObject("sdk_init").optString("flow")
                    + " -> " + page.getComponent().getShortClassName() + " loaded " + loaded + "; left: " + result.get();
        });
        jobs.put("cert-live", () -> {
            Application app = RuntimeEnvironment.getApplication();
            ImagesJobs.startPipeline(app);
            // As in cert-flow, past the native library check to the liveness page.
            CertSdkDepend.INSTANCE.prepare(app);
            CertConfigFacade.setConfig(new CertConfig().setPromptDisabled(true));
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
            // The title logo the caller names, on the cert server (shown through the pipeline).
            CertEndpoints.RESOURCES.put("logo.png", png(400, 40));
            AtomicReference<String> result = startCert(app, new CertInfo("app", "face_check", "minigame_face", "tk-live",
                    "", "", Collections.singletonMap("title_icon_url", "https://api.example/cert/resource/logo.png"),
                    true, "login", false, true, false, false, false, null));
            Intent page = nextPage(app, result);
            if (page == null) {
                return "no page: " + result.get() + " " + CertEndpoints.SESSIONS.get("tk-live");
            }
            // The page's window is shown on the screen, as on a device.
            System.setProperty("robolectric.areWindowsMarkedVisible", "true");
            android.app.Activity face = Robolectric.buildActivity(FaceDetectFullActivity.class, page).setup().get();
            System.clearProperty("robolectric.areWindowsMarkedVisible");
            // The page shows: its logo is fetched through the pipeline and fitted into 200dp by 20dp.
            com.facebook.drawee.view.SimpleDraweeView logo = face.findViewById(R.id.face_title_icon);
            for (int i = 0; i < 200 && logo.getLayoutParams().width <= 0; i++) {
                Thread.sleep(50);
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            }
            String shown = "logo " + logo.getLayoutParams().width + "x" + logo.getLayoutParams().height;
            // The stand-in face library judges no face; the user leaves the page.
            face.onBackPressed();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return "page " + face.getClass().getSimpleName() + ", " + shown + ", liveness: " + result.get();
        });
        jobs.put("cert-ocr", () -> {
            // The v2 page asks for the card's front through bytedcert.takePhoto; the
            // user picks it from the album on the photo page; the page uploads it and asks for OCR.
            Application app = RuntimeEnvironment.getApplication();
            AtomicReference<String> result = new AtomicReference<>("no answer");
            org.robolectric.android.controller.ActivityController<SDKWebActivityV2> web = openPage(app, "tk-ocr", result);
            WebView page = web.get().findViewById(R.id.webview);
            send(page, "bytedcert.takePhoto", new JSONObject().put("type", "front").put("is_only_camera", true)
                    .put("show_album_entry", true), "p1");
            String photo = pick(web.get(), OCRTakePhotoActivity.class, R.id.ocr_take_photo_choose_photo, "front");
            String taken = answer(page, "p1");
            String uploaded = answer(send(page, "bytedcert.uploadPhoto", new JSONObject().put("type", "front"), "p2"), "p2");
            String ocr = answer(send(page, "bytedcert.doOCR", new JSONObject(), "p3"), "p3");
            JSONObject stored = new JSONObject(uploaded).getJSONObject("data");
            // The user leaves the page.
            web.get().onBackPressed();
            return photo + "; takePhoto -> status " + status(taken) + " with " + (new JSONObject(taken).getJSONObject("data")
                    .optString("image_b64").isEmpty() ? "no image" : "the image") + "; uploadPhoto -> " + status(uploaded)
                    + ", kept " + CertEndpoints.RESOURCES.get(stored.getString("resource_id")).length + " bytes; doOCR -> "
                    + status(ocr) + " " + new JSONObject(ocr).getJSONObject("data") + "; left: " + close(web, result);
        });
        jobs.put("cert-manual", () -> {
            // The v2 page gives the identity the user typed (preManualCheck), asks for
            // the card on the manual page (takeOCRPhoto: the user picks it from the album and the
            // page has the server check it), submits (manualVerify) and closes with its result.
            Application app = RuntimeEnvironment.getApplication();
            AtomicReference<String> result = new AtomicReference<>("no answer");
            org.robolectric.android.controller.ActivityController<SDKWebActivityV2> web = openPage(app, "tk-manual", result);
            WebView page = web.get().findViewById(R.id.webview);
            JSONObject identity = new JSONObject().put("identity_code", "110101199001011234").put("identity_name", "张三")
                    .put("identity_type", "0");
            String pre = answer(send(page, "bytedcert.preManualCheck", identity, "m1"), "m1");
            send(page, "bytedcert.takeOCRPhoto", new JSONObject().put("type", "front"), "m2");
            String photo = pick(web.get(), OCRManualActivity.class, R.id.ocr_from_ablum_txt, "manual");
            JSONObject read = new JSONObject(answer(page, "m2")).getJSONObject("data");
            String verified = answer(send(page, "bytedcert.manualVerify", new JSONObject(identity.toString()).put("type", "front"),
                    "m3"), "m3");
            send(page, "bytedcert.closePage", new JSONObject().put("data", new JSONObject().put("error_code", 0)
                    .put("error_msg", "certificate_success")), "m4");
            boolean finishing = web.get().isFinishing();
            return "preManualCheck -> " + status(pre) + "; " + photo + ", read " + read.optString("identity_name") + " "
                    + read.optString("identity_code") + "; manualVerify -> " + status(verified) + " (server got both sides: "
                    + CertEndpoints.SESSIONS.get("tk-manual").getJSONObject("manual_check").has("back_image")
                    + "); closePage -> page finishing " + finishing + ", caller: " + close(web, result);
        });
        jobs.put("cert-video", () -> {
            // The v2 page opens the video certification (bytedcert.openVideoRecord);
            // the record page shows the code the server gives to read aloud. The camera and the
            // encoder are absent: the user leaves the record page, and the page hears it.
            Application app = RuntimeEnvironment.getApplication();
            AtomicReference<String> result = new AtomicReference<>("no answer");
            org.robolectric.android.controller.ActivityController<SDKWebActivityV2> web = openPage(app, "tk-video", result);
            WebView page = web.get().findViewById(R.id.webview);
            send(page, "bytedcert.openVideoRecord", new JSONObject().put("data", new JSONObject()), "v1");
            Intent opened = shadowOf(app).getNextStartedActivity();
            org.robolectric.android.controller.ActivityController<com.ss.android.bytedcert.video.VideoUploadActivity> video =
                    Robolectric.buildActivity(com.ss.android.bytedcert.video.VideoUploadActivity.class, opened).setup();
            String code = "";
            for (int i = 0; i < 200 && code.isEmpty(); i++) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                android.widget.TextView shown = video.get().findViewById(R.id.tv_code);
                code = shown == null ? "" : shown.getText().toString();
                Thread.sleep(20);
            }
            String fragment = String.valueOf(video.get().getSupportFragmentManager().findFragmentById(R.id.fragment_video));
            video.get().onBackPressed();
            String left = answer(page, "v1");
            close(video, new AtomicReference<>(""));
            web.get().onBackPressed();
            return "page " + opened.getComponent().getShortClassName() + " with " + fragment.substring(0, fragment.indexOf('{'))
                    + ", code to read '" + code + "' (server's " + CertEndpoints.SESSIONS.get("tk-video")
                    .getJSONObject("get_video_shoot_config").optString("read_content") + "); record page left -> " + status(left) + "; page left: " + close(web, result);
        });
        jobs.put("cert-page", () -> {
            // The first (v1) certification page's calls (CertWebHandler): the page asks the
            // server for the flow's state (doRequest), sets the status it shows (setCertStatus)
            // and closes with its result, which reaches the caller with that status.
            Application app = RuntimeEnvironment.getApplication();
            CertSdkDepend.INSTANCE.prepare(app);
            CertConfigFacade.setConfig(new CertConfig().setPromptDisabled(true));
            AtomicReference<String> result = new AtomicReference<>("no answer");
            Intent opened = nextPage(app, startCert(app, new CertInfo("app", "cert_flow", "minigame_cert", "tk-page", "", "",
                    Collections.emptyMap(), false, "pay", false, true, false, false, false, null), result));
            org.robolectric.android.controller.ActivityController<com.ss.android.bytedcert.web.v1.SDKWebActivity> web =
                    Robolectric.buildActivity(com.ss.android.bytedcert.web.v1.SDKWebActivity.class, opened).setup();
            WebView page = web.get().findViewById(R.id.webview);
            String query = answer(send(page, "bytedcert.doRequest", new JSONObject().put("method", "POST")
                    .put("path", "/ucenter_auth/query").put("data", new JSONObject()), "w1"), "w1");
            String set = answer(send(page, "bytedcert.setCertStatus", new JSONObject().put("cert_status", 1)
                    .put("manual_status", 0).put("age_range", 2), "w2"), "w2");
            send(page, "bytedcert.closePage", new JSONObject().put("data", new JSONObject().put("error_code", 0)
                    .put("error_msg", "certificate_success")), "w3");
            boolean finishing = web.get().isFinishing();
            return "doRequest query -> " + status(query) + " cert_code " + new JSONObject(query).optJSONObject("data")
                    .optString("cert_code") + "; setCertStatus -> " + set + "; closePage -> page finishing " + finishing
                    + ", caller: " + close(web, result);
        });
        jobs.put("cert-bridge", CertJobs::bridge);
        jobs.put("cert-guide", () -> {
            Application app = RuntimeEnvironment.getApplication();
            ExampleHost.loadPlugin(app);
            SdkContext.INSTANCE.init(app, new InitConfig("app", "client"));
            AtomicReference<String> result = new AtomicReference<>("no answer");
            FaceLiveGuideActivity.Companion.start(app, new CertFlowCallback() {
                @Override
                public void onStart(android.app.Activity activity, CertView certView) {
                    certView.setTitle("请完成人脸识别");
                    certView.setResultHandler((a, view, r, scene) -> {
                        result.set(r.getCode() + " " + r.getMessage() + " (" + scene + ")");
                        return false;
                    });
                }

                @Override
                public void onEnd(android.app.Activity activity, CertView certView) {
                }
            });
            org.robolectric.android.controller.ActivityController<FaceLiveGuideActivity> controller =
                    Robolectric.buildActivity(FaceLiveGuideActivity.class, shadowOf(app).getNextStartedActivity());
            FaceLiveGuideActivity page = controller.setup().get();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            String title = ((android.widget.TextView) page.findViewById(R.id.tv_guide_title)).getText().toString();
            page.findViewById(R.id.iv_guide_close).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            click(dialog.getWindow().getDecorView(), app.getString(R.string.minigame_cert_string_face_live_guide_cancel_alert_cancel));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return "guide '" + title + "' closed: " + result.get() + ", page finishing " + page.isFinishing();
        });
        jobs.put("cert-permission", () -> {
            ExampleHost.loadPlugin(RuntimeEnvironment.getApplication());
            Application app = RuntimeEnvironment.getApplication();
            // The camera is not allowed yet (other jobs' users allowed it).
            shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
            AtomicReference<String> result = new AtomicReference<>("no answer");
            PermissionHelper.checkAndRequest(app, null, new PermissionRequest()
                    .addEntity(PermissionInfo2.createCameraPermission(app, "相机"))
                    .setCallback((checkSuccess, requestSuccess, granted, reason) ->
                            result.set("granted=" + requestSuccess + " " + granted.keySet() + " after " + reason)));
            Intent started = shadowOf(app).getNextStartedActivity();
            PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
            String asked = String.valueOf(shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
            screen.onRequestPermissionsResult(123, new String[]{Manifest.permission.CAMERA},
                    new int[]{PackageManager.PERMISSION_DENIED});
            android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
            screen.onActivityResult(124, 0, null);
            return "asked for " + asked + "; denied -> settings " + settings.getAction() + "; " + result.get();
        });
    }

    /** The face-check service as login and payment start it; the result lands in the reference. */
    static AtomicReference<String> startCert(Application app, CertInfo info) throws Exception {
        return startCert(app, info, new AtomicReference<>("no answer"));
    }

    static AtomicReference<String> startCert(Application app, CertInfo info, AtomicReference<String> result) throws Exception {
        StartJobs.start();
        // A flow refuses to start within 500 ms of the last one (BaseCertFlow's busy flag): the
        // time a user takes between two checks passes on the main looper's clock.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The pages earlier jobs opened are not this flow's.
        StartJobs.skipStarted();
        ServiceLocator.INSTANCE.get(CertLauncher.class).start(app, info, r -> result.set(r.getCode() + " " + r.getMessage()));
        return result;
    }

    /** The page the flow opens, or null when it ends first (waiting up to 4 s). */
    public static Intent nextPage(Application app, AtomicReference<String> result) throws Exception {
        Intent page = null;
        for (int i = 0; i < 200 && page == null && result.get().equals("no answer"); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            page = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        return page;
    }

    /**
     * The full flow as payment starts it, with the second certification page (the SDK's container
     * setting "cert_web"), set up and showing the page sdk_init points at.
     */
    public static org.robolectric.android.controller.ActivityController<SDKWebActivityV2> openPage(Application app, String ticket,
            AtomicReference<String> result) throws Exception {
        CertSdkDepend.INSTANCE.prepare(app);
        CertConfigFacade.setConfig(new CertConfig().setPromptDisabled(true).setBizToken("cert_web"));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        startCert(app, new CertInfo("app", "cert_flow", "minigame_cert", ticket, "", "", Collections.emptyMap(), false, "pay",
                false, true, false, false, false, null), result);
        Intent page = nextPage(app, result);
        if (page == null) {
            throw new IllegalStateException("no page: " + result.get());
        }
        return Robolectric.buildActivity(SDKWebActivityV2.class, page).setup();
    }

    /** The page, finished, is destroyed as the system does; the caller's result. */
    public static String close(org.robolectric.android.controller.ActivityController<? extends android.app.Activity> web,
            AtomicReference<String> result) throws Exception {
        web.pause().stop().destroy();
        for (int i = 0; i < 100 && result.get().equals("no answer"); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    /** A page's call, made as its JS makes it, through the interface the bridge SDK injects. */
    public static WebView send(WebView page, String func, JSONObject params, String callbackId) throws Exception {
        WebJobs.sendSdkCall(page, func, params, callbackId);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return page;
    }

    /** The answer the page got for the call (its data), waiting up to 10 s. */
    public static String answer(WebView page, String callbackId) throws Exception {
        String script = WebJobs.awaitSdkAnswer(page, callbackId, 500);
        if (script == null) {
            return "{}";
        }
        JSONObject params = new JSONObject(WebJobs.envelope(script)).getJSONObject("__params");
        return params.has("data") ? params.get("data").toString() : params.toString();
    }

    static String status(String answer) throws Exception {
        JSONObject json = new JSONObject(answer);
        return json.optString("status_code") + (json.optString("description").isEmpty() ? "" : " " + json.optString("description"));
    }

    /**
     * The photo page the page's call opened: the user picks an image of the card from the album (a
     * PNG made for the run, as the gallery hands it over), and the page's result goes back to the
     * certification page.
     */
    public static String pick(android.app.Activity web, Class<? extends android.app.Activity> type, int albumButton, String side)
            throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = started(web, type.getName());
        android.app.Activity photo = Robolectric.buildActivity(type, opened.intent).setup().get();
        android.view.View button = photo.findViewById(albumButton);
        CharSequence text = button instanceof android.widget.TextView ? ((android.widget.TextView) button).getText() : null;
        android.text.style.ClickableSpan[] links = text instanceof android.text.Spanned ? ((android.text.Spanned) text)
                .getSpans(0, text.length(), android.text.style.ClickableSpan.class) : new android.text.style.ClickableSpan[0];
        // The album entry is a button, or a link in the page's text.
        if (links.length > 0) {
            links[0].onClick(button);
        } else {
            button.performClick();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult album = started(photo, Intent.ACTION_PICK);
        android.net.Uri image = android.net.Uri.parse("content://media/external/images/media/" + side);
        shadowOf(web.getContentResolver()).registerInputStream(image, new java.io.ByteArrayInputStream(png(640, 400)));
        shadowOf(photo).receiveResult(album.intent, android.app.Activity.RESULT_OK, new Intent().setData(image));
        for (int i = 0; i < 500 && !photo.isFinishing(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(web).receiveResult(opened.intent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        return type.getSimpleName() + " (album " + album.intent.getAction() + ") -> " + (photo.isFinishing() ? "status "
                + shadowOf(photo).getResultIntent().getIntExtra("status", -1) : "still open");
    }

    /** The next activity started for a result with the given class or action (earlier starts are passed over). */
    static org.robolectric.shadows.ShadowActivity.IntentForResult started(android.app.Activity activity, String what) {
        for (org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
                next != null; next = shadowOf(activity).getNextStartedActivityForResult()) {
            if (what.equals(next.intent.getAction()) || next.intent.getComponent() != null
                    && what.equals(next.intent.getComponent().getClassName())) {
                return next;
            }
        }
        throw new IllegalStateException("not started: " + what);
    }

    /** A plain PNG of the given size. */
    public static byte[] png(int width, int height) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "png", out);
        return out.toByteArray();
    }

    static boolean click(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (click(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A container page calls cert.openByteCert, which the start registers for the XBridge
     * protocol. With no cert provider set yet, the method runs the cert SDK's init task it names
     * and tries again; the certification ends at the absent native face library (-1004, as
     * cert-face), and that result goes back to the page with its ticket.
     */
    public static String bridge() throws Exception {
        WebJobs.prepare();
        XBridgeJobs.permissions("^https://game\\.resource-cdn\\.example/", "private");
        android.app.Activity game = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.bytedance.sdk.xbridge.cn.protocol.BridgeProtocol<org.json.JSONObject> container =
                XBridgeJobs.container(game, new android.webkit.WebView(game), new java.util.ArrayList<>());
        // Earlier jobs' cert flows set the cert SDK up, once a process: this page's call sets it up as the first.
        java.lang.reflect.Field prepared = CertSdkDepend.class.getDeclaredField("prepared");
        prepared.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) prepared.get(null)).set(false);
        com.ss.android.cert.manager.CertAdapterManager.getInstance().setCertProvider(null);
        boolean before = com.ss.android.cert.manager.CertAdapterManager.getInstance().hasCertProvider();
        // The program's own cert config (CertSdkDepend.prepare's), whose prompt switch another job may
        // have turned off; and the cert SDK ignores a flow started within 500 ms of the last one.
        CertConfigFacade.setConfig(new CertConfig());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        org.json.JSONObject answer = XBridgeJobs.callFromPage(container, WebJobs.PAGE, "cert.openByteCert",
                XBridgeJobs.certParams().put("flow", "cert_flow").put("ticket", "tk-bridge").put("certAppId", "app"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        return "cert provider before " + before + ", after "
                + com.ss.android.cert.manager.CertAdapterManager.getInstance().hasCertProvider() + "; page -> " + answer;
    }
}
