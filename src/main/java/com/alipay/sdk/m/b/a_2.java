/*
 * Holds a shared singleton and reads this app's own versionName from the package manager, falling
 * back to "0.0.0" on any failure.
 */
package com.alipay.sdk.m.b;

import android.content.Context;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public final class a_2 {

    public static a_2 bBj = new a_2();

    public static a_2 PX() {
        return bBj;
    }

    public static String a(Context ctx) {
        // The context passes through the plugin wrapper before use.
        ctx = (Context) ZeusTransformUtils.wrapperContextForParams(ctx, Context.class, "com.bytedance.minigame.transfer.plugin");
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 16).versionName;
        } catch (Exception e) {
            return "0.0.0";
        }
    }
}
