/*
 * Checks how device ids are read from the encrypted device store: the plain id, a cached id built
 * from stored content, and that values read back only when written through the encrypting writer.
 * setUp clears the static cache, so each test starts with nothing cached.
 */
package com.alipay.sdk.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.alipay.sdk.m.storage.PrefsHelper;
import com.alipay.sdk.m.storage.SafePrefsWriter;
import com.alipay.sdk.m.storage.SharedPrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdCacheTest {
    private static final String NONE = "ffffffffffffffffffffffff";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // cachedInfo is static and survives between tests in the same JVM, so it is reset here to
        // keep a cache built by one test out of another.
        DeviceInfoCache.cachedInfo = null;
    }

    private void store(String key, String value) {
        // Every write in these tests goes through storeValueSafely, the encrypting path, into the
        // device store's file.
        SafePrefsWriter.storeValueSafely(app, DeviceFileStore.FILE, key, value);
    }

    /** The stored device id is read back; with none stored the id is all f. */
    @Test
    public void deviceIdIsReadFromTheStore() {
        // With nothing stored, the id is the all-f value NONE.
        assertEquals(NONE, DeviceIdUtils.getDeviceId(app));
        store(DeviceFileStore.KEY_DEVICE_ID, "2088000000000001");
        assertEquals("2088000000000001", DeviceIdUtils.getDeviceId(app));
    }

    /** Nothing is cached while no content is stored; once built, the content is kept. */
    @Test
    public void cachedIdIsBuiltOnceContentIsStored() {
        assertEquals(NONE, DeviceIdUtils.getCachedDeviceId(app));
        store(DeviceFileStore.KEY_CONTENT, "apdid-1\n");
        // The trailing newline is trimmed from the stored content, so "apdid-1\n" reads back as
        // "apdid-1".
        assertEquals("apdid-1", DeviceIdUtils.getCachedDeviceId(app));
        store(DeviceFileStore.KEY_CONTENT, "apdid-2");
        // Once built, the cache wins over the store, so content rewritten to "apdid-2" still reads
        // as "apdid-1" until cachedInfo is cleared.
        assertEquals("apdid-1", DeviceIdUtils.getCachedDeviceId(app));
        // The cached info carries a checksum that must equal computeChecksum over that same info.
        assertEquals(DeviceInfoCache.computeChecksum(DeviceInfoCache.cachedInfo), DeviceInfoCache.cachedInfo.checksum);
    }

    /** Stored values are encrypted; a value stored in plain text does not read back. */
    @Test
    public void storedValuesAreEncrypted() {
        store("token", "secret");
        String stored = SharedPrefsUtil.getValue(app, DeviceFileStore.FILE, "token", "");
        // The raw stored string does not contain the plain text, yet PrefsHelper decrypts it back
        // to the original.
        assertFalse(stored.contains("secret"));
        assertEquals("secret", PrefsHelper.getStoredValue(app, DeviceFileStore.FILE, "token"));
        // saveAll writes the value as plain text without encrypting it, so reading it through
        // PrefsHelper then gives null.
        SharedPrefsUtil.saveAll(app, DeviceFileStore.FILE, Collections.singletonMap("token", "secret"));
        assertNull(PrefsHelper.getStoredValue(app, DeviceFileStore.FILE, "token"));
    }
}
