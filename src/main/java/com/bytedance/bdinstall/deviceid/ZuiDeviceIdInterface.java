/*
 * Defines a five-method binder contract for a remote device-identifier service: a device ID, an
 * OAID, a support flag, and lookups by key or package name. Stub.asInterface returns the
 * in-process implementation when the binder has one registered under the descriptor, and otherwise
 * wraps the binder in a Proxy that sends each call as a Parcel transaction. A service extends
 * Stub, and its onTransact maps the same codes back to method calls. Proxy reads every result
 * directly from the reply and has no registered fallback implementation.
 */
package com.bytedance.bdinstall.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public interface ZuiDeviceIdInterface extends IInterface {
    String getDeviceId() throws RemoteException;

    String getOaid() throws RemoteException;

    /**
     * The answer crosses the binder as an int, 1 or 0, and the proxy reads any non-zero value as
     * true.
     */
    boolean isSupport() throws RemoteException;

    String queryIdByKey(String key) throws RemoteException;

    String queryIdByPackage(String packageName) throws RemoteException;

    /**
     * Its constructor attaches the instance under the descriptor, so that queryLocalInterface
     * finds it and asInterface can skip the Proxy in the same process.
     */
    public abstract static class Stub extends Binder implements ZuiDeviceIdInterface {
        private static final String DESCRIPTOR = "com.zui.deviceidservice.IDeviceidInterface";
        /**
         * Codes 1 to 5 are written as literals in onTransact and in Proxy; for example, code 3 is
         * isSupport on both sides, so a reordering must change both.
         */
        static final int TRANSACTION_getDeviceId = 1;
        static final int TRANSACTION_getOaid = 2;
        static final int TRANSACTION_isSupported = 3;
        static final int TRANSACTION_queryIdByKey = 4;
        static final int TRANSACTION_queryIdByPackage = 5;

        public Stub() {
            this.attachInterface(this, "com.zui.deviceidservice.IDeviceidInterface");
        }

        /**
         * Returns null for a null binder after wrapping, and the local object when it passes the
         * instanceOf check; every other binder gets a new Proxy.
         */
        public static ZuiDeviceIdInterface asInterface(IBinder binder) {
            // The plugin framework may need to wrap objects crossing the plugin boundary
            binder = (IBinder) ZeusTransformUtils.wrapperContextForParams(binder, IBinder.class, "com.bytedance.minigame.transfer.plugin");
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.zui.deviceidservice.IDeviceidInterface");
                return (ZuiDeviceIdInterface) (localInterface != null && ZeusTransformUtils.instanceOf(localInterface, ZuiDeviceIdInterface.class) ? (ZuiDeviceIdInterface) ZeusTransformUtils.preCheckCast(localInterface, ZuiDeviceIdInterface.class, "com.bytedance.minigame.transfer.plugin") : new Proxy(binder));
            }
        }

        /**
         * Each handled code checks the token, reads a string argument only for codes 4 and 5,
         * calls the method, and writes the exception header before the result. Unhandled codes
         * fall through to Binder.onTransact.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String result;
            boolean supported;
            switch (code) {
                case 1:
                    // enforceInterface rejects a request with a different token by throwing
                    // SecurityException, before any identifier is read.
                    data.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                    result = this.getDeviceId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case 2:
                    data.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                    result = this.getOaid();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case 3:
                    data.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                    supported = this.isSupport();
                    reply.writeNoException();
                    // The boolean is encoded as 1 or 0 because the reply carries it as an int.
                    reply.writeInt(supported ? 1 : 0);
                    return true;
                case 4:
                    data.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                    result = this.queryIdByKey(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case 5:
                    data.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                    result = this.queryIdByPackage(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                // IBinder.INTERFACE_TRANSACTION
                case 1598968902:
                    // Answers a descriptor query with the descriptor and performs no token check.
                    reply.writeString("com.zui.deviceidservice.IDeviceidInterface");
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
         * Each method writes the token and any argument, performs a synchronous transact with
         * flags 0, and recycles both Parcels in finally on every exit path.
         */
        private static class Proxy implements ZuiDeviceIdInterface {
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
                return "com.zui.deviceidservice.IDeviceidInterface";
            }

            /**
             * The result of transact is not checked; readException rethrows an exception the
             * service recorded, and otherwise the string is read, which may be null.
             */
            @Override
            public String getDeviceId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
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
            public String getOaid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Reads back the int written by onTransact case 3, so 1 gives true and 0 gives false.
             */
            @Override
            public boolean isSupport() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The key follows the token, in the order that case 4 of onTransact reads them.
             */
            @Override
            public String queryIdByKey(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    data.writeString(key);
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Sends the package name with code 5 and reads the reply in the same order as the
             * other lookups.
             */
            @Override
            public String queryIdByPackage(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    data.writeString(packageName);
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
