/*
 * Client-side Binder proxy around a remote IBinder: fetchName sends a single transaction with code
 * 3 carrying only an interface token string, then reads an exception status and one string from
 * the reply. Any failure, including a remote exception, yields null.
 */
package ms.bd.transfer;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * IPC proxy that fetches a string value from a remote service.
 */
public final class BinderStringProxy implements IInterface {

    private final IBinder mRemote;

    public BinderStringProxy(IBinder remote) {
        // The binder is passed through ZeusTransformUtils.wrapperContextForParams before it is
        // stored, and asBinder returns that stored object.
        mRemote = (IBinder) ZeusTransformUtils.wrapperContextForParams(remote, IBinder.class,
                "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Reads a string from the remote service; returns null on failure.
     */
    public final String fetchName() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String name = null;

        try {
            data.writeInterfaceToken((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217,
                    0, 0L, "", new byte[]{}),
                    String.class, "com.bytedance.minigame.transfer.plugin"));
            mRemote.transact(3, data, reply, 0);
            // readException rethrows an exception that the remote side wrote into the reply; the
            // catch turns that, like a failing transact, into a null result.
            reply.readException();
            name = reply.readString();
        } catch (Throwable ignored) {
            name = null;
        } finally {
            // Both parcels are recycled on every path, success or failure.
            data.recycle();
            reply.recycle();
        }

        return name;
    }

    @Override
    public final IBinder asBinder() {
        return mRemote;
    }
}
