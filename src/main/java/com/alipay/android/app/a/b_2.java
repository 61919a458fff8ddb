/*
 * Forwards each call to the matching static method of the SDK superclass, after passing the
 * Context through ZeusTransformUtils.wrapperContextForParams with a fixed plugin name. Methods
 * returning a_2 convert the SDK result with a_2.a, so a null SDK result stays null. Strings,
 * booleans and exceptions pass through unchanged. The class holds no state of its own.
 */
package com.alipay.android.app.a;

import android.content.Context;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class b_2 extends com.alipay.sdk.b.b_2 {
    /**
     * aO, aP and aX each call a different SDK method (bE, bF, bH) and differ only in that.
     */
    public static a_2 aO(Context context) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        return a_2.a(com.alipay.sdk.b.b_2.bE(context2));
    }

    /**
     * Static synchronized methods lock on b_2.class. This serializes aP and aQ only against each
     * other, not against the unsynchronized methods here.
     */
    public static synchronized a_2 aP(Context context) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        return a_2.a(com.alipay.sdk.b.b_2.bF(context2));
    }

    public static synchronized String aQ(Context context) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        return com.alipay.sdk.b.b_2.aQ(context2);
    }

    /**
     * Any exception from the SDK method propagates to the caller unchanged.
     */
    public static boolean aR(Context context) throws Exception {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        return com.alipay.sdk.b.b_2.aR(context2);
    }

    public static void aS(Context context) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        com.alipay.sdk.b.b_2.aS(context2);
    }

    public static String aT(Context context) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        return com.alipay.sdk.b.b_2.aT(context2);
    }

    public static String aU(Context context) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        return com.alipay.sdk.b.b_2.aU(context2);
    }

    public static String aV(Context context) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        return com.alipay.sdk.b.b_2.aV(context2);
    }

    public static String aW(Context context) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        return com.alipay.sdk.b.b_2.aW(context2);
    }

    public static a_2 aX(Context context) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        return a_2.a(com.alipay.sdk.b.b_2.bH(context2));
    }
}
