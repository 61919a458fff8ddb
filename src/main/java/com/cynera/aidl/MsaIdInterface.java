/*
 * Binder interface whose calls return three strings (getOaid, getVaid, getAaid) and two flags, and
 * send a shutdown request. Stub is the receiving Binder: onTransact checks the interface token,
 * runs the method for each numbered transaction, and writes the result into the reply. asInterface
 * gives callers either the local object registered under DESCRIPTOR or a Proxy that marshals each
 * call into a Parcel transaction. When the remote side does not handle a transaction, Proxy falls
 * back to the implementation registered once through setDefaultImpl. DefaultImpl returns null or
 * false for every query.
 */
package com.cynera.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public interface MsaIdInterface extends IInterface {
    String getAaid() throws RemoteException;

    String getOaid() throws RemoteException;

    String getVaid() throws RemoteException;

    boolean isSupported() throws RemoteException;

    boolean isTrackLimited() throws RemoteException;

    void shutdown() throws RemoteException;

    abstract class Stub extends Binder implements MsaIdInterface {
        /**
         * Proxy writes this string as the interface token and onTransact checks it with
         * enforceInterface, so both sides must use exactly the same string.
         */
        private static final String DESCRIPTOR = "com.bun.lib.MsaIdInterface";
        /**
         * These codes are the wire contract: the remote implementation must give each method the
         * same number, or calls reach the wrong method.
         */
        static final int TRANSACTION_getOaid = 1;
        static final int TRANSACTION_isSupported = 2;
        static final int TRANSACTION_getVaid = 3;
        static final int TRANSACTION_getAaid = 4;
        static final int TRANSACTION_isTrackLimited = 5;
        static final int TRANSACTION_shutdown = 6;

        /**
         * attachInterface ties this object to DESCRIPTOR, so queryLocalInterface on it returns the
         * object itself instead of a Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder.
         */
        public static MsaIdInterface asInterface(IBinder obj) {
            obj = (IBinder) ZeusTransformUtils.wrapperContextForParams(obj, IBinder.class, "com.bytedance.minigame.transfer.plugin");
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local object that is not a MsaIdInterface is treated like a remote binder and
            // wrapped in a Proxy.
            if (iin == null || !ZeusTransformUtils.instanceOf(iin, MsaIdInterface.class)) {
                return new Proxy(obj);
            } else {
                return (MsaIdInterface) ZeusTransformUtils.preCheckCast(iin, MsaIdInterface.class, "com.bytedance.minigame.transfer.plugin");
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the platform's descriptor query and is answered with
            // DESCRIPTOR in the else branch.
            if (code != INTERFACE_TRANSACTION) {
                switch (code) {
                    case TRANSACTION_getOaid: {
                        // enforceInterface rejects data whose token does not match DESCRIPTOR
                        // before the method runs.
                        data.enforceInterface(DESCRIPTOR);
                        String _result = getOaid();
                        // The status is written before the result because Proxy calls
                        // readException before reading the value.
                        reply.writeNoException();
                        reply.writeString(_result);
                        return true;
                    }
                    case TRANSACTION_isSupported: {
                        data.enforceInterface(DESCRIPTOR);
                        boolean _result = isSupported();
                        reply.writeNoException();
                        // Booleans travel as ints, 1 for true and 0 for false.
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_getVaid: {
                        data.enforceInterface(DESCRIPTOR);
                        String _result = getVaid();
                        reply.writeNoException();
                        reply.writeString(_result);
                        return true;
                    }
                    case TRANSACTION_getAaid: {
                        data.enforceInterface(DESCRIPTOR);
                        String _result = getAaid();
                        reply.writeNoException();
                        reply.writeString(_result);
                        return true;
                    }
                    case TRANSACTION_isTrackLimited: {
                        data.enforceInterface(DESCRIPTOR);
                        boolean _result = isTrackLimited();
                        reply.writeNoException();
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_shutdown: {
                        data.enforceInterface(DESCRIPTOR);
                        // shutdown writes only the status, with no result.
                        shutdown();
                        reply.writeNoException();
                        return true;
                    }
                    default:
                        // Unknown codes go to Binder.onTransact, which handles the platform's own
                        // transactions and otherwise returns false.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * Registration is one-shot: any call after a successful one throws IllegalStateException,
         * even with a null argument. A null first call returns false and leaves nothing
         * registered.
         */
        public static boolean setDefaultImpl(MsaIdInterface impl) {
            impl = (MsaIdInterface) ZeusTransformUtils.wrapperContextForParams(impl, MsaIdInterface.class, "com.bytedance.minigame.transfer.plugin");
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
         * Returns null until setDefaultImpl succeeds.
         */
        public static MsaIdInterface getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client side: each call obtains two Parcels, writes the token, and transacts with flags
         * 0, so it waits for the reply. Both Parcels are recycled in finally on every return path
         * and on exceptions.
         */
        private static class Proxy implements MsaIdInterface {
            /**
             * A fallback shared by all Proxy instances, set through Stub.setDefaultImpl.
             */
            public static MsaIdInterface defaultImpl;
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = (IBinder) ZeusTransformUtils.wrapperContextForParams(remote, IBinder.class, "com.bytedance.minigame.transfer.plugin");
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getOaid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // transact returns false when the remote side did not handle the code. In that
                    // case a registered default implementation answers instead; without one, the
                    // reply is read as usual.
                    if (!this.remote.transact(TRANSACTION_getOaid, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            _result = Stub.getDefaultImpl().getOaid();
                            return _result;
                        }
                    }
                    // readException rethrows an exception the remote side wrote in place of the
                    // status; otherwise the string result follows.
                    _reply.readException();
                    _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isSupported() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(TRANSACTION_isSupported, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            _result = Stub.getDefaultImpl().isSupported();
                            return _result;
                        }
                    }
                    _reply.readException();
                    // Any non-zero int is read as true.
                    _result = _reply.readInt() != 0;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getVaid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(TRANSACTION_getVaid, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            _result = Stub.getDefaultImpl().getVaid();
                            return _result;
                        }
                    }
                    _reply.readException();
                    _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getAaid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(TRANSACTION_getAaid, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            _result = Stub.getDefaultImpl().getAaid();
                            return _result;
                        }
                    }
                    _reply.readException();
                    _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isTrackLimited() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(TRANSACTION_isTrackLimited, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            _result = Stub.getDefaultImpl().isTrackLimited();
                            return _result;
                        }
                    }
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void shutdown() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Inverted form of the same check: on success, or when no default is
                    // registered, only the status is read; otherwise the call is forwarded to the
                    // default.
                    if (this.remote.transact(TRANSACTION_shutdown, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().shutdown();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Returns the same descriptor used as the token.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }

    }

    /**
     * Nested in the interface, so it is implicitly public and static. Each query returns null or
     * false, shutdown does nothing, and asBinder returns null, so no Binder stands behind it.
     */
    class DefaultImpl implements MsaIdInterface {
        @Override
        public String getOaid() {
            return null;
        }

        @Override
        public boolean isSupported() {
            return false;
        }

        @Override
        public String getVaid() {
            return null;
        }

        @Override
        public String getAaid() {
            return null;
        }

        @Override
        public boolean isTrackLimited() {
            return false;
        }

        @Override
        public void shutdown() {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
