/*
 * Checks how OaidManager picks an OAID provider from the device maker and caches that choice. A
 * Huawei build reads the id from Settings.Global under "pps_oaid". Any other maker gets null here.
 * Because the choice is kept in static fields, setUp clears them before each test. getOaid must be
 * called off the main thread.
 */
package com.alipay.sdk.m.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OaidManagerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // provider and initialized carry the one-time choice across tests in the same JVM, so they
        // are reset here; otherwise the first test's maker would decide for every later test.
        OaidManager.provider = null;
        OaidManager.initialized = false;
        // The value the Huawei path is expected to return.
        Settings.Global.putString(app.getContentResolver(), "pps_oaid", "0b1c2d3e-oaid");
    }

    /**
     * A worker thread is used because getOaid throws IllegalStateException on the main thread, as
     * notOnTheMainThread shows. The one-element array lets the lambda hand back its result.
     */
    private String oaidOffMainThread() throws Exception {
        String[] oaid = new String[1];
        Thread worker = new Thread(() -> oaid[0] = OaidManager.getOaid(app));
        worker.start();
        worker.join();
        return oaid[0];
    }

    /** A Huawei device gives the OAID kept in its settings. */
    @Test
    public void huaweiGivesTheOaidFromItsSettings() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HUAWEI");
        assertEquals("0b1c2d3e-oaid", oaidOffMainThread());
    }

    /** Other makers go through the MSA client (absent here); the choice is made once. */
    @Test
    public void otherMakersGiveNoneAndTheProviderIsChosenOnce() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "robolectric");
        assertNull(oaidOffMainThread());
        // The provider was already chosen for a non-Huawei maker, so switching to HUAWEI
        // afterwards still gives null.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HUAWEI");
        assertNull(oaidOffMainThread());
    }

    @Test(expected = IllegalStateException.class)
    public void notOnTheMainThread() {
        // JUnit runs this on Robolectric's main thread, so the call throws.
        OaidManager.getOaid(app);
    }
}
