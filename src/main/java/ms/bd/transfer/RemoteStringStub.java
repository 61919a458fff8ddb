/*
 * Makes the same binder call as RemoteStringProxy: transaction 1 with an interface token, reading
 * back one string; asBinder returns null here.
 */
package ms.bd.transfer;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public final class RemoteStringStub implements IInterface {
  private final IBinder binder;

  public RemoteStringStub(IBinder binder) {
    binder = (IBinder)ZeusTransformUtils.wrapperContextForParams(binder, IBinder.class, "com.bytedance.minigame.transfer.plugin");
    this.binder = binder;
  }

  public final String fetchString() {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    String result;
    try {
      data.writeInterfaceToken((String)ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));
      binder.transact(1, data, reply, 0);
      // A remote-side exception is rethrown here and ends in the catch below.
      reply.readException();
      result = reply.readString();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    finally {
      reply.recycle();

      data.recycle();
    }
    return result;
  }

  @Override
  public final IBinder asBinder() {
    return null;
  }
}
