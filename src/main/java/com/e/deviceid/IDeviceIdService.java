/*
 * Binder IPC contract for a device identifier service that hands out a device ID, an advertising
 * ID, per-package variants of both, and a support flag. A client passes the service IBinder to
 * Stub.asInterface. That returns the in-process object when one is registered, or else a Proxy
 * that packs each call into a Parcel with the interface token, a transaction code and any package
 * name. On the service side, Stub.onTransact checks the token, dispatches on the code to the
 * subclass's method, and writes a no-exception header followed by the result. When transact
 * reports a code as unhandled, Proxy passes the call to a process-wide default implementation
 * registered through setDefaultImpl.
 */
package com.e.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * Every method can throw RemoteException when the call crosses a process boundary through Proxy.
 */
public interface IDeviceIdService extends IInterface {
    String getDeviceId() throws RemoteException;

    String getAdvertisingId() throws RemoteException;

    boolean isSupport() throws RemoteException;

    /**
     * The package name travels as a string argument right after the interface token;
     * getAdvertisingIdForPackage uses the same layout.
     */
    String getIdForPackage(String pkgName) throws RemoteException;

    String getAdvertisingIdForPackage(String pkgName) throws RemoteException;

    /**
     * Service-side base class: a subclass supplies the five methods, and Binder delivers incoming
     * calls to onTransact.
     */
    public abstract static class Stub extends Binder implements IDeviceIdService {
        /**
         * Proxy writes and onTransact enforces this same descriptor text as literals; if the two
         * ever differ, enforceInterface rejects the call with a SecurityException.
         */
        private static final String DESCRIPTOR = "com.zui.deviceidservice.IDeviceidInterface";
        /**
         * These codes mirror the case labels in onTransact and the first argument of each Proxy
         * transact call, so all three places must change together.
         */
        static final int TRANSACTION_getDeviceId = 1;
        static final int TRANSACTION_getAdvertisingId = 2;
        static final int TRANSACTION_isSupport = 3;
        static final int TRANSACTION_getIdForPackage = 4;
        static final int TRANSACTION_getAdvertisingIdForPackage = 5;

        /**
         * Registering under the descriptor lets queryLocalInterface in the same process find this
         * object, so asInterface returns it without any Parcel marshalling.
         */
        public Stub() {
            this.attachInterface(this, "com.zui.deviceidservice.IDeviceidInterface");
        }

        /**
         * A null binder yields null. A local IDeviceIdService registered under the descriptor is
         * returned directly. Any other binder, such as one from another process, is wrapped in a
         * new Proxy.
         */
        public static IDeviceIdService asInterface(IBinder binder) {
            binder = (IBinder) ZeusTransformUtils.wrapperContextForParams(binder, IBinder.class, "com.bytedance.minigame.transfer.plugin");
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.zui.deviceidservice.IDeviceidInterface");
                return (IDeviceIdService)(localInterface != null && ZeusTransformUtils.instanceOf(localInterface, IDeviceIdService.class)?(IDeviceIdService) ZeusTransformUtils.preCheckCast(localInterface, IDeviceIdService.class, "com.bytedance.minigame.transfer.plugin"):new Proxy(binder));
            }
        }

        /**
         * Returns true for the five method codes and the descriptor query, and leaves other codes
         * to Binder.onTransact. Each reply starts with writeNoException because Proxy calls
         * readException before it reads the value.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String result;
            switch(code) {
                case 1:
                    data.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                    result = this.getDeviceId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case 2:
                    data.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                    result = this.getAdvertisingId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case 3:
                    data.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                    boolean supported = this.isSupport();
                    reply.writeNoException();
                    // The boolean crosses as an int, 1 or 0, and Proxy turns any nonzero int back
                    // into true.
                    reply.writeInt(supported?1:0);
                    return true;
                case 4:
                    data.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                    // The package name is read right after the token, in the same order Proxy
                    // wrote it.
                    result = this.getIdForPackage(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case 5:
                    data.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                    result = this.getAdvertisingIdForPackage(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case 1598968902:
                    // interface descriptor query
                    reply.writeString("com.zui.deviceidservice.IDeviceidInterface");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Once a default is stored, any later call throws, even one passing null. A null argument
         * before that returns false and stores nothing, so a later call can still set a default.
         */
        public static boolean setDefaultImpl(IDeviceIdService impl) {
            impl = (IDeviceIdService) ZeusTransformUtils.wrapperContextForParams(impl, IDeviceIdService.class, "com.bytedance.minigame.transfer.plugin");
            if (Proxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.defaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        /**
         * Null until setDefaultImpl stores one; Proxy checks this before every fallback.
         */
        public static IDeviceIdService getDefaultImpl() {
            return IDeviceIdService.Stub.Proxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client-side implementation that forwards each method as a synchronous transact on the
         * remote binder.
         */
        private static class Proxy implements IDeviceIdService {
            private IBinder remote;
            /**
             * Static, so one default serves every Proxy in the process; only setDefaultImpl writes
             * it.
             */
            public static IDeviceIdService defaultImpl;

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

            @Override
            public String getDeviceId() throws RemoteException {
                // Both Parcels come from the shared pool and are recycled in the finally block on
                // every exit, including the early return and thrown exceptions.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    // The reply is read if transact returns true, or if it returns false and no
                    // default is registered; readException rethrows any exception the service
                    // wrote. The call falls through to the default implementation only when
                    // transact returns false and a default is present.
                    if (this.remote.transact(1, data, reply, 0) || IDeviceIdService.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        result = reply.readString();
                        return result;
                    }

                    result = IDeviceIdService.Stub.getDefaultImpl().getDeviceId();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public String getAdvertisingId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    if (this.remote.transact(2, data, reply, 0) || IDeviceIdService.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        result = reply.readString();
                        return result;
                    }

                    result = IDeviceIdService.Stub.getDefaultImpl().getAdvertisingId();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public boolean isSupport() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    if (this.remote.transact(3, data, reply, 0) || IDeviceIdService.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // Decodes the 1 or 0 written by onTransact; any nonzero value means
                        // supported.
                        result = reply.readInt() != 0;
                        return result;
                    }

                    result = IDeviceIdService.Stub.getDefaultImpl().isSupport();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public String getIdForPackage(String pkgName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    // Written after the token so that onTransact reads it from the same position.
                    data.writeString(pkgName);
                    if (this.remote.transact(4, data, reply, 0) || IDeviceIdService.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        result = reply.readString();
                        return result;
                    }

                    result = IDeviceIdService.Stub.getDefaultImpl().getIdForPackage(pkgName);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public String getAdvertisingIdForPackage(String pkgName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    data.writeString(pkgName);
                    if (this.remote.transact(5, data, reply, 0) || IDeviceIdService.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        result = reply.readString();
                        return result;
                    }

                    result = IDeviceIdService.Stub.getDefaultImpl().getAdvertisingIdForPackage(pkgName);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
    /**
     * Implementation whose methods all return null or false and which exposes no binder.
     */
    class DefaultImpl implements IDeviceIdService{
        @Override
        public String getIdForPackage(String pkgName) {
            return null;
        }

        @Override
        public String getAdvertisingId() {
            return null;
        }

        @Override
        public String getAdvertisingIdForPackage(String pkgName) {
            return null;
        }

        @Override
        public String getDeviceId() {
            return null;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
