package com.bytedance.minigame.transfer.example;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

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
import com.ss.android.cert.manager.CertConfig;
import com.ss.android.cert.manager.CertConfigFacade;
import com.ss.android.cert.manager.permission.PermissionActivity;
import com.ss.android.cert.manager.permission.PermissionHelper;
import com.ss.android.cert.manager.permission.PermissionInfo2;
import com.ss.android.cert.manager.permission.PermissionRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import localserver.CertEndpoints;

import static org.robolectric.Shadows.shadowOf;

/**
 * The cert part's jobs. cert-permission (C10): the cert SDK asks for the camera through its
 * permission screen; the user denies, then grants from the system settings it is sent to.
 * cert-face (C1): the face-liveness service up to the face SDK, whose native library is absent.
 * cert-guide (C2): the face-check guide page as CertLauncher.start(context, callback) opens it for
 * login and payment; the user closes it and leaves, which ends with the cancel result.
 */
public final class CertJobs {

    private CertJobs() {
    }

    static void register(Map<String, ExampleHost.Job> jobs) {
        jobs.put("cert-face", () -> {
            Application app = RuntimeEnvironment.getApplication();
            // No ticket yet: the service fetches one from the platform first.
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
            Intent page = null;
            for (int i = 0; i < 200 && page == null && result.get().equals("no answer"); i++) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                page = shadowOf(app).getNextStartedActivity();
                Thread.sleep(20);
            }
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
            // The title logo the caller names, on the cert server (I1: shown through the pipeline).
            CertEndpoints.RESOURCES.put("logo.png", png(120, 20));
            AtomicReference<String> result = startCert(app, new CertInfo("app", "face_check", "minigame_face", "tk-live",
                    "", "", Collections.singletonMap("title_icon_url", "https://api.example/cert/resource/logo.png"),
                    true, "login", false, true, false, false, false, null));
            Intent page = null;
            for (int i = 0; i < 200 && page == null && result.get().equals("no answer"); i++) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                page = shadowOf(app).getNextStartedActivity();
                Thread.sleep(20);
            }
            if (page == null) {
                return "no page: " + result.get() + " " + CertEndpoints.SESSIONS.get("tk-live");
            }
            android.app.Activity face = Robolectric.buildActivity(FaceDetectFullActivity.class, page).setup().get();
            // The logo's controller holds the pipeline's request; the page ends at once without the
            // native face library (-1004), before it is attached and fetches.
            com.facebook.drawee.view.SimpleDraweeView logo = face.findViewById(R.id.face_title_icon);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return "page " + face.getClass().getSimpleName() + ", logo " + (logo.getController() == null ? "none"
                    : "set through the pipeline") + ", liveness: " + result.get();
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
        StartJobs.start();
        AtomicReference<String> result = new AtomicReference<>("no answer");
        ServiceLocator.INSTANCE.get(CertLauncher.class).start(app, info, r -> result.set(r.getCode() + " " + r.getMessage()));
        return result;
    }

    /** A plain PNG of the given size. */
    static byte[] png(int width, int height) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "png", out);
        return out.toByteArray();
    }

    private static boolean click(android.view.View view, String text) {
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
     * C8: a container page calls cert.openByteCert, which the start registers for the XBridge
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
        boolean before = com.ss.android.cert.manager.CertAdapterManager.getInstance().hasCertProvider();
        // The cert SDK ignores a flow started within 500 ms of the last one: time passes first.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        org.json.JSONObject answer = XBridgeJobs.callFromPage(container, WebJobs.PAGE, "cert.openByteCert",
                XBridgeJobs.certParams().put("flow", "cert_flow").put("ticket", "tk-bridge").put("certAppId", "app"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        return "cert provider before " + before + ", after "
                + com.ss.android.cert.manager.CertAdapterManager.getInstance().hasCertProvider() + "; page -> " + answer;
    }
}
