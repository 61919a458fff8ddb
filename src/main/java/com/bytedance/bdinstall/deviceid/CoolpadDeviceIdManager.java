/*
 * Defines a binder contract for reading device identifiers from a remote service: a default ID, a
 * secure ID, lookups by key, package or signature, an opt-out flag and a serial number.
 * Stub.asInterface turns a service IBinder into this interface: it returns the in-process object
 * when one is registered under the descriptor, and otherwise a Proxy that marshals each call into
 * a Parcel transaction. A service extends Stub, whose onTransact decodes the same transaction
 * codes and writes the results back. When the remote side does not handle a code, Proxy answers
 * from a process-wide fallback registered once through setDefaultImpl. The nested default class is
 * a do-nothing implementation returning null or false.
 */
package com.bytedance.bdinstall.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * Methods that take a String send it as the only payload after the interface token; methods
 * without arguments send only the token.
 */
public interface CoolpadDeviceIdManager extends IInterface {
    String getDefaultId(String packageName) throws RemoteException;

    String getSecureId(String packageName) throws RemoteException;

    String queryIdByKey(String key) throws RemoteException;

    String queryIdByPackage(String packageName) throws RemoteException;

    String queryIdBySignature(String signature) throws RemoteException;

    /**
     * Crosses the binder as an int, 1 for true and 0 for false, and the proxy reads any non-zero
     * value as true.
     */
    boolean isOptedOut() throws RemoteException;

    String getSerialNumber() throws RemoteException;

    /**
     * Base class for the service side; its constructor registers the instance under the descriptor
     * so that queryLocalInterface in asInterface finds it for callers in the same process.
     */
    public abstract static class Stub extends Binder implements CoolpadDeviceIdManager {
        /**
         * Token written at the start of every request and checked by enforceInterface; the code
         * repeats the literal instead of reading this field, so a change must be made at every
         * copy.
         */
        private static final String DESCRIPTOR = "com.coolpad.deviceidsupport.IDeviceIdManager";
        /**
         * Codes 1 through 7 are used as literals in both onTransact and Proxy, so client and
         * service must agree on each mapping; for example, code 3 is queryIdByKey on both sides.
         */
        static final int TRANSACTION_getDefaultId = 1;
        static final int TRANSACTION_getSecureId = 2;
        static final int TRANSACTION_queryIdByKey = 3;
        static final int TRANSACTION_queryIdByPackage = 4;
        static final int TRANSACTION_queryIdBySignature = 5;
        static final int TRANSACTION_isOptedOut = 6;
        static final int TRANSACTION_getSerialNumber = 7;

        public Stub() {
            this.attachInterface(this, "com.coolpad.deviceidsupport.IDeviceIdManager");
        }

        /**
         * Returns null for a null binder, checked after wrapping. It returns the local
         * implementation when queryLocalInterface finds one that passes the instanceOf check, and
         * otherwise a new Proxy around the binder.
         */
        public static CoolpadDeviceIdManager asInterface(IBinder binder) {
            // The plugin framework may need to wrap objects crossing the plugin boundary
            binder = (IBinder) ZeusTransformUtils.wrapperContextForParams(binder, IBinder.class, "com.bytedance.minigame.transfer.plugin");
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.coolpad.deviceidsupport.IDeviceIdManager");
                return (CoolpadDeviceIdManager) (localInterface != null && ZeusTransformUtils.instanceOf(localInterface, CoolpadDeviceIdManager.class) ? (CoolpadDeviceIdManager) ZeusTransformUtils.preCheckCast(localInterface, CoolpadDeviceIdManager.class, "com.bytedance.minigame.transfer.plugin") : new CoolpadDeviceIdManager.Stub.Proxy(binder));
            }
        }

        /**
         * Each known code checks the token, reads at most one string, calls the matching method,
         * then writes an empty exception header and the result; returning true marks the code as
         * handled. Unknown codes go to Binder.onTransact, and its false result is what makes a
         * Proxy switch to its default implementation.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String result;
            switch (code) {
                case 1:
                    // enforceInterface throws SecurityException when the caller's token differs,
                    // so a mismatched client never reaches the implementation.
                    data.enforceInterface("com.coolpad.deviceidsupport.IDeviceIdManager");
                    result = this.getDefaultId(data.readString());
                    // The header must come before the value, because the proxy calls readException
                    // before readString; reversing the order would misread the reply.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case 2:
                    data.enforceInterface("com.coolpad.deviceidsupport.IDeviceIdManager");
                    result = this.getSecureId(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case 3:
                    data.enforceInterface("com.coolpad.deviceidsupport.IDeviceIdManager");
                    result = this.queryIdByKey(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case 4:
                    data.enforceInterface("com.coolpad.deviceidsupport.IDeviceIdManager");
                    result = this.queryIdByPackage(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case 5:
                    data.enforceInterface("com.coolpad.deviceidsupport.IDeviceIdManager");
                    result = this.queryIdBySignature(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case 6:
                    data.enforceInterface("com.coolpad.deviceidsupport.IDeviceIdManager");
                    boolean optedOut = this.isOptedOut();
                    reply.writeNoException();
                    // The boolean is sent as 1 or 0 because the reply carries it as an int.
                    reply.writeInt(optedOut ? 1 : 0);
                    return true;
                case 7:
                    data.enforceInterface("com.coolpad.deviceidsupport.IDeviceIdManager");
                    result = this.getSerialNumber();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                // IBinder.INTERFACE_TRANSACTION
                case 1598968902:
                    // Answers a descriptor query without any token check, so the other side can
                    // learn which interface this binder serves.
                    reply.writeString("com.coolpad.deviceidsupport.IDeviceIdManager");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Stores the fallback shared by every Proxy in the process. Once a fallback is stored, any
         * further call throws IllegalStateException. A null argument, after wrapping, returns
         * false and leaves the slot empty, so a later call can still register one.
         */
        public static boolean setDefaultImpl(CoolpadDeviceIdManager impl) {
            impl = (CoolpadDeviceIdManager) ZeusTransformUtils.wrapperContextForParams(impl, CoolpadDeviceIdManager.class, "com.bytedance.minigame.transfer.plugin");
            if (CoolpadDeviceIdManager.Stub.Proxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                CoolpadDeviceIdManager.Stub.Proxy.defaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns null until setDefaultImpl has stored an implementation.
         */
        public static CoolpadDeviceIdManager getDefaultImpl() {
            return CoolpadDeviceIdManager.Stub.Proxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each method obtains two pooled Parcels, writes the token and any argument, and makes a
         * synchronous transact with flags 0. Both Parcels are recycled in finally, so they return
         * to the pool on early returns and on exceptions too.
         */
        private static class Proxy implements CoolpadDeviceIdManager {
            private IBinder remote;
            /**
             * Static, so one fallback is seen by all Proxy instances; it is set only through
             * setDefaultImpl.
             */
            public static CoolpadDeviceIdManager defaultImpl;

            Proxy(IBinder binder) {
                binder = (IBinder) ZeusTransformUtils.wrapperContextForParams(binder, IBinder.class, "com.bytedance.minigame.transfer.plugin");
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Returns the same descriptor that the Stub registers and writes as the token.
             */
            public String getInterfaceDescriptor() {
                return "com.coolpad.deviceidsupport.IDeviceIdManager";
            }

            @Override
            public String getDefaultId(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.coolpad.deviceidsupport.IDeviceIdManager");
                    data.writeString(packageName);
                    // transact returns false when the service does not handle code 1. Only then,
                    // and only if a fallback is registered, is the call answered locally with the
                    // same packageName. Otherwise readException rethrows any exception the service
                    // recorded, and the string is read.
                    if (!this.remote.transact(1, data, reply, 0) && CoolpadDeviceIdManager.Stub.getDefaultImpl() != null) {
                        result = CoolpadDeviceIdManager.Stub.getDefaultImpl().getDefaultId(packageName);
                        return result;
                    }

                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public String getSecureId(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.coolpad.deviceidsupport.IDeviceIdManager");
                    data.writeString(packageName);
                    // This is the same decision as in getDefaultId with the condition inverted:
                    // the reply is read when the code was handled or no fallback exists, and the
                    // fallback answers otherwise.
                    if (this.remote.transact(2, data, reply, 0) || CoolpadDeviceIdManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        result = reply.readString();
                        return result;
                    }

                    result = CoolpadDeviceIdManager.Stub.getDefaultImpl().getSecureId(packageName);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public String queryIdByKey(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.coolpad.deviceidsupport.IDeviceIdManager");
                    data.writeString(key);
                    // The fallback answers only when code 3 goes unhandled and a default is
                    // registered.
                    if (!this.remote.transact(3, data, reply, 0) && CoolpadDeviceIdManager.Stub.getDefaultImpl() != null) {
                        result = CoolpadDeviceIdManager.Stub.getDefaultImpl().queryIdByKey(key);
                        return result;
                    }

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

                String result;
                try {
                    data.writeInterfaceToken("com.coolpad.deviceidsupport.IDeviceIdManager");
                    data.writeString(packageName);
                    // Same fallback rule as the other lookups, applied to code 4.
                    if (!this.remote.transact(4, data, reply, 0) && CoolpadDeviceIdManager.Stub.getDefaultImpl() != null) {
                        result = CoolpadDeviceIdManager.Stub.getDefaultImpl().queryIdByPackage(packageName);
                        return result;
                    }

                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public String queryIdBySignature(String signature) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.coolpad.deviceidsupport.IDeviceIdManager");
                    data.writeString(signature);
                    // Inverted form of the fallback check, as in getSecureId, applied to code 5.
                    if (this.remote.transact(5, data, reply, 0) || CoolpadDeviceIdManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        result = reply.readString();
                        return result;
                    }

                    result = CoolpadDeviceIdManager.Stub.getDefaultImpl().queryIdBySignature(signature);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public boolean isOptedOut() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken("com.coolpad.deviceidsupport.IDeviceIdManager");
                    // Code 6 carries only the token, and the fallback answers if the service does
                    // not handle it.
                    if (!this.remote.transact(6, data, reply, 0) && CoolpadDeviceIdManager.Stub.getDefaultImpl() != null) {
                        result = CoolpadDeviceIdManager.Stub.getDefaultImpl().isOptedOut();
                        return result;
                    }

                    reply.readException();
                    // Decodes the 1 or 0 written by onTransact; any other non-zero value also
                    // counts as true.
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public String getSerialNumber() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;

                try {
                    data.writeInterfaceToken("com.coolpad.deviceidsupport.IDeviceIdManager");
                    // Code 7 carries only the token and uses the same fallback rule.
                    if (!this.remote.transact(7, data, reply, 0) && CoolpadDeviceIdManager.Stub.getDefaultImpl() != null) {
                        result = CoolpadDeviceIdManager.Stub.getDefaultImpl().getSerialNumber();
                        return result;
                    }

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

    /**
     * Every ID query returns null, isOptedOut returns false and asBinder returns null, so there is
     * no binder to transact on. Because it is non-null, it can be passed to setDefaultImpl as the
     * Proxy fallback.
     */
    public static class CoolpadDeviceIdManagerDefault implements CoolpadDeviceIdManager {
        public CoolpadDeviceIdManagerDefault() {
        }

        @Override
        public String getDefaultId(String packageName) {
            return null;
        }

        @Override
        public String getSecureId(String packageName) {
            return null;
        }

        @Override
        public String queryIdByKey(String key) {
            return null;
        }

        @Override
        public String queryIdByPackage(String packageName) {
            return null;
        }

        @Override
        public String queryIdBySignature(String signature) {
            return null;
        }

        @Override
        public boolean isOptedOut() {
            return false;
        }

        @Override
        public String getSerialNumber() {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
