/*
 * Drives the DyPay payment hand-off end to end under Robolectric. A plain activity plays the game,
 * and DyPay.pay starts the entrance page. The test then rebuilds each started page from its intent
 * and passes results back by hand, because Robolectric does not deliver them between separately
 * built activities. The entrance page opens the install guide, or the cashier when the Douyin
 * package and a handler for the cashier URI are registered, and its answer reaches the map given
 * as callback. Empty orders fail before any launch, and the last test reads the hand-off intent
 * and the events reported through the callback set on the DyPay class.
 */
package com.ss.android.dypay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.dypay.activity.DyPayEntranceActivity;
import com.ss.android.dypay.activity.DyPayInstallGuideActivity;
import com.ss.android.dypay.api.DyPay;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DyPayTest {

    /**
     * The order fixture shared by the tests. The partnerid value comes back as "mchid" in the
     * hand-off JSON, and the sign holds '+', '/' and '=' so that the encoding check can see each
     * one percent-encoded (a%2Bb%2Fc%3D).
     */
    private static Map<String, String> payInfo() {
        Map<String, String> payInfo = new HashMap<>();
        payInfo.put("appid", "800000001");
        payInfo.put("partnerid", "1900000001");
        payInfo.put("prepayid", "wx_prepay_1");
        payInfo.put("sign", "a+b/c=");
        return payInfo;
    }

    @Test
    public void withoutDouyinTheInstallGuideOpensAndLeavingItReportsNotInstalled() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> result = new HashMap<>();
        // result::putAll copies every key of the answer into the map, so each assertion reads the
        // latest value given for that key.
        new DyPay(game).pay(payInfo(), result::putAll, true);

        // pay does not reach the cashier itself: it starts the entrance page, whose intent is
        // replayed here to build that page.
        Intent entrance = shadowOf(game).getNextStartedActivity();
        DyPayEntranceActivity page = Robolectric.buildActivity(DyPayEntranceActivity.class, entrance).setup().get();
        // No Douyin package is registered in this test, so the entrance page asks the install
        // guide for a result instead of opening the cashier.
        ShadowActivity.IntentForResult guide = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(DyPayInstallGuideActivity.class.getName(), guide.intent.getComponent().getClassName());

        ActivityController<DyPayInstallGuideActivity> guidePage =
                Robolectric.buildActivity(DyPayInstallGuideActivity.class, guide.intent).setup();
        guidePage.get().findViewById(R.id.dypay_install_guide_cancel).performClick();
        ShadowActivity guideShadow = shadowOf(guidePage.get());
        assertTrue(guidePage.get().isFinishing());
        // The guide's result code and intent, set when cancel finished it, are handed to the
        // entrance page as its onActivityResult would receive them.
        shadowOf(page).receiveResult(guide.intent, guideShadow.getResultCode(), guideShadow.getResultIntent());
        // The answer to the caller is delivered only after the main looper runs what the entrance
        // page posted.
        ShadowLooper.idleMainLooper();

        // Leaving the guide gives resultCode "1" with the not-installed message from the library's
        // resources, and the entrance page closes itself.
        assertEquals("1", result.get("resultCode"));
        assertEquals(page.getString(R.string.dypay_uninstall_douyin), result.get("errorMsg"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void withDouyinTheCashierOpensAndItsAnswerIsTheResult() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo douyin = new PackageInfo();
        douyin.packageName = "com.ss.android.ugc.aweme";
        douyin.applicationInfo = new ApplicationInfo();
        douyin.applicationInfo.packageName = douyin.packageName;
        // Both the installed package and a ResolveInfo for the cashier URI are registered, so the
        // install check and intent resolution both find Douyin.
        shadowOf(game.getPackageManager()).installPackage(douyin);
        ResolveInfo cashier = new ResolveInfo();
        cashier.activityInfo = new ActivityInfo();
        cashier.activityInfo.packageName = douyin.packageName;
        cashier.activityInfo.name = "CashierActivity";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("ttcjpay://dypay/cashier")), cashier);
        Map<String, String> result = new HashMap<>();
        new DyPay(game).pay(payInfo(), result::putAll, true);

        DyPayEntranceActivity page = Robolectric.buildActivity(DyPayEntranceActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // Moves the main looper clock on by 100 ms, so anything the entrance page posted with a
        // delay up to that runs before the started activity is read.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        ShadowActivity.IntentForResult pay = shadowOf(page).getNextStartedActivityForResult();
        // The order travels as the payInfo query parameter of the cashier URI, and the source is
        // an extra of the intent.
        assertTrue(pay.intent.getData().toString().startsWith("ttcjpay://dypay/cashier?payInfo="));
        assertEquals("outer_pay", pay.intent.getStringExtra("cj_source"));
        // The cashier's answer has no errorMsg, so the result reports "unknown" for it, while
        // resultCode and extraParams pass through unchanged.
        shadowOf(page).receiveResult(pay.intent, Activity.RESULT_OK,
                new Intent().putExtra("resultCode", "0").putExtra("extraParams", "{\"order\":1}"));

        assertEquals("0", result.get("resultCode"));
        assertEquals("unknown", result.get("errorMsg"));
        assertEquals("{\"order\":1}", result.get("extraParams"));
    }

    @Test
    public void anEmptyOrderFailsAtOnceAndLaunchesNothing() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> result = new HashMap<>();
        new DyPay(game).pay(new HashMap<String, String>(), result::putAll, true);
        // Both overloads, the map and the string one, write the same keys. The assertions
        // therefore prove the outcome of the last call, and the null started activity shows that
        // neither call launched anything.
        new DyPay(game).pay("", result::putAll, true);

        assertEquals("2", result.get("resultCode"));
        assertEquals("payInfo is null or empty", result.get("errorMsg"));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void theHandOffCarriesTheOuterPayParamsAndReportsItsEvents() throws Exception {
        List<String> events = new ArrayList<>();
        List<JSONObject> params = new ArrayList<>();
        // setAppId returns the object whose setDyPayCallback is chained here. The callback records
        // each event name at the same index as its JSON, so indexOf on events finds the matching
        // params.
        DyPay.setAppId("8001").setDyPayCallback((name, json) -> {
            events.add(name);
            params.add(json);
        });
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        new DyPay(game).pay(payInfo(), result -> { }, true);

        // The payInfo extra is a JSON string. partnerid is renamed to mchid, and the app id and
        // pay source are added. The token is itself a JSON string whose sign is percent-encoded.
        JSONObject sent = new JSONObject(shadowOf(game).getNextStartedActivity().getStringExtra("payInfo"));
        assertEquals("1900000001", sent.getString("mchid"));
        assertEquals("outer_bdpay", sent.getString("pay_source"));
        assertEquals("8001", sent.getString("appId"));
        assertEquals("a%2Bb%2Fc%3D", new JSONObject(sent.getString("token")).getString("sign"));
        assertTrue(events.contains("out_wallet_cashier_client_entrance_in"));
        JSONObject entranceIn = params.get(events.indexOf("out_wallet_cashier_client_entrance_in"));
        assertEquals("8001", entranceIn.getString("outer_aid"));
        // The same app id, 8001, is reported twice: as a string under outer_aid and as a number
        // under aid.
        assertEquals(8001, entranceIn.getInt("aid"));
        assertEquals("1900000001", entranceIn.getString("merchant_id"));
        assertEquals("outer_pay", entranceIn.getString("cj_source"));
    }
}
