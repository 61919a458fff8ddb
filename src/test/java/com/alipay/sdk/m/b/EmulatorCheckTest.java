/*
 * Tests the emulator check d_2.a, and the device info from EnvironmentHelper, by changing one
 * signal at a time: the IMEI, the build fingerprint, the Android ID and the phone permission.
 * setUp grants READ_PHONE_STATE and sets a fixed Android ID. With a normal IMEI set as well, the
 * check treats the device as a real phone.
 */
package com.alipay.sdk.m.b;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alipay.sdk.m.environment.EnvironmentHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class EmulatorCheckTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Without this grant the IMEI can't be read, which the last test shows changes the
        // outcome.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    private void imei(String value) {
        // This sets the value that TelephonyManager.getDeviceId returns on the shadow; null means
        // there is no IMEI.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(value);
    }

    /** The environment's device info carries the emulator and root checks. */
    @Test
    public void deviceInfoCarriesTheChecks() throws Exception {
        imei("356938035643809");
        // init must run before getDeviceInfo, which returns a JSON string that carries the
        // emulator and root booleans.
        EnvironmentHelper.getInstance().init(app);
        JSONObject info = new JSONObject(EnvironmentHelper.getInstance().getDeviceInfo());
        assertFalse(info.getBoolean("emulator"));
        assertFalse(info.getBoolean("root"));
    }

    @Test
    public void aRealPhoneIsNoEmulator() {
        imei("356938035643809");
        assertFalse(d_2.a(app));
    }

    @Test
    public void aGenericBuildIsAnEmulator() {
        imei("356938035643809");
        // A generic SDK fingerprint like this one makes the check return true even with a normal
        // IMEI.
        ShadowBuild.setFingerprint("generic/sdk_phone/generic:15/user");
        assertTrue(d_2.a(app));
    }

    @Test
    public void anImeiOfZerosOrNoneIsAnEmulator() {
        // An all-zero IMEI and a missing one both count as signs of an emulator.
        imei("000000000000000");
        assertTrue(d_2.a(app));
        imei(null);
        assertTrue(d_2.a(app));
    }

    @Test
    public void aBlankAndroidIdIsAnEmulator() {
        imei("356938035643809");
        // An Android ID that is only a space is treated as blank and counts as a sign of an
        // emulator.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, " ");
        assertTrue(d_2.a(app));
    }

    /** Without the phone permission the check can't read the IMEI and says no emulator. */
    @Test
    public void withoutPhonePermissionNoEmulator() {
        imei("000000000000000");
        // With the permission denied, the all-zero IMEI is never read, so the check returns false
        // instead of flagging it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        assertFalse(d_2.a(app));
    }
}
