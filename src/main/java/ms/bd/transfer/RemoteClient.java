/*
 * Asks a bound service for one string and passes it to a callback. queryInfo stores the callback,
 * builds an explicit intent whose package and class names come from MatrixDispatcher, and binds.
 * The connection callback then reads the string through RemoteStringStub, reports it and unbinds.
 * The callback field is shared between the two steps, so it must be set before binding.
 */
package ms.bd.transfer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public final class RemoteClient {

  ServiceConnection connection;

  RemoteStringStub remoteProxy;

  /**
   * Overwritten by each queryInfo call; a result reaches whichever callback is stored when the
   * connection arrives.
   */
  DeviceInfoChecker.Callback callback;

  private final Context context;

  public RemoteClient(Context c) {
    c = (Context)ZeusTransformUtils.wrapperContextForParams(c, Context.class, "com.bytedance.minigame.transfer.plugin");
    this.connection = new ServiceConnection() {
      @Override
      public final void onServiceConnected(ComponentName cn, IBinder bd) {
        bd = (IBinder)ZeusTransformUtils.wrapperContextForParams(bd, IBinder.class, "com.bytedance.minigame.transfer.plugin");
        remoteProxy = new RemoteStringStub(bd);
        // The binding connects after bindService has returned: the query runs here, hands its
        // result to queryInfo's callback and unbinds.
        try {
          String result = remoteProxy.fetchString();
          if (callback != null) {
            callback.onResult(result);
          }
        } catch (Throwable ignored) {
        } finally {
          ZeusTransformUtils.unbindService(context, this, "com.bytedance.minigame.transfer.plugin");
        }
      }

      @Override
      public final void onServiceDisconnected(ComponentName cn) {
      }
    };
    this.context = (Context)ZeusTransformUtils.wrapperContext(c, "com.bytedance.minigame.transfer.plugin");
  }

  public final void queryInfo(DeviceInfoChecker.Callback outerCallback) {
    outerCallback = (DeviceInfoChecker.Callback)ZeusTransformUtils.wrapperContextForParams(outerCallback, DeviceInfoChecker.Callback.class, "com.bytedance.minigame.transfer.plugin");
    Intent serviceIntent = new Intent();
    serviceIntent.setClassName(
        (String)ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"),
        (String)ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));
    // Set before bindService so the callback is in place when onServiceConnected runs.
    this.callback = outerCallback;
    // The return value is not checked: if binding fails, nothing reports back and the callback
    // never fires.
    ZeusTransformUtils.bindService(this.context, serviceIntent, this.connection, Context.BIND_AUTO_CREATE, "com.bytedance.minigame.transfer.plugin");
  }
}
