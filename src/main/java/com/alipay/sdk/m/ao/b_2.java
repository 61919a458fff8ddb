/*
 * Collects the device's build values and its emulator and root checks from d_2 into one JSON text.
 */
package com.alipay.sdk.m.ao;

import android.content.Context;

import com.alipay.sdk.m.b.d_2;

import org.json.JSONObject;

/**
 * The device's description as the SDK reports it: build values, and the emulator and root checks
 * (the emulator check needs a context; without one it reads the build values alone).
 */
public final class b_2 {

    public static String f(String tid, Context context) {
        try {
            JSONObject info = new JSONObject();
            // A null tid leaves the key out instead of writing a null.
            if (tid != null) {
                info.put("tid", tid);
            }
            info.put("os", d_2.b());
            info.put("brand", d_2.e());
            info.put("model", d_2.Qe());
            info.put("manufacturer", d_2.Qd());
            info.put("release", d_2.Qg());
            info.put("sdk", d_2.m());
            info.put("qemu", d_2.Qj());
            info.put("emulator", d_2.a(context));
            info.put("root", d_2.c());
            return info.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
