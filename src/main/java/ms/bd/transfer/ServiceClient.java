/*
 * Binds to a service, waits for its binder, reads one string through RemoteStringProxy and hands
 * it to a callback, all within one blocking requestInfo call. The connection callback and
 * requestInfo share binderQueue: onServiceConnected puts the binder and requestInfo takes it.
 * Connection callbacks arrive on the main thread, so requestInfo has to run on another thread or
 * take would wait forever.
 */
package ms.bd.transfer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.concurrent.LinkedBlockingQueue;

public final class ServiceClient {

  ServiceConnection connection;

  private final Context context;

  public final LinkedBlockingQueue<IBinder> binderQueue;

  public ServiceClient(Context c) {
    c = (Context)ZeusTransformUtils.wrapperContextForParams(c, Context.class, "com.bytedance.minigame.transfer.plugin");
    // Capacity 1024; put blocks only if that many binders pile up unread.
    binderQueue = new LinkedBlockingQueue<IBinder>(1024);

    this.connection = new ServiceConnection() {
      @Override
      public final void onServiceConnected(ComponentName cn, IBinder bd) {
        bd = (IBinder)ZeusTransformUtils.wrapperContextForParams(bd, IBinder.class, "com.bytedance.minigame.transfer.plugin");
        try {
          binderQueue.put(bd);
        } catch (Exception ignored) {}
      }

      @Override
      public final void onServiceDisconnected(ComponentName cn) {}
    };
    this.context = (Context) ZeusTransformUtils.wrapperContext(c, "com.bytedance.minigame.transfer.plugin");
  }

  public final void requestInfo(DeviceInfoChecker.Callback callback) {
    callback = (DeviceInfoChecker.Callback)ZeusTransformUtils.wrapperContextForParams(callback, DeviceInfoChecker.Callback.class, "com.bytedance.minigame.transfer.plugin");
    // On API level 28 it returns at once, without binding or calling the callback.
    if (android.os.Build.VERSION.SDK_INT == 28) return;
    try {
      // The lookup's result is discarded and a missing package is ignored, so binding is tried
      // either way.
      context.getPackageManager().getPackageInfo(
          (String)ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"), 0);
    } catch (Exception ignored) {
    }
    Intent serviceIntent = new Intent((String)ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));
    serviceIntent.setPackage(
        (String)ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));
    // When bindService returns false no connection will arrive, so there is no wait and no
    // callback.
    if ((boolean)ZeusTransformUtils.bindService(context, serviceIntent, connection, Context.BIND_AUTO_CREATE, "com.bytedance.minigame.transfer.plugin")) {
      try {
        // Waits until the connection callback hands over the service binder.
        final IBinder proxyBinder = (IBinder)ZeusTransformUtils.preCheckCast(binderQueue.take(), IBinder.class, "com.bytedance.minigame.transfer.plugin");
        RemoteStringProxy remoteStringProxy = new RemoteStringProxy(proxyBinder);
        String stringFromRemote = remoteStringProxy.fetchString();
        if (callback != null) {
          callback.onResult(stringFromRemote);
        }
      } catch (Exception ignored) {
      } finally {
        // Unbinds on every path once the bind succeeded.
        ZeusTransformUtils.unbindService(context, connection, "com.bytedance.minigame.transfer.plugin");
      }
    }
  }
}
