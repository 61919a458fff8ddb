/*
 * Picks an OaidProvider from the device's manufacturer string.
 */
package com.alipay.sdk.m.provider;

import android.content.Context;
import android.os.Build;

import com.alipay.sdk.m.oaid.OaidProvider;

import java.util.Locale;

/**
 * Chooses the OAID provider by the device's maker; other makers go through the MSA client.
 */
public final class ProviderFactory {

    public static OaidProvider createProvider(Context context) {
        // Lower-casing with Locale.ROOT makes the match ignore case whatever the device's
        // language. A null manufacturer becomes "" and, like any maker not listed, gets
        // MsaOaidProvider.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        switch (maker) {
            case "huawei":
                return new SettingsOaidProvider();
            case "honor":
                return new FallbackOaidProvider();
            case "xiaomi":
            case "redmi":
                return new VendorOaidProvider();
            case "vivo":
            case "oppo":
            case "oneplus":
                return new DeviceIdOaidProvider();
            default:
                return new MsaOaidProvider();
        }
    }
}
