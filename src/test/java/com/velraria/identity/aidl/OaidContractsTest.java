/*
 * Checks that three vendor device-id binder interfaces marshal every call through their proxies.
 * Each service is wrapped in a forwarding binder that carries no local interface, so asInterface
 * has to build a proxy, and every argument and return value goes through Parcels. The last test
 * makes the forwarding binder refuse transactions, so that the proxy falls back to the default
 * implementation registered on the stub.
 */
package com.velraria.identity.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.cynera.aidl.MsaIdInterface;
import com.e.deviceid.IDeviceIdService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The vendor OAID services' binder contracts, called through their proxies as a remote service would be. */
@RunWith(RobolectricTestRunner.class)
public class OaidContractsTest {

    /** A binder in "another process": it forwards each call to the service but is not the service itself. */
    private static IBinder remote(Binder service, boolean answers) {
        // This Binder has no interface attached, so asInterface cannot return the service directly
        // and wraps the binder in a proxy instead.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // When answers is false the call never reaches the service, and onTransact
                // returning false tells the proxy that the transaction was not handled.
                return answers && service.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void didServiceAnswersThroughItsProxy() throws Exception {
        DidService.DidStub service = new DidService.DidStub() {
            public String getOaid() { return "oaid-1"; }
            public boolean isSupported() { return true; }
            public String getVaid() { return "vaid-1"; }
            public String getAaid() { return "aaid-1"; }
            public String getUdid() { return "udid-1"; }
        };
        DidService proxy = DidService.DidStub.asInterface(remote(service, true));
        // Shows that the calls below go through the proxy and its parcels, not through direct
        // calls on the service.
        assertNotSame(service, proxy);
        assertTrue(proxy.isSupported());
        assertEquals("oaid-1", proxy.getOaid());
        assertEquals("vaid-1", proxy.getVaid());
        assertEquals("aaid-1", proxy.getAaid());
        assertEquals("udid-1", proxy.getUdid());
    }

    @Test
    public void msaInterfaceAnswersThroughItsProxy() throws Exception {
        MsaIdInterface.Stub service = new MsaIdInterface.Stub() {
            public String getAaid() { return "aaid-2"; }
            public String getOaid() { return "oaid-2"; }
            public String getVaid() { return "vaid-2"; }
            public boolean isSupported() { return true; }
            public boolean isTrackLimited() { return false; }
            public void shutdown() { }
        };
        MsaIdInterface proxy = MsaIdInterface.Stub.asInterface(remote(service, true));
        assertTrue(proxy.isSupported());
        assertFalse(proxy.isTrackLimited());
        assertEquals("oaid-2", proxy.getOaid());
        assertEquals("vaid-2", proxy.getVaid());
        assertEquals("aaid-2", proxy.getAaid());
    }

    @Test
    public void zuiServiceAnswersThroughItsProxyAndFallsBackWhenUnanswered() throws Exception {
        IDeviceIdService.Stub service = new IDeviceIdService.Stub() {
            public String getDeviceId() { return "udid-3"; }
            public String getAdvertisingId() { return "oaid-3"; }
            public boolean isSupport() { return true; }
            // The package name is echoed into the answer, so the assertions prove that the
            // argument crossed the binder as well as the result.
            public String getIdForPackage(String pkg) { return "vaid-" + pkg; }
            public String getAdvertisingIdForPackage(String pkg) { return "aaid-" + pkg; }
        };
        IDeviceIdService proxy = IDeviceIdService.Stub.asInterface(remote(service, true));
        assertTrue(proxy.isSupport());
        assertEquals("udid-3", proxy.getDeviceId());
        assertEquals("oaid-3", proxy.getAdvertisingId());
        assertEquals("vaid-app", proxy.getIdForPackage("app"));
        assertEquals("aaid-app", proxy.getAdvertisingIdForPackage("app"));

        // The default implementation is registered statically on the Stub class and overrides only
        // getAdvertisingId.
        IDeviceIdService.Stub.setDefaultImpl(new IDeviceIdService.DefaultImpl() {
            @Override
            public String getAdvertisingId() {
                return "fallback";
            }
        });
        // The refused transaction makes the proxy answer from the registered default
        // implementation, which gives "fallback".
        assertEquals("fallback", IDeviceIdService.Stub.asInterface(remote(service, false)).getAdvertisingId());
    }
}
