package com.bytedance.minigame.transfer.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.Intent;

import com.bytedance.minigame.transfer.sdk.api.business.api.payment.IPaymentService;
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.IRefundCallback;
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.OrderInfo;
import com.bytedance.minigame.transfer.sdk.api.service.PluginServiceManager;
import com.bytedance.minigame.transfer.sdk.pay.impl.PayPluginImpl;
import com.bytedance.minigame.transfer.sdk.pay.impl.checkout.CjPaySdkLauncher;
import com.ss.android.caijing.cjpay.env.permission.PermissionHandlerActivity;
import com.ss.android.caijing.cjpay.env.permission.PermissionManager;
import com.ss.android.dypay.activity.DyPayEntranceActivity;
import com.ss.android.dypay.api.DyPay;
import com.ss.android.dypay.manager.DyPayConfig;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

/** The pay part's jobs: game payment, refund page, CJPay start-up and pay, Douyin Pay hand-off. */
final class PayJobs {
    private PayJobs() {
    }

    static void register(Map<String, ExampleHost.Job> jobs) {
        jobs.put("pay", PayJobs::pay);
        jobs.put("refund", PayJobs::refund);
        jobs.put("cjpay", PayJobs::cjPay);
        jobs.put("dypay", PayJobs::dyPay);
        jobs.put("pay-permission", PayJobs::permission);
    }

    /** Runs the main looper until done has a value or 20 s have passed. */
    private static String await(String[] done) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (done[0] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return done[0] == null ? "no callback" : done[0];
    }

    /** Game payment: the host's IPaymentService.pay on the started plug-in. */
    static String pay() throws Exception {
        StartJobs.start();
        IPaymentService payment = PluginServiceManager.getService(IPaymentService.class);
        String[] done = new String[1];
        payment.pay(StartJobs.hostActivity(), new OrderInfo("cp_order_1", 600, "gem_60", "60 gems"),
                result -> done[0] = "code " + result.getCode() + ", " + result.getMessage());
        return await(done);
    }

    /** Refund page for minors: the host's IPaymentService.showRefundPage on the started plug-in. */
    static String refund() throws Exception {
        StartJobs.start();
        IPaymentService payment = PluginServiceManager.getService(IPaymentService.class);
        String[] done = new String[1];
        payment.showRefundPage(StartJobs.hostActivity(), new IRefundCallback() {
            @Override
            public void onExit(String info) {
                done[0] = "exit, feedback " + info;
            }

            @Override
            public void onSuccess() {
                done[0] = "refund page shown";
            }

            @Override
            public void onFail(int code, String message) {
                done[0] = "fail " + code + ", " + message;
            }
        });
        return await(done);
    }

    /**
     * CJPay start-up and native pay: the pay part's start finish sets up the CJPay and Douyin Pay
     * SDKs; a native pay goes to the CJPay entry (a billing stand-in), which answers unpaid.
     */
    static String cjPay() throws Exception {
        new PayPluginImpl().onStartFinish(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 5000;
        while (DyPayConfig.INSTANCE.getAppId().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder result = new StringBuilder("Douyin Pay app id " + DyPayConfig.INSTANCE.getAppId());
        CjPaySdkLauncher.INSTANCE.startPay(game, new JSONObject().put("sdk_info", "{}").put("service", 1),
                (code, msg) -> {
                    result.append(", pay result ").append(code).append(" ").append(msg);
                    return Unit.INSTANCE;
                });
        return result.toString();
    }

    /**
     * Payment permission helper: a camera request with its rationale goes through the page behind
     * the stub activity; the user reads the rationale and goes on, the system grants.
     */
    static String permission() throws Exception {
        ExampleHost.loadPlugin(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder result = new StringBuilder();
        PermissionManager.getInstance().requestPermissions(page, 7, new String[]{Manifest.permission.CAMERA},
                new String[]{"The camera scans your bank card"},
                (names, grants, all) -> result.append("all granted ").append(all));
        Intent request = shadowOf(page).getNextStartedActivity();
        PermissionHandlerActivity handler = Robolectric.buildActivity(PermissionHandlerActivity.class, request).setup().get();
        android.app.AlertDialog rationale = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        result.append("rationale \"").append(shadowOf(rationale).getMessage()).append("\", ");
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        handler.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        return "page " + request.getComponent().getShortClassName() + ", " + result;
    }

    /**
     * Douyin Pay hand-off: DyPay.pay starts the entrance page; Douyin is absent, so it opens the
     * install guide; the user leaves the guide and the result map comes back.
     */
    static String dyPay() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> payInfo = new HashMap<>();
        payInfo.put("appid", "800000001");
        payInfo.put("partnerid", "1900000001");
        payInfo.put("prepayid", "wx_prepay_1");
        payInfo.put("sign", "a+b/c=");
        Map<String, String> result = new HashMap<>();
        new DyPay(game).pay(payInfo, result::putAll, true);

        Intent entrance = shadowOf(game).getNextStartedActivity();
        ActivityController<DyPayEntranceActivity> page =
                Robolectric.buildActivity(DyPayEntranceActivity.class, entrance).setup();
        Intent guide = shadowOf(page.get()).getNextStartedActivityForResult().intent;
        shadowOf(page.get()).receiveResult(guide, Activity.RESULT_OK, new Intent().putExtra("result", 0));
        ShadowLooper.idleMainLooper();
        return "entrance " + entrance.getComponent().getShortClassName() + ", guide "
                + guide.getComponent().getShortClassName() + ", result " + result;
    }
}
