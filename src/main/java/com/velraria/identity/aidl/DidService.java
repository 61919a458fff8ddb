/*
 * Defines a Binder interface with five queries: one boolean support check and four identifier
 * strings. DidStub is the server side. A subclass implements the queries, and onTransact decodes
 * each transaction code and writes the result. DidProxy is the client side. It writes the
 * interface token, sends the matching code, then reads an exception header followed by the value,
 * in the same order the stub writes them. asInterface chooses between the two, and a static
 * default implementation is used when a remote transact returns false.
 */
package com.velraria.identity.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public interface DidService extends IInterface {
    String getOaid() throws RemoteException;

    boolean isSupported() throws RemoteException;

    /**
     * The constructor registers this object under DESCRIPTOR, which lets queryLocalInterface
     * return it directly to callers in the same process.
     */
    abstract class DidStub extends Binder implements DidService {
        /**
         * The proxy writes this string as the interface token and onTransact checks it with
         * enforceInterface. Client and server must use the same string.
         */
        private static final String DESCRIPTOR = "com.asus.msa.SupplementaryDID.IDidAidlInterface";
        /**
         * The proxy and onTransact use the literal values 1 to 5 rather than these constants.
         * Renumbering a code means changing both places.
         */
        static final int TX_IS_SUPPORTED = 1;
        static final int TX_GET_OAID = 2;
        static final int TX_GET_VAID = 3;
        static final int TX_GET_AAID = 4;
        static final int TX_GET_UDID = 5;

        private static class DidProxy implements DidService {
            /**
             * This fallback is static, so every proxy shares it. It is set at most once, through
             * setDefaultImpl.
             */
            public static DidService defaultImpl;

            private IBinder remote;

            @Override // com.velraria.identity.aidl.DidService
            public IBinder asBinder() {
                return this.remote;
            }

            DidProxy(IBinder remote) {
                this.remote = (IBinder) ZeusTransformUtils.wrapperContextForParams(remote, IBinder.class, "com.bytedance.minigame.transfer.plugin");
            }

            public String getInterfaceDescriptor() {
                return DidStub.DESCRIPTOR;
            }

            @Override // com.velraria.identity.aidl.DidService
            public boolean isSupported() throws RemoteException {
                // Both parcels come from the system pool and are recycled in the finally block,
                // even when a call throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(DidStub.DESCRIPTOR);
                    // When transact returns false and a default implementation exists, the answer
                    // comes from it instead of the reply.
                    if (!this.remote.transact(1, _data, _reply, 0)) {
                        if (DidStub.getDefaultImpl() != null) {
                            return DidStub.getDefaultImpl().isSupported();
                        }
                    }
                    // readException rethrows any exception the server recorded. Otherwise any
                    // nonzero int means true, e.g. 1 gives true and 0 gives false.
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.velraria.identity.aidl.DidService
            public String getOaid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DidStub.DESCRIPTOR);
                    // Uses the same protocol as isSupported. The reply carries a string, which is
                    // null if the server wrote null.
                    if (!this.remote.transact(2, _data, _reply, 0)) {
                        if (DidStub.getDefaultImpl() != null) {
                            return DidStub.getDefaultImpl().getOaid();
                        }
                    }
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * getVaid, getAaid and getUdid repeat getOaid's steps with codes 3, 4 and 5.
             */
            @Override // com.velraria.identity.aidl.DidService
            public String getVaid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DidStub.DESCRIPTOR);
                    if (!this.remote.transact(3, _data, _reply, 0)) {
                        if (DidStub.getDefaultImpl() != null) {
                            return DidStub.getDefaultImpl().getVaid();
                        }
                    }
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.velraria.identity.aidl.DidService
            public String getAaid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DidStub.DESCRIPTOR);
                    if (!this.remote.transact(4, _data, _reply, 0)) {
                        if (DidStub.getDefaultImpl() != null) {
                            return DidStub.getDefaultImpl().getAaid();
                        }
                    }
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.velraria.identity.aidl.DidService
            public String getUdid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DidStub.DESCRIPTOR);
                    if (!this.remote.transact(5, _data, _reply, 0)) {
                        if (DidStub.getDefaultImpl() != null) {
                            return DidStub.getDefaultImpl().getUdid();
                        }
                    }
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public DidStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null. A same-process DidService is returned as is, without marshalling.
         * Anything else is wrapped in a DidProxy.
         */
        public static DidService asInterface(IBinder obj) {
            IBinder obj2 = (IBinder) ZeusTransformUtils.wrapperContextForParams(obj, IBinder.class, "com.bytedance.minigame.transfer.plugin");
            if (obj2 == null) {
                return null;
            }
            IInterface iin = obj2.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !ZeusTransformUtils.instanceOf(iin, DidService.class)) {
                return new DidProxy(obj2);
            }
            return (DidService) ZeusTransformUtils.preCheckCast(iin, DidService.class, "com.bytedance.minigame.transfer.plugin");
        }

        @Override // com.velraria.identity.aidl.DidService
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each branch checks the token, calls the subclass method, writes the no-exception
            // header and then the result. Booleans are written as 1 or 0, which matches the
            // proxy's nonzero test.
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = isSupported();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            } else if (code == 2) {
                data.enforceInterface(DESCRIPTOR);
                String _result2 = getOaid();
                reply.writeNoException();
                reply.writeString(_result2);
                return true;
            } else if (code == 3) {
                data.enforceInterface(DESCRIPTOR);
                String _result3 = getVaid();
                reply.writeNoException();
                reply.writeString(_result3);
                return true;
            } else if (code == 4) {
                data.enforceInterface(DESCRIPTOR);
                String _result4 = getAaid();
                reply.writeNoException();
                reply.writeString(_result4);
                return true;
            } else if (code == 5) {
                data.enforceInterface(DESCRIPTOR);
                String _result5 = getUdid();
                reply.writeNoException();
                reply.writeString(_result5);
                return true;
            } else if (code != 1598968902) {
                // Unknown codes go to the default Binder handling.
                return super.onTransact(code, data, reply, flags);
            } else {
                // IBinder.INTERFACE_TRANSACTION: report the interface descriptor
                reply.writeString("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                return true;
            }
        }

        /**
         * Once a default is stored, any later call throws, even one passing null. Passing null
         * while none is stored returns false and leaves the default unset.
         */
        public static boolean setDefaultImpl(DidService impl) {
            DidService obj = (DidService) ZeusTransformUtils.wrapperContextForParams(impl, DidService.class, "com.bytedance.minigame.transfer.plugin");
            if (DidProxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (obj != null) {
                DidProxy.defaultImpl = obj;
                return true;
            } else {
                return false;
            }
        }

        public static DidService getDefaultImpl() {
            return DidProxy.defaultImpl;
        }
    }

    String getVaid() throws RemoteException;

    String getAaid() throws RemoteException;

    String getUdid() throws RemoteException;

    /**
     * Stub implementation that reports unsupported and returns null for every identifier. Because
     * asBinder returns null, it is meant for local use, such as the argument to setDefaultImpl.
     */
    class DidDefaultImpl implements DidService {
        @Override // com.velraria.identity.aidl.DidService
        public IBinder asBinder() {
            return null;
        }

        @Override // com.velraria.identity.aidl.DidService
        public String getAaid() {
            return null;
        }

        @Override // com.velraria.identity.aidl.DidService
        public String getOaid() {
            return null;
        }

        @Override // com.velraria.identity.aidl.DidService
        public String getUdid() {
            return null;
        }

        @Override // com.velraria.identity.aidl.DidService
        public String getVaid() {
            return null;
        }

        @Override // com.velraria.identity.aidl.DidService
        public boolean isSupported() {
            return false;
        }
    }
}
