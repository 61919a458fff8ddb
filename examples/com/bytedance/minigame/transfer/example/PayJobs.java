package com.bytedance.minigame.transfer.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ss.android.dypay.activity.DyPayEntranceActivity;
import com.ss.android.dypay.api.DyPay;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/** The pay part's jobs: game payment, refund page, CJPay start-up and pay, Douyin Pay hand-off. */
final class PayJobs {
    private PayJobs() {
    }

    static void register(Map<String, ExampleHost.Job> jobs) {
        jobs.put("dypay", PayJobs::dyPay);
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
