/*
 * Defines a three-method binder contract for reading device identifiers from a remote service: one
 * query without arguments and two lookups keyed by a string. Stub.asInterface gives callers either
 * the in-process implementation or a Proxy that marshals each call as a Parcel transaction, and a
 * service extends Stub so that its onTransact decodes the same codes. Proxy takes every result
 * straight from the reply and has no registered fallback implementation.
 */
package com.bytedance.bdinstall.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public interface SamsungDeviceIdService extends IInterface {
    String getUdid() throws RemoteException;

    String queryIdByKey(String key) throws RemoteException;

    String queryIdByPackage(String packageName) throws RemoteException;

    /**
     * Constructing a Stub registers it under the descriptor, which is what lets asInterface return
     * it directly within one process.
     */
    public abstract static class Stub extends Binder implements SamsungDeviceIdService {
        private static final String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";
        /**
         * Codes 1 to 3 reappear as literals in onTransact and in each Proxy method, so both sides
         * must keep the same mapping.
         */
        static final int TRANSACTION_getUdid = 1;
        static final int TRANSACTION_queryIdByKey = 2;
        static final int TRANSACTION_queryIdByPackage = 3;

        public Stub() {
            this.attachInterface(this, "com.samsung.android.deviceidservice.IDeviceIdService");
        }

        /**
         * Returns null for a null binder after wrapping, the local object when it is found under
         * the descriptor and passes the instanceOf check, and otherwise a new Proxy.
         */
        public static SamsungDeviceIdService asInterface(IBinder binder) {
            // The plugin framework may need to wrap objects crossing the plugin boundary
            binder = (IBinder) ZeusTransformUtils.wrapperContextForParams(binder, IBinder.class, "com.bytedance.minigame.transfer.plugin");
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
                return (SamsungDeviceIdService) (localInterface != null && ZeusTransformUtils.instanceOf(localInterface, SamsungDeviceIdService.class) ? (SamsungDeviceIdService) ZeusTransformUtils.preCheckCast(localInterface, SamsungDeviceIdService.class, "com.bytedance.minigame.transfer.plugin") : new Proxy(binder));
            }
        }

        /**
         * Each handled code verifies the token, calls the matching method, and writes an empty
         * exception header followed by the string. Unknown codes are passed to Binder.onTransact.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String result;
            switch (code) {
                case 1:
                    // A request whose token differs from the descriptor is rejected with
                    // SecurityException before getUdid runs.
                    data.enforceInterface("com.samsung.android.deviceidservice.IDeviceIdService");
                    result = this.getUdid();
                    // The header has to precede the string, since the proxy calls readException
                    // before readString.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case 2:
                    data.enforceInterface("com.samsung.android.deviceidservice.IDeviceIdService");
                    result = this.queryIdByKey(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case 3:
                    data.enforceInterface("com.samsung.android.deviceidservice.IDeviceIdService");
                    result = this.queryIdByPackage(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                // IBinder.INTERFACE_TRANSACTION
                case 1598968902:
                    // Replies to a descriptor query with the descriptor, without checking a token.
                    reply.writeString("com.samsung.android.deviceidservice.IDeviceIdService");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each method obtains a request and a reply Parcel, performs a synchronous transact, and
         * recycles both in finally, so they are released on return and on exceptions.
         */
        private static class Proxy implements SamsungDeviceIdService {
            private IBinder remote;

            Proxy(IBinder binder) {
                binder = (IBinder) ZeusTransformUtils.wrapperContextForParams(binder, IBinder.class, "com.bytedance.minigame.transfer.plugin");
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return "com.samsung.android.deviceidservice.IDeviceIdService";
            }

            /**
             * The boolean returned by transact is not consulted; readException rethrows an
             * exception the service wrote, and the string that follows may be null if the service
             * returned null.
             */
            @Override
            public String getUdid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String queryIdByKey(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    data.writeString(key);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public String queryIdByPackage(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    data.writeString(packageName);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
