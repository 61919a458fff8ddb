/*
 * Tests the anti-hook handlers and the APK-install check against fake system services built from
 * dynamic proxies. Setup initialises SdkContext with the host's config and registers a
 * SettingsService, so whatever antiCpConfig writes to SettingsCache is what the handlers read.
 * hooked() puts an ActivityManagerHandler proxy in front of a fake manager. That fake records its
 * arguments in systemArgs or throws a given Throwable. StartJobs.callManager invokes a named
 * method on it. Outcomes are read from systemArgs and from log lines through StartJobs.logged.
 */
package com.bytedance.minigame.transfer.sdk.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.bytedance.minigame.transfer.example.StartJobs;
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext;
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator;
import com.bytedance.minigame.transfer.sdk.base.api.settings.SettingsManager;
import com.bytedance.minigame.transfer.sdk.base.impl.settings.SettingsCache;
import com.bytedance.minigame.transfer.sdk.base.impl.settings.SettingsService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The rules the anti-protect hooks and the pay-cheat inspection rest on. */
@RunWith(RobolectricTestRunner.class)
public class AntiHookRulesTest {
    /**
     * One argument array per call that reached the fake system, in call order, so the bind test's
     * second call is at index 1.
     */
    private final List<Object[]> systemArgs = new ArrayList<>();

    @Before
    public void settings() {
        Application app = RuntimeEnvironment.getApplication();
        SdkContext.INSTANCE.init(app, StartJobs.initConfig());
        ServiceLocator.INSTANCE.register(SettingsManager.class, new SettingsService());
    }

    /**
     * hook_anti_enable is always true. Only the pay-cheat switch and the keywords vary, and with
     * no keywords the array is empty. The bind test calls this twice to flip the switch between
     * calls.
     */
    private void antiCpConfig(boolean payCheat, String... keywords) throws Exception {
        SettingsCache.INSTANCE.saveSettings("anti_cp_config", new JSONObject().put("hook_anti_enable", true)
                .put("pay_cheat_anti_enable", payCheat).put("pay_suspicious_keywords", new JSONArray(keywords)));
    }

    /** The activity task manager behind the hook: records the arguments, or throws what it is given. */
    private Object hooked(String managerType, Throwable thrown) throws Exception {
        // The name is a platform interface loaded by reflection, so it must exist on Robolectric's
        // Android classpath.
        Class<?> type = Class.forName(managerType);
        Object system = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (thrown != null) {
                throw thrown;
            }
            systemArgs.add(args);
            // An int-returning proxy method cannot return null; unboxing it would throw a
            // NullPointerException, so 0 is returned instead.
            return method.getReturnType() == int.class ? 0 : null;
        });
        // The outer proxy runs the handler under test, which passes calls on to the fake system
        // proxy.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new ActivityManagerHandler(system));
    }

    @Test
    public void whatTheSystemThrowsReachesTheCallerUnwrapped() throws Exception {
        antiCpConfig(true);
        Object manager = hooked("android.app.IActivityTaskManager", new SecurityException("Permission Denial"));
        // callManager invokes by reflection, so the failure arrives as an
        // InvocationTargetException. Its direct cause must be the original SecurityException, not
        // another wrapper added by the handler.
        try {
            StartJobs.callManager(manager, "startActivity", new Intent(Intent.ACTION_VIEW));
            fail("the system's refusal was lost");
        } catch (java.lang.reflect.InvocationTargetException e) {
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof SecurityException);
        }

        // A local Binder's transact calls onTransact, so every transaction on it fails with this
        // RemoteException.
        IBinder failing = new android.os.Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                throw new RemoteException("service died");
            }
        };
        // IBinder.transact declares RemoteException, so the proxy can rethrow it as it is; the
        // test checks its message survives.
        IBinder binder = (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class<?>[]{IBinder.class},
                new BinderHookHandler(failing));
        Parcel data = Parcel.obtain();
        try {
            binder.transact(1, data, Parcel.obtain(), 0);
            fail("the binder's failure was lost");
        } catch (RemoteException expected) {
            assertEquals("service died", expected.getMessage());
        } finally {
            data.recycle();
        }
    }

    @Test
    public void aServiceBindIsWrappedOnlyWithThePayCheatSwitch() throws Exception {
        // A do-nothing IServiceConnection; only its identity matters to the assertions.
        Object connection = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Class.forName("android.app.IServiceConnection")}, (p, m, a) -> null);
        Intent bind = new Intent("example.pay.SERVICE");

        antiCpConfig(false);
        StartJobs.callManager(hooked("android.app.IActivityManager", null), "bindServiceInstance", bind, connection);
        // With the switch off, the fake system gets the very same connection object, in argument
        // position 4.
        assertSame(connection, systemArgs.get(0)[4]);

        antiCpConfig(true);
        StartJobs.callManager(hooked("android.app.IActivityManager", null), "bindServiceInstance", bind, connection);
        Object handedOn = systemArgs.get(1)[4];
        // With the switch on, a different object goes to the system: a proxy whose handler is a
        // ServiceConnectionHookHandler.
        assertNotSame(connection, handedOn);
        InvocationHandler handler = Proxy.getInvocationHandler(handedOn);
        assertTrue(handler instanceof ServiceConnectionHookHandler);
    }

    @Test
    public void anOrderIsSuspiciousUnlessAConfiguredKeywordIsOnItsStack() throws Exception {
        // Clearing the log makes logged() see only the lines from this call.
        ShadowLog.clear();
        // With the WeChat keys hidden (empty), only an order string without a scheme is read.
        Intent pay = new Intent(Intent.ACTION_VIEW, Uri.parse("prepayid=wx0001&noncestr=n1&sign=S1"));
        // The keyword is not on the call stack, so the order is reported as suspicious, with the
        // order id taken from the prepayid parameter.
        antiCpConfig(true, "no.such.caller");
        StartJobs.callManager(hooked("android.app.IActivityTaskManager", null), "startActivity", pay);
        assertTrue(StartJobs.logged("\"is_suspicious_order\":true"));
        assertTrue(StartJobs.logged("\"third_order_id\":\"wx0001\""));

        ShadowLog.clear();
        // This test class is on the call stack during callManager, so its name as a keyword marks
        // the order as not suspicious.
        antiCpConfig(true, AntiHookRulesTest.class.getName());
        StartJobs.callManager(hooked("android.app.IActivityTaskManager", null), "startActivity", pay);
        assertTrue(StartJobs.logged("\"is_suspicious_order\":false"));
        assertFalse(StartJobs.logged("\"is_suspicious_order\":true"));
    }

    @Test
    public void anApkOfThisAppsOwnPackageIsNotReported() throws Exception {
        ShadowLog.clear();
        // An install Intent for the build's own resource package, which carries this app's package
        // name.
        Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(
                Uri.fromFile(new java.io.File("target/resources.ap_")), "application/vnd.android.package-archive");
        // The check logs asynchronously, so the log is polled every 50 ms for up to 10 s.
        com.bytedance.minigame.transfer.sdk.anti.apk.ApkInstallAntiHelper.INSTANCE.handle(RuntimeEnvironment.getApplication(), install);
        for (long end = System.currentTimeMillis() + 10_000; !StartJobs.logged("parseApkInfo, the same package name")
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertTrue(StartJobs.logged("parseApkInfo, the same package name"));
        // No package-change report is logged for an APK that shares the app's own package name.
        assertFalse(StartJobs.logged("mga_anti_change_pkg_report"));
    }
}
